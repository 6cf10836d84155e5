/*
 * Binds searched users to list rows and lets the viewer follow a user from a row. Each row shows
 * the avatar, a verification label, the name with the search keyword highlighted, an intro or
 * fallback line, a live badge when isLive is 1, and a follow button styled by isIntro. Tapping
 * follow, once logged in, sends a change-follow request. The network callback posts to mHandler,
 * which on success marks the item at that position with isIntro 1 and refreshes the list, so the
 * button redraws in the followed state.
 */
package la.meizhi.app.gogal.activity.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.RedStarRcertificationUtil;

public class AllResultStarAdapter extends PagingBaseAdapter<UserInfo> {
	/**
	 * Message codes passed from the network callback to mHandler; on success arg1 carries the row
	 * position.
	 */
	private final static int MSG_CHANGE_FOLLOW_SUC = 100;
	private final static int MSG_CHANGE_FOLLOW_FAIL = 101;
	
	public AllResultStarAdapter(Context context) {
		super(context);
	}

	public AllResultStarAdapter(Context context, List<UserInfo> listItem) {
		super(context, listItem);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row is inflated only when there is no recycled view; otherwise the ViewHolder
		// comes from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_star_item, parent, false);
			mViewHolder.mUserHeader = (CircleImageView) convertView.findViewById(R.id.img_user_header);
			mViewHolder.mAttest = (ImageView) convertView.findViewById(R.id.img_attest);
			mViewHolder.mUserName = (TextView) convertView.findViewById(R.id.tv_userName);
			mViewHolder.mIntro = (TextView) convertView.findViewById(R.id.tv_intro);
			mViewHolder.mLiving = (TextView) convertView.findViewById(R.id.tv_living);
			mViewHolder.mFocus = (TextView) convertView.findViewById(R.id.tv_is_focus);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final UserInfo info = mItems.get(position);
		//用户名
		String name = info.userName;
		// Same highlight as the product rows: only the first occurrence is colored. Example: name
		// "Lily Star" with keyword "Star" gives a span from 5 to 9.
		int start = name.indexOf(SearchContentActivity.keyWord, 0);
		if (start >= 0){
			SpannableStringBuilder builder = new SpannableStringBuilder(name);
			ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cff3c6f));
			builder.setSpan(span, start, start + SearchContentActivity.keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mViewHolder.mUserName.setText(builder);
		}else{
			mViewHolder.mUserName.setText(name);
		}
		Glide.with(mContext)
				.load(info.headPic)
				.apply(new RequestOptions()
						.error(R.drawable.ic_default_user)
						.placeholder(R.drawable.ic_default_user))
				.into(mViewHolder.mUserHeader);
		// The label image is chosen by RedStarRcertificationUtil from vip and vipFrom.
		RedStarRcertificationUtil.setImageLabel(mViewHolder.mAttest,info.vip,info.vipFrom);
		// A null or empty intro falls back to fixed placeholder text.
		if(info.intro==null||info.intro.isEmpty()){
			mViewHolder.mIntro.setText("主播很懒，没留下签名！");
		}else{
			mViewHolder.mIntro.setText(info.intro);
		}
		
		// The badge becomes INVISIBLE rather than GONE, which keeps its layout space. Clickability
		// is set in both branches because rows are recycled.
		if (info.isLive == 1){//直播
			mViewHolder.mLiving.setVisibility(View.VISIBLE);
			mViewHolder.mLiving.setClickable(true);
			mViewHolder.mLiving.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else{
			mViewHolder.mLiving.setVisibility(View.INVISIBLE);
			mViewHolder.mLiving.setClickable(false);
		}
		
		// isIntro 0 shows an active follow button; any other value shows the grey followed state
		// with clicks off. Text, color, background and clickability are set in both branches, so a
		// recycled row never keeps the previous user's look.
		if(info.isIntro==0){
			mViewHolder.mFocus.setText("+"+"关注");
			mViewHolder.mFocus.setTextColor(mContext.getResources().getColor(R.color.cff3e71));
			mViewHolder.mFocus.setBackgroundResource(R.drawable.shape_red_fillet_bg);
			mViewHolder.mFocus.setClickable(true);
			mViewHolder.mFocus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isLogin gates the request. The captured position lets the success message
					// mark the right item.
					if (((BaseActivity) mContext).isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)) {
						changeFollow(info.userId, position);
					}
				}
			});
		}else{
			mViewHolder.mFocus.setTextColor(mContext.getResources().getColor(R.color.white));
			mViewHolder.mFocus.setBackgroundResource(R.drawable.shape_normal_grey_circular);
			mViewHolder.mFocus.setText("已关注");
			mViewHolder.mFocus.setClickable(false);
		}
		
		mViewHolder.mUserHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityHelper.showUser((Activity) mContext, info);
			}
		});
		return convertView;
	}

	/**
	 * Builds a change-follow request with type 1 for the target user. Results reach the list only
	 * through mHandler messages, never by touching views from the callback.
	 */
	private void changeFollow(long UserId, final int position) {
		ChangeFollowUserReq req = new ChangeFollowUserReq();
		req.targetUserId = UserId;
		req.type = 1;
		CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				// The position travels in arg1 and the response in obj.
				mHandler.obtainMessage(MSG_CHANGE_FOLLOW_SUC, position, 0, data).sendToTarget();
			}
			
			@Override
			public void onError(int error, String msg) {
				mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
			}
		});
		
	}
    Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg){
    		switch (msg.what) {
			case MSG_CHANGE_FOLLOW_SUC:
				// arg1 indexes mItems as it stands when the reply arrives; notifyDataSetChanged
				// rebinds the rows so the follow button switches to the followed style.
				mItems.get(msg.arg1).isIntro = 1;
				notifyDataSetChanged();
				break;

			default:
				break;
			}
    	}
    };
	/**
	 * Cached child views of one user row.
	 */
	class ViewHolder {
		public CircleImageView mUserHeader;
		public ImageView mAttest;
		public TextView mUserName;
		public TextView mIntro;
		public TextView mLiving;
		public TextView mFocus;
	}
}
