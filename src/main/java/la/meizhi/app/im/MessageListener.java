package la.meizhi.app.im;

/**
 * The older name of ImMsgListener: a receiver of the live room's decoded messages.
 */
public interface MessageListener extends ImMsgListener {
}
