/*
 * Keeps the command constants under a second set of names: every field but GET_PROGRAM_ONLINE_USER
 * points at a CmdCommand constant, so both names give the same CmdObject.
 */
package la.meizhi.app.gogal.api;

import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdObject;

/**
 * The older names of the server commands: each is the CmdCommand of the same path.
 */
public class ApiCommand {
	public static final CmdObject ADD_PRODUCT = CmdCommand.CMD_ADD_PRODUCT;
	public static final CmdObject ADD_PRODUCT_TO_PROGRAM = CmdCommand.CMD_ADD_PRODUCT_TO_PROGRM;
	public static final CmdObject CHANGE_FOLLOW_USER = CmdCommand.CMD_CHANGE_FOLLOWUSER;
	public static final CmdObject CREATE_PROGRAM = CmdCommand.CMD_CREATE_PROGRAM;
	public static final CmdObject ENTER_LIVE_PROGRAM = CmdCommand.CMD_ENTER_LIVE_PROGRAM;
	public static final CmdObject EXIT_LIVE_PROGRAM = CmdCommand.CMD_EXIT_LIVE_PROGRAM;
	public static final CmdObject GET_PROGRAM_COMMENT = CmdCommand.CMD_GET_PROGRAM_COMMENT;
	public static final CmdObject GET_PROGRAM_INFO = CmdCommand.CMD_GET_PROGRAM_INFO;
	/**
	 * Made here from its path rather than taken from CmdCommand, so it is a new CmdObject of its
	 * own.
	 */
	public static final CmdObject GET_PROGRAM_ONLINE_USER = new CmdObject("/get_program_online_user");
	/**
	 * The names differ, but either constant is the same object.
	 */
	public static final CmdObject SAVE_PROGRAM_RTIME_PRODUCT = CmdCommand.CMD_SAVE_PRODUCT_TIME;
	public static final CmdObject SEND_PROGRAM_COMMENT = CmdCommand.CMD_SEND_PROGRAM_COMMENT;
	public static final CmdObject SEND_PROGRAM_PRAISE = CmdCommand.CMD_SEND_PROGRAM_PRAISE;
}
