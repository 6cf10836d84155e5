package la.meizhi.app.im;

/**
 * The older name of IImCallback: results of the chat room calls, by operation code.
 */
public interface ChatRoomCallback extends IImCallback {
}
