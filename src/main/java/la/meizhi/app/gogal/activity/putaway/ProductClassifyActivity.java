/*
 * Lets the user walk down a product category tree one level at a time and returns the chosen path
 * to the caller. Each request asks the server for the children of a parent id, with 0 for the root
 * level. The network callback posts either the list or the error to the activity's handler, and
 * handleMsg then updates the loading layout and rebuilds the list. Each tapped item is appended to
 * checkedClassify, so that list holds the path from the root. Tapping an item without subclasses
 * sends that path back as a parcelable list and finishes; reload asks again for the children of
 * the last tapped item.
 */
package la.meizhi.app.gogal.activity.putaway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductClassifyResp;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.ProductClassifyListReq;
import la.meizhi.app.gogal.proto.product.ProductClassifyListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.NoScrollPagingListView;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshScrollView;
import la.meizhi.app.ui.widget.loading.LoadingLayout;

public class ProductClassifyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        LoadingLayout.OnReloadListener {


    /**
     * Built only when a leaf is tapped, as the result intent.
     */
    private Intent mIntent;

    /**
     * Children of the parent currently shown; replaced by each successful response.
     */
    private List<ProductClassifyResp> productClassify;
    /**
     * Tapped categories in tap order, from the root down, so the last entry is the parent whose
     * children were last requested.
     */
    private List<ProductClassifyResp> checkedClassify;
    private ProductClassifyAdapter adapter;

    private LoadingLayout mLoadingLayout;
    private PullToRefreshScrollView mProductClassifyScrollView;
    private TextView mProductClassifyTitle;
    private NoScrollPagingListView mProductClassifyListView;

    /**
     * What codes that carry the network outcome from the callback to handleMsg.
     */
    private static final int MSG_PRODUCT_CLASSIFY_LIST_SUC = 0x01;
    private static final int MSG_PRODUCT_CLASSIFY_LIST_ERR = 0x02;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_classify);

        setTitleText("商品分类");

        // Created before the first request because both onReload and onItemClick read it.
        checkedClassify = new ArrayList<>();

        initView();
        // The root level is requested with parent id 0.
        getClassifyList(0);
        bindEvent();
    }

    private void initView(){
        mLoadingLayout = (LoadingLayout) findViewById(R.id.classify_loading_layout);
        mLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        // Stays on the loading page until handleMsg sets SUCCESS or ERROR.
        mLoadingLayout.setStatus(LoadingLayout.LOADING);

        mProductClassifyTitle = (TextView) findViewById(R.id.product_classify_title);

        mProductClassifyScrollView =
                (PullToRefreshScrollView) findViewById(R.id.product_classify_scroll_view);
        // Pull-to-refresh is turned off, so the scroll view only hosts the list.
        mProductClassifyScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mProductClassifyListView =
                (NoScrollPagingListView) findViewById(R.id.product_classify_list_view);

    }

    private void bindEvent(){

        mLoadingLayout.setOnReloadListener(this);

        mProductClassifyListView.setOnItemClickListener(this);
    }

    private void bindData(){

        // A fresh level-0 adapter is made for each response, so rows show names and child text
        // rather than check marks; the rows themselves are handed to the list view through
        // onFinishLoading.
        adapter = new ProductClassifyAdapter(this, 0);
        adapter.removeAllItems();
        mProductClassifyListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mProductClassifyListView.onFinishLoading(false, productClassify);
    }

    @Override
    public void onReload(View v) {
        // Example: after taps on ids 5 and then 12, a reload asks for the children of 12; with no
        // taps it asks for the root, id 0.
        getClassifyList(checkedClassify.isEmpty() ? 0
                : checkedClassify.get(checkedClassify.size() - 1).classifyId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This local hides the field of the same name; it is the tapped row's item.
        ProductClassifyResp productClassify = adapter.getItem(position);

        // Appended before the branch, so both the next request and the returned path include it.
        checkedClassify.add(productClassify);

        if(productClassify.hasSubclass == 1){
            // The title changes only for items whose level is not 0.
            if(productClassify.classifyLevel != 0){
                setTitleText(productClassify.classifyName);
            }
            getClassifyList(productClassify.classifyId);
        }else{
            mIntent = new Intent();
            // The key is the class's toString, so the caller must read the extra with the same
            // key; the cast holds because checkedClassify is created as an ArrayList.
            mIntent.putParcelableArrayListExtra(ProductClassifyResp.class.toString(),
                    (ArrayList<ProductClassifyResp>) checkedClassify);
            setResult(PutawayProductActivity.RESULT_FOR_CLASSIFY,mIntent);
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);

        switch (msg.what){
            case MSG_PRODUCT_CLASSIFY_LIST_SUC:
                mLoadingLayout.setStatus(LoadingLayout.SUCCESS);

                // The unchecked cast relies on the success message carrying the response's product
                // classify list.
                productClassify = (List<ProductClassifyResp>) msg.obj;
                bindData();

                break;
            case MSG_PRODUCT_CLASSIFY_LIST_ERR:

                mLoadingLayout.setStatus(LoadingLayout.ERROR);

                break;
        }

    }

    /**
     * 商品分类筛选(列表)
     */
    private void getClassifyList(long id) {
        ProductClassifyListReq req = new ProductClassifyListReq();
        req.parentId = id;

        CmdConnector.sendRequest(CmdCommand.CMD_PRODUCT_CLASSIFY_LIST, req,
                ProductClassifyListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                ProductClassifyListRsp rsp = (ProductClassifyListRsp) data;

                // The result is passed through the handler so that handleMsg makes all view
                // changes.
                getHandler().obtainMessage(MSG_PRODUCT_CLASSIFY_LIST_SUC, rsp.productClassifyList).sendToTarget();

            }

            @Override
            public void onError(int error, String msg) {
                // The error text goes into the message, but handleMsg only switches the layout to
                // its error state.
                getHandler().obtainMessage(MSG_PRODUCT_CLASSIFY_LIST_ERR, msg).sendToTarget();
            }
        });
    }
}
