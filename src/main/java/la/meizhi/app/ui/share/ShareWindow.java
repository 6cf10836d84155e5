/*
 * Grid-based share dialog that gives ShareListWindow a four-column GridView layout, the item
 * layout and the default list of share targets, leaving the per-target sharing to subclasses. It
 * closes itself from a cancel button or a released menu key. It also offers a prompt to download
 * WeChat, which tries an app store, then the website, then shows an error toast.
 */
package la.meizhi.app.ui.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MainAppServiceManager;
import la.meizhi.app.account.AccountService;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.wxapi.WXUtil;
import la.meizhi.app.ui.common.IOpListener;
import la.meizhi.app.ui.common.TwoButtonAlertWindow;

public abstract class ShareWindow<T> extends ShareListWindow<T, GridView> implements View.OnClickListener, DialogInterface.OnKeyListener
{
	private static final int COLUMN_NUM = 4;
	private TextView mTitleView;
	private View mCancelBtnView;
	public ShareWindow(Activity activity, T item, IOpListener<T> listener)
	{
		super(activity, listener, item);
		getDialog().setOnKeyListener(this);
	}

	@Override
	protected View onCreateView(Activity activity)
	{
		View contenters = LayoutInflater.from(activity).inflate(R.layout.window_share_grid, null);

		// mShareAdapterView is the inherited field that ShareListWindow works with, so it is
		// assigned here before the column count is set on it.
		mShareAdapterView = (GridView)contenters.findViewById(R.id.gridView);
		mTitleView = (TextView)contenters.findViewById(R.id.tv_title);
		mCancelBtnView = contenters.findViewById(R.id.btn_cancel);
		mCancelBtnView.setOnClickListener(this);
		mShareAdapterView.setNumColumns(getGridnumColumns());
		return contenters;
	}

	@Override
	protected int getItemLayout()
	{
		return R.layout.gridview_item_op;
	}
	

	public void setTitle(String text)
	{
		mTitleView.setText(text);
	}
	
	@Override
	protected List<OpItem> getShareList()
	{
		List<OpItem> opItemList = new ArrayList<OpItem>();
		// Copies the default items into a new ArrayList, so the returned list is a separate object
		// from the one DefaultOpItems hands out.
		opItemList.addAll(DefaultOpItems.getShareItems());
		return opItemList;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.btn_cancel)
			dismiss();
	}
	
	@Override
	public AccountService getAccountService() {
		// Fetches the service registered under the name "account" from the app's
		// MainAppServiceManager; both casts assume those concrete types.
		AccountService service = (AccountService)((MainAppServiceManager)AppImp.getApp().getAppInterface()).getService("account");
		return service;
	}


	@Override
	protected int getGridnumColumns()
	{
		return COLUMN_NUM;
	}
	
	protected void showDownloadWxWindow(){
		TwoButtonAlertWindow mAlert = new TwoButtonAlertWindow(mActivity);
		mAlert.setMessage(mActivity.getString(R.string.download_wx))
		.setRightBtnText(mActivity.getString(R.string.download), new View.OnClickListener(){

			@Override
			public void onClick(View paramView) {
				// Fall back to the website when no app store is available
				try {
					// Each fallback runs only when the previous launch throws
					// ActivityNotFoundException. If neither an app store nor the website can be
					// opened, a toast reports the error.
					WXUtil.openWXOnAppStore(mActivity);
				} catch (ActivityNotFoundException e) {	
					try {
						WXUtil.openWXWebSite(mActivity);
					} catch (ActivityNotFoundException e1)
					{
						getToastTip().showToast(R.string.error_activity_not_found);				
					}
				}
				
			}})
			.setLeftBtn(mActivity.getString(R.string.cancel), new View.OnClickListener(){

				@Override
				public void onClick(View paramView) {
					
				}});			
		mAlert.show();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the ACTION_UP of the menu key closes a showing dialog and is consumed. The matching
		// ACTION_DOWN and every other key return false and go on to default handling.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			if (isShowing()) {
				if(event.getAction() == KeyEvent.ACTION_UP)
				{
					dismissWithAnima();
					ret = true;
				}
            }
		}
		return ret;
	}
}
