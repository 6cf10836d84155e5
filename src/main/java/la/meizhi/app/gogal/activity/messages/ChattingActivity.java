/*
 * Runs a one-to-one text chat over the Tencent IM SDK. onCreate reads the "type" and "id" extras
 * and asks the app server to clear unread counts. For C2C with a non-zero id it opens a
 * TIMConversation, sets the title and avatar path, and fetches cached history. initView and
 * initdata then bind the list and register this activity as a global message listener, which
 * onDestroy removes. Loaded history, sent messages and incoming messages from the peer all become
 * ChatEntity rows in the list that SingleChattingAdapter renders. Sent text is also saved to the
 * app server after the SDK reports success.
 */
package la.meizhi.app.gogal.activity.messages;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.messages.adapters.SingleChattingAdapter;
import la.meizhi.app.im.entity.ChatEntity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.chat.ClearUnReadMessageReq;
import la.meizhi.app.gogal.proto.chat.ClearUnReadMessageRes;
import la.meizhi.app.gogal.proto.chat.SaveChatMessageReq;
import la.meizhi.app.gogal.proto.chat.SaveChatMessageRes;
import la.meizhi.app.im.ImManager;
import la.meizhi.app.ui.BaseActivity;

/**
 * 聊天页
 */
public class ChattingActivity extends BaseActivity implements View.OnClickListener, TIMMessageListener, View.OnTouchListener {
    // 个人聊天:C2C 群聊:GROUP
    private static final int GET_LOCAL_LIST_SUC = 1;
    /**
     * Handler codes: history loaded, and a message sent through the SDK.
     */
    private static final int GET_LOCAL_LIST_FAIL = 2;
    private static final int SEND_MEG_SUC = 3;
    private RecyclerView mRecyclerView;
    private TextView chattingSend;
    private EditText chattingInput;
    private LinearLayoutManager manager;
    private SingleChattingAdapter adapter;
    private InputMethodManager imm;
    private UserInfo info;
    private TIMConversation conversation;
    private List<ChatEntity> list = new ArrayList<>();
    /**
     * Stays 0 when no id extra is passed. It is used both as the IM peer account and as the
     * server-side user id.
     */
    private long othersId = 0;
    /**
     * Every row gets this path, including the user's own messages. It is replaced by the peer's
     * headPic only when a userInfo parcel is present.
     */
    private String headPicPath = "xiaozhushou";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chating);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        /**
         * 检查传过来的数据
         */
        String type = getIntent().getStringExtra("type");
        // A missing id yields 0, which skips conversation setup. conversation then stays null, and
        // the send button does nothing.
        othersId = getIntent().getLongExtra("id", 0);
        // Must follow the read of othersId, because the clear request uses it as fromUserId.
        clearUnReadMessage();

        // type must be present. Both launchers in this package pass "C2C", and the GROUP branch
        // does nothing.
        if (type.equals("C2C")) {
            if (othersId != 0) {
                //获取会话  参数1: 聊天类型  参数2: 对方的账号
                conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(othersId));
                // Id 11 gets a fixed title and no bundle is read. CustomServiceMessagesActivity
                // opens this id without any "bundle" extra.
                if (othersId == 11) {
                    setTitleText("够格小助手");
                } else {
                    info = getIntent().getBundleExtra("bundle").getParcelable("userInfo");
                    if (info != null) {
                        setTitleText(info.userName);
                        headPicPath = info.headPic;
                    }
                }
                //加载缓存消息
                getMessage(conversation);
            }
        } else if (type.equals("GROUP")) {
            //加载群会话
        }

        initView();
        initdata();
    }

    /**
     * 布局注册
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rcy_chatting_list);
        chattingInput = (EditText) findViewById(R.id.chatting_input);
        chattingSend = (TextView) findViewById(R.id.chatting_send);
        chattingSend.setOnClickListener(this);
        chattingInput.setOnClickListener(this);
    }

    /**
     * Fire-and-forget request with empty callbacks, so a failure is silent. It runs on create and
     * again on destroy.
     */
    private void clearUnReadMessage() {
        ClearUnReadMessageReq req = new ClearUnReadMessageReq();
        req.toUserId = AppImp.getApp().getUS().getUserInfo().userId;
        req.fromUserId = othersId;

        CmdConnector.sendRequest(CmdCommand.CMD_CLEAR_UNREAD_MESSAGE, req, ClearUnReadMessageRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {

            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }


    private void initdata() {
        // Vertical list in insertion order: index 0 is shown at the top, and the newest row goes
        // last.
        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        adapter = new SingleChattingAdapter(this, list);
        mRecyclerView.setAdapter(adapter);
        // Touching the message list hides the soft keyboard (see onTouch).
        mRecyclerView.setOnTouchListener(this);

        // Logs into IM only when not already logged in, then registers this activity for every
        // incoming message.
        if (!ImManager.getIntance().loginSuccess()) {
            ImManager.getIntance().login();
        }

        /**
         * 添加消息监听器  监听对方发送的消息
         */
        TIMManager.getInstance().addMessageListener(this);
    }

    //列出消息记录
    private void getMessage(final TIMConversation conversation) {
        /**
         * 加载离线消息一部分  参数1: 获取数目50条   参数2: 获取上一条或者下一条
         */
        conversation.getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            // A failed history load is ignored, and the list simply stays empty.
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // History reaches the adapter only through this handler message. handleMsg turns
                // it into rows.
                getHandler().obtainMessage(GET_LOCAL_LIST_SUC, 0, 0, timMessages).sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatting_input:
                /**
                 * 点击输入框时  所有消息条目滚到最后一条
                 */
                if (list.size() > 1) {
                    mRecyclerView.scrollToPosition(list.size() - 1);
                }
                break;

            case R.id.chatting_send:
                final String inputMsg = chattingInput.getText().toString();
                // Whitespace-only input is rejected, but the text is sent untrimmed.
                if (TextUtils.isEmpty(inputMsg.trim())) {
                    getToastTip().showToast("发送信息不能为空");
                    return;
                }
                TIMMessage timMessage = new TIMMessage();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(inputMsg);
                /**
                 * 判断给TIMMessage  加入TIMElem消息元素是否成功
                 */
                if (timMessage.addElement(elem) == 0 && conversation != null) {
                    chattingInput.setText("");
                    //发送消息 TIMValueCallBack网络回调接口
                    conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
                        @Override
                        public void onError(int i, String s) {
                            getToastTip().showToast("消息发送失败！");
                        }

                        @Override
                        public void onSuccess(TIMMessage timMessage) {
                            // The row is appended via the handler. The server copy is saved only
                            // after the SDK reports success, so failed sends are never saved.
                            getHandler().obtainMessage(SEND_MEG_SUC, 0, 0, timMessage).sendToTarget();
                            saveMessage(inputMsg);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Records the sent text on the app server with the sender from getAS() and othersId as
     * recipient. Both outcomes are ignored.
     */
    private void saveMessage(String inputMsg) {
        SaveChatMessageReq req = new SaveChatMessageReq();
        req.content = inputMsg;
        req.fromUserId = AppImp.getApp().getAS().getUserId();
        req.toUserId = othersId;
        CmdConnector.sendRequest(CmdCommand.CMD_SAVE_PRIVATE_CHAT_MESSAGE, req, SaveChatMessageRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                return;
            }

            @Override
            public void onError(int error, String msg) {
                return;
            }
        });
    }

    /**
     * 重新回到页面时检查IM登录状态
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //判断IM 是否有已经登录
        if (!ImManager.getIntance().loginSuccess()) {
            ImManager.getIntance().login();
            if (conversation != null) {
                list.clear();
                adapter.notifyDataSetChanged();
                getMessage(conversation);
            }
        }
    }

    /**
     * 更新页面UI
     *
     * @param msg
     */
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case GET_LOCAL_LIST_SUC:
                /**
                 * 得到消息集合
                 */
                List<TIMMessage> msgs = (List<TIMMessage>) msg.obj;
                // Each message is inserted at index 0, so the rows end up in reverse of msgs order
                // and ahead of any existing rows. For example, [c, b, a] becomes [a, b, c]. After
                // notifying, the view scrolls to the last row.
                if (msgs != null && msgs.size() > 0) {
                    for (TIMMessage message : msgs) {
                        /**
                         * 获取实体类
                         */
                        ChatEntity entity = new ChatEntity();
                        entity.setIsSelf(message.isSelf());
                        entity.setMessage(message);
                        // Only the first element of each message is kept, and any further elements
                        // are ignored.
                        entity.setElem(message.getElement(0));
                        entity.setHeadpicPath(headPicPath);
                        entity.setTime(message.timestamp());
                        /**
                         * 将实体类加入集合首位  解决数据反转问题
                         */
                        list.add(0, entity);
                    }
                    /**
                     * 通知适配器刷新UI
                     */
                    adapter.notifyDataSetChanged();

                    mRecyclerView.scrollToPosition(list.size() - 1);
                } else {
                    /**
                     * 行为跟踪
                     */
                    LogTool.logK("null 或者没数据");
                }
                break;
            case SEND_MEG_SUC:
                // A sent message is appended at the end and the view scrolls to it.
                TIMMessage message = (TIMMessage) msg.obj;
                ChatEntity entity = new ChatEntity();
                entity.setIsSelf(message.isSelf());
                entity.setMessage(message);
                entity.setElem(message.getElement(0));
                entity.setHeadpicPath(headPicPath);
                entity.setTime(message.timestamp());
                list.add(entity);
                adapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(list.size() - 1);
                break;
        }
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            if (message.getSender().equals(String.valueOf(othersId))) {
                ChatEntity entity = new ChatEntity();
                entity.setIsSelf(message.isSelf());
                entity.setMessage(message);
                entity.setElem(message.getElement(0));
                entity.setHeadpicPath(headPicPath);
                entity.setTime(message.timestamp());
                this.list.add(entity);
            }
        }
        adapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(this.list.size() - 1);
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard using the focused view's window token whenever the input method is
        // active.
        if (imm.isActive()) {
            // Returning false lets the RecyclerView still handle the touch and scroll.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first, so no further incoming messages are added to this screen.
        // Unread counts are then cleared again to cover messages that arrived while the chat was
        // open.
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
        clearUnReadMessage();
    }
}
