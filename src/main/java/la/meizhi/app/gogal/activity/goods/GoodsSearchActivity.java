/*
 * Searches products by a typed title and an optional category key taken from the launch Intent,
 * showing the results in a paging grid under pull-to-refresh. SearchProducts builds each request
 * from the shared fields mSearchInfo, mClassifyKey and mPage and posts the result to handleMsg.
 * handleMsg either replaces the grid contents (refresh) or appends to them (load more).
 * mSearchInfo is set only in checkInput, so pull-to-refresh and the category-driven first load use
 * whatever title was last entered, or null.
 */
package la.meizhi.app.gogal.activity.goods;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.SearchProductsByTitleReq;
import la.meizhi.app.gogal.proto.goods.SearchProductsByTitleRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ValidateHelper;

public class GoodsSearchActivity extends BaseActivity implements PtrHandler,View.OnClickListener,AdapterView.OnItemClickListener{
    /** 搜索图标*/
    private ImageView mIvSearch;
    /** 清楚输入数据图标*/
    private ImageView mIvClean;
    /** 搜索数据*/
    private EditText mEditSearch;
    /** 搜索界面Pull*/
    private PtrClassicFrameLayout mPtrFrame;

    /** PagingGridView*/
    private PagingGridView mGridView;
    public GoodsSearchAdapter mAdapter;
    /*** 返回键*/
    private ImageView mIvBack;
    /** 搜索数据*/
    private String mSearchInfo;
    /** 当前出现的页码*/
    private int mPage = 1;
    private int PAGE_COUNT = 10;
    /** 通过Intent传递搜索分类Key*/
    public static final String CLASSIFY_KEY ="Classify.key" ;
    private String mClassifyKey;

    /**显示的文本*/
    private TextView mEmpty;

    private static final int MSG_LOAD_MORE_SUC = 1;
    private static final int MSG_LOAD_MORE_FAIL = 2;
    private static final int MSG_REFRESH_SUC = 3;
    private static final int MSG_REFRESH_FAIL = 4;
    private static final int MSG_CLOSE_PTR = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the screen is opened without a category; in that case no automatic search
        // runs.
        mClassifyKey = getIntent().getStringExtra(CLASSIFY_KEY);

        // initView must run first, because initData may start a request whose result handler uses
        // the grid, the pull frame and the empty label.
        initView();
        initData();
        initEvent();
    }

    /**
     * 监听器
     */
    private void initEvent() {

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear icon is shown only for non-blank text, so input that is only spaces
                // hides it.
                String entiy = mEditSearch.getText().toString().trim();
                if(entiy != null && entiy.length() > 0){
                    mIvClean.setVisibility(View.VISIBLE);
                }else {
                    mIvClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }

    private void initView() {
        setContentView(R.layout.activity_goods_search);
        hideTitleView();
        mIvSearch = (ImageView) findViewById(R.id.iv_goods_search_do);
        mIvClean = (ImageView) findViewById(R.id.iv_goods_search_clean);
        mIvBack=(ImageView)findViewById(R.id.iv_goods_search_back);
        mIvBack.setOnClickListener(this);
        mIvClean.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mEditSearch = (EditText) findViewById(R.id.et_goods_search);

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.goods_search_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mGridView = (PagingGridView) findViewById(R.id.goods_search_gridview);
        mEmpty = (TextView) findViewById(R.id.goods_search_empty);

        mGridView.setOnItemClickListener(this);
        mAdapter = new GoodsSearchAdapter(this);
        mGridView.setAdapter(mAdapter);

        mGridView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page advances before the request is sent. On failure paging is switched off,
                // and mPage stays advanced.
                mPage++;
                SearchProducts(false);
            }
        });
    }

    private void initData() {
        // A category key alone starts a search; the title is still null at this point.
        if(!ValidateHelper.isEmptyString(mClassifyKey)){
            SearchProducts(true);
        }
    }

    /**
     * 按标题和分类搜索商品，refresh为true时从第一页重新加载
     */
    protected void SearchProducts(final boolean refresh) {
        showLoadingView();
        if(refresh){
            mPage =1;
        }
        SearchProductsByTitleReq req = new SearchProductsByTitleReq();
        req.title = mSearchInfo;
        req.gcId = mClassifyKey;
        req.pageNum = mPage;
        // Each request asks for 6 items, whatever the page.
        req.pageSize = 6;

        CmdConnector.sendRequest(CmdCommand.CMD_GOOD_PRODUCT_LIST, req, SearchProductsByTitleRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                SearchProductsByTitleRsp rsp = (SearchProductsByTitleRsp)data;
                if(refresh){
                    // hasMore travels in arg1 (1 means more pages), total in arg2 and the product
                    // list as obj.
                    getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.productList).sendToTarget();
                }else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.productList).sendToTarget();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if(refresh){
                    // The error code goes into arg1, but handleMsg only uses the message type.
                    getHandler().obtainMessage(MSG_REFRESH_FAIL, error, 0).sendToTarget();
                }else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
                }
            }
        });

    }

    @Override
    protected void handleMsg(Message msg) {
        boolean hasMore ;
        switch (msg.what){
            case MSG_LOAD_MORE_SUC:{
                hideLoadingView();
                mPtrFrame.refreshComplete();
                // Any arg1 other than 1 is treated as no further pages. onFinishLoading appends
                // the page.
                hasMore = msg.arg1 ==1? true :false;
                List<ProductInfo> data =(List<ProductInfo>)msg.obj;
                mGridView.onFinishLoading(hasMore, data);
                break;
            }
            case MSG_LOAD_MORE_FAIL:{
                hideLoadingView();
                mPtrFrame.refreshComplete();
                mGridView.setHasMoreItems(false);
                break;
            }
            case MSG_REFRESH_SUC:{
                hideLoadingView();
                mPtrFrame.refreshComplete();
                hasMore = msg.arg1 ==1? true :false;
                // A refresh clears the old items before the first page is handed to the grid. A
                // null or empty page shows the empty label.
                mAdapter.removeAllItems();
                List<ProductInfo> data =(List<ProductInfo>)msg.obj;
                mGridView.onFinishLoading(hasMore, data);
                if(data == null || data.isEmpty()){
                    mEmpty.setVisibility(View.VISIBLE);
                }else {
                    mEmpty.setVisibility(View.GONE);
                }
                break;
            }
            case MSG_REFRESH_FAIL:{
                hideLoadingView();
                mPtrFrame.refreshComplete();
                // A failed refresh keeps the old results and shows the empty label only when the
                // grid already has nothing.
                if(mAdapter.getCount() == 0){
                    mEmpty.setVisibility(View.VISIBLE);
                }
                mGridView.setHasMoreItems(false);
                break;
            }
            case MSG_CLOSE_PTR:{
                mPtrFrame.refreshComplete();
                break;
            }
            default:break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_goods_search_back:{
                hideKeyBoard();
                finish();
                break;
            }
            case R.id.iv_goods_search_do:{
                // An invalid query shows a toast and sends no request.
                if(checkInput()){
                    SearchProducts(true);
                    hideKeyBoard();
                }

                break;
            }
            case R.id.iv_goods_search_clean:{
                // Clearing the box leaves the current results and mSearchInfo unchanged; only the
                // empty label is hidden.
                mEditSearch.setText("");
                mEmpty.setVisibility(View.GONE);
                break;
            }
            default:break;
        }
    }

    /**
     * 检查搜索输入
     * @return 输入有效时返回true
     */
    private boolean checkInput() {
        // mSearchInfo is assigned before validation, so it holds the latest trimmed text even when
        // false is returned, and a later pull-to-refresh searches with it.
        mSearchInfo = mEditSearch.getText().toString().trim();
        if(mSearchInfo != null && mSearchInfo.length() > 0){
            if(mSearchInfo!= null && isEmoji(mSearchInfo)){
                getToastTip().showToast("暂不支持表情搜索哦！");
            }else {
                return true;
            }
        }else {
            getToastTip().showToast("搜索内容不能为空哦！");
        }
        return false;
    }

    public  boolean isEmoji(String string){
        // The pattern is compiled on every call. find() makes a single matching character anywhere
        // reject the whole query.
        Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(string);
        return m.find();
    }

    /**隐藏键盘*/
    public void hideKeyBoard(){

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // A detail page opens only when the adapter returns a product for the tapped position.
        ProductInfo info = mAdapter.getItem(position);
        if(info !=null){
            ActivityHelper.showProductDetailPage(this, info);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging is turned off so a load-more cannot overlap the refresh; a successful refresh
        // turns it back on through onFinishLoading. The 5-second message closes the header if no
        // reply arrives.
        mGridView.setHasMoreItems(false);
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);
        mEmpty.setVisibility(View.GONE);
        SearchProducts(true);
    }
}
