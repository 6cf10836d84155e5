/*
 * Lists the store's configurable activities in a grid and opens the chosen one. The items come
 * from UserManageData.getStoreConfig, and the seller passed in by the caller is forwarded to the
 * next screen. The screen reuses the statistics layout, with pull-to-refresh turned off and a hint
 * line shown. Picking the item with tag 0 opens SeckillHomeActivity and closes this screen.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.statistics.GridLayoutAdapter;
import la.meizhi.app.gogal.entity.ActionBean;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshScrollView;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.utils.UserManageData;

public class StoreConfigActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private TextView mTipsView;
    private PagingGridView mPagingList;
    private PullToRefreshScrollView mScrollView;
    private LoadingLayout mLoadingLayout;

    //跳转页面
    private Intent mIntent;

    //工具
    private UserManageData mUserManageData;
    private List<ActionBean> mBeanList;
    private GridLayoutAdapter adapter;

    private UserInfo sellerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);
        setTitleText("星店配置");
        // The extra key is UserInfo.class.toString(), and the same key is used when forwarding the
        // seller in onItemClick.
        sellerInfo = getIntent().getParcelableExtra(UserInfo.class.toString());
        // The list must be loaded and the views found before bindData builds the adapter from
        // them.
        loadData();
        initView();
        bindEvent();
        bindData();

    }

    private void initView() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.statistics_loading_layout);
        mPagingList = (PagingGridView) findViewById(R.id.statistics_list);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.statistics_scroll_view);
        // The grid is static, so pull-to-refresh is disabled.
        mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mTipsView = (TextView) findViewById(R.id.statistics_tips);
    }


    private void bindEvent() {
        mPagingList.setOnItemClickListener(this);
    }

    private void loadData() {
        mUserManageData = new UserManageData(this);
        mBeanList = mUserManageData.getStoreConfig();
    }

    private void bindData() {
        mTipsView.setVisibility(View.VISIBLE);
        mTipsView.setText("选择你要参与的活动，进行相关配置");
        adapter = new GridLayoutAdapter(this, mBeanList);
        mPagingList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActionBean bean = adapter.getItem(position);
        // Tag 0 opens the flash-sale home and finishes this screen, so going back skips it. Tag 1
        // has no action.
        if (bean.tag == 0) {
            mIntent = new Intent(this, SeckillHomeActivity.class);
            mIntent.putExtra(UserInfo.class.toString(), sellerInfo);
            startActivity(mIntent);
            finish();
        } else if (bean.tag == 1) {
        }
    }

}
