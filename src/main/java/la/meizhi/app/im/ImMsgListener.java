/*
 * Receives each batch of incoming chat-room messages after ImChatRoom has filtered and converted
 * them.
 */
package la.meizhi.app.im;

import java.util.List;

import la.meizhi.app.im.proto.BaseMessage;

public interface ImMsgListener {

    boolean onNewMessages(List<BaseMessage> msgList);

}
