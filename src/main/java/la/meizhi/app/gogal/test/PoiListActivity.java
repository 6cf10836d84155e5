/*
 * Screen that lists nearby place names and lets the user pick one. It fills a paging list from
 * LbsManager's POI list and then requests a location. When the location callback succeeds, it
 * posts a message that clears the list and loads the current POI list again. Pull to refresh,
 * where available, waits a second, starts another location request and stops the spinner. Picking
 * a row returns that string to the caller as an activity result under KEY_POI.
 */
package la.meizhi.app.gogal.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.map.geolocation.TencentLocation;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.utils.LbsCallback;
import la.meizhi.app.utils.LbsManager;

public class PoiListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    public static final int MSG_REFRESH = 1;
    public static final int MSG_REFRESH_COMPLETE = 2;
    public static final String KEY_POI = "key_poi";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PoiListAdapter mAdapter;
    private PagingListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        mListView = (PagingListView) findViewById(R.id.listview);
        // Shows whatever POI list LbsManager already holds, before any location result arrives.
        mAdapter = new PoiListAdapter(this, LbsManager.getPOI());
        mListView.setAdapter(mAdapter);
        // activity_tag_list holds the list in a LinearLayout: pull to refresh only where a
        // refresh layout wraps it
        if (mListView.getParent() instanceof SwipeRefreshLayout) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) mListView.getParent();
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        mListView.setOnItemClickListener(this);
        setLeftBtnBg(R.drawable.btn_back_selector);
        setTitleText(R.string.location_title);
        // Results of this request reach the list only through MSG_REFRESH_COMPLETE on the handler.
        startLocation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String poi = mAdapter.getItem(position);
        Intent data = new Intent();
        // The caller reads the chosen place name from the result Intent under KEY_POI.
        data.putExtra(KEY_POI, poi);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                startLocation();
                mAdapter.notifyDataSetChanged();
                // MSG_REFRESH is sent here only from onRefresh, and onRefresh is registered only
                // when a refresh layout wraps the list, so mSwipeRefreshLayout is set by the time
                // this runs.
                mSwipeRefreshLayout.setRefreshing(false);
                break;
            case MSG_REFRESH_COMPLETE:
                // Old rows are removed before the current POI list is passed in, together with
                // false.
                mAdapter.removeAllItems();
                mListView.onFinishLoading(false, LbsManager.getPOI());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The actual work runs later from handleMsg, 1000 ms after the pull.
        getHandler().sendEmptyMessageDelayed(MSG_REFRESH, 1000);
    }

    private void startLocation() {
        LbsManager.setCallback(new LbsCallback() {
            @Override
            public void locationSuccCallback(TencentLocation tencentLocation) {
                // Clears itself so each request posts at most one reload, until startLocation
                // installs a new callback.
                LbsManager.setCallback(null);
                getHandler().sendEmptyMessage(MSG_REFRESH_COMPLETE);
            }

            @Override
            public void locationFailCallback(int errorCode) {
                // On failure the callback is cleared and nothing is posted, so the list keeps its
                // current rows.
                LbsManager.setCallback(null);
            }
        });
        LbsManager.getLocation(getApplication());
    }
}
