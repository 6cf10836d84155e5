/*
 * Shows the user's receipt addresses as a paged list with pull-to-refresh, and serves two roles:
 * picking an address for an order, and managing addresses. Requests go through CmdConnector, their
 * callbacks post Handler messages, and handleMsg updates the list. Page state lives in mPage: a
 * refresh resets it to 1 and replaces the items, while the paging listener increments it and
 * appends. The list reloads in every onResume, so returning from the add or edit screen shows
 * current data. The manage toggle switches both this screen's title and buttons and the adapter's
 * row icons.
 */
package la.meizhi.app.gogal.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ReceiptAddress;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.order.GetAddressListReq;
import la.meizhi.app.gogal.proto.order.GetAddressListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class AddressListActivity extends BaseActivity implements PtrHandler {
    /**
     * Extra carrying the id of the address already chosen on the order screen; read as -1 when
     * absent.
     */
    public static final String INTENT_EXTRA_ADDRESS_ID = "intent.extra.address.id";
    /**
     * what codes for handleMsg; each request result maps to one of them by whether it was a
     * refresh.
     */
    private static final int MSG_LOAD_MORE_SUC = 1;
    private static final int MSG_LOAD_MORE_FAIL = 2;
    private static final int MSG_REFRESH_SUC = 3;
    private static final int MSG_REFRESH_FAIL = 4;
    private static final int MSG_CHANGE_STATE_SUC = 5;
    private static final int MSG_CHAGE_STATE_FAIL = 6;
    /**
     * Posted 5 seconds after a pull starts, to collapse the refresh header even if no response has
     * arrived.
     */
    private static final int MSG_CLOSE_PTR = 500;

    /**
     * Page size sent with every request.
     */
    private static final int PAGE_COUNT = 10;
    private boolean isManage;
    private View btnAdd;
    private PtrClassicFrameLayout mPtrFrame;
    private PagingListView mListView;
    private AddressListAdapter adapter;
    private int mPage = 1;
    private long selectedId;//从定单界面选中的地址id
    /**
     * Caller code from the "from" extra: 0 just finishes on back, and 2002 sets result code 2002
     * before finishing.
     */
    private int fromTemp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        setTitleText(R.string.title_address_list);
        setRightTextBtn(R.string.title_button_right_manage, new View.OnClickListener() {// 管理按钮
            @Override
            public void onClick(View v) {
                changeStatus();
            }
        });
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked();
            }
        });

        selectedId = getIntent().getLongExtra(INTENT_EXTRA_ADDRESS_ID, -1L);
        fromTemp = getIntent().getIntExtra("from", 0);
        init();
        // The loading view shown here is hidden by the first refresh result, success or failure,
        // which onResume triggers.
        showLoadingView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAddressList(true);
    }

    @Override
    public void onBackPressed() {
        // System back is rerouted so that it first leaves manage mode, and so that a 2002 caller
        // still gets its result code; all other cases use the default behaviour.
        if (isManage || fromTemp == 2002) {
            onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaving manage mode takes priority over closing; when not managing, a fromTemp other than 0
     * or 2002 makes this do nothing.
     */
    private void onBackClicked() {
        if (isManage) {
            changeStatus();
        } else {
            if (fromTemp == 0) {
                finish();
            } else if (fromTemp == 2002) {
                setResult(2002);
                finish();
            }
        }
    }

    /**
     * Managing hides the Manage button, switches the title, shows the add button and makes the
     * adapter draw arrows instead of the selection mark; leaving manage mode reverses each step.
     */
    private void changeStatus() {
        if (isManage) {
            isManage = false;
            showRightBtn();
            setTitleText(R.string.title_address_list);

            btnAdd.setVisibility(View.GONE);
            adapter.changeStatus(isManage);
        } else {
            isManage = true;
            hideRightBtn();
            setTitleText(R.string.title_address_manage);

            btnAdd.setVisibility(View.VISIBLE);
            adapter.changeStatus(isManage);
        }
    }

    private void init() {
        btnAdd = findViewById(R.id.btn_add_address);
        btnAdd.setOnClickListener(addListener);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.order_list_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mListView = (PagingListView) findViewById(R.id.listview);
        // Image loading pauses while the list is scrolled or flung.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setOnItemClickListener(itemClickListener);
        // The page is advanced before the request, so it fetches the next page, e.g. after page 1
        // this asks for page 2.
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage++;
                loadAddressList(false);
            }
        });
        // selectedId lets the adapter mark the address currently chosen on the order screen.
        adapter = new AddressListAdapter(this, selectedId);
        mListView.setAdapter(adapter);

    }

    private void loadAddressList(final boolean isRefresh) {
        // A refresh always restarts from page 1, however far paging had reached.
        if (isRefresh) {
            mPage = 1;
        }
        GetAddressListReq req = new GetAddressListReq();
        req.pageNum = mPage;
        req.pageSize = PAGE_COUNT;
        req.isDefault = 0;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_ADDRESS_LIST, req, GetAddressListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetAddressListRsp rsp = (GetAddressListRsp) data;
                // hasMore and total travel as int arg1 and arg2 and the address list as obj;
                // isRefresh, captured from the call, picks the what code.
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_SUC : MSG_LOAD_MORE_SUC, rsp.hasMore, rsp.total, rsp.addressList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(isRefresh ? MSG_REFRESH_FAIL : MSG_LOAD_MORE_FAIL, error, 0).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_MORE_SUC:
                // arg1 equal to 1 means the server has more pages; any other value stops paging.
                boolean hasMore = msg.arg1 == 1;
                List<ReceiptAddress> data = (List<ReceiptAddress>) msg.obj;
                mListView.onFinishLoading(hasMore, data);
                break;
            case MSG_LOAD_MORE_FAIL:
                // Further paging is turned off after a failed page.
                mListView.setHasMoreItems(false);
                break;
            case MSG_REFRESH_SUC:
                hideLoadingView();
                mPtrFrame.refreshComplete();
                hasMore = msg.arg1 == 1;
                // Old items are cleared before the first page is handed over, so a refresh
                // replaces the list instead of appending to it.
                adapter.removeAllItems();
                data = (List<ReceiptAddress>) msg.obj;
                mListView.onFinishLoading(hasMore, data);
                break;
            case MSG_REFRESH_FAIL:
                hideLoadingView();
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;
            case MSG_CHANGE_STATE_SUC:
                hideLoadingView();
                // A state change is followed by a full reload from page 1.
                loadAddressList(true);
                break;
            case MSG_CHAGE_STATE_FAIL:
                hideLoadingView();
                break;
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Paging is turned off while refreshing, so a load-more cannot run against a page number
        // the refresh is about to reset.
        mListView.setHasMoreItems(false);
        //5秒后强制收起下拉刷新
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);

        loadAddressList(true);
    }

    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // In manage mode a tap opens the edit screen with the address and the edit flag;
            // otherwise the tap picks the address and returns it to the caller.
            ReceiptAddress as = (ReceiptAddress) adapter.getItemAtPosition(position);
            if (isManage) {
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                intent.putExtra("intent.extra.address", as);
                intent.putExtra("intent.extra.edit", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("intent.extra.address", as);
                // The result code is OrderConfirmActivity.REQUEST_CODE_SEL_ADDRESS, with the
                // address stored under "intent.extra.address".
                AddressListActivity.this.setResult(OrderConfirmActivity.REQUEST_CODE_SEL_ADDRESS, intent);
                finish();
            }
        }
    };
}
