/*
 * Shows a user's program list. It reads a host flag and a UserInfo from the launching intent,
 * shows a tip line only to the host, and adds a PersonalProgramsWidget in TYPE_ITEM_ALL mode.
 */
package la.meizhi.app.gogal.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;

public class PersonalProgramsActivity extends BaseActivity {
    private boolean isHost;
    private UserInfo mUserInfo;
    private LinearLayout mUserProgramRoot;
    private TextView mUserProgramTip;

    private PersonalProgramsWidget mPersonalProgramsWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_list);

        setTitleText("直播视频");

        isHost = getIntent().getBooleanExtra("isHost",false);

        // The caller must nest the UserInfo in a Bundle extra keyed by Bundle.class.toString(),
        // with the parcel keyed by UserInfo.class.toString(). If that bundle is missing,
        // getParcelable is called on null.
        mUserInfo = getIntent().getBundleExtra(Bundle.class.toString()).getParcelable(UserInfo.class.toString());

        initView();
    }

    private void initView() {
        mUserProgramRoot = (LinearLayout) findViewById(R.id.user_program_root);
        mUserProgramTip = (TextView) findViewById(R.id.user_program_tip);
        if (isHost) {
            mUserProgramTip.setVisibility(View.VISIBLE);
        } else {
            mUserProgramTip.setVisibility(View.GONE);
        }
        // The widget receives the same host flag and user so its list matches the tip shown above.
        mPersonalProgramsWidget = new PersonalProgramsWidget(this, PersonalProgramsAdapter.TYPE_ITEM_ALL, isHost, mUserInfo);
        mUserProgramRoot.addView(mPersonalProgramsWidget);
    }
}
