/*
 * Binds each ProductInfo in the paging list to a recycled row, keeping the row's child views in a
 * Holder stored as the view's tag. Each row shows the first picture, the title, the current price,
 * a struck-through market price, sold count and stock, and a share badge that reflects whether the
 * product is already distributed. Title highlighting applies only after setType has been given
 * type 2, and it uses the code passed with it. Taps on the image or content area go to onDisItem
 * of the registered listener, taps on the badge go to onDistribution, and both pass the item and
 * its position.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.RoundedImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.StringUtils;

public class DistributionAdapter extends PagingBaseAdapter<ProductInfo> {
    private OnDisItemClickListener onDisItemClickListener;
    /**
     * Text to color inside titles when type is 2; it is set together with type through setType.
     */
    private String code;
    private Context context;
    private int type;
    private int temp;

    public DistributionAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than product identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row reuses the
        // Holder saved in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_list, null);

            holder.image = (RoundedImageView) convertView.findViewById(R.id.dis_item_iamge);
            holder.title = (TextView) convertView.findViewById(R.id.dis_item_title);
            holder.current = (TextView) convertView.findViewById(R.id.dis_item_current);
            holder.original = (TextView) convertView.findViewById(R.id.dis_item_original);
            holder.sold = (TextView) convertView.findViewById(R.id.dis_item_sold);
            holder.store = (TextView) convertView.findViewById(R.id.dis_item_store);
            holder.distribut = (TextView) convertView.findViewById(R.id.dis_item_distribut);
            holder.content = (LinearLayout) convertView.findViewById(R.id.dis_item_content);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ProductInfo info = getItem(position);
        temp = position;

        //图片设置
        if (info.pictures.size() > 0 && !StringUtils.isNull(info.pictures.get(0).trim())) {
            String urlPic = info.pictures.get(0).trim();
            // The query suffix asks the image host for a 300 by 300 version instead of the
            // full-size picture.
            urlPic = urlPic + "?imageView2/1/w/300/h/300";
            ImageLoader.getInstance().displayImage(urlPic, holder.image, DisplayImageUtils.getOptionForProductBg());
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837895", holder.image, DisplayImageUtils.getOptionForProductBg());
        }

        //标签设置
        if (type == 2) {
            // Only the first occurrence is colored; for title "red dress red" and code "red",
            // indexOf gives 0 and the span covers characters 0 to 3.
            int index = info.title.indexOf(code);
            SpannableString builder = new SpannableString(info.title);
            if (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.light_red)), index, index + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.title.setText(builder);
        } else {
            // Concatenating with "" turns a null title into the text "null" instead of throwing.
            holder.title.setText("" + info.title);
        }

        //价格设置
        if ("0.00".equals(info.marketPrice.trim())) {
            holder.original.setVisibility(View.GONE);
        } else {
            holder.original.setVisibility(View.VISIBLE);
            holder.original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.original.setText("￥ " + info.marketPrice);
        }
        holder.current.setText("￥ " + info.price);

        //已售&库存
        holder.sold.setText("已售：" + info.temSales + "/");
        holder.store.setText("库存：" + info.stock);

        //是否分享
        if (info.agentPid > 0 || info.isAgent == 1) {
            holder.distribut.setBackgroundResource(R.drawable.ic_distri_ed);
        } else {
            holder.distribut.setBackgroundResource(R.drawable.ic_distri);
        }


        // Listeners are set again on every bind, so a recycled row reports the position it
        // currently shows, and getItem is read at click time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDisItemClickListener != null)
                    onDisItemClickListener.onDisItem(getItem(position), position);
            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDisItemClickListener != null)
                    onDisItemClickListener.onDisItem(getItem(position), position);
            }
        });

        holder.distribut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDisItemClickListener != null)
                    onDisItemClickListener.onDistribution(getItem(position), position);
            }
        });

        return convertView;
    }

    public void setType(int type, String code) {
        this.type = type;
        this.code = code;
    }

    class Holder {
        RoundedImageView image;
        TextView title;
        TextView current;
        TextView original;
        TextView sold;
        TextView store;
        TextView distribut;
        LinearLayout content;
    }

    public void setOnDisItemClickListener(OnDisItemClickListener onDisItemClickListener) {
        this.onDisItemClickListener = onDisItemClickListener;
    }
}
