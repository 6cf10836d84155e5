/*
 * Adds nothing to SurfaceView: its three constructors pass straight through, so it can be built in
 * code or inflated from XML with or without a default style.
 */
package la.meizhi.app.gogal.activity.vod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a live stream plays on (LivePlayer.setUIVIew).
 */
public class LvbSurfaceView extends SurfaceView {

    public LvbSurfaceView(Context context) {
        super(context);
    }

    public LvbSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LvbSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
