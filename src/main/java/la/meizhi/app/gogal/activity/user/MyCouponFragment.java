/*
 * Shows one tab of the user's coupons in a pull-to-refresh list that loads everything in one
 * request, with no paging. The tab index from the arguments picks the value sent to the server and
 * passed to the adapter, both as index + 1. loadCoupon sends the request, and its callback turns
 * the result into a handler message. handleMsg then fills the list and closes the pull header.
 * Each pull starts a new load plus a five-second timeout message that closes the header even if no
 * reply arrives.
 */
package la.meizhi.app.gogal.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sina.weibo.sdk.tools.LogTool;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.activity.order.MyCouponAdapter;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListReq;
import la.meizhi.app.gogal.proto.coupon.GetUserCouponListRsp;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

public class MyCouponFragment extends MultilayerBaseFragment implements PtrHandler,AdapterView.OnItemClickListener{

    private View view;
    private MyCouponAdapter mAdapter;
    private Activity mActiviy;

    private final static int MSG_REFRESH_SUC = 1;
    private final static int MSG_REFRESH_FAIL = 2;
    /**
     * Timeout message that only closes the pull header. onRefreshBegin schedules it 5000 ms after
     * each pull.
     */
    private final static int MSG_CLOSE_PTR = 500;

    private PagingListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Zero-based tab position read from the "id" argument. Index 0 is the only tab whose rows open
     * coupon details.
     */
    private int index;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActiviy = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_order_coupon, null);
        // Arguments must be set before the view is created, or getArguments() returns null and
        // this line throws NullPointerException.
        index = getArguments().getInt("id");

        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.my_coupon_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        mListView = (PagingListView) view.findViewById(R.id.my_coupon_listview);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {
                //只刷新一次不分页
            }
        });
        // The adapter gets the same index + 1 value that loadCoupon sends as couponWhether, so tab
        // 0 uses 1.
        mAdapter = new MyCouponAdapter(mActiviy, index+1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        loadCoupon();

        return view;
    }

    private void loadCoupon() {
        //我的优惠卷
        GetUserCouponListReq req = new GetUserCouponListReq();
        req.couponWhether = index + 1;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_COUPONS, req, GetUserCouponListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetUserCouponListRsp rsp = (GetUserCouponListRsp) data;
                // The response is not applied here. The list travels as the message object, so the
                // views are only touched in handleMsg.
                getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.lists).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_REFRESH_FAIL);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_REFRESH_SUC:{

                hideLoadingView();

                mPtrFrame.refreshComplete();
                // Old rows are cleared before the new list goes in, so each refresh replaces the
                // whole list rather than appending to it.
                mAdapter.removeAllItems();

                List<CouponInfo> data = (List<CouponInfo>) msg.obj;
                LogTool.logK("data:" + data.size());

                // The false flag, like setHasMoreItems(false) in the other paths, keeps the list
                // from asking for further pages.
                mListView.onFinishLoading(false, data);

                break;
            }
            case MSG_REFRESH_FAIL:{
                hideLoadingView();
                // On failure the rows already shown stay. Only the load-more state and the pull
                // header are reset.
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;
            }
            case MSG_CLOSE_PTR:{
                mPtrFrame.refreshComplete();
                break;
            }
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        mListView.setHasMoreItems(false);

        // Dropping any pending timeout first leaves at most one MSG_CLOSE_PTR queued. Repeated
        // pulls therefore restart the 5000 ms countdown instead of stacking timeouts.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);

        loadCoupon();
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        if(mListView!=null){
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CouponInfo info = mAdapter.getItem(i);
        // Only tab 0 reacts to taps. useObjType 1 opens the detail screen in product mode and 2
        // opens it in user mode; any other type does nothing.
        if (index == 0) {
            if (info.getUseObjType() == 1) {
                Intent intent1 = new Intent(mActiviy, CouponForProductOrUserActivity.class);
                intent1.putExtra("intent.flag", "intent.product");
                intent1.putExtra("intent.coupon.info", info);
                startActivity(intent1);
            } else if (info.getUseObjType() == 2) {
                Intent intent2 = new Intent(mActiviy, CouponForProductOrUserActivity.class);
                intent2.putExtra("intent.flag", "intent.user");
                intent2.putExtra("intent.coupon.info", info);
                startActivity(intent2);
            }
        }
    }
}
