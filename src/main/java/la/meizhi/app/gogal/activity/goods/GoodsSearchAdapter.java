package la.meizhi.app.gogal.activity.goods;

import android.content.Context;

import la.meizhi.app.gogal.activity.product.ProductGridAdapter;

/**
 * Grid of the products a goods search found: the product grid, page by page.
 */
public class GoodsSearchAdapter extends ProductGridAdapter {

    public GoodsSearchAdapter(Context context) {
        super(context);
    }
}
