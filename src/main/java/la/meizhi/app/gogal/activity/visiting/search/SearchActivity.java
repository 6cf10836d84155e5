/*
 * Runs the combined search screen. On creation it lays out four result lists and a horizontal tag
 * row, then asks the server for the tags. Tapping the search icon checks the typed text and sends
 * one request covering every category. The network callbacks only post messages, and handleMsg
 * turns those messages into adapter updates and visibility changes. Each list opens its own detail
 * screen on a tap, a "more" link per category hands the saved query to SearchOnlyActivity, and a
 * tapped tag opens SearchTagActivity; mSearchInfo ties the last query to the adapters'
 * highlighting and to those links.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.lvb.TagObject;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramTagsRsp;
import la.meizhi.app.gogal.proto.search.SearchTitleByAppReq;
import la.meizhi.app.gogal.proto.search.SearchTitleByAppRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.gogal.activity.goods.MyListView;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.utils.ItemDivider;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 全搜搜
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		SearchTagListener {

	public static final String DATA_SEARCH = "search_type";
	public final static String DATA_USER_ID = "search_user_id";

	private SerachPeopleAdapter mPeopleAdapter;
	private SerachGogalNoAdapter mGogalNoAdapter;
	private SerachProgramAdapter mProgramAdapter;
	private SerachProductAdapter mProductAdapter;

	private TextView mPeopleTopView, mPeopleBottomView;
	private TextView mGogalNoTopView, mGogalNoBottomView;
	private TextView mProgramTopView, mProgramBottomView;
	private TextView mProductTopView, mProductBottomView;

	private EditText mEditSearch;
	private MyListView mPeopleListView;
	private MyListView mGogalNoListView;
	private MyListView mProgramListView;
	private MyListView mProductListView;

	private ImageView mIvSearch, mIvBack, mIvClean;
	private String mSearchInfo;

	public static final int TYPE_ALL = 0;
	public static final int TYPE_SIGLE = 1;

	private ScrollView sv;
	private LinearLayout llTags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData and initEvent use the views and adapters it
		// creates, including mTagAdapter, which receives the tag response.
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		mPeopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on a row whose item is null, or whose userId is 0 or less, are ignored.
				if (mPeopleAdapter.getItem(position) != null
						&& mPeopleAdapter.getItem(position).userId > 0) {
					ActivityHelper.showUser(SearchActivity.this,
							mPeopleAdapter.getItem(position));
				}
			}
		});
		mGogalNoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A room row opens something only when it has a non-null, non-empty roomNo.
				if (mGogalNoAdapter.getItem(position) != null
						&& mGogalNoAdapter.getItem(position).roomNo != null
						&& !"".equals(mGogalNoAdapter.getItem(position).roomNo)) {
					ProgramRoom programRoom = mGogalNoAdapter
							.getItem(position);
					// A living room is entered directly and an unused room goes to the appointment
					// screen; a room in any other state does nothing on tap.
					if (programRoom.state == ProgramRoom.STATE_LIVING)
					{
						entryLive(programRoom);
					} else if (programRoom.state == ProgramRoom.STATE_UNUSED) {
						Intent intent = new Intent(SearchActivity.this,
								AppointmentActivity.class);
						Bundle bundle = new Bundle();
						// The room travels as a Parcelable inside a nested Bundle stored under the
						// extra "bundle", so the receiving screen has to unpack it in the same two
						// steps.
						bundle.putParcelable("programRoom", programRoom);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				}
			}
		});
		mProgramListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mProgramAdapter.getItem(position) != null
						&& mProgramAdapter.getItem(position).programId > 0) {
					// The shared "intent.extra.living" flag in UserParams blocks opening a program
					// while a live stream is being watched, and a toast is shown instead.
					if (UserParams.getInstance().getBoolean(
							"intent.extra.living")) {
						getToastTip().showToast("您正在观看直播，无法打开其他视频");
					} else {
						NetworkTypePrompt(mProgramAdapter.getItem(position));
					}
				}
			}
		});
		mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same guard as the other lists: a null item, or a productId of 0 or less,
				// leaves the tap unhandled.
				if (mProductAdapter.getItem(position) != null
						&& mProductAdapter.getItem(position).productId > 0) {
					ActivityHelper.showProductDetailPage(SearchActivity.this,
							mProductAdapter.getItem(position));
				}
			}
		});

		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The text is trimmed, so spaces alone count as empty. Clearing the box hides the
				// clean icon, brings back the tag panel and hides the results; typing again does
				// not re-show the results, which only appear after a successful search in
				// handleMsg.
				String entiy = mEditSearch.getText().toString().trim();

				if (entiy != null && entiy.length() > 0) {
					mIvClean.setVisibility(View.VISIBLE);
				} else {
					mIvClean.setVisibility(View.GONE);
					llTags.setVisibility(View.VISIBLE);
					sv.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initView() {
		setContentView(R.layout.activity_search);
		hideTitleView();
		sv = (ScrollView) findViewById(R.id.search_sv);
		llTags = (LinearLayout) findViewById(R.id.search_tags_ll);
		mIvSearch = (ImageView) findViewById(R.id.iv_search_do);
		mIvClean = (ImageView) findViewById(R.id.iv_search_clean);
		mIvBack = (ImageView) findViewById(R.id.iv_search_back);
		mIvBack.setOnClickListener(this);
		mIvClean.setOnClickListener(this);
		mIvSearch.setOnClickListener(this);

		mEditSearch = (EditText) findViewById(R.id.et_search);

		mPeopleListView = (MyListView) findViewById(R.id.lv_search_people);
		mGogalNoListView = (MyListView) findViewById(R.id.lv_search_gogalNo);// 直播间列表
		mProgramListView = (MyListView) findViewById(R.id.lv_search_program);
		mProductListView = (MyListView) findViewById(R.id.lv_search_product);

		// 人物
		mPeopleTopView = (TextView) findViewById(R.id.search_peopele_top);
		mPeopleBottomView = (TextView) findViewById(R.id.search_peopele_bottom);
		// 狗栏直播间
		mGogalNoTopView = (TextView) findViewById(R.id.search_gogalNo);
		mGogalNoBottomView = (TextView) findViewById(R.id.search_gogalNo_bottom);
		// 栏目
		mProgramTopView = (TextView) findViewById(R.id.search_program_top);
		mProgramBottomView = (TextView) findViewById(R.id.search_program_bottom);
		// 商品
		mProductTopView = (TextView) findViewById(R.id.search_product_top);
		mProductBottomView = (TextView) findViewById(R.id.search_product_bottom);

		mPeopleBottomView.setOnClickListener(this);
		mGogalNoBottomView.setOnClickListener(this);
		mProgramBottomView.setOnClickListener(this);
		mProductBottomView.setOnClickListener(this);

		mPeopleAdapter = new SerachPeopleAdapter(this, null);
		mPeopleListView.setAdapter(mPeopleAdapter);
		mGogalNoAdapter = new SerachGogalNoAdapter(this, null);
		mGogalNoListView.setAdapter(mGogalNoAdapter);
		mProgramAdapter = new SerachProgramAdapter(this, null);
		mProgramListView.setAdapter(mProgramAdapter);
		mProductAdapter = new SerachProductAdapter(this, null);
		mProductListView.setAdapter(mProductAdapter);

		// The tag row scrolls horizontally with transparent dividers. Its adapter starts on the
		// empty tagList and receives the server's tags through update in handleMsg.
		tagRecycle = (RecyclerView) findViewById(R.id.search_tags);
		tagRecycle.setVisibility(View.VISIBLE);
		tagRecycle.setHasFixedSize(true);
		tagRecycle.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		// add Divider for tagRecycle
		tagRecycle.addItemDecoration(new ItemDivider(this,
				LinearLayoutManager.HORIZONTAL, android.R.color.transparent));
		tagRecycle.setItemAnimator(new DefaultItemAnimator());

		mTagAdapter = new TagAdapter(tagList, this, this);
		tagRecycle.setAdapter(mTagAdapter);

	}

	private void initData() {
		getTagsByServer();
	}

	private RecyclerView tagRecycle;
	private List<TagObject> tagList = new ArrayList<>();
	private TagAdapter mTagAdapter;

	private void getTagsByServer() {
		// showLoadingView is paired with hideLoadingView, which both MSG_GET_TAG_SUC and
		// MSG_GET_TAG_FAIL call. The callbacks only post handler messages, so every view change
		// happens in handleMsg.
		showLoadingView();
		CmdConnector.sendRequest(CmdCommand.CMD_GET_CATEGORY,
				new BaseRequest(), GetProgramTagsRsp.class, new CmdCallback() {
					@Override
					public void onSuccess(BaseResponse data) {
						getHandler().obtainMessage(MSG_GET_TAG_SUC, data)
								.sendToTarget();
					}

					@Override
					public void onError(int error, String msg) {
						SearchActivity.this
								.getHandler()
								.sendEmptyMessage(MSG_GET_TAG_FAIL);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_back:
			this.finish();
			break;

		case R.id.iv_search_do:
			if (checkInput()) {
				// Every "more" link is hidden before a new search, because handleMsg only ever
				// turns a link on for a non-empty category. For example, if a previous search
				// found 6 users and the new one finds 3, the users link would stay visible without
				// this reset.
				mPeopleBottomView.setVisibility(View.GONE);
				mGogalNoBottomView.setVisibility(View.GONE);
				mProductBottomView.setVisibility(View.GONE);
				mProgramBottomView.setVisibility(View.GONE);
				// 请求服务器
				loadSearchInfo();
				hideKeyBoard();
				// The tag panel goes away at once. The results scroll view is shown later, only
				// when MSG_REFRESH_SUC arrives.
				llTags.setVisibility(View.GONE);
			}
			break;

		case R.id.iv_search_clean:
			// Clearing the text fires the text watcher, which restores the tag panel and hides the
			// results.
			mEditSearch.setText("");
			break;
		case R.id.search_peopele_bottom:
			// Each "more" link opens SearchOnlyActivity for one category. It passes mSearchInfo,
			// the text saved by the most recent checkInput call.
			Intent intent = new Intent(SearchActivity.this,
					SearchOnlyActivity.class);
			intent.putExtra("intent.seaerch.info", mSearchInfo);
			intent.putExtra("intent.search.type", SearchOnlyActivity.USER);
			startActivity(intent);
			break;
		case R.id.search_gogalNo_bottom:
			Intent intent3 = new Intent(SearchActivity.this,
					SearchOnlyActivity.class);
			intent3.putExtra("intent.seaerch.info", mSearchInfo);
			intent3.putExtra("intent.search.type", SearchOnlyActivity.GOGAL_NO);
			startActivity(intent3);
			break;
		case R.id.search_program_bottom:
			Intent intent1 = new Intent(SearchActivity.this,
					SearchOnlyActivity.class);
			intent1.putExtra("intent.search.type", SearchOnlyActivity.PROGRAM);
			intent1.putExtra("intent.seaerch.info", mSearchInfo);
			startActivity(intent1);
			break;
		case R.id.search_product_bottom:
			Intent intent2 = new Intent(SearchActivity.this,
					SearchOnlyActivity.class);
			intent2.putExtra("intent.seaerch.info", mSearchInfo);
			intent2.putExtra("intent.search.type", SearchOnlyActivity.PRODUCT);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	private boolean checkInput() {
		// mSearchInfo is assigned before the checks, so it holds the latest trimmed text even when
		// that text is then rejected.
		mSearchInfo = mEditSearch.getText().toString().trim();
		if (mSearchInfo != null && mSearchInfo.length() > 0) {
			if (isEmoji(mSearchInfo)) {
				getToastTip().showToast("暂不支持表情搜索哦！");
				return false;
			}
			return true;
		} else {
			getToastTip().showToast("搜索内容不能为空哦！");
			return false;
		}
	}

	/**
	 * 检测是否有emoji表情
	 */
	public boolean isEmoji(String source) {
		// The pattern is compiled on every call. find() stops at the first match anywhere in the
		// text, so a single matching character rejects the whole query.
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher emojiMatcher = emoji.matcher(source);
		if (emojiMatcher.find()) {
			return true;
		}
		return false;
	}

	// 关闭软键盘
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	private void loadSearchInfo() {
		if (mSearchInfo != null) {
			// The loading dialog is dismissed by both MSG_REFRESH_SUC and MSG_REFRESH_FAIL.
			getProgressTip().showLoadingDialog("");
			SearchTitleByAppReq request = new SearchTitleByAppReq();
			// The whole trimmed query goes out as the title, and one response carries the users,
			// rooms, programs and products together.
			request.title = mSearchInfo;
			CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_ALL, request,
					SearchTitleByAppRsp.class, new CmdCallback() {
						@Override
						public void onSuccess(BaseResponse data) {
							getHandler().obtainMessage(MSG_REFRESH_SUC, data)
									.sendToTarget();
						}

						@Override
						public void onError(int error, String msg) {
							getHandler().obtainMessage(MSG_REFRESH_FAIL)
									.sendToTarget();
						}
					});
		}
	}

	private static final int MSG_LOAD_MORE_SUC = 1;
	private static final int MSG_LOAD_MORE_FAIL = 2;
	private static final int MSG_REFRESH_SUC = 3;
	private static final int MSG_REFRESH_FAIL = 4;
	private static final int MSG_GET_TAG_SUC = 5;
	private static final int MSG_GET_TAG_FAIL = 6;

	@SuppressWarnings("unchecked")
	@Override
	protected void handleMsg(Message msg) {

		switch (msg.what) {
		case MSG_LOAD_MORE_SUC:
			break;
		case MSG_LOAD_MORE_FAIL:
			break;
		// Each of the four categories is handled the same way below.
		case MSG_REFRESH_SUC: {
			getProgressTip().dismissLoadingDialog();
			if (msg.obj != null) {
				SearchTitleByAppRsp rsp = (SearchTitleByAppRsp) msg.obj;
				List<UserInfo> userList = rsp.userInfo;
				// A non-empty list is handed over together with the query, which the adapter uses
				// for highlighting. The "more" link turns on only above four entries: 5 users show
				// it, while 4 leave it hidden from the reset in onClick. A null or empty list
				// clears the adapter through removeAllData and hides the link.
				if (ValidateHelper.isNotEmptyCollection(userList)) {
					mPeopleAdapter.upData(userList, mSearchInfo);
					if (userList.size() > 4) {
						mPeopleBottomView.setVisibility(View.VISIBLE);
					}
				} else {
					mPeopleAdapter.removeAllData();
					mPeopleBottomView.setVisibility(View.GONE);
				}

				List<ProgramRoom> programRoom = rsp.programRoomInfo;
				if (ValidateHelper.isNotEmptyCollection(programRoom)) {
					mGogalNoAdapter.upData(programRoom, mSearchInfo);
					if (programRoom.size() > 4) {
						mGogalNoBottomView.setVisibility(View.VISIBLE);
					}
				} else {
					mGogalNoAdapter.removeAllData();
					mGogalNoBottomView.setVisibility(View.GONE);
				}
				List<ProgramInfo> programList = rsp.programInfo;
				if (ValidateHelper.isNotEmptyCollection(programList)) {
					mProgramAdapter.upData(programList, mSearchInfo);
					if (programList.size() > 4) {
						mProgramBottomView.setVisibility(View.VISIBLE);
					}
				} else {
					mProgramAdapter.removeAllData();
					mProgramBottomView.setVisibility(View.GONE);
				}
				List<ProductInfo> productList = rsp.productInfo;
				if (ValidateHelper.isNotEmptyCollection(productList)) {
					mProductAdapter.upData(productList, mSearchInfo);
					if (productList.size() > 4) {
						mProductBottomView.setVisibility(View.VISIBLE);
					}
				} else {
					mProductAdapter.removeAllData();
					mProductBottomView.setVisibility(View.GONE);
				}
			}
			// The headers and the scroll view are shown even when msg.obj is null; in that case
			// the adapters keep whatever they held before.
			mPeopleTopView.setVisibility(View.VISIBLE);
			mGogalNoTopView.setVisibility(View.VISIBLE);
			mProgramTopView.setVisibility(View.VISIBLE);
			mProductTopView.setVisibility(View.VISIBLE);
			sv.setVisibility(View.VISIBLE);
		}
            break;
		case MSG_REFRESH_FAIL: {
			getProgressTip().dismissLoadingDialog();
			getToastTip().showToast("搜索错误，请重新搜索！");
		}
            break;
		case MSG_GET_TAG_SUC:
			hideLoadingView();
			// The cast relies on getTagsByServer having posted a GetProgramTagsRsp with this
			// message code.
			GetProgramTagsRsp data = (GetProgramTagsRsp) msg.obj;
			mTagAdapter.update(data.tags);
			break;

		case MSG_GET_TAG_FAIL:
			hideLoadingView();
			break;

		default:
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	public void NetworkTypePrompt(final ProgramInfo program) {
		// Any network type other than TYPE_WIFI gets a confirmation dialog before the video opens.
		int netWorkType = NetworkUtils.getNetWorkType(this);
		if (netWorkType != NetworkUtils.TYPE_WIFI) {
			TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(this);
			alertWindow.setMessage("您正在使用非Wi-Fi网络，继续观看可能会产生流量费用");
			alertWindow.setRightButtonColor(R.color.red);
			// The left button's listener has an empty body, so only the right button leads to
			// enterVideo.
			alertWindow.setLeftBtn("退出", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

				}
			});
			alertWindow.setRightBtnText("继续", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					enterVideo(program);
				}
			});
			alertWindow.show();
		} else {
			// On Wi-Fi the program opens straight away with no prompt.
			enterVideo(program);
		}

	}

	private void enterVideo(ProgramInfo info) {
		LoadProgramHelper.handleClickProgram(this, this, info);
	}

	private void entryLive(ProgramRoom programRoom) {
		LoadProgramHelper.handleOpenProgramRoom(this, this, programRoom);
	}

	@Override
	public void Search(String name) {
		// This is the SearchTagListener callback. It opens the tag search screen for the given tag
		// name.
		Intent intent = new Intent(this, SearchTagActivity.class);
		intent.putExtra(SearchTagActivity.INTENT_SERACH_TAG, name);
		startActivity(intent);

	}

}
