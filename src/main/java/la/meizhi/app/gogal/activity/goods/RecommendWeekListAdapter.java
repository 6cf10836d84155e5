/*
 * Binds weekly recommended products into recycled list rows, caching each row's child views in a
 * ViewHolder stored as the view tag. For each row, getView sets the image, hot-sale badge, title
 * and price. It then uses login state, the user's role and the product's agent flags to decide
 * whether the profit, sale count and distribution button appear. Click listeners are attached on
 * every bind so they act on the product now shown, opening the distribution or order confirmation
 * screens.
 */
package la.meizhi.app.gogal.activity.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.order.OrderConfirmActivity;
import la.meizhi.app.gogal.activity.user.distrib.DistributionActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ValidateHelper;

public class RecommendWeekListAdapter extends PagingBaseAdapter<ProductInfo>{
	private BaseActivity context;
	
	public RecommendWeekListAdapter(Context context) {
		super(context);
		// The context must be a BaseActivity, since login checks, the account service and string
		// lookups go through it; any other Context fails this cast.
		this.context = (BaseActivity) context;
	}

	public long getItemId(int position) {
		// The row position doubles as the id; no id is read from the product.
		return position;
	}
	
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the eight lookups happen only for a new row; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.listview_item_recommend_week, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.list_recommend_hot_img);
			holder.temSales = (TextView) convertView.findViewById(R.id.list_recommend_hot_temSales);
			holder.title = (TextView) convertView.findViewById(R.id.list_recommend_hot_title);
			holder.price = (TextView) convertView.findViewById(R.id.list_recommend_hot_price);
			holder.profits = (TextView) convertView.findViewById(R.id.list_recommend_hot_profits);
			holder.salePeopleNum = (TextView) convertView.findViewById(R.id.list_recommend_hot_salePeopleNum);
			holder.bt_buy = (TextView) convertView.findViewById(R.id.list_recommend_hot_buy);
			holder.bt_sale = (TextView) convertView.findViewById(R.id.list_recommend_hot_sale);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ProductInfo info = getItem(position);
		if (info != null) {
			//加载图片
			if(ValidateHelper.isNotEmptyCollection(info.pictures)) {
				String productCover = info.pictures.get(0);
				// Only the first picture is used, with a 300 by 300 size suffix. An empty list
				// clears the recycled row's old image.
				ImageLoader.getInstance().displayImage(productCover+"?imageView2/1/w/300/h/300", holder.cover, DisplayImageUtils.getOptionForProductBgSmall());
			} else {
				ImageLoader.getInstance().displayImage(null, holder.cover, DisplayImageUtils.getOptionForProductBgSmall());
			}
			
			//热卖
			if(info.temSales>=50){
				// The badge shows only from 50 sales up: 50 shows it, 49 hides it.
				holder.temSales.setVisibility(View.VISIBLE);
				holder.temSales.setText(context.getString(R.string.recommend_week_temSales, info.temSales));
			}else{
				holder.temSales.setVisibility(View.GONE);
			}
			//标题
			holder.title.setText(info.title);
			//售价
			holder.price.setText(context.getString(R.string.recommend_product_price, info.getDisplayPrice()));
			
			// Every branch below sets all three distribution views explicitly, because a recycled
			// row may still show them from a product bound earlier.
			if(context.isLogin()){
				//已登录且角色为1时才显示
				if(AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER){
					//是否允许分销
					if(info.isAllowAgent == 1){
						//显示
						holder.profits.setVisibility(View.VISIBLE);
						holder.bt_sale.setVisibility(View.VISIBLE);
						holder.salePeopleNum.setVisibility(View.VISIBLE);
						// Profit is market price minus price, both parsed from strings that must
						// hold numbers. For example, price 59 and market price 99 give 40, shown
						// after a yuan sign through MathUtils.keep.
						double price = Double.valueOf(info.price);
						double markPrice = Double.valueOf(info.marketPrice);
						double profits = markPrice - price;
						//赚钱
						holder.profits.setText(context.getString(R.string.recommend_product_profits, "¥"+MathUtils.keep(profits)));
						//销售次数
						holder.salePeopleNum.setText(context.getString(R.string.recommend_product_sale, info.byAgentProdNum));
						//是否分销
						if(info.agentPid <= 0 && info.isAgent != 1){
							// The button is red and enabled when agentPid is not above zero and
							// isAgent is not 1; otherwise it is gray and disabled.
							holder.bt_sale.setBackgroundResource(R.drawable.bg_recommend_hot_list_red);
							holder.bt_sale.setText(context.getString(R.string.recommend_hot_noSaled));
							holder.bt_sale.setTextColor(context.getResources().getColor(R.color.cff3c6f));
							holder.bt_sale.setEnabled(true);
						}else{
							//已分销，不可点击
							holder.bt_sale.setBackgroundResource(R.drawable.bg_recommend_hot_list_gray);
							holder.bt_sale.setText(context.getString(R.string.recommend_hot_hasSaled));
							holder.bt_sale.setTextColor(context.getResources().getColor(R.color.c898989));
							holder.bt_sale.setEnabled(false);
						}
					}else{
						//不可分销,不显示
						holder.profits.setVisibility(View.GONE);
						holder.bt_sale.setVisibility(View.GONE);
						holder.salePeopleNum.setVisibility(View.GONE);
					}
				}else{
					//不显示
					holder.profits.setVisibility(View.GONE);
					holder.bt_sale.setVisibility(View.GONE);
					holder.salePeopleNum.setVisibility(View.GONE);
				}
			}else{
				//不显示
				holder.profits.setVisibility(View.GONE);
				holder.bt_sale.setVisibility(View.GONE);
				holder.salePeopleNum.setVisibility(View.GONE);
			}
			
			//分销
			holder.bt_sale.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click re-checks the same condition as the button styling, so it only
					// opens DistributionActivity in the case styled red and enabled.
					if(info.agentPid <= 0 && info.isAgent != 1){
						Intent saleIntent = new Intent(context, DistributionActivity.class);
						saleIntent.putExtra("product",info);
						saleIntent.putExtra("intent.extra.from.where", "intent.extra.goods");
						context.startActivity(saleIntent);
					}
				}
			});
			//购买
			if(context.getAccountService().getUserId() == info.ownerId){
				//不显示购买
				holder.bt_buy.setVisibility(View.GONE);			
			}else{
				// Buy is hidden only when the current user id equals the product owner id.
				// Otherwise it is shown again, which a recycled row needs.
				holder.bt_buy.setVisibility(View.VISIBLE);
			}
			
			holder.bt_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The order screen opens only when isLogin, passed
					// LoginActivity.INTENT_EXTRA_FROM_GOODS_BUY, returns true.
					if (context.isLogin(LoginActivity.INTENT_EXTRA_FROM_GOODS_BUY)) {
						Intent intent = new Intent(context,OrderConfirmActivity.class);
						intent.putExtra("intent.extra.product", info);
						intent.putExtra("intent.extra.user", info.sellerInfo);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;	
	}
	
	/**
	 * Holds the eight child views found once per inflated row.
	 */
	class ViewHolder {
		ImageView cover;
		TextView temSales;
		TextView title;
		TextView price;
		TextView profits;
		TextView salePeopleNum;
		TextView bt_buy;
		TextView bt_sale;
	}
}
