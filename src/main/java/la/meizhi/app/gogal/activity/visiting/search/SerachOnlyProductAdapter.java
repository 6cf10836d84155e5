/*
 * Binds paged product search results to rows that show a product title and, when a user is
 * attached, that user's name. The title is tinted where the search text first matches. Items sit
 * in the list inherited from PagingBaseAdapter, and upData supplies only the search text. getView
 * leaves rows unbound until that text is non-null. removeAllData replaces the items with one
 * placeholder product whose id of -1 makes getView grey its title.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.ValidateHelper;

public class SerachOnlyProductAdapter extends PagingBaseAdapter<ProductInfo> {

    private Context mContext;
    private String mSearchInfo;

    public SerachOnlyProductAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public ProductInfo getItem(int i) {
        return ValidateHelper.isNotEmptyCollection(mItems) ? mItems.get(i) : null;
    }

    public long getItemId(int i) {
        return mItems.get(i).productId;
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

        // As in the other search lists, the last row's divider disappears only when the list holds
        // fewer than four rows, for example row 2 of 3.
        if (this.getCount() - 1 == i && this.getCount() < 4) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        ProductInfo mProduct = mItems.get(i);
        if (null != mProduct && null != mSearchInfo) {
            // Colour is keyed on the product id, so only negative ids, such as the placeholder's
            // -1, get cb5b5b5.
            if (mProduct.productId < 0) {
                holder.title.setTextColor(mContext.getResources()
                        .getColor(R.color.cb5b5b5));
            } else {
                holder.title.setTextColor(mContext.getResources()
                        .getColor(R.color.c666666));
            }
            // Both branches set visibility, so a recycled row that showed a user name hides it
            // when the next product has no user.
            if (null != mProduct.user) {
                holder.uerName.setText(mProduct.user.userName);
                holder.uerName.setVisibility(View.VISIBLE);
            } else {
                holder.uerName.setVisibility(View.GONE);
            }
            String title = mProduct.title;
            // The match offset is counted within the title. "red shoe" with search "shoe" gives
            // index 4 and tints characters 4 up to 8.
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
     * Only the emptiness of the list is checked. For a non-empty list, the search text is replaced
     * and a redraw is requested, but no rows are added.
     */
    public void upData(List<ProductInfo> mProducts, String mSearchInfo) {
        if (ValidateHelper.isNotEmptyCollection(mProducts)) {
            this.mSearchInfo = mSearchInfo;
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
