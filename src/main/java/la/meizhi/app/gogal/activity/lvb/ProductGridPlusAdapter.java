/*
 * Adds duplicate-free product handling to the shared GridPlusAdapter, with product covers as grid
 * images and a product-specific "add" cell. mIdList mirrors the productIds in mData, and addObj,
 * addObjs and removeObj keep the two in step so a product can appear only once.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusAdapter;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;
import la.meizhi.app.gogal.entity.ProductInfo;

public class ProductGridPlusAdapter extends GridPlusAdapter<ProductInfo> {

	private List<Integer> mIdList = new ArrayList<>();

	public ProductGridPlusAdapter(Context context, GridPlusOpListener<ProductInfo> listener, int max) {
		super(context, listener, max);
	}

	@Override
	public String getDisplayUrl(ProductInfo obj) {
		// Uses the first picture, so each product shown here needs a non-empty pictures list.
		return obj.pictures.get(0);
	}

	@Override
	public void addObjs(List<ProductInfo> objList) {
		for (ProductInfo pi : objList) {
			Integer id = pi.productId;
			if (!mIdList.contains(id)) {
				mData.add(pi);
				mIdList.add(id);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void addObj(ProductInfo obj) {
		Integer id = obj.productId;
		if (!mIdList.contains(id)) {
			mData.add(obj);
			mIdList.add(id);
		}
		notifyDataSetChanged();
	}

	@Override
	public void removeObj(ProductInfo obj) {
		Integer id = obj.productId;

		// id is an Integer, so this is List.remove(Object): it removes by value, not by index.
		mIdList.remove(id);

		Iterator<ProductInfo> it = mData.iterator();
		while(it.hasNext()) {
			ProductInfo pi = it.next();
			// Removes only the first match; the id set keeps mData free of duplicates.
			if (pi.productId == obj.productId) {
				it.remove();
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		mIdList.clear();
		mData.clear();
	}

	@Override
	public int getPlusViewRes() {
		return R.layout.gridview_item_add_product;
	}

	@Override
	public int getImageViewRes() {
		return R.layout.gridview_item_product_cover;
	}

	@Override
	public DisplayImageOptions getImageOption() {
		return DisplayImageUtils.getOptionForProductBgSmall();
	}

}
