/*
 * Shows a full-screen popup that lists red packets queued for one program, fetched once when the
 * view is constructed. The request goes through CmdConnector. Its callbacks post SUC or FAIL
 * messages to mHandler, which updates the list shared with the adapter and switches between the
 * list and the empty-text view. The send and ranking buttons forward their clicks to listeners set
 * by the caller. They dismiss the popup only when such a listener exists.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.redpacket.adapters.RedPackageQueueAdapter;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redpacket.GetRedPackageQueueReq;
import la.meizhi.app.gogal.proto.redpacket.GetRedPackageQueueRes;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.utils.ValidateHelper;

public class RedPackageQueueView {
    private Context context;
    private PopupWindow popu;
    private View root;
    private View view;

    private View.OnClickListener onSendClick;
    private View.OnClickListener onQueueClick;

    private long programId;
    private List<RedPacket> list;
    private RedPackageQueueAdapter adapter;
    /**
     * Sent as pageNum; it starts at 1 and nothing here changes it, so only one page of at most
     * mPageSize (50) items is requested.
     */
    private int mPage = 1;
    private int mPageSize = 50;
    private PagingListView mListView;
    private RedPackageInputView inputView;
    private RedPackageRankingView rankingView;
    private TextView tv_no_content;
    private static final int GET_RED_PACKAGE_QUEUE_SUC = 1;
    private static final int GET_RED_PACKAGE_QUEUE_FAIL = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. Network
     * callbacks post here so that view changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_RED_PACKAGE_QUEUE_SUC:
                    // msg.obj is the response object that onSuccess put into the message.
                    GetRedPackageQueueRes res = (GetRedPackageQueueRes) msg.obj;
                    List<RedPacket> redPackets = res.redPacketList;
                    // A non-empty page is appended, not swapped in. A null or empty page leaves
                    // the list as it was, for example 0 items plus a page of 3 gives 3 rows.
                    if (ValidateHelper.isNotEmptyCollection(redPackets)) {
                        list.addAll(redPackets);
                        adapter.notifyDataSetChanged();
                    }
                    // Visibility follows the accumulated list size, so an empty response after
                    // earlier data still shows the list.
                    if (list.size() > 0) {
                        tv_no_content.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_content.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                    break;
                case GET_RED_PACKAGE_QUEUE_FAIL:
                    // The error text carried in msg.obj is ignored; a fixed toast is shown and the
                    // empty view replaces the list.
                    Toast.makeText(context,"获取红包列表失败！",Toast.LENGTH_SHORT).show();
                    tv_no_content.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Order matters here. The views are inflated before listeners are attached. The list and
     * adapter exist before getDataList, so the handler finds them when the posted response is
     * handled.
     */
    public RedPackageQueueView(Context context, View root, RedPackageInputView inputView, RedPackageRankingView rankingView, long programId) {
        this.context = context;
        this.root = root;
        this.inputView = inputView;
        this.rankingView = rankingView;
        this.programId = programId;

        initView();
        initEvent();
        list = new ArrayList<>();
        adapter = new RedPackageQueueAdapter(context, list);
        mListView.setAdapter(adapter);
        getDataList();
    }

    private void initView() {

        view = LayoutInflater.from(context).inflate(R.layout.red_package_queue, null, false);
        popu = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        mListView = (PagingListView) view.findViewById(R.id.im_msg_items);
        tv_no_content = (TextView) view.findViewById(R.id.tv_no_content);

    }

    private void initEvent() {
        // Returns early without wiring the buttons if inflation produced no view or no popup.
        if (view == null || popu == null) return;
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popu.dismiss();
            }
        });

        view.findViewById(R.id.tv_send_red_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the click does nothing and the popup stays open.
                if (onSendClick != null) {
                    onSendClick.onClick(view);
                    popu.dismiss();
                }
            }
        });

        view.findViewById(R.id.tv_red_ranking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQueueClick != null) {
                    onQueueClick.onClick(view);
                    popu.dismiss();
                }
            }
        });
    }

    /**
     * Returns true after showing the popup, and false only when popu is null.
     */
    public boolean showPopu() {
        if (popu != null) {
            popu.setOutsideTouchable(false);
            popu.setFocusable(true);
            popu.showAtLocation(root, Gravity.BOTTOM,0,0);
            return true;
        }
        return false;
    }

    public void setOnSendClick(View.OnClickListener onSendClick) {
        this.onSendClick = onSendClick;
    }


    public void setOnQueueClick(View.OnClickListener onQueueClick) {
        this.onQueueClick = onQueueClick;
    }

    /**
     * 获取抢红包列表
     */
    private void getDataList() {
        // The request carries the current page, the page size and the program whose queue is
        // wanted.
        GetRedPackageQueueReq req = new GetRedPackageQueueReq();
        req.pageNum = mPage;
        req.pageSize = mPageSize;
        req.programId = programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_WAIT_RED_PACKET_LIST, req, GetRedPackageQueueRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetRedPackageQueueRes res  = (GetRedPackageQueueRes) data;
                // arg1 and arg2 are unused zeros; the response travels as obj to the main-thread
                // handler.
                mHandler.obtainMessage(GET_RED_PACKAGE_QUEUE_SUC, 0, 0, res).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                // The error code is dropped; only msg is posted, and the handler does not read it.
                mHandler.obtainMessage(GET_RED_PACKAGE_QUEUE_FAIL, 0, 0, msg).sendToTarget();
            }
        });
    }

}
