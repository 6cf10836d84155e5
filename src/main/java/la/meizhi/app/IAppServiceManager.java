/*
 * Defines a name-keyed registry of app services: callers store and fetch untyped objects under the
 * SERVICE_* names, and init() and reset() build and rebuild the entries.
 */
package la.meizhi.app;

public interface IAppServiceManager
{

	public static final String SERVICE_CMD = "cmd";
	public static final String SERVICE_LOGIN = "login";
	public static final String SERVICE_ACCOUNT = "account";
	public static final String SERVICE_USER_INFO = "user_info";
	public static final String SERVICE_CONFIG = "config";

	void init();

	Object getService(String name);

	void putService(String name, Object service);

	void reset();
}
