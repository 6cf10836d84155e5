package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;

import java.util.List;

import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;
import la.meizhi.app.gogal.entity.ProductInfo;

/**
 * The products linked to a live being set up, with a plus cell (the set-up screens' product grid).
 */
public class ProductGridAdapter extends ProductGridPlusAdapter {

	public ProductGridAdapter(Context context, GridPlusOpListener<ProductInfo> listener, int max) {
		super(context, listener, max);
	}

	public int getProductCount() {
		return getObjCount();
	}

	public List<ProductInfo> getProducts() {
		return getObjList();
	}

	public void addProducts(List<ProductInfo> products) {
		if (products != null) {
			addObjs(products);
		}
	}

	public void setProducts(List<ProductInfo> products) {
		addProducts(products);
	}

	public void clearProducts() {
		clear();
	}
}
