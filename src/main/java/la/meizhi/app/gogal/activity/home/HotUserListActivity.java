/*
 * Lists recommended hot users and lets the viewer follow or unfollow them or open their profiles.
 * Both network requests report back by posting a message code to the activity's handler. handleMsg
 * then does the UI work: it closes the loading dialog, fills the adapter or shows a failure toast.
 * A successful follow change does not edit the row locally; it reloads the whole list, so the
 * follow button state comes from the load response.
 */
package la.meizhi.app.gogal.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.GetGogalRecommendHotUserReq;
import la.meizhi.app.gogal.proto.GetGogalRecommendHotUserRsp;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;

public class HotUserListActivity extends BaseActivity {
    /**
     * Message codes are 0 and 1 for the hot-user load and 2 and 3 for a follow change; they must
     * stay distinct because handleMsg switches on them.
     */
    private static final int MSG_HOT_USER_SUCCESS = 0;
    private static final int MSG_HOT_USER_FAIL = 1;

    private static final int MSG_CHANGE_FOLLOW_SUC = 2;
    private static final int MSG_CHANGE_FOLLOW_FAIL = 3;

    private HotUserListAdapter mHotUserListAdapter;
    /**
     * This is the same list object the adapter is built on; the adapter's update clears and
     * refills it, so this field mirrors what the list shows.
     */
    private List<UserInfo> userList = new ArrayList<>();
    private ListView listView;

    /**
     * Bridges row taps to the activity: the follow button goes through a login check first, and
     * the head image opens the profile.
     */
    HotUserListAdapter.OnFocusListener onFocusListener = new HotUserListAdapter.OnFocusListener() {
        @Override
        public void onFocus(UserInfo info) {
            // When isLogin returns false, no follow request is sent.
            if (isLogin(LoginActivity.INTENT_EXTRA_FROM_USER_FOLLOW)) {
                changeFollow(info);
            }
        }

        @Override
        public void onShowUserInfo(UserInfo info) {
            showUserInfo(info);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_user_list);
        setTitleText(getString(R.string.today_recommend_hot_people),R.color.black);
        // The request goes out before initView creates the adapter, and handleMsg uses
        // mHotUserListAdapter when the success message is handled.
        loadHotUser();
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.hot_user_list);
        mHotUserListAdapter = new HotUserListAdapter(this, userList);
        // The list is still empty here; rows appear once the load response refills userList
        // through update.
        mHotUserListAdapter.notifyDataSetChanged();
        listView.setAdapter(mHotUserListAdapter);
        mHotUserListAdapter.setOnFocusListener(onFocusListener);
    }

    public void showUserInfo(UserInfo data){
        // role -1 marks a removed user
        if(data!=null && data.getRole().intValue() != -1) {
            // Two analytics events are recorded before the profile screen opens; none of this runs
            // for a null user or a role of -1.
            StatService.trackCustomEvent(this, "a_main_user_head", "主界面 头像");
            MobclickAgent.onEvent(this,"a_trailer_portrait");
            ActivityHelper.showUser(this, data);
        }
    }

    private void loadHotUser() {
        // The dialog is also shown on every reload after a follow change, and handleMsg dismisses
        // it for both load outcomes.
        getProgressTip().showLoadingDialog("加载中···");
        GetGogalRecommendHotUserReq req = new GetGogalRecommendHotUserReq();
        CmdConnector.sendRequest(CmdCommand.CMD_HOT_USER, req, GetGogalRecommendHotUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetGogalRecommendHotUserRsp userRsp = (GetGogalRecommendHotUserRsp) data;
                // The user list is carried in msg.obj rather than applied here, so the adapter is
                // only touched from handleMsg.
                getHandler().obtainMessage(MSG_HOT_USER_SUCCESS, 0, 0, userRsp.userList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_HOT_USER_FAIL);
            }
        });
    }

    private void changeFollow(UserInfo info) {
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = info.userId;
        // isIntro 1 means the row shows as followed, so it sends type 0, and any other value sends
        // 1; for example, a user with isIntro 0 is sent type 1.
        req.type = info.isIntro == 1 ? 0 : 1;
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_SUC);
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_HOT_USER_SUCCESS:
                getProgressTip().dismissLoadingDialog();
                // This is an unchecked cast; obj is the userList from the load response, put there
                // in loadHotUser.
                List<UserInfo> infos  = (List<UserInfo>) msg.obj;
                mHotUserListAdapter.update(infos);
                break;
            case MSG_HOT_USER_FAIL:
                getProgressTip().dismissLoadingDialog();
                getToastTip().showToast("操作失败，请检查网络");
                break;
            case MSG_CHANGE_FOLLOW_SUC:
                // Reloading refreshes every row's isIntro, which drives the follow button's text
                // and colour.
                loadHotUser();
                break;
            case MSG_CHANGE_FOLLOW_FAIL:
                getToastTip().showToast("操作失败，请检查网络");
                break;
        }
    }
}
