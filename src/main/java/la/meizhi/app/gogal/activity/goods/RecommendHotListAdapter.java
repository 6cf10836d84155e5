/*
 * Renders each row of a paged list of hot recommended products: cover image, recommendation count,
 * title, price, a top-three rank badge, and buy and sale buttons. getView fills a cached
 * ViewHolder from the RecommendOfHotPeopleInfo at that position. What it shows depends on login
 * state, the user's role and flags on the product. Because rows are recycled, every optional view
 * is set to visible or gone on each pass. The buy button opens order confirmation and the sale
 * button opens distribution setup, both carrying the product in the intent.
 */
package la.meizhi.app.gogal.activity.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import la.meizhi.app.gogal.entity.RecommendOfHotPeopleInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.MathUtils;
import la.meizhi.app.utils.ValidateHelper;

public class RecommendHotListAdapter extends PagingBaseAdapter<RecommendOfHotPeopleInfo> {
	
	/**
	 * Same object as the constructor's context, cast so isLogin and getAccountService can be
	 * called; the cast throws ClassCastException if the context is not a BaseActivity.
	 */
	private BaseActivity context;
	
	public RecommendHotListAdapter(Context context) {
		super(context);
		this.context = (BaseActivity) context;
	}

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @SuppressLint("ResourceAsColor") 
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

    	ViewHolder holder;

        // A new row inflates the layout and caches its child views in a holder stored as the
        // view's tag; a recycled row reuses that holder instead of looking the views up again.
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = View.inflate(mContext, R.layout.listview_item_recommend_hot, null);
        	holder.cover = (ImageView)convertView.findViewById(R.id.list_recommend_hot_img);
        	holder.salesNum = (TextView)convertView.findViewById(R.id.list_recommend_hot_salesNum);
        	holder.title = (TextView)convertView.findViewById(R.id.list_recommend_hot_title);
        	holder.price = (TextView)convertView.findViewById(R.id.list_recommend_hot_price);
        	holder.profits = (TextView)convertView.findViewById(R.id.list_recommend_hot_profits);
        	holder.salePeopleNum = (TextView)convertView.findViewById(R.id.list_recommend_hot_salePeopleNum);
        	holder.rank = (TextView)convertView.findViewById(R.id.list_recommend_hot_rank);
        	holder.bt_buy = (TextView)convertView.findViewById(R.id.list_recommend_hot_buy);
        	holder.bt_sale = (TextView)convertView.findViewById(R.id.list_recommend_hot_sale);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        final RecommendOfHotPeopleInfo info = getItem(position);
        
        if (info != null && info.getProductInfo() != null) {
        	
        	if (ValidateHelper.isNotEmptyCollection(info.getProductInfo().pictures)) {
        		// Only the first picture is shown, with a fixed size suffix appended to its URL.
        		String productCover = info.getProductInfo().pictures.get(0);
            	ImageLoader.getInstance().displayImage(productCover + "?imageView2/1/w/300/h/300", holder.cover, DisplayImageUtils.getOptionForProductBgSmall());
        	} else {
        		ImageLoader.getInstance().displayImage(null, holder.cover, DisplayImageUtils.getOptionForProductBgSmall());
        	}
        	
        	// Counts above 9999 show the literal "1W" instead of the number, e.g. 12345 becomes
        	// "1W" while 9999 is shown as is.
        	holder.salesNum.setText(context.getString(R.string.recommend_product_recommendNum, 
        			info.getProductInfo().byAgentProdNum > 9999 ? "1W" : info.getProductInfo().byAgentProdNum));
        	holder.title.setText(info.getProductInfo().title);
        	holder.price.setText(context.getString(R.string.recommend_product_price, info.getProductInfo().getDisplayPrice()));

			// Profit, agent count and sale button appear only for a logged-in user whose role is
			// ROLE_SALER, and only when the product has isAllowAgent == 1; every other path hides
			// all three, since a recycled row may still be showing them.
			if (context.isLogin()) {
	        	if(AppImp.getApp().getUS().getRole() == UserInfoService.ROLE_SALER) {
		        	if (info.getProductInfo().isAllowAgent == 1) {
		        		holder.profits.setVisibility(View.VISIBLE);
		        		holder.bt_sale.setVisibility(View.VISIBLE);
		        		holder.salePeopleNum.setVisibility(View.VISIBLE);
		        		
		        		// Profit is marketPrice minus price, both parsed from text, so both must
		        		// hold numeric strings or Double.valueOf throws; e.g. "59.9" and "39.9"
		        		// give roughly 20.0 before MathUtils.keep formats it.
		        		double price = Double.valueOf(info.getProductInfo().price);
		        		double markPrice = Double.valueOf(info.getProductInfo().marketPrice);
		        		double profits = markPrice - price;
		        		holder.profits.setText(context.getString(R.string.recommend_product_profits, "¥" + MathUtils.keep(profits)));
		        		holder.salePeopleNum.setText(context.getString(R.string.recommend_product_sale, info.getProductInfo().byAgentProdNum));
		        		// A product counts as already taken for sale when agentPid is positive or
		        		// isAgent is 1, which greys and disables the button; otherwise it is red
		        		// and enabled. Each branch sets every attribute so a recycled button never
		        		// keeps the other state.
		        		if (info.getProductInfo().agentPid > 0 || info.getProductInfo().isAgent == 1) {
			        		holder.bt_sale.setBackgroundResource(R.drawable.bg_recommend_hot_list_gray);
			        		holder.bt_sale.setText(context.getString(R.string.recommend_hot_hasSaled));
			        		holder.bt_sale.setTextColor(context.getResources().getColor(R.color.c898989));
			        		holder.bt_sale.setEnabled(false);
		        		} else {
			        		holder.bt_sale.setBackgroundResource(R.drawable.bg_recommend_hot_list_red);
			        		holder.bt_sale.setText(context.getString(R.string.recommend_hot_noSaled));
			        		holder.bt_sale.setTextColor(context.getResources().getColor(R.color.cff3c6f));
			        		holder.bt_sale.setEnabled(true);
		        		} 
		            } else {
		            	holder.profits.setVisibility(View.GONE);
		            	holder.bt_sale.setVisibility(View.GONE);
		            	holder.salePeopleNum.setVisibility(View.GONE);
		            }
	        	} else {
	            	holder.profits.setVisibility(View.GONE);
	            	holder.bt_sale.setVisibility(View.GONE);
	            	holder.salePeopleNum.setVisibility(View.GONE);
	        	}
			} else {
            	holder.profits.setVisibility(View.GONE);
            	holder.bt_sale.setVisibility(View.GONE);
            	holder.salePeopleNum.setVisibility(View.GONE);
			}
        	
        	// setCompoundDrawables draws a drawable only within the bounds already set on it, so
        	// each badge is given its own minimum size first.
        	Drawable drawable1 = context.getResources().getDrawable(R.drawable.ic_top1big_15th);		
    		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
    		Drawable drawable2 = context.getResources().getDrawable(R.drawable.ic_top2big_15th);		
    		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
    		Drawable drawable3 = context.getResources().getDrawable(R.drawable.ic_top3big_15th);		
    		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
        	
        	// Only the first three positions get a badge and the number position + 1, e.g.
        	// position 2 shows rank 3; later rows hide the rank view.
        	if(position == 0) {
        		holder.rank.setVisibility(View.VISIBLE);
        		holder.rank.setCompoundDrawables(drawable1, null, null, null);
        		holder.rank.setText(context.getString(R.string.recommend_product_rank, 1));
        	} else if (position == 1) {
        		holder.rank.setVisibility(View.VISIBLE);
        		holder.rank.setCompoundDrawables(drawable2, null, null, null);
        		holder.rank.setText(context.getString(R.string.recommend_product_rank, 2));
        	} else if (position == 2) {
        		holder.rank.setVisibility(View.VISIBLE);
        		holder.rank.setCompoundDrawables(drawable3, null, null, null);
        		holder.rank.setText(context.getString(R.string.recommend_product_rank, 3));
        	} else {
        		holder.rank.setVisibility(View.GONE);
        	}
        	
        	holder.bt_sale.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Repeats the already-taken test, so the click opens DistributionActivity only
					// for a product not yet taken for sale, matching the enabled state set above.
					if (info.getProductInfo().agentPid <= 0 && info.getProductInfo().isAgent != 1) {
						Intent intent = new Intent(context, DistributionActivity.class);
						intent.putExtra("product", info.getProductInfo());
						intent.putExtra("intent.extra.from.where", "intent.extra.goods");
						context.startActivity(intent);
					}		
				}
			});
        	
        	// Hides the buy button when the signed-in account's id equals the product's ownerId.
        	if(context.getAccountService().getUserId() == info.getProductInfo().ownerId) {
        		holder.bt_buy.setVisibility(View.GONE);
        	} else {
        		holder.bt_buy.setVisibility(View.VISIBLE);
        	}
        	
        	holder.bt_buy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Proceeds only when isLogin, given the goods-buy origin constant, returns
					// true; the product and its sellerInfo are passed to OrderConfirmActivity as
					// extras.
					if(context.isLogin(LoginActivity.INTENT_EXTRA_FROM_GOODS_BUY)){
						Intent intent = new Intent(context, OrderConfirmActivity.class);
						intent.putExtra("intent.extra.product", info.getProductInfo());
						intent.putExtra("intent.extra.user", info.getProductInfo().sellerInfo);		
						context.startActivity(intent);
					}
				}
			});
        }

        return convertView;
    }
    
    /**
     * Holds a row's child views, created once per inflated row and kept in its tag.
     */
    class ViewHolder {
    	ImageView cover;
    	TextView salesNum;
    	TextView title;
    	TextView price;
    	TextView profits;
    	TextView salePeopleNum;
    	TextView rank;
    	TextView bt_sale;
    	TextView bt_buy;
    }
}
