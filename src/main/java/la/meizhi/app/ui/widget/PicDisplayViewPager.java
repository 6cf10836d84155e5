/*
 * A ViewPager that lets a zoomable image child take horizontal drags instead of changing pages. A
 * page marks its image by storing an ImageViewTouch under the tag key tag_touch. canScroll then
 * asks that image whether it can still scroll by dx, and the pager turns the page only once the
 * image reports that it cannot.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.imagetouchview.ImageViewTouch;

/**
 * 这个类解决大图 左右滑动和缩放的冲突
 *
 */
public class PicDisplayViewPager extends android.support.v4.view.ViewPager {
    public PicDisplayViewPager(Context context) {
        super(context);
    }

    public PicDisplayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageViewTouch findImageViewTouch(View v) {
        ImageViewTouch tmp = null;
        Object obj = v.getTag(R.id.tag_touch);
        if (obj != null && obj instanceof ImageViewTouch) {
            tmp = (ImageViewTouch) obj;
        }
        return tmp;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (findImageViewTouch(v)!=null){
            //specially handle
            return findImageViewTouch(v).canScroll(dx);
        }else{
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

}
