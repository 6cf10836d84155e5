/*
 * Declares two callbacks, each given a ProductInfo: one for putting a product on sale, one for
 * marking it sold out.
 */
package la.meizhi.app.gogal.activity.product;

import la.meizhi.app.gogal.entity.ProductInfo;

public interface ProductMgrListener {

    void onSale(ProductInfo product);
    void onSoldout(ProductInfo product);
}
