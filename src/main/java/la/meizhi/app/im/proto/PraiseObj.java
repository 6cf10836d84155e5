/*
 * Payload for a praise event, holding the count in num.
 */
package la.meizhi.app.im.proto;

/**
 * 用户点赞时的
 * type : 3
 */

public class PraiseObj {
    public int num;

    public PraiseObj() {
    }

    public PraiseObj(int num) {
        this.num = num;
    }
}
