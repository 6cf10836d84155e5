/*
 * A ListView that measures its height with a very large AT_MOST limit, not the parent's, so it
 * grows tall enough to lay out every row.
 */
package la.meizhi.app.gogal.activity.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

//测量时不限制高度，显示全部条目
public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 keeps the size inside the 30 bits a MeasureSpec has for size, because the
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
