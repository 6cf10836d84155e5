/*
 * Shows a user's missions in a pager with six tabs, labelled by tabStrings, and links to the
 * mission agora. onCreate reads which tab to open from the launching intent and then calls
 * initViwe. initViwe wires the pager adapter, the tab strip and the agora link. The adapter and
 * tab strip must be attached before setCurrentItem picks the starting tab.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.PagerSlidingTabStrip;

public class MissionAcceptActivity extends BaseActivity implements View.OnClickListener {
    private MissionPagerAdapter mAdapter;

    /**
     * Tab indexes, in the same order as tabStrings: 0 is the first tab and 5 the last, so a caller
     * passes one of these as INTENT_EXTRA_ITEM_POSITION to land on that tab.
     */
    public static final int TYPE_ACCEPT_ALL = 0;
    public static final int TYPE_ACCEPT_ISSUED = 1;
    public static final int TYPE_ACCEPT_ACCEPTED = 2;
    public static final int TYPE_ACCEPT_SUBLITED = 3;
    public static final int TYPE_ACCEPT_FINISH = 4;
    public static final int TYPE_ACCEPT_UNPASS = 5;

    private Intent mIntent;
    private TextView mMissionAgora;
    private PagerSlidingTabStrip mSlidingTabStrip;
    private ViewPager mViewPager;
    private LinearLayout mContentContainer;
    public static final String INTENT_EXTRA_ITEM_POSITION = "item_position";
    public static final int CODE_INTENT = 2000;
    private int itemPosition = 0;
    private List<String> tabStrings = Arrays.asList(new String[]{"全部", "已报名", "已接单", "已提交", "已完成", "未通过"});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mission_container);
        setTitleText(getString(R.string.mission_accept));
        // A missing extra falls back to TYPE_ACCEPT_ALL, the first tab.
        itemPosition = getIntent().getIntExtra(INTENT_EXTRA_ITEM_POSITION, TYPE_ACCEPT_ALL);
        initViwe();
    }

    private void initViwe() {
        mMissionAgora = (TextView) findViewById(R.id.mission_agora);
        mMissionAgora.setOnClickListener(this);
        mContentContainer = (LinearLayout) findViewById(R.id.mission_content_container);

        mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.mission_tabs);
        mViewPager = (ViewPager) findViewById(R.id.mission_view_pager);
        // A limit equal to the tab count (6) keeps every page alive, so switching tabs does not
        // rebuild a page.
        mViewPager.setOffscreenPageLimit(tabStrings.size());
        mAdapter = new MissionPagerAdapter(getSupportFragmentManager(), tabStrings , MissionPagerAdapter.TYPE_FRAGMENT_ACCEPT);
        mViewPager.setAdapter(mAdapter);
        mSlidingTabStrip.setViewPager(mViewPager);

        // Runs last, after the adapter has pages to select; false jumps to the tab without the
        // scroll animation.
        mViewPager.setCurrentItem(itemPosition, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mission_agora:
                mIntent = new Intent(this, MissionAgoraActivity.class);
                // The agora screen gets the same fragment type the pager uses, so it opens on the
                // accepting side.
                mIntent.putExtra("fragmentType", MissionPagerAdapter.TYPE_FRAGMENT_ACCEPT);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
}
