/*
 * Shows a loading indicator: it inflates a progress layout into this frame, plays a GIF asset in
 * its image view and shows a message text. The message reaches the text view only during inflation
 * in the constructor, so later text changes have to go through updateMessage.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

import pl.droidsonroids.gif.GifViewUtils;

public class LoadingWidget extends FrameLayout {

	private View mProgressContainerView;

	private TextView mMessageText;

	private ImageView mLoadingImageView;

	private String mMessage = "";

	public LoadingWidget(Context context) {
		super(context);
		onCreateView(LayoutInflater.from(context));
	}

	public LoadingWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreateView(LayoutInflater.from(context));
	}

	public void onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_progress_dialog_default, this);
		mProgressContainerView = findViewById(R.id.progress_container);
		mMessageText = (TextView) view.findViewById(R.id.custom_round_progress_message);
		mLoadingImageView = (ImageView) view.findViewById(R.id.custom_round_progress_bar);
		GifViewUtils.setGifImageAsset(mLoadingImageView, "gif_loading_icon.gif");
		mMessageText.setText(mMessage);
	}

	/**
	 * Resource id 0 removes the container's background, leaving only the indicator and the text.
	 */
	public void hideBg() {
		mProgressContainerView.setBackgroundResource(0);
	}

	/**
	 * Only stores the text; the text view that is already inflated is not touched.
	 */
	public void setMessage(String msg) {
		mMessage = msg;
	}

	public void updateMessage(String msg) {
		mMessage = msg;
		if (mMessageText != null) {
			mMessageText.setText(msg);
			mMessageText.setVisibility(VISIBLE);
		}
	}

}
