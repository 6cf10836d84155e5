/*
 * Binds each flash-sale activity from the paging list to a row showing its banner, title, start
 * and end dates, and product count. Rows are reused through a holder kept in the view's tag.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserProductActivityInfo;
import la.meizhi.app.ui.widget.RoundedImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;

public class SeckillHomeAdapter extends PagingBaseAdapter<UserProductActivityInfo> {

	private Context mContext;

	public SeckillHomeAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the positions themselves, so they do not follow an item when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		// Inflates the row and looks up the four views only for a new row; recycled rows take the
		// holder from their tag.
		if (null == convertView) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_seckill_home, null, false);
			holderView.mItemSeckillHomeImage = (RoundedImageView) convertView.findViewById(R.id.item_seckill_home_image);
			holderView.mItemSeckillTheme = (TextView) convertView.findViewById(R.id.item_seckill_theme);
			holderView.mItemSeckillTime = (TextView) convertView.findViewById(R.id.item_seckill_time);
			holderView.mItemSeckillStock = (TextView) convertView.findViewById(R.id.item_seckill_stock);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		UserProductActivityInfo info = getItem(position);
		// 加载主图
		if (info.banner != null) {
			ImageLoader.getInstance().displayImage(info.banner + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT,
					holderView.mItemSeckillHomeImage, DisplayImageUtils.getOptionsForBanner());
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.seckill_home_default,
					holderView.mItemSeckillHomeImage);
		}

		// 活动主题
		holderView.mItemSeckillTheme.setText("秒杀主题：" + info.title);

		// 秒杀时间
		String timeLine = "秒杀时间：" + DateUtils.getMMDDTime(info.startDate) + "-" + DateUtils.getMMDDTime(info.endDate);
		holderView.mItemSeckillTime.setText(timeLine);

		// 商品数量
		holderView.mItemSeckillStock.setText("商品数量：" + String.valueOf(info.productCount));

		return convertView;
	}

	/**
	 * Caches a row's views so getView skips findViewById on reuse.
	 */
	class HolderView {
		RoundedImageView mItemSeckillHomeImage;
		TextView mItemSeckillTheme;
		TextView mItemSeckillTime;
		TextView mItemSeckillStock;
	}

}
