/*
 * Callback that passes the tapped small product card's ProductInfo to the screen that shows it.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.entity.ProductInfo;

public interface SmallProductListener {
	void SmallProductOnClick(ProductInfo mProduct);
}
