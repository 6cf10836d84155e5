/*
 * Shows a modal dialog that lists numbered explanation lines and reports back when its confirm
 * image is tapped. createView builds the AlertDialog, fills the inflated layout through intiView,
 * shows it and then installs that layout. The click listener dismisses the dialog and calls the
 * registered OnExplainListener with true. getExplain reads three string resources through a static
 * context that is set only in the constructor, so an instance must be built first.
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

public class DistributExplainView extends View {
    /**
     * Static and shared by all instances, so each constructor overwrites it with the application
     * context.
     */
    private static Context context;
    private AlertDialog dialog;
    private LinearLayout explainArea;
    private ImageView explainSure;
    private List<String> explains;
    private OnExplainListener onExplainListener;


    public DistributExplainView(Context c) {
        super(c);
        context=c.getApplicationContext();
    }

    public static List<String> getExplain(){
        List<String> explains = new ArrayList<String>();
        explains.add(context.getString(R.string.explain_message1));
        explains.add(context.getString(R.string.explain_message2));
        explains.add(context.getString(R.string.explain_message3));
        return explains;
    }

    public void createView(boolean Cancelable, boolean cancelOutside, List<String> explainList){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The width of 700 is in raw pixels, not dp.
        LinearLayout.LayoutParams mPram = new LinearLayout.LayoutParams(700, LinearLayout.LayoutParams.WRAP_CONTENT);//在这里设置布局的大小。
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_distribut_explain, null);
        dialog = builder.create();
        dialog.setCancelable(Cancelable);//这个是用来控制是否点back让其消失
        dialog.setCanceledOnTouchOutside(cancelOutside);//设置点击DIALOG之外的地方是否让其消失
        intiView(view, explainList);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown and would replace an earlier view.
        dialog.setContentView(view, mPram);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(dialog != null){
                dialog.dismiss();
            }
            if(onExplainListener != null){
                onExplainListener.onExplain(true);
            }
        }
    };

    private void intiView(View view, List<String> explainList) {
        explainArea = (LinearLayout) view.findViewById(R.id.explain_area);
        explainSure = (ImageView) view.findViewById(R.id.explain_sure);
        if(explainList != null && explainList.size() > 0){
            for (int i =0;i<explainList.size();i++){
                TextView t = new TextView(getContext());
                // i+1 is added before any string joins, so i=0 gives "1", then the separator
                // resource, then the first text.
                t.setText(i+1+ getContext().getString(R.string.explain_comma) +explainList.get(i).toString());
                t.setTextSize(14);
                t.setTextColor(getResources().getColor(R.color.c555555));
                // The first line gets a top padding of 25 and later lines get 30.
                if(i ==0){
                    t.setPadding(20,25,0,20);
                }else{
                    t.setPadding(20,30,0,20);
                }
                explainArea.addView(t);
            }
        }
        explainSure.setOnClickListener(listener);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5+0.5, which becomes
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This inverts dip2px with the same rounding: 5 px at density 1.5 gives 3.33+0.5, which
        // becomes 3.
        return (int) (pxValue / scale + 0.5f);
    }

    public void setOnExplainListener(OnExplainListener onExplainListener) {
        this.onExplainListener = onExplainListener;
    }
}
