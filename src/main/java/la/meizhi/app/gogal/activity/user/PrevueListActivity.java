/*
 * Hosts a PersonalNoticeWidget that shows all prevue items for one user, configured from the
 * launching intent. The guest extra decides whether the widget runs in host mode, and the user id
 * extra picks whose items load. The widget is created before initView adds it to the layout's
 * container, and it is told to stop whenever the activity stops.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;

public class PrevueListActivity extends BaseActivity{
    private static final String TAG = "PrevueListActivity";
    public static final int CODE_SKIP_PUBLISH = 1000;
    //来宾身份
    public static final String INTENT_IS_GUEST = "intent.extra.ishost";
    //用户的ID
    public static final String INTENT_USER_ID = "intent.extra.userid";
    private boolean isGuest;
    //是否为主播
    private boolean mIsHost;

    private Long id;

    private LinearLayout mPrevueLayout;

    private PersonalNoticeWidget mPersonalNoticeWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevue_list);
        setTitleText(getString(R.string.lab_notify_live));
        isGuest = getIntent().getBooleanExtra(INTENT_IS_GUEST, false);
        mIsHost = !isGuest;
        // A missing user id extra yields 0.
        id=getIntent().getLongExtra(INTENT_USER_ID,0);
        mPersonalNoticeWidget=new PersonalNoticeWidget(this,PrevueListAdapter.TYPE_ITEM_ALL,mIsHost,id);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPersonalNoticeWidget.onStop();
    }

    private void initView() {
        mPrevueLayout = (LinearLayout) findViewById(R.id.prevue_layout);
        mPrevueLayout.addView(mPersonalNoticeWidget);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The case matches when the bitwise OR of the two codes equals 1000, for example request
        // 1000 with result 0. The widget then reloads its data.
        switch (requestCode | resultCode) {
            case CODE_SKIP_PUBLISH:
                mPersonalNoticeWidget.initData();
                break;
        }
    }
}
