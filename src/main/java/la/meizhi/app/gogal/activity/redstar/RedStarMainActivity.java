/*
 * Drives four board sections from parallel arrays indexed 0 to 3: anchor types, page sizes, board
 * views, adapters and the lists those adapters hold. onCreate wires each board and starts its
 * request. Each callback posts a message carrying the board index in arg1, and handleMsg refills
 * that board's list in place and shows the board only if it got entries. The lists are made once
 * and shared with the adapters, so they are only cleared and refilled, never replaced.
 */
package la.meizhi.app.gogal.activity.redstar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.redstar.adapters.RedStarAdapter;
import la.meizhi.app.gogal.activity.redstar.adapters.SellerStarAdapter;
import la.meizhi.app.gogal.entity.RedRecommendInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.RedRecommendReq;
import la.meizhi.app.gogal.proto.user.RedRecommendRes;
import la.meizhi.app.ui.BaseActivity;

/**
 * The red-star boards: hot chart, seller stars, live stars and new stars, a few of each; "more"
 * opens the board in RedStarSubActivity (board index under this class's name).
 */
public class RedStarMainActivity extends BaseActivity implements View.OnClickListener {
    private static final int MSG_RED_STAR_SUC = 100;
    private static final int MSG_RED_STAR_ERR = 101;
    /** anchorType of each board, in board order (the index RedStarSubActivity reads) */
    private static final int[] ANCHOR_TYPES = {1001, 1002, 1003, 1004};
    /**
     * Rows requested per board, in the same order: seven each for the first two boards and six
     * each for the last two.
     */
    private static final int[] PAGE_SIZES = {7, 7, 6, 6};

    private View[] mBoards = new View[ANCHOR_TYPES.length];
    private RecyclerView.Adapter[] mAdapters = new RecyclerView.Adapter[ANCHOR_TYPES.length];
    /**
     * Filled in onCreate in board order, so mLists.get(i) matches mBoards[i] and mAdapters[i].
     */
    private List<List<RedRecommendInfo>> mLists = new ArrayList<List<RedRecommendInfo>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_star_main);
        setTitleText("红人");
        // These three id arrays must keep board order, the same order as ANCHOR_TYPES.
        int[] boardIds = {R.id.layout_red_hot, R.id.layout_red_seller, R.id.layout_red_live, R.id.layout_red_new};
        int[] listIds = {R.id.rv_red_hot, R.id.rv_red_seller, R.id.rv_red_live, R.id.rv_red_new};
        int[] moreIds = {R.id.tv_red_hot_more, R.id.tv_red_seller_more, R.id.tv_red_live_more, R.id.tv_red_new_more};
        for (int i = 0; i < ANCHOR_TYPES.length; i++) {
            List<RedRecommendInfo> list = new ArrayList<RedRecommendInfo>();
            mLists.add(list);
            mBoards[i] = findViewById(boardIds[i]);
            findViewById(moreIds[i]).setOnClickListener(this);
            RecyclerView rv = (RecyclerView) findViewById(listIds[i]);
            // the layout manager goes first: SellerStarAdapter sets its span lookup on attach
            if (i == 1) {
                rv.setLayoutManager(new GridLayoutManager(this, 3));
            } else {
                rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            }
            // Board 0 uses RedStarAdapter; boards 1 to 3 share SellerStarAdapter and pass i - 1,
            // which gives it 0, 1 or 2.
            mAdapters[i] = i == 0 ? new RedStarAdapter(this, list) : new SellerStarAdapter(this, list, i - 1);
            rv.setAdapter(mAdapters[i]);
            // All four requests go out together. Replies may arrive in any order, and arg1 tells
            // which board each one belongs to.
            loadBoard(i);
        }
    }

    private void loadBoard(final int board) {
        RedRecommendReq req = new RedRecommendReq();
        req.anchorType = ANCHOR_TYPES[board];
        req.pageNum = 1;
        req.pageSize = PAGE_SIZES[board];
        CmdConnector.sendRequest(CmdCommand.CMD_RED_STAR_LIST, req, RedRecommendRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Passes the reply and its board index to handleMsg through the activity's
                // handler, where lists and views are updated.
                getHandler().obtainMessage(MSG_RED_STAR_SUC, board, 0, data).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_RED_STAR_ERR, board, 0, msg).sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Same order as in onCreate, so the index found here is the board index RedStarSubActivity
        // reads.
        int[] moreIds = {R.id.tv_red_hot_more, R.id.tv_red_seller_more, R.id.tv_red_live_more, R.id.tv_red_new_more};
        for (int i = 0; i < moreIds.length; i++) {
            if (v.getId() == moreIds[i]) {
                Intent intent = new Intent(this, RedStarSubActivity.class);
                // The key is Class.toString, which gives "class " followed by the full class name;
                // RedStarSubActivity must read the extra under that same key.
                intent.putExtra(RedStarMainActivity.class.toString(), i);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_RED_STAR_SUC: {
                RedRecommendRes rsp = (RedRecommendRes) msg.obj;
                List<RedRecommendInfo> list = mLists.get(msg.arg1);
                list.clear();
                // A null result leaves the list empty, and the board is then hidden.
                if (rsp.result != null) {
                    list.addAll(rsp.result);
                }
                mBoards[msg.arg1].setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                mAdapters[msg.arg1].notifyDataSetChanged();
                break;
            }
            case MSG_RED_STAR_ERR:
                // A failed board is hidden and the server text shown; the other boards are not
                // affected.
                mBoards[msg.arg1].setVisibility(View.GONE);
                getToastTip().showToast((String) msg.obj);
                break;
        }
    }
}
