/*
 * Base for content hosted by SlidingUpView: a FrameLayout whose constructors all route through
 * init to keep the context. The container calls onAddInContainer when it adds the widget, passing
 * its chrome views, and forwards left and bottom button clicks. Before taking the widget out, the
 * container calls onRemove, which clears the container reference and then calls onRemoved.
 * Subclasses can use mContainer to ask to be closed.
 */
package la.meizhi.app.ui.widget.slidinglayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class SlidingWidget extends FrameLayout {
    private static final String TAG = "SlidingWidget";

    protected Context mContext ;
    /**
     * Set through setWidgetContainer and cleared in onRemove, so it is null before it is set and
     * after removal.
     */
    protected IWidgetContainer mContainer;

    public SlidingWidget(Context context) {
        super(context);
        init(context);
    }

    public SlidingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SlidingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SlidingWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mContext = context;
    }

    public void setWidgetContainer(IWidgetContainer container){
        mContainer = container;
    }

    public void onRemove(){
        mContainer = null;
        onRemoved();
    }


    /**
     * 子view 被添加到container 容器中时
     * @param titleBar
     * @param title
     * @param leftBtn
     * @param rightBtn
     * @param bottomBtn
     * @param container
     * @param dragView
     */
    public abstract void onAddInContainer(View titleBar, TextView title, TextView leftBtn, TextView rightBtn,TextView bottomBtn,
                                          View container, View dragView);

    /**
     * 子view 从容器中被删除
     */
    public abstract void onRemoved();


    /**
     * 左按钮被点击
     * @param leftBtn
     */
    public abstract void onLeftBtnClick(TextView leftBtn);


    /**
     * 底部按钮被点击
     * @param bottomBtn
     */
    public abstract void onBottomBtnClick(TextView bottomBtn);

}
