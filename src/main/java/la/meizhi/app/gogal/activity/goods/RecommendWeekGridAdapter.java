/*
 * Backs a grid of weekly recommended products, showing at most six cells. Each cell shows the
 * seller's avatar and VIP badge, a play marker, the product cover and the price, plus profit and
 * agent count for logged-in sellers. The constructor or setData copies the items into the
 * adapter's own list. getView binds each cell through a ViewHolder cached in the view's tag.
 * Subclasses can swap the cell layout through getItemLayout, as long as it keeps the same view
 * ids.
 */
package la.meizhi.app.gogal.activity.goods;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ValidateHelper;

public class RecommendWeekGridAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * The adapter's own copy of the caller's items, replaced wholesale by the constructor and by
	 * setData.
	 */
	protected List<ProductInfo> mItems = new ArrayList<ProductInfo>();
	
	private BaseActivity mActivity;

	public RecommendWeekGridAdapter(Activity activity, List<ProductInfo> items) {
		mActivity = (BaseActivity)activity;
		if (items != null) {
			mItems.clear();
			mItems.addAll(items);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getCount() {
		// The count is the item count capped at six, e.g. 8 items give 6 cells and 4 give 4.
		return mItems != null && mItems.size() <= 6 ? mItems.size() : 6;
	}

	@Override
	public ProductInfo getItem(int position) { 
		// Returns null for an empty list, which getView treats as nothing to bind.
		return ValidateHelper.isNotEmptyCollection(mItems) ? mItems.get(position) : null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, getItemLayout(), null);
			holder.iv_user = (CircleImageView)convertView.findViewById(R.id.recommend_week_user);
			holder.vip = (ImageView)convertView.findViewById(R.id.recommend_week_vip);
			holder.play = (ImageView)convertView.findViewById(R.id.recommend_week_play);
			holder.iv_product = (ImageView)convertView.findViewById(R.id.recommend_week_product);
			holder.price = (TextView)convertView.findViewById(R.id.recommend_week_price);
			holder.profits = (TextView)convertView.findViewById(R.id.recommend_week_profits);
			holder.sales = (TextView)convertView.findViewById(R.id.recommend_week_sales);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final ProductInfo info = getItem(position);
		if (info != null) {
			
			// sellerInfo is read without a check, so it must be non-null for every item; the
			// avatar is loaded only when headPic is non-empty.
			String pic = info.sellerInfo.headPic;
			if(pic != null && pic.length() > 0) {
				ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/200/h/200", holder.iv_user, DisplayImageUtils.getOptionsForHead());
			}
			if(info.sellerInfo.vip == 1) {
				holder.vip.setVisibility(View.VISIBLE);
				// vipFrom values 0 to 4 pick the personal, reder, merchant, enterprise or official
				// badge.
				if (info.sellerInfo.vipFrom == 0) {
					holder.vip.setImageResource(R.drawable.ic_vip_personal);
				} else if (info.sellerInfo.vipFrom == 1) {
					holder.vip.setImageResource(R.drawable.ic_vip_reder);
				} else if(info.sellerInfo.vipFrom == 2) {
					holder.vip.setImageResource(R.drawable.ic_vip_merchant);
				} else if(info.sellerInfo.vipFrom == 3) {
					holder.vip.setImageResource(R.drawable.ic_vip_enterprise);
				} else if(info.sellerInfo.vipFrom == 4) {
					holder.vip.setImageResource(R.drawable.ic_vip_official);
				}
			} else {
				holder.vip.setVisibility(View.GONE);
			}
			// The play marker shows only when existProgram is 1.
			if(info.existProgram == 1) {
				holder.play.setVisibility(View.VISIBLE);
			} else {
				holder.play.setVisibility(View.GONE);
			}
			
			if (ValidateHelper.isNotEmptyCollection(info.pictures)) {
				String productCover = info.pictures.get(0);
				ImageLoader.getInstance().displayImage(productCover + "?imageView2/1/w/300/h/300", holder.iv_product, DisplayImageUtils.getOptionForProductBgSmall());
			} else {
				ImageLoader.getInstance().displayImage(null, holder.iv_product, DisplayImageUtils.getOptionForProductBgSmall());
			}
			
			holder.price.setText(mActivity.getString(R.string.recommend_product_price, info.getDisplayPrice()));
			
			// Profit and agent count show only for a logged-in ROLE_SALER user and a product with
			// isAllowAgent == 1; every other branch hides both, so recycled cells drop them.
			if(mActivity.isLogin()) {
				if(AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER) {
					if (info.isAllowAgent == 1) {
						holder.profits.setVisibility(View.VISIBLE);
						holder.sales.setVisibility(View.VISIBLE);
						
						// Both price strings must be numeric or Double.valueOf throws; e.g.
						// marketPrice "100" and price "80" give a profit of 20.0, which
						// MathUtils.keep then formats.
						double price = Double.valueOf(info.price);
		        		double markPrice = Double.valueOf(info.marketPrice);
		        		double profits = markPrice - price;
		        		holder.profits.setText(mActivity.getString(R.string.recommend_product_profits, "¥" + MathUtils.keep(profits)));
		        		
		        		holder.sales.setText(mActivity.getString(R.string.recommend_product_sale, info.byAgentProdNum));
			        } else {
			        	holder.profits.setVisibility(View.GONE);
			        	holder.sales.setVisibility(View.GONE);
			        }
				} else {
					holder.profits.setVisibility(View.GONE);
			        holder.sales.setVisibility(View.GONE);
				}
				
			} else {
				holder.profits.setVisibility(View.GONE);
		        holder.sales.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder {
		CircleImageView iv_user;
		ImageView vip;
		ImageView play;
    	ImageView iv_product;
    	TextView price;
    	TextView profits;
    	TextView sales;
    }
	
	/**
	 * Override point for subclasses; the returned layout must contain every view id getView looks
	 * up.
	 */
	protected int getItemLayout() {
		return R.layout.item_recommend_week_gridview;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * A null list is ignored and the current items stay; otherwise the items are replaced and the
	 * grid is told to redraw.
	 */
	public void setData(List<ProductInfo> list) {
		if (list != null) {
			mItems.clear();
			mItems.addAll(list);
			notifyDataSetChanged();
		}
	}
}
