/*
 * A SlidingWidget subclass whose constructors pass context, attributes and style straight to the
 * parent; every binding, reset and callback method has an empty body, so calling them has no
 * effect.
 */
package la.meizhi.app.gogal.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import la.meizhi.app.ui.widget.slidinglayout.SlidingWidget;

public class TestSlidingUpView
        extends SlidingWidget {

    /**
     * Android's layout inflater uses this two-argument form when building the view from XML.
     */
    public TestSlidingUpView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public TestSlidingUpView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindViews(
            View layout,
            TextView headerView,
            TextView titleView,
            TextView detailView,
            View info_area, View footer_view) {
    }

    public void bindHeaderView(TextView headerView) {
    }

    public void reset() {
    }

    /**
     * Does not call super, so the title bar, buttons, container and drag view passed in are left
     * untouched.
     */
    @Override
    public void onAddInContainer(View titleBar, TextView title, TextView leftBtn, TextView rightBtn, TextView bottomBtn,
                                 View container, View dragView) {
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void onLeftBtnClick(TextView leftBtn) {
    }

    @Override
    public void onBottomBtnClick(TextView bottomBtn) {
    }

}
