/*
 * Shows the user's issued missions in five tabs: a PagerSlidingTabStrip over a ViewPager whose
 * pages come from MissionPagerAdapter in TYPE_FRAGMENT_ISSUE mode. The tab opened first comes from
 * the item_position extra and defaults to the all tab. The agora text view opens
 * MissionAgoraActivity.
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

public class MissionIssueActivity extends BaseActivity implements View.OnClickListener {
    public static final int CODE_INTENT = 0x3E8;
    public static final String INTENT_EXTRA_ITEM_POSITION = "item_position";

    /**
     * These values equal the tab indexes in tabStrings, so passing one as the item_position extra
     * opens that tab.
     */
    public static final int TYPE_MISSION_ALL = 0;
    public static final int TYPE_MISSION_UNCHECK = 1;
    public static final int TYPE_MISSION_UNPAID = 2;
    public static final int TYPE_MISSION_PAID = 3;
    public static final int TYPE_MISSION_FINISH = 4;

    private int itemPosition = 0;

    private LinearLayout mContentContainer;

    private TextView mMissionAgora;

    private PagerSlidingTabStrip mSlidingTabStrip;
    private ViewPager mViewPager;
    private MissionPagerAdapter mAdapter;
    private Intent mIntent;

    private List<String> tabStrings = Arrays.asList(new String[]{"全部", "待审核", "待支付", "已支付", "已完成"});

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_mission_container);

        setTitleText(getString(R.string.mission_issue));
        setRightBtnBg(R.drawable.ic_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // There is no range check here; the value goes straight to setCurrentItem.
        itemPosition = getIntent().getIntExtra(INTENT_EXTRA_ITEM_POSITION, TYPE_MISSION_ALL);

        initViwe();
    }

    private void initViwe() {
        mMissionAgora = (TextView) findViewById(R.id.mission_agora);
        mMissionAgora.setOnClickListener(this);

        mContentContainer = (LinearLayout) findViewById(R.id.mission_content_container);

        mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.mission_tabs);

        mViewPager = (ViewPager) findViewById(R.id.mission_view_pager);
        // A limit of five with only five pages keeps every page alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(tabStrings.size());

        mAdapter = new MissionPagerAdapter(getSupportFragmentManager(), tabStrings, MissionPagerAdapter.TYPE_FRAGMENT_ISSUE);

        mViewPager.setAdapter(mAdapter);
        // The strip reads its tabs from the pager's adapter, so the adapter must be set before
        // this call.
        mSlidingTabStrip.setViewPager(mViewPager);
        // Passing false jumps to the starting tab without the scroll animation.
        mViewPager.setCurrentItem(itemPosition, false);
    }

    /**
     * Makes the pager query its adapter again after the mission data changes.
     */
    public void updata() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mission_agora:
                mIntent = new Intent(this, MissionAgoraActivity.class);
                // The extra tells MissionAgoraActivity which fragment type launched it.
                mIntent.putExtra("fragmentType", MissionPagerAdapter.TYPE_FRAGMENT_ISSUE);
                startActivity(mIntent);
                break;
        }
    }
}
