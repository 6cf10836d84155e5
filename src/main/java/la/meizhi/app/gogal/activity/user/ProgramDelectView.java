/*
 * Builds and shows a cancelable confirmation dialog from a custom layout, with a title, an
 * optional message and two image buttons. createView shows the dialog at once and returns it. Taps
 * on the two images call onLeft or onRight on the listener passed to that same call. Taps do not
 * close the dialog; the caller closes it, for example through dismiss.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;

public class ProgramDelectView extends View {
    Context context;
    Dialog dialog;

    OnProDelListener onProDelListener;

    public ProgramDelectView(Context context) {
        super(context);
        this.context = context;
    }

    public Dialog createView(String title, String content, int drawableleft, int drawableRight, final OnProDelListener onProDelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_program_delete, null);
        TextView mTitle = (TextView) v.findViewById(R.id.pro_delete_title);
        TextView mContent = (TextView) v.findViewById(R.id.pro_delete_content);
        ImageView mleft = (ImageView) v.findViewById(R.id.pro_delete_left);
        ImageView mRight = (ImageView) v.findViewById(R.id.pro_delete_right);
        // A null title keeps whatever text the layout sets; a null content hides the message view.
        if (title != null) {
            mTitle.setText(title);
        }
        if (content != null) {
            mContent.setText(content);
        } else {
            mContent.setVisibility(View.GONE);
        }
        mleft.setImageResource(drawableleft);
        mRight.setImageResource(drawableRight);
        mleft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onProDelListener.onLeft();
            }
        });
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onProDelListener.onRight();
            }
        });
        // Each call replaces the stored dialog, so dismiss closes only the most recently created
        // one.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The content view is set after show because an AlertDialog installs its own layout when
        // first shown, which would otherwise replace this one.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setContentView(v, params);

        return dialog;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }


    public void setOnProDelListener(OnProDelListener onProDelListener) {
        this.onProDelListener = onProDelListener;
    }

    interface OnProDelListener {
        void onLeft();

        void onRight();
    }
}
