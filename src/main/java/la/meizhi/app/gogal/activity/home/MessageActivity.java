/*
 * Shows the system notification list with pull-to-refresh and paging. getData requests page mPage
 * with 20 items and posts the result to the activity handler. It uses a refresh code for page 1
 * and a load code for later pages. handleMsg then either replaces the adapter's items and calls
 * mark, or appends them. Pull-down resets mPage to 1 and load-more increments it, and each change
 * is followed by getData.
 */
package la.meizhi.app.gogal.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.MZMessage;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.message.GetMessageListReq;
import la.meizhi.app.gogal.proto.message.GetMessageListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class MessageActivity extends BaseActivity implements PtrHandler {
    private MessageAdapter adapter;
    private PagingListView mListView;
    /**
     * One-based page number: onLoadMoreItems increments it before requesting, and onRefreshBegin
     * resets it.
     */
    private int mPage = 1;
    private PtrClassicFrameLayout mPtrFrame;

    public static final int MSG_REFRESH_DATA_SUC = 1;
    public static final int MSG_REFRESH_DATA_FAL = 2;
    public static final int MSG_LOAD_DATA_SUC = 3;
    public static final int MSG_LOAD_DATA_FAL = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gogal_helper);
        setTitleText("系统通知");
        setRightTextBtn(R.string.connection_gogal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showServiceInfo();
            }
        });

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mListView = (PagingListView) findViewById(R.id.listview);
        // Starts with no items; the first getData response fills it through handleMsg.
        adapter = new MessageAdapter(this, null);
        mListView.setAdapter(adapter);

        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                mPage++;
                getData();
            }
        });

        // Loads page 1, which takes the refresh path and so also calls mark.
        getData();
    }

    /**
     * Sends CMD_EDIT_MESSAGE with a bare BaseRequest each time a first page loads. Both results
     * are ignored, so a failure is neither reported nor retried.
     */
    private void mark() {
        BaseRequest request = new BaseRequest();
        CmdConnector.sendRequest(CmdCommand.CMD_EDIT_MESSAGE, request, BaseResponse.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {

            }

            @Override
            public void onError(int error, String msg) {

            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_REFRESH_DATA_SUC:
                mPtrFrame.refreshComplete();
                // arg1 carries rsp.hasMore, where 1 means more pages exist. arg2 holds the total,
                // which this code does not read.
                boolean hanMore = msg.arg1 == 1;
                // Clearing first makes a refreshed page 1 replace the list instead of appending to
                // pages loaded earlier.
                adapter.removeAllItems();
                List<MZMessage> list = (List<MZMessage>) msg.obj;
                mListView.onFinishLoading(hanMore, list);
                mark();
                break;
            case MSG_REFRESH_DATA_FAL:
                // A failure stops further load-more calls from the list view.
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;

            case MSG_LOAD_DATA_SUC:
                hanMore = msg.arg1 == 1;
                list = (List<MZMessage>) msg.obj;
                mListView.onFinishLoading(hanMore, list);
                break;
            case MSG_LOAD_DATA_FAL:
                mListView.setHasMoreItems(false);
                break;
        }
    }

    private void getData() {
        GetMessageListReq req = new GetMessageListReq();
        final int page = mPage;
        req.pageNum = page;
        req.pageSize = 20;
        CmdConnector.sendRequest(CmdCommand.CMD_LIST_MESSAGE,
                req,
                GetMessageListRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        GetMessageListRsp rsp = (GetMessageListRsp) data;
                        // The message type depends on the page number when the request was sent,
                        // not when the response arrives.
                        getHandler().obtainMessage(page == 1 ? MSG_REFRESH_DATA_SUC : MSG_LOAD_DATA_SUC, rsp.hasMore, rsp.total, rsp.list).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        getHandler().obtainMessage(page == 1 ? MSG_REFRESH_DATA_FAL : MSG_LOAD_DATA_FAL, error, 0).sendToTarget();
                    }
                });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Delegates to the library's default check of whether the content can be pulled down, so a
        // refresh starts only when the list allows it.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting to 1 makes getData post the refresh codes, so handleMsg clears the old items.
        mPage = 1;
        getData();
    }
}
