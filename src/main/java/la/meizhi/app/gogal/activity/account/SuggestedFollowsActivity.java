/*
 * Shows a paged grid of recommended users, lets the user pick which ones to follow, and submits
 * the picks in one batch request. onCreate builds the title button, wires the listeners and starts
 * the first load. Network callbacks only post messages, and handleMsg acts on them. Selection is
 * kept in each UserInfo's isWartChecked flag, where 0 means selected: a tap flips one entry, the
 * title button sets all of them, and the adapter draws the checkmark from the same flag. The entry
 * view sends every selected id, and the screen closes once that request answers either way, or at
 * once if nothing is selected.
 */
package la.meizhi.app.gogal.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.BatchAttentionUserReq;
import la.meizhi.app.gogal.proto.user.RecommendUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * 推荐关注
 */
public class SuggestedFollowsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView mSuggestedEntry;
	private PagingGridView mSuggestedList;
	private SuggestedFollowsAdapter mFollowsAdapter;
	private List<UserInfo> mUserInfos = new ArrayList<UserInfo>();

	/**
	 * Tracks the title button state. True means everything was deselected and the button now
	 * offers 全部关注.
	 */
	private boolean isCancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggested_follows);
		setTitleText("推荐关注");
		// isCancel is still false here, so the button starts as "全部取消".
		setRightTextBtn(isCancel ? "全部关注" : "全部取消", R.color.cb1b1bd,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the state first so the label and the flags both follow the new
						// value. For example, from false one tap marks every user 1 (unselected)
						// and relabels the button to 全部关注.
						isCancel = !isCancel;
						setRightBtnText(isCancel ? "全部关注" : "全部取消");
						resetData(isCancel);
					}
				});
		initView();
		initEvent();
		loadSuggestedList();
	}

	private void initView() {
		mSuggestedEntry = (TextView) findViewById(R.id.suggested_entry);
		mSuggestedList = (PagingGridView) findViewById(R.id.suggested_list);
		mFollowsAdapter = new SuggestedFollowsAdapter(this);
		mSuggestedList.setAdapter(mFollowsAdapter);
	}

	private void initEvent() {
		mSuggestedEntry.setOnClickListener(this);
		mSuggestedList.setOnItemClickListener(this);
		mSuggestedList.setPagingableListener(new Pagingable() {
			public void onLoadMoreItems() {
				// pageSize starts at 1 and grows by one on each load-more, before the reload.
				++pageSize;
				loadSuggestedList();
			}
		});
	}


	/**
	 * Sets every loaded user's flag to 1 when isCancel is true (none selected) or to 0 (all
	 * selected), then redraws so the adapter shows the new checkmarks.
	 */
	private void resetData(boolean isCancel) {
		for (int i = 0; i < mUserInfos.size(); i++) {
			mUserInfos.get(i).isWartChecked = isCancel ? 1 : 0;
		}
		mFollowsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggested_entry :
			List<Long> userIds = new ArrayList<Long>();
			// Reads the adapter's items rather than mUserInfos, so the ids come from what the grid
			// is showing.
			List<UserInfo> infos = mFollowsAdapter.getItems();
			for (int i = 0; i < infos.size(); i++) {
				// 0 means selected, matching the checkmark the adapter draws.
				if (infos.get(i).isWartChecked == 0) {
					userIds.add(infos.get(i).userId);
				}
			}
			
			// With a selection, the screen stays open until the followUsers reply arrives. With
			// none, it closes without sending any request.
			if (!userIds.isEmpty()) {
				followUsers(userIds);
				break;
			}
			
			finish();

			break;

		default :
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserInfo info = mFollowsAdapter.getItem(position);
		// 0 becomes 1 and any other value becomes 0, so a tap selects or deselects just that user.
		info.isWartChecked = info.isWartChecked == 0 ? 1 : 0;
		mFollowsAdapter.notifyDataSetChanged();
	}

	public static final int MSG_REFRESH_SUC = 0;
	public static final int MSG_REFRESH_ERR = 1;
	public static final int MSG_LOAD_MORE_SUC = 2;
	public static final int MSG_LOAD_MORE_ERR = 3;
	public static final int MSG_SUBLIT_FOLLOWS_SUC = 4;
	public static final int MSG_SUBLIT_FOLLOWS_ERR = 5;
	private int pageSize = 1;

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_LOAD_MORE_SUC :
			// Replaces the held list with the response, so resetData acts on the latest list
			// returned.
			mUserInfos.clear();
			mUserInfos.addAll((List<UserInfo>) msg.obj);
			mSuggestedList.onFinishLoading(false, mUserInfos);
			break;
		case MSG_LOAD_MORE_ERR :
			// Finishes loading with an empty list so the grid leaves its loading state, then tells
			// the user the load failed.
			mSuggestedList.onFinishLoading(false, new ArrayList<UserInfo>());
			getToastTip().showToast("加载失败");
			break;
		case MSG_SUBLIT_FOLLOWS_SUC :
			finish();
			break;
		// Success and failure both close the screen, and a failed batch follow is not shown to the
		// user.
		case MSG_SUBLIT_FOLLOWS_ERR :
			finish();
			break;
		}
	}

	/*************** 网络体系和请求 **********/

	private void loadSuggestedList() {
		// No fields are set on this request, so the command alone selects the recommended-user
		// list.
		BaseRequest req = new BaseRequest();
		CmdConnector.sendRequest(CmdCommand.CMD_RECOMMEND_USER_LIST, req,
				RecommendUserRsp.class, new CmdCallback() {
					public void onSuccess(BaseResponse data) {
						RecommendUserRsp rsp = (RecommendUserRsp) data;
						// The callback posts to the activity handler, and handleMsg casts obj back
						// to a List of UserInfo.
						getHandler().obtainMessage(MSG_LOAD_MORE_SUC,
								rsp.recommendList).sendToTarget();
					}

					public void onError(int error, String msg) {
						getHandler().sendEmptyMessage(MSG_LOAD_MORE_ERR);
					}
				});
	}

	private void followUsers(List<Long> userIds) {
		BatchAttentionUserReq req = new BatchAttentionUserReq();
		// Sends the current account's id along with the chosen user ids.
		req.userId = AppImp.getApp().getAS().getUserId();
		req.userIds = userIds;
		CmdConnector.sendRequest(CmdCommand.CMD_BATCH_ATTENTION_USER, req,
				RecommendUserRsp.class, new CmdCallback() {
					public void onSuccess(BaseResponse data) {
						getHandler().sendEmptyMessage(MSG_SUBLIT_FOLLOWS_SUC);
					}

					public void onError(int error, String msg) {
						getHandler().sendEmptyMessage(MSG_SUBLIT_FOLLOWS_ERR);
					}
				});
	}
}
