/*
 * Shows the current user's products in a pull-to-refresh, paged grid and lets the user check up to
 * PAGE_COUNT of them. Each page is fetched through CmdConnector, whose callback posts a message
 * that handleMsg turns into grid contents, an empty state or a no-network state. The checked count
 * is shown on the right title button, which hands the checked products to one of three
 * destinations chosen from the launching intent's extras. Page 1 reloads on every onResume and on
 * pull-down, and in mission mode products with agentPid above zero are dropped.
 */
package la.meizhi.app.gogal.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.CLVBStartActivity;
import la.meizhi.app.gogal.activity.seckill.SeckillActivitiesActivity;
import la.meizhi.app.gogal.activity.seckill.SeckillProductActivity;
import la.meizhi.app.gogal.activity.user.CreateLVBNotifyActivity;
import la.meizhi.app.gogal.activity.user.distrib.DistributionListActivity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.product.GetProductListRsp;
import la.meizhi.app.gogal.proto.product.GetProductListV3Req;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingGridView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class PickProductActivity extends BaseActivity implements PtrHandler, AdapterView.OnItemClickListener {
    /**
     * Used both as the page size of each request and as the largest number of products that can be
     * checked at once.
     */
    private static final int PAGE_COUNT = 20;
    private static final int MSG_REFRESH_SUC = 1, MSG_REFRESH_FAIL = 2, MSG_LOAD_MORE_SUC = 3, MSG_LOAD_MORE_FAIL = 4;
    private static final int MSG_CLOSE_PTR = 500;

    private PtrClassicFrameLayout mPtrFrame;
    private PagingGridView mGridView;
    private PickProductAdapter mAdapter;
    /**
     * 1-based page number of the next request; every refresh resets it to 1, and each load-more
     * advances it before requesting.
     */
    private int mPage = 1;

    public static final String INTENT_CURRENT_CHECKLIST = "intent.extra.current.checklist";
    public static final String INTENT_EXTRA_PRODUCTS = "intent.extra.products";
    public static final String INTENT_EXTRA_FROM = "intent.extra.from";
    private View noData;
    private LinearLayout rootButton;
    private Button gotoAgent;
    private boolean fromRelease;
    private boolean isMission;
    /**
     * Points at the most recently created instance; onDestroy clears it only while it still refers
     * to the instance being destroyed.
     */
    public static PickProductActivity instance;
    /**
     * Compared against "" and against SeckillActivitiesActivity.class.toString(), which is "class
     * " followed by the full class name.
     */
    private String fromTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_product);
        setTitleText(getString(R.string.pick_product_title));
        instance = this;
        mAppBase = (MZAppBase) getApplication();
        mAppBase.addActivity2CLVBActivities(this);
        // Title, cover and category are not used here; the next button only passes them on to the
        // following screen.
        lvbTitle = getIntent().getStringExtra("intent.extra.title");
        lvbCoverPath = getIntent().getStringExtra("intent.extra.cover");
        lvbCategory = getIntent().getStringExtra("intent.extra.category");

        fromRelease = getIntent().getBooleanExtra("intent.extra.from.release", false);

        isCreateNotice = getIntent().getBooleanExtra("intent.extra.is.create.notice", false);
        isMission = getIntent().getBooleanExtra("isMission", false);

        fromTag = getIntent().getStringExtra(INTENT_EXTRA_FROM);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mGridView = (PagingGridView) findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        // getIntegerArrayListExtra returns null when the extra is missing, and that null is handed
        // to the adapter as is.
        ArrayList<Integer> currentCheckedList = getIntent().getIntegerArrayListExtra(INTENT_CURRENT_CHECKLIST);
        mAdapter = new PickProductAdapter(this, currentCheckedList);
        mGridView.setAdapter(mAdapter);

        setInitNext(R.string.btn_next, 0);

        mGridView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page is advanced before the request; if that load fails, mPage stays
                // advanced and paging is switched off until a refresh resets it.
                mPage++;
                loadProduct(false);
            }
        });

        noData = findViewById(R.id.no_product);
        rootButton = (LinearLayout) findViewById(R.id.root_button);
        gotoAgent = (Button) findViewById(R.id.btn_goto_agent);
        gotoAgent.setOnClickListener(agentListener);

        // A null fromTag matches neither branch, so the agent button keeps the visibility from the
        // layout.
        if ("".equals(fromTag)) {
            if (isMission) {
                //如果是任务，不显示代理其他商品
                this.gotoAgent.setVisibility(View.GONE);
            } else {
                this.gotoAgent.setVisibility(View.VISIBLE);
            }
        } else if (SeckillActivitiesActivity.class.toString().equals(fromTag)) {//秒杀
            this.gotoAgent.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_goto_upload).setOnClickListener(uploadListener);
        findViewById(R.id.iv_agent).setOnClickListener(agentListener);
        findViewById(R.id.iv_upload).setOnClickListener(uploadListener);

        showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1, so the grid is replaced rather than
        // extended.
        loadProduct(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already hold the static reference, so it is cleared only when it
        // still points here.
        if (instance == this && isFinishing()) {
            instance = null;
        }
    }

    /**
     * Builds the right button label, e.g. three checked products give the label followed by
     * "(3/20)", and rebinds its click handler on each call.
     */
    private void setInitNext(int textRes, int count) {
        String text = getString(textRes);
        if (count > 0) {
            text += "(" + count + "/";
            if (isMission) {
            }
            text += PAGE_COUNT + ")";
        }

        setRightTextBtn(text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // From the seckill flow at least one product must be checked; the checked products
                // go to SeckillProductActivity for a result with request code 100, keyed by
                // ProductInfo.class.toString().
                if (SeckillActivitiesActivity.class.toString().equals(fromTag)) {//从秒杀活动发布页调用的

                    if (mAdapter.getCheckedProducts().size() != 0) {
                        Intent intent = new Intent(PickProductActivity.this, SeckillProductActivity.class);
                        intent.putParcelableArrayListExtra(ProductInfo.class.toString(), mAdapter.getCheckedProducts());
                        startActivityForResult(intent, 100);
                    } else {
                        getToastTip().showToast("请选择秒杀商品");
                    }
                } else if (fromRelease) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(INTENT_EXTRA_PRODUCTS, mAdapter.getCheckedProducts());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Otherwise the flow continues to CreateLVBNotifyActivity or
                    // CLVBStartActivity, chosen by isCreateNotice, carrying the checked products
                    // and the title, cover and category extras.
                    Intent intent = new Intent(PickProductActivity.this, isCreateNotice ? CreateLVBNotifyActivity.class : CLVBStartActivity.class);
                    intent.putParcelableArrayListExtra(INTENT_EXTRA_PRODUCTS, mAdapter.getCheckedProducts());
                    intent.putExtra("intent.extra.title", lvbTitle);
                    intent.putExtra("intent.extra.cover", lvbCoverPath);
                    intent.putExtra("intent.extra.category", lvbCategory);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout paramPtrFrameLayout, View paramView1, View paramView2) {
        return PtrDefaultHandler.checkContentCanBePulledDown(paramPtrFrameLayout, paramView1, paramView2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout paramPtrFrameLayout) {
        mGridView.setHasMoreItems(false);
        loadProduct(true);
        // Any earlier close request is dropped and a new one is scheduled 5 s later;
        // MSG_REFRESH_SUC does not call refreshComplete, so after a successful refresh this
        // delayed message is what closes the header.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5 * 1000);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_SUC: {
                // arg1 carries rsp.hasMore and arg2 rsp.total; only a value of exactly 1 counts as
                // having more pages.
                boolean hasMore = msg.arg1 == 1 ? true : false;
                mAdapter.removeAllItems();
                List<ProductInfo> data;
                if (isMission) {
                    data = (List<ProductInfo>) msg.obj;
                    List<ProductInfo> lists = new ArrayList<ProductInfo>();
                    for (int i = 0; data != null && i < data.size(); i++) {
                        // In mission mode, items whose agentPid is greater than zero are left out.
                        // The empty check below looks at the filtered list.
                        if (data.get(i).agentPid <= 0) {
                            lists.add(data.get(i));
                        }
                    }
                    mGridView.onFinishLoading(hasMore, lists);
                    data = lists;
                } else {
                    data = (List<ProductInfo>) msg.obj;
                    mGridView.onFinishLoading(hasMore, data);
                }
                // A null products list also counts as empty; a non-empty page hides both empty
                // views and brings back the button row.
                if (data == null || data.isEmpty()) {
                    // 1: no data
                    setEmptyType(EMPTY_TYPE_NO_CONTENT);
                } else {
                    hideEmptyView();
                    noData.setVisibility(View.GONE);
                    rootButton.setVisibility(View.VISIBLE);
                }
                hideLoadingView();

            }
            break;
            case MSG_REFRESH_FAIL:
                // Items already shown are kept after a failed refresh; the no-network view appears
                // only when the grid is empty.
                if (mAdapter.getCount() == 0) {
                    bindEmptyView();
                    showEmptyView();
                    // 2: no network
                    setEmptyType(EMPTY_TYPE_NO_NETWORK);
                }
                hideLoadingView();
                mGridView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;
            case MSG_LOAD_MORE_SUC: {
                boolean hasMore = msg.arg1 == 1 ? true : false;

                List<ProductInfo> data;
                if (isMission) {
                    data = (List<ProductInfo>) msg.obj;
                    // Removal runs from the last index down so that removing an item does not
                    // shift the ones still to be checked; with agentPid values [0, 5, 7], indices
                    // 2 and 1 are removed and only the first product stays. This filters the
                    // response list in place.
                    for (int i = data == null ? -1 : data.size() - 1; i >= 0; i--) {
                        if (data.get(i).agentPid > 0) {
                            data.remove(i);
                        }
                    }
                } else {
                    data = (List<ProductInfo>) msg.obj;
                }
                mGridView.onFinishLoading(hasMore, data);
            }
            break;
            case MSG_LOAD_MORE_FAIL:
                mGridView.setHasMoreItems(false);
                break;

            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductInfo entity = mAdapter.getItem(position);
        // A checked product can always be unchecked; a new one is checked only while fewer than
        // PAGE_COUNT are checked, so with 20 checked a 21st tap shows a toast and changes nothing.
        if (mAdapter.hasChecked(entity.productId)) {
            mAdapter.changeChecked(entity.productId);
        } else if (isMission) {
            if (mAdapter.getCheckedCount() < PAGE_COUNT) {
                mAdapter.changeChecked(entity.productId);
            } else {
                getToastTip().showToast("最多能选8个商品");
            }
        } else {
            if (mAdapter.getCheckedCount() < PAGE_COUNT) {
                mAdapter.changeChecked(entity.productId);
            } else {
                getToastTip().showToast(getString(R.string.product_limit_tip, PAGE_COUNT));
            }
        }

        mAdapter.notifyDataSetChanged();

        setInitNext(R.string.btn_next, mAdapter.getCheckedCount());
    }

    private void loadProduct(final boolean refresh) {
        if (refresh) {
            mPage = 1;
        }

        GetProductListV3Req req = new GetProductListV3Req();
        // Each request asks for page mPage of PAGE_COUNT products in state 1, sort 0, for the
        // logged-in user.
        req.pageNum = mPage;
        req.pageSize = PAGE_COUNT;
        req.productState = 1;
        req.sort = 0;

        // isGetALL is 0 only for the seckill flow and 1 otherwise.
        if (SeckillActivitiesActivity.class.toString().equals(fromTag)) {//秒杀列表
            req.isGetALL = 0;
        } else {
            req.isGetALL = 1;
        }
        req.targetUserId = AppImp.getApp().getAS().getUserId();

        CmdConnector.sendRequest(CmdCommand.CMD_GET_PRODUCT_LIST_V3, req, GetProductListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetProductListRsp rsp = (GetProductListRsp) data;
                if (refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.products).sendToTarget();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (refresh) {
                    getHandler().obtainMessage(MSG_REFRESH_FAIL, code, 0).sendToTarget();
                } else {
                    getHandler().obtainMessage(MSG_LOAD_MORE_FAIL, code, 0).sendToTarget();
                }
            }
        });
    }

    /**
     * Shared by the agent button and its icon; opens the distribution list, marked as coming from
     * product selection.
     */
    private View.OnClickListener agentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PickProductActivity.this, DistributionListActivity.class);
            intent.putExtra("intent.extra.from.where", "intent.extra.select.product");
            startActivity(intent);
        }
    };
    /**
     * Shared by btn_goto_upload and iv_upload; opens the page reached through
     * ActivityHelper.putawayProductPage.
     */
    private View.OnClickListener uploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityHelper.putawayProductPage(PickProductActivity.this);
        }
    };

    /**
     * NO_CONTENT uses this screen's own noData view and hides the button row; NO_NETWORK sets the
     * text and image of the base class's empty view; other types do nothing.
     */
    @Override
    public void setEmptyType(int emptyType) {
        switch (emptyType) {
            case EMPTY_TYPE_NO_CONTENT:
                noData.setVisibility(View.VISIBLE);
                rootButton.setVisibility(View.GONE);
                break;
            case EMPTY_TYPE_NO_NETWORK:
                setEmptyText(getString(R.string.error_no_network));
                setEmptyImage(R.drawable.bg_no_network);
                break;
            default:
                break;
        }
    }

    private MZAppBase mAppBase;
    private String lvbTitle, lvbCoverPath, lvbCategory;
    private boolean isCreateNotice;
}
