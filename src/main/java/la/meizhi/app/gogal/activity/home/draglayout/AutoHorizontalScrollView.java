/*
 * Extends HorizontalScrollView with resetScrollWidth, which scrolls so the chosen child of the
 * single inner container lands near the middle of the visible width.
 */
package la.meizhi.app.gogal.activity.home.draglayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class AutoHorizontalScrollView extends HorizontalScrollView {

    public AutoHorizontalScrollView(Context context) {
        super(context);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 使当前选择的item居中显示
     *
     * @param id 点中控件的位置
     */
    public void resetScrollWidth(int id) {
        // Only the first child is read, which is the container of items. The method re-measures
        // every item up to and including id and adds up their widths. For widths 100, 120 and 80
        // with id 2 and a view width of 300, the sum is 300, which is not below 150, so it scrolls
        // to 150. That puts the chosen item's right edge at the middle. Any id out of range does
        // nothing.
        ViewGroup container = (ViewGroup) getChildAt(0);
        if (id >= 0 && id < container.getChildCount()) {
            int scrollwidth = 0;
            for (int i = 0; i < id; i++) {
                View view = container.getChildAt(i);
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int w = view.getMeasuredWidth();
                scrollwidth += w;
            }
            View view = container.getChildAt(id);
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollwidth += view.getMeasuredWidth();
            if (scrollwidth < getWidth() / 2) {
                smoothScrollTo(0, 0);
            } else {
                smoothScrollTo(scrollwidth - getWidth() / 2, 0);
            }
        }
    }


}
