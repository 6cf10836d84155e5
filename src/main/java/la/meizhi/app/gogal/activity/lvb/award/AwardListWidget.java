/*
 * Builds a popup panel that lists gifts in a two-row horizontal grid, shows the user's balance and
 * offers a recharge entry. Construction sends the gift list request right away. The response comes
 * back through getHandler() into handleMsg, which builds an AwardListAdapter and binds the data.
 * setLayout creates and shows the popup and looks up the views. handleMsg uses those views, so
 * setLayout must have run before the response is handled. Item events from the adapter are passed
 * unchanged to an OnAwardListWidgetListener, and closing the panel stops the adapter's progress.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.entity.VirtualGift;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseRequest;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.award.GetGiftListRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.widget.PopupFloatWindow;
import la.meizhi.app.ui.widget.loading.LoadingLayout;

/**
 * Description :    打赏列表widget
 */
@SuppressLint("ValidFragment")
public class AwardListWidget extends MultilayerBaseFragment {
    private static final String TAG = AwardListWidget.class.toString();
    private PopupFloatWindow popupFloatWindow;
    private List<VirtualGift> giftInfos;
    public static final int CODE_RESULT = 2001;
    /**
     * Balance taken from the gift list response and shown with the same unit suffix as prices.
     */
    private int tradeNum = 0;
    private LoadingLayout mLoadingLayout;
    private TextView mAwardMoneryRecharge;
    /**
     * Cast to Activity when the popup is built and to BaseActivity for login checks, starting
     * activities and error toasts, so it must be a BaseActivity.
     */
    private Context context;
    private RelativeLayout mAreaListTop;
    private ImageView mListBack;
    private RecyclerView mAwardList;
    private AwardListAdapter adapter;
    private TextView mAwardMonery;
    private RelativeLayout mBaseWidget;
    private static final int MSG_LOAD_LIST_SUCCESS = 0x1;
    private static final int MSG_LOAD_LIST_FAIL = 0x2;
    private static final int MSG_REQ_DEFAULT_ADDRESS_SUC = 0x3;
    private static final int MSG_REQ_DEFAULT_ADDRESS_FAI = 0x4;
    private static final int MSG_GET_BALANCE_SUC = 0x5;
    private static final int MSG_GET_BALANCE_FAL = 0x6;

    /**
     * 初始化,请求礼物列表
     *
     * @param context
     */
    public AwardListWidget(Context context) {
        // The request starts before any layout exists, and its result is only consumed later in
        // handleMsg.
        this.context = context;
        getGiftList();
    }

    public void onTouchEvent() {
        // Closes the popup only if it exists and is showing.
        dismiss();
    }

    public void dismiss() {
        if (popupFloatWindow != null && popupFloatWindow.isShowing()) {
            popupFloatWindow.dismiss();
        }
    }

    /**
     * 初始化布局
     */
    public void setLayout() {
        popupFloatWindow = new PopupFloatWindow((Activity) context);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_award_list, null);
        // Full screen and centered. Outside touches are off, so closing goes through the backdrop
        // or the close button.
        popupFloatWindow.initWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupFloatWindow.showAtLocation(Gravity.CENTER, 0, 0);
        popupFloatWindow.setTouchable(true);
        popupFloatWindow.setOutsideTouchable(false);
        popupFloatWindow.setFocusable(true);
        initView(view);
    }

    /**
     * 加载布局
     *
     * @param view
     */
    private void initView(View view) {
        mLoadingLayout = (LoadingLayout) view.findViewById(R.id.award_list_loading_layout);
        mAreaListTop = (RelativeLayout) view.findViewById(R.id.award_top_area);
        mBaseWidget = (RelativeLayout) view.findViewById(R.id.base_widget_award);

        mAwardMoneryRecharge = (TextView) view.findViewById(R.id.award_list_recharge);
        mAwardMonery = (TextView) view.findViewById(R.id.award_list_money);
        // Tapping the backdrop closes the popup and stops the adapter's progress timers.
        mBaseWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupFloatWindow != null) {
                    popupFloatWindow.dismiss();
                    if (adapter != null) {
                        adapter.stopProgress(true);
                    }
                }
            }
        });
        //加载中布局
        mLoadingLayout.setLoadingPage(R.layout.define_loading_page);
        View loadingPageView = mLoadingLayout;
        View mLoadingAreaLayout = loadingPageView.findViewById(R.id.base_difine_laoding_page);
        // Makes the loading page background transparent so it blends with the popup.
        mLoadingAreaLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // The reload callback sends the list request again.
        mLoadingLayout.setStatus(LoadingLayout.LOADING);
        mLoadingLayout.setOnReloadListener(new LoadingLayout.OnReloadListener() {
            @Override
            public void onReload(View v) {
                getGiftList();
            }
        });

        mListBack = (ImageView) view.findViewById(R.id.award_list_close);

        // The top area shares awardListener, but the switch has no case for its id, so a tap there
        // takes no action.
        mAreaListTop.setOnClickListener(awardListener);
        mAwardMoneryRecharge.setOnClickListener(awardListener);
        mListBack.setOnClickListener(awardListener);
        mAwardList = (RecyclerView) view.findViewById(R.id.award_list);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        mAwardList.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false));
        mAwardList.setItemAnimator(new DefaultItemAnimator());
        mAwardList.addItemDecoration(new ListItemDecoration(context, OrientationHelper.HORIZONTAL));
    }

    /**
     * 绑定数据到当前视图
     *
     * @param giftInfos
     */
    private void bindData(List<VirtualGift> giftInfos, int tradeNum) {
        this.giftInfos = giftInfos;
        this.tradeNum = tradeNum;
        // A new adapter is made on every successful load, so a reload drops earlier timer and
        // click state held by the old adapter.
        adapter = new AwardListAdapter(context, giftInfos);
        mAwardList.setAdapter(adapter);
        adapter.setOnItemClickListener(onListItemClickListener);
        mAwardMonery.setText(String.valueOf(tradeNum) + " 格");
    }


    /**
     * 重置peas豆
     * @param bean
     */
    public void resetBalanceBean(int bean) {
        // Updates the balance only after initView has found the view; before that the call does
        // nothing.
        if (mAwardMonery != null) {
            mAwardMonery.setText(String.valueOf(bean) + " 格");
        }
    }

    /**
     * Relays each adapter event unchanged and drops events while no widget listener is set.
     */
    AwardListAdapter.OnListItemClickListener onListItemClickListener = new AwardListAdapter.OnListItemClickListener() {
        @Override
        public void onItemClick(View view, VirtualGift virtualGift) {
            if (onAwardListWidgetListener != null) {
                onAwardListWidgetListener.onItemClick(view, virtualGift);
            }
        }

        @Override
        public void onItenContinueClick(View view, VirtualGift gift) {
            if (onAwardListWidgetListener != null) {
                onAwardListWidgetListener.onItenContinueClick(view, gift);
            }
        }

        @Override
        public void onItemProgress(boolean isEnd, VirtualGift gift) {
            if (onAwardListWidgetListener != null) {
                onAwardListWidgetListener.onItemProgress(isEnd, gift);
            }
        }
    };
    View.OnClickListener awardListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.award_list_close:
                    // Closes the popup and stops the adapter's progress, the same as a backdrop
                    // tap.
                    popupFloatWindow.dismiss();
                    if (adapter != null) {
                        adapter.stopProgress(true);
                    }
                    break;
                case R.id.award_list_recharge:
                    // The popup is removed before the login check, so it is gone whether or not
                    // the recharge screen opens.
                    popupFloatWindow.remove();
                    // The recharge screen starts only when isLogin returns true for this source
                    // tag.
                    if (((BaseActivity) context).isLogin(LoginActivity.INTENT_EXTRA_FROM_PRODUCTDETAIL_BUY)) {
                        Intent intent = new Intent(context, GalCoinRechargeActivity.class);
                        ((BaseActivity) context).startActivity(intent);
                    }
                    break;
            }
        }
    };

    //请求礼物列表
    public void getGiftList() {
        BaseRequest req = new BaseRequest();
        // Sends an empty BaseRequest. Both callbacks only post messages, so the views are touched
        // in handleMsg on the handler's thread.
        CmdConnector.sendRequest(CmdCommand.CMD_GIFT_LIST, req, GetGiftListRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                GetGiftListRsp rsp = (GetGiftListRsp) data;
                getHandler().obtainMessage(MSG_LOAD_LIST_SUCCESS, rsp).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LOAD_LIST_FAIL, msg).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            //加载礼物列表成功
            case MSG_LOAD_LIST_SUCCESS: {
                // The list arrives together with the balance, and both go to bindData.
                mLoadingLayout.setStatus(LoadingLayout.SUCCESS);
                GetGiftListRsp rsp = (GetGiftListRsp) msg.obj;
                giftInfos = rsp.virtualGiftList;
                tradeNum = rsp.tradeNum;
                bindData(giftInfos, tradeNum);
                break;
            }
            case MSG_LOAD_LIST_FAIL: {
                // The ERROR state allows the reload listener to send the request again, and the
                // server message is shown as a toast.
                mLoadingLayout.setStatus(LoadingLayout.ERROR);
                String error = (String) msg.obj;
                ((BaseActivity) context).getToastTip().showToast(error);
                break;
            }
        }
    }

    private OnAwardListWidgetListener onAwardListWidgetListener;

    public void setOnAwardListWidgetListener(OnAwardListWidgetListener onAwardListWidgetListener) {
        this.onAwardListWidgetListener = onAwardListWidgetListener;
    }

    /**
     * Same three events as the adapter's interface, passed on with the same arguments.
     */
    public interface OnAwardListWidgetListener {
        void onItemClick(View view, VirtualGift virtualGift);

        void onItenContinueClick(View view, VirtualGift gift);

        void onItemProgress(boolean isEnd, VirtualGift virtualGift);
    }

}
