/*
 * A self-inflating row for one product spec, with a spec-name field, selling price, market price
 * and stock fields, and a delete icon. The constructor inflates the layout, finds the views and
 * hides the delete icon on row 1. getAttrs copies the field text into cached strings. Only when
 * all four are non-empty does it parse them into the GogalProductAttr supplied by the caller;
 * otherwise it shows a toast naming the row. The setters push values into both the cache and the
 * fields, so a caller can fill every row with shared values. The context must be a BaseActivity
 * for those toasts.
 */
package la.meizhi.app.gogal.activity.putaway;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.ui.BaseActivity;

public class SpecsAttrWidget extends FrameLayout implements View.OnClickListener {
    private Context context;

    private TextView mItemSpecsTitle;
    private ImageView mItemDelect;
    private EditText mItemSpecsEdit;
    private EditText mItemAttrSellingPrice;
    private EditText mItemAttrMarketPrice;
    private EditText mItemAttrProductStock;

    /**
     * This object is shared with the caller through the constructor; getAttrs writes the parsed
     * values into it instead of returning them.
     */
    private GogalProductAttr mProductAttr;
    /**
     * The cached texts start empty, so the getters return "" until getAttrs or a setter runs.
     */
    private String specs = "";
    private String sellingPrice = "";
    private String marketPrice = "";
    private String stock = "";

    /**
     * A 1-based row number that is used in the toast messages and to hide the delete icon on the
     * first row.
     */
    private int position;

    public SpecsAttrWidget(@NonNull Context context, GogalProductAttr productAttr, int position) {
        super(context);

        this.context = context;
        mProductAttr = productAttr;
        this.position = position;

        setContentView();
    }

    private void setContentView() {
        // Inflating with this as the root attaches the layout directly to the widget, so the
        // returned view is the widget itself.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_specs_attr, this);
        initView(view);
        bindData();
    }

    private void initView(View view) {
        mItemSpecsTitle = (TextView)view.findViewById(R.id.item_specs_title);
        mItemDelect = (ImageView) view.findViewById(R.id.item_delect);
        mItemSpecsEdit = (EditText) view.findViewById(R.id.item_specs_edit);
        mItemAttrSellingPrice = (EditText) view.findViewById(R.id.item_attr_selling_price);
        mItemAttrMarketPrice = (EditText) view.findViewById(R.id.item_attr_market_price);
        mItemAttrProductStock = (EditText) view.findViewById(R.id.item_attr_product_stock);

        mItemDelect.setOnClickListener(this);
    }

    // The first spec entry cannot be deleted
    private void bindData(){
        if(position==1)
            mItemDelect.setVisibility(GONE);
        else
            mItemDelect.setVisibility(VISIBLE);
    }


    @Override
    public void onClick(View v) {
    }

    private void checkAttrs(){
    }


    /**
     * The fields are checked in the order spec, selling price, market price, stock, and only the
     * first empty one is reported. For example, row 2 with a blank market price gets a message
     * containing 2, and the attr object is left unchanged. Only an exactly empty string counts as
     * missing.
     */
    public void getAttrs() {
        specs = mItemSpecsEdit.getText().toString();
        sellingPrice = mItemAttrSellingPrice.getText().toString();
        marketPrice = mItemAttrMarketPrice.getText().toString();
        stock = mItemAttrProductStock.getText().toString();

        if("".equals(specs)){
            ((BaseActivity)context).getToastTip().showToast("请输入第"+position+"条规格");
        }else if("".equals(sellingPrice)){
            ((BaseActivity)context).getToastTip().showToast("请输入第"+position+"条售价");
        }else if("".equals(marketPrice)){
            ((BaseActivity)context).getToastTip().showToast("请输入第"+position+"条市场价");
        }else if("".equals(stock)){
            ((BaseActivity)context).getToastTip().showToast("请输入第"+position+"条库存");
        }else{
            // With all four fields filled, the prices are parsed as doubles and the stock as a
            // long; for example, "9.9" becomes 9.9 and "50" becomes 50L.
            mProductAttr.attrName = specs;
            mProductAttr.price = Double.parseDouble(sellingPrice);
            mProductAttr.marketPrice = Double.parseDouble(marketPrice);
            mProductAttr.stock = Long.parseLong(stock);
        }

    }

    /**
     * Updates the cached value and the visible field together, so the matching getter returns the
     * new value at once without calling getAttrs.
     */
    public void setSellingPrice(String price){
        sellingPrice = price;
        mItemAttrSellingPrice.setText(price);
    }

    public void setMarketPrice(String price){
        marketPrice = price;
        mItemAttrMarketPrice.setText(price);
    }

    public void setStock(String price){
        stock = price;
        mItemAttrProductStock.setText(price);
    }

    /**
     * These getters return the cached values, which reflect the fields only as of the last
     * getAttrs or setter call, not any typing since then.
     */
    public String getSpecs(){
        return specs;
    }

    public String getSellingPrice(){
        return sellingPrice;
    }
    public String getMarketPrice(){
        return marketPrice;
    }
    public String getStock(){
        return stock;
    }
}
