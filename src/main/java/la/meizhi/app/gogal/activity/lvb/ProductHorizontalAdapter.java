package la.meizhi.app.gogal.activity.lvb;

import java.util.List;

import la.meizhi.app.gogal.entity.ProductInfo;

/**
 * The old live room's product row for viewers (the rooms' product row, with buy buttons).
 */
public class ProductHorizontalAdapter extends ProductHListAdapter {

	public void setData(List<ProductInfo> products) {
		update(products, false);
	}

	public void setOnItemClickListener(ProductPickListener listener) {
		setListener(listener);
	}
}
