/*
 * Callback telling its owner that a gift view has finished its exit animation.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.view.View;

public interface OnGiftDismissListener {
    void onEndDone(View view);
}
