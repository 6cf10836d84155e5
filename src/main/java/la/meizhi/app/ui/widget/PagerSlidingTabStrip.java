/*
 * Builds one tab per page of a ViewPager's adapter and keeps the strip in step with that pager.
 * setViewPager registers the strip as a page listener, rebuilds the tabs and then runs
 * onPageSelected for the current page. Each later selection, by swipe or by tab tap, recolours the
 * tabs, scrolls the chosen one into view and redraws the bar that onDraw paints under it. Page
 * events that reach the strip are passed on to one optional delegate listener.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one per page title of a ViewPager: a tab tap shows its page, and the selected tab
 * is underlined and scrolled into view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Holds one TextView per page, with child index equal to page position; onPageSelected and
     * onDraw both rely on that match.
     */
    private final LinearLayout mTabsContainer;
    /**
     * Its colour also serves as the text colour of the selected tab.
     */
    private final Paint mIndicatorPaint = new Paint();
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    /**
     * The page whose tab onDraw underlines.
     */
    private int mCurrentPosition;
    /**
     * Read only while setViewPager builds tabs, so it must be set before that call; tabs already
     * built keep their old setting.
     */
    private boolean mAllCaps;
    private boolean mShouldExpand;
    /**
     * Pixels added to the selected tab's left edge when scrolling to it.
     */
    private int mScrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this the indicator bar would never be
        // painted.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(0xFFFF5A5F);
    }

    public void setAllCaps(boolean allCaps) {
        mAllCaps = allCaps;
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
    }

    public void setScrollOffset(int scrollOffset) {
        mScrollOffset = scrollOffset;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Removing first keeps a second setViewPager call from registering the strip twice and
        // getting every event doubled.
        pager.removeOnPageChangeListener(this);
        pager.addOnPageChangeListener(this);
        mTabsContainer.removeAllViews();
        // With no adapter the count is 0, so no tabs are built.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setAllCaps(mAllCaps);
            tab.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not scaled by density.
            tab.setPadding(24, 0, 24, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // When expanding, each tab gets width 0 and weight 1, so the tabs share the width
            // equally: three tabs in 900 px get 300 px each.
            mTabsContainer.addView(tab, mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Syncs colours, scroll and indicator with the pager's current page, and also reports that
        // page to the delegate.
        onPageSelected(pager.getCurrentItem());
    }

    /**
     * The indicator does not follow a drag; it moves only when onPageSelected runs.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mDelegatePageListener != null) {
            mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? mIndicatorPaint.getColor() : Color.DKGRAY);
        }
        // getChildAt gives null for a position with no tab, so the scroll is skipped.
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // A tab at left 400 with offset -100 scrolls to x 300.
            smoothScrollTo(tab.getLeft() + mScrollOffset, 0);
        }
        // Forces onDraw so the bar moves under the newly selected tab.
        invalidate();
        if (mDelegatePageListener != null) {
            mDelegatePageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mDelegatePageListener != null) {
            mDelegatePageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab != null) {
            // A 6 px bar along the strip's bottom under the tab: with a height of 120 it spans y
            // 114 to 120.
            canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
