/*
 * A popup form that collects a selling price, a market price and a stock count as text and passes
 * all three to a listener. showWindow stores the activity and listener. setContentView then
 * inflates the layout and shows a full-screen PopupFloatWindow centred on screen, and
 * initFloatWindow finds the views and wires the click handlers. Save checks that none of the three
 * fields is empty, closes the window and calls the listener; cancel or a tap on the background
 * only closes it. The activity must be a BaseActivity, because the empty-field check casts it to
 * show a toast.
 */
package la.meizhi.app.gogal.activity.putaway;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PopupFloatWindow;

public class ProductUnifyAttrWindow implements View.OnClickListener {
    private Activity mActivity;
    private OnUnifyAttrListener unifyAttrListener;

    private PopupFloatWindow window;

    private RelativeLayout mBaseLayout;
    private LinearLayout mPutawayAttrLayout;
    private EditText mPutawaySellingPrice;
    private EditText mPutawayMarketPrice;
    private EditText mPutawayProductStock;
    private TextView mUnifyAttrSave;
    private TextView mUnifyAttrCancel;

    /**
     * Each call inflates a new view and builds a new window, replacing the previous window
     * reference, so this method is the only entry point for showing the form.
     */
    public void showWindow(Activity activity, OnUnifyAttrListener onUnifyAttrListener) {
        mActivity = activity;
        unifyAttrListener = onUnifyAttrListener;
        setContentView();
    }

    private void setContentView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The view is inflated without a parent, so the match-parent layout params are set on it
        // explicitly instead of coming from a root.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_product_price, null, false);
        view.setLayoutParams(lp);

        window = new PopupFloatWindow(mActivity);
        window.setAnimationStyle(R.style.upspring_anim);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAtLocation(Gravity.CENTER, 0, 0);

        // This must run after window is assigned, because the click handlers it installs call
        // window.dismiss().
        initFloatWindow(view);
    }

    private void initFloatWindow(View view) {
        mBaseLayout = (RelativeLayout) view.findViewById(R.id.product_price_layout);
        mPutawayAttrLayout = (LinearLayout) view.findViewById(R.id.putaway_attr_layout);
        mPutawaySellingPrice = (EditText) view.findViewById(R.id.putaway_selling_price);
        mPutawayMarketPrice = (EditText) view.findViewById(R.id.putaway_market_price);
        mPutawayProductStock = (EditText) view.findViewById(R.id.putaway_product_stock);

        mUnifyAttrSave = (TextView) view.findViewById(R.id.unify_attr_save);
        mUnifyAttrCancel = (TextView) view.findViewById(R.id.unify_attr_cancel);

        // Tapping the dimmed background closes the window
        mBaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        mUnifyAttrSave.setOnClickListener(this);
        mUnifyAttrCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any view other than save or cancel fall through with no action.
        switch(v.getId()){
            case R.id.unify_attr_save:
                getAttrs();
                break;
            case R.id.unify_attr_cancel:
                window.dismiss();
                break;
        }
    }

    /**
     * The three fields are read as raw strings and never parsed here, so input such as "12.5",
     * "20" and "100" reaches the listener unchanged. If any field is empty, a toast is shown and
     * the window stays open for correction.
     */
    private void getAttrs(){
        String sellingPrice = mPutawaySellingPrice.getText().toString();
        String marketPrice = mPutawayMarketPrice.getText().toString();
        String productStock = mPutawayProductStock.getText().toString();

        if(TextUtils.isEmpty(sellingPrice)||TextUtils.isEmpty(marketPrice)|| TextUtils.isEmpty(productStock)){
            ((BaseActivity)mActivity).getToastTip().showToast("请输入完成参数");
            return;
        }
        // The window is dismissed before the callback, so the listener runs with the popup already
        // closed.
        window.dismiss();
        if(unifyAttrListener!=null)
            unifyAttrListener.onUnifyAttr(sellingPrice,marketPrice,productStock);
    }

    /**
     * The interface is package-private, so only classes in this package can implement it and be
     * passed to showWindow.
     */
    interface OnUnifyAttrListener {
        void onUnifyAttr(String sellingPirce, String marketPrice, String stock);
    }
}
