/*
 * Item listener for the host's grid of products on sale: the tapped item is added to the program
 * when it is a ProductInfo.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.view.View;
import android.widget.AdapterView;

import la.meizhi.app.gogal.entity.ProductInfo;

/**
 * One of the host's products on sale: it joins the live.
 */
public class ProductDialogPictureListener implements AdapterView.OnItemClickListener {
	private final LvbActivity mActivity;

	public ProductDialogPictureListener(LvbActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// instanceof is false for null, so a null item or any non-product item is skipped.
		if (item instanceof ProductInfo) {
			mActivity.addProductToProgram((ProductInfo) item);
		}
	}
}
