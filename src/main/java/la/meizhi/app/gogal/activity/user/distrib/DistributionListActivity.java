/*
 * Shows a paged list of products to distribute, loaded either as the full listing or as a keyword
 * search, with pull-to-refresh and load-more. The fields page, isSearch and code decide what
 * responseSearch asks for. Load-more increments page, while refresh, clearing the search box and
 * onResume set it back to REQ_PAGE_NUM. Each request's callback posts a message to the activity
 * handler, and handleMsg then replaces or appends rows in the adapter through
 * PagingListView.onFinishLoading. The distribute action shows an explanation view the first time,
 * a flag recorded through DataKeeper, and otherwise opens DistributionActivity for eligible
 * products.
 */
package la.meizhi.app.gogal.activity.user.distrib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.tools.HideSoftInput;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.distrib.GetDistributionListReq;
import la.meizhi.app.gogal.proto.distrib.GetSearchDistListReq;
import la.meizhi.app.gogal.proto.distrib.GetSearchDistListRsp;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.GGEditText;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ValidateHelper;

public class DistributionListActivity extends BaseActivity implements PtrHandler {
	/**
	 * Message codes for handleMsg, one success and one failure code for each mode, split into
	 * refresh and load-more. Success messages carry hasMore in arg1 and the product list in obj.
	 */
	private static final int REQ_DIS_REFRESH_SUCCESS = 1;
	private static final int REQ_DIS_REFRESH_FAIL = 2;
	private static final int REQ_DIS_LOAD_SUCCESS = 3;
	private static final int REQ_DIS_LOAD_FAIL = 4;
	private static final int REQ_SEARCH_REFRESH_SUCCESS = 5;
	private static final int REQ_SEARCH_REFRESH_FAIL = 6;
	private static final int REQ_SEARCH_LOAD_SUCCESS = 7;
	private static final int REQ_SEARCH_LOAD_FAIL = 8;

	/**
	 * Pages are numbered from 1 and every request asks for 50 rows, so page 1 holds rows 1 to 50
	 * and page 2 holds rows 51 to 100.
	 */
	private static final int REQ_PAGE_NUM = 1;
	private static final int REQ_PAGE_SIZE = 50;
	private DistributionAdapter mDistributionAdapter;
	private PagingListView mPagingListView;
	private List<ProductInfo> products = new ArrayList<>();
	/**
	 * Product last tapped; explainListener reads it after the explanation view reports back.
	 */
	private ProductInfo info;
	private GGEditText mSerachEdit;
	private TextView mSerachBtn;
	public static final int LOAD_TYPE_DISTRI = 1;
	public static final int LOAD_TYPE_SEARCH = 2;
	/**
	 * Page the next non-refresh request asks for. handleMsg appends rows unless this equals
	 * REQ_PAGE_NUM, so it must be set before the request goes out.
	 */
	private int page = REQ_PAGE_NUM;
	private long userId;
	private int loadType = LOAD_TYPE_DISTRI;
	/**
	 * Last keyword sent for search; load-more and refresh in search mode reuse it.
	 */
	private String code = "";
	private PtrClassicFrameLayout mPullToRefreshTopLayout;
	/**
	 * True while rows come from keyword search; responseSearch and onRefreshBegin use it to pick
	 * the request.
	 */
	private boolean isSearch;
	private DataKeeper keeper;
	private Intent intent;
	private DistributExplainView mExplainView;
	private LinearLayout mDistribNone;
	private ImageView mDistImage;
	private TextView mDistMesage;
	/**
	 * Origin tag passed in by the starting screen; it decides whether onDistribution finishes this
	 * list.
	 */
	private String fromWhere;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_list);
		setTitleText(getString(R.string.distribution_bank));
		setTitleColor(R.color.order_more_title_bgc);
		Intent intent = getIntent();
		fromWhere = intent.getStringExtra("intent.extra.from.where");
		// Falls back to "" so the equals checks in onDistribution never see null.
		if (ValidateHelper.isEmptyString(fromWhere)){
			fromWhere = "";
		}
		HideSoftInput soft = new HideSoftInput(this);
		soft.setBaseView(findViewById(R.id.base_distribution));
		keeper = new DataKeeper(this);
		isSearch = false;
		userId = AppImp.getApp().getAS().getUserId();
		initView();
		intiAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen comes to the front, including on return from a started activity,
		// the full listing is reloaded from page 1 whatever mode was active.
		products.clear();
		page = REQ_PAGE_NUM;
		getProductList(false, userId, page, REQ_PAGE_SIZE);
	}

	private void initView() {
		mPullToRefreshTopLayout = (PtrClassicFrameLayout) findViewById(R.id.distrib_list_frame);
		mPullToRefreshTopLayout.setPtrHandler(this);
		mPullToRefreshTopLayout.setLastUpdateTimeRelateObject(this);
		mPullToRefreshTopLayout.disableWhenHorizontalMove(true);

		mSerachEdit = (GGEditText) findViewById(R.id.distrib_search_edit);
		mSerachEdit.setDrawableRightListener(rightListener);
		mSerachEdit.addTextChangedListener(watcher);
		mSerachBtn = (TextView) findViewById(R.id.distrib_search);
		mSerachBtn.setOnClickListener(clickListener);
		
		mDistribNone = (LinearLayout) findViewById(R.id.distrib_none);
		mDistImage = (ImageView) findViewById(R.id.distrib_none_image);
		mDistMesage = (TextView) findViewById(R.id.distrib_none_message);

		mPagingListView = (PagingListView) findViewById(R.id.distrib_list_recycler);
		// Universal Image Loader's PauseOnScrollListener holds back image loading while the list
		// scrolls or flings.
		mPagingListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		mPagingListView.setPagingableListener(new Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Incremented before the request so the handler sees a page above 1 and appends.
				// For example, after page 1 returns 50 rows with hasMore set, reaching the end
				// asks for page 2.
				page++;
				responseSearch(isSearch, false);
			}

		});
	}

	private void intiAdapter() {
		mDistributionAdapter = new DistributionAdapter(this);
		mDistributionAdapter.setOnDisItemClickListener(onDisItemClickListener);
		mPagingListView.setAdapter(mDistributionAdapter);
	}

	/**
	 * Handles taps on the edit box's right-hand drawable: it leaves search mode and reloads the
	 * full list from page 1.
	 */
	GGEditText.DrawableRightListener rightListener = new GGEditText.DrawableRightListener() {
		@Override
		public void onDrawableRightClick(View view) {
			isSearch = false;
			loadType = LOAD_TYPE_DISTRI;
			products.clear();
			page = REQ_PAGE_NUM;
			// Setting empty text also runs watcher.afterTextChanged, which sends its own page-1
			// request for the full list.
			mSerachEdit.setText("");
			getProductList(false, userId, page, REQ_PAGE_SIZE);
		}
	};
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Search mode is entered before the keyword is checked. An empty keyword only shows a
			// toast and sends no request.
			isSearch = true;
			loadType = LOAD_TYPE_SEARCH;
			// Because of trim, a keyword of only spaces counts as empty.
			code = mSerachEdit.getText().toString().trim();
			if ("".equals(code)) {
				getToastTip().showToast("请输入关键字");
			} else {
				products.clear();
				page = REQ_PAGE_NUM;
				responseSearch(isSearch, false);
			}
		}
	};
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the box returns to the full list from page 1.
			if (s.length() == 0) {
				isSearch = false;
				loadType = LOAD_TYPE_DISTRI;
				page = REQ_PAGE_NUM;
				// handleMsg empties the adapter for this response because page is back at
				// REQ_PAGE_NUM.
				responseSearch(isSearch, false);
			}
		}
	};
	OnDisItemClickListener onDisItemClickListener = new OnDisItemClickListener() {
		@Override
		public void onDistribution(Object elem, int which) {
			// Hides the soft keyboard before the explanation view appears or another screen opens.
			HideSoftInput.hideSoftInput(getApplicationContext(), DistributionListActivity.this);
			info = (ProductInfo) elem;
			// While the stored flag reads 0, the first tap only shows the explanation and stores
			// 1. In that case the product is opened from explainListener instead.
			if (getIsFrist() == 0) {
				mExplainView = new DistributExplainView(DistributionListActivity.this);
				mExplainView.createView(true, true, DistributExplainView.getExplain());
				mExplainView.setOnExplainListener(explainListener);
				setIsFrist();
			} else {
				// Only products with no positive agentPid and an isAgent other than 1 open
				// DistributionActivity; for any other product the tap does nothing.
				if (info.agentPid <= 0 && info.isAgent != 1) {
					intent = new Intent(DistributionListActivity.this, DistributionActivity.class);
					intent.putExtra("intent.extra.from.where",fromWhere);
					Bundle values = new Bundle();
					values.putInt("from", 1);
					values.putString("intent.extra.from.where",fromWhere);
					values.putParcelable("product", info);
					intent.putExtras(values);
					// For these two fromWhere values the list finishes once DistributionActivity
					// starts. Any other origin starts it with request code 666 and stays open for
					// the result.
					if (fromWhere.equals("intent.extra.select.product")){
						startActivity(intent);
						finish();
					}else if (fromWhere.equals("intent.extra.my.star.shop")){
						startActivity(intent);
						finish();
					}else{
						startActivityForResult(intent, 666);
					}

				}
			}
		}

		@Override
		public void onDisItem(Object elem, int which) {
			HideSoftInput.hideSoftInput(getApplicationContext(), DistributionListActivity.this);
			info = (ProductInfo) elem;
			// A tap on the row body opens the product detail page instead of the distribution
			// flow.
			ActivityHelper.showProductDetailPage(DistributionListActivity.this, info);
		}
	};

	OnExplainListener explainListener = new OnExplainListener() {

		@Override
		public void onExplain(boolean canBeEntry) {
			// Uses the same eligibility rule as onDistribution, but this start passes only the
			// product and waits for no result.
			if (info.agentPid <= 0 && info.isAgent != 1) {
				intent = new Intent(DistributionListActivity.this, DistributionActivity.class);
				Bundle values = new Bundle();
				values.putParcelable("product", info);
				intent.putExtras(values);
				startActivity(intent);
			}
		}
	};

	/**
	 * Flag kept under "isFristDis" in DataKeeper; 1 means the explanation has been shown.
	 */
	public int getIsFrist() {
		return keeper.getInt("isFristDis");
	}

	public void setIsFrist() {
		keeper.saveInt("isFristDis", 1).commit();
	}

	/**
	 * The parameter, not the field, picks the mode, and callers pass the field isSearch. Search
	 * sends the stored code together with the current page.
	 */
	public void responseSearch(boolean isSearch, boolean isRefresh) {
		if (isSearch) {
			getSearchList(isRefresh, userId, page, code, true, 0);
		} else {
			getProductList(isRefresh, userId, page, REQ_PAGE_SIZE);
		}
	}

	public void getProductList(final boolean isRefresh, long userId, int page, int pageSize) {
		GetDistributionListReq req = new GetDistributionListReq();
		// A refresh always asks for page 1; any other load asks for the given page.
		req.pageNum = isRefresh ? REQ_PAGE_NUM : page;
		req.pageSize = REQ_PAGE_SIZE;
		CmdConnector.sendRequest(CmdCommand.CMD_DISTRIBUTION_LIST, req, GetProductListRsp.class, new CmdCallback() {

			@Override
			public void onSuccess(BaseResponse data) {
				GetProductListRsp distribution = (GetProductListRsp) data;
				// Results reach handleMsg through the handler instead of touching views inside the
				// callback.
				getHandler().obtainMessage(isRefresh ? REQ_DIS_REFRESH_SUCCESS : REQ_DIS_LOAD_SUCCESS,
						distribution.hasMore, 0,
						distribution.products).sendToTarget();
			}

			@Override
			public void onError(int errCode, String errDesc) {
				// Failure messages carry no payload, and both kinds end in the same handler
				// branch.
				getHandler().sendEmptyMessage(isRefresh ? REQ_DIS_REFRESH_FAIL : REQ_DIS_LOAD_FAIL);
			}
		});
	}

	public void getSearchList(final boolean isRefresh, long userId, int page, String title, boolean isAgent,
			long targetUserId) {
		GetSearchDistListReq req = new GetSearchDistListReq();
		req.title = title;
		// Search requests always set isAgent to true.
		req.isAgent = true;
		req.pageNum = isRefresh ? REQ_PAGE_NUM : page;
		req.pageSize = REQ_PAGE_SIZE;
		CmdConnector.sendRequest(CmdCommand.CMD_DISTRIBUTION_SEARCH_LIST, req, GetSearchDistListRsp.class,
				new CmdCallback() {

					@Override
					public void onSuccess(BaseResponse data) {
						GetSearchDistListRsp distribution = (GetSearchDistListRsp) data;
						getHandler().obtainMessage(isRefresh ? REQ_SEARCH_REFRESH_SUCCESS : REQ_SEARCH_LOAD_SUCCESS,
								distribution.hasMore,
								0, distribution.products).sendToTarget();
					}

					@Override
					public void onError(int errCode, String errDesc) {
						sendMessage(isRefresh ? REQ_SEARCH_REFRESH_FAIL : REQ_SEARCH_LOAD_FAIL, errCode, 0);
					}
				});
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case REQ_DIS_REFRESH_SUCCESS: {
			// Passes the mode and the current keyword to the adapter before any rows are added.
			mDistributionAdapter.setType(LOAD_TYPE_DISTRI,code);
			hideLoadingView();
			mPullToRefreshTopLayout.refreshComplete();
			boolean hasNext = msg.arg1 == 1;
			// A refresh replaces the rows: the adapter is emptied, then onFinishLoading adds the
			// new page and records hasNext.
			mDistributionAdapter.removeAllItems();
			List<ProductInfo> products = (List<ProductInfo>) msg.obj;
			mPagingListView.onFinishLoading(hasNext, products);
		}
			break;
		case REQ_DIS_LOAD_SUCCESS: {
			mDistributionAdapter.setType(LOAD_TYPE_DISTRI,code);
			// Load-more appends to the existing rows, except on page 1, which starts from an empty
			// adapter.
			if (page == REQ_PAGE_NUM) {
				mDistributionAdapter.removeAllItems();
			}
			boolean hasNext = msg.arg1 == 1;
			List<ProductInfo> products = (List<ProductInfo>) msg.obj;
			// An empty first page swaps the list for the empty-state panel. A page with rows, or a
			// later empty page, shows the list again.
			if (products.isEmpty() && page == REQ_PAGE_NUM) {
				mDistribNone.setVisibility(View.VISIBLE);
				mDistImage.setImageResource(R.drawable.bg_none_distribut);
				mDistMesage.setText(R.string.distribution_none_message);
				mPullToRefreshTopLayout.setVisibility(View.GONE);
			} else {
				mDistribNone.setVisibility(View.GONE);
				mPullToRefreshTopLayout.setVisibility(View.VISIBLE);
			}
			mPagingListView.onFinishLoading(hasNext, products);
		}
			break;
		case REQ_DIS_REFRESH_FAIL:
		case REQ_DIS_LOAD_FAIL:
			// Refresh and load-more failures end the same way, and rows already shown stay in the
			// adapter.
			hideLoadingView();
			mPagingListView.setHasMoreItems(false);
			mPullToRefreshTopLayout.refreshComplete();
			break;
		case REQ_SEARCH_REFRESH_SUCCESS: {
			mDistributionAdapter.setType(LOAD_TYPE_SEARCH,code);
			hideLoadingView();
			mPullToRefreshTopLayout.refreshComplete();
			boolean hasNext = msg.arg1 == 1;
			mDistributionAdapter.removeAllItems();
			List<ProductInfo> products = (List<ProductInfo>) msg.obj;
			mPagingListView.onFinishLoading(hasNext, products);
		}
			break;
		case REQ_SEARCH_LOAD_SUCCESS: {
			mDistributionAdapter.setType(LOAD_TYPE_SEARCH,code);
			if (page == REQ_PAGE_NUM) {
				mDistributionAdapter.removeAllItems();
			}
			boolean hasNext = msg.arg1 == 1;
			List<ProductInfo> products = (List<ProductInfo>) msg.obj;
			if (products.isEmpty() && page == REQ_PAGE_NUM) {
				mDistribNone.setVisibility(View.VISIBLE);
				// The search empty state uses its own image and message.
				mDistImage.setImageResource(R.drawable.bg_none_search);
				mDistMesage.setText(R.string.distribution_search_none);
				mPullToRefreshTopLayout.setVisibility(View.GONE);
			} else {
				mDistribNone.setVisibility(View.GONE);
				mPullToRefreshTopLayout.setVisibility(View.VISIBLE);
			}
			mPagingListView.onFinishLoading(hasNext, products);
		}
			break;
		case REQ_SEARCH_REFRESH_FAIL:
		case REQ_SEARCH_LOAD_FAIL:
			hideLoadingView();
			mPagingListView.setHasMoreItems(false);
			mPullToRefreshTopLayout.refreshComplete();
			break;
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Pull-to-refresh starts only when the content is scrolled to its top, as
		// PtrDefaultHandler decides.
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		// Resetting page means a later load-more continues from page 2 after the refreshed first
		// page.
		page = REQ_PAGE_NUM;
		responseSearch(isSearch, true);
	}

	/** 在另一个activtiy finish 后的结果操作 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 666 from the started screen triggers a fresh page-1 load of the full list;
		// other result codes change nothing here.
		case 666:
			page = REQ_PAGE_NUM;
			products.clear();
			getProductList(false, userId, page, REQ_PAGE_SIZE);
			break;
		}
	}
	/**快速回滚到顶部*/
	@Override
	public void onTitleDBClick() {
		super.onTitleDBClick();
		if (mPagingListView != null) {
			mPagingListView.smoothScrollToPosition(0);
		}
	}

}
