/*
 * Shows a list of recommended users, one row each, with a large avatar, the name, a follower count
 * and up to three follower avatars. Each row also has a chat button. Tapping the avatar opens that
 * user's page. Tapping chat first requires a login. If the user is already followed (isIntro ==
 * 1), a C2C chat opens at once. Otherwise a follow request is sent through CmdConnector. Its
 * callback posts a message to mHandler, which marks the entry as followed on success and opens the
 * chat whether the request worked or not.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.RedRecommendInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;

public class RedRecommendAdapter extends RecyclerView.Adapter<RedRecommendAdapter.RecommendViewHolder> {

    private static final int FOCUS_SUC = 100;
    private static final int FOCUS_ERR = 101;
    /**
     * Set by casting the constructor's Context, so any context other than MainActivity throws
     * ClassCastException when the adapter is built. It is used for inflating views, for Glide and
     * for the login check.
     */
    private MainActivity mContent;
    private List<RedRecommendInfo> list;

    public RedRecommendAdapter(Context context, List<RedRecommendInfo> list) {
        this.mContent = (MainActivity) context;
        this.list = list;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContent).inflate(R.layout.red_recommend_item, viewGroup, false);
        RecommendViewHolder holder = new RecommendViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, final int position) {
        Glide.with(mContent).load(list.get(position).user.headPic)
                .apply(new RequestOptions().placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user))
                .thumbnail(0.8f).into(holder.bigImg);
        holder.bigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showUser(mContent, list.get(position).user);
            }
        });

        holder.userName.setText(list.get(position).user.userName);
        holder.listNum.setText("等" + list.get(position).fansnum + "人关注");
        // Holders are recycled, so all three follower images are hidden first. Without this, a row
        // with one follower could still show avatars left over from an earlier row.
        holder.imgList1.setVisibility(View.GONE);
        holder.imgList2.setVisibility(View.GONE);
        holder.imgList3.setVisibility(View.GONE);
        if (list.get(position).fansList != null && list.get(position).fansList.size() > 0) {
            // The loop runs over the whole list, but only indices 0 to 2 do anything. With 5
            // followers, three avatars show and the rest are ignored. With 2 followers, imgList3
            // stays hidden.
            for (int i = 0; i < list.get(position).fansList.size(); i++) {
                if (i == 0) {
                    holder.imgList1.setVisibility(View.VISIBLE);
                    Glide.with(mContent).load(list.get(position).fansList.get(0).headPic)
                            .apply(new RequestOptions().placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user))
                            .thumbnail(0.3f).into(holder.imgList1);
                }
                if (i == 1) {
                    holder.imgList2.setVisibility(View.VISIBLE);
                    Glide.with(mContent).load(list.get(position).fansList.get(1).headPic)
                            .apply(new RequestOptions().placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user))
                            .thumbnail(0.3f)
                            .into(holder.imgList2);
                }
                if (i == 2) {
                    holder.imgList3.setVisibility(View.VISIBLE);
                    Glide.with(mContent).load(list.get(position).fansList.get(2).headPic)
                            .apply(new RequestOptions().placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user))
                            .thumbnail(0.3f)
                            .into(holder.imgList3);
                }
            }
        }

        holder.tv_chat_liver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContent instanceof MainActivity) {
                    MainActivity mActivity = mContent;
                    // When isLogin returns false, the tap does nothing more here.
                    if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)) {
                        // A value of 1 means the user is already followed, so the chat opens
                        // directly. Any other value sends a follow request first, and the chat
                        // opens only when the reply comes back through mHandler.
                        if (list.get(position).user.isIntro == 1) {
                            ActivityHelper.chatToAnyone(mActivity, list.get(position).user, "C2C");
                        } else {
                            changeFollow(position, list.get(position).userId);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called with it.
        return list == null ? 0 : list.size();
    }

    /**
     * Built in a field initializer with no Looper argument, so it uses the looper of the thread
     * that constructs the adapter. The network callbacks in changeFollow post here, so setting
     * isIntro and opening the chat happen on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj holds the row taken by changeFollow when the request was sent.
            switch (msg.what) {
                // Setting isIntro lets the next tap skip the follow request and go straight to
                // chat. The error case below opens the chat too but leaves isIntro unchanged, so
                // the next tap sends the follow request again.
                case FOCUS_SUC:
                    ((RedRecommendInfo) msg.obj).user.isIntro = 1;
                    ActivityHelper.chatToAnyone(mContent, ((RedRecommendInfo) msg.obj).user, "C2C");
                    break;
                case FOCUS_ERR:
                    ActivityHelper.chatToAnyone(mContent, ((RedRecommendInfo) msg.obj).user, "C2C");
                    break;


            }
        }
    };

    private void changeFollow(final int position, long id) {
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = id;
        req.type = 1;
        final RedRecommendInfo item = list.get(position);
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                // The row travels in obj. handleMessage reads neither arg1 nor arg2.
                mHandler.obtainMessage(FOCUS_SUC, position, 0, item).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                mHandler.obtainMessage(FOCUS_ERR, position, 0, item).sendToTarget();
            }
        });
    }

    /**
     * Looks up the row's child views once per inflated layout. Each id must exist in
     * red_recommend_item, or the matching field is null when the row is bound.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        public ImageView bigImg;
        public TextView userName, listNum;
        public CircleImageView imgList1, imgList2, imgList3;
        public TextView tv_chat_liver;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            bigImg = (ImageView) itemView.findViewById(R.id.img_red_recommend);
            userName = (TextView) itemView.findViewById(R.id.tv_username_red_recommend);
            imgList1 = (CircleImageView) itemView.findViewById(R.id.img_list_1);
            imgList2 = (CircleImageView) itemView.findViewById(R.id.img_list_2);
            imgList3 = (CircleImageView) itemView.findViewById(R.id.img_list_3);
            listNum = (TextView) itemView.findViewById(R.id.tv_list_num);
            tv_chat_liver = (TextView) itemView.findViewById(R.id.tv_chat_liver);
        }
    }
}
