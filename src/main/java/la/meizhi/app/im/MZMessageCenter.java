/*
 * Converts between the app's space-separated custom message strings and typed message entities,
 * and turns each received TIM message into a list of those entities. getMZMessage builds an
 * outgoing string from the signed-in user's profile. parseMZMessage reads it back by position,
 * choosing the entity by the leading type number. getMZMsgFromTIMMessage walks a message's
 * elements: group-system elements become SystemMsgEntity, text becomes ChatEntity, and custom
 * payloads go through parseMZMessage. The field order written by getMZMessage has to match the
 * indices that parseMZMessage reads.
 */
package la.meizhi.app.im;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.im.entity.AVAnchorHeartEntity;
import la.meizhi.app.im.entity.BaseMZMsgEntity;
import la.meizhi.app.im.entity.BaseMsgEntity;
import la.meizhi.app.im.entity.ChatEntity;
import la.meizhi.app.im.entity.ExitGroupMsgEntity;
import la.meizhi.app.im.entity.JoinGroupMsgEntity;
import la.meizhi.app.im.entity.PraiseMsgEntity;
import la.meizhi.app.im.entity.SystemMsgEntity;
import la.meizhi.app.utils.Log;

public class MZMessageCenter {
    /**
     * Type codes written as the first field of a custom string and returned by each
     * BaseMZMsgEntity subclass from getMZMsgSubType.
     */
    public final static int MSG_JOIN_GROUP = 1;
    public final static int MSG_EXIT_GROUP = 2;
    public final static int MSG_SEND_PRAISE = 3;
    public final static int MSG_AV_ANCHOR_HEART = 4;

    private static final String TAG = "MZMessageCenter";

    // Space separated: type userName [type specific fields] extMsg
    public static String getMZMessage(int msgType, String extMsg) {
        // The profile is read on every call, so the name, sex and picture are whatever is stored
        // at the moment the string is built.
        UserInfo user = MZAppBase.getApp().getUS().getUserInfo();
        String msg = msgType + " " + user.userName;

        // Only join and praise add fields between the name and extMsg. For user amy with sex 1,
        // picture p.jpg and extMsg hi, join gives "1 amy 1 p.jpg hi", praise gives "3 amy 1 hi"
        // and exit gives "2 amy hi".
        switch (msgType) {
            case MSG_JOIN_GROUP:
                msg += " " + user.sex + " " + user.headPic;
                break;
            case MSG_SEND_PRAISE:
                // A praise string built here always carries a count of 1, which parseMZMessage
                // reads back as the praise count.
                msg += " " + 1;
                break;
            default:
                break;
        }
        msg += " " + extMsg;

        Log.v(TAG, "msg: " + msg);
        return msg;
    }

    /**
     * Returns null when the text has fewer than three fields, has an unknown type, or has any
     * field that fails to parse or is missing.
     */
    public static BaseMZMsgEntity parseMZMessage(String text) {
        BaseMZMsgEntity msgEntity = null;
        // The text is split on single spaces, so a name containing a space shifts every later
        // field. Items past those a type reads, such as the trailing extMsg, are ignored.
        String[] splitItems = text.split(" ");
        if (splitItems.length >= 3) {
            try {
                // A non-numeric type, sex, count or heart time throws NumberFormatException. The
                // catch below swallows it and the method returns null.
                int msgType = Integer.parseInt(splitItems[0]);
                for (int i = 0; i < splitItems.length; i++) {
                    Log.d(TAG, " splitItems: " + splitItems[i] + " loop " + i);
                }
                switch (msgType) {
                    case MSG_JOIN_GROUP:
                        JoinGroupMsgEntity joinGroupMsg = new JoinGroupMsgEntity();
                        joinGroupMsg.setMsgUserName(splitItems[1]);
                        joinGroupMsg.setUserSex(Integer.parseInt(splitItems[2]));
                        // Join reads a fourth item, so a three-field join string throws
                        // ArrayIndexOutOfBoundsException before msgEntity is set, and null is
                        // returned.
                        joinGroupMsg.setUserFace(splitItems[3]);
                        msgEntity = joinGroupMsg;
                        break;
                    case MSG_EXIT_GROUP:
                        msgEntity = new ExitGroupMsgEntity();
                        msgEntity.setMsgUserName(splitItems[1]);
                        break;
                    case MSG_SEND_PRAISE:
                        PraiseMsgEntity praiseMsgEntity = new PraiseMsgEntity();
                        praiseMsgEntity.setMsgUserName(splitItems[1]);
                        // For example, "3 amy 1 hi" splits into four items and yields a praise
                        // entity for amy with count 1.
                        praiseMsgEntity.setPraiseCount(Integer.parseInt(splitItems[2]));
                        msgEntity = praiseMsgEntity;
                        break;
                    case MSG_AV_ANCHOR_HEART:
                        AVAnchorHeartEntity heartEntity = new AVAnchorHeartEntity();
                        heartEntity.setMsgUserName(splitItems[1]);
                        // The heart time is the third field. A string built by getMZMessage for
                        // this type puts extMsg in that position, so extMsg must be a number.
                        heartEntity.setLastHeartTime(Integer.parseInt(splitItems[2]));
                        msgEntity = heartEntity;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // malformed message, ignored
            }
        }
        return msgEntity;
    }

    /**
     * Entities come out in element order. Null elements and element types other than group-system,
     * text and custom are skipped.
     */
    public static List<BaseMsgEntity> getMZMsgFromTIMMessage(TIMMessage msg) {
        List<BaseMsgEntity> msgEntities = new ArrayList<>();
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) != null) {
                TIMElem elem = msg.getElement(i);
                TIMElemType elemType = elem.getType();
                if (elemType == TIMElemType.GroupSystem) {
                    SystemMsgEntity systemMsgEntity = new SystemMsgEntity();
                    TIMGroupSystemElemType subType = ((TIMGroupSystemElem) elem).getSubtype();
                    // Subtypes other than the three checked here leave the sub-type at the int
                    // default of 0.
                    if (subType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                        systemMsgEntity.setMsgSysSubType(SystemMsgEntity.SYS_GROUP_DELETE);
                    } else if (subType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE) {
                        systemMsgEntity.setMsgSysSubType(SystemMsgEntity.SYS_GROUP_REVOKE_GROUP);
                    } else if (subType == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                        systemMsgEntity.setMsgSysSubType(SystemMsgEntity.SYS_GROUP_REVOKE_GROUP);
                    }
                    systemMsgEntity.setIsSelf(msg.isSelf());

                    msgEntities.add(systemMsgEntity);
                    // Leaving the loop here means no element after the first group-system element
                    // is converted.
                    break;
                } else if (elemType == TIMElemType.Text) {
                    ChatEntity content = new ChatEntity();
                    // The sender id must be a decimal number. Otherwise Long.parseLong throws
                    // NumberFormatException, which is not caught here and reaches the caller.
                    content.setMsgUserId(Long.parseLong(msg.getSender()));

                    // Text is "senderName content", split at the first space
                    TIMTextElem e = (TIMTextElem)elem;
                    String s = e.getText();
                    int blankCharIndex = s.indexOf(" ");
                    // The space must split off both a non-empty name and non-empty content. "amy
                    // hello world" gives name amy and content "hello world", while "hello", " hi"
                    // and "amy " go to the else branch.
                    if (blankCharIndex > 0 && blankCharIndex < s.length() - 1) {
                        content.setSendUserName(s.substring(0, blankCharIndex));
                        content.setChatContent(s.substring(blankCharIndex + 1));
                    }
                    else {
                        // The sender name falls back to the nick_name string resource, and the
                        // whole text is kept as content.
                        content.setSendUserName(MZAppBase.getApp().getString(R.string.nick_name));
                        content.setChatContent(s);
                    }
                    content.setIsSelf(msg.isSelf());
                    content.setSendTime(msg.timestamp());
                    content.setIsSelf(msg.isSelf());

                    msgEntities.add(content);
                } else if (elemType == TIMElemType.Custom) {

                    String data = null;
                    try {
                        // The payload bytes are decoded as UTF-8 before they are parsed as the
                        // space-separated format.
                        data = new String(((TIMCustomElem) elem).getData(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.e(TAG, "CustomMsg  error" + e.toString());
                        // Returns the entities gathered so far and drops the remaining elements.
                        return msgEntities;
                    }
                    Log.v(TAG, "CustomMsg: " + data);
                    BaseMZMsgEntity customMsg = MZMessageCenter.parseMZMessage(data);

                    // Payloads that parseMZMessage cannot read come back as null and are dropped.
                    if (customMsg != null) {
                        // The user id and self flag come from the TIM message envelope, because
                        // the payload carries only the name.
                        customMsg.setMsgUserId(Long.parseLong(msg.getSender()));
                        customMsg.setIsSelf(msg.isSelf());
                        msgEntities.add(customMsg);
                    }

                }
            }
        }

        return msgEntities;
    }
}
