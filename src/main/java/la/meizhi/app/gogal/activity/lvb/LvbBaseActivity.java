/*
 * Declares the shared constants and state for a base activity class that extends
 * WXPayEntryActivity, so subclasses get that parent's behavior along with these values. The int
 * constants are message, request and result codes, and the String constants are keys for extras.
 * The two public fields carry the current program and room. No methods are declared, and nothing
 * here assigns the fields, so they stay null until a subclass sets them.
 */
package la.meizhi.app.gogal.activity.lvb;

import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.wxapi.WXPayEntryActivity;

public class LvbBaseActivity extends WXPayEntryActivity{
	/**
	 * Tag string, such as a log tag, shared by subclasses.
	 */
	public static final String TAG = "LVB";
	/**
	 * Codes run from 1 to 61 with no gaps and no repeats, so a switch over them can't match two
	 * cases. A new code should take 62 or above to keep that true.
	 */
	public static final int MSG_START = 1;
	public static final int MSG_TIMER_TASK = 2;
	public static final int MSG_ENTER_SUC = 3;
	public static final int MSG_ENTER_ERR = 4;

	public static final int MSG_PRAISE_SUC = 5;
	public static final int MSG_PRAISE_ERR = 6;
	public static final int MSG_REFRESH_CHAT = 7;

	public static final int MSG_USER_CHANGE = 8;
	public static final int MSG_IM_PRODUCT = 9;
	public static final int MSG_GET_ONLINE_USER_SUC = 10;
	public static final int MSG_GET_ONLINE_USER_ERR = 11;
	public static final int MSG_HEART_BEAT = 12;
	public static final int MSG_SHOW_CHAT_LIST = 13;
	public static final int MSG_QUERY_PROGRAM_SUC = 14;
	public static final int MSG_QUERY_PROGRAM_ERR = 15;
	public static final int MSG_REFRESH_ONLINE_NUM = 16;
	/**
	 * Request and result codes share the message numbering. Because 17 and 18 appear nowhere else
	 * in this class, one switch can tell them apart from message codes.
	 */
	public static final int REQUEST_CAPTURE_CHOOSE = 17;
	public static final int RESULT_CROP_IMAGE = 18;
	public static final int MSG_UPLOAD_IMAGE = 19;
	public static final int MSG_ADD_PRODUCT_SUC = 20;
	public static final int MSG_ADD_PRODUCT_FAIL = 21;
	public static final int MSG_ADD_PRODUCT_TO_PROGRAM_SUC = 22;
	public static final int MSG_ADD_PRODUCT_TO_PROGRAM_FAIL = 23;
	public static final int MSG_FOLLOW_SUC = 24;
	public static final int MSG_PROMPT_SUC = 25;
	public static final int MSG_SHOW_PRODUCT_SUC = 26;
	public static final int MSG_BEAT_TEN = 27;
	public static final int MSG_BEAT_TWENTY = 28;
	public static final int MSG_STREAM_TEN = 29;
	public static final int MSG_STREAM_TWENTY = 30;
	public static final int MSG_QUERY_PROGRAM_STATE_SUC = 31;
	public static final int MSG_QUERY_PROGRAM_STATE_FAL = 32;
	public static final int MSG_CHANGE_FOLLOW_SUC = 33;
	public static final int MSG_CHANGE_FOLLOW_FAIL = 34;
	public static final int MSG_REFRESH_MSG_SUC = 35;
	public static final int MSG_REFRESH_MSG_FAL = 36;
	public static final int MSG_COUNT_DOWN = 37;
	public static final int MSG_GET_MEMBER_AND_PARISE_SUC = 38;
	public static final int MSG_GET_MEMBER_AND_PARISE_FAL = 39;
	public static final int MSG_SHOW_INPUT = 40;
	public static final int MSG_CLOSE_INPUT = 41;
	public static final int MSG_RETRY_LIVE = 42;
	public static final int MSG_IM_PRODUCT_BUY = 43;
	public static final int MSG_REMOVE_BUY = 44;
	public static final int MSG_IM_SHARED = 45;
	public static final int MSG_IM_PRAISED = 46;
	public static final int MSG_GET_ORDER_NUM_SUC = 47;
	public static final int MSG_GET_ORDER_NUM_FAIL = 48;
	public static final int MSG_GET_ORDER_NUM_DELAYED = 49;
	public static final int MSG_HOST_SPEAK_SUC = 50;
	public static final int MSG_GET_MUTE_SUC = 51;
	public static final int MSG_GET_MUTE_FAIL = 52;
	public static final int MSG_IM_BUYING_NEW = 53;
	public static final int MSG_IM_RED_PACKET_QUEUE = 54;
	public static final int MSG_IM_RED_PACKET_NEW = 55;
	/**
	 * Second request and result pair, kept separate from 17 and 18 so a result handler can tell
	 * which flow returned.
	 */
	public static final int REQUEST_CAPTURE_CHOOSE_FOR_AD = 56;
	public static final int RESULT_CROP_IMAGE_FOR_AD = 57;
	public static final int MSG_IM_PUSH_AD_PUBLISH = 58;
	public static final int MSG_IM_PUSH_AD_DELETE = 59;
	public static final int MSG_BEAN_BONTRIBUTE_SUC = 60;
	public static final int MSG_BEAN_BONTRIBUTE_ERR = 61;

	/**
	 * Keys for extras or bundles. A sender and a receiver must use the same constant, or the
	 * lookup finds nothing.
	 */
	public static final String EXTRAS_KPBS = "kpbs";
	public static final String KEY_CONFIG = "lvbConfig";
	public static final String KEY_PROGRAM_ROOM = "lvbProgramRoom";
	public static final String KEY_IS_CONTINUE = "isContinue";
	public static final String KEY_PUSH_URL = "push_url";
	public static final String KEY_FORM_SMALL = "fromSmall";
	public static final String KEY_PROGRAM = "program";

	/**
	 * Public and mutable with no initializer, so both fields are null until a subclass assigns
	 * them. Code that reads them must handle null.
	 */
	public ProgramInfo mProgram;
	public ProgramRoom mProgramRoom;

}
