/*
 * Horizontal variant of the URL share dialog that hosts a single ShareUrlWidget instead of a grid
 * of targets. The widget is built from the URL plus an image, title and message, each of which
 * falls back to an app default when blank. Operations chosen in the widget come back through
 * onOpEvent, which closes this dialog and forwards the event to the caller's listener. The window
 * has no background dimming and closes on a released menu key.
 */
package la.meizhi.app.ui.share.imp;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.DialogWindowBase;
import la.meizhi.app.ui.common.IOpListener;
import la.meizhi.app.ui.share.ShareHelper;
import la.meizhi.app.ui.share.widget.ShareUrlWidget;

public class ShareUrlHorWindow extends DialogWindowBase  implements IOpListener<String>, DialogInterface.OnKeyListener {

	private ViewGroup mContainer;
	private TextView mTitleView;
	private String mShareUrl;

	private String mShareImg;

	private String mShareTitle;

	private String mShareMsg;

	private IOpListener<String> mListener;
	
	
	public ShareUrlHorWindow(Activity activity, String url, IOpListener<String> listener, String title, String shareImg, String shareTitle, String shareMsg) {
		super(activity);
		
		
		
		mShareUrl = url;
		mListener = listener;
		
		// Blank means null or whitespace only, so "  " is replaced by the logo URL just like null.
		// The same rule applies to the title and the message below.
		if(shareImg == null || shareImg.trim().isEmpty())
			mShareImg = ShareHelper.getLogoUrl(mActivity);
		else 
			mShareImg = shareImg;
		
		if(shareTitle == null || shareTitle.trim().isEmpty())
			mShareTitle = mActivity.getString(R.string.share_url_title, mActivity.getString(com.daasuu.ei.R.string.app_name));
		else 
			mShareTitle = shareTitle;
		
		if(shareMsg == null || shareMsg.trim().isEmpty())
			mShareMsg = mActivity.getString(R.string.share_url_summary);
		else 
			mShareMsg = shareMsg;
		
		
		
		// This call must come before addView because it assigns mContainer and mTitleView. The
		// defaults above are computed first because the widget receives them in its constructor.
		onCreateView(activity);		
		mContainer.addView(new ShareUrlWidget(activity, mShareUrl, this, mShareImg, mShareTitle, mShareMsg));
		
	  if(mTitleView != null && title != null)
		  mTitleView.setText(title);
	  getDialog().getWindow().setDimAmount(0);
	  getDialog().setOnKeyListener(this);
	}
	private void onCreateView(Activity activity)
	{
		View contentView = LayoutInflater.from(activity).inflate(R.layout.window_share_hor, null);

		mContainer = (ViewGroup)contentView.findViewById(R.id.shareContainer);
		mTitleView = (TextView)contentView.findViewById(R.id.shareTitle);
		initWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	@Override
	public boolean onOpEvent(int eventCode, String item) {
		// The dialog is dismissed before the listener runs. With no listener, the event is
		// reported as not handled by returning false.
		dismiss();
		if (mListener != null)
			return mListener.onOpEvent(eventCode, item);
		return false;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (isShowing()) {
				if(event.getAction() == KeyEvent.ACTION_UP)
				{
					dismissWithAnima();
					ret = true;
				}
            }
		}
		return ret;
	}

}
