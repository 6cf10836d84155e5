/*
 * Shows a grid of statistics entries from UserManageData.getDataStatistics(). The list is read
 * once in onCreate and handed to a GridLayoutAdapter. Tapping an entry with tag 0 opens
 * GalCoinContributionActivity and closes this screen.
 */
package la.meizhi.app.gogal.activity.user.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActionBean;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshBase;
import la.meizhi.app.ui.widget.dragtoplayout.ptr.PullToRefreshScrollView;
import la.meizhi.app.ui.widget.loading.LoadingLayout;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.utils.UserManageData;

public class DataStatisticsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LoadingLayout mStatisticsLoadingLayout;
    private PagingGridView mStatisticsList;

    private Intent mIntent;

    private PullToRefreshScrollView mStatisticsScrollView;

    private UserManageData mUserManageData;
    private List<ActionBean> mBeanList;
    private GridLayoutAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_statistics);

        setTitleText("数据统计");

        // loadData runs first so mBeanList is filled before bindData builds the adapter. initView
        // must run before bindEvent and bindData because both use mStatisticsList.
        loadData();
        initView();
        bindEvent();
        bindData();
    }

    private void initView() {
        mStatisticsLoadingLayout = (LoadingLayout) findViewById(R.id.statistics_loading_layout);

        mStatisticsList = (PagingGridView) findViewById(R.id.statistics_list);
        mStatisticsScrollView = (PullToRefreshScrollView) findViewById(R.id.statistics_scroll_view);
        // Pulling is switched off because this screen has no refresh handler; the view only
        // scrolls.
        mStatisticsScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void bindEvent() {
        mStatisticsList.setOnItemClickListener(this);
    }

    private void loadData() {
        mUserManageData = new UserManageData(this);

        mBeanList = mUserManageData.getDataStatistics();
    }

    private void bindData() {
        adapter = new GridLayoutAdapter(this, mBeanList);
        mStatisticsList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is looked up by the clicked position, so grid positions line up with the
        // order of mBeanList.
        ActionBean item = adapter.getItem(position);
        if (item.tag == 0) {
            mIntent = new Intent(this, GalCoinContributionActivity.class);
            startActivity(mIntent);
            // Finishing removes this screen from the back stack, so Back from the contribution
            // list does not come back here.
            finish();
        } else if (item.tag == 1) {

        }
    }

}
