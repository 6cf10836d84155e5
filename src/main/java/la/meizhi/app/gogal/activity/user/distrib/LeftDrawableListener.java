package la.meizhi.app.gogal.activity.user.distrib;

/**
 * Told when the left compound drawable of a GGEditText is tapped.
 */
public interface LeftDrawableListener {
	void onDrawableClick(GGEditText view);
}
