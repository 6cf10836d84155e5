/*
 * Holds the screen-capture choice dialog, with four tappable views: close, album, capture and
 * camera. The constructor inflates the layout and looks up the views before wiring listeners. One
 * View.OnClickListener, supplied through setOnClickListerer, serves all four views and can tell
 * them apart by view id.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class ScreenCaptureDialog extends Dialog{
	private static final String TAG = "ScreenCaptureDialog";

	public TextView close;
	public ImageView album;
	public ImageView capture;
	public ImageView camera;
	private Context context;

	public ScreenCaptureDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// initView must run first, because setOnClickListerer dereferences the views it finds.
		initView();
		initDate();
		initEvent();
	}

	public ScreenCaptureDialog(Context context){
		// Uses the product-dialog style as the default theme.
		this(context, R.style.showProductDialog);
	}


	private void initView(){
		setContentView(R.layout.dialog_lvb_screen_capture);
		this.close = (TextView)findViewById(R.id.dialog_lvb_screen_capture_close);
		this.album = (ImageView)findViewById(R.id.dialog_lvb_screen_capture_album);
		this.capture =(ImageView)findViewById(R.id.dialog_lvb_screen_capture_capture);
		this.camera = (ImageView)findViewById(R.id.dialog_lvb_screen_capture_camera);
	}

	private void initDate(){

	}

	private void initEvent(){
		// mListener is still null here, so this leaves the views without listeners until a caller
		// calls setOnClickListerer.
		setOnClickListerer(mListener);

	}

	private View.OnClickListener mListener;

	/**
	 * Replaces the listener on all four views at once, and passing null clears them.
	 */
	public void setOnClickListerer(View.OnClickListener mListener){
		this.mListener = mListener;
		this.close.setOnClickListener(mListener);
		this.album.setOnClickListener(mListener);
		this.capture.setOnClickListener(mListener);
		this.camera.setOnClickListener(mListener);
	}

}
