/*
 * Describes one command: its path, whether it uses HTTPS and whether the request is signed with
 * the user token. The shorter constructors default both flags to true.
 */
package la.meizhi.app.gogal.network;

public class CmdObject {
	private String cmd;
	private boolean needHttps = false;
	private boolean needUserToken = true;

	public CmdObject(String c) {
		this(c, true);
	}

	public CmdObject(String c, boolean https) {
		this(c, https, true);
	}

	public CmdObject(String c, boolean https, boolean userToken) {
		cmd = c;
		needHttps = https;
		needUserToken = userToken;
	}

	public String getCmd() {
		return cmd;
	}

	public boolean isNeedHttps() {
		return needHttps;
	}

	public boolean isNeedUserToken() {
		return needUserToken;
	}
}
