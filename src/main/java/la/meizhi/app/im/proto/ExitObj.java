/*
 * Payload for leaving the room, carrying an int isCreator flag.
 */
package la.meizhi.app.im.proto;

/**
 * 用户退出聊天室时的
 * type : 2
 */

public class ExitObj {

    public int isCreator;

    public ExitObj(int isCreator) {
        this.isCreator = isCreator;
    }
}
