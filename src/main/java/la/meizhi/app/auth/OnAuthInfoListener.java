/*
 * Callbacks delivering an AuthInfo on success or an error message otherwise.
 */
package la.meizhi.app.auth;

public interface OnAuthInfoListener {

	void onSuccess(AuthInfo info);

	void onError(String msg);

}
