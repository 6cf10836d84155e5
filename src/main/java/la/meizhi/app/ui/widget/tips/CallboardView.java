/*
 * A RelativeLayout with no behavior of its own; each constructor passes its arguments unchanged to
 * the matching parent constructor, so the view can be built in code or inflated from layout XML.
 */
package la.meizhi.app.ui.widget.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CallboardView extends RelativeLayout {

    public CallboardView(Context context) {
        super(context);
    }

    public CallboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
