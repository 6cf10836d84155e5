/*
 * A popup with match-parent width and wrap-content height, a translucent black background and its
 * own animation style.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import la.meizhi.app.gogal.R;

public class UpspringPopupWindow extends PopupWindow{
	
	private Context context;
	private View view;

	public UpspringPopupWindow(Context context) {
		
		setOutsideTouchable(true);
		setFocusable(true);
		setContentView(view);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.upspring_anim);
	}

	/**
	 * The body is empty, so the constructor's call and any later call leave the outside-touch
	 * setting unchanged.
	 */
	@Override
	public void setOutsideTouchable(boolean outsideTouchable) {
	}

}
