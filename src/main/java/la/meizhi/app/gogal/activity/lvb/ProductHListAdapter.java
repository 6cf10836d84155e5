/*
 * Shows products in a RecyclerView row with title, price, cover and a buy button. The adapter is
 * the click listener for every row, and the item's ProductInfo is stored as a view tag. onClick
 * uses the tag to call onItemClick for the row body or onBuy for the button. update replaces the
 * data and sets whether the viewer is the creator, which hides buying.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.utils.ValidateHelper;

public class ProductHListAdapter extends RecyclerView.Adapter<ProductHListAdapter.ViewHolder> implements View.OnClickListener {

	private List<ProductInfo> data = new ArrayList<ProductInfo>();

	private OnItemClickListener listener;
	/**
	 * True for the room's creator; it hides the buy button on every row.
	 */
	private boolean mIsCreator;
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView image;
		private TextView title;
		private TextView price;
		private View view;
		private Button btnBuyNow;
		public ViewHolder(View itemView) {
			super(itemView);
			this.image = (ImageView) itemView.findViewById(R.id.iv_product_hlistview);
			this.title = (TextView) itemView.findViewById(R.id.tv_product_name_hlistview);
			this.price = (TextView)itemView.findViewById(R.id.tv_product_price_hlistview);
			this.view = itemView.findViewById(R.id.root_item);
			this.btnBuyNow = (Button)itemView.findViewById(R.id.btn_buy_hlistview);
		}
	}

	public ProductHListAdapter() {
		Log.e("LVB", "ProductHListAdapter");
	}

	public void update(List<ProductInfo> datas, boolean mIsCreator) {

		// Empty or null input is ignored, including the mIsCreator value passed with it.
		if (ValidateHelper.isEmptyCollection(datas))
			return;
		this.mIsCreator = mIsCreator;
		// The caller's list is copied, so the caller may reuse or change it afterwards.
		data.clear();
		data.addAll(datas);
		Log.e("LVB", "data:" + data.toString());
		this.notifyDataSetChanged();
	}
	@Override
	public int getItemCount() {
		if(data!=null){
			Log.e("LVB", "data不为空");
		}else {
			Log.e("LVB", "data为空");
		}

		return data == null ? 0 : data.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final ProductInfo entity = data.get(position);
		Log.e("LVB", "entity:" + entity.toString());
		holder.title.setText(entity.title);
		holder.price.setText(entity.getDisplayPrice());
		String pic;
		if(entity.pictures!=null && entity.pictures.size()>0){
			pic = entity.pictures.get(0);
		}else {
			pic = null;
		}

		// Without a picture the recycled ImageView is reset to the empty-image state.
		if (pic != null) {
			// The query suffix asks for a 300x300 version of the first picture.
			ImageLoader.getInstance().displayImage(pic + "?imageView2/1/w/300/h/300", holder.image, DisplayImageUtils.getOptionForProductBgSmall());
		} else {
			ImageLoader.getInstance().displayImage(null, holder.image, DisplayImageUtils.getOptionForProductBgSmall());
		}
		// Creators cannot buy their own products, so the button is hidden rather than disabled.
		if(mIsCreator){
			holder.btnBuyNow.setVisibility(View.GONE);
		}else{
			holder.btnBuyNow.setVisibility(View.VISIBLE);
		}
		// Both branches set text, background and enabled state, because a recycled holder may
		// still carry another product's state.
		if(entity.stock == 0) {
			holder.btnBuyNow.setText(R.string.buy_now_text_no_stock);
			holder.btnBuyNow.setBackgroundResource(R.color.gray);
			holder.btnBuyNow.setEnabled(false);
		} else {
			holder.btnBuyNow.setText(R.string.buy_now_text);
			holder.btnBuyNow.setBackgroundResource(R.drawable.btn_bg_buy_now_selector);
			holder.btnBuyNow.setEnabled(true);
		}
		// Checked after stock so that productState 2 overrides both stock branches. Example: stock
		// 5 and state 2 ends up disabled with the sold-out text.
		if(entity.productState == 2){
			holder.btnBuyNow.setText(R.string.product_solout);
			holder.btnBuyNow.setBackgroundResource(R.color.gray);
			holder.btnBuyNow.setEnabled(false);
		}
		// The same listener serves both views; onClick tells them apart by id and gets the product
		// from the tag.
		holder.btnBuyNow.setOnClickListener(this);
		holder.btnBuyNow.setTag(entity);
		holder.view.setOnClickListener(this);
		holder.view.setTag(entity);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_hlistview, parent, false));
	}

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Any view other than root_item is treated as the buy button.
			if (v.getId() == R.id.root_item) {
				listener.onItemClick((ProductInfo) v.getTag());
			} else {
				listener.onBuy((ProductInfo) v.getTag());
			}
		}
	}

	public interface OnItemClickListener {

		void onItemClick(ProductInfo product);

		void onBuy(ProductInfo product);

	}
}
