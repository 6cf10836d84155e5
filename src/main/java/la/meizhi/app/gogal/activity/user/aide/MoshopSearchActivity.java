/*
 * Searches shop items by keyword and shows the results in a paged grid, using the same adapter and
 * item-opening steps as the home list. The keyword starts as the launching intent's "keyword"
 * extra and is replaced by the search bar text on each search. A null or empty starting keyword
 * shows the empty view and sends no request. Search, pull-to-refresh, reload and paging all lead
 * to getMoshopSearchList, whose callback posts the parsed response back to handleMsg. page is
 * reset to 1 for refreshes and raised by one before each load-more request; refresh results
 * replace the grid contents, and load-more results are appended.
 */
package la.meizhi.app.gogal.activity.user.aide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.MoshopInfo;
import la.meizhi.app.gogal.interfaces.OnSearchBarBackClickListener;
import la.meizhi.app.gogal.interfaces.OnSearchClickListener;
import la.meizhi.app.gogal.proto.moshop.MoshopListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.ui.widget.search.SearchBar;
import la.meizhi.app.utils.CheckApkExist;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 由此商城搜索详情页
 */

public class MoshopSearchActivity extends BaseActivity implements LoadingLayout.OnReloadListener,
                                                                    PtrHandler,
                                                                    Pagingable,
                                                                    AdapterView.OnItemClickListener
{

    //刷新
    private static final int MSG_REFRESH_SUC   = 1;
    //加载更多
    private static final int MSG_LOAD_SUC      = 2;
    //由此搜索刷新成功
    private static final int MSG_MOSHOP_SEARCH_REFRESH_SUC = 3;
    //由此搜索刷新失败
    private static final int MSG_MOSHOP_SEARCH_REFRESH_ERR = 4;
    //由此搜索加载成功
    private static final int MSG_MOSHOP_SEARCH_LOAD_SUC = 5;
    //由此搜索加载失败
    private static final int MSG_MOSHOP_SEARCH_LOAD_ERR = 6;

    private LoadingLayout         mMoshopSearchLoadingLayout;
    private PtrClassicFrameLayout mMoshopSearchRefreshLayout;
    private PagingGridView        mMoshopSearchGridView;
    private SearchBar             mMoshopSearchBar;              //搜索框
    
    /**
     * Refresh results clear this adapter before adding the new first page; load-more results add
     * to it.
     */
    private MoshopHomeAdapter     mHomeAdapter;                  //适配器

    /**
     * 拉到第几页
     */
    private int page = 1;
    /**
     * Current search keyword. It can become null from the intent, so each place that uses it
     * checks for null.
     */
    private String antistop = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moshop_search);

        hideTitleView();

        // getStringExtra returns null when the extra is missing.
        antistop = getIntent().getStringExtra("keyword");

        initView();

        bindData();

        // The equals call on the literal accepts null, and the second test rules it out, so a
        // request is sent only for a non-empty keyword.
        if(!"".equals(antistop) && antistop != null)
            getMoshopSearchList(true);
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        mMoshopSearchBar = (SearchBar) findViewById(R.id.moshop_search_bar);
        mMoshopSearchLoadingLayout = (LoadingLayout) findViewById(R.id.moshop_search_loading_layout);
        mMoshopSearchLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        // Same keyword test as in onCreate, which calls initView before sending the request: the
        // loading view when a search is about to run, the empty view otherwise.
        if(!"".equals(antistop) && antistop != null)
            mMoshopSearchLoadingLayout.setStatus(LoadingLayout.LOADING);
        else
            mMoshopSearchLoadingLayout.setStatus(LoadingLayout.EMPTY);
        mMoshopSearchRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.moshop_search_refresh_layout);
        mMoshopSearchGridView = (PagingGridView) findViewById(R.id.moshop_search_grid_view);

        mMoshopSearchBar.setHintText("请输入商品的关键字");
        // The bar is given an empty string rather than null when there is no keyword.
        mMoshopSearchBar.setKeyword(antistop == null ? "" : antistop);
        mMoshopSearchBar.setBackClickListener(new OnSearchBarBackClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });

        mMoshopSearchBar.setOnSearchClickListener(new OnSearchClickListener() {
            @Override
            public void onSearchClick(String searchKey) {
                // The keyword is read from the bar rather than from the searchKey argument. Each
                // new search starts at page 1 with the loading view, so its results replace the
                // earlier ones.
                antistop = mMoshopSearchBar.getKeyWord();
                mMoshopSearchLoadingLayout.setStatus(LoadingLayout.LOADING);
                page = 1;
                getMoshopSearchList(true);
            }
        });

        //监听加载状态布局，无网络加载
        mMoshopSearchLoadingLayout.setOnReloadListener(this);
        //监听下拉刷新
        mMoshopSearchRefreshLayout.setPtrHandler(this);
        mMoshopSearchRefreshLayout.setLastUpdateTimeRelateObject(this);
        mMoshopSearchRefreshLayout.setPullToRefresh(true);

        // Reaching the end of the grid calls onLoadMoreItems.
        mMoshopSearchGridView.setPagingableListener(this);
        mMoshopSearchGridView.setOnItemClickListener(this);
    }

    /**
     * 绑定数据
     */
    private void bindData()
    {
        mHomeAdapter = new MoshopHomeAdapter(MoshopSearchActivity.this);

        mMoshopSearchGridView.setAdapter(mHomeAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        MoshopInfo moshopInfo = mHomeAdapter.getItem(position);
        // A separate event name lets taps from search results be counted apart from taps on the
        // home list.
        MobclickAgent.onEvent(this, "taobao_from_search_list");
        // The item is opened only when the package named here is installed; otherwise a toast is
        // shown.
        boolean isInstall = CheckApkExist.checkApkExist(this, "com.taobao.taobao");
        if (isInstall)
        {
            Intent intent = null;
            try {
                // Component and selector from the parsed intent URI are cleared, so the launch is
                // bound only to the package set below; setFlags replaces the URI's flags with
                // NEW_TASK.
                intent = Intent.parseUri(moshopInfo.url,
                        Intent.URI_INTENT_SCHEME);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setPackage("com.taobao.taobao");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);// 启动调用
            } catch (URISyntaxException e) {
                // A malformed URL is only logged, so the tap has no visible effect.
                e.printStackTrace();
            }

        } else {
            getToastTip().showToast(getString(R.string.moshop_not_exit_taobao));
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreItems()
    {
        // Paging is posted to handleMsg, which raises page before requesting.
        getHandler().obtainMessage(MSG_LOAD_SUC).sendToTarget();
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
        // Refresh is allowed only when the grid cannot scroll further up.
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
        // The pull is handled in handleMsg, which restarts from page 1.
        getHandler().obtainMessage(MSG_REFRESH_SUC).sendToTarget();
    }

    /**
     * 网络请求错误后重新加载
     */
    @Override
    public void onReload(View v)
    {
        // Reload after an error restarts from page 1 with the current keyword.
        page = 1;
        getMoshopSearchList(true);
        mMoshopSearchLoadingLayout.setStatus(LoadingLayout.LOADING);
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
            // These two cases only start requests: a refresh from page 1, and the next page after
            // raising page.
            case MSG_REFRESH_SUC:
                page = 1;
                getMoshopSearchList(true);
                break;
            case MSG_LOAD_SUC:
                page++;
                getMoshopSearchList(false);
                break;
                //由此商城搜索刷新成功
            case MSG_MOSHOP_SEARCH_REFRESH_SUC:
            {
                // Called for every refresh result, including searches and reloads that involved no
                // pull.
                mMoshopSearchRefreshLayout.refreshComplete();
                // Old results are dropped so that a new search or refresh replaces them.
                mHomeAdapter.clearData();
                List<MoshopInfo> moshopInfos = (List<MoshopInfo>) msg.obj;
                // arg1 is the server's total count, and the check treats each page as 20 items. A
                // total of 12 on page 1 gives 12 >= 20, false, so paging stops; a total of 30
                // gives true.
                final boolean canLoadMore = msg.arg1 >= page * 20;
                // No matches shows the empty view and turns paging off; the return leaves
                // handleMsg at once.
                if (moshopInfos.isEmpty())
                {
                    mMoshopSearchLoadingLayout.setStatus(LoadingLayout.EMPTY);
                    mMoshopSearchGridView.setHasMoreItems(false);
                    return;
                }
                mMoshopSearchLoadingLayout.setStatus(LoadingLayout.SUCCESS);
                mMoshopSearchGridView.onFinishLoading(canLoadMore, moshopInfos);
            }
                break;
            //由此商城搜索刷新失败
            case MSG_MOSHOP_SEARCH_REFRESH_ERR:
            {
                mMoshopSearchRefreshLayout.refreshComplete();
                mMoshopSearchGridView.setHasMoreItems(false);
                // The error view's reload button leads to onReload; the toast shows the exception
                // message.
                mMoshopSearchLoadingLayout.setStatus(LoadingLayout.ERROR);
                getToastTip().showToast((String) msg.obj);
                break;
            }
            case MSG_MOSHOP_SEARCH_LOAD_SUC:
            {
                // Later pages are appended without clearing and leave the loading layout's status
                // unchanged.
                List<MoshopInfo> moshopInfos = (List<MoshopInfo>) msg.obj;
                final boolean canLoadMore = msg.arg1 >= page * 20;
                if (moshopInfos.isEmpty())
                {
                    mMoshopSearchGridView.setHasMoreItems(false);
                    return;
                }
                mMoshopSearchGridView.onFinishLoading(canLoadMore, moshopInfos);
            }
            break;
            case MSG_MOSHOP_SEARCH_LOAD_ERR:
            {
                // A failed later page stops paging; items already shown stay.
                mMoshopSearchGridView.setHasMoreItems(false);
                getToastTip().showToast((String) msg.obj);
            }
                break;
            default:
                break;
        }

    }

    /**
     * 获取由此商城搜索列表
     */
    private void getMoshopSearchList(final boolean isRefresh)
    {
        // 关键字需编码后再放入查询串
        String keyword;
        try {
            // URLEncoder uses form encoding, so "red dress" becomes "red+dress" and "&" becomes
            // "%26", which keeps the keyword from breaking the query string.
            keyword = URLEncoder.encode(antistop == null ? "" : antistop, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support; this fallback would send the
            // raw keyword.
            keyword = antistop == null ? "" : antistop;
        }
        // For a refresh the page parameter is forced to 1; for load-more it uses page, which
        // handleMsg has already raised.
        String url = "http://open.shop-api.example/api.php/index/index/search?page=" + (isRefresh ? 1 : page) + "&keyword=" + keyword + "&channel=YOUR_CHANNEL_ID";
        RequestParams params = new RequestParams(url);
        // The GET runs asynchronously; the callbacks only post messages, so view changes stay in
        // handleMsg.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result)
            {
                Gson gson = new Gson();
                MoshopListRsp moshopListRsp = gson.fromJson(result, MoshopListRsp.class);
                // The server's total goes in arg1 for the more-pages check, and the item list goes
                // in obj.
                MoshopSearchActivity.this.getHandler().obtainMessage(isRefresh ? MSG_MOSHOP_SEARCH_REFRESH_SUC : MSG_MOSHOP_SEARCH_LOAD_SUC,
                        moshopListRsp.total, 0,
                        moshopListRsp.data)
                        .sendToTarget();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // isRefresh chooses the error message: a failed first page leads to the error
                // view, a failed later page only stops paging.
                MoshopSearchActivity.this.getHandler().obtainMessage(isRefresh ? MSG_MOSHOP_SEARCH_REFRESH_ERR : MSG_MOSHOP_SEARCH_LOAD_ERR, ex.getMessage()).sendToTarget();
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
