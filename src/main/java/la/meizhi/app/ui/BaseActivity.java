/*
 * Gives every screen a common frame: the subclass layout is placed inside a shared base layout
 * that has a configurable title bar, and a coloured strip is drawn behind the translucent status
 * bar. Handler messages are routed through a binder to the overridable handleMsg, and resume,
 * pause, stop and low-memory events are reported to StatService and MobclickAgent. ILifeCycle
 * objects registered with addObject are each called once, on the next onCreate, onNewIntent or
 * onActivityResult, and then the list is cleared. Empty, loading and no-more-data placeholders are
 * inflated only when first requested. Delayed show jobs are posted on the activity Handler so that
 * a later hide call can cancel them. One of the setContentView overloads must run before any
 * title-bar or empty-view method, because those fields are bound only there.
 */
package la.meizhi.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.ILifeCycle;
import la.meizhi.app.ILifeCycleManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.event.EventMsg;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.ui.widget.toast.TastyToast;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ValidateHelper;

public abstract class BaseActivity extends FragmentActivity implements Handler.Callback,
        ILifeCycleManager, IUIContainer {
    public static final int MSG_DOUBLE_CLICK = 1;

    /**
     * onResume, onNewIntent and onActivityResult resume this binder, onSaveInstanceState pauses
     * it, and onDestroy releases it; every delayed placeholder job is posted on the Handler it
     * returns.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this); // 管理Handler与Activity生命周期

    /**
     * Stays null until onCreate, so addObject calls made before onCreate are silently dropped;
     * after each dispatch the list is emptied.
     */
    private List<ILifeCycle> mLifeCycleHandlers; // Activity周期中需要处理的handler列表

    /**
     * Shared by getEmptyView and showEmptyViewInList, so whichever of them runs first decides
     * which empty layout this activity uses; the other path then reuses that view.
     */
    private View mDefaultEmptyView;
    private TextView mDefaultEmptyTextView;
    private TextView mNoMoreDataView;

    /**
     * Shared in the same way by showLoadingView, which adds it to the window decor, and
     * showLoadingViewInList, which adds it as a list footer.
     */
    private View mDefaultLoadingView;
    private TextView mDefaultLoadingTextView;
    private ImageView mDefaultLoadingImageView;

    /**
     * Each job is created once and bound to the view that existed at that moment; it is reposted
     * on later calls, never rebuilt, until onDestroy nulls it.
     */
    private ShowEmptyJob mShowEmptyJob;
    private ShowLoadingJob mShowLoadingJob;

    /**
     * Bound in setContainerView; getEmptyView adds views to it, so it needs setContentView to have
     * run first.
     */
    private FrameLayout mContainer;

    protected View mTitleView;
    private View mLine;
    private TextView mLeftBtnText, mRightBtnText, mRightBtnNum;
    private ImageView mShopCar;
    private TextView mShopCarNum;
    public TextView mCenterTitleView;
    private IToastTip mToastTip;
    private View mBaseView;
    private IProgressTip mProgressTip;
    private RadioGroup radioGroup, productBar;
    private RadioButton rbLeft;
    private RadioButton rbRight;
    private RadioButton productLeft;
    private RadioButton productRight;

    private boolean mIsShowing = false; //当前Activity是否在前台
    private boolean mIsDestroying = false; //当前Activity是否正在销毁
    /**
     * Read only when showLoadingView first inflates the loading view, so it must be set before the
     * first show to have any effect.
     */
    private String progressMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mLifeCycleHandlers == null) {
            mLifeCycleHandlers = new ArrayList<ILifeCycle>();
        }
        // On a fresh instance the list was just created, so this loop runs only over entries that
        // were added while the list already existed.
        for (ILifeCycle handler : mLifeCycleHandlers) {
            handler.onCreate(savedInstanceState);
        }
        // Clearing means a handler hears at most one callback and must call addObject again to
        // receive the next one.
        mLifeCycleHandlers.clear();
        // The status bar is made translucent from KitKat on, which is why setupStatusView paints a
        // separate strip behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DeviceUtils.setTranslucentStatus(this, true);
        }
        mIsDestroying = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resumes the binder that onSaveInstanceState paused, then hands the intent to the
        // registered handlers and clears them.
        mHandlerBinder.resume(this);
        if (mLifeCycleHandlers != null) {
            for (ILifeCycle handler : mLifeCycleHandlers) {
                handler.onNewIntent(intent);
            }
            mLifeCycleHandlers.clear();
        }
    }

    /**
     * No-op by default; subclasses override it to react to messages sent through sendMessage.
     */
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public Handler getHandler() {
        return mHandlerBinder.getHandler();
    }

    public void sendMessage(int what, int arg1, int arg2) {
        mHandlerBinder.sendMessage(what, arg1, arg2);
    }

    public void sendMessage(int what, Object obj) {
        mHandlerBinder.sendMessage(what, obj);
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj, long delay) {
        mHandlerBinder.sendMessage(what, arg1, arg2, obj, delay);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        handleMsg(msg);
        return true;
    }

    /**
     * 当前Activity是否在前台显示
     *
     * @return
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 当前Activity是否正在销毁
     *
     * @return
     */
    public boolean isDestorying() {
        return mIsDestroying;
    }

    String getLoadingImageResName() {
        return "loading_black.gif";
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsShowing = true;
        // Also reset here, because a resumed activity is by definition not being destroyed.
        mIsDestroying = false;
        StatService.onResume(this);
        mHandlerBinder.resume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShowing = false;
        StatService.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatService.onStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pauses message delivery once state is saved; delivery resumes in onResume, onNewIntent
        // or onActivityResult.
        mHandlerBinder.pause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        StatService.onLowMemory(this);
    }

    @Override
    protected void onDestroy() {
        // The cached placeholders and jobs are nulled, so any later show call would inflate fresh
        // ones; mIsDestroying becomes true only after super.onDestroy returns.
        mHandlerBinder.release();
        mDefaultEmptyTextView = null;
        mDefaultEmptyView = null;
        mDefaultLoadingTextView = null;
        mDefaultLoadingView = null;
        mNoMoreDataView = null;
        mShowEmptyJob = null;
        mShowLoadingJob = null;
        super.onDestroy();
        mIsDestroying = true;
    }

    @Override
    public void onBackPressed() {
        // Any Exception from the platform back handling is reported to StatService and swallowed,
        // so the activity stays open instead of crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            StatService.reportException(this, e);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The default shows the title bar with the titlebar_bg colour and a transparent status-bar
        // strip.
        setContentView(layoutResID, true);
    }

    /**
     * 设置layout(false不显示标题栏)
     *
     * @param layoutResID
     * @param tag
     */
    public void setContentView(int layoutResID, boolean tag) {
        setContentView(layoutResID, tag, R.color.titlebar_bg);
    }

    public void setContentView(int layoutResID, boolean tag, int bg_titlebar) {
        setContentView(layoutResID, tag, bg_titlebar, R.color.transparent);
    }

    public void setContentView(int layoutResID, boolean tag, int bg_titlebar, int bg_statusBar) {
        // Window features must be requested before super.setContentView installs content; the
        // platform throws if they are requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // The base layout holds the title bar and container_view, and the subclass layout is then
        // inflated into that container.
        super.setContentView(R.layout.activity_base_layout);
        mBaseView = findViewById(R.id.baseview);
        // The title bar is bound before the subclass layout is added, so every title field is
        // ready by the time setContentView returns.
        setupTitleView(getIntent(), bg_titlebar);
        setContainerView(layoutResID);
        // With tag true the status strip takes the requested colour, the title shows, and
        // fitsSystemWindows pads the base view below the status bar; with tag false the strip is
        // transparent, the title is gone, and content runs under the status bar.
        if (tag) {
            setupStatusView(bg_statusBar);
            mTitleView.setVisibility(View.VISIBLE);
            mBaseView.setFitsSystemWindows(true);
        } else {
            setupStatusView(android.R.color.transparent);
            mTitleView.setVisibility(View.GONE);
            mBaseView.setFitsSystemWindows(false);
        }
    }


    // 在状态栏位置添加背景View
    private void setupStatusView(int bg_statusBar) {
        // Its height comes from the status-bar height and it is top-aligned in the decor view, so
        // it sits exactly behind the translucent status bar; each call adds another such view.
        View view = new View(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.getStatusBarHeight(getResources())));
        ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = Gravity.TOP;
        view.setBackgroundResource(bg_statusBar);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.addView(view);
    }

    private void setContainerView(int layoutResID) {
        mContainer = (FrameLayout) findViewById(R.id.container_view);
        // Inflated with a null parent and added without params, so it gets FrameLayout's default
        // MATCH_PARENT size whatever its XML root declares.
        mContainer.addView(FrameLayout.inflate(this, layoutResID, null));
    }

    public void superSetContentView(int layoutResID) {
        // Calls the platform setContentView directly, so the layout is installed without the base
        // layout and title bar.
        super.setContentView(layoutResID);
    }

    /**
     * 设置标题栏View
     *
     * @param intent
     */
    private void setupTitleView(Intent intent, int resid) {
        // 标题栏
        mLine = findViewById(R.id.view_title_divider);
        // The background resource passed in colours the whole bar; setTitleViewBackground can
        // change it later.
        mTitleView = findViewById(R.id.titlebar);
        mTitleView.setBackgroundResource(resid);
        mLeftBtnText = (TextView) mTitleView.findViewById(R.id.title_btn_left);
        // The left button calls the overridable onLeftBtnClick, which by default finishes the
        // activity.
        mLeftBtnText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftBtnClick();
            }
        });
        mRightBtnText = (TextView) mTitleView.findViewById(R.id.title_btn_right);
        // INVISIBLE instead of GONE keeps the button in the layout, so updateTitleBarLayout can
        // still read its width.
        mRightBtnText.setVisibility(View.INVISIBLE);
        mRightBtnNum = (TextView) findViewById(R.id.num_message);
        mCenterTitleView = (TextView) mTitleView.findViewById(R.id.title_center_text);
        mShopCar = (ImageView) findViewById(R.id.title_shop_car);
        mShopCarNum = (TextView) findViewById(R.id.num_shop_car);
        // Clicks anywhere on the bar are counted, and a quick second click fires onTitleDBClick.
        mTitleView.setOnClickListener(new DoubleClickTrigger());

        radioGroup = (RadioGroup) findViewById(R.id.rg_base_titlebar);
        rbLeft = (RadioButton) findViewById(R.id.rb_title_left);
        rbRight = (RadioButton) findViewById(R.id.rb_title_right);
        // checkedListener is a field initialised at construction, so it already exists when this
        // runs.
        radioGroup.setOnCheckedChangeListener(checkedListener);

        productBar = (RadioGroup) findViewById(R.id.product_detail_titlebar);
        productLeft = (RadioButton) findViewById(R.id.product_detail_left);
        productRight = (RadioButton) findViewById(R.id.product_detail_right);

        // Sets the centre title's side margins once the bar has been laid out.
        updateTitleBarLayout();
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Forwards to the overridable onTitleChanged, whose default does nothing.
            BaseActivity.this.onTitleChanged(group, checkedId);
        }
    };

    /**
     * 点击切换标题栏，需重写方法
     *
     * @param group
     * @param checkedId
     */
    public void onTitleChanged(RadioGroup group, int checkedId) {
    }

    /**
     * 标题栏显示radio选择框，隐藏设置了文字的标题
     */
    public void showGroup() {
        // Only the radio group and the text title are swapped here; productBar is left as it is.
        mCenterTitleView.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏radio选择框，显示设置了文字的标题
     */
    public void hideGroup() {
        mCenterTitleView.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.GONE);
    }

    /**
     * 商品详情标题栏
     */
    public void showProductDetailsTitle(OnCheckedChangeListener listener) {
        // A null listener leaves any listener already set on productBar in place.
        mCenterTitleView.setVisibility(View.GONE);
        radioGroup.setVisibility(View.GONE);
        productBar.setVisibility(View.VISIBLE);
        if (listener != null) {
            productBar.setOnCheckedChangeListener(listener);
        }
    }

    protected void setProductDetailsTitle(int position) {
        // Position 0 checks the left button and 1 the right; any other value changes nothing. A
        // change in checked state fires the listener passed to showProductDetailsTitle.
        switch (position) {
            case 0:
                productLeft.setChecked(true);
                break;
            case 1:
                productRight.setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * 标题栏左按钮点击事件
     */
    protected void onLeftBtnClick() {
        // setLeftBtnListener replaces the click listener, after which this hook no longer runs.
        finish();
    }

    public void setTitleText(int resid, int color) {
        mCenterTitleView.setText(resid);
        // color is a colour resource id; the one-argument overloads pass -1, so any value of 0 or
        // less keeps the current text colour.
        if (color > 0) {
            mCenterTitleView.setTextColor(getResources().getColor(color));
        }
        mCenterTitleView.setVisibility(View.VISIBLE);
        // The title text changed, so the side margins are worked out again after the next layout.
        updateTitleBarLayout();
    }

    public void setTitleText(int resid) {
        setTitleText(resid, -1);
    }

    public void setTitleText(String title, int color) {
        mCenterTitleView.setText(title);
        if (color > 0) {
            mCenterTitleView.setTextColor(getResources().getColor(color));
        }
        mCenterTitleView.setVisibility(View.VISIBLE);
        updateTitleBarLayout();
    }

    public void setTitleText(String title) {
        setTitleText(title, -1);
    }

    /**
     * 在标题旁设置drawable
     */
    @SuppressLint("NewApi")
    public void setTitleText(String title, OnClickListener onClickListener, int drawableRes, int color) {
        // A null listener keeps whatever click listener the title already had.
        if (onClickListener != null) {
            mCenterTitleView.setOnClickListener(onClickListener);
        }
        Drawable drawable = getResources().getDrawable(drawableRes);
        // The bounds are offset by 5 px and widened by 20 px. For example, a 40 px wide drawable
        // gets bounds 5..65 and is drawn 60 px wide to the right of the text.
        drawable.setBounds(5, 0, drawable.getMinimumWidth() + 25, drawable.getMinimumHeight());
        mCenterTitleView.setCompoundDrawables(null, null, drawable, null);
        setTitleText(title, color);
    }

    @SuppressLint("NewApi")
    public void setTitleText(String title, OnClickListener onClickListener, int drawableRes) {
        setTitleText(title, onClickListener, drawableRes, -1);
    }

    /**
     * 在标题旁设置drawable
     */
    @SuppressLint("NewApi")
    public void setTitleText(int titleRes, OnClickListener onClickListener, int drawableRes, int color) {
        // Same as the String variant, but the title comes from a string resource.
        if (onClickListener != null) {
            mCenterTitleView.setOnClickListener(onClickListener);
        }
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(5, 0, drawable.getMinimumWidth() + 25, drawable.getMinimumHeight());
        mCenterTitleView.setCompoundDrawables(null, null, drawable, null);
        setTitleText(titleRes, color);
    }

    @SuppressLint("NewApi")
    public void setTitleText(int titleRes, OnClickListener onClickListener, int drawableRes) {
        setTitleText(titleRes, onClickListener, drawableRes, -1);
    }

    public void setTitleDraw(int drawableRes) {

        // Uses the same enlarged bounds as setTitleText, without touching the text or the margins.
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(5, 0, drawable.getMinimumWidth() + 25, drawable.getMinimumHeight());
        mCenterTitleView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Takes a colour value, not the resource id that setTitleText expects.
     */
    public void setTitleTextColor(int color) {
        mCenterTitleView.setTextColor(color);
    }

    public void setLeftBtnTextColor(ColorStateList colors) {
        mLeftBtnText.setTextColor(colors);
    }

    public void setLeftBtnText(String text) {
        mLeftBtnText.setText(text);
        // Removes any icon that setLeftBtnBg set, so only the text shows.
        mLeftBtnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        updateTitleBarLayout();
    }

    /**
     * 设置标题栏左按钮背景
     *
     * @param drawable
     */
    public void setLeftBtnBg(int drawable) {
        // The icon replaces the text; the margins are worked out again because the button width
        // changes.
        mLeftBtnText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        mLeftBtnText.setText("");
        updateTitleBarLayout();
    }

    public void setLeftBtnListener(OnClickListener l) {
        // Replaces the default listener, so onLeftBtnClick is no longer called.
        mLeftBtnText.setOnClickListener(l);
    }

    public void hideLeftAndRightBtn() {
        mLeftBtnText.setVisibility(View.GONE);
        mRightBtnText.setVisibility(View.GONE);
        updateTitleBarLayout();
    }

    public void hideLeftBtn() {
        // INVISIBLE keeps the button's width, so the title stays centred.
        mLeftBtnText.setVisibility(View.INVISIBLE);
    }

    public void showLeftBtn() {
        mLeftBtnText.setVisibility(View.VISIBLE);
    }

    public void hideRightBtn() {
        mRightBtnText.setVisibility(View.INVISIBLE);
        mRightBtnNum.setVisibility(View.GONE);
    }

    public void hideShopCarBtn() {
        mShopCar.setVisibility(View.INVISIBLE);
        mShopCarNum.setVisibility(View.GONE);
    }

    public void showRightBtn() {
        mRightBtnText.setVisibility(View.VISIBLE);
        // The badge shows only if its text is non-empty and not "0"; setRightTextBtn writes "0",
        // so after it the badge stays hidden until the caller writes a real count.
        if (ValidateHelper.isNotEmptyString(mRightBtnNum.getText().toString())) {
            if (mRightBtnNum.getText().toString().equals("0")) {
                mRightBtnNum.setVisibility(View.GONE);
            } else {
                mRightBtnNum.setVisibility(View.VISIBLE);
            }
        } else {
            mRightBtnNum.setVisibility(View.GONE);
        }
    }

    public void setRightTextBtnEnable(boolean enable) {
        mRightBtnText.setEnabled(enable);
    }

    public void hideLine() {
        mLine.setVisibility(View.GONE);
    }

    /**
     * 设置标题栏背景
     *
     * @param rid
     */
    public void setTitleViewBackground(int rid) {
        mTitleView.setBackgroundResource(rid);
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleView() {
        mTitleView.setVisibility(View.GONE);
    }

    public void setRightBtnBg(int drawable, OnClickListener l) {
        // num is 0, so the badge is hidden.
        setRightBtnBg(drawable, 0, 0, l);
    }

    public void setShopCarBtn(int drawable, OnClickListener l) {
        setShopCarBg(drawable, 0, 0, l);
    }

    /**
     * 设置标题栏右按钮背景
     */
    public void setRightBtnBg(int drawable, int num, int color, OnClickListener l) {
        // The badge is hidden first and shown again only when num is positive.
        mRightBtnNum.setVisibility(View.GONE);
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnText.setText("");
        mRightBtnText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        mRightBtnText.setOnClickListener(l);
        if (num > 0) {
            // The conditional mixes a String and an int, so it is boxed and String.valueOf yields
            // "99+" for num above 99 (150 gives "99+") and the plain number otherwise (7 gives
            // "7").
            mRightBtnNum.setText((String.valueOf((num > 99 ? "99+" : num))));
            // Colours 0 and 3 both give white text on the red dot; any other value keeps the
            // badge's current style.
            if (color == 0) {
                mRightBtnNum.setTextColor(Color.WHITE);
                mRightBtnNum.setBackgroundResource(R.drawable.bg_message_point_red);
            } else if (color == 3) {
                mRightBtnNum.setTextColor(Color.WHITE);
                mRightBtnNum.setBackgroundResource(R.drawable.bg_message_point_red);
            }
            mRightBtnNum.setVisibility(View.VISIBLE);
        } else {
            mRightBtnNum.setVisibility(View.GONE);
        }
        updateTitleBarLayout();
    }

    public void setShopCarBg(int drawable, int num, int color, OnClickListener l) {
        mShopCar.setVisibility(View.VISIBLE);
        mShopCar.setImageResource(drawable);
        // A non-zero num always shows the badge: 1 to 99 display the number, and every other
        // value, including negatives such as -1, displays "99+".
        if (num != 0) {
            mShopCarNum.setVisibility(View.VISIBLE);
            if (num > 0 && num <= 99) {
                mShopCarNum.setText(String.valueOf(num));
            } else {
                mShopCarNum.setText("99+");
            }
        } else {
            mShopCarNum.setVisibility(View.GONE);
        }
        // The listener goes on the cart icon only, not on its count badge.
        mShopCar.setOnClickListener(l);
    }

    public void setShopCarNum(int number) {
        // Uses the same display rule as setShopCarBg: 0 hides the badge, 1 to 99 show the number,
        // and anything else shows "99+".
        if (number != 0) {
            mShopCarNum.setVisibility(View.VISIBLE);
            if (number > 0 && number <= 99) {
                mShopCarNum.setText(String.valueOf(number));
            } else {
                mShopCarNum.setText("99+");
            }
        } else {
            mShopCarNum.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题栏右按钮，并返回显示需要的右按钮数量的TextView的引用
     *
     * @return
     */
    public View setRightTextBtn(int res, int color, OnClickListener l) {
        // The badge is returned with text "0" so that the caller can write a count into it;
        // showRightBtn treats "0" as hidden.
        mRightBtnNum.setText("0");
        mRightBtnNum.setVisibility(View.GONE);

        mRightBtnText.setOnClickListener(l);
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnText.setText(res);
        if (color > 0) {
            mRightBtnText.setTextColor(getResources().getColor(color));
        }
        // Clears any icon left by setRightBtnBg, so the button shows text only.
        mRightBtnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        updateTitleBarLayout();

        return mRightBtnNum;
    }

    public View setRightTextBtn(int res, OnClickListener l) {
        return setRightTextBtn(res, -1, l);
    }

    public void setRightTextBtn(String res, int color, OnClickListener l) {
        // Same as the resource variant, except that no badge view is returned.
        mRightBtnNum.setText("0");
        mRightBtnNum.setVisibility(View.GONE);
        mRightBtnText.setText(res);
        if (color > 0) {
            mRightBtnText.setTextColor(getResources().getColor(color));
        }
        mRightBtnText.setOnClickListener(l);
        mRightBtnText.setVisibility(View.VISIBLE);
        mRightBtnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        updateTitleBarLayout();
    }


    public void setRightTextBtn(String res) {
        // Changes only the text; unlike the other overloads it does not recompute the title
        // margins.
        mRightBtnText.setText(res);
    }

    public void hideRightTextBtn(boolean hide) {
        // Does nothing if the title bar was never bound.
        if (mRightBtnText != null) {
            if (hide) {
                mRightBtnText.setVisibility(View.GONE);
            } else {
                mRightBtnText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRightTextBtn(String res, OnClickListener l) {
        setRightTextBtn(res, -1, l);
    }

    public void setRightBtnColor(int color) {
        mRightBtnText.setTextColor(color);
    }

    /**
     * 更改标题栏右边按钮文字
     */
    public void setRightBtnText(String text) {
        mRightBtnText.setText(text);
    }

    /**
     * 更改标题栏右边按钮文字颜色
     */
    public void setRightBtnTextColor(int idColorRes) {
        // Takes a colour-state-list resource, so the text colour can follow pressed and disabled
        // states.
        ColorStateList color = getResources().getColorStateList(idColorRes);
        if (color != null) {
            mRightBtnText.setTextColor(color);
        }
    }

    private void updateTitleBarLayout() {
        // Posted so that it runs after layout, when the button widths are known.
        mLeftBtnText.post(new Runnable() {
            @Override
            public void run() {
                //设置四周留。保证标题居中
                int lBtnW = mLeftBtnText.getWidth();
                int rBtnW = mRightBtnText.getWidth();
                // Both margins get the wider button's width so the title stays centred. For
                // example, a 120 px left and 80 px right button give 120 px on both sides; if both
                // read 0, the fallback is 60 dp.
                int maxPending = Math.max(lBtnW, rBtnW);
                if (maxPending <= 0) {
                    maxPending = DeviceUtils.dip2px(BaseActivity.this, 60f);
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCenterTitleView.getLayoutParams();
                lp.leftMargin = maxPending;
                lp.rightMargin = maxPending;
                mCenterTitleView.setLayoutParams(lp);
            }
        });
    }


    @Override
    public IProgressTip getProgressTip() {
        if (mProgressTip == null) {
            // Created on first use and then cached; it shares the activity Handler.
            mProgressTip = new ProgressTipImp(getSupportFragmentManager(), getHandler());
        }
        return mProgressTip;
    }

    @Override
    public IToastTip getToastTip() {
        if (mToastTip == null) {
            mToastTip = new ToastTipImp(this);
        }
        return mToastTip;
    }

    /**
     * Subclasses may override this to supply a different full-screen empty layout.
     */
    protected int getEmptyRes() {
        return R.layout.view_default_empty;
    }

    protected int getEmptyInListRes() {
        return R.layout.view_list_empty;
    }

    @Override
    public View getEmptyView() {
        // Reuses the cached view if one exists. Otherwise it inflates the layout into mContainer
        // and keeps it hidden until showEmptyView runs.
        View convertView = null;
        if (mDefaultEmptyView != null) {
            convertView = mDefaultEmptyView;
        } else {
            convertView = LayoutInflater.from(this).inflate(getEmptyRes(), null);
            mContainer.addView(convertView);
            mDefaultEmptyView = convertView;
            mDefaultEmptyTextView = (TextView) convertView.findViewById(R.id.tv_empty_tip);
            mDefaultEmptyView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void setEmptyText(String text) {
        // No-op until an empty view has been created, so bind or show the empty view before
        // setting its text.
        if (mDefaultEmptyTextView != null) {
            mDefaultEmptyTextView.setText(text);
        }
    }

    @Override
    public void setEmptyImage(int resID) {
        if (mDefaultEmptyTextView != null) {
            mDefaultEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, resID, 0, 0);
        }
    }

    @Override
    public void setEmptyType(int type) {
        // Other values leave text and image as they are.
        switch (type) {
            case EMPTY_TYPE_NO_CONTENT:
                setEmptyText(getString(R.string.default_empty_text));
                setEmptyImage(R.drawable.bg_nocontent_guest);
                break;
            case EMPTY_TYPE_NO_NETWORK:
                setEmptyText(getString(R.string.error_no_network));
                setEmptyImage(R.drawable.bg_no_network);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindEmptyView(AdapterView<?> adapterView) {
        // Binds only when no empty view exists yet; a later call with another AdapterView leaves
        // that view without one. Once bound, the AdapterView shows or hides it according to
        // whether its adapter is empty.
        if (mDefaultEmptyView == null) {
            adapterView.setEmptyView(getEmptyView());
        }
    }

    @Override
    public void bindEmptyView() {
        getEmptyView();
    }

    @Override
    public void showEmptyView() {
        // The 300 ms default keeps short-lived empty states from flashing on screen.
        showEmptyView(300l);
    }

    @Override
    public void showEmptyView(long delay) {
        // Nothing happens unless an empty view was already bound. Each call cancels the pending
        // job and reposts it, so only the last delay counts: calls at 0 ms and 200 ms with the
        // default make the view appear at 500 ms.
        if (mDefaultEmptyView != null) {
            if (mShowEmptyJob != null) {
                getHandler().removeCallbacks(mShowEmptyJob);
            } else {
                mShowEmptyJob = new ShowEmptyJob(mDefaultEmptyView);
            }
            // 延迟显示
            getHandler().postDelayed(mShowEmptyJob, delay);
        }
    }

    @Override
    public void hideEmptyView() {
        // Cancelling the pending job means that a show followed quickly by a hide never makes the
        // view appear.
        if (mShowEmptyJob != null) {
            getHandler().removeCallbacks(mShowEmptyJob);
        }
        if (mDefaultEmptyView != null) {
            mDefaultEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView() {
        showLoadingView(0);
    }

    @Override
    public void showLoadingView(long delay) {
        // Added to the window decor, so it covers the title bar as well as the content.
        if (mDefaultLoadingView == null) {
            mDefaultLoadingView = LayoutInflater.from(this).inflate(R.layout.view_default_loading, null);
            ((ViewGroup) getWindow().getDecorView()).addView(mDefaultLoadingView);
            mDefaultLoadingTextView = (TextView) mDefaultLoadingView.findViewById(R.id.tv_loadingtext);
            mDefaultLoadingImageView = (ImageView) mDefaultLoadingView.findViewById(R.id.progressBar);
            // progressMsg is applied only at this first inflation; use setLoadingText to change
            // the text later.
            if (progressMsg != null && !"".equals(progressMsg))
                mDefaultLoadingTextView.setText(progressMsg);
        }
        // The same cancel-and-repost rule as showEmptyView applies, so only the latest delay
        // counts.
        if (mShowLoadingJob != null) {
            getHandler().removeCallbacks(mShowLoadingJob);
        } else {
            mShowLoadingJob = new ShowLoadingJob(mDefaultLoadingView);
        }
        // 延迟显示
        getHandler().postDelayed(mShowLoadingJob, delay);
    }

    public void setProgressText(String msg) {
        this.progressMsg = msg;
    }

    @Override
    public void hideLoadingView() {
        // Cancels any pending show before hiding, just as hideEmptyView does.
        if (mShowLoadingJob != null) {
            getHandler().removeCallbacks(mShowLoadingJob);
        }
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingText(String text) {
        if (mDefaultLoadingTextView != null) {
            mDefaultLoadingTextView.setText(text);
        }
    }

    @Override
    public void showListNoMoreView(ListView listView) {
        // The footer is added once, to the first ListView passed in, and cannot be selected; later
        // calls only make it visible again.
        if (mNoMoreDataView == null) {
            View footView = LayoutInflater.from(this).inflate(R.layout.view_list_nomore_content, null);
            listView.addFooterView(footView, null, false);
            mNoMoreDataView = (TextView) footView.findViewById(R.id.tv_end_view);
        }
        mNoMoreDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideListNoMoreView() {
        if (mNoMoreDataView != null) {
            mNoMoreDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNoMoreViewText(String text) {
        if (mNoMoreDataView != null) {
            mNoMoreDataView.setText(text);
        }
    }

    @Override
    public void showEmptyViewInList(ListView listView) {
        showEmptyViewInList(listView, 300);
    }

    @Override
    public void showEmptyViewInList(ListView listView, long delay) {
        // When it creates the footer, the cached empty view is the TextView itself. If
        // getEmptyView ran first, nothing is added to the list and the container's empty view is
        // shown instead.
        if (mDefaultEmptyView == null) {
            View convertView = LayoutInflater.from(this).inflate(getEmptyInListRes(), null);
            listView.addFooterView(convertView, null, false);
            mDefaultEmptyTextView = (TextView) convertView.findViewById(R.id.tv_empty_tip);
            mDefaultEmptyView = mDefaultEmptyTextView;
            mDefaultEmptyView.setVisibility(View.GONE);
        }
        if (mShowEmptyJob != null) {
            getHandler().removeCallbacks(mShowEmptyJob);
        } else {
            mShowEmptyJob = new ShowEmptyJob(mDefaultEmptyView);
        }
        // Posted with the same cancel-and-repost timing as showEmptyView.
        getHandler().postDelayed(mShowEmptyJob, delay);
    }

    @Override
    public void showLoadingViewInList(ListView listView) {
        showLoadingViewInList(listView, 0);
    }

    @Override
    public void showLoadingViewInList(ListView listView, long delay) {
        if (mDefaultLoadingView == null) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.view_list_loading, null);
            listView.addFooterView(convertView, null, false);
            // The cached loading view is the inner container_loading element, not the footer root,
            // so showing and hiding affect only that element.
            mDefaultLoadingView = convertView.findViewById(R.id.container_loading);
            mDefaultLoadingTextView = (TextView) convertView.findViewById(R.id.tv_loadingtext);
            mDefaultLoadingImageView = (ImageView) mDefaultLoadingView.findViewById(R.id.progressBar);
        }
        if (mShowLoadingJob != null) {
            getHandler().removeCallbacks(mShowLoadingJob);
        } else {
            mShowLoadingJob = new ShowLoadingJob(mDefaultLoadingView);
        }
        getHandler().postDelayed(mShowLoadingJob, delay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resumes the binder and then passes the result to the registered handlers once; this is
        // where a login started by isLogin(int) reports back.
        mHandlerBinder.resume(this);
        if (mLifeCycleHandlers != null) {
            for (ILifeCycle handler : mLifeCycleHandlers) {
                handler.onActivityResult(requestCode, resultCode, data);
            }
            mLifeCycleHandlers.clear();
        }
    }

    @Override
    public void addObject(ILifeCycle handler) {
        if (mLifeCycleHandlers != null) {
            // 去重添加
            if (!mLifeCycleHandlers.contains(handler)) {
                mLifeCycleHandlers.add(handler);
            }
        }
    }

    @Override
    public void removeObject(ILifeCycle handler) {
        if (mLifeCycleHandlers != null) {
            mLifeCycleHandlers.remove(handler);
        }
    }

    /**
     * Called by DoubleClickTrigger; it logs the double click and publishes it to the app event
     * center.
     */
    @Override
    public void onTitleDBClick() {
        Log.d("双击标题栏...");
        // BaseFragment listens for event 2 carrying its activity
        EventMsg msg = new EventMsg();
        msg.obj = this;
        AppImp.getApp().getEventCenter().notifyEvent(2, msg);
    }

    /**
     * Every click that comes within 600 ms of the previous click counts as a double click. Clicks
     * at 0, 400 and 800 ms fire at 400 and again at 800, because the count resets to 0 each time
     * it fires.
     */
    private class DoubleClickTrigger implements OnClickListener {
        private int mClickNum = 0;

        private long mLastClickTime = 0;

        @Override
        public void onClick(View v) {
            // mLastClickTime starts at 0, so the first click is always far outside the window and
            // only records its time.
            long clickTime = System.currentTimeMillis();
            if (clickTime - mLastClickTime < 600) { // 双击间隔时间
                mClickNum++;
                if (mClickNum >= 1) { // 产生一次双击事件
                    mClickNum = 0;
                    onTitleDBClick();
                }
            } else {
                mClickNum = 0;
            }
            mLastClickTime = clickTime;
        }
    }

    // 展示加载界面线程
    private class ShowLoadingJob implements Runnable {
        /**
         * Holds the view that existed when the job was created, so a job built for the in-list
         * view keeps showing that view.
         */
        private View mLoadingView;

        public ShowLoadingJob(View loadingView) {
            mLoadingView = loadingView;
        }

        @Override
        public void run() {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }

    }

    // 展示无数据界面线程
    private class ShowEmptyJob implements Runnable {
        private View mEmptyView;

        public ShowEmptyJob(View emptyView) {
            mEmptyView = emptyView;
        }

        @Override
        public void run() {
            // The null check covers a job that was created before any empty view existed.
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with no forcing options; it needs the view to be able to
        // take input focus.
        imm.showSoftInput(view, 0);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument checks whether any view is active in the input method, and
        // only then is the keyboard hidden for this view's window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public AccountService getAccountService() {
        return AppImp.getApp().getAS();
    }

    public UserInfoService getUserInfoService() {

        return AppImp.getApp().getUS();
    }

    public boolean isLogin(int from) {
        // A null or empty token counts as logged out.
        String token = getAccountService().getUserToken();
        if (token == null || token.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra(LoginActivity.INTENT_EXTRA_FROM, from);
            // from is used both as the intent extra and as the request code, so the result reaches
            // onActivityResult with the same value. FragmentActivity accepts only request codes in
            // the low 16 bits.
            startActivityForResult(intent, from);
            return false;
        } else {
            return true;
        }
    }

    public boolean isLogin() {
        String token = getAccountService().getUserToken();
        // Same token test as isLogin(int), but it does not open the login screen.
        if (token == null || token.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isLoginAccount(int from) {
        // from is not read; the result is the same as isLogin().
        String token = getAccountService().getUserToken();
        if (token == null || token.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public void showServiceInfo() {
        PopupFloatWindow pfw = new PopupFloatWindow(this);
        View v = View.inflate(this, R.layout.view_slide_connection, null);
        v.findViewById(R.id.tv_service_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Each '-' in service_tel is removed before the tel: URI is built. ACTION_CALL
                // dials directly and needs the CALL_PHONE permission.
                Uri data = Uri.parse("tel:" + getString(R.string.service_tel).replace("-", ""));
                intent.setData(data);
                startActivity(intent);
            }
        });
        // The popup is the x500 dimension wide and fills the screen height.
        pfw.initWindow(v, (int) getResources().getDimension(R.dimen.x500),
                WindowManager.LayoutParams.MATCH_PARENT);

        pfw.setAnimationRightIn();
        pfw.showAtLocation(0, getScreenWidth() / 2, 0);
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display's width in pixels.
        return wm.getDefaultDisplay().getWidth();
    }

    protected void toastTastyMsg(String msg, int type) {
        // msg and type are passed straight to TastyToast.makeText.
        TastyToast.makeText(this, msg, 0, type).show();
    }
}
