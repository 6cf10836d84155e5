/*
 * Binds each red-packet claim record to a list row showing the claimer's avatar, name, VIP badge,
 * amount and a follow button. getView reuses rows through a HolderView stored in the view tag, and
 * each bind resets the views that depend on the record. Follow taps pass the adapter's whole item
 * list and the row position to the listener set by setOnRedPacketFollowListener. The adapter
 * itself changes no follow state.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RedPacketGetRecordInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class RedPacketDetailAdapter extends PagingBaseAdapter<RedPacketGetRecordInfo>{

	/**
	 * Caches a row's child views, so findViewById runs only when the row is first inflated.
	 */
	class HolderView{
		private TextView mItemRedPacketFollow;
		private CircleImageView mItemRedPacketPic;
		private ImageView mItemRedPacketVip;
		private TextView mItemRedPacketName;
		private TextView mItemRedPacketPrice;
	}
	
	private OnRedPacketFollowListener mFollowListener;
	
	public RedPacketDetailAdapter(Context context){
		super(context);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_red_packet_details, null, false);
			holderView.mItemRedPacketFollow = (TextView) convertView.findViewById(R.id.item_red_packet_follow);
			holderView.mItemRedPacketPic = (CircleImageView) convertView.findViewById(R.id.item_red_packet_pic);
			holderView.mItemRedPacketVip = (ImageView) convertView.findViewById(R.id.item_red_packet_vip);
			holderView.mItemRedPacketName = (TextView) convertView.findViewById(R.id.item_red_packet_name);
			holderView.mItemRedPacketPrice = (TextView) convertView.findViewById(R.id.item_red_packet_price);
			convertView.setTag(holderView);
		} else{
			holderView = (HolderView) convertView.getTag();
		}
		
		RedPacketGetRecordInfo redPacketGetRecordInfo = getItem(position);
		holderView.mItemRedPacketName.setText(redPacketGetRecordInfo.userInfo.userName);
		String headPicURL = redPacketGetRecordInfo.userInfo.headPic;
		if(headPicURL != null){
			// The suffix is appended to the head picture URL before loading; a null URL skips
			// loading.
			ImageLoader.getInstance().displayImage(headPicURL+"?imageView2/1/w/200/h/200", holderView.mItemRedPacketPic,DisplayImageUtils.getOptionsForHead());
		}
		// A vip value of 1 shows a badge: vipFrom 0 gives red, 1 gives blue, and any other value
		// clears the image while keeping the view visible.
		if(redPacketGetRecordInfo.userInfo.vip == 1){
		    holderView.mItemRedPacketVip.setVisibility(View.VISIBLE);
		    if(redPacketGetRecordInfo.userInfo.vipFrom == 0){
		    	holderView.mItemRedPacketVip.setImageResource(R.drawable.ic_v_small_red);
		    }else if(redPacketGetRecordInfo.userInfo.vipFrom == 1){
		    	holderView.mItemRedPacketVip.setImageResource(R.drawable.ic_v_small_blue);
		    }else{
		    	holderView.mItemRedPacketVip.setImageDrawable(null);
		    }
		}else{
			holderView.mItemRedPacketVip.setVisibility(View.GONE);
		}
		
		// A zero amount clears the price text, so a recycled row shows no stale amount.
		if(redPacketGetRecordInfo.money != 0){
			holderView.mItemRedPacketPrice.setText(String.valueOf(redPacketGetRecordInfo.money) + "元");
		}else{
			holderView.mItemRedPacketPrice.setText("");
		}
		
		//是自己,隐藏关注按钮
		if(AppImp.getApp().getAS().getUserId() == redPacketGetRecordInfo.userId){
			holderView.mItemRedPacketFollow.setVisibility(View.GONE);
		}else{
			holderView.mItemRedPacketFollow.setVisibility(View.VISIBLE);
			// isIntro 0 shows the follow prompt in the accent colour with a hollow outline.
			// isIntro 1 shows the followed label in white on grey.
			if(redPacketGetRecordInfo.userInfo.isIntro == 0){
				holderView.mItemRedPacketFollow.setText("+ 关注");
				holderView.mItemRedPacketFollow.setTextColor(mContext.getResources().getColor(R.color.cff3e71));
				holderView.mItemRedPacketFollow.setBackgroundResource(R.drawable.shape_hollow_cff3e71_circular);
			}else if(redPacketGetRecordInfo.userInfo.isIntro == 1){
				holderView.mItemRedPacketFollow.setText("已关注");
				holderView.mItemRedPacketFollow.setTextColor(mContext.getResources().getColor(R.color.white));
				holderView.mItemRedPacketFollow.setBackgroundResource(R.drawable.shape_normal_grey_circular);
			}
		}
		
		// A new listener is set on every bind, so the captured position always matches the row's
		// current item.
		holderView.mItemRedPacketFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mFollowListener != null)
					mFollowListener.onFollow(getItems(),position);
			}
		});
		
		return convertView;
	}

    public interface OnRedPacketFollowListener{
    	void onFollow(List<RedPacketGetRecordInfo> mDetails,int position);
    } 
    
    public void setOnRedPacketFollowListener(OnRedPacketFollowListener l){
    	this.mFollowListener = l;
    }
}
