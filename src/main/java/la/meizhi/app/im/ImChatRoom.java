/*
 * Keeps the one chat room this client is in on the Tencent IM SDK and relays its traffic both
 * ways. Creating or joining a room stores the group id in mGroupId, and initTIMGroup then opens
 * mConversation for it. Every send method needs that conversation and reports through IImCallback
 * when it is missing. Outgoing payloads are built as TextMsg or CustomerMsg objects, turned into
 * JSON by CmdParser and sent as text or custom elements. Incoming SDK messages are filtered to the
 * current group or system conversations, converted by MessageCenter and handed to the single
 * ImMsgListener, while user-status and connection events go on to optional listeners.
 */
package la.meizhi.app.im;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.tools.LogTool;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserStatusListener;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.entity.VirtualGift;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.BaseMessage;
import la.meizhi.app.im.proto.CustomerMsg;
import la.meizhi.app.im.proto.EnterObj;
import la.meizhi.app.im.proto.ExitObj;
import la.meizhi.app.im.proto.FollowUserObj;
import la.meizhi.app.im.proto.PraiseObj;
import la.meizhi.app.im.proto.ProductObj;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ValidateHelper;

public class ImChatRoom implements TIMMessageListener, TIMUserStatusListener, TIMConnListener {

    private static final String TAG = "ImChatRoom";
    private static final int GROUP_NAME_MAX_LENGTH = 8;

    /**
     * Built on the first getIntance call and never reset in this class, so every caller shares one
     * room state.
     */
    private static ImChatRoom sChatRoom = null;

    /**
     * Returns the shared instance, building it on first use; building it may start an IM login.
     */
    public static ImChatRoom getIntance()
    {
        if(sChatRoom == null)
            sChatRoom = new ImChatRoom();
        return sChatRoom;
    }

    /**
     * Group this client is in. Null or empty means no room, and then exitGroup and deleteGroup
     * return at once.
     */
    private String mGroupId;
    /**
     * True only after this client created the room. exitGroup then deletes the group instead of
     * quitting it, and deleteGroup refuses while it is false.
     */
    private boolean mIsCreater;
    /**
     * Set by initTIMGroup and cleared on exit or delete. While it is null, sends fail with "init
     * IM error" and onNewMessages delivers nothing.
     */
    private TIMConversation mConversation;
    /**
     * Used by every overload that takes no callback of its own.
     */
    private IImCallback mCallback;
    /**
     * The only receiver of converted incoming messages; setting another one replaces it.
     */
    private ImMsgListener mMsgListener;

    /**
     * Optional target that gets the SDK's force-offline and signature-expiry events after this
     * object receives them.
     */
    private TIMUserStatusListener mImUserStatusListener;
    /**
     * Optional target that gets the SDK's connection events after this object receives them.
     */
    private TIMConnListener mTIMConnListener;

    /**
     * Starts a login if none has succeeded yet, without waiting for it, then registers this object
     * for new messages, user status and connection events.
     */
    private ImChatRoom()
    {
        if( !ImManager.getIntance().loginSuccess() ){
            ImManager.getIntance().login();
        }
        TIMManager.getInstance().addMessageListener(this);
        TIMManager.getInstance().setUserStatusListener(this);
        TIMManager.getInstance().setConnectionListener(this);
    }

    public void setMessageListener(ImMsgListener listener)
    {
        mMsgListener = listener;
    }

    public void delMessageListener(ImMsgListener listener)
    {
        // Clears the single listener whatever is passed in, and stops SDK message delivery to this
        // object; initTIMGroup registers it again on the next create or join.
        mMsgListener = null;
        TIMManager.getInstance().removeMessageListener(this);
    }

    public void setCallback(IImCallback callback)
    {
        mCallback = callback;
    }

    public void setImUserStatusListener(TIMUserStatusListener timUserStatusListener) {
        this.mImUserStatusListener = timUserStatusListener;
    }

    public void setIMConnListener(TIMConnListener timConnListener) {
        this.mTIMConnListener = timConnListener;
    }
    /****************************************************
     *  IM group management
     ****************************************************/
    /**
     * create group
     */

    public void createGroup()
    {
        createGroup(null, mCallback);
    }

    public void createGroup(String name) { createGroup(name, mCallback); }

    public void createGroup(String name, final IImCallback callback)
    {
        // Every create overload ends here, so a group is always created as an AV chat room.
        createAVChatRoom(name, callback);
    }

    /**
     * create av chart-room
     */
    public void createAVChatRoom()
    {
        createGroup(null, mCallback);
    }

    public void createAVChatRoom(String name) { createGroup(name, mCallback); }

    public void createAVChatRoom(String name, final IImCallback callback)
    {
        Log.v(TAG, "createAVChatRoom");
        // Without a finished login the request fails at once with ERROR_TIM_LOGIN and a new login
        // is started; the caller has to try again after it completes.
        if(!ImManager.getIntance().loginSuccess()){
            if(callback != null)
                callback.onError(IImCallback.TYPE_CREATE_GROUP, ImErrorCode.ERROR_TIM_LOGIN, "TIM has not logined, try again");
            ImManager.getIntance().login();
            return;
        }

        // Room name is the given name, else the user's name, cut to GROUP_NAME_MAX_LENGTH
        // characters, else "gogal". For example, "LiveShowTonight" becomes "LiveShow".
        String groupName = name;
        if(groupName==null || groupName.isEmpty())
            groupName = MZAppBase.getApp().getUS().getUserName();

        if(groupName != null && groupName.length()>GROUP_NAME_MAX_LENGTH)
            groupName = groupName.substring(0,GROUP_NAME_MAX_LENGTH);

        if(groupName == null || groupName.isEmpty())
            groupName = "gogal";

        ArrayList<String> list = new ArrayList<String>();
        list.add(String.valueOf(MZAppBase.getApp().getUS().getUserInfo().userId));
        // The SDK answers asynchronously. On success the returned id becomes mGroupId, this client
        // is marked creator and the conversation is opened before the callback sees
        // TYPE_CREATE_GROUP.
        TIMGroupManager.getInstance().createAVChatroomGroup(groupName,new TIMValueCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty id counts as a failure even though the SDK reported success.
                if(ValidateHelper.isEmptyString(s)){
                    Log.e(TAG, "create AV group success: group id is null");
                    if(callback != null)
                        callback.onError(IImCallback.TYPE_CREATE_GROUP, ImErrorCode.ERROR_TIM_DEFAULT, s);
                }else{
                    Log.v(TAG, "create AV group succ: "+s);
                    mGroupId = s;
                    mIsCreater = true;
                    initTIMGroup();
                    if(callback != null)
                        callback.onSuccess(IImCallback.TYPE_CREATE_GROUP, s);
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG, "create AV group failed: "+ i + " :" +s);
                if(callback != null)
                    callback.onError(IImCallback.TYPE_CREATE_GROUP, i, s);
            }
        });
    }

    /**
     * join group
     *      reJoin group
     * @param groupId
     */
    public void reJoinGroup(String groupId, final IImCallback callback)
    {
        // Only points the conversation at groupId. No join request is sent, and the callback is
        // not called.
        mGroupId = groupId;
        initTIMGroup();
    }

    public void joinGroup(String groupId)
    {
        // Joins as a non-creator and reports through mCallback.
        joinGroup(false, groupId, mCallback);
    }

    public void joinGroup(boolean isCreate, String groupId,final IImCallback callback)
    {
        // An empty id creates a new room instead, so the callback sees TYPE_CREATE_GROUP rather
        // than TYPE_JOIN_GROUP.
        if(groupId==null || groupId.isEmpty()){
            Log.v(TAG, "加入聊天室：groupId <" + groupId +">" );
            createGroup(null, callback);
        } else if(mGroupId!=null && mGroupId.contentEquals(groupId)){
            Log.v(TAG, "user has joined group <"+mGroupId + ">");
             // Success is reported at once. When isCreate is false and this user did not create
             // the room, the room is then left and joined again, which goes through the branch
             // below with mCallback.
             if(callback != null)
                callback.onSuccess(IImCallback.TYPE_JOIN_GROUP, null);
            if(!isCreate && !mIsCreater) {
                exitGroup();
                joinGroup(groupId);
            }
        } else {
            // When switching rooms, the old room is left first, or deleted if this client created
            // it. exitGroup reads mGroupId, so it must run before mGroupId is replaced.
            if(mGroupId!=null && !mGroupId.isEmpty())
                exitGroup(callback);
            mGroupId = groupId;
            // The join request is asynchronous, but initTIMGroup below opens the conversation
            // right away, so sends can be tried before the server accepts the join.
            TIMGroupManager.getInstance().applyJoinGroup(mGroupId, "申请加入"+mGroupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogTool.logK("onError:code="+i+";desc："+s);
                        Log.v(TAG, "applyJpoinGroup error <" + mGroupId + "> i=" + i + ", s=" + s);
                        if (callback != null)
                            callback.onError(IImCallback.TYPE_JOIN_GROUP, ImErrorCode.ERROR_TIM_DEFAULT, "applyJpoinGroup error <" + mGroupId + ">");
                }

                @Override
                public void onSuccess() {

                    // A joined room belongs to someone else, so a later exit quits it rather than
                    // deleting it.
                    mIsCreater = false;
                    if(callback != null)
                        callback.onSuccess(IImCallback.TYPE_JOIN_GROUP, null);

                    Log.v(TAG, "applyJpoinGroup success <" + mGroupId + ">");
                }
            });
            initTIMGroup();
        }
    }

    /**
     * exit group
     */
    public void exitGroup()
    {
        exitGroup(mCallback);
    }

    public void exitGroup(final IImCallback callback)
    {
        if(mGroupId == null || mGroupId.isEmpty())
            return;

        // The creator deletes the whole group instead of quitting; the callback then sees
        // TYPE_DELETE_GROUP.
        if( mIsCreater ){
            deleteGroup(callback);
        }else {
            TIMGroupManager.getInstance().quitGroup(mGroupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.v(TAG, "quitGroup <" + mGroupId + "> error: " + s);
                    if (callback != null)
                        callback.onError(IImCallback.TYPE_EXIT_GROUP, i, s);

                }

                @Override
                public void onSuccess() {
                    Log.v(TAG, "quitGroup <" + mGroupId + "> success");
                    if(callback != null)
                        callback.onSuccess(IImCallback.TYPE_EXIT_GROUP, null);
                }
            });


            // The local conversation and state are dropped right after the quit is issued, without
            // waiting for its result, so later sends fail with "init IM error" whatever the quit
            // returns.
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, mGroupId);

            mGroupId = null;
            mConversation = null;
        }
    }

    /**
     * delete group
     */
    public void deleteGroup()
    {
        deleteGroup(mCallback);
    }

    public void deleteGroup(final IImCallback callback)
    {
        if(mGroupId == null || mGroupId.isEmpty())
            return;

        // Only the creator may delete. Anyone else gets an error and keeps their room state.
        if( !mIsCreater ){
            if(callback != null)
                callback.onError(IImCallback.TYPE_DELETE_GROUP, ImErrorCode.ERROR_TIM_DEFAULT, "is not creater cannot delete group");
        } else {
            TIMGroupManager.getInstance().deleteGroup(mGroupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.v(TAG, "deleteGroup <" + mGroupId + "> error: " + s);
                    if (callback != null)
                        callback.onError(IImCallback.TYPE_DELETE_GROUP, i, s);

                }

                @Override
                public void onSuccess() {
                    Log.v(TAG, "deleteGroup <" + mGroupId + "> success");
                    if(callback != null)
                        callback.onSuccess(IImCallback.TYPE_DELETE_GROUP, null);
                }
            });

            // As with quitting, local state is cleared without waiting for the server. mIsCreater
            // is reset too, so a later room starts as non-creator.
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, mGroupId);

            mIsCreater = false;
            mConversation = null;
            mGroupId = null;
        }
    }

    /**
     * Registers this object for messages again, undoing delMessageListener, and fetches the group
     * conversation when an id is set; with no id, mConversation keeps its old value.
     */
    private void initTIMGroup() {
        TIMManager.getInstance().addMessageListener(this);

        if(mGroupId != null && !mGroupId.isEmpty()){
            mConversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,	                        //会话类型：群聊
                    mGroupId);							                    //群组ID
            Log.v(TAG, "initTIMGroup mConversation"+mConversation);
        }else {
            Log.v(TAG, "initTIMGroup groupId is error");
        }
    }

    /**
     * The two overloads differ only in gift type. Both turn the gift into JSON with CmdParser and
     * send through mCallback.
     */
    public void sendTextMsg(long uuid, String icon, String name,
        String content, long msgTime, int vip, int vipFrom, int type, GiftInfo gift) {
        TextMsg txtMsg = new TextMsg(uuid, icon, name,
                content, msgTime, vip, vipFrom, type, CmdParser.toJsonObject(gift));
        sendTextMsg(txtMsg);
    }
    public void sendTextMsg(long uuid, String icon, String name,
                            String content, long msgTime, int vip, int vipFrom, int type, VirtualGift gift) {
        TextMsg txtMsg = new TextMsg(uuid, icon, name,
                content, msgTime, vip, vipFrom, type, CmdParser.toJsonObject(gift));
        sendTextMsg(txtMsg);
    }

    /**
     * Each custom helper wraps the sender id, the name, a CustomerMsg type constant and a JSON
     * body, then sends it with sendCustomMsg and mCallback.
     */
    public void sendEnterGroup(long userId, String name, String icon, int watchNum, int likeNum) {
        CustomerMsg customerMsg = new CustomerMsg(userId, name, CustomerMsg.TYPE_ENTER_GROUP, CmdParser.fromObject(new EnterObj(icon, watchNum, likeNum)));
        sendCustomMsg(customerMsg);
    }

    /**
     * Sending this type also makes sendCustomMsg leave the group afterwards, whether the send
     * succeeds or fails.
     */
    public void sendExitGroup(long userId, String name, int isCreator) {
        CustomerMsg customerMsg = new CustomerMsg(userId, name, CustomerMsg.TYPE_EXIT_GROUP, CmdParser.fromObject(new ExitObj(isCreator)));
        sendCustomMsg(customerMsg);

    }

    public void sendPraise(long userId, String name, int count) {
        CustomerMsg customerMsg = new CustomerMsg(userId, name, CustomerMsg.TYPE_PRAISE, CmdParser.fromObject(new PraiseObj(count)));
        sendCustomMsg(customerMsg);
    }

    public void sendFollow(long userId, String name, long followeeId){
        CustomerMsg msg = new CustomerMsg(userId, name, CustomerMsg.TYPE_FOLLOW, CmdParser.fromObject(new FollowUserObj(followeeId)));
        sendCustomMsg(msg);
    }

    public void sendProduct(long userId, String name, int productId){
        CustomerMsg msg = new CustomerMsg(userId, name, CustomerMsg.TYPE_PRODUCT, CmdParser.fromObject(new ProductObj(productId)));
        sendCustomMsg(msg);
    }

    public void sendAlreadyBought(long userId, String nickname, String icon, ProductObj obj){
        CustomerMsg msg = new CustomerMsg(userId, nickname, icon, CustomerMsg.TYPE_BOUGHT, CmdParser.fromObject(obj));
        sendCustomMsg(msg);
    }

    public void sendBuying(long userId, String nickname, String icon){
        LogTool.logK("sendBuying:"+nickname);
        // The body is an empty JSON object, so only the type carries the event.
        CustomerMsg msg = new CustomerMsg(userId, nickname,icon,CustomerMsg.TYPE_BUYING_NEW,new JsonObject());
        sendCustomMsg(msg);
    }

    public void sendSharedMsg(long userId, String nickname, String icon){
        CustomerMsg msg = new CustomerMsg(userId, nickname,icon, CustomerMsg.TYPE_SHARED,new JsonObject());
        sendCustomMsg(msg);
    }

    public void sendPraiseMsg(long userId, String nickname, String icon){
        CustomerMsg msg = new CustomerMsg(userId, nickname, icon, CustomerMsg.TYPE_PRAISE_FIRST,new JsonObject());
        sendCustomMsg(msg);
    }

    public void sendTextMsg(TextMsg txtMsg)
    {
        sendTextMsg(txtMsg, mCallback);
    }

    public void sendTextMsg(TextMsg txtMsg, final IImCallback callback)
    {
        if(mConversation==null){
            Log.e(TAG, "init IM error");
            if(callback != null)
                callback.onError(IImCallback.TYPE_SEND_MSG, ImErrorCode.ERROR_TIM_DEFAULT, "init IM error");
            return;
        }

        String msg = CmdParser.toJsonString(txtMsg);                      //消息内容
        // An empty JSON string is dropped without calling the callback.
        if(msg.length()==0)
            return;
        byte[] byte_num;
        try {
            byte_num = msg.getBytes("utf8");
            // The limit is checked on UTF-8 bytes, not characters. For example, 6000 Chinese
            // characters take 18000 bytes and are refused with "msg too long", although they are
            // under 16000 characters.
            if (byte_num.length > ImConstants.IM_TEXT_MAX_LENGTH) {
                if(callback != null)
                    callback.onError(IImCallback.TYPE_SEND_MSG, ImErrorCode.ERROR_TIM_DEFAULT, "msg too long");
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if(callback != null)
                callback.onError(IImCallback.TYPE_SEND_MSG, ImErrorCode.ERROR_TIM_DEFAULT, "msg error");
            return;
        }


        TIMMessage Nmsg = new TIMMessage();
        //添加文本内容
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);

        //将elem添加到消息
        if(Nmsg.addElement(elem) != 0) {
            // addElement returns nonzero when it rejects the element.
            if(callback != null)
                callback.onError(IImCallback.TYPE_SEND_MSG, ImErrorCode.ERROR_TIM_DEFAULT, "msg error");
            return;
        }

        //发送消息
        mConversation.sendMessage(Nmsg, new TIMValueCallBack<TIMMessage>() {@
            Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                if(callback != null)
                    callback.onError(IImCallback.TYPE_SEND_MSG, code, desc);
            }
            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.i(TAG, "Send text Msg ok");

                // The sent message is converted back through MessageCenter, so the callback gets
                // the first resulting BaseMessage, or null when none results.
                List<BaseMessage> msgList = MessageCenter.getMsgFromTIMMessage(timMessage);
                BaseMessage msg = null;
                if(msgList != null && msgList.size()>0)
                    msg  = msgList.get(0);

                if(callback != null)
                    callback.onSuccess(IImCallback.TYPE_SEND_MSG, msg);

            }
        });
    }

    public void sendCustomMsg(CustomerMsg msg)
    {
        sendCustomMsg(msg, mCallback);
    }

    public void sendCustomMsg(final CustomerMsg customer, final IImCallback callback)
    {
        if(mConversation==null){
            Log.e(TAG, "init IM error");
            if(callback != null)
                callback.onError(IImCallback.TYPE_SEND_MSG, ImErrorCode.ERROR_TIM_DEFAULT, "init IM error");
            return;
        }

        // Custom messages get no size check. They go out as a custom element whose data is the
        // JSON bytes, sent with sendLikeMessage rather than sendMessage.
        TIMMessage Nmsg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();

        String msg = CmdParser.toJsonString(customer);                      //消息内容
        elem.setData(msg.getBytes());
        elem.setDesc("custom message");
        //将elem添加到消息
        if(Nmsg.addElement(elem) != 0) {
            if(callback != null)
                callback.onError(IImCallback.TYPE_SEND_MSG, ImErrorCode.ERROR_TIM_DEFAULT, "msg error");
            return;
        }

        //发送消息
        mConversation.sendLikeMessage(Nmsg, new TIMValueCallBack<TIMMessage>() {@
            Override
        public void onError(int code, String desc) {
                Log.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                if(callback != null)
                    callback.onError(IImCallback.TYPE_SEND_MSG, code, desc);
                // an exit message leaves the group once it has been sent
                if(customer.getMsgType() == CustomerMsg.TYPE_EXIT_GROUP)
                    exitGroup();
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                Log.d(TAG, "Send customer Msg ok");

                List<BaseMessage> msgList = MessageCenter.getMsgFromTIMMessage(timMessage);
                BaseMessage msg = null;
                if(msgList != null && msgList.size()>0)
                    msg  = msgList.get(0);

                if(callback != null)
                    callback.onSuccess(IImCallback.TYPE_SEND_MSG, msg);
                // Runs after the callback, so listeners see the sent exit message before mGroupId
                // and mConversation are cleared.
                if(customer.getMsgType() == CustomerMsg.TYPE_EXIT_GROUP)
                    exitGroup();
            }
        });
    }

    /**
     * Leaves every group the SDK lists for this account, deleting each local conversation first.
     * Errors are ignored, and this object's mGroupId and mConversation stay as they are.
     */
    public void clearJoinedGroup()
    {
        TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                for(TIMGroupBaseInfo group : timGroupBaseInfos){
                    TIMManager.getInstance().deleteConversation(TIMConversationType.Group, group.getGroupId());
                    TIMGroupManager.getInstance().quitGroup(group.getGroupId(), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgList) {
        // Nothing is delivered while no conversation is open.
        if(mConversation != null){
            Log.d(TAG, "onNewMessages: " + msgList.size());
            if(msgList.size()>0)
                mConversation.setReadMessage(msgList.get(0));

            List<BaseMessage> list = new ArrayList<BaseMessage>();
            for (TIMMessage msg : msgList){
                // Keeps messages from the current group or from system conversations; one SDK
                // message may become several BaseMessages.
                if(mGroupId.contentEquals(msg.getConversation().getPeer())
                        || msg.getConversation().getType()==TIMConversationType.System){
                    List<BaseMessage> mzMsgList = MessageCenter.getMsgFromTIMMessage(msg);

                    list.addAll(mzMsgList);
                }
            }

            // The listener's return value is ignored.
            if( mMsgListener != null)
                mMsgListener.onNewMessages(list);

        }

        return false;
    }

    @Override
    public void onForceOffline() {
        Log.e(TAG, "当前账号被踢下线了...");

        if(mImUserStatusListener != null)
            mImUserStatusListener.onForceOffline();

        ImManager.getIntance().logout();
    }

    @Override
    public void onUserSigExpired() {
        // Only passes the event on; no new login is started here.
        Log.e(TAG, "票据过期，需要换票后重新登录...");
        if(mImUserStatusListener != null)
            mImUserStatusListener.onUserSigExpired();
    }

    @Override
    public void onConnected() {
        if(mTIMConnListener != null)
            mTIMConnListener.onConnected();

        Log.e(TAG, "onConnected()");
    }

    @Override
    public void onDisconnected(int code, String s) {
        if(mTIMConnListener != null)
            mTIMConnListener.onDisconnected(code, s);
        Log.e(TAG, "error code:" + code + ", error message:" + s);
    }

    @Override
    public void onWifiNeedAuth(String s) {
        if(mTIMConnListener != null)
            mTIMConnListener.onWifiNeedAuth(s);
        Log.e(TAG, s);
    }

}
