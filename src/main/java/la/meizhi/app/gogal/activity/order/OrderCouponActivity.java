/*
 * Lets a user pick one usable coupon for an order and remembers each user's pick in local storage.
 * On creation the screen reads the order lines and user id from the launching intent, loads the
 * stored picks from DataKeeper and asks the server for usable coupons. The network callback posts
 * to the activity handler, and handleMsg fills the list after dropping coupons picked for other
 * users and preselecting this user's pick. Pull-to-refresh repeats the request under a 5-second
 * close timeout. Tapping a row marks it, and the right title button saves the pick and returns it
 * as the result.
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

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.DataKeeper;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CouponChooseInfo;
import la.meizhi.app.gogal.entity.CouponInfo;
import la.meizhi.app.gogal.entity.OrderCouponInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.coupon.UseableCouponReq;
import la.meizhi.app.gogal.proto.coupon.UseableCouponRes;
import la.meizhi.app.gogal.proto.coupon.UserCouponReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;
import la.meizhi.app.utils.ValidateHelper;

public class OrderCouponActivity extends BaseActivity implements PtrHandler, AdapterView.OnItemClickListener {
    /**
     * Handler message codes; the success message carries the server's coupon list in msg.obj,
     * while the other two carry no payload.
     */
    private static final int MSG_REFRESH_SUC = 1;
    private static final int MSG_REFRESH_FAIL = 2;
    private static final int MSG_CLOSE_PTR = 500;

    public static final int REQUEST_CODE = 100;
    /**
     * Intent extra keys the caller must fill: a parcelable list of OrderCouponInfo and a long user
     * id.
     */
    public static final String ORDER_INFO_LIST = "order.info.list";
    public static final String USER_ID = "user.id";
    public static final String PRODUCT_ID = "product.id";
    public static final String BUY_NUM = "buy.num";

    private PtrClassicFrameLayout mPtrFrame;
    private PagingListView mListView;
    private MyOrderCouponAdapter mAdapter;

    private long userID;
    private List<OrderCouponInfo> mOrderInfoList = new ArrayList<OrderCouponInfo>();
    /**
     * Stored picks shared across users, each pairing a user id with a coupon id, persisted under
     * "key.choose.coupon".
     */
    private List<CouponChooseInfo> mChooseCouponList = new ArrayList<CouponChooseInfo>();
    private DataKeeper dataKeeper;
    /**
     * Coupon id already picked for this user, set while filtering server results; the Done button
     * only drops this user's old entry when it is non-null.
     */
    private String ChoosedID = null;


    public static final String TAG = "OrderCouponActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData may start a request whose reply uses mAdapter
        // and mListView.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_order_coupon);
        setTitleText(getString(R.string.my_coupon));

        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.my_coupon_ptr_frame);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);

        mListView = (PagingListView) findViewById(R.id.my_coupon_listview);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        mListView.setPagingableListener(new Pagingable() {
            @Override
            public void onLoadMoreItems() {

            }
        });
        // The Done button reads the selection back through mAdapter.getChooseId().
        mAdapter = new MyOrderCouponAdapter(this, 1);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        userID = getIntent().getLongExtra(OrderCouponActivity.USER_ID, 0);
        // Replaces the default empty list; if the extra is missing this can be null, which the
        // emptiness check below guards against.
        mOrderInfoList = getIntent().getParcelableArrayListExtra(ORDER_INFO_LIST);
        dataKeeper = new DataKeeper(this);
        mChooseCouponList = dataKeeper.getDataList("key.choose.coupon", CouponChooseInfo.class);
        if (ValidateHelper.isNotEmptyCollection(mOrderInfoList))
            loadCoupon();
    }

    private void initEvent() {
        mListView.setOnItemClickListener(this);
        setRightTextBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works on a copy so entries can be removed from mChooseCouponList while looping
                // by index without skipping elements.
                List<CouponChooseInfo> list = new ArrayList<CouponChooseInfo>();
                list.clear();
                list.addAll(mChooseCouponList);
                // A negative choose id means no row is marked, so this user's stored pick is
                // cleared instead of replaced.
                if(mAdapter.getChooseId() >= 0){
                    CouponInfo info = mAdapter.getItem(mAdapter.getChooseId());
                    CouponChooseInfo cInfo = new CouponChooseInfo();
                    cInfo.userId = userID;
                    cInfo.couponId = info.getCouponId();
                    // Without a prior pick for this user there is no old entry to remove, so the
                    // new one is just appended.
                    if(ChoosedID != null){
                        for(int i = 0; i < list.size() ; i++ ){
                            if(list.get(i).getUserId() == userID){
                                mChooseCouponList.remove(list.get(i));
                            }
                        }
                    }
                    mChooseCouponList.add(cInfo);
                    // The key is removed and committed before the list is written again, so the
                    // stored value is rebuilt from the updated list.
                    dataKeeper.removeData("key.choose.coupon").commit();
                    dataKeeper.setDataList("key.choose.coupon",mChooseCouponList);
                    Intent intent = new Intent();
                    // The chosen CouponInfo goes back to the caller under the "tag" extra.
                    intent.putExtra("tag",info);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    for(int i = 0; i < list.size() ; i++ ){
                        if(list.get(i).getUserId() == userID){
                            mChooseCouponList.remove(list.get(i));
                        }
                    }
                    dataKeeper.removeData("key.choose.coupon").commit();
                    dataKeeper.setDataList("key.choose.coupon", mChooseCouponList);
                    Intent intent = new Intent();
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });
    }

    private void loadCoupon() {
        UseableCouponReq req = new UseableCouponReq();
        List<UserCouponReq> list = new ArrayList<UserCouponReq>();
        // One request entry per order line, built from its attribute id, quantity and product id,
        // so the server can judge coupons against the whole order.
        for (int i = 0; i < mOrderInfoList.size(); i++) {
            OrderCouponInfo couponInfo = mOrderInfoList.get(i);
            list.add(new UserCouponReq(couponInfo.attrId, couponInfo.productNum, couponInfo.productId));
        }
        req.userCouponReqList = list;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_USEABLE_COUPON, req, UseableCouponRes.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                UseableCouponRes rsp = (UseableCouponRes) data;
                // Results are handed to the main thread through the handler rather than touching
                // views inside the callback.
                getHandler().obtainMessage(MSG_REFRESH_SUC, rsp.couponInfoList).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().sendEmptyMessage(MSG_REFRESH_FAIL);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_SUC:
                hideLoadingView();
                mPtrFrame.refreshComplete();
                // Old rows are cleared first so a refresh replaces the list instead of appending
                // to it.
                mAdapter.removeAllItems();
                List<CouponInfo> data = (List<CouponInfo>) msg.obj;
                if (data != null) {
                    // false tells the list that no further pages exist.
                    mListView.onFinishLoading(false, removeChoosedCoupon(data));
                    if(ChoosedID != null){
                        mAdapter.refreshChoosed(ChoosedID);
                    }
                }
                break;
            case MSG_REFRESH_FAIL:
                hideLoadingView();
                // Turns off load-more so a failed request does not keep asking for pages.
                mListView.setHasMoreItems(false);
                mPtrFrame.refreshComplete();
                break;
            case MSG_CLOSE_PTR:
                mPtrFrame.refreshComplete();
                break;
        }
    }

    // Coupons chosen for other users are hidden; the one chosen for this user is remembered in ChoosedID
    private List<CouponInfo> removeChoosedCoupon(List<CouponInfo> data){
        // Removals go to this copy while data is scanned by index. Example: userID 7, stored picks
        // {7, c1} and {9, c2}, data [c1, c2, c3] gives ChoosedID c1 and a result of [c1, c3].
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        list.clear();
        list.addAll(data);
        if(ValidateHelper.isNotEmptyCollection(mChooseCouponList)){
            for(int i = 0 ; i < mChooseCouponList.size() ; i++ ){
                for(int j = 0 ; j < data.size() ; j++){
                    if(data.get(j).getCouponId().equals(mChooseCouponList.get(i).getCouponId())){
                        if(mChooseCouponList.get(i).getUserId() == userID ){
                            ChoosedID = data.get(j).getCouponId();
                        }else{
                            list.remove(data.get(j));
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh reloads everything, so paging stays off until the reply arrives.
        mListView.setHasMoreItems(false);
        // Restarts the 5-second fallback that closes the refresh header; if the order list is
        // empty no request is sent and only this timeout ends the refresh.
        getHandler().removeMessages(MSG_CLOSE_PTR);
        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000L);
        if (ValidateHelper.isNotEmptyCollection(mOrderInfoList))
            loadCoupon();
    }

    @Override
    public void onTitleDBClick() {
        super.onTitleDBClick();
        if (mListView != null) {
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        CouponInfo info = mAdapter.getItem(i);
        // Marks the tapped coupon by id in the adapter; the Done button later reads that mark
        // through getChooseId.
        mAdapter.refreshChoosed(info.getCouponId());
    }
}
