/*
 * Payload for a follow event, holding the followed user's id in folUserId.
 */
package la.meizhi.app.im.proto;

public class FollowUserObj {
    public long folUserId;

    public FollowUserObj() {
    }

    public FollowUserObj(long folUserId) {
        this.folUserId = folUserId;
    }

}
