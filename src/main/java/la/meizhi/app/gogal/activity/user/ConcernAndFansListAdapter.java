/*
 * Binds each UserInfo in the follow or fans list to a row showing avatar, VIP badge, name, intro
 * and a follow button, reusing rows through a ViewHolder kept as the view tag. The button's look
 * comes from the row's isIntro field. A click forwards the row's name, id and isIntro to the
 * changeFllowedListener supplied by the host, which decides what request to send. Tapping the
 * avatar opens that user's page and finishes the hosting activity.
 */
package la.meizhi.app.gogal.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class ConcernAndFansListAdapter extends PagingBaseAdapter<UserInfo> {

	public boolean isGuest;
	public int flag;
	private BaseActivity mContext;
	private changeFllowedListener mFllowedListener;

	public ConcernAndFansListAdapter(final Context context,boolean isGuest ,int flag,changeFllowedListener fllowedListener) {
		super(context);
		this.isGuest = isGuest;
		this.flag = flag;
		// The context is cast to BaseActivity, so the adapter must be created from one.
		mContext = (BaseActivity) context;
		mFllowedListener = fllowedListener;
	}

	@Override
	public long getItemId(final int position) {
		// The row id is the user's id.
		return mItems.get(position).userId;
	}

	@SuppressLint("ResourceAsColor") 
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.listview_item_concern_and_fans, null);
			holder.img = (CircleImageView) convertView.findViewById(R.id.concern_and_fans_list_img);
			holder.vip = (ImageView) convertView.findViewById(R.id.concern_and_fans_list_vip);
			holder.name = (TextView) convertView.findViewById(R.id.concern_and_fans_list_name);
			holder.intro = (TextView) convertView.findViewById(R.id.concern_and_fans_list_intro);
			holder.bt_concern = (TextView) convertView.findViewById(R.id.concern_and_fans_list_bt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserInfo userInfo = getItem(position);
		long mUserId = AppImp.getApp().getAS().getUserId();
		// Hides the follow button on the viewer's own row; a viewer id of 0 never matches, so
		// every button stays visible.
		if(mUserId != 0 && mUserId == userInfo.userId){
			holder.bt_concern.setVisibility(View.GONE);
		}else{
			holder.bt_concern.setVisibility(View.VISIBLE);
		}
		String logoUrl = userInfo.headPic;
		if (logoUrl != null && logoUrl.length() > 0) {
			// A non-empty URL gets a sizing query for 200 by 200 appended before loading.
			ImageLoader.getInstance().displayImage(logoUrl + "?imageView2/1/w/200/h/200",
					holder.img, DisplayImageUtils.getOptionsForHead());
		} else {
			// Still calls the loader with a null URI, so a recycled row is re-bound instead of
			// keeping the previous user's avatar.
			ImageLoader.getInstance().displayImage(null, holder.img, DisplayImageUtils.getOptionsForHead());
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.showUser(mContext,userInfo);
				// Opening a profile also closes this list.
				mContext.finish();
			}
		});
		// VIP rows show a badge chosen by vipFrom 0 to 4; non-VIP rows hide it.
		if (userInfo.vip == 1) {
			holder.vip.setVisibility(View.VISIBLE);
			if (userInfo.vipFrom == 0) {
				holder.vip.setImageResource(R.drawable.ic_vip_personal);
			} else if (userInfo.vipFrom == 1) {
				holder.vip.setImageResource(R.drawable.ic_vip_reder);
			} else if (userInfo.vipFrom == 2) {
				holder.vip.setImageResource(R.drawable.ic_vip_merchant);
			} else if (userInfo.vipFrom == 3) {
				holder.vip.setImageResource(R.drawable.ic_vip_enterprise);
			}else if(userInfo.vipFrom == 4) {
				holder.vip.setImageResource(R.drawable.ic_vip_official);
			}
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		holder.name.setText(userInfo.userName);
		if(!TextUtils.isEmpty(userInfo.intro)){
			holder.intro.setText(userInfo.intro);
		}else{
			// Cleared explicitly so a recycled row does not keep the previous user's intro.
			holder.intro.setText("");
		}
		
		if(flag == ConcernAndFansActivity.CONCERN){
			// isIntro 1 means the viewer already follows this user, so the row gets the cancel
			// background and followed text; otherwise it gets the follow prompt.
			if(userInfo.isIntro == 1){
				holder.bt_concern.setBackgroundResource(R.drawable.btn_concern_or_fans_cancel_selector);
				holder.bt_concern .setTextColor(mContext.getResources().getColor(R.color.cf54c8d));
				holder.bt_concern.setText(mContext.getResources().getString(R.string.user_follow_suc));
			}else{
				holder.bt_concern.setBackgroundResource(R.drawable.btn_concern_or_fans_selector);
				holder.bt_concern .setTextColor(mContext.getResources().getColor(R.color.c4d4d4d));
				holder.bt_concern.setText(mContext.getResources().getString(R.string.user_follow));
			}
		}else if(flag == ConcernAndFansActivity.FANS){
			if(userInfo.isIntro == 1){
				holder.bt_concern.setBackgroundResource(R.drawable.btn_concern_or_fans_cancel_selector);
				holder.bt_concern .setTextColor(mContext.getResources().getColor(R.color.cf54c8d));
				holder.bt_concern.setText(mContext.getResources().getString(R.string.user_follow_suc));
			}else{
				holder.bt_concern.setBackgroundResource(R.drawable.btn_concern_or_fans_selector);
				holder.bt_concern .setTextColor(mContext.getResources().getColor(R.color.c4d4d4d));
				holder.bt_concern.setText(mContext.getResources().getString(R.string.user_follow));
			}
		}
		holder.bt_concern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's current isIntro, which the host uses to choose between a
				// confirmed unfollow and a direct follow.
				mFllowedListener.changeFllowed(userInfo.userName,userInfo.userId,userInfo.isIntro);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		CircleImageView img;
		ImageView vip;
		TextView name;
		TextView intro;
		TextView bt_concern;
	}
}
