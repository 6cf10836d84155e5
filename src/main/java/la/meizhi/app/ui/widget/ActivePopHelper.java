/*
 * Builds three kinds of modal dialogs in a shared style: an image pop-up with a close button, a
 * title and content dialog with one or two buttons, and a password-entry dialog. Each button
 * handler dismisses its dialog before calling the caller's listener, so the listener runs with the
 * dialog already closing. Only the password dialog is kept, in the static mpop, so dismiss() can
 * close it later from elsewhere. Each new password dialog replaces that reference.
 */
package la.meizhi.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ValidateHelper;

public class ActivePopHelper {
	/**
	 * Holds only the most recent password dialog; an earlier one left open is no longer reachable
	 * through dismiss().
	 */
	public static Dialog mpop;

	/**
	 * Receives the password field itself, so the caller can read what was typed when the dialog
	 * closes.
	 */
	public static interface OnPwdWindowCloseListener {
		void onClose(View v);
	}

	public static void show(Context context, String imgUrl,
			final View.OnClickListener contentClickListener, final View.OnClickListener onClickListener) {
		final Dialog pop = new Dialog(context, R.style.MyDialogStyle);
		View v = View.inflate(context, R.layout.pop_active, null);
		ImageView content = (ImageView) v.findViewById(R.id.content);
		ImageView close = (ImageView) v.findViewById(R.id.close);
		// The image loads asynchronously into the content view. Tapping it dismisses the pop-up
		// and forwards the tap to contentClickListener.
		ImageLoader.getInstance().displayImage(imgUrl, content,
				DisplayImageUtils.getOptionForProgram());

		content.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				if (contentClickListener != null) {
					contentClickListener.onClick(v);
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
			}
		});

		pop.setCanceledOnTouchOutside(true);
		// setCancelable(false) runs last, so the back key does not cancel the dialog; the two
		// image taps are the exits the code provides.
		pop.setCancelable(false);
		pop.setContentView(v);
		pop.show();
	}

	public static void showDialog(final Context context,
			final String titleTxt, final int titleColor,
			final String contentTxt, final String confirmTxt,
			final String cancelTxt, final View.OnClickListener confirmListener,
			final View.OnClickListener cancelListener, final boolean isTwoBtn) {

		final Dialog pop = new Dialog(context, R.style.MyDialogStyle);
		View v = View.inflate(context, R.layout.dialog_common, null);
		TextView title = (TextView) v.findViewById(com.daasuu.ei.R.id.title);
		TextView content = (TextView) v.findViewById(R.id.content);
		Button confirm = (Button) v.findViewById(R.id.confirm);
		Button cancel = (Button) v.findViewById(R.id.cancel);
		// Empty or missing texts are shown as blank. An empty content also hides its view, leaving
		// the title alone.
		title.setText(ValidateHelper.isEmptyString(titleTxt) ? "" : titleTxt);
		title.setTextColor(titleColor);
		content.setText(ValidateHelper.isEmptyString(contentTxt) ? ""
				: contentTxt);

		if (ValidateHelper.isEmptyString(contentTxt)) {
			content.setVisibility(View.GONE);
		} else {
			content.setVisibility(View.VISIBLE);
		}

		// Button labels keep the layout's own text unless a non-empty label is given.
		if (ValidateHelper.isNotEmptyString(confirmTxt)) {
			confirm.setText(confirmTxt);
		}
		if (ValidateHelper.isNotEmptyString(cancelTxt)) {
			cancel.setText(cancelTxt);
		}

		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			}
		});

		// With a single button, the cancel view is hidden and cancelListener is never attached.
		if (isTwoBtn) {
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
					if (cancelListener != null) {
						cancelListener.onClick(v);
					}
				}
			});
		} else {
			cancel.setVisibility(View.GONE);
		}

		pop.setContentView(v);
		pop.show();
	}

	/**
	 * 显示输入密码对话框
	 * 
	 * @param context
	 * @param listener
	 * @param closeListener
	 */
	public static void showInputPwdDialog(Context context,
			TextWatcher listener, OnPwdWindowCloseListener closeListener) {
		// Passing null as the title keeps the title text from the layout.
		showInputPwdDialog(context, null, listener, closeListener);
	}

	/**
	 * 显示输入密码对话框
	 * 
	 * @param context
	 * @param titleTxt
	 * @param listener
	 * @param closeListener
	 */
	public static void showInputPwdDialog(Context context, String titleTxt,
			TextWatcher listener, OnPwdWindowCloseListener closeListener) {
		// Replaces the shared reference before showing, so dismiss() targets this dialog until
		// another one is opened.
		mpop = new Dialog(context, R.style.MyDialogStyle);
		View v = View.inflate(context, R.layout.dialog_input_password, null);
		TextView title = (TextView) v.findViewById(R.id.input_password_title);
		if (titleTxt != null && titleTxt.length() > 0) {
			title.setText(titleTxt);
		}
		ImageView close = (ImageView) v.findViewById(R.id.input_password_close);
		final EditText et = (EditText) v.findViewById(R.id.input_pay_password);

		if (listener != null) {
			// The watcher sees each edit of the password field, letting the caller react as
			// characters are typed.
			et.addTextChangedListener(listener);
		}

		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (closeListener != null) {
					closeListener.onClose(et);
				}
			}
		});

		mpop.setCanceledOnTouchOutside(true);
		mpop.setCancelable(false);
		mpop.setContentView(v);
		mpop.show();
	}
	
	public static void dismiss(){
		// Does nothing if no password dialog has been opened yet. mpop is not cleared afterwards,
		// so a second call dismisses the same dialog again.
		if(mpop != null){
			mpop.dismiss();
		}
	}
}
