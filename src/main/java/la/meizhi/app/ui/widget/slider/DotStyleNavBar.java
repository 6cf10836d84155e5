/*
 * Shows a row of dot images, one per data item of a slider pager, with the dot at mCurrentIndex
 * highlighted. setViewPager takes the dot count from one of three adapter types. It then installs
 * a page listener that maps each selected page to a dot by taking the position modulo the data
 * count, and forwards callbacks to the listener from setOnPageChangeListener. setDotCnt rebuilds
 * the children, while next, prev and setCurrent move the index and update re-tints the existing
 * children. Those three therefore assume setDotCnt has already built mDotCount image children.
 * isNewFeature chooses the highlight drawable and is read both when building and when re-tinting.
 */
package la.meizhi.app.ui.widget.slider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.DeviceUtils;

/**
 * @describe 点线样式的导航栏
 */
public class DotStyleNavBar extends LinearLayout {

    /**
     * Pager from setViewPager; onPageSelected reads its adapter at callback time, but a later
     * adapter swap does not rebuild the dots.
     */
    private ViewPager mViewPager;

    /**
     * Highlighted dot; setDotCnt and setCurrent clamp it into 0..mDotCount-1, or to 0 when there
     * are no dots.
     */
    private int mCurrentIndex = 0;

    private int mDotCount;

    /**
     * Outside listener; it is read at callback time, so it may be set before or after
     * setViewPager.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * When true the current dot uses dark_gray_dot, otherwise reddot; all other dots use graydot.
     */
    private boolean isNewFeature;

    public DotStyleNavBar(Context context) {
        super(context);
    }

    public DotStyleNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNewFeature(boolean isFeature) {
        this.isNewFeature = isFeature;
    }

    /**
     * The dot count is set here only if the pager already has one of the three adapter types;
     * otherwise no dots are built by this call.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;

        if (mViewPager.getAdapter() != null) {
            if (mViewPager.getAdapter() instanceof SliderAdapter) {
                SliderAdapter adapter = (SliderAdapter) mViewPager.getAdapter();
                setDotCnt(adapter.getDataCount());
            } else if (mViewPager.getAdapter() instanceof LiveTrailerSliderAdapter) {
                LiveTrailerSliderAdapter adapter_tri = (LiveTrailerSliderAdapter) mViewPager.getAdapter();
                setDotCnt(adapter_tri.getDataCount());
            }else if (mViewPager.getAdapter() instanceof TaskSliderAdapter) {
                TaskSliderAdapter adapter_tri = (TaskSliderAdapter) mViewPager.getAdapter();
                setDotCnt(adapter_tri.getDataCount());
            }
        }

        // Replaces any page listener already on the pager; outside code listens through
        // setOnPageChangeListener instead.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll callbacks are forwarded whatever the adapter type.
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Example: 4 banners with the pager at position 10 gives 10 % 4 = 2, so the third
                // dot is lit.
                if (mViewPager.getAdapter() instanceof SliderAdapter) {
                    SliderAdapter adapter_ = (SliderAdapter) mViewPager.getAdapter();
                    int actualCnt = adapter_.getDataCount();
                    // Skipping a zero count avoids a modulo by zero when the adapter has no data.
                    if (actualCnt > 0) {
                        setCurrent(i % actualCnt);
                    }

                    if (mOnPageChangeListener != null) {
                        // Selection is forwarded inside each adapter branch, so an adapter of any
                        // other type gets no forwarded onPageSelected.
                        mOnPageChangeListener.onPageSelected(i);
                    }
                }


                if (mViewPager.getAdapter() instanceof LiveTrailerSliderAdapter) {
                    LiveTrailerSliderAdapter adapter_ = (LiveTrailerSliderAdapter) mViewPager.getAdapter();
                    int actualCnt = adapter_.getDataCount();
                    if (actualCnt > 0) {
                        setCurrent(i % actualCnt);
                    }

                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageSelected(i);
                    }
                }
                if (mViewPager.getAdapter() instanceof TaskSliderAdapter) {
                    TaskSliderAdapter adapter_ = (TaskSliderAdapter) mViewPager.getAdapter();
                    int actualCnt = adapter_.getDataCount();
                    if (actualCnt > 0) {
                        setCurrent(i % actualCnt);
                    }

                    if (mOnPageChangeListener != null) {
                        mOnPageChangeListener.onPageSelected(i);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(i);
                }
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    /**
     * 设置分点数量
     *
     * @param cnt
     */
    public void setDotCnt(int cnt) {
        // Clamps the current index to the new count, e.g. index 5 with cnt 3 becomes 2, and any
        // index with cnt 0 becomes 0.
        this.mDotCount = cnt;
        if (mCurrentIndex >= cnt) {
            mCurrentIndex = cnt > 0 ? cnt - 1 : 0;
        }

        // Removes every child before re-adding, so the children always number exactly mDotCount.
        this.removeAllViews();
        addDot();
    }

    private void addDot() {

        // Dot size comes from dimension resources; 3dp of margin on each side leaves 6dp between
        // neighbouring dots.
        int w = (int) getContext().getResources().getDimension(R.dimen.x10);
        int h = (int) getContext().getResources().getDimension(R.dimen.y10);
        int margin = DeviceUtils.dip2px(getContext(), 3f);
        for (int i = 0; i < mDotCount; i++) {
            ImageView iv = new ImageView(getContext());
            if (this.isNewFeature) {
                if (i == mCurrentIndex) {
                    iv.setImageResource(R.drawable.dark_gray_dot);
                } else {
                    iv.setImageResource(R.drawable.graydot);
                }
            } else {
                if (i == mCurrentIndex) {
                    iv.setImageResource(R.drawable.reddot);
                } else {
                    iv.setImageResource(R.drawable.graydot);
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            this.addView(iv, lp);
        }
    }

    /**
     * Stops at the last dot rather than wrapping: with 3 dots at index 2, the index becomes 3 and
     * is clamped back to 2.
     */
    public void next() {
        mCurrentIndex++;

        if (mCurrentIndex >= this.mDotCount) {
            mCurrentIndex = mDotCount - 1;
        }

        update();
    }

    /**
     * Stops at the first dot: from 0 the index becomes -1 and is reset to 0.
     */
    public void prev() {
        mCurrentIndex--;

        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }

        update();
    }

    public void setCurrent(int index) {
        // Example with 3 dots: index 5 fails 6 > 3 and becomes 2, and index -1 becomes 0 on the
        // next line.
        if (index + 1 > mDotCount) {
            index = mDotCount - 1;
        }
        mCurrentIndex = index < 0 ? 0 : index;

        update();
    }

    /**
     * Casts each of the first mDotCount children to ImageView, relying on addDot having created
     * them.
     */
    private void update() {
        for (int i = 0; i < this.mDotCount; i++) {
            ImageView iv = (ImageView) this.getChildAt(i);

            if (this.isNewFeature) {
                if (i == mCurrentIndex) {
                    iv.setImageResource(R.drawable.dark_gray_dot);
                } else {
                    iv.setImageResource(R.drawable.graydot);
                }
            } else {
                if (i == mCurrentIndex) {
                    iv.setImageResource(R.drawable.reddot);
                } else {
                    iv.setImageResource(R.drawable.graydot);
                }
            }
        }

        // Schedules a redraw after the images change.
        this.postInvalidate();
    }
}
