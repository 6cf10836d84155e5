/*
 * Backs the service registry with a ConcurrentHashMap. init() seeds it with an account service
 * read from storage and a new user-info service, and reset() discards every other entry and
 * re-runs init().
 */
package la.meizhi.app;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import la.meizhi.app.account.AccountService;
import la.meizhi.app.account.UserInfoService;

public class MainAppServiceManager implements IAppServiceManager
{
	
	private ConcurrentHashMap<String, Object> mServices;

	public MainAppServiceManager()
	{
		mServices = new ConcurrentHashMap<String, Object>();
	}

	@Override
	public void init()
	{
		// put() overwrites, so running init() again replaces both entries. ConcurrentHashMap
		// rejects null keys and values, so a null from readFromFile() or putService() throws
		// NullPointerException.
		mServices.put(SERVICE_ACCOUNT, AccountService.readFromFile());
		mServices.put(SERVICE_USER_INFO, new UserInfoService());
	}
	
	@Override
	public Object getService(String name)
	{
		// Returns null for a name that was never registered.
		return mServices.get(name);
	}

	@Override
	public void putService(String name, Object service)
	{
		mServices.put(name, service);
	}

	@Override
	public void reset() 
	{
		// Drop every other service; account and user info are replaced in place by init().
		mServices.keySet().retainAll(Arrays.asList(SERVICE_ACCOUNT, SERVICE_USER_INFO));
		init();
	}
}
