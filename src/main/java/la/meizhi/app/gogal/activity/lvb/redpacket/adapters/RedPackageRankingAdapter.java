/*
 * Fills the red-packet ranking list. Each row shows a rank badge, head picture, VIP mark, name, a
 * sent or grabbed label, the amount and a follow toggle. Tapping the toggle sends a change-follow
 * request through CmdConnector, and the callback posts a message to mHandler. The handler toasts
 * the outcome and, on success, flips that row's isIntro flag and calls notifyDataSetChanged so
 * getView redraws the button. The caller's list is read directly, so changes to it show after the
 * next notifyDataSetChanged.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.widget.CircleImageView;

public class RedPackageRankingAdapter extends BaseAdapter {
    private Context context;
    private List<RedPacket> list;
    /**
     * Message codes for mHandler. Only the two success codes carry a RedPacket in obj.
     */
    public static final int MSG_CHANGE_FOLLOW_SUC = 1;
    public static final int MSG_CHANGE_FOLLOW_FAIL = 2;
    public static final int MSG_CHANGE_CANCLE_FOLLOW_SUC = 3;
    public static final int MSG_CHANGE_CANCLE_FOLLOW_FAIL = 4;

    /**
     * Built with no looper argument, so it runs messages on the looper of the thread that
     * constructs the adapter. Every UI change caused by the network callbacks goes through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHANGE_FOLLOW_SUC:
                    Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                    // obj is the row captured when the follow button was clicked.
                    ((RedPacket) msg.obj).userInfo.isIntro = 1;
                    notifyDataSetChanged();
                    break;
                case MSG_CHANGE_FOLLOW_FAIL:
                    // Failure messages carry no row, so the list is left unchanged.
                    Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_CHANGE_CANCLE_FOLLOW_SUC:
                    Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
                    ((RedPacket) msg.obj).userInfo.isIntro = 0;
                    notifyDataSetChanged();
                    break;
                case MSG_CHANGE_CANCLE_FOLLOW_FAIL:
                    Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    public RedPackageRankingAdapter(Context context, List<RedPacket> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, and the holder is cached in the view's tag. Every branch below must
        // therefore set each attribute it touches, or a reused row keeps the previous row's look.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.red_package_ranking_item, parent, false);
            viewHolder.tv_mum_lauout = (RelativeLayout) convertView.findViewById(R.id.tv_mum_lauout);
            viewHolder.tv_mum = (TextView) convertView.findViewById(R.id.tv_mum);
            viewHolder.img_head_pic = (CircleImageView) convertView.findViewById(R.id.img_head_pic);
            viewHolder.is_vip = (ImageView) convertView.findViewById(R.id.is_vip);
            viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.tv_send_text = (TextView) convertView.findViewById(R.id.tv_send_text);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_is_focus = (TextView) convertView.findViewById(R.id.tv_is_focus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The first three positions get medal backgrounds and hide the number. From position 3
        // onward the number is position + 1, so position 3 shows "4" on a grey circle.
        switch (position) {
            case 0:
                viewHolder.tv_mum_lauout.setBackgroundResource(R.drawable.ranking_one);
                viewHolder.tv_mum.setVisibility(View.GONE);
                break;
            case 1:
                viewHolder.tv_mum_lauout.setBackgroundResource(R.drawable.ranking_two);
                viewHolder.tv_mum.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.tv_mum_lauout.setBackgroundResource(R.drawable.ranking_three);
                viewHolder.tv_mum.setVisibility(View.GONE);
                break;

            default:
                viewHolder.tv_mum_lauout.setBackgroundColor(Color.parseColor("#ffffffff"));
                viewHolder.tv_mum.setVisibility(View.VISIBLE);
                viewHolder.tv_mum.setText((position + 1) + "");
                viewHolder.tv_mum.setBackgroundResource(R.drawable.shape_normal_grey_circular);
                break;
        }

        Glide.with(context).load(list.get(position).userInfo.headPic).into(viewHolder.img_head_pic);
        UserInfo info = list.get(position).userInfo;
        // Clearing the drawable for an unknown vipFrom stops a recycled row from showing an
        // earlier badge.
        if (info.vip == 1) {
            viewHolder.is_vip.setVisibility(View.VISIBLE);
            if (info.vipFrom == 0) {
                viewHolder.is_vip.setImageResource(R.drawable.ic_v_small_red);
            } else if (info.vipFrom == 1) {
                viewHolder.is_vip.setImageResource(R.drawable.ic_v_small_blue);
            } else {
                viewHolder.is_vip.setImageDrawable(null);
            }
        } else {
            viewHolder.is_vip.setVisibility(View.GONE);
        }
        viewHolder.tv_username.setText(list.get(position).userInfo.userName);
        // Always prints two decimals, so 5 becomes "5.00元" and 0.1 becomes "0.10元".
        DecimalFormat df = new DecimalFormat("0.00");
        viewHolder.tv_money.setText(df.format(list.get(position).totalMoney) + "元");
        // isIntro 0 means the user is not followed: the button offers to follow and calls
        // changeFollow. Otherwise it shows followed, and a tap calls cancelChangeFollow.
        if (list.get(position).userInfo.isIntro == 0) {
            viewHolder.tv_is_focus.setText("+关注");
            viewHolder.tv_is_focus.setClickable(true);
            viewHolder.tv_is_focus.setTextColor(context.getResources().getColor(R.color.cff3e71));
            viewHolder.tv_is_focus.setBackgroundResource(R.drawable.shape_hollow_cff3e71_circular);
            viewHolder.tv_is_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is captured for this bind. The listener is replaced on every
                    // getView, so a recycled row always acts on its current item.
                    changeFollow(list.get(position).userInfo.userId, position);

                }
            });
        } else {
            viewHolder.tv_is_focus.setText("已关注");
            viewHolder.tv_is_focus.setClickable(false);
            viewHolder.tv_is_focus.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.tv_is_focus.setBackgroundResource(R.drawable.shape_normal_grey_circular);
            viewHolder.tv_is_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cancelChangeFollow(list.get(position).userInfo.userId, position);
                }
            });
        }

        // Hides the toggle on the signed-in user's own row. INVISIBLE keeps its space, so the row
        // layout does not shift.
        if(AppImp.getApp().getAS().getUserId() == list.get(position).userInfo.userId){
            viewHolder.tv_is_focus.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tv_is_focus.setVisibility(View.VISIBLE);
        }

        // A null sn labels the row "发出" (sent); otherwise it reads "抢到" (grabbed).
        if(list.get(position).sn==null){
            viewHolder.tv_send_text.setText("发出");
        }else {
            viewHolder.tv_send_text.setText("抢到");
        }

        return convertView;
    }

    /**
     * type 1 asks the server to follow; cancelChangeFollow sends type 0 to unfollow. On success
     * the row rides in obj so the handler can update it. On error only a toast is
     * shown and the row stays as it was.
     */
    private void changeFollow(long UserId, final int position) {
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = UserId;
        req.type = 1;
        // The row object is captured when the request is sent. The handler updates it through obj
        // and ignores the position in arg1.
        final RedPacket item = list.get(position);
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandler.obtainMessage(MSG_CHANGE_FOLLOW_SUC, position, 0, item).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.sendEmptyMessage(MSG_CHANGE_FOLLOW_FAIL);
            }
        });
    }

    private void cancelChangeFollow(long UserId, final int position) {
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = UserId;
        req.type = 0;
        final RedPacket item = list.get(position);
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandler.obtainMessage(MSG_CHANGE_CANCLE_FOLLOW_SUC, position, 0, item).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.sendEmptyMessage(MSG_CHANGE_CANCLE_FOLLOW_FAIL);
            }
        });
    }

    /**
     * Caches the child views of one inflated row. It is stored in the row's tag and reused when
     * the view is recycled.
     */
    class ViewHolder {
        CircleImageView img_head_pic;
        TextView tv_mum;
        ImageView is_vip;
        TextView tv_username;
        TextView tv_money;
        TextView tv_is_focus;
        RelativeLayout tv_mum_lauout;
        TextView tv_send_text;
    }
}
