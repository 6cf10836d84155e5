/*
 * Binds each product search result to a list row. The first picture loads into the cover through
 * Glide, and the title is shown with the first occurrence of the shared search keyword colored.
 * Price, sales count and seller name fill the other text views, and tapping a row opens the
 * product detail page for that item. Rows are inflated only when the list has no view to recycle;
 * otherwise the ViewHolder stored in the view's tag supplies the child views.
 */
package la.meizhi.app.gogal.activity.search;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class AllResultProductAdapter extends PagingBaseAdapter<ProductInfo> {

    public AllResultProductAdapter(Context context, List<ProductInfo> listItem) {
        super(context, listItem);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated and its children looked up once; a recycled row already carries
        // its ViewHolder in the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_product_item, parent, false);
            mViewHolder.mCover = (ImageView) convertView.findViewById(R.id.img_cover);
            mViewHolder.mPName = (TextView) convertView.findViewById(R.id.tv_product_name);
            mViewHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
            mViewHolder.mSell = (TextView) convertView.findViewById(R.id.tv_sell_num);
            mViewHolder.mUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final ProductInfo info = mItems.get(position);
        // Only the first picture is used, and the default product drawable shows while loading and
        // when loading fails.
        Glide.with(mContext)
                .load(info.pictures.get(0))
                .apply(new RequestOptions()
                        .error(R.drawable.default_product)
                        .placeholder(R.drawable.default_product))
                .into(mViewHolder.mCover);
        String title = info.title;
        // indexOf gives -1 when the keyword is absent, so the plain title is used. Example: title
        // "red dress" with keyword "dress" gives start 4 and a colored span from 4 to 9.
        int start = title.indexOf(SearchContentActivity.keyWord, 0);
        if (start >= 0){
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cff3c6f));
            builder.setSpan(span, start, start + SearchContentActivity.keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mViewHolder.mPName.setText(builder);
        }else{
            mViewHolder.mPName.setText(title);
        }
        mViewHolder.mPrice.setText("¥" + info.price);
        mViewHolder.mSell.setText("销量" + info.temSales);
        mViewHolder.mUserName.setText(info.user.userName);
        // The listener is set again on every bind, so a recycled row opens the product it now
        // shows, captured through the final info.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showProductDetailPage((Activity) mContext, info);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so later binds skip findViewById.
     */
    class ViewHolder {
        public ImageView mCover;
        public TextView mPName;
        public TextView mPrice;
        public TextView mSell;
        public TextView mUserName;

    }

}
