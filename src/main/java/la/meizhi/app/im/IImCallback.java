/*
 * Callback for asynchronous IM operations; the TYPE_ constants are the values for its type
 * argument, one per operation such as login or joining a group.
 */
package la.meizhi.app.im;

public interface IImCallback {

    final static int TYPE_LOGIN  = 1;
    final static int TYPE_CREATE_GROUP  = 2;
    final static int TYPE_JOIN_GROUP  = 3;
    final static int TYPE_SEND_MSG  = 4;
    final static int TYPE_EXIT_GROUP  = 5;
    final static int TYPE_DELETE_GROUP  = 6;

    void onSuccess(int type, Object data);

    void onError(int type, int errorCode, String errorMsg);
}
