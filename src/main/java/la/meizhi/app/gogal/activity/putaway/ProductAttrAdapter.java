/*
 * Binds each specification row to a RecyclerView item with a delete icon and four edit fields. It
 * shares its list with ProductAttrActivity. A TextWatcher on each field writes the typed value
 * straight back into that row's attribute object, so no separate save step is needed. Each watcher
 * is kept in its field's view tag. When a holder is rebound to another row, the old watcher is
 * removed before setText. Without that, the old watcher would write this row's text into the
 * previous row's object, and watchers would pile up on recycled views.
 */
package la.meizhi.app.gogal.activity.putaway;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.product.GogalProductAttr;
import la.meizhi.app.utils.MathUtils;

public class ProductAttrAdapter extends  RecyclerView.Adapter<ProductAttrAdapter.HolderView>{

    private Context context;
    private OnAttrItemListener mAttrItemListener;
    /**
     * Same list object as the activity's rows, so appends and edits made here are visible there.
     */
    private List<GogalProductAttr> mAttrs;

    public ProductAttrAdapter(Context context, OnAttrItemListener attrItemListener, List<GogalProductAttr> attrs) {
        this.context = context;
        mAttrItemListener = attrItemListener;
        mAttrs = attrs;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.widget_specs_attr, null);
        return new HolderView(view);
    }

    @Override
    public int getItemCount() {
        return mAttrs.size();
    }

    @Override
    public void onBindViewHolder(HolderView holderView, final int position) {
        final GogalProductAttr attr = mAttrs.get(position);
        // The first row never gets a delete icon, so it cannot be deleted from this adapter.
        if (position == 0) {
            holderView.mItemDelect.setVisibility(View.GONE);
        } else {
            holderView.mItemDelect.setVisibility(View.VISIBLE);
            holderView.mItemDelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAttrItemListener != null) {
                        // Reports the position captured when this row was bound; the activity uses
                        // it as an index into its list.
                        mAttrItemListener.onItemDelte(position);
                    }
                }
            });
        }
        if (holderView instanceof HolderView) {
            // Detaches the watcher from the row this holder showed before, so the setText below
            // does not write into that row.
            if (holderView.mItemSpecsEdit.getTag() instanceof TextWatcher) {
                holderView.mItemSpecsEdit.removeTextChangedListener(
                        (TextWatcher) holderView.mItemSpecsEdit.getTag());
            }
            holderView.mItemSpecsEdit.setText(attr.attrName);

            TextWatcher watcherSpecs = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text stores an empty string rather than null in attrName.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String specs = s.toString();
                        attr.attrName = specs;
                    } else {
                        attr.attrName = "";
                    }
                }
            };

            holderView.mItemSpecsEdit.addTextChangedListener(watcherSpecs);
            holderView.mItemSpecsEdit.setTag(watcherSpecs);

            //售价
            if (holderView.mItemAttrSellingPrice.getTag() instanceof TextWatcher) {
                holderView.mItemAttrSellingPrice.removeTextChangedListener(
                        (TextWatcher) holderView.mItemAttrSellingPrice.getTag());
            }
            // A value of 0 shows as a blank field, so a new row shows empty fields instead of "0".
            if (attr.price!=0) {
                holderView.mItemAttrSellingPrice.setText(MathUtils.keep(attr.price));
            } else {
                holderView.mItemAttrSellingPrice.setText("");
            }


            TextWatcher watcherSellingPrice = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text or text that does not parse as a double, such as ".", stores 0,
                    // which the activity's save check then rejects.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String price = s.toString();
                        try {
                            attr.price = Double.parseDouble(price);
                        } catch (NumberFormatException e) {
                            attr.price = 0;
                        }
                    } else {
                        attr.price = 0;
                    }
                }
            };

            holderView.mItemAttrSellingPrice.addTextChangedListener(watcherSellingPrice);
            holderView.mItemAttrSellingPrice.setTag(watcherSellingPrice);

            //市场价
            if (holderView.mItemAttrMarketPrice.getTag() instanceof TextWatcher) {
                holderView.mItemAttrMarketPrice.removeTextChangedListener(
                        (TextWatcher) holderView.mItemAttrMarketPrice.getTag());
            }
            // Same rule as the selling price: 0 shows as a blank field.
            if (attr.marketPrice!=0) {
                holderView.mItemAttrMarketPrice.setText(MathUtils.keep(attr.marketPrice));
            } else {
                holderView.mItemAttrMarketPrice.setText("");
            }


            TextWatcher watcherMarketPrice = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty or unparseable text, for example "1..2", stores 0 in marketPrice.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String marketPrice = s.toString();
                        try {
                            attr.marketPrice = Double.parseDouble(marketPrice);
                        } catch (NumberFormatException e) {
                            attr.marketPrice = 0;
                        }
                    } else {
                        attr.marketPrice = 0;
                    }
                }
            };

            holderView.mItemAttrMarketPrice.addTextChangedListener(watcherMarketPrice);
            holderView.mItemAttrMarketPrice.setTag(watcherMarketPrice);

            //库存
            if (holderView.mItemAttrProductStock.getTag() instanceof TextWatcher) {
                holderView.mItemAttrProductStock.removeTextChangedListener(
                        (TextWatcher) holderView.mItemAttrProductStock.getTag());
            }
            // Stock 0 is shown as a blank field; other values are shown as plain integers.
            if (attr.stock != 0) {
                holderView.mItemAttrProductStock.setText(String.valueOf(attr.stock));
            } else {
                holderView.mItemAttrProductStock.setText("");
            }

            TextWatcher watcherStock = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text stores 0; any other text is parsed as a long.
                    if (!TextUtils.isEmpty(s.toString())) {
                        String stock = s.toString();
                        attr.stock = Long.parseLong(stock);
                    } else {
                        attr.stock = 0;
                    }
                }
            };

            holderView.mItemAttrProductStock.addTextChangedListener(watcherStock);
            // The tag keeps this watcher so the next bind of this holder can remove it.
            holderView.mItemAttrProductStock.setTag(watcherStock);
        }
    }

    /**
     * An empty list is ignored and the current rows stay; otherwise the adapter switches to the
     * given list and redraws every row.
     */
    public void updata(List<GogalProductAttr> attrs){
        if(!attrs.isEmpty()) {
            mAttrs = attrs;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list, which the caller also holds, and redraws every row.
     */
    public void updata(GogalProductAttr attr){
            mAttrs.add(attr);
            notifyDataSetChanged();
    }

    /**
     * Looks up the delete icon and the four edit fields once per inflated row, so binding does no
     * view searches.
     */
    class HolderView extends RecyclerView.ViewHolder {

        ImageView mItemDelect;

        EditText mItemSpecsEdit;

        EditText mItemAttrSellingPrice;

        EditText mItemAttrMarketPrice;

        EditText mItemAttrProductStock;


        public HolderView(View itemView) {
            super(itemView);

            mItemDelect = (ImageView) itemView.findViewById(R.id.item_delect);
            mItemSpecsEdit = (EditText) itemView.findViewById(R.id.item_specs_edit);
            mItemAttrSellingPrice = (EditText) itemView.findViewById(R.id.item_attr_selling_price);
            mItemAttrMarketPrice = (EditText) itemView.findViewById(R.id.item_attr_market_price);
            mItemAttrProductStock = (EditText) itemView.findViewById(R.id.item_attr_product_stock);
        }
    }

    /**
     * Called with the adapter position of the row whose delete icon was tapped; only positions
     * from 1 up are reported.
     */
    interface OnAttrItemListener {
        void onItemDelte(int position);

    }
}
