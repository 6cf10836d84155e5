/*
 * Searches one user's live programs, upcoming previews and products by a title keyword and shows
 * the three result groups in stacked lists. The target user id comes from the launching intent.
 * Tapping the search icon validates the text and sends one request carrying that id and the title.
 * The network callback posts the response to handleMsg, which fills the three adapters and reveals
 * the results. Each group has a "more" link that opens a single-type search screen with the same
 * keyword and user id, and tapping a program first checks the network type before playback starts.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.user.PrevueListActivity;
import la.meizhi.app.gogal.entity.ParadeProgramInfo;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.search.SearchByUserIdReq;
import la.meizhi.app.gogal.proto.search.SearchByUserIdRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.gogal.activity.goods.MyListView;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.NetworkUtils;
import la.meizhi.app.utils.UserParams;
import la.meizhi.app.utils.ValidateHelper;

public class SearchByUserIdActivity extends BaseActivity implements
		View.OnClickListener {
	// 根据用户id搜索我的直播，优选商品，心得分享
	private ImageView mIvBack, mIvSearch, mIvClean;
	private TextView search_program_bottom, search_pre_bottom,
			search_product_bottom, search_program_top, search_pre_top,
			search_product_top;
	private ScrollView sv;
	private EditText mEditSearch;
	private MyListView mProgramListView;
	private MyListView mProductListView;
	private MyListView mPreListView;
	private SerachProgramAdapter mProgramAdapter;
	private SerachProductAdapter mProductAdapter;
	private SearchAdvanceAdapter mPreAdapter;
	/**
	 * Last trimmed query, set only by checkInput; it is reused by loadSearchInfo, passed to every
	 * adapter with the results, and forwarded in the "more" intents.
	 */
	private String mSearchInfo;
	private static final int MSG_LOAD_MORE_SUC = 1;
	private static final int MSG_LOAD_MORE_FAIL = 2;
	private static final int MSG_REFRESH_SUC = 3;
	private static final int MSG_REFRESH_FAIL = 4;
	private static final int MSG_GET_TAG_SUC = 5;
	private static final int MSG_GET_TAG_FAIL = 6;
	/**
	 * User whose content is searched; sent as targetUserId and forwarded to the single-type search
	 * and preview screens.
	 */
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_by_userid);
		hideTitleView();
		// Falls back to 0 when the extra is absent, and a 0 id makes preview-list taps do nothing.
		userId = getIntent().getLongExtra("userId", 0l);
		initView();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_search_back);
		mIvSearch = (ImageView) findViewById(R.id.iv_search_do);
		mIvClean = (ImageView) findViewById(R.id.iv_search_clean);
		mEditSearch = (EditText) findViewById(R.id.et_search);
		mIvSearch = (ImageView) findViewById(R.id.iv_search_do);
		sv = (ScrollView) findViewById(R.id.search_sv);
		search_program_bottom = (TextView) findViewById(R.id.search_program_bottom);
		search_pre_bottom = (TextView) findViewById(R.id.search_pre_bottom);
		search_product_bottom = (TextView) findViewById(R.id.search_product_bottom);
		mProgramListView = (MyListView) findViewById(R.id.lv_search_program);
		mProductListView = (MyListView) findViewById(R.id.lv_search_product);
		mPreListView = (MyListView) findViewById(R.id.lv_search_pre);
		search_program_top = (TextView) findViewById(R.id.search_program_top);
		search_pre_top = (TextView) findViewById(R.id.search_pre_top);
		search_product_top = (TextView) findViewById(R.id.search_product_top);
		mIvBack.setOnClickListener(this);
		mIvSearch.setOnClickListener(this);
		mIvClean.setOnClickListener(this);
		search_program_bottom.setOnClickListener(this);
		search_pre_bottom.setOnClickListener(this);
		search_product_bottom.setOnClickListener(this);
		// Keeps the clean icon in step with the text: it shows when the trimmed text is non-empty.
		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String entiy = mEditSearch.getText().toString().trim();
				if (entiy != null && entiy.length() > 0) {
					mIvClean.setVisibility(View.VISIBLE);
				} else {
					// Emptying the box also hides the whole result area, which only comes back
					// after the next successful search.
					mIvClean.setVisibility(View.GONE);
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
		mProgramListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Opens only rows with a positive programId; null rows and ids of 0 or below are
				// ignored.
				if (mProgramAdapter.getItem(position) != null) {
					if (mProgramAdapter.getItem(position).programId > 0) {
						// While the shared "intent.extra.living" flag is set, only a toast is
						// shown and no second video is opened.
						if (UserParams.getInstance().getBoolean(
								"intent.extra.living")) {
							getToastTip().showToast("您正在观看直播，无法打开其他视频");
						} else {
							NetworkTypePrompt(mProgramAdapter.getItem(position));
						}
					}
				}
			}
		});
		mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (mProductAdapter.getItem(position) != null) {
					// Only products with a positive productId open the detail page.
					if (mProductAdapter.getItem(position).productId > 0) {
						ActivityHelper.showProductDetailPage(SearchByUserIdActivity.this, mProductAdapter.getItem(position));
					}
				}
			}
		});
		mPreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is not used; any row opens the full preview list for the
				// searched user.
				if (userId != 0) {
					Intent mIntent = new Intent(SearchByUserIdActivity.this,
							PrevueListActivity.class);
					mIntent.putExtra("intent.extra.userid", userId);
					mIntent.putExtra("intent.extra.ishost", userId != AppImp.getApp().getAS().getUserId());
					startActivity(mIntent);
				}
			}
		});
	}

	private void initData() {
		mProgramAdapter = new SerachProgramAdapter(SearchByUserIdActivity.this, null);
		mProgramListView.setAdapter(mProgramAdapter);
		mProductAdapter = new SerachProductAdapter(SearchByUserIdActivity.this, null);
		mProductListView.setAdapter(mProductAdapter);
		mPreAdapter = new SearchAdvanceAdapter(SearchByUserIdActivity.this, null);
		mPreListView.setAdapter(mPreAdapter);
	}

	/**
	 * Stores the trimmed text in mSearchInfo and returns true only for non-empty text with no
	 * pattern match; each rejection shows its own toast and returns false.
	 */
	private boolean checkInput() {
		boolean valid = false;
		mSearchInfo = mEditSearch.getText().toString().trim();
		if (mSearchInfo != null && mSearchInfo.length() > 0) {
			if (isEmoji(mSearchInfo)) {
				getToastTip().showToast("暂不支持表情搜索哦！");
			} else {
				valid = true;
			}
		} else {
			getToastTip().showToast("搜索内容不能为空哦！");
		}
		return valid;
	}

	/**
	 * Compiles the pattern on every call and returns true if any single character falls in one of
	 * its ranges, so one match anywhere rejects the whole query.
	 */
	public boolean isEmoji(String str) {
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher emojiMatcher = emoji.matcher(str);
		if (emojiMatcher.find()) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.iv_search_back:
			finish();
			break;
		case R.id.iv_search_do:
			if (checkInput()) {
				// All three "more" links are hidden before the request, so links from an earlier
				// search do not stay visible; handleMsg shows only those for groups with enough
				// results.
				search_pre_bottom.setVisibility(View.GONE);
				search_product_bottom.setVisibility(View.GONE);
				search_program_bottom.setVisibility(View.GONE);
				loadSearchInfo();
				hideKeyBoard();
			}
			break;
		case R.id.iv_search_clean:
			mEditSearch.setText("");
			break;
		// Each "more" link sends the same keyword and user id with its own type codes: programs
		// use searchType 1, previews 2 and products 3.
		case R.id.search_program_bottom:
			intent = new Intent(SearchByUserIdActivity.this, SearchOnlyActivity.class);
			intent.putExtra("intent.search.type", SearchOnlyActivity.PROGRAM);
			intent.putExtra("intent.seaerch.info", mSearchInfo);
			intent.putExtra("searchType", 1);
			intent.putExtra("userId", userId);
			intent.putExtra("serachByUserId", true);
			startActivity(intent);
			break;
		case R.id.search_product_bottom:
			intent = new Intent(SearchByUserIdActivity.this, SearchOnlyActivity.class);
			intent.putExtra("intent.seaerch.info", mSearchInfo);
			intent.putExtra("intent.search.type", SearchOnlyActivity.PRODUCT);
			intent.putExtra("searchType", 3);
			intent.putExtra("userId", userId);
			intent.putExtra("serachByUserId", true);
			startActivity(intent);
			break;
		case R.id.search_pre_bottom:
			intent = new Intent(SearchByUserIdActivity.this, SearchOnlyActivity.class);
			intent.putExtra("intent.search.type", SearchOnlyActivity.PRE);
			intent.putExtra("intent.seaerch.info", mSearchInfo);
			intent.putExtra("searchType", 2);
			intent.putExtra("userId", userId);
			intent.putExtra("serachByUserId", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Shows the loading dialog and sends a single request for all three groups; the callback does
	 * not touch views itself but posts MSG_REFRESH_SUC with the response, or MSG_REFRESH_FAIL, for
	 * handleMsg to apply.
	 */
	private void loadSearchInfo() {
		if (mSearchInfo != null) {
			getProgressTip().showLoadingDialog("");
			SearchByUserIdReq req = new SearchByUserIdReq();
			req.targetUserId = userId;
			req.title = mSearchInfo;
			CmdConnector.sendRequest(CmdCommand.CMD_SEARCH_ALL_V2, req,
					SearchByUserIdRsp.class, new CmdCallback() {

						@Override
						public void onSuccess(BaseResponse result) {
							getHandler().obtainMessage(MSG_REFRESH_SUC, result)
									.sendToTarget();
						}

						@Override
						public void onError(int errorCode, String errorInfo) {
							getHandler().obtainMessage(MSG_REFRESH_FAIL)
									.sendToTarget();
						}
					});
		}
	}

	// 关闭软键盘
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Applies the messages posted by loadSearchInfo; both outcomes dismiss the loading dialog
	 * opened there.
	 */
	@Override
	protected void handleMsg(final Message msg) {
		SearchByUserIdRsp rsp;
		switch (msg.what) {
		case MSG_REFRESH_SUC:
			getProgressTip().dismissLoadingDialog();
			if (msg.obj != null) {
				rsp = (SearchByUserIdRsp) msg.obj;
				List<ProgramInfo> programList = rsp.programInfoList;
				if (ValidateHelper.isNotEmptyCollection(programList)) {
					mProgramAdapter.upData(programList, mSearchInfo);
					// Program results show their "more" link at 4 or more items, while previews
					// and products need 5 or more; for example 4 products leave that link hidden.
					if (programList.size() >= 4) {
						search_program_bottom.setVisibility(View.VISIBLE);
					}
				} else {
					// An empty or missing group clears its adapter, so rows from a previous query
					// are not left on screen.
					mProgramAdapter.removeAllData();
					search_program_bottom.setVisibility(View.GONE);
				}
				List<ParadeProgramInfo> paradeProgramInfoList = rsp.paradeProgramInfoList;
				if (ValidateHelper
						.isNotEmptyCollection(paradeProgramInfoList)) {
					mPreAdapter.upData(paradeProgramInfoList, mSearchInfo);
					if (paradeProgramInfoList.size() > 4) {
						search_pre_bottom.setVisibility(View.VISIBLE);
					}
				} else {
					mPreAdapter.removeAllData();
					search_pre_bottom.setVisibility(View.GONE);
				}
				List<ProductInfo> productList = rsp.productInfoList;
				if (ValidateHelper.isNotEmptyCollection(productList)) {
					mProductAdapter.upData(productList, mSearchInfo);
					if (productList.size() > 4) {
						search_product_bottom.setVisibility(View.VISIBLE);
					}
				} else {
					mProductAdapter.removeAllData();
					search_product_bottom.setVisibility(View.GONE);
				}
			}
			// The group headers and the scroll view are shown even when every group is empty or
			// the response object is null.
			search_pre_top.setVisibility(View.VISIBLE);
			search_product_top.setVisibility(View.VISIBLE);
			search_program_top.setVisibility(View.VISIBLE);
			sv.setVisibility(View.VISIBLE);
			break;
		case MSG_REFRESH_FAIL:
			// On failure only the dialog closes; the lists keep whatever the previous search left
			// in them.
			getProgressTip().dismissLoadingDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Warns before playback on any network type other than Wi-Fi; playback starts only from the
	 * dialog's continue button or directly on Wi-Fi.
	 */
	@SuppressLint("ResourceAsColor")
	public void NetworkTypePrompt(final ProgramInfo program) {
		/**
		 * 网络状态提示
		 */
		if (NetworkUtils.getNetWorkType(SearchByUserIdActivity.this) != ConnectivityManager.TYPE_WIFI) {
			final TwoButtonAlertWindow alertWindow = new TwoButtonAlertWindow(
					SearchByUserIdActivity.this);
			alertWindow.setMessage("您正在使用非Wi-Fi网络，继续观看可能会产生流量费用");
			alertWindow.setRightButtonColor(R.color.red);
			// The exit button's listener is empty, so that choice never starts the program.
			alertWindow.setLeftBtn("退出", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			alertWindow.setRightBtnText("继续", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					enterVideo(program);
				}

			});
			alertWindow.show();

		} else {
			enterVideo(program);
		}
	}

	/**
	 * Hands the program to LoadProgramHelper, passing this activity as both arguments.
	 */
	private void enterVideo(ProgramInfo info) {
		LoadProgramHelper.handleClickProgram(SearchByUserIdActivity.this, this, info);
	}
}
