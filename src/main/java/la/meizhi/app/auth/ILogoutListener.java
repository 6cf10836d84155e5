/*
 * Callbacks reporting whether a logout finished or failed, with no details.
 */
package la.meizhi.app.auth;

public interface ILogoutListener {
	void onSuccess();
	void onError();
}
