/*
 * Hosts one SlidingWidget inside a sliding-up panel layout with a title bar, left, right and
 * bottom buttons. It is shown either as a full-screen PopupWindow over the activity or, when a
 * parent ViewGroup was given, as a child of that parent. addWidget must come before show, which
 * refuses to display without a child; the widget receives the chrome views and gets the left and
 * bottom button clicks forwarded. The right button and onReqCloseContainer both lead to dismiss,
 * and an optional OnSlidingListenenr hears each show and dismiss.
 */
package la.meizhi.app.ui.widget.slidinglayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.Log;

public class SlidingUpView implements IWidgetContainer{
    private static final String TAG = "SlidingUpView";


    private SlidingUpPanelLayout mSlidingLayout;
    private TextView mLeftBtn;
    private TextView mTitle;
    private TextView mRightBtn;
    private TextView mBottomBtn;
    private FrameLayout mContainer;
    private LinearLayout mBottomrLayout;
    private View mDragView;
    private View mRootView;
    private Activity mActivity;
    private SlidingWidget mChildView;
    /**
     * Last known panel state: it starts HIDDEN, becomes COLLAPSED on show and HIDDEN again on
     * dismiss, and the panel's slide callbacks update it in between.
     */
    private SlidingUpPanelLayout.PanelState mState = SlidingUpPanelLayout.PanelState.HIDDEN;
    /**
     * Shown only when no parent was given; its content is mRootView.
     */
    private PopupWindow mWindow;
    private OnSlidingListenenr listener;
    private View mTitleBar;
    /**
     * When non-null, show and dismiss add and remove mRootView here instead of using the popup.
     */
    private ViewGroup parent;
    public SlidingUpView(Context context){
        init(context, null);
    }

    public SlidingUpView(Context context, ViewGroup parent){
        init(context, parent);
    }

    private void init(Context context, ViewGroup parent){

        // The context must be an Activity: the popup is anchored to its window's decor view, and
        // resources are read through it.
        mActivity = (Activity)context;
        this.parent = parent;
        mRootView = View.inflate(context, R.layout.widget_sliding_container,null);
        mSlidingLayout = (SlidingUpPanelLayout)mRootView.findViewById(R.id.sliding_layout);
        mDragView = mRootView.findViewById(R.id.dragView);
        mSlidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelCollapsed(View panel) {
                Log.d(TAG, "dragview onPanelCollapsed ");
                if(mState != SlidingUpPanelLayout.PanelState.COLLAPSED){
                    mState = SlidingUpPanelLayout.PanelState.COLLAPSED;
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.d(TAG, "dragview onPanelExpanded ");
                mState = SlidingUpPanelLayout.PanelState.EXPANDED;
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.d(TAG, "dragview onPanelAnchored ");
                mState = SlidingUpPanelLayout.PanelState.ANCHORED;
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.d(TAG, "dragview onPanelHidden ");
                mState = SlidingUpPanelLayout.PanelState.HIDDEN;
            }
        });
        mLeftBtn = (TextView)mRootView.findViewById(R.id.left_btn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChildView != null){
                    mChildView.onLeftBtnClick(mLeftBtn);
                }
            }
        });
        mTitle = (TextView)mRootView.findViewById(R.id.title);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mRightBtn = (TextView)mRootView.findViewById(R.id.right_btn);
        mContainer = (FrameLayout)mRootView.findViewById(R.id.sliding_container);
        mTitleBar = mRootView.findViewById(R.id.titlebar_container);
        mBottomBtn = (TextView)mRootView.findViewById(R.id.sliding_bottom_btn);
        mBottomrLayout = (LinearLayout)mRootView.findViewById(R.id.sliding_bottom_area);
        // The right button always closes the container.
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Forwards bottom button clicks to the current widget; setBottomBtn with a listener
        // replaces this forwarding.
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mChildView != null){
                    mChildView.onBottomBtnClick(mBottomBtn);
                }
            }
        });

        // Built last, once mRootView and its children exist, because the popup takes mRootView as
        // its content.
        initPopWindow();
    }

    /**
     * Replaces any earlier widget, which is told through onRemove before it is taken out. The new
     * widget then gets the title bar, buttons, container and drag view before it is added to the
     * container.
     */
    public void addWidget(SlidingWidget widget){

        removeChildWidget();
        mChildView = widget;
        mChildView.onAddInContainer(mTitleBar, mTitle, mLeftBtn, mRightBtn, mBottomBtn, mContainer, mDragView);
        mContainer.addView(mChildView);
    }

    /*自定义滚动view,便于自定义容易滚到目标*/
    public void setScrollableView(View scrollableView){
        if(mSlidingLayout != null){
            mSlidingLayout.setScrollableView(scrollableView);
        }
    }


    private void removeChildWidget(){
        if(mChildView != null){
            mChildView.onRemove();
            mContainer.removeView(mChildView);
            mChildView = null;
        }
    }

    /**
     * Full-screen, focusable and with a transparent background. On dismiss the child widget is
     * removed, the panel is put back to COLLAPSED for the next show, mState goes to HIDDEN and the
     * listener is told. Because the child is removed here, addWidget is needed again before the
     * popup can be shown.
     */
    private void initPopWindow(){

        mWindow  = new PopupWindow(mActivity);
        mWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setFocusable(true);
        mWindow.setContentView(mRootView);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeChildWidget();
                if(mSlidingLayout != null){
                    mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                mState = SlidingUpPanelLayout.PanelState.HIDDEN;
                if(listener != null){
                    listener.onSlidingDismiss();
                }
            }
        });
    }

    /**
     * The listener hears onSlidingShow before the view appears. In parent mode the root view is
     * removed first, so addView never gets a view that already has a parent, which would throw;
     * this also puts it on top. In popup mode a window that is already showing is left as it is.
     */
    public void show(){
        if(mChildView == null){
            Log.e(TAG, "SlidingUpView no child, nothing to show");
            return;
        }

        if(listener != null){
            listener.onSlidingShow();
        }
        if(parent != null ){
            parent.removeView(mRootView);
            parent.addView(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mState = SlidingUpPanelLayout.PanelState.COLLAPSED;
        }else if(!mWindow.isShowing()){
            mWindow.showAtLocation(mActivity.getWindow().getDecorView().getRootView(),Gravity.BOTTOM,0,0);
            mState = SlidingUpPanelLayout.PanelState.COLLAPSED;
        }
    }

    /**
     * Null is ignored: nothing is shown and the current widget stays.
     */
    public void show(SlidingWidget widget){
        if(widget != null){
            addWidget(widget);
            show();
        }
    }

    @Override
    public void onReqCloseContainer() {
        dismiss();
    }

    /**
     * In parent mode the root view is detached but the widget stays in the container, so show can
     * be called again without addWidget. With no parent and no showing popup, the listener is
     * still told of a dismiss.
     */
    public void dismiss(){

        if(parent != null){
            parent.removeView(mRootView);
            mState = SlidingUpPanelLayout.PanelState.HIDDEN;
        }else if(mWindow != null && mWindow.isShowing()){
            // The popup's dismiss listener sets the state and tells the listener.
            mWindow.dismiss();
            return;
        }

        if(listener != null){
            listener.onSlidingDismiss();
        }
    }

    public void setLeftBtn(boolean isShow, int drawable, String text) {
        // The drawable is loaded and given bounds only when the button is shown.
        // setCompoundDrawables draws nothing without bounds.
        if(isShow){
            Drawable mute = mActivity.getResources().getDrawable(drawable);
            mute.setBounds(0, 0, mute.getMinimumWidth(), mute.getMinimumHeight());
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setText(text);
            mLeftBtn.setCompoundDrawables(mute, null, null, null);
        }else{
            mLeftBtn.setVisibility(View.GONE);
        }
    }

    /**
     * True paints the bottom area, the panel and the drag view with the c4d000000 colour; false
     * makes the bottom area and the panel transparent and the drag view white.
     */
    public void setPellucid(boolean isPellucid){
        if(isPellucid){
            mBottomrLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.c4d000000));
            mSlidingLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.c4d000000));
            mDragView.setBackgroundColor(mActivity.getResources().getColor(R.color.c4d000000));
        }else{
            mBottomrLayout.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
            mSlidingLayout.setBackgroundColor(mActivity.getResources().getColor(android.R.color.transparent));
            mDragView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        }
    }

    /**
     * Always makes the title visible; a null typeface falls back to Typeface.DEFAULT, so an
     * earlier custom typeface does not carry over.
     */
    public void setTitle(String text, int color, Typeface typeface) {

        mTitle.setVisibility(View.VISIBLE);
        if(typeface == null){
            mTitle.setTypeface(Typeface.DEFAULT);
        }else{
            mTitle.setTypeface(typeface);
        }
        mTitle.setTextColor(color);
        mTitle.setText(text);
    }

    public void setTitleBarBgc(int bgcColor){
        mTitleBar.setBackgroundColor(bgcColor);
    }

    /**
     * A non-null view is appended to the bottom area, filling it, and the bottom button is hidden;
     * null hides the area and makes the button visible again.
     */
    public void setBottomArea(View view){
        if(view != null){
            mBottomrLayout.setVisibility(View.VISIBLE);
            mBottomBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mBottomrLayout.addView(view, params);
        }else{
            mBottomrLayout.setVisibility(View.GONE);
            mBottomBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the click listener set in init, so the widget's onBottomBtnClick is no longer
     * called after this.
     */
    public void setBottomBtn(String text, int color, View.OnClickListener listener){
        if(mBottomBtn != null) {
            mBottomBtn.setTextColor(color);
            mBottomBtn.setText(text);
            mBottomBtn.setOnClickListener(listener);
        }
    }

    /**
     * Makes both the bottom area and the button visible, with bold text and the given background
     * resource; click handling is left unchanged.
     */
    public void setBottomBtn(String text, int color, int backgroud){
        if(mBottomBtn != null) {
            mBottomrLayout.setVisibility(View.VISIBLE);
            mBottomBtn.setVisibility(View.VISIBLE);
            mBottomBtn.setTextColor(color);
            mBottomBtn.setText(text);
            mBottomBtn.setTypeface(Typeface.DEFAULT_BOLD);
            mBottomBtn.setBackgroundResource(backgroud);
        }
    }
    public void setListener(OnSlidingListenenr listener){
        this.listener = listener;
    }

    /**
     * onSlidingShow fires at the start of show; onSlidingDismiss fires from dismiss in parent mode
     * or from the popup's dismiss listener.
     */
    public interface OnSlidingListenenr{
        void onSlidingShow();
        void onSlidingDismiss();
    }
}
