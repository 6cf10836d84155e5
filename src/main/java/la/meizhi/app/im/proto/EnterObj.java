/*
 * Payload for a user entering the room, carrying head, playNum and praiseNum.
 */
package la.meizhi.app.im.proto;

/**
 * 用户进入聊天室时的
 * type : 1
 * data : {"head":"","playNum":1,"praiseNum":1}
 */

public class EnterObj {
    public String head;
    public int playNum;
    public int praiseNum;

    public EnterObj() {
    }

    /**
     * The headPic argument is stored in field head, which is the key shown in the JSON sample
     * above.
     */
    public EnterObj(String headPic, int playNum, int praiseNum) {
        this.head = headPic;
        this.playNum = playNum;
        this.praiseNum = praiseNum;
    }
}
