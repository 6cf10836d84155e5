/*
 * Shows one user's product store inside a profile screen: a grid of that user's products, fetched
 * from the server page by page, with three sort tabs and a link to the full store page.
 * onCreateView reads the user and host flag from the arguments, builds the views, starts the first
 * fetch and attaches the adapter. Every fetch goes through loadProductList, which shows a loading
 * dialog and sends a product-list request. Its callback posts one of four handler messages, and
 * handleMsg then dismisses the dialog and refills the grid, adds a page, or switches to the empty
 * state. refreshPage and mSortType are shared by the tab clicks, the paging listener and the
 * request builder.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.tools.LogTool;

import de.greenrobot.event.EventBus;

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
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.dragtoplayout.AttachUtil;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * 商品的主播个人中心
 */
public class PersonalStoreFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * What codes for the messages posted by loadProductList's callback and read in handleMsg.
     * Refresh and load-more results are kept apart so that a refresh clears the grid while a
     * load-more does not.
     */
    private static final int MSG_REFRESH_SUC = 1;
    private static final int MSG_REFRESH_ERR = 2;
    private static final int MSG_LOAD_MORE_SUC = 3;
    private static final int MSG_LOAD_MORE_ERR = 4;
    private static final int MSG_RESET_VIEW = 5;
    /**
     * Argument key for the host flag, read in onCreateView and passed on when the full store page
     * is opened.
     */
    public static final String ARGS_HOST = "isHost";
    /**
     * Sort sent with load-more requests; the tab clicks change it, and it starts as SORT_NEW_DOWN.
     */
    private int mSortType = GetProductListV3Req.SORT_NEW_DOWN;
    public static final String ARGS_ANCHOR = "isAnchor";
    /**
     * True when the user's role is ROLE_SALER; initView uses it to pick whether the content or the
     * empty view shows first.
     */
    private boolean isAnchor;
    private LinearLayout mStoreEmpty, mStoreContent;
    private TextView mStoreMore;
    private RadioGroup mStoreTabStrip;
    private RadioButton mStoreTabOne, mStoreTabTwo, mStoreTabThree;
    private PagingGridView mStoreFullList;
    private ProductMgrListAdapterV2 mAdapter;
    private UserInfo mUserInfo;
    private boolean mIsHost;
    private Context context;
    /**
     * Page number sent with each request. loadProductList sets it to 1 for a refresh, and the
     * paging listener increments it before each load-more.
     */
    private int refreshPage = 1;
    /**
     * Click counters for the three sort tabs, all set to 1 in onCreateView; onClick uses their
     * parity to pick the sort direction and the arrow.
     */
    private int[] radioTemps = new int[3];


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_user_store, container, false);
        // The arguments must be present and hold a UserInfo under the class-name key, because
        // mUserInfo.role is read two lines down with no null check.
        Bundle bundle = getArguments();
        mIsHost = bundle.getBoolean(ARGS_HOST, false);
        mUserInfo = bundle.getParcelable(UserInfo.class.toString());
        radioTemps[0] = 1;
        radioTemps[1] = 1;
        radioTemps[2] = 1;
        isAnchor = mUserInfo.role == UserInfoService.ROLE_SALER ? true : false;
        initView(view);
        // initView must come first because handleMsg touches its views. The result comes back as a
        // posted handler message, and handleMsg also uses mAdapter, which bindBaseData creates
        // next.
        refreshData();
        bindBaseData();
        initEvents();
        return view;
    }

    private void initView(View view) {
        mStoreEmpty = (LinearLayout) view.findViewById(R.id.store_empty);
        mStoreContent = (LinearLayout) view.findViewById(R.id.store_content);
        mStoreMore = (TextView) view.findViewById(R.id.store_more);
        mStoreTabStrip = (RadioGroup) view.findViewById(R.id.store_tab_strip);
        mStoreTabOne = (RadioButton) view.findViewById(R.id.store_tab_one);
        mStoreTabTwo = (RadioButton) view.findViewById(R.id.store_tab_two);
        mStoreTabThree = (RadioButton) view.findViewById(R.id.store_tab_three);
        mStoreFullList = (PagingGridView) view.findViewById(R.id.store_full_list);

        // Puts the paging grid in an idle state before any data arrives: not loading, no items,
        // and, a few lines below, no further pages.
        mStoreFullList.setIsLoading(false);
        mStoreFullList.onFinishLoading(false, null);
        // PauseOnScrollListener pauses Universal Image Loader work while the grid scrolls or
        // flings, then passes each event on to the inner listener.
        mStoreFullList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // On every scroll event, posts the Boolean from AttachUtil.isAdapterViewAttach for
                // this grid to the default EventBus, so subscribers can react to it.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        }));
        mStoreFullList.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Moves to the next page before requesting it. loadProductList keeps this value
                // when refresh is false, and reusing mSortType keeps the new page in the order
                // already shown.
                refreshPage++;
                LogTool.logK("11111111PagingableListener");
                loadProductList(false, mSortType);
            }
        });
        mStoreFullList.setHasMoreItems(false);
        // Sellers see the content area and the more link at once; other users start on the empty
        // view.
        if (isAnchor) {
            mStoreEmpty.setVisibility(View.GONE);
            mStoreContent.setVisibility(View.VISIBLE);
            mStoreMore.setVisibility(View.VISIBLE);
        } else {
            mStoreEmpty.setVisibility(View.VISIBLE);
            mStoreContent.setVisibility(View.GONE);
            mStoreMore.setVisibility(View.GONE);
        }

    }

    /**
     * The tabs are handled in onClick rather than onCheckedChanged. Tapping a radio button that is
     * already checked fires no checked-change event but does fire a click, so only a click handler
     * lets a second tap reverse the sort.
     */
    protected void initEvents() {
        mStoreMore.setOnClickListener(this);
        mStoreTabStrip.setOnCheckedChangeListener(this);
        mStoreTabOne.setOnClickListener(this);
        mStoreTabTwo.setOnClickListener(this);
        mStoreTabThree.setOnClickListener(this);
        mStoreFullList.setOnItemClickListener(this);
    }

    /**
     * Always loads page 1 sorted by SORT_NEW_DOWN, whatever tab sort mSortType holds.
     */
    protected void loadDatas() {
        loadProductList(true, GetProductListV3Req.SORT_NEW_DOWN);
    }

    // Shows the down arrow for type 0 and the up arrow otherwise on the given tab
    private void refreshUpDownView(int checkId, int type) {
        Drawable oneDraw;
        // Only the clicked tab's arrow changes; the other two keep whatever arrow they last had.
        // type comes from the counter parity in onClick, so 0 (an even count) shows the down icon
        // beside a DOWN sort.
        switch (checkId) {
            case R.id.store_tab_one:
                if (type == 0) {
                    oneDraw = getActivity().getResources().getDrawable(R.drawable.ic_down_btn);
                } else {
                    oneDraw = getActivity().getResources().getDrawable(R.drawable.ic_up_btn);
                }
                //一定要设置bounds,否则会搞出不显示的情况
                oneDraw.setBounds(0, 0, oneDraw.getMinimumWidth(), oneDraw.getMinimumHeight());
                mStoreTabOne.setCompoundDrawables(null, null, oneDraw, null);
                break;
            case R.id.store_tab_two:
                if (type == 0) {
                    oneDraw = getActivity().getResources().getDrawable(R.drawable.ic_down_btn);
                } else {
                    oneDraw = getActivity().getResources().getDrawable(R.drawable.ic_up_btn);
                }
                //一定要设置bounds,否则会搞出不显示的情况
                oneDraw.setBounds(0, 0, oneDraw.getMinimumWidth(), oneDraw.getMinimumHeight());
                mStoreTabTwo.setCompoundDrawables(null, null, oneDraw, null);
                break;
            case R.id.store_tab_three:
                if (type == 0) {
                    oneDraw = getActivity().getResources().getDrawable(R.drawable.ic_down_btn);
                } else {
                    oneDraw = getActivity().getResources().getDrawable(R.drawable.ic_up_btn);
                }
                //一定要设置bounds,否则会搞出不显示的情况
                oneDraw.setBounds(0, 0, oneDraw.getMinimumWidth(), oneDraw.getMinimumHeight());
                mStoreTabThree.setCompoundDrawables(null, null, oneDraw, null);
                break;
            default:
                break;
        }
    }

    protected void bindBaseData() {
        // Created after the first request is sent; handleMsg reads it once the response message
        // arrives.
        mAdapter = new ProductMgrListAdapterV2(getActivity(), 1);
        mStoreFullList.setAdapter(mAdapter);
    }

    protected void refreshData() {
        refreshPage = 1;
        LogTool.logK("222222refreshData");
        // Like loadDatas, this always asks for SORT_NEW_DOWN rather than mSortType.
        loadProductList(true, GetProductListV3Req.SORT_NEW_DOWN);
    }

    private void showProductList() {

        // Opens the full store page for the same user and passes mIsHost on. getContext is cast to
        // Activity, so the fragment must be attached.
        ActivityHelper.entryUserStore((Activity) getContext(), mUserInfo, mUserInfo.userId, mIsHost, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_more:
                showProductList();
                break;
            // Clicking a tab flips its own counter and resets the other two to 1, so switching
            // tabs always begins on the even sort. For example, tab one clicked once gives count
            // 2, sort 2 and the down arrow. A second click gives 3, sort 6 and the up arrow.
            case R.id.store_tab_one:
                radioTemps[0]++;
                radioTemps[1] = 1;
                radioTemps[2] = 1;
                if (radioTemps[0] % 2 == 0) {
                    mSortType = GetProductListV3Req.SORT_SALE_DOWN;
                } else {
                    mSortType = GetProductListV3Req.SORT_SALE_UP;
                }
                // The arrow uses the same parity as the sort, so the icon and the request always
                // agree.
                refreshUpDownView(R.id.store_tab_one, radioTemps[0] % 2);
                LogTool.logK("store_tab_one");
                // With refresh true, refreshPage goes back to 1, so every sort change starts again
                // from the first page.
                loadProductList(true, mSortType);
                break;
            case R.id.store_tab_two:
                radioTemps[0] = 1;
                radioTemps[1]++;
                radioTemps[2] = 1;
                if (radioTemps[1] % 2 == 0) {
                    mSortType = GetProductListV3Req.SORT_NEW_DOWN;
                } else {
                    mSortType = GetProductListV3Req.SORT_NEW_UP;
                }
                refreshUpDownView(R.id.store_tab_two, radioTemps[1] % 2);
                LogTool.logK("store_tab_two");
                loadProductList(true, mSortType);
                break;
            case R.id.store_tab_three:
                radioTemps[0] = 1;
                radioTemps[1] = 1;
                radioTemps[2]++;
                if (radioTemps[2] % 2 == 0) {
                    mSortType = GetProductListV3Req.SORT_PRICE_DOWN;
                } else {
                    mSortType = GetProductListV3Req.SORT_PRICE_UP;
                }
                refreshUpDownView(R.id.store_tab_three, radioTemps[2] % 2);
                LogTool.logK("store_tab_three");
                loadProductList(true, mSortType);
                break;
            default:
                break;
        }
    }

    /**
     * Left empty on purpose; tab changes are handled through onClick.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the detail page for the tapped product, taken from the adapter by position.
        ProductInfo entity = mAdapter.getItem(position);
        ActivityHelper.showProductDetailPage(getActivity(), entity);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        boolean success;
        List<ProductInfo> list;
        switch (msg.what) {
            case MSG_REFRESH_SUC:
                ((BaseActivity) getActivity()).getProgressTip().dismissLoadingDialog();
                // arg1 holds rsp.hasMore from the callback, so this flag is true when that value
                // is 1. It is passed as the first argument to onFinishLoading.
                success = msg.arg1 == 1 ? true : false;
                // Clears the old items first, so a refresh replaces the grid contents instead of
                // adding to them.
                mAdapter.removeAllItems();
                list = (List<ProductInfo>) msg.obj;
                // An empty first page switches to the empty state and also hides the sort tabs;
                // onFinishLoading is not called in that case.
                if (list.size() > 0) {
                    mStoreMore.setVisibility(View.VISIBLE);
                    mStoreEmpty.setVisibility(View.GONE);
                    mStoreContent.setVisibility(View.VISIBLE);
                    mStoreFullList.onFinishLoading(success, list);
                } else {
                    mStoreMore.setVisibility(View.GONE);
                    mStoreEmpty.setVisibility(View.VISIBLE);
                    mStoreContent.setVisibility(View.GONE);
                    mStoreTabStrip.setVisibility(View.GONE);
                }
                break;
            case MSG_REFRESH_ERR:
                ((BaseActivity) getActivity()).getProgressTip().dismissLoadingDialog();
                // A failed refresh turns off paging and shows the empty state. The error code in
                // arg1 is not used here.
                mStoreFullList.setHasMoreItems(false);
                mStoreEmpty.setVisibility(View.VISIBLE);
                mStoreContent.setVisibility(View.GONE);
                mStoreMore.setVisibility(View.GONE);
                mStoreTabStrip.setVisibility(View.GONE);
                break;
            case MSG_LOAD_MORE_SUC:
                ((BaseActivity) getActivity()).getProgressTip().dismissLoadingDialog();
                success = msg.arg1 == 1 ? true : false;
                list = (List<ProductInfo>) msg.obj;
                // Nothing is cleared here, so earlier pages stay in the grid and this page goes to
                // onFinishLoading.
                mStoreFullList.onFinishLoading(success, list);
                break;
            case MSG_LOAD_MORE_ERR:
                ((BaseActivity) getActivity()).getProgressTip().dismissLoadingDialog();
                // A failed page turns off further paging. refreshPage keeps the number of the
                // failed page.
                mStoreFullList.setHasMoreItems(false);
                break;
            default:
                break;
        }
    }

    private void loadProductList(final boolean refresh, int sort) {
        ((BaseActivity) getActivity()).getProgressTip().showLoadingDialog(getActivity().getString(R.string.loading));
        if (refresh) {
            // A refresh always starts from page 1; a load-more keeps the page the paging listener
            // set.
            refreshPage = 1;
        }
        GetProductListV3Req req = new GetProductListV3Req();
        req.pageNum = refreshPage;
        // Six items per page, with fixed productState and isAgent values on every request.
        req.pageSize = 6;
        req.productState = 1;
        req.sort = sort;
        req.isAgent = 0;
        // Lists the shown user's products, not the viewer's.
        req.targetUserId = mUserInfo.userId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST_V3, req, GetProductListRsp.class, new CmdCallback() {

            @Override
            public void onSuccess(BaseResponse data) {
                GetProductListRsp rsp = (GetProductListRsp) data;
                if (refresh) {
                    // The callbacks only post messages; all view updates happen in handleMsg on
                    // the handler. arg1 carries hasMore, arg2 carries total (which handleMsg does
                    // not read), and obj carries the product list.
                    getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                }
            }

            @Override
            public void onError(int error, String msg) {
                if (refresh) {
                    // Sends the error code as arg1 with no list, so the error cases in handleMsg
                    // never read obj.
                    getHandler().obtainMessage(MSG_REFRESH_ERR, error, 0).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_ERR, error, 0).sendToTarget();
                }
            }
        });
    }
}
