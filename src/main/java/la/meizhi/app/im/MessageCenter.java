/*
 * Turns each received TIM message into protocol objects by decoding the JSON carried in its
 * elements. Text elements become TextMsg, and custom elements are decoded as UTF-8 and become
 * CustomerMsg, both through CmdParser.fromJson. Results keep element order in the returned list.
 */
package la.meizhi.app.im;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.BaseMessage;
import la.meizhi.app.im.proto.CustomerMsg;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.Log;

public class MessageCenter {
    private static final String TAG = "MessageCenter";

    public static List<BaseMessage> getMsgFromTIMMessage(TIMMessage msg) {
        List<BaseMessage> msgEntities = new ArrayList<>();
        for (int i = 0; i < msg.getElementCount(); i++) {
            if (msg.getElement(i) != null) {
                TIMElem elem = msg.getElement(i);
                TIMElemType elemType = elem.getType();
                // Group-system elements are skipped here, whereas MZMessageCenter turns them into
                // SystemMsgEntity.
                if (elemType == TIMElemType.GroupSystem) {
                    continue;
                } else if (elemType == TIMElemType.Text) {
                    TIMTextElem e = (TIMTextElem) elem;
                    String json = e.getText();
                    // The text is read as JSON rather than split into name and content as in
                    // MZMessageCenter. Whatever fromJson returns is added.
                    TextMsg textMsg = (TextMsg) CmdParser.fromJson(json, TextMsg.class);
                    msgEntities.add(textMsg);
                } else if (elemType == TIMElemType.Custom) {

                    String data = null;
                    try {
                        data = new String(((TIMCustomElem) elem).getData(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Log.e(TAG, "CustomMsg  error" + e.toString());
                        // An encoding failure returns what was gathered so far and skips the
                        // remaining elements.
                        return msgEntities;
                    }
                    Log.v(TAG, "CustomMsg: " + data);
                    CustomerMsg customMsg = (CustomerMsg) CmdParser.fromJson(data, CustomerMsg.class);

                    // A custom payload that decodes to null is not added.
                    if (customMsg != null) {
                        msgEntities.add(customMsg);
                    }

                }
            }
        }

        return msgEntities;
    }
}
