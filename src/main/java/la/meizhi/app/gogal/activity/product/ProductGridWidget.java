/*
 * Panel for a sliding container that lists a fixed set of products in a grid and hands each tapped
 * product to a listener. The listener's boolean answer decides whether the widget asks its
 * container to close. Once onRemove has run, the container reference is null and taps no longer
 * close anything. The product list is copied once in the constructor and given to
 * ProductGridAdapter in a single addMoreItems call.
 */
package la.meizhi.app.gogal.activity.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.ui.widget.slidinglayout.IWidgetContainer;
import la.meizhi.app.ui.widget.slidinglayout.SlidingWidget;

public class ProductGridWidget extends SlidingWidget implements AdapterView.OnItemClickListener{
    private GridView mGridView;
    private IWidgetContainer mWidgetContainer;
    private ProductGridAdapter mAdapter;
    private OnClickProductListener mClickProductListener;
    private List<ProductInfo> mProductList = new ArrayList<>();

    public ProductGridWidget(Context context,List<ProductInfo> data,OnClickProductListener listener, IWidgetContainer container) {
        super(context);
        if(data != null){
            mProductList.addAll(data);
        }
        mClickProductListener = listener;
        mWidgetContainer = container;
        // Inflating into this widget attaches the layout to it, so the findViewById call below
        // finds the grid.
        LayoutInflater.from(context).inflate(R.layout.widget_product_gridview, this);
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new ProductGridAdapter(context);
        mAdapter.addMoreItems(mProductList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductInfo entity = mAdapter.getItem(position);
        if(mClickProductListener != null){
            boolean shouldClose = mClickProductListener.onClickProduct(entity);
            // Closing needs both a true answer and a container that is still attached; with no
            // listener, a tap does nothing.
            if(shouldClose && mWidgetContainer != null){
                mWidgetContainer.onReqCloseContainer();
            }
        }
    }

    @Override
    public void onBottomBtnClick(TextView bottomBtn) {
    }

    @Override
    public void onLeftBtnClick(TextView leftBtn) {
    }

    @Override
    public void onRemove() {
        // Dropping the container stops onItemClick from asking a removed container to close.
        mWidgetContainer = null;
    }

    @Override
    public void onAddInContainer(View titleBar, TextView title, TextView leftBtn, TextView closeBtn, TextView bottomBtn, View container, View dragContainer) {
        title.setText(R.string.show_ref_product_title);
        bottomBtn.setVisibility(View.GONE);
        closeBtn.setVisibility(View.VISIBLE);
        dragContainer.setBackgroundResource(R.color.main_view_background);
    }

    @Override
    public void onRemoved() {
    }

    public interface OnClickProductListener{
        /**
         * Return true to have the widget close its container after the click.
         */
        public boolean onClickProduct(ProductInfo info);
    }

}
