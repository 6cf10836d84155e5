/*
 * Shows the current user's paged bean contribution ranking and switches between a total and a
 * weekly view with a radio group. Every request goes through getBeanBontributeList, which
 * snapshots the refresh mode and the tab flag. Its network callback drops replies for a tab that
 * is no longer selected and posts the rest to the handler. handleMsg then updates the adapter,
 * loading layout, total label and pull-to-refresh frame. A pull-down or tab switch sends a page-1
 * refresh, and reaching the end of the list requests the next page.
 */
package la.meizhi.app.gogal.activity.user.statistics;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrListViewOnScrollListener;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.VirtualGiftRecordInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.BeanBontributeListReq;
import la.meizhi.app.gogal.proto.award.BeanBontributeListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.loading.EmptyView;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class GalCoinContributionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, LoadingLayout.OnReloadListener, PtrHandler, Pagingable {

    /**
     * Sent as the request's flag to choose between the total ranking and the weekly ranking; the
     * initial flag value of 1 matches FLAG_TOTAL.
     */
    private static final int FLAG_TOTAL = 1;
    private static final int FLAG_WEEK = 2;

    /**
     * The what codes of handler messages; each reply becomes a success or error message for either
     * a refresh or a load-more.
     */
    private static final int MSG_CLOSE_PTR = 1;
    private static final int MSG_LOAD_MORE_SUC = 2;
    private static final int MSG_LOAD_MORE_ERR = 3;

    private static final int MSG_REFRESH_SUC = 4;
    private static final int MSG_REFRESH_ERR = 5;

    private LoadingLayout mLoadingLayout;
    private PtrClassicFrameLayout mClassicFrameLayout;

    private RadioGroup mTitleBtn;
    private RadioButton mBtnTotal;
    private RadioButton mBtnWeek;

    private TextView mTotalCoin;

    private PagingListView mListView;

    private ContributionAdapter mContributionAdapter;

    /**
     * Hold the total and the page of records from the latest reply handled in handleMsg.
     */
    private long beanTotal;
    private List<VirtualGiftRecordInfo> infoList;

    private long userId;

    /**
     * Decides both the page requested and which message a response becomes. It is read when the
     * request is sent, not when the response arrives.
     */
    private boolean isRefresh = true;

    /**
     * One-based page counter, raised before each load-more and reset to 1 on pull-down or a tab
     * switch.
     */
    private int page = 1;
    /**
     * The selected tab; callbacks compare their own captured flag with this to drop replies for a
     * tab the user has left.
     */
    private int flag = 1;



    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gal_coin_contribution);

        setTitleText("格豆贡献榜");
        // The user id is read once here and reused for every request on this screen.
        userId = AppImp.getApp().getAS().getUserId();
        initView();
        bindAdapter();
        // loadData runs before bindEvent, so setChecked(true) in initView happens before the radio
        // listener exists and does not send a second request.
        loadData();
        bindEvent();
    }

    private void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.contribution_loading_layout);
        mLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        mLoadingLayout.setStatus(LoadingLayout.LOADING);

        mTitleBtn = (RadioGroup) findViewById(R.id.contribution_title_btn);

        mBtnTotal = (RadioButton) findViewById(R.id.contribution_btn_total);
        // Checked while no listener is attached, so this does not trigger onCheckedChanged.
        mBtnTotal.setChecked(true);
        mBtnWeek = (RadioButton) findViewById(R.id.contribution_btn_week);

        mTotalCoin = (TextView) findViewById(R.id.contribution_total_coin);

        mClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.contribution_list_ptr_frame);
        mListView = (PagingListView) findViewById(R.id.contribution_list_view);
    }

    private void bindEvent() {
        mLoadingLayout.setOnReloadListener(this);
        mTitleBtn.setOnCheckedChangeListener(this);

        mClassicFrameLayout.setPtrHandler(this);
        mClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        mClassicFrameLayout.disableWhenHorizontalMove(true);
        mListView.setOnScrollListener(new PtrListViewOnScrollListener(mClassicFrameLayout, ImageLoader.getInstance(), true, false));
        mListView.setPagingableListener(this);
    }

    private void loadData() {
        getBeanBontributeList(flag, page, userId);
    }

    private void bindAdapter() {
        mContributionAdapter = new ContributionAdapter(this);
        mListView.setAdapter(mContributionAdapter);
    }

    @Override public void onReload(View v) {
        loadData();
    }

    /**
     * A pull only starts a refresh when the list content is already scrolled to its top.
     */
    @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override public void onRefreshBegin(PtrFrameLayout frame) {
        page = 1;
        isRefresh = true;
        getBeanBontributeList(flag, page, userId);
    }

    @Override public void onLoadMoreItems() {
        // Incremented before sending: after the first page (page 1), the next load-more asks for
        // page 2.
        page = page + 1;
        isRefresh = false;
        getBeanBontributeList(flag, page, userId);
    }

    /**
     * Each branch sets page, isRefresh and flag before sending, so the new request goes out as a
     * refresh, and in-flight replies for the other tab fail the flag check.
     */
    @Override public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.contribution_btn_total:
                page = 1;
                isRefresh = true;
                flag = FLAG_TOTAL;
                getBeanBontributeList(flag, page, userId);
                break;
            case R.id.contribution_btn_week:
                page = 1;
                isRefresh = true;
                flag = FLAG_WEEK;
                getBeanBontributeList(flag, page, userId);
                break;
        }
    }

    /**
     * Runs on the handler that the network callbacks post to, so all view changes happen here and
     * not in the callbacks.
     */
    @Override protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_REFRESH_SUC:
                // Clears the old rows so a refresh replaces the list instead of appending to it.
                mContributionAdapter.removeAllItems();
                mLoadingLayout.setStatus(LoadingLayout.SUCCESS);

                BeanBontributeListRsp refreshListRsp = (BeanBontributeListRsp) msg.obj;
                beanTotal = refreshListRsp.beanTotal;
                infoList = refreshListRsp.infoList;
                mTotalCoin.setText(beanTotal + "格豆");
                // The empty view appears only when both the total is 0 and the list is empty. A
                // nonzero total with an empty list still goes through onFinishLoading.
                if (beanTotal == 0 && infoList.isEmpty()) {
                    EmptyView.createEmptyView(this, mListView, getResources().getDrawable(R.drawable.bg_no_tips), "暂无榜单哦");
                } else {
                    // hasMore equal to 1 tells the paging list that another page may be requested.
                    mListView.onFinishLoading(refreshListRsp.hasMore == 1, infoList);
                }
                // Called on both refresh success and refresh error so the pull header always
                // closes.
                mClassicFrameLayout.refreshComplete();
                break;
            case MSG_REFRESH_ERR:
                mLoadingLayout.setStatus(LoadingLayout.ERROR);
                mClassicFrameLayout.refreshComplete();
                break;
            case MSG_LOAD_MORE_SUC:
                mLoadingLayout.setStatus(LoadingLayout.SUCCESS);
                BeanBontributeListRsp loadMoreRsp = (BeanBontributeListRsp) msg.obj;
                beanTotal = loadMoreRsp.beanTotal;
                infoList = loadMoreRsp.infoList;
                // A null or empty page ends paging; the return skips the onFinishLoading call
                // below.
                if (infoList == null || infoList.isEmpty()) {
                    mListView.setHasMoreItems(false);
                    return;
                }
                mListView.onFinishLoading(loadMoreRsp.hasMore == 1, infoList);
                break;
            case MSG_LOAD_MORE_ERR:
                // A failed load-more stops further paging requests.
                mListView.setHasMoreItems(false);
                break;
        }
    }

    /**
     * Builds and sends one ranking request with a page size of 10. isRefresh and the flag are
     * captured at send time, so later changes to the fields do not alter how this reply is routed.
     */
    private void getBeanBontributeList(int flag, int pageNum, long userId) {
        BeanBontributeListReq req = new BeanBontributeListReq();
        req.flag = flag;
        req.userId = userId;
        // In refresh mode page 1 is always sent whatever pageNum is; otherwise pageNum is used,
        // e.g. 3 for the third load.
        req.pageNum = isRefresh ? 1 : pageNum;
        req.pageSize = 10;
        final boolean refresh = isRefresh;
        final int reqFlag = flag;
        CmdConnector.sendRequest(CmdCommand.CMD_BEAN_BONTRIBUTE_LIST, req, BeanBontributeListRsp.class, new CmdCallback() {
            @Override public void onSuccess(BaseResponse data) {
                // For example, a total-ranking request is in flight and the user picks the weekly
                // tab (flag becomes 2). Its reply carries reqFlag 1 and is dropped.
                if (reqFlag != GalCoinContributionActivity.this.flag) {
                    return;
                }
                BeanBontributeListRsp rsp = (BeanBontributeListRsp) data;
                getHandler().obtainMessage(refresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, rsp).sendToTarget();
            }

            @Override public void onError(int errCode, String errDesc) {
                if (reqFlag != GalCoinContributionActivity.this.flag) {
                    return;
                }
                getHandler().obtainMessage(refresh ? MSG_REFRESH_ERR : MSG_LOAD_MORE_ERR, errDesc).sendToTarget();
            }
        });
    }
}
