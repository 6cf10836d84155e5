package la.meizhi.app.gogal.activity.adapter;

import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;

/**
 * Callbacks of a product grid: the plus cell was tapped, or a product was tapped or removed.
 * The same callbacks as GridPlusOpListener, under the name the live screens use.
 */
public interface ProductItemListener<T> extends GridPlusOpListener<T> {
}
