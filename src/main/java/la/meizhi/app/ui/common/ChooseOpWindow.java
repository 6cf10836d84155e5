/*
 * Dialog offering up to three option buttons. The constructor shows the dialog at once and then
 * sets its content, so the buttons can be found before any setOpListener call. Each setOpListener
 * call makes one button visible and sets its click listener, optional top icon and label.
 */
package la.meizhi.app.ui.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class ChooseOpWindow {
	public static final int OP_INDEX_1 = 0;
	public static final int OP_INDEX_2 = 1;
	public static final int OP_INDEX_3 = 2;
	
	private TextView[] mButtonList;
	
	private Dialog mChooseOpDialog;
		
	public ChooseOpWindow(Context cxt) {
		mChooseOpDialog = new AlertDialog.Builder(cxt).create();
		mChooseOpDialog.show();
		mChooseOpDialog.getWindow().setContentView(R.layout.window_choose_op);
		
		mButtonList = new TextView[3];
		
		mButtonList[OP_INDEX_1] = (TextView)(mChooseOpDialog.getWindow().findViewById(R.id.btn_op1));
		mButtonList[OP_INDEX_2] = (TextView)(mChooseOpDialog.getWindow().findViewById(R.id.btn_op2));
		mButtonList[OP_INDEX_3] = (TextView)(mChooseOpDialog.getWindow().findViewById(R.id.btn_op3));
	}
	
	public void setOpListener(int index, View.OnClickListener listener) {
		setOpListener(index, 0, 0, listener);
	}
	
	/**
	 * index must be 0 to 2, as in the OP_INDEX constants. A zero iconId or clickableTextId keeps
	 * the layout's drawable or text. The listener does not dismiss the dialog; callers call
	 * dismiss themselves.
	 */
	public void setOpListener(int index, int iconId, int clickableTextId, View.OnClickListener listener) {
		TextView textView = mButtonList[index];
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(listener);
		
		if (iconId != 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		}
		
		if (clickableTextId != 0) {
			textView.setText(clickableTextId);
		}
	}
		
	public void dismiss() {
		mChooseOpDialog.dismiss();
	}
}
