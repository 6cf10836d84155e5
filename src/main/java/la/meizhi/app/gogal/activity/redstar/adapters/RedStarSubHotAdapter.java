/*
 * Builds the ranked rows of the hot list: avatar, name, certification label, signature, follower
 * and praise counts, a rank badge and a follow button. getView fills a row from mItems and from
 * the logged-in user's id. A tap on the follow button, after the login check, calls changeFollow,
 * whose network callbacks post to mHandler. On success mHandler sets the row user's isIntro to 1
 * and refreshes the adapter, so the next getView draws the followed state. Rows are recycled, so
 * each branch sets again the properties that its sibling branches change.
 */
package la.meizhi.app.gogal.activity.redstar.adapters;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.NumberFormat;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.RedRecommendInfo;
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

public class RedStarSubHotAdapter extends PagingBaseAdapter<RedRecommendInfo> {
    /**
     * Message codes from the changeFollow callbacks to mHandler; arg1 carries the row position.
     */
    private static final int FOCUS_SUC = 100;
    private static final int FOCUS_ERR = 101;
    public RedStarSubHotAdapter(Context context, List<RedRecommendInfo> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its eight views are cached in a tagged holder; a recycled
        // row hands back that holder, and all of those views are set again below.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.red_star_sub_hot_item, parent, false);
            holder.userName = (TextView) v.findViewById(R.id.tv_hot_userName);
            holder.tv_hot_num = (TextView) v.findViewById(R.id.tv_hot_num);
            holder.tv_focus = (TextView) v.findViewById(R.id.tv_focus);
            holder.intro = (TextView) v.findViewById(R.id.tv_hot_intro);
            holder.fans = (TextView) v.findViewById(R.id.tv_hot_fans);
            holder.zan = (TextView) v.findViewById(R.id.tv_hot_zan);
            holder.userHeader = (CircleImageView) v.findViewById(R.id.img_hot_userHeader);
            holder.vipView = (ImageView) v.findViewById(R.id.img_hot_attest);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final UserInfo userInfo = mItems.get(position).user;
        //用户名称
        holder.userName.setText(userInfo.userName);

        //用户头像
        Glide.with(mContext).load(userInfo.headPic)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_user)
                        .error(R.drawable.ic_default_user)).into(holder.userHeader);

        //认证标签
        RedStarRcertificationUtil.setImageLabel(holder.vipView, userInfo.vip, userInfo.vipFrom);
        //用户签名
        if(userInfo.intro != null && !userInfo.intro.isEmpty()){
            holder.intro.setText(userInfo.intro);
        }else {
            holder.intro.setText("主播很懒，没留下签名！");
        }
        //显示粉丝数量

        String fansCount = "粉丝：";
        int fan = mItems.get(position).fansnum;
        // From 10000 up, the count is shown in units of ten thousand with exactly one decimal. For
        // example, 12345 gives 1.2345, which is formatted as 1.2W, and 10000 gives 1.0W; below
        // that threshold the raw number is used, such as 9999. NumberFormat follows the default
        // locale, so the separators can vary.
        if (fan >= 10000) {   //如果超过1w，显示W
            NumberFormat numberFormat = NumberFormat.getNumberInstance(); //格式化
            numberFormat.setMaximumFractionDigits(1); //设置最大小数位
            numberFormat.setMinimumFractionDigits(1); //对于不足位的小数部分用“0”补齐
            fansCount = fansCount + numberFormat.format(fan / 10000.0) + "W";

        } else {
            fansCount = fansCount + fan ;
        }
        SpannableStringBuilder fansBuilder = new SpannableStringBuilder(fansCount);
        ForegroundColorSpan fansSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cea3267));
        // The span starts at 3, the length of the 粉丝： prefix, so only the number and the W are
        // coloured; changing the prefix means changing this offset.
        fansBuilder.setSpan(fansSpan, 3, fansCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.fans.setText(fansBuilder);

        //显示获赞数量
        String zanCount = "获赞数：";
        // The praise count is a long while the fan count is an int; both use the same 10000
        // threshold and the same format.
        long fvt = mItems.get(position).praisenum;
        if (fvt >= 10000) {   //如果超过1w，显示W
            NumberFormat numberFormat2 = NumberFormat.getNumberInstance(); //格式化
            numberFormat2.setMaximumFractionDigits(1); //设置最大小数位
            numberFormat2.setMinimumFractionDigits(1); //对于不足位的小数部分用“0”补齐
            zanCount = zanCount + numberFormat2.format(fvt / 10000.0) + "W";

        } else {
            zanCount = zanCount + fvt ;
        }
        SpannableStringBuilder vtfBuilder = new SpannableStringBuilder(zanCount);
        ForegroundColorSpan vtfSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cea3267));
        // Offset 4 is the length of the 获赞数： prefix.
        vtfBuilder.setSpan(vtfSpan, 4, zanCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.zan.setText(vtfBuilder);

        // The first three positions show the star_top_1 to star_top_3 images, sized to wrap
        // content, with empty text. Later rows get a dp_20 square on a grey circle showing the
        // 1-based rank, so position 3 shows 4. Size, text and background are all set again because
        // the row may be recycled from the other kind.
        if(position == 0){
            //前三位图标样式；
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT

                    );
            holder.tv_hot_num.setLayoutParams(lp);
            holder.tv_hot_num.setText("");
            holder.tv_hot_num.setBackgroundResource(R.drawable.star_top_1);
        }else if(position == 1){
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            holder.tv_hot_num.setLayoutParams(lp);
            holder.tv_hot_num.setText("");
            holder.tv_hot_num.setBackgroundResource(R.drawable.star_top_2);
        }else if(position == 2){
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            holder.tv_hot_num.setLayoutParams(lp);
            holder.tv_hot_num.setText("");
            holder.tv_hot_num.setBackgroundResource(R.drawable.star_top_3);
        }else{
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            mContext.getResources().getDimensionPixelSize(R.dimen.dp_20),
                            mContext.getResources().getDimensionPixelSize(R.dimen.dp_20)
                    );
            holder.tv_hot_num.setLayoutParams(lp);
            holder.tv_hot_num.setBackgroundResource(R.drawable.shape_normal_grey_circular_360);
            holder.tv_hot_num.setText(String.valueOf(position + 1));
        }
        holder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showUser((Activity)mContext,mItems.get(position).user);
            }
        });
        // The button is hidden on the viewer's own row, which is found by comparing the logged-in
        // user id with the row's user id.
        if(AppImp.getApp().getAS().getUserId() == mItems.get(position).user.userId){
            holder.tv_focus.setVisibility(View.GONE);
        }else {
            holder.tv_focus.setVisibility(View.VISIBLE);
            // An isIntro of 1 marks a user already followed; mHandler sets it after a successful
            // follow.
            if(mItems.get(position).user.isIntro == 1){
                holder.tv_focus.setText("已关注");
                holder.tv_focus.setClickable(false);
                holder.tv_focus.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tv_focus.setBackgroundResource(R.drawable.shape_normal_grey_circular);
            }else {
                holder.tv_focus.setText("+关注");
                holder.tv_focus.setClickable(true);
                holder.tv_focus.setTextColor(mContext.getResources().getColor(R.color.cff3e71));
                holder.tv_focus.setBackgroundResource(R.drawable.shape_hollow_cff3e71_circular);
            }
        }

        // The listener is attached on every bind, and attaching it makes the view clickable again.
        // So the isIntro check inside is what keeps a followed row from sending another request.
        // mContext must be a BaseActivity for isLogin; when isLogin returns false, nothing is
        // sent.
        holder.tv_focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity mActivity = (BaseActivity) mContext;
                    if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)){
                        if(mItems.get(position).user.isIntro != 1){
                            changeFollow(position,mItems.get(position).user.userId);
                        }
                    }
                }
        });

        return v;
    }

    /**
     * Created with the looper of the thread that builds the adapter, so follow results are handled
     * on that thread's queue.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FOCUS_SUC:
                    // The row is found by the position sent with the request; notifyDataSetChanged
                    // rebinds the visible rows so that this row shows 已关注.
                    mItems.get(msg.arg1).user.isIntro = 1;
                    notifyDataSetChanged();
                    break;
                case FOCUS_ERR:
                    // The failure toast appears only when the adapter's context is a MainActivity;
                    // otherwise nothing is shown.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).getToastTip().showToast("关注失败");
                    }
                    break;
            }
        }
    };
    private class ViewHolder {
        public CircleImageView userHeader;
        public TextView userName;
        public TextView tv_hot_num;
        public TextView tv_focus;
        public TextView intro;
        public TextView fans;
        public TextView zan;
        public ImageView vipView;
    }

    //关注
    private void changeFollow(final int position, long targetUserId){
        // Sends a follow request for targetUserId with type fixed at 1. Position travels through
        // both callbacks as arg1, so mHandler updates the right row.
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = targetUserId;
        req.type = 1;
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                mHandler.obtainMessage(FOCUS_SUC,position,0,0).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(FOCUS_ERR,position,0,0).sendToTarget();
            }
        });
    }
}
