/*
 * Holds the screen-capture confirmation dialog, showing the captured image with back and confirm
 * controls. Construction inflates the layout and finds the three views. setOnClickListerer then
 * sets one listener on back and sure, which can tell them apart by view id; the image view gets no
 * listener.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class SureScreenCaptureDialog extends Dialog{

	public ImageView back;
	public TextView sure;
	public ImageView image;
	private Context context;
	public SureScreenCaptureDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView();
		initDate();
		// Runs after initView so the views exist; at this point mListener is still null, so
		// nothing responds until setOnClickListerer is called.
		initEvent();
	}

	private void initView(){
		setContentView(R.layout.dialog_lvb_sure_screen_capture);
		this.back = (ImageView)findViewById(R.id.dialog_lvb_sure_screen_capture_back);
		this.sure = (TextView)findViewById(R.id.dialog_lvb_sure_screen_capture_sure);
		this.image = (ImageView)findViewById(R.id.dialog_lvb_sure_screen_capture_image);

	}

	private void initDate(){

	}

	private void initEvent(){
		setOnClickListerer(mListener);
	}

	public SureScreenCaptureDialog(Context context){
		this(context, R.style.showProductDialog);
	}

	private View.OnClickListener mListener;

	/**
	 * Overwrites any earlier listener on both buttons, and null removes them.
	 */
	public void setOnClickListerer(View.OnClickListener mListener){
		this.mListener = mListener;
		this.back.setOnClickListener(mListener);
		this.sure.setOnClickListener(mListener);
	}
}
