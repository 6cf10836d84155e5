/*
 * Caches the system and user tag lists for programs. refreshTags requests both from the server and
 * stores them, and onFinish is called on success and on error alike; on error the cached arrays
 * stay as they were. The getters share the class lock with the setters and load from bundled asset
 * data whenever the cache is null or empty, keeping that result.
 */
package la.meizhi.app.ui.utils;

import la.meizhi.app.data.AssetsDataReader;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.getProgramCandidateTagsReq;
import la.meizhi.app.gogal.proto.program.getProgramCandidateTagsRsp;

public class ProgramTagHelper {
	private static String[] sysTags, userTags;

	public static void refreshTags(final RefreshCallback callback) {
		CmdConnector.sendRequest(
				CmdCommand.CMD_GET_PROGRAM_CANDIDATE_TAGS,
				new getProgramCandidateTagsReq(),
				getProgramCandidateTagsRsp.class, new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse mData) {
						ProgramTagHelper.setSysTags(((getProgramCandidateTagsRsp) mData).sysTags);
						ProgramTagHelper.setUserTags(((getProgramCandidateTagsRsp) mData).userTags);
						if (callback != null) {
							callback.onFinish();
						}
					}

					@Override
					public void onError(int mErrCode, String mSrvSnap) {
						if (callback != null) {
							callback.onFinish();
						}
					}
				});
	}

	private static synchronized void setSysTags(String[] tags) {
		sysTags = tags;
	}

	private static synchronized void setUserTags(String[] tags) {
		userTags = tags;
	}

	public static synchronized String[] getSysTags() {
		// An empty array from the server also counts as missing, so the asset tags replace it on
		// the next read.
		if (sysTags == null || sysTags.length <= 0) {
			// 1: 系统标签
			sysTags = AssetsDataReader
					.getProgramTags(1);
			return sysTags;
		} else {
			return sysTags;
		}
	}

	public static synchronized String[] getUserTags() {
		if (userTags == null || userTags.length <= 0) {
			// 2: 用户标签
			userTags = AssetsDataReader
					.getProgramTags(2);
			return userTags;
		} else {
			return userTags;
		}
	}

	public interface RefreshCallback {
		public void onFinish();
	}
}
