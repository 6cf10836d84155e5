package la.meizhi.app.gogal.api;

import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.network.CmdObject;
import la.meizhi.app.gogal.proto.BaseRequest;

/**
 * The older entry to the server: both calls send the request through CmdConnector.
 */
public class ApiClient {

	public static void request(CmdObject cmd, BaseRequest req, Class<?> clazz, CmdCallback callback) {
		CmdConnector.sendRequest(cmd, req, clazz, callback);
	}

	public static void post(CmdObject cmd, BaseRequest req, Class<?> clazz, CmdCallback callback) {
		CmdConnector.sendRequest(cmd, req, clazz, callback);
	}
}
