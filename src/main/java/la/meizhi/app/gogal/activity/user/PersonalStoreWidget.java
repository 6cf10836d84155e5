/*
 * Shows a user's store as a sortable, paged product grid inside a SuperWidget. Construction
 * inflates the layout and at once requests page one, newest first. loadProductList sends the
 * request, and its network callback posts a Handler message; handleMessage then fills or extends
 * the grid and switches between the content and empty views. The three sort tabs share the
 * radioTemps counters: each tap flips that tab between descending and ascending, resets the other
 * two, and reloads from page one. The host context must be a BaseActivity, because the loading
 * dialog is reached through that cast.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.v2.ProductMgrListAdapterV2;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.gogal.proto.product.GetProductListV3Req;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.SuperWidget;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.FullPagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class PersonalStoreWidget extends SuperWidget implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{

    /**
     * Routes messages posted by network callbacks back to handleMessage of this widget.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);

    /**
     * For the success codes, arg1 carries the response's hasMore, arg2 its total and obj the
     * product list; for the error codes, arg1 carries the error code.
     */
    private static final int MSG_REFRESH_SUC = 1;
    private static final int MSG_REFRESH_ERR = 2;
    private static final int MSG_LOAD_MORE_SUC = 3;
    private static final int MSG_LOAD_MORE_ERR = 4;
    private static final int MSG_RESET_VIEW = 5;

    private LinearLayout mStoreEmpty;
    private LinearLayout mStoreContent;
    private TextView mStoreMore;
    private RadioGroup mStoreTabStrip;
    private RadioButton mStoreTabOne;
    private RadioButton mStoreTabTwo;
    private RadioButton mStoreTabThree;
    private FullPagingGridView mStoreFullList;
    /**
     * One-based page to request next; every refresh sets it to 1 and the paging listener raises it
     * before a load-more.
     */
    private int refreshPage = 1;
    /**
     * Passed through unchanged to the full store page that the "more" link opens.
     */
    private boolean mIsHost;
    private ProductMgrListAdapterV2 mAdapter;
    private UserInfo mUserInfo;
    /**
     * Sort chosen by the last tab tap and sent with that reload.
     */
    private int mSortType;
    /**
     * True when the user's role is ROLE_SALER; decides whether the grid or the empty view shows
     * before any data arrives.
     */
    private boolean isAnchor;
    // click counters of the three sort tabs; parity selects ascending / descending
    private int[] radioTemps = new int[3];

    private Context context;

    public PersonalStoreWidget(@NonNull Context context,boolean isHost,UserInfo userInfo) {
        super(context);
        this.context = context;
        this.mIsHost = isHost;
        this.mUserInfo = userInfo;
        isAnchor = mUserInfo.role == UserInfoService.ROLE_SALER;
        setContentView();
        // Counters start at 1, so the first tap on a tab makes it 2 (even), which gives the
        // descending sort and down arrow; a second tap makes it 3 (odd), which gives ascending and
        // the up arrow.
        radioTemps[0]=1;
        radioTemps[1]=1;
        radioTemps[2]=1;
    }

    @Override
    protected void setContentView() {
        // Inflates into this widget itself; the calls below then run in a fixed order: views,
        // first request, adapter, listeners.
        View baseItem = LayoutInflater.from(context).inflate(R.layout.widget_user_store, this);
        initViews(baseItem);
        // The first request goes out before bindBaseData creates the adapter; the reply only
        // touches mAdapter once its Handler message is handled.
        refreshData();
        bindBaseData();
        initEvents();
    }

    @Override
    protected void initViews(View baseItem) {
        mStoreEmpty = (LinearLayout) baseItem.findViewById(R.id.store_empty);
        mStoreContent = (LinearLayout) baseItem.findViewById(R.id.store_content);
        mStoreMore = (TextView) baseItem.findViewById(R.id.store_more);
        mStoreTabStrip = (RadioGroup) baseItem.findViewById(R.id.store_tab_strip);
        mStoreTabOne = (RadioButton) baseItem.findViewById(R.id.store_tab_one);
        mStoreTabTwo = (RadioButton) baseItem.findViewById(R.id.store_tab_two);
        mStoreTabThree = (RadioButton) baseItem.findViewById(R.id.store_tab_three);
        mStoreFullList = (FullPagingGridView) baseItem.findViewById(R.id.store_full_list);
        // Pauses loading in the shared ImageLoader while the grid scrolls and while it flings.
        mStoreFullList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        // When the grid reaches its end, refreshPage is raised first and loadProductList(false, …)
        // keeps that value, so the reply is appended rather than replacing the list.
        mStoreFullList.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                refreshPage++;
                loadProductList(false,GetProductListV3Req.SORT_NEW_DOWN);
            }
        });
        // Before data arrives, sellers see the grid and the "more" link and everyone else sees the
        // empty view; handleMessage later overrides this from the real result.
        if (isAnchor) {
            mStoreEmpty.setVisibility(View.GONE);
            mStoreContent.setVisibility(VISIBLE);
            mStoreMore.setVisibility(VISIBLE);
        } else {
            mStoreEmpty.setVisibility(View.VISIBLE);
            mStoreContent.setVisibility(View.GONE);
            mStoreMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        mStoreMore.setOnClickListener(this);
        mStoreTabStrip.setOnCheckedChangeListener(this);
        mStoreTabOne.setOnClickListener(this);
        mStoreTabTwo.setOnClickListener(this);
        mStoreTabThree.setOnClickListener(this);
        mStoreFullList.setOnItemClickListener(this);
    }

    @Override
    protected void loadDatas() {
        loadProductList(true, GetProductListV3Req.SORT_NEW_DOWN);
    }

    /**
     * Sets the arrow on the right side of the given tab: type 0 (even click count) gives the down
     * arrow, anything else the up arrow.
     */
    private void refreshUpDownView(int id,int type){
        switch (id){
            case R.id.store_tab_one:
                Drawable oneDraw;
                if(type == 0){
                    oneDraw = context.getResources().getDrawable(R.drawable.ic_down_btn);
                }else{
                    oneDraw = context.getResources().getDrawable(R.drawable.ic_up_btn);
                }
                // setCompoundDrawables draws with the drawable's existing bounds, so the bounds
                // are set to its minimum size first; otherwise the icon would have empty bounds.
                oneDraw.setBounds(0, 0, oneDraw.getMinimumWidth(), oneDraw.getMinimumHeight());
                mStoreTabOne.setCompoundDrawables(null,null,oneDraw,null);
                break;
            case R.id.store_tab_two:
                Drawable twoDraw;
                if(type == 0){
                    twoDraw = context.getResources().getDrawable(R.drawable.ic_down_btn);
                }else{
                    twoDraw = context.getResources().getDrawable(R.drawable.ic_up_btn);
                }
                twoDraw.setBounds(0, 0, twoDraw.getMinimumWidth(), twoDraw.getMinimumHeight());
                mStoreTabTwo.setCompoundDrawables(null, null, twoDraw, null);
                break;
            case R.id.store_tab_three:
                Drawable threeDraw;
                if(type == 0){
                    threeDraw = context.getResources().getDrawable(R.drawable.ic_down_btn);
                }else{
                    threeDraw = context.getResources().getDrawable(R.drawable.ic_up_btn);
                }
                threeDraw.setBounds(0, 0, threeDraw.getMinimumWidth(), threeDraw.getMinimumHeight());
                mStoreTabThree.setCompoundDrawables(null,null,threeDraw,null);
                break;
        }
    }

    @Override
    protected void bindBaseData() {
        // The adapter that the grid renders; a refresh reply clears it before the new page is
        // added.
        mAdapter = new ProductMgrListAdapterV2(context, 1);
        mStoreFullList.setAdapter(mAdapter);
    }

    @Override
    protected void refreshData() {
        // Starts over at page one, newest first.
        refreshPage = 1;
        loadProductList(true, GetProductListV3Req.SORT_NEW_DOWN);
    }

    @Override
    protected void removeView() {

    }

    private void showProductList() {
        // Opens this user's full store page; getContext must be an Activity for the cast to hold.
        ActivityHelper.entryUserStore((Activity) getContext(), mUserInfo, mUserInfo.userId, mIsHost, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_more:
                showProductList();
                break;
            // Tab one sorts by sales, tab two by newness and tab three by price; resetting the
            // other counters to 1 means switching to another tab always starts that tab
            // descending.
            case R.id.store_tab_one:
            radioTemps[0]++;
                radioTemps[1]=1;
                radioTemps[2]=1;
                if(radioTemps[0]%2 == 0){
                    mSortType = GetProductListV3Req.SORT_SALE_DOWN;
                }else{
                    mSortType = GetProductListV3Req.SORT_SALE_UP;
                }
                refreshUpDownView(R.id.store_tab_one,radioTemps[0] % 2);
                // Reloads from page one with the new sort, replacing the grid contents.
                loadProductList(true, mSortType);
                break;
            case R.id.store_tab_two:
                radioTemps[0]=1;
                radioTemps[1]++;
                radioTemps[2]=1;
                if(radioTemps[1]%2 == 0){
                    mSortType = GetProductListV3Req.SORT_NEW_DOWN;
                }else{
                    mSortType = GetProductListV3Req.SORT_NEW_UP;
                }
                refreshUpDownView(R.id.store_tab_two,radioTemps[1] % 2);
                loadProductList(true, mSortType);
                break;
            case R.id.store_tab_three:
                radioTemps[0]=1;
                radioTemps[1]=1;
                radioTemps[2]++;
                if(radioTemps[2]%2 == 0){
                    mSortType = GetProductListV3Req.SORT_PRICE_DOWN;
                }else{
                    mSortType = GetProductListV3Req.SORT_PRICE_UP;
                }
                refreshUpDownView(R.id.store_tab_three,radioTemps[2] % 2);
                loadProductList(true, mSortType);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position maps straight to the adapter item, whose detail page is opened.
        ProductInfo entity = mAdapter.getItem(position);
        ActivityHelper.showProductDetailPage((Activity)context,entity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_SUC:
                ((BaseActivity) context).getProgressTip().dismissLoadingDialog();
                boolean hasMore = msg.arg1 == 1;
                // A refresh replaces the grid contents, so the old items are dropped before the
                // new page goes to the grid.
                mAdapter.removeAllItems();
                List<ProductInfo> datas = (List<ProductInfo>) msg.obj;
                // An empty first page hides the tab strip as well as the grid; the tab strip is
                // never made visible again in this class.
                if (datas.size() > 0) {
                    mStoreMore.setVisibility(View.VISIBLE);
                    mStoreEmpty.setVisibility(View.GONE);
                    mStoreContent.setVisibility(View.VISIBLE);
                    mStoreFullList.onFinishLoading(false, datas);
                } else {
                    mStoreMore.setVisibility(View.GONE);
                    mStoreEmpty.setVisibility(View.VISIBLE);
                    mStoreContent.setVisibility(View.GONE);
                    mStoreTabStrip.setVisibility(View.GONE);
                }
                break;
            case MSG_REFRESH_ERR:
                ((BaseActivity) context).getProgressTip().dismissLoadingDialog();
                // A failed refresh stops further paging and shows the empty view.
                mStoreFullList.setHasMoreItems(false);
                mStoreEmpty.setVisibility(View.VISIBLE);
                mStoreContent.setVisibility(View.GONE);
                mStoreMore.setVisibility(View.GONE);
                mStoreTabStrip.setVisibility(View.GONE);
                break;
            case MSG_LOAD_MORE_SUC:
                ((BaseActivity) context).getProgressTip().dismissLoadingDialog();
                boolean hasMore1 = msg.arg1 == 1;
                List<ProductInfo> datas1 = (List<ProductInfo>) msg.obj;
                // Load-more adds the new page without clearing the items already shown.
                mStoreFullList.onFinishLoading(false, datas1);
                break;
            case MSG_LOAD_MORE_ERR:
                ((BaseActivity) context).getProgressTip().dismissLoadingDialog();
                // A failed page load stops paging, and the items already shown stay.
                mStoreFullList.setHasMoreItems(false);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    /**
     * Every call shows the loading dialog, and each handleMessage case dismisses it; refresh
     * forces page one, while load-more uses the current refreshPage.
     */
    private void loadProductList(final boolean refresh, int sort) {
        ((BaseActivity) context).getProgressTip().showLoadingDialog(context.getString(R.string.loading));
        if (refresh) {
            refreshPage = 1;
        }
        GetProductListV3Req req = new GetProductListV3Req();
        req.pageNum = refreshPage;
        // Pages hold 10 products; productState and isAgent are fixed, and the target is the shown
        // user.
        req.pageSize = 10;
        req.productState = 1;
        req.sort = sort;
        req.isAgent = 0;
        req.targetUserId = mUserInfo.userId;
        // Whether this load was a refresh decides the message code, so the reply takes either the
        // replace path or the append path.
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST_V3, req, GetProductListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductListRsp rsp = (GetProductListRsp) data;
                if (refresh) {
                    mHandlerBinder.getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                } else {
                    mHandlerBinder.getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if (refresh) {
                    mHandlerBinder.getHandler().obtainMessage(MSG_REFRESH_ERR, error, 0).sendToTarget();
                } else {
                    mHandlerBinder.getHandler().obtainMessage(MSG_LOAD_MORE_ERR, error, 0).sendToTarget();
                }
            }
        });
    }

}
