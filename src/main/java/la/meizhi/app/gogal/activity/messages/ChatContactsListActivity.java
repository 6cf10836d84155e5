/*
 * Shows the signed-in user's private-chat contacts in a vertical RecyclerView and lets the user
 * open a conversation, delete one contact, or clear them all. onCreate binds the views, connects
 * the adapter to the shared list field, and then requests the contact list. Network callbacks
 * never touch views. Instead they post Messages to the activity handler, and handleMsg updates the
 * list, the empty-state layout and the adapter. Deletions go through clearList, which passes the
 * removal type and row position back in arg1 and arg2 so the result handler knows what to remove.
 */
package la.meizhi.app.gogal.activity.messages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.chat.DeleteContactsReq;
import la.meizhi.app.gogal.proto.chat.DeleteContactsRes;
import la.meizhi.app.gogal.proto.chat.GetContactsListRes;
import la.meizhi.app.gogal.proto.chat.GetUnReadNumReq;
import la.meizhi.app.gogal.proto.chat.PrivateChatRoomInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;

/**
 * 聊天活动页
 */
public class ChatContactsListActivity extends BaseActivity implements ChatContactsAdapter.OnItemClickListener, ChatContactsAdapter.OnItemLongClickListener {

    /**
     * Message.what codes routed through handleMsg. CMD_REMOVE_FILE is the code for a failed
     * removal.
     */
    private static final int CMD_PRIVATE_CHAT_LIST_SUC = 1;
    private static final int CMD_PRIVATE_CHAT_LIST_FAIL = 2;
    private static final int CMD_REMOVE_SUC = 3;
    private static final int CMD_REMOVE_FILE = 4;
    /**
     * Removal modes, sent to the server as removeType and echoed back in arg1.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_ALL = 2;
    private RecyclerView rcyChattingContactsList;
    /**
     * The adapter is built over this exact instance, so the list is only mutated in place and
     * every change is followed by notifyDataSetChanged.
     */
    private List<PrivateChatRoomInfo> list = new ArrayList<>();
    private ChatContactsAdapter adapter;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_contacts_list);
        setTitleText("我的消息");
        // initView must run before initData, which uses the RecyclerView. getData runs last so the
        // response finds the adapter ready.
        initView();
        initData();
        getData();
    }

    private void initView() {
        rcyChattingContactsList = (RecyclerView) findViewById(R.id.rcy_chatting_contacts_list);
        layout = (RelativeLayout) findViewById(R.id.no_tips);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcyChattingContactsList.setLayoutManager(manager);
        adapter = new ChatContactsAdapter(this, list);
        rcyChattingContactsList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case CMD_PRIVATE_CHAT_LIST_SUC:
                GetContactsListRes res = (GetContactsListRes) msg.obj;
                // A null or empty response only reveals the no_tips layout. A non-empty one is
                // appended to whatever the list already holds.
                if (res.privateChatRoomList != null && res.privateChatRoomList.size() > 0) {
                    list.addAll(res.privateChatRoomList);
                    adapter.notifyDataSetChanged();
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
                // The clear button is installed only when the loaded list has entries.
                if (list.size() > 0) {
                    setRightTextBtn("清空", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Position -1 is never read, because clearList looks up a row only
                            // when the type is not TYPE_ALL.
                            clearList(TYPE_ALL, -1);
                        }
                    });
                }
                break;
            case CMD_PRIVATE_CHAT_LIST_FAIL:
                getToastTip().showToast(msg.obj.toString());
                break;
            case CMD_REMOVE_SUC:
                // arg1 carries the type that clearList sent.
                if (msg.arg1 == TYPE_ALL) {
                    getToastTip().showToast("联系人已清空");
                    list.clear();
                    layout.setVisibility(View.VISIBLE);
                } else {
                    getToastTip().showToast("联系人已删除成功");
                    // arg2 is the row index passed as an int, so this removes by index. For
                    // example, confirming on position 2 of 5 rows drops the third entry and leaves
                    // 4.
                    list.remove(msg.arg2);
                    if (list.size() == 0) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case CMD_REMOVE_FILE:
                if (msg.arg1 == TYPE_ALL) {
                    getToastTip().showToast("清空失败");
                } else {
                    getToastTip().showToast("删除联系人失败");
                }
                break;
        }
    }

    /**
     * 发送请求获取数据
     */
    private void getData() {
        // The list request is built from GetUnReadNumReq with the account id from getAS(), and the
        // reply is parsed as GetContactsListRes.
        GetUnReadNumReq req = new GetUnReadNumReq();
        req.toUserId = AppImp.getApp().getAS().getUserId();

        CmdConnector.sendRequest(CmdCommand.CMD_PRIVATE_CHAT_LIST, req, GetContactsListRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetContactsListRes res = (GetContactsListRes) data;
                getHandler().obtainMessage(CMD_PRIVATE_CHAT_LIST_SUC, 0, 0, res).sendToTarget();

            }

            @Override
            public void onError(int error, String msg) {
                // The error code and server text are dropped, and a fixed message is shown
                // instead.
                getHandler().obtainMessage(CMD_PRIVATE_CHAT_LIST_FAIL, "获取消息列表异常！").sendToTarget();
            }
        });
    }

    /**
     * 接口回调  点击item响应事件
     */
    @Override
    public void OnIetmClick(View view, int position) {
        // ChattingActivity reads exactly these keys: the "userInfo" parcel inside the "bundle"
        // extra, "type" = "C2C", and the peer's userId as the long "id".
        Intent intent = new Intent(this, ChattingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", list.get(position).userInfo);
        intent.putExtra("bundle", bundle);
        intent.putExtra("type", "C2C");
        intent.putExtra("id", list.get(position).userInfo.userId);
        //**************************需修改  消息已读 刷新消息列表
        view.findViewById(R.id.system_num_message).setVisibility(View.GONE);
        startActivity(intent);
    }

    /**
     * For TYPE_ALL only toUserId, the current user from getUS(), is sent. For a single row, both
     * ids are overwritten from that entry. type and position come back unchanged in the handler
     * message.
     */
    public void clearList(int type, int position) {
        DeleteContactsReq req = new DeleteContactsReq();
        req.removeType = type;
        req.toUserId = AppImp.getApp().getUS().getUserInfo().userId;
        if (type != TYPE_ALL) {
            req.fromUserId = list.get(position).fromUserId;
            req.toUserId = list.get(position).toUserId;
        }
        CmdConnector.sendRequest(CmdCommand.CMD_REMOVE_CHAT_LIST, req, DeleteContactsRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                getHandler().obtainMessage(CMD_REMOVE_SUC, type, position).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(CMD_REMOVE_FILE, type, position).sendToTarget();
            }
        });
    }

    /**
     * 长按监听  用于删除单个联系人
     */
    @Override
    public void OnIetmLongClick(View view, int position) {
        // Touches outside the dialog do not close it. Cancel dismisses it, and confirm sends a
        // TYPE_ONE removal for the long-pressed position.
        final TwoButtonAlertWindow dialog = new TwoButtonAlertWindow(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLeftBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage("确定要删除该联系人？");
        dialog.setRightBtnText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearList(TYPE_ONE, position);
            }
        });
        dialog.show();
    }

}
