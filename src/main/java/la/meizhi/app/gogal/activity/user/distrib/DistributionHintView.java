/*
 * Builds and shows a dialog confirming that a product was placed in the user's shop, with one text
 * line per explanation string and two image buttons. The constructor stores the application
 * context and the caller tag in static fields, which both the static getExplain and intiView read.
 * A view must therefore be constructed before getExplain is called. createView inflates the
 * layout, fills it, shows the dialog and then sets its content. A tap on either button dismisses
 * the dialog and then calls onSure or onEntry on the registered listener.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public class DistributionHintView extends View {

    private AlertDialog dialog;
    private TextView hintTitle;
    private ImageView hintSure;
    private ImageView hintEntry;
    private LinearLayout explainArea;
    private List<String> explains;
    /**
     * This field is shared by all instances, and each construction overwrites it, so the most
     * recently created view decides the text and button image.
     */
    private static String fromWhere;
    private static Context context;
    private OnDistributHintListener onDistributHintListener;

    public DistributionHintView(Context context, String fromWhere) {
        super(context);
        this.context = context.getApplicationContext();
        this.fromWhere = fromWhere;
    }

    public static List<String> getExplain() {
        List<String> explains = new ArrayList<>();
        // The product-selection tag and the own-shop tag give the same message pair, and any other
        // tag uses messages 3 and 4; the returned list always holds exactly one string.
        if (fromWhere.equals("intent.extra.select.product")) {
            explains.add(context.getString(R.string.distribution_message5) + " , " + context.getString(R.string.distribution_message6));
        } else if (fromWhere.equals("intent.extra.my.star.shop")) {
            explains.add(context.getString(R.string.distribution_message5) + " , " + context.getString(R.string.distribution_message6));
        } else {
            explains.add(context.getString(R.string.distribution_message3) + " , " + context.getString(R.string.distribution_message4));
        }
        return explains;
    }

    public void createView(boolean cancelabel, boolean canceledOnTouchOutside, List<String> explains) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog content is fixed at 700 pixels wide and wraps its height.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(700, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_distribution_hint, null);

        dialog = builder.create();

        dialog.setCancelable(cancelabel);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        intiView(view, explains);

        // The content view is set after show because an AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        if (!dialog.isShowing())
            dialog.show();

        dialog.setContentView(view, params);
    }

    private void intiView(View view, List<String> explains) {
        hintTitle = (TextView) view.findViewById(R.id.hint_title);
        explainArea = (LinearLayout) view.findViewById(R.id.hint_area);
        hintSure = (ImageView) view.findViewById(R.id.hint_sure);
        hintEntry = (ImageView) view.findViewById(R.id.hint_entry);

        // These same two tags switch the second button to the continue image; every other tag gets
        // the entry image.
        if (fromWhere.equals("intent.extra.select.product") || fromWhere.equals("intent.extra.my.star.shop")) {
            hintEntry.setImageResource(R.drawable.ic_hint_contintue);
        } else {
            hintEntry.setImageResource(R.drawable.ic_hint_entry);
        }

        hintTitle.setText("商品已放入您的星店");
        // With a null or empty list, the explanation area stays empty and only the title and
        // buttons appear.
        if (explains != null && explains.size() > 0) {

            for (int i = 0; i < explains.size(); i++) {
                TextView textView = new TextView(getContext());
                textView.setText(explains.get(i).toString());
                textView.setTextSize(15);
                textView.setTextColor(getResources().getColor(R.color.c555555));

                // Each string becomes a 15sp gray line; the first line gets 25 pixels of top
                // padding and later lines get 30, which spaces the lines further apart than the
                // top margin.
                if (i == 0) {
                    textView.setPadding(20, 25, 0, 20);
                } else {
                    textView.setPadding(20, 30, 0, 20);
                }
                explainArea.addView(textView);
            }
        }

        hintSure.setOnClickListener(listener);
        hintEntry.setOnClickListener(listener);
    }

    View.OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before either callback runs, and with no listener registered
            // a tap only closes the dialog.
            if (dialog != null)
                dialog.dismiss();

            switch (v.getId()) {
                case R.id.hint_sure:
                    if (onDistributHintListener != null)
                        onDistributHintListener.onSure();
                    break;

                case R.id.hint_entry:
                    if (onDistributHintListener != null)
                        onDistributHintListener.onEntry();
                    break;
            }
        }
    };

    public void setOnDistributHintListener(OnDistributHintListener onDistributHintListener) {
        this.onDistributHintListener = onDistributHintListener;
    }
}
