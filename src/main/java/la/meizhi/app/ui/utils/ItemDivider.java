package la.meizhi.app.ui.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import la.meizhi.app.ui.plug.ListItemDecoration;

/**
 * Gap of a given colour resource between the items of a linear RecyclerView.
 */
public class ItemDivider extends ListItemDecoration {

	/** Width of the gap in dp. */
	private static final int SIZE_DP = 6;

	public ItemDivider(Context context, int orientation, int colorRes) {
		super(context, orientation, new ColorDrawable(context.getResources().getColor(colorRes)),
				(int) (SIZE_DP * context.getResources().getDisplayMetrics().density));
	}
}
