/*
 * Shows live-stream categories as swipeable tabs. On create it asks the server for program tags.
 * The reply comes back through the BaseActivity handler to handleMsg. On success the tabs are "全部"
 * followed by each tag name. On error the six local titles from getTitles are used instead.
 * initTabsView makes one LiveHomeFragment per tab. The pager adapter gives each fragment its tab
 * name as an argument. Selecting pages 0 to 4 reports a tab event to both analytics services.
 */
package la.meizhi.app.gogal.activity.home.live;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.TagObject;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramTagsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;

public class LiveHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = LiveHomeActivity.class.toString();
    private ViewPager mLiveHomeViewpager;
    /**
     * Tab titles in page order, shared by handleMsg and the pager adapter, which reads the same
     * list object.
     */
    private List<String> mTabs = new ArrayList<>();
    /**
     * One fragment per tab, indexed by page position. getItem reads it by position, so it must
     * hold at least as many entries as there are tab titles.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private PagerSlidingTabStrip mLiveHomeTab;
    private static final int MSG_TAB_SUC = 1;
    private static final int MSG_TAB_ERR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_home);
        setTitleText("直播", R.color.white);
        setLeftBtnBg(R.drawable.ic_left_white);
        setTitleViewBackground(R.color.cff3c6f);
        initView();
        getTagsByServer();
    }

    private void initView() {
        mLiveHomeTab = (PagerSlidingTabStrip) findViewById(R.id.live_home_tab);
        mLiveHomeTab.setAllCaps(true);
        mLiveHomeTab.setShouldExpand(false);
        mLiveHomeViewpager = (ViewPager) findViewById(R.id.live_home_viewpager);
    }

    private List<String> getTitles() {
        return Arrays.asList(getString(R.string.live_home_tab_all),
                getString(R.string.live_home_tab_life), getString(R.string.live_home_tab_beauty),
                getString(R.string.live_home_tab_fresh), getString(R.string.live_home_tab_infant_mom), getString(R.string.live_home_tab_game));
    }

    /**
     * Fragments are appended, not replaced, so the list lines up with the tag list only on the
     * first call.
     */
    private void initTabsView(List<String> tagList) {
        for (int i = 0; i < tagList.size(); i++) {
            /**
             * 将Fragment 放到集中 和tab 对应
             */
            mFragments.add(new LiveHomeFragment());
        }
        // 设置Tab 预加载数
        mLiveHomeViewpager.setOffscreenPageLimit(1);
        LiveHomePagerAdapter mPagerAdapter = new LiveHomePagerAdapter(getSupportFragmentManager(), tagList);
        mLiveHomeViewpager.setAdapter(mPagerAdapter);
        mLiveHomeTab.setViewPager(mLiveHomeViewpager);
        //添加滑动监听
        mLiveHomeViewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mLiveHomeTab.setScrollOffset(position);
    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 to 4 are handled. With the six fallback titles, the last page (position
        // 5) sends no event.
        switch (position) {
            case 0:
                /**
                 * 腾讯 tab统计
                 */
                StatService.trackCustomEvent(this, "a_main_alltab_list", getString(R.string.hot_tab_home));
                /**
                 * 友盟 tab统计
                 */
                MobclickAgent.onEvent(this, "a_all");

                break;
            case 1:
                StatService.trackCustomEvent(this, "a_main_collocationtab", getString(R.string.hot_tab_collocation));
                MobclickAgent.onEvent(this, "a_match");
                break;
            case 2:
                StatService.trackCustomEvent(this, "a_main_beautytab", getString(R.string.hot_tab_beauty));
                MobclickAgent.onEvent(this, "a_beauty");
                break;
            case 3:
                StatService.trackCustomEvent(this, "a_main_lifetab", getString(R.string.hot_tab_life));
                MobclickAgent.onEvent(this, "a_life");
                break;
            case 4:
                StatService.trackCustomEvent(this, "a_main_troveltab", getString(R.string.hot_tab_trovel));
                MobclickAgent.onEvent(this, "a_tourism");
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_TAB_SUC:
                // A null or empty tag list builds no tabs at all, so the pager stays without an
                // adapter.
                List<TagObject> tags = (List<TagObject>) msg.obj;
                if (tags != null && !tags.isEmpty()) {
                    mTabs.add("全部");
                    for (TagObject object : tags) {
                        mTabs.add(object.name);
                    }
                    initTabsView(mTabs);
                }
                break;
            // Clearing first drops any titles added earlier, then the six titles from getTitles
            // become the tabs.
            case MSG_TAB_ERR:
                mTabs.clear();
                mTabs.addAll(getTitles());
                initTabsView(mTabs);
                break;
        }
    }

    /**
     * Both callbacks post to getHandler() instead of touching views, so the tab setup runs in
     * handleMsg. The error path passes the message text as obj, but handleMsg does not read it.
     */
    private void getTagsByServer() {
        CmdConnector.sendRequest(CmdCommand.CMD_GET_CATEGORY, new BaseRequest(),
                GetProgramTagsRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetProgramTagsRsp rsp = (GetProgramTagsRsp) data;
                        getHandler().obtainMessage(MSG_TAB_SUC, rsp.tags).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(MSG_TAB_ERR, msg).sendToTarget();
                    }
                });
    }

    class LiveHomePagerAdapter extends FragmentPagerAdapter {
        private List<String> tagList;

        public LiveHomePagerAdapter(FragmentManager fm, List<String> tagList) {
            super(fm);
            this.tagList = tagList;
        }

        /**
         * Each tab's fragment gets its title under the key LiveHomeFragment.class.toString().
         * Arguments are replaced every time this is called for that position.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = mFragments.get(position);
            Bundle b = new Bundle();
            b.putString(LiveHomeFragment.class.toString(), tagList.get(position));
            fragment.setArguments(b);
            return fragment;
        }

        /**
         * The page count comes from the title list, not from mFragments, so the two must stay the
         * same size.
         */
        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagList.get(position);
        }
    }
}
