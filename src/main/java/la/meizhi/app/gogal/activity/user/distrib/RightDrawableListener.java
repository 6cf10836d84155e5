package la.meizhi.app.gogal.activity.user.distrib;

/**
 * Told when the right compound drawable of a GGEditText is tapped.
 */
public interface RightDrawableListener {
	void onDrawableClick(GGEditText view);
}
