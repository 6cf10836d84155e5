/*
 * Shows a product as a ListView whose fixed header holds the description and whose rows are the
 * detail pictures from ProductDetailImgsAdapter. bindData and onCreateView may come in either
 * order: each one stores or checks what the other needs, and fill runs once both the product and
 * the list exist.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;

/**
 * "商品介绍" page of the older product screens: the description, then the detail pictures.
 */
public class DetailsFragment extends Fragment {
    private ListView mListView;
    private View mHeadView;
    private ProductDetailImgsAdapter mAdapter;
    private ProductInfo mProduct;
    /**
     * Stays true when only the one-argument bindData is used, so the description shows by default.
     */
    private boolean mShowDesc = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        mHeadView = inflater.inflate(R.layout.view_product_detail_head, mListView, false);
        // the header goes in before the adapter
        mListView.addHeaderView(mHeadView, null, false);
        mAdapter = new ProductDetailImgsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // bindData may have run before the view existed; the stored product is drawn now.
        if (mProduct != null) {
            fill();
        }
        return mListView;
    }

    public void bindData(ProductInfo product) {
        bindData(product, true);
    }

    /** showDesc false leaves the description out, e.g. in the live room's product window. */
    public void bindData(ProductInfo product, boolean showDesc) {
        mProduct = product;
        mShowDesc = showDesc;
        // Before onCreateView the product is only kept, because fill needs mHeadView and mAdapter,
        // which onCreateView makes.
        if (mListView != null) {
            fill();
        }
    }

    private void fill() {
        TextView desc = (TextView) mHeadView.findViewById(R.id.textview);
        desc.setText(mProduct.desc);
        // The description is hidden when showDesc is false or the text is null or empty.
        desc.setVisibility(mShowDesc && !TextUtils.isEmpty(mProduct.desc) ? View.VISIBLE : View.GONE);
        // The detail images are used when that list has at least one entry; otherwise the main
        // pictures are shown, and if those are null the adapter ends up empty.
        mAdapter.update(mProduct.detailsImage != null && !mProduct.detailsImage.isEmpty()
                ? mProduct.detailsImage : mProduct.pictures);
    }

    public View getScrollableView() {
        return mListView;
    }
}
