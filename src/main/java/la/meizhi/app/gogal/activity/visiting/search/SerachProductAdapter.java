/*
 * Shows a preview of at most four product search results, each with its title and, when present,
 * its user's name. The title is tinted at the first match of the search text. The adapter owns a
 * private copy of the products, filled by the constructor and replaced by upData only when the
 * given list has entries. upData also sets the search text, and getView binds rows only once that
 * text is non-null. removeAllData swaps everything for one placeholder product with id -1.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.utils.ValidateHelper;

public class SerachProductAdapter extends BaseAdapter {

    private List<ProductInfo> mItems = new ArrayList<ProductInfo>();
    private Context mContext;
    private String mSearchInfo;

    /**
     * The constructor copies the list but sets no search text, so rows stay unbound until upData
     * runs.
     */
    public SerachProductAdapter(Context context, List<ProductInfo> mProducts) {
        this.mContext = context;
        if (ValidateHelper.isNotEmptyCollection(mProducts)) {
            mItems.clear();
            mItems.addAll(mProducts);
        }
    }

    public int getCount() {
        // At most four rows are reported even when more products are held, so getView only sees
        // positions 0 to 3.
        return null != mItems ? (mItems.size() > 4 ? 4 : mItems.size()) : 0;
    }

    public ProductInfo getItem(int i) {
        return null != mItems ? mItems.get(i) : null;
    }

    public long getItemId(int i) {
        // Row ids are product ids, so the placeholder's row id is -1.
        return null != mItems ? getItem(i).productId : 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        PeopleViewHolder holder = null;
        if (null == view) {
            holder = new PeopleViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(getItemLayout(), null);
            holder.uerName = (TextView) view.findViewById(R.id.search_product_username);
            holder.title = (TextView) view.findViewById(R.id.search_product_title);
            holder.view = view.findViewById(R.id.search_product_view);
            view.setTag(holder);

        } else {
            holder = (PeopleViewHolder) view.getTag();
        }

        // Fewer than four rows hide the last divider. Two products hide it on row 1, while five
        // products, shown as four rows, keep it.
        if (this.getCount() - 1 == i && this.getCount() < 4) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        ProductInfo mProduct = getItem(i);
        if (null != mProduct && null != mSearchInfo) {
            if (mProduct.productId < 0) {
                holder.title.setTextColor(mContext.getResources()
                        .getColor(R.color.cb5b5b5));
            } else {
                holder.title.setTextColor(mContext.getResources()
                        .getColor(R.color.c666666));
            }
            // Set in both branches so that a recycled row drops the previous product's user name.
            if (null != mProduct.user) {
                holder.uerName.setText(mProduct.user.userName);
                holder.uerName.setVisibility(View.VISIBLE);
            } else {
                holder.uerName.setVisibility(View.GONE);
            }
            String title = mProduct.title;
            // Title "blue hat" with search "hat" gives index 5 and tints characters 5 up to 8.
            int index = title.indexOf(mSearchInfo, 0);
            if (index >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        mContext.getResources().getColor(
                                R.color.cff3c6f));
                style.setSpan(span, index, index + mSearchInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(style);
            } else {
                holder.title.setText(title);
            }

        }
        return view;
    }

    protected int getItemLayout() {
        return R.layout.search_product_items;
    }

    class PeopleViewHolder {

        TextView uerName;
        TextView title;
        View view;
    }

    /**
     * A null or empty list is ignored, which keeps the current rows and search text.
     */
    public void upData(List<ProductInfo> mProducts, String mSearchInfo) {
        if (ValidateHelper.isNotEmptyCollection(mProducts)) {
            this.mSearchInfo = mSearchInfo;
            mItems.clear();
            mItems.addAll(mProducts);
            this.notifyDataSetChanged();
        }
    }

    public void removeAllData() {
        mItems.clear();
        mSearchInfo = "";
        ProductInfo mProduct = new ProductInfo();
        mProduct.title = "无";
        mProduct.productId = -1;
        mItems.add(mProduct);
        this.notifyDataSetChanged();
    }
}
