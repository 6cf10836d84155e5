/*
 * Shows one category of shop items in a paged grid, loaded over HTTP with the category key read
 * from the fragment arguments. Pull-to-refresh, the loading layout's reload button and reaching
 * the grid end each post a message. handleMsg turns that message into a request through
 * getMoshopList, whose callback posts the parsed result back as another message. The field page is
 * shared by these steps: it is reset to 1 for a refresh and raised by one before each load-more
 * request. Refresh results replace the grid contents and set the loading layout's status, while
 * load-more results are only appended, and tapping an item opens its URL in one specific installed
 * app.
 */
package la.meizhi.app.gogal.activity.user.aide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URISyntaxException;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.live.LiveHomeFragment;
import la.meizhi.app.gogal.entity.MoshopInfo;
import la.meizhi.app.gogal.proto.moshop.MoshopListRsp;
import la.meizhi.app.ui.BaseFragment;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.CheckApkExist;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 由此商城首页
 */

public class MoshopHomeFragment extends BaseFragment implements LoadingLayout.OnReloadListener,
                                                                PtrHandler,
                                                                Pagingable,
                                                                AdapterView.OnItemClickListener
{
    //刷新
    private static final int MSG_REFRESH_PTR = 1;
    //加载更多
    private static final int MSG_LOAD_PAGING = 2;
    //由此商城列表
    private static final int MSG_MOSHOP_LIST_SUC = 3;
    //由此商城列表错误
    private static final int MSG_MOSHOP_LIST_ERR = 4;
    //由此商城列表加载成功
    private static final int MSG_MOSHOP_LIST_LOAD_SUC = 5;
    //由此商城列表加载失败
    private static final int MSG_MOSHOP_LIST_LOAD_ERR = 6;

    /**
     * Switches the page between loading, empty, error and success views; its reload button calls
     * onReload.
     */
    private LoadingLayout       mMoshopHomeLoadingLayout;
    /**
     * Pull-to-refresh container that calls checkCanDoRefresh and onRefreshBegin; refreshComplete
     * is called on every refresh result, success or error, to close its header.
     */
    private PtrClassicFrameLayout
            mMoshopHomeRefreshLayout;
    private PagingGridView
            mMoshopHomeGridView;

    /**
     * Created in bindData; refresh results clear it before the new first page is added, load-more
     * results add to it.
     */
    private MoshopHomeAdapter   mHomeAdapter;

    /**
     * 拉到第几页
     */
    private int page = 1;
    
    //由此商城分类key
    private int catKey;
    //由此商城分类名称
    private String catValue;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        Bundle bundle = getArguments();
        // The argument keys are the class-name string of LiveHomeFragment plus "key" or "value",
        // so whoever creates this fragment must fill its Bundle with the same keys; catKey becomes
        // the cat parameter of every list request.
        catKey = bundle.getInt(LiveHomeFragment.class.toString() + "key");
        catValue = bundle.getString(LiveHomeFragment.class.toString() + "value");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_moshop_home, null, false);

        initView(view);

        // The field outlives the view, so it is reset here so that a recreated view does not
        // continue from an earlier page count.
        page = 1;
        // The first request starts before the adapter exists; its result is applied only when the
        // posted message reaches handleMsg.
        getMoshopList(true);

        bindData();

        return view;
    }

    /**
     * 初始化控件
     */
    private void initView(View v)
    {
        mMoshopHomeLoadingLayout = (LoadingLayout) v.findViewById(R.id.moshop_home_loading_layout);
        mMoshopHomeLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        mMoshopHomeLoadingLayout.setStatus(LoadingLayout.LOADING);
        mMoshopHomeRefreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.moshop_home_refresh_layout);
        mMoshopHomeGridView = (PagingGridView) v.findViewById(R.id.moshop_home_grid_view);

        //监听加载状态布局
        mMoshopHomeLoadingLayout.setOnReloadListener(this);
        //监听下拉刷新
        mMoshopHomeRefreshLayout.setPtrHandler(this);
        mMoshopHomeRefreshLayout.setLastUpdateTimeRelateObject(this);
        mMoshopHomeRefreshLayout.setPullToRefresh(true);

        // Reaching the end of the grid calls onLoadMoreItems.
        mMoshopHomeGridView.setPagingableListener(this);
        
        mMoshopHomeGridView.setOnItemClickListener(this);
    }

    /**
     * 绑定数据
     */
    private void bindData()
    {
        mHomeAdapter = new MoshopHomeAdapter(getActivity());

        mMoshopHomeGridView.setAdapter(mHomeAdapter);
    }

    /**
     * 网络请求错误后重新加载
     */
    @Override
    public void onReload(View v)
    {
        // A reload after an error restarts from the first page and shows the loading view until
        // the refresh result arrives.
        page = 1;
        getMoshopList(true);
        mMoshopHomeLoadingLayout.setStatus(LoadingLayout.LOADING);
    }

    /**
     * 作用实现类似于scrollView的判断，这里是判断GridView的状态
     *
     * @param frame
     * @param content
     * @param header
     * @return
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
    {
        // Refresh is allowed only when the grid cannot scroll further up, using the library's
        // default content check.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 刷新相应事件
     *
     * @param frame
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame)
    {
        // The refresh is not run here but posted, so refresh, paging and results are all applied
        // in handleMsg.
        this.getHandler().obtainMessage(MSG_REFRESH_PTR).sendToTarget();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreItems()
    {
        // page is advanced in handleMsg, not here, before the next page is requested.
        this.getHandler().obtainMessage(MSG_LOAD_PAGING).sendToTarget();
    }

    /**
     * 点击item事件,跳转到淘宝详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MoshopInfo moshopInfo = mHomeAdapter.getItem(position);
        // The analytics event is recorded on every tap, whether or not the target app is
        // installed.
        MobclickAgent.onEvent(getActivity(), "taobao_from_moshop_list");
        // The item is opened only when the package named here is installed; otherwise a toast is
        // shown.
        boolean isInstall = CheckApkExist.checkApkExist(getContext(), "com.taobao.taobao");
        if (isInstall)
        {
            Intent intent = null;
            try {
                // The item URL is parsed as an intent URI. Clearing component and selector drops
                // any explicit target it carried, so the launch is bound only to the package set
                // below. setFlags replaces any flags from the URI with NEW_TASK.
                intent = Intent.parseUri(moshopInfo.url,
                        Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setPackage("com.taobao.taobao");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);// 启动调用
            } catch (URISyntaxException e) {
                // A malformed URL is only logged, so the tap has no visible effect.
                e.printStackTrace();
            }

        } else {
            getToastTip().showToast(getString(R.string.moshop_not_exit_taobao));
        }
    }

    /**
     * 处理网络请求
     *
     * @param msg
     */
    @Override
    protected void handleMsg(Message msg)
    {
        super.handleMsg(msg);
        switch (msg.what)
        {
            //刷新
            case MSG_REFRESH_PTR:
                page = 1;
                getMoshopList(true);
                break;
            //加载更多
            case MSG_LOAD_PAGING:
                page++;
                getMoshopList(false);
                break;
            //由此商城列表，成功
            case MSG_MOSHOP_LIST_SUC:
            {
                // Called for every refresh result, including those started by onReload or by the
                // first load.
                mMoshopHomeRefreshLayout.refreshComplete();
                // Old items are dropped first, so a refresh replaces the list instead of appending
                // to it.
                mHomeAdapter.clearData();
                
                List<MoshopInfo> moshopInfos = (List<MoshopInfo>) msg.obj;
                // arg1 carries the server's total count, and the check treats each page as 20
                // items. For example, with a total of 45, page 2 gives 45 >= 40 and paging
                // continues, but page 3 gives 45 >= 60 and paging stops.
                final boolean canLoadMore = msg.arg1 >= page * 20;
                
                // An empty first page shows the empty view and turns paging off; the return leaves
                // handleMsg at once.
                if (moshopInfos.isEmpty())
                {
                    mMoshopHomeLoadingLayout.setStatus(LoadingLayout.EMPTY);
                    mMoshopHomeGridView.setHasMoreItems(false);
                    return;
                }
                
                mMoshopHomeLoadingLayout.setStatus(LoadingLayout.SUCCESS);
                
                // Gives the new items and the more-pages flag to the grid's paging logic.
                mMoshopHomeGridView.onFinishLoading(canLoadMore, moshopInfos);
            }
                break;
            //由此商城列表错误
            case MSG_MOSHOP_LIST_ERR:
            {
                mMoshopHomeRefreshLayout.refreshComplete();
                mMoshopHomeGridView.setHasMoreItems(false);
                // The error view's reload button leads to onReload; the toast text is the
                // exception message posted by the callback.
                mMoshopHomeLoadingLayout.setStatus(LoadingLayout.ERROR);
                getToastTip().showToast((String) msg.obj);

            }
                break;
            //由此商城列表加载成功
            case MSG_MOSHOP_LIST_LOAD_SUC:
            {
                // Load-more results are appended without clearing and leave the loading layout's
                // status unchanged.
                List<MoshopInfo> moshopInfos = (List<MoshopInfo>) msg.obj;
                final boolean canLoadMore = msg.arg1 >= page * 20;
                
                if (moshopInfos.isEmpty())
                {
                    // An empty later page only stops paging; items already shown stay.
                    mMoshopHomeGridView.setHasMoreItems(false);
                    return;
                }
                
                mMoshopHomeGridView.onFinishLoading(canLoadMore, moshopInfos);
            }
                break;
            //由此商城列表加载失败
            case MSG_MOSHOP_LIST_LOAD_ERR:
            {
                // A failed later page stops paging and shows the message as a toast, keeping the
                // current items and view status.
                mMoshopHomeGridView.setHasMoreItems(false);
                getToastTip().showToast((String) msg.obj);
            }
                break;
            default:
                break;
        }
    }

    /**
     * 获取由此商城列表数据
     */
    private void getMoshopList(final boolean isRefresh)
    {
        // For a refresh the page parameter is forced to 1 regardless of the field; for load-more
        // it uses page, which handleMsg has already raised.
        String url = "http://open.shop-api.example/api.php?cat=" + catKey + "&page=" + (isRefresh ? 1 : page) + "&channel=YOUR_CHANNEL_ID";
        RequestParams params = new RequestParams(url);
        // The GET runs asynchronously, and its callbacks only post messages, so all view changes
        // happen in handleMsg.
        x.http().get(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Gson gson = new Gson();

                // The response is parsed into MoshopListRsp; its total and data travel as arg1 and
                // obj of a single message.
                MoshopListRsp moshopListRsp = gson.fromJson(result, MoshopListRsp.class);

                // 回到主线程处理
                MoshopHomeFragment.this.getHandler().obtainMessage(isRefresh ? MSG_MOSHOP_LIST_SUC : MSG_MOSHOP_LIST_LOAD_SUC,
                        moshopListRsp.total, 0,
                        moshopListRsp.data)
                        .sendToTarget();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // isRefresh chooses the error message: a failed first page leads to the error
                // view, a failed later page only stops paging.
                MoshopHomeFragment.this.getHandler().obtainMessage(isRefresh ? MSG_MOSHOP_LIST_ERR : MSG_MOSHOP_LIST_LOAD_ERR,
                        ex.getMessage()).sendToTarget();
            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

}
