/*
 * Looks up and keeps the close button, sender avatar, badge, name, total amount and paging list of
 * the red packet details layout so callers can fill them. Lookup happens once, in the constructor.
 * Any id missing from the inflated view leaves its field null, and a view of the wrong type fails
 * the cast.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingListView;

/**
 * 红包详情视图Holder
 */
public class RedPacketDetailsHolder {

    //关闭按钮
    public ImageView mRedPacketClose;
    //发包人头像
    public CircleImageView mRedPacketHeadPic;
    //发包人大V
    public ImageView mRedPacketUserVip;
    //发包人用户名
    public TextView mRedPacketUserName;
    //红包总价
    public TextView mRedPacketSum;
    //红包详情列表
    public PagingListView mRedPacketDetailsList;

    public RedPacketDetailsHolder(View view) {
        initView(view);
    }

    /**
     * Can be called again to rebind all six fields to another inflated view.
     */
    public void initView(View view) {
        mRedPacketClose = (ImageView) view.findViewById(R.id.red_packet_close);
        mRedPacketHeadPic = (CircleImageView) view.findViewById(R.id.red_packet_head_pic);
        mRedPacketUserVip = (ImageView) view.findViewById(R.id.red_packet_user_vip);
        mRedPacketUserName = (TextView) view.findViewById(R.id.red_packet_user_name);
        mRedPacketSum = (TextView) view.findViewById(R.id.red_packet_sum);
        mRedPacketDetailsList = (PagingListView) view.findViewById(R.id.red_packet_details_list);
    }

}
