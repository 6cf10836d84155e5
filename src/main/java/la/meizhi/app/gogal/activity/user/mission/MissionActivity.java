/*
 * Opens the two mission screens: issued missions and accepted missions. The user's role is read
 * once in onCreate. initViwe uses it to hide the accept entry for anyone whose role is not
 * ROLE_SALER. A tap on either entry starts the matching activity.
 */
package la.meizhi.app.gogal.activity.user.mission;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.account.UserInfoService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;

public class MissionActivity extends BaseActivity implements View.OnClickListener {
    private Intent mIntent;
    private TextView mMissionIssue;
    private LinearLayout mMissionAcceptLayout;
    private TextView mMissionAccept;

    private int userRole = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);

        setTitleText(getString(R.string.mission_me));

        // Read once per creation; a role change takes effect only the next time this screen is
        // created.
        userRole = AppImp.getApp().getUS().getRole();
        initViwe();
    }

    private void initViwe() {
        mMissionIssue = (TextView) findViewById(R.id.mission_issue);
        mMissionAcceptLayout = (LinearLayout) findViewById(R.id.mission_accept_layout);
        mMissionAccept = (TextView) findViewById(R.id.mission_accept);

        // only role 1 can accept missions
        if (userRole != UserInfoService.ROLE_SALER) {
            mMissionAcceptLayout.setVisibility(View.GONE);
        }

        mMissionIssue.setOnClickListener(this);
        mMissionAccept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two views wired in initViwe get this listener, so one of the two cases always
        // sets mIntent before startActivity.
        switch (v.getId()) {
            case R.id.mission_issue:
                mIntent = new Intent(MissionActivity.this, MissionIssueActivity.class);
                break;
            case R.id.mission_accept:
                mIntent = new Intent(MissionActivity.this, MissionAcceptActivity.class);
                break;
            default:
                break;
        }
        startActivity(mIntent);
    }
}
