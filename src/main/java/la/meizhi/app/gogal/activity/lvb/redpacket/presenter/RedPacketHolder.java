/*
 * Binds the widgets of a red packet popup, choosing which ones to look up by a state code passed
 * to the constructor. States 0 to 3 each have their own init method. Fields that a state does not
 * use are never assigned and stay null, so callers must check the state before touching, for
 * example, mRedPacketSum or mRedPacketNeed. The two gated states also write their fixed prompt
 * text right away.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.CircleImageView;

/**
 * 红包视图Holder
 */
public class RedPacketHolder {

    //关闭按钮
    public ImageView mRedPacketClose;
    //发包人头像布局
    public RelativeLayout mRedPacketHeadLayout;
    //发包人头像
    public CircleImageView mRedPacketHeadPic;
    //发包人大V
    public ImageView mRedPacketUserVip;
    //发包人用户名
    public TextView mRedPacketUserName;
    //红包消息
    public TextView mRedPacketMessage;
    //查看领取详情
    public TextView mRedPacketDetails;
    //点击分享
    public TextView mRedPacketShare;
    //点击跳转可购买或可关注
    public TextView mRedPacketNeed;
    //领取后的总到账金额
    public TextView mRedPacketSum;

    // 0: 领取成功, 1: 不可领取, 2: 粉丝红包, 3: 消费者红包
    public RedPacketHolder(View view, int state) {
        // Any state outside 0 to 3 falls to the default branch, which binds nothing and leaves
        // every field null.
        switch (state) {
            case 0: {
                initSuccessView(view);
                break;
            }
            case 1: {
                initNoneView(view);
                break;
            }
            case 2:
                initFollowView(view);
                break;
            case 3:
                initBoughtView(view);
                break;
            default:
                break;
        }
    }

    /**
     * Not claimable: binds the common header, message and share views but not the need, sum or
     * details views, which stay null.
     */
    private void initNoneView(View view) {
        mRedPacketClose = (ImageView) view.findViewById(R.id.red_packet_close);
        mRedPacketHeadLayout = (RelativeLayout) view.findViewById(R.id.red_packet_head_layout);
        mRedPacketHeadPic = (CircleImageView) view.findViewById(R.id.red_packet_head_pic);
        mRedPacketUserVip = (ImageView) view.findViewById(R.id.red_packet_user_vip);
        mRedPacketUserName = (TextView) view.findViewById(R.id.red_packet_user_name);
        mRedPacketMessage = (TextView) view.findViewById(R.id.red_packet_message);
        mRedPacketShare = (TextView) view.findViewById(R.id.red_packet_share);
    }

    /**
     * Fan-only packet: besides the common views it binds the need link and fills message and link
     * with fixed text, so the layout must contain red_packet_message and red_packet_need or
     * setText throws a NullPointerException.
     */
    private void initFollowView(View view) {
        mRedPacketClose = (ImageView) view.findViewById(R.id.red_packet_close);
        mRedPacketHeadLayout = (RelativeLayout) view.findViewById(R.id.red_packet_head_layout);
        mRedPacketHeadPic = (CircleImageView) view.findViewById(R.id.red_packet_head_pic);
        mRedPacketUserVip = (ImageView) view.findViewById(R.id.red_packet_user_vip);
        mRedPacketUserName = (TextView) view.findViewById(R.id.red_packet_user_name);
        mRedPacketMessage = (TextView) view.findViewById(R.id.red_packet_message);
        mRedPacketShare = (TextView) view.findViewById(R.id.red_packet_share);
        mRedPacketNeed = (TextView) view.findViewById(R.id.red_packet_need);
        mRedPacketMessage.setText("该红包为粉丝红包，需要先关注主播才可领取。");
        mRedPacketNeed.setText("快点关注主播吧～");
    }

    /**
     * Buyer-only packet: same bindings as the fan case, with text telling the user to buy one of
     * the host's items first.
     */
    private void initBoughtView(View view) {
        mRedPacketClose = (ImageView) view.findViewById(R.id.red_packet_close);
        mRedPacketHeadLayout = (RelativeLayout) view.findViewById(R.id.red_packet_head_layout);
        mRedPacketHeadPic = (CircleImageView) view.findViewById(R.id.red_packet_head_pic);
        mRedPacketUserVip = (ImageView) view.findViewById(R.id.red_packet_user_vip);
        mRedPacketUserName = (TextView) view.findViewById(R.id.red_packet_user_name);
        mRedPacketMessage = (TextView) view.findViewById(R.id.red_packet_message);
        mRedPacketShare = (TextView) view.findViewById(R.id.red_packet_share);
        mRedPacketNeed = (TextView) view.findViewById(R.id.red_packet_need);
        mRedPacketMessage.setText("该红包为消费者红包，需要先购买主播任一件商品后才可领取。");
        mRedPacketNeed.setText("快点去购买主播商品吧~");
    }

    /**
     * Claimed: binds the sum and details views for the received amount and the claim list, and
     * leaves mRedPacketNeed null.
     */
    private void initSuccessView(View view) {
        mRedPacketClose = (ImageView) view.findViewById(R.id.red_packet_close);
        mRedPacketHeadLayout = (RelativeLayout) view.findViewById(R.id.red_packet_head_layout);
        mRedPacketHeadPic = (CircleImageView) view.findViewById(R.id.red_packet_head_pic);
        mRedPacketUserVip = (ImageView) view.findViewById(R.id.red_packet_user_vip);
        mRedPacketUserName = (TextView) view.findViewById(R.id.red_packet_user_name);
        mRedPacketMessage = (TextView) view.findViewById(R.id.red_packet_message);
        mRedPacketSum = (TextView) view.findViewById(R.id.red_packet_sum);
        mRedPacketDetails = (TextView) view.findViewById(R.id.red_packet_details);
        mRedPacketShare = (TextView) view.findViewById(R.id.red_packet_share);
    }
}
