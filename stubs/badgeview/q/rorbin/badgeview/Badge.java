// Stand-in for BadgeView q.rorbin.badgeview.Badge (see QBadgeView).
package q.rorbin.badgeview;

import android.view.View;

/**
 * Setters return a Badge for chained calls.
 */
public interface Badge {
    Badge bindTarget(View target);

    Badge setBadgeGravity(int gravity);

    Badge setGravityOffset(float offset, boolean isDpValue);

    Badge setBadgeText(String text);

    void hide(boolean animate);
}
