/*
 * Shows each product of a list as a flash-sale row: an image, title, original price and stock,
 * plus an editable sale-price field. Each bind attaches a text watcher to the price field that
 * writes the parsed value straight into that row's ProductInfo, and it keeps the watcher in the
 * field's tag so the next bind can detach it. The adapter holds the caller's list rather than a
 * copy, so after editing, the caller reads seckillPrice and seckillStock from the same objects. A
 * long press reports the row position, which is kept in the row's tag, to an optional listener.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.tools.LogTool;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.RoundedImageView;
import la.meizhi.app.utils.MathUtils;

public class SeckillProductAdapter extends RecyclerView.Adapter<SeckillProductAdapter.HolderView> implements View.OnLongClickListener {

    /**
     * Held by reference; onBindViewHolder and the price watchers change its items in place.
     */
    private List<ProductInfo> mProductInfos;

    private Context context;
    private OnItemLongClickListener mOnItemLongClickListener;

    @Override
    public SeckillProductAdapter.HolderView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The adapter itself is the long-click listener for every row; onLongClick reads the
        // position that onBindViewHolder stores in the row's tag.
        View view = View.inflate(context, R.layout.item_seckill_product, null);
        view.setOnLongClickListener(this);
        return new SeckillProductAdapter.HolderView(view);
    }

    public SeckillProductAdapter(Context context, List<ProductInfo> mProductInfos) {
        this.context = context;
        this.mProductInfos = mProductInfos;
    }

    class HolderView extends RecyclerView.ViewHolder {

        private RoundedImageView mItemSeckillImage;
        private ImageView mItemSeckillClose;
        private TextView mItemSeckillTitle;
        private TextView mItemCostPrice;
        private TextView mItemCostStock;
        private EditText mItemSeckillPrice;
        private EditText mItemSeckillStock;

        public HolderView(View itemView) {
            super(itemView);
            mItemSeckillImage = (RoundedImageView) itemView.findViewById(R.id.item_seckill_image);
            mItemSeckillClose = (ImageView) itemView.findViewById(R.id.item_seckill_close);
            mItemSeckillTitle = (TextView) itemView.findViewById(R.id.item_seckill_title);
            mItemCostPrice = (TextView) itemView.findViewById(R.id.item_cost_price);
            mItemCostStock = (TextView) itemView.findViewById(R.id.item_seckill_cost_stock);
            mItemSeckillPrice = (EditText) itemView.findViewById(R.id.item_seckill_price);
            mItemSeckillStock = (EditText) itemView.findViewById(R.id.item_seckill_stock);
        }
    }

    @Override
    public void onBindViewHolder(SeckillProductAdapter.HolderView holderView, final int position) {
        // This must be set on every bind because rows are recycled; otherwise a long press would
        // report the row's earlier position.
        holderView.itemView.setTag(position);
        final ProductInfo info = mProductInfos.get(position);

        // Uses the first picture, falling back to the first detail image when there are no
        // pictures.
        String detailPic = "";
        if (0 == info.pictures.size()) {
            if (info.detailsImage.size() > 0) {
                detailPic = info.detailsImage.get(0);
            }
        } else {
            detailPic = info.pictures.get(0);
        }

        // The URL suffix asks for a 100 by 100 thumbnail.
        ImageLoader.getInstance().displayImage(detailPic + "?imageView2/1/w/100/h/100",
                holderView.mItemSeckillImage, DisplayImageUtils.getOptionsForBanner());
        holderView.mItemSeckillTitle.setText(info.title);
        // info.price is a String parsed on every bind, so a non-numeric price throws here.
        holderView.mItemCostPrice.setText(context.getResources().getString(R.string.app_cny) + MathUtils.keep(Double.parseDouble(info.price)));
        holderView.mItemCostStock.setText("库存：" + info.stock);

        // Detach the recycled row's watcher before setting text, so the previous item is not changed
        if (holderView.mItemSeckillPrice.getTag() instanceof TextWatcher) {
            holderView.mItemSeckillPrice.removeTextChangedListener((TextWatcher) holderView.mItemSeckillPrice.getTag());
        }

        // A sale price of 0 means not set, so the field is left blank.
        if (info.seckillPrice == 0) {
            holderView.mItemSeckillPrice.setText("");
        } else {
            holderView.mItemSeckillPrice.setText(MathUtils.keep(info.seckillPrice));
        }

        if (holderView instanceof SeckillProductAdapter.HolderView) {

            if (info.seckillPrice != 0) {
                holderView.mItemSeckillPrice.setText(MathUtils.keep(info.seckillPrice));
            }

            // A new watcher is made on each bind and captures this position's info, so edits go
            // only to the product now shown in the row.
            final TextWatcher priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 正常的输入值
                    if (!TextUtils.isEmpty(s.toString())) {
                        String price = s.toString();
                        try {
                            // A price above the original is stored as 0 (not filled in), so saving
                            // refuses it instead of keeping an earlier value.
                            double seckillPrice = Double.parseDouble(price);
                            // Example: with price "100", typing "80" stores 80 and typing "120"
                            // stores 0.
                            info.seckillPrice = Double.parseDouble(info.price) >= seckillPrice ? seckillPrice : 0;
                        } catch (NumberFormatException e) {
                            // Input that cannot be parsed, such as a lone ".", also counts as not
                            // set.
                            info.seckillPrice = 0;
                        }
                    } else {
                        info.seckillPrice = 0;
                    }
                }
            };
            holderView.mItemSeckillPrice.addTextChangedListener(priceWatcher);
            holderView.mItemSeckillPrice.setTag(priceWatcher);
            // Setting a new listener replaces the one from the row's earlier bind, so only the
            // current product is checked. The check only shows a warning and leaves the stored
            // value unchanged.
            holderView.mItemSeckillPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    LogTool.logK("hasFocus:" + hasFocus);
                    if (!hasFocus) {
                        double curPrice = info.seckillPrice;
                        // 异常数据提醒一下
                        if (curPrice <= 0 || curPrice > Double.parseDouble(info.price)) {
                            Toast.makeText(context, "秒杀价格必须大于零且小于原价", Toast.LENGTH_SHORT).show();
                        } else {
                            LogTool.logK("数据正常");
                        }
                    }
                }
            });
        }
        // The sale stock is reset to the full stock on every bind; nothing in this adapter sets it
        // to any other value.
        info.seckillStock = info.stock;
    }

    @Override
    public int getItemCount() {
        return mProductInfos.size();
    }

    @Override
    public boolean onLongClick(View v) {
        // The position comes from the tag set in onBindViewHolder. Returning false reports the
        // long click as not consumed.
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
        }
        return false;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * The listener receives the row view and its bound position.
     */
    interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }


}
