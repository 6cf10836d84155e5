package la.meizhi.app.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a laid out view, such as a visit card, into a bitmap.
 */
public class VisitCardBuilder {

    private final Context mContext;

    public VisitCardBuilder(Context context) {
        mContext = context;
    }

    public Bitmap createBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // not laid out yet: measure it at the screen width
            int spec = View.MeasureSpec.makeMeasureSpec(
                    mContext.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
            view.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            width = Math.max(1, view.getMeasuredWidth());
            height = Math.max(1, view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
