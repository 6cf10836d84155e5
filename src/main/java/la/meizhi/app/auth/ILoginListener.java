/*
 * Callbacks ending a login: success with account type, error with a code, or cancellation.
 */
package la.meizhi.app.auth;

public interface ILoginListener {
	void onSuccess(int type);
	void onError(int type);
	void onCancel();
}
