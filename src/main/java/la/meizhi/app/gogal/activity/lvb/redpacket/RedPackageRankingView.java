/*
 * Full-screen popup with a two-segment switch. Segment 0 lists the program's red-packet senders
 * and segment 1 lists the luckiest receivers. Each segment is fetched through CmdConnector with
 * its own command. Callbacks post to mHandler, which replaces the shared list only if mSegment
 * still matches the response type, so a late answer for a segment the user has left is dropped.
 * Receive records are converted to RedPacket objects so that one adapter serves both segments. The
 * sender ranking loads on construction.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.redpacket.adapters.RedPackageRankingAdapter;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.entity.RedPacketGetRecordInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redpacket.GetReceiveRedPackageRankingRes;
import la.meizhi.app.gogal.proto.redpacket.GetRedPackageRankingReq;
import la.meizhi.app.gogal.proto.redpacket.GetRedPackageRankingRes;
import la.meizhi.app.ui.widget.SegmentView;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.utils.ValidateHelper;

public class RedPackageRankingView {
    private Context context;
    private PopupWindow popu;
    private View root;
    private View view;
    private PagingListView mListView;
    private SegmentView red_pack_segbtn;
    private RelativeLayout none_ranking_layout;

    private long programId;

    private List<RedPacket> list;
    private RedPackageRankingAdapter adapter;
    private int mPage = 1;
    private int mPageSize = 50;
    /**
     * Index of the selected segment: 0 is the sender ranking and 1 is the receiver ranking. It is
     * set before each request so that the handler can reject stale responses.
     */
    private int mSegment = 0;

    private static final int MSG_SEND_RED_PACKET_RANKING_SUC = 1;

    private static final int MSG_SEND_RED_PACKET_RANKING_FAIL = 2;
    private static final int MSG_REV_RED_PACKET_RANKING_SUC = 3;
    private static final int MSG_REV_RED_PACKET_RANKING_FAIL = 4;

    /**
     * Handler bound to the constructing thread's Looper; all list and visibility changes happen
     * here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEND_RED_PACKET_RANKING_SUC: {
                    // A sender response that arrives after the user switched to segment 1 is
                    // ignored, which keeps receiver rows on screen.
                    if (mSegment != 0) break;
                    GetRedPackageRankingRes res = (GetRedPackageRankingRes) msg.obj;
                    List<RedPacket> res_list = res.redPacketInfoList;

                    // The list is cleared before refilling, so each response replaces the rows
                    // rather than appending to them.
                    list.clear();
                    if (ValidateHelper.isNotEmptyCollection(res_list)) {
                        list.addAll(res.redPacketInfoList);
                        adapter.notifyDataSetChanged();
                    }

                    if (list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        none_ranking_layout.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        none_ranking_layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                // Failure messages are not checked against mSegment, so any failure shows its
                // toast and swaps the list for the empty layout.
                case MSG_SEND_RED_PACKET_RANKING_FAIL:
                    Toast.makeText(context,"获取土豪榜失败！",Toast.LENGTH_SHORT).show();
                    mListView.setVisibility(View.GONE);
                    none_ranking_layout.setVisibility(View.VISIBLE);
                    break;
                case MSG_REV_RED_PACKET_RANKING_SUC: {
                    //最幸运红包排名
                    if (mSegment != 1) break;
                    GetReceiveRedPackageRankingRes data = (GetReceiveRedPackageRankingRes) msg.obj;
                    List<RedPacketGetRecordInfo> tempList = data.redPacketGetRecordInfoList;
                    list.clear();
                    if (ValidateHelper.isNotEmptyCollection(tempList)) {
                        // Each receive record becomes a RedPacket: userInfo is copied, money goes
                        // into totalMoney, and sn is set to a fixed text, so the adapter can treat
                        // both segments alike.
                        for (RedPacketGetRecordInfo info: tempList) {
                            RedPacket redPacket = new RedPacket();
                            redPacket.userInfo = info.userInfo;
                            redPacket.totalMoney = info.money;
                            redPacket.sn = "抢到";
                            list.add(redPacket);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // Empty or null results leave the cleared list at size 0, which shows
                    // none_ranking_layout instead of the list.
                    if (list.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        none_ranking_layout.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.GONE);
                        none_ranking_layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                // The error text in msg.obj is ignored; a fixed toast is shown.
                case MSG_REV_RED_PACKET_RANKING_FAIL: {
                    Toast.makeText(context,"获取好运榜失败！",Toast.LENGTH_SHORT).show();
                    mListView.setVisibility(View.GONE);
                    none_ranking_layout.setVisibility(View.VISIBLE);
                }
                break;


            }
        }
    };

    /**
     * Views and listeners are set up before the list and adapter exist. That works because the
     * segment listener runs only on a later click, and the first fetch is started last.
     */
    public RedPackageRankingView(Context context, View root, long programId) {
        this.context = context;
        this.root = root;
        this.programId = programId;
        initView();
        initEvent();
        list = new ArrayList<>();
        adapter = new RedPackageRankingAdapter(context, list);
        mListView.setAdapter(adapter);
        getSendRanking();
    }

    private void initView() {

        view = LayoutInflater.from(context).inflate(R.layout.red_package_ranking, null, false);
        popu = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        red_pack_segbtn = (SegmentView) view.findViewById(R.id.red_pack_segbtn);
        mListView = (PagingListView) view.findViewById(R.id.im_msg_items);
        none_ranking_layout = (RelativeLayout) view.findViewById(R.id.none_ranking_layout);
    }

    private void initEvent() {
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popu.dismiss();
            }
        });

        // A switch resets the page to 1, records the segment, and clears and notifies so the old
        // rows vanish before the new fetch. Positions other than 0 and 1 only clear the list.
        red_pack_segbtn.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(View v, int position) {
                mPage = 1;
                mSegment = position;
                list.clear();
                adapter.notifyDataSetChanged();
                if (position == 0) { //发送红包榜
                    getSendRanking();
                }
                if (position == 1) {//最幸运红包排名
                    getReceiveRanking();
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

    /**
     * 获取发送红包排行
     */
    private void getSendRanking() {
        // The request carries the page, the page size and the program to rank.
        GetRedPackageRankingReq req = new GetRedPackageRankingReq();
        req.pageNum = mPage;
        req.pageSize = mPageSize;
        req.programId = programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_RED_PACKET_RANKING, req, GetRedPackageRankingRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetRedPackageRankingRes res  = (GetRedPackageRankingRes) data;
                mHandler.obtainMessage(MSG_SEND_RED_PACKET_RANKING_SUC, 0, 0, res).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_SEND_RED_PACKET_RANKING_FAIL, 0, 0, msg).sendToTarget();
            }
        });
    }

    /**
     * 获取最幸运红包排名
     */
    private void getReceiveRanking() {
        // The receiver ranking reuses the sender request type but sends a different command and
        // expects GetReceiveRedPackageRankingRes.
        GetRedPackageRankingReq req = new GetRedPackageRankingReq();
        req.pageNum = mPage;
        req.pageSize = mPageSize;
        req.programId = programId;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_RED_PACKET_RANKING_LUCK, req, GetReceiveRedPackageRankingRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetReceiveRedPackageRankingRes res  = (GetReceiveRedPackageRankingRes) data;
                // The response is posted with zero args; the handler drops it unless segment 1 is
                // still selected.
                mHandler.obtainMessage(MSG_REV_RED_PACKET_RANKING_SUC, 0, 0, res).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(MSG_REV_RED_PACKET_RANKING_FAIL, 0, 0, msg).sendToTarget();
            }
        });
    }

}
