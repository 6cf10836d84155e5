/*
 * Base for share widgets that lay the share items out in a horizontal RecyclerView. It supplies
 * the layout, item layout and item list that ShareHListWidget needs during construction. It also
 * adds showDownloadWxWindow, which the share paths call when WeChat is not installed to offer a
 * download. Subclasses still implement the share methods.
 */
package la.meizhi.app.ui.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.wxapi.WXUtil;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.IOpListener;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;
import la.meizhi.app.ui.share.DefaultOpItems;
import la.meizhi.app.ui.share.OpItem;

public abstract class ShareWidget<T> extends ShareHListWidget<T> {


    public ShareWidget(Activity activity, T data,
                       IOpListener<T> opListener) {
        // The argument order differs from the superclass: data comes before the listener here.
        super(activity, opListener, data);
    }

    @Override
    protected View onCreateView(Activity activity){
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.widget_share_h_list, null);
        // Assigned here because onCreated, which the superclass constructor calls next, sets the
        // adapter on this view.
        mShareAdapterView = (RecyclerView) contentView.findViewById(R.id.hlistview);
        // Tells RecyclerView that adapter changes do not alter the view's own size.
        mShareAdapterView.setHasFixedSize(true);
        mShareAdapterView.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        return contentView;
    }

    @Override
    protected int getItemLayout(){
        // Each row layout must contain a TextView with id btn_op for ShareOpHListAdapter.
        return R.layout.hlistview_item_op;
    }

    @Override
    protected List<OpItem> getShareList() {
        List<OpItem> opList = new ArrayList<OpItem>();
        opList.addAll(DefaultOpItems.getShareItems());
        return opList;
    }

    @Override
    public AccountService getAccountService() {
        MainAppServiceManager appServiceManager = (MainAppServiceManager) AppImp.getApp()
                .getAppInterface();
        AccountService accountService = (AccountService) appServiceManager
                .getService("account");
        return accountService;
    }

    protected void showDownloadWxWindow() {
        TwoButtonAlertWindow window = new TwoButtonAlertWindow(mActivity);
        window.setMessage(mActivity.getString(R.string.download_wx))
                .setRightBtnText(mActivity.getString(R.string.download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tries the app store first, then the WeChat website; if neither finds a
                        // handling activity, a toast is shown, but only in an IUIContainer
                        // activity.
                        try {
                            WXUtil.openWXOnAppStore(mActivity);
                        }catch (ActivityNotFoundException e){
                            try {
                                WXUtil.openWXWebSite(mActivity);
                            }catch (ActivityNotFoundException e1){
                                if (mActivity instanceof IUIContainer) {
                                    ((IUIContainer) mActivity).getToastTip().showToast(R.string.error_activity_not_found);
                                }
                            }
                        }
                    }
                }).setLeftBtn(mActivity.getString(R.string.cancel), new View.OnClickListener() {
            // The cancel button's handler is empty.
            @Override
            public void onClick(View v) {

            }
        });
        window.show();
    }
}
