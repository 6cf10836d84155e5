/*
 * Binds a list of ProgramInfo live programs to RecyclerView cards that show the host, publish
 * time, tag, state, title, watcher avatars, red-packet count, linked products and a follow-or-chat
 * button. onBindViewHolder reads every field from list.get(position). Because holders are reused,
 * it sets the visibility of each optional section in both branches. Taps open a user, product,
 * chat or cover callback. A follow tap calls changeFollow, whose network callback posts to
 * mHandler. The handler marks the captured ProgramInfo as followed and redraws the whole list.
 * Binding, click listeners and the handler all share list and mContent.
 */
package la.meizhi.app.gogal.activity.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserReq;
import la.meizhi.app.gogal.proto.user.ChangeFollowUserRsp;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;

public class LiveProgramAdapter extends RecyclerView.Adapter<LiveProgramAdapter.LiveViewHolder> {

    /**
     * Backing data, held by reference. getItemCount treats null as empty, but onBindViewHolder and
     * the click listeners read it directly.
     */
    private List<ProgramInfo> list;
    /**
     * Used for inflation, resources and Glide. Taps cast it to Activity for navigation, and the
     * follow-or-chat tap casts it to MainActivity.
     */
    private Context mContent;
    /**
     * Optional; cover taps do nothing while it is null.
     */
    private OnCoverPicItemClickLister onCoverPicItemClickLister;

    public LiveProgramAdapter(Context context, List<ProgramInfo> list) {
        this.mContent = context;
        this.list = list;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter. changeFollow's network callbacks post here, so the flag update and
     * notifyDataSetChanged run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FOCUS_SUC:
                    // obj is the ProgramInfo captured when the request was sent, so later changes
                    // to list don't redirect the update to another item.
                    ((ProgramInfo) msg.obj).user.isIntro = 1;
                    // Redraws every row, because the handler uses the ProgramInfo rather than a
                    // position; the follow button then switches to its chat styling.
                    notifyDataSetChanged();
                    break;
                case FOCUS_ERR:
                    // The failure toast appears only when the context is MainActivity; otherwise
                    // the error is dropped.
                    if (mContent instanceof MainActivity) {
                        ((MainActivity) mContent)
                                .getToastTip().showToast("关注失败");
                    }
                    break;
            }
        }
    };

    public void setOnClickItemCoverPicLister(OnCoverPicItemClickLister onCoverPicItemClickLister) {
        this.onCoverPicItemClickLister = onCoverPicItemClickLister;
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // still passed so the item layout's params apply.
        View mView = LayoutInflater.from(mContent).inflate(R.layout.home_live_program_item, parent, false);
        return new LiveViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final LiveViewHolder holder, final int position) {

        // createTime is in seconds, so multiplying by the long 1000L gives milliseconds in long
        // arithmetic. Comparing the MM.dd strings of now and the publish time picks the format:
        // the same month and day shows only HH:mm, and any other shows MM.dd HH:mm.
        Date now = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("MM.dd");
        String nowDay = sf.format(now);
        String day = sf.format(new Date(list.get(position).createTime * 1000L));
        if (day.equals(nowDay)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            holder.tv_username.setText(list.get(position).user.userName + "发布于" + dateFormat.format(new Date(list.get(position).createTime * 1000L)));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd  HH:mm");
            holder.tv_username.setText(list.get(position).user.userName + "发布于" + dateFormat.format(new Date(list.get(position).createTime * 1000L)));
        }
        // Reads tags[0], so tags needs at least one element. Only the first tag is shown, here and
        // in the title.
        holder.tv_tags.setText(list.get(position).tags[0]);
        // Any state other than PROGRAM_STATE_WAITING is labelled as live.
        if (list.get(position).state == ProgramInfo.PROGRAM_STATE_WAITING) {
            holder.tv_live_state.setText("等待回放");
        } else {
            holder.tv_live_state.setText("正在直播");
        }

        // The watcher strip needs at least three watchers because it fills all three avatar slots.
        // With fewer it becomes INVISIBLE, which keeps its space in the card.
        if (list.get(position).watchUserList != null && list.get(position).watchUserList.size() >= 3) {
            holder.layout_interact.setVisibility(View.VISIBLE);
            Glide.with(mContent).load(list.get(position).watchUserList.get(0).headPic)
                    .apply(new RequestOptions().error(R.drawable.ic_default_user).placeholder(R.drawable.ic_default_user)).into(holder.img_live_watch1);
            Glide.with(mContent).load(list.get(position).watchUserList.get(1).headPic)
                    .apply(new RequestOptions().error(R.drawable.ic_default_user).placeholder(R.drawable.ic_default_user)).into(holder.img_live_watch2);
            Glide.with(mContent).load(list.get(position).watchUserList.get(2).headPic)
                    .apply(new RequestOptions().error(R.drawable.ic_default_user).placeholder(R.drawable.ic_default_user)).into(holder.img_live_watch3);
            // The count text uses playNum, not the size of watchUserList.
            holder.tv_live_playNum.setText("等" + list.get(position).playNum + "人正在互动");
        } else {
            holder.layout_interact.setVisibility(View.INVISIBLE);
        }

        // Example: tag "food" and title "Tonight" give "#food#Tonight". The span end is 4 + 2 = 6,
        // so both hashes and the tag are coloured and the title is not.
        String title = "#" + list.get(position).tags[0] + "#" + list.get(position).title;
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContent.getResources().getColor(R.color.cea3267));
        builder.setSpan(redSpan, 0, list.get(position).tags[0].length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_live_title.setText(builder);

        // With no red packets the label is INVISIBLE rather than GONE, so the row keeps its
        // layout.
        if (list.get(position).redPacketCount > 0) {
            holder.tv_live_redPackNum.setVisibility(View.VISIBLE);

            String redpackNum = "已发放红包" + list.get(position).redPacketCount + "个";
            SpannableStringBuilder builder_red = new SpannableStringBuilder(redpackNum);
            ForegroundColorSpan redSpan_red = new ForegroundColorSpan(mContent.getResources().getColor(R.color.cea3267));
            // The fixed start 5 is the length of the text before the count, so the span covers
            // exactly the digits. For example, a count of 12 gives a span from 5 to 7.
            builder_red.setSpan(redSpan_red, 5, 5 + String.valueOf(list.get(position).redPacketCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_live_redPackNum.setText(builder_red);
        } else {
            holder.tv_live_redPackNum.setVisibility(View.INVISIBLE);
        }
        // isIntro == 1 marks the host as already followed. The same flag picks the click action
        // below, and mHandler sets it after a successful follow.
        if (list.get(position).user.isIntro == 1) {
            holder.tv_focus_chat.setText("聊天");
            holder.tv_focus_chat.setTextColor(mContent.getResources().getColor(R.color.cff9822));
            holder.tv_focus_chat.setBackgroundDrawable(mContent.getResources().getDrawable(R.drawable.shape_stroke_ff9822_corners_max));

        } else {
            holder.tv_focus_chat.setText("关注");
            holder.tv_focus_chat.setTextColor(mContent.getResources().getColor(R.color.cea3267));
            holder.tv_focus_chat.setBackgroundDrawable(mContent.getResources().getDrawable(R.drawable.shape_stroke_ea3267_corners_max));
        }
        holder.tv_focus_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isLogin gates both actions, so nothing happens here when it returns false.
                MainActivity mActivity = (MainActivity) mContent;
                if (mActivity.isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)) {
                    // The flag is read at click time, so once a row is redrawn after a successful
                    // follow, tapping it opens chat instead of following again.
                    if (list.get(position).user.isIntro == 1) {
                        ActivityHelper.chatToAnyone(mActivity, list.get(position).user, "C2C");
                    } else
                        changeFollow(position, list.get(position).user.userId);
                }
            }
        });

        // Shows at most three product thumbnails, each taken from the first entry of that
        // product's pictures. Every branch sets the visibility of all three slots, since a
        // recycled holder may still carry another row's state.
        if (list.get(position).productList != null && list.get(position).productList.size() > 0) {
            holder.layout_live_productList.setVisibility(View.VISIBLE);
            if (list.get(position).productList.size() <= 2) {
                if (list.get(position).productList.size() == 1) {
                    holder.img_product_list_1.setVisibility(View.VISIBLE);
                    holder.img_product_list_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.showProductDetailPage((Activity) mContent, list.get(position).productList.get(0));
                        }
                    });
                    holder.img_product_list_2.setVisibility(View.GONE);
                    holder.img_product_list_3.setVisibility(View.GONE);
                    Glide.with(mContent).load(list.get(position).productList.get(0).pictures.get(0))
                            .apply(new RequestOptions().error(R.drawable.default_product).placeholder(R.drawable.default_product)).into(holder.img_product_list_1);
                } else if (list.get(position).productList.size() == 2) {
                    holder.img_product_list_1.setVisibility(View.VISIBLE);
                    holder.img_product_list_2.setVisibility(View.VISIBLE);
                    holder.img_product_list_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.showProductDetailPage((Activity) mContent, list.get(position).productList.get(0));
                        }
                    });
                    holder.img_product_list_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHelper.showProductDetailPage((Activity) mContent, list.get(position).productList.get(1));
                        }
                    });
                    holder.img_product_list_3.setVisibility(View.GONE);
                    Glide.with(mContent).load(list.get(position).productList.get(0).pictures.get(0))
                            .apply(new RequestOptions().error(R.drawable.default_product).placeholder(R.drawable.default_product)).into(holder.img_product_list_1);
                    Glide.with(mContent).load(list.get(position).productList.get(1).pictures.get(0))
                            .apply(new RequestOptions().error(R.drawable.default_product).placeholder(R.drawable.default_product)).into(holder.img_product_list_2);
                }
            } else {
                // With three or more products only the first three are shown, while tv_product_num
                // reports the full count. For example, five products show three images and the
                // number 5.
                holder.img_product_list_1.setVisibility(View.VISIBLE);
                holder.img_product_list_2.setVisibility(View.VISIBLE);
                holder.img_product_list_3.setVisibility(View.VISIBLE);
                holder.img_product_list_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.showProductDetailPage((Activity) mContent, list.get(position).productList.get(0));
                    }
                });
                holder.img_product_list_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.showProductDetailPage((Activity) mContent, list.get(position).productList.get(1));
                    }
                });
                holder.img_product_list_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityHelper.showProductDetailPage((Activity) mContent, list.get(position).productList.get(2));
                    }
                });
                Glide.with(mContent).load(list.get(position).productList.get(0).pictures.get(0))
                        .apply(new RequestOptions().error(R.drawable.default_product).placeholder(R.drawable.default_product)).into(holder.img_product_list_1);
                Glide.with(mContent).load(list.get(position).productList.get(1).pictures.get(0))
                        .apply(new RequestOptions().error(R.drawable.default_product).placeholder(R.drawable.default_product)).into(holder.img_product_list_2);
                Glide.with(mContent).load(list.get(position).productList.get(2).pictures.get(0))
                        .apply(new RequestOptions().error(R.drawable.default_product).placeholder(R.drawable.default_product)).into(holder.img_product_list_3);
            }
            holder.tv_product_num.setText("等" + list.get(position).productList.size() + "个商品关联了直播");
        } else {
            // GONE removes the product section's space entirely, unlike the INVISIBLE used for the
            // watcher strip.
            holder.layout_live_productList.setVisibility(View.GONE);
        }
        Glide.with(mContent).load(list.get(position).user.headPic)
                .apply(new RequestOptions().error(R.drawable.ic_default_user).placeholder(R.drawable.ic_default_user)).into(holder.userHeader);
        Glide.with(mContent).load(list.get(position).coverPic)
                .apply(new RequestOptions().error(R.drawable.default_banner).placeholder(R.drawable.default_banner)).into(holder.img_coverPic);
        // Listeners capture the bound position and read list when tapped.
        holder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showUser((Activity) mContent, list.get(position).user);
            }
        });
        holder.img_coverPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCoverPicItemClickLister != null) {
                    onCoverPicItemClickLister.onCoverPicClick(v, position, list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up all child views once per inflated item, so binding makes no findViewById calls.
     */
    public static class LiveViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView userHeader;
        public TextView tv_username;
        public TextView tv_product_num;
        public ImageView img_coverPic;
        private TextView tv_tags;
        private TextView tv_live_state;
        private TextView tv_live_title;
        private TextView tv_focus_chat;
        private TextView tv_live_redPackNum;
        private TextView tv_live_playNum;

        public LinearLayout layout_interact;
        public LinearLayout layout_live_productList;
        public CircleImageView img_live_watch1;
        public CircleImageView img_live_watch2;
        public CircleImageView img_live_watch3;
        public ImageView img_product_list_1;
        public ImageView img_product_list_2;
        public ImageView img_product_list_3;

        public LiveViewHolder(View itemView) {
            super(itemView);
            userHeader = (CircleImageView) itemView.findViewById(R.id.img_live_userheader);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            tv_product_num = (TextView) itemView.findViewById(R.id.tv_product_num);
            img_coverPic = (ImageView) itemView.findViewById(R.id.img_coverPic);
            tv_tags = (TextView) itemView.findViewById(R.id.tv_tags);
            tv_live_state = (TextView) itemView.findViewById(R.id.tv_live_state);
            tv_live_title = (TextView) itemView.findViewById(R.id.tv_live_title);
            tv_focus_chat = (TextView) itemView.findViewById(R.id.tv_focus_chat);
            tv_live_redPackNum = (TextView) itemView.findViewById(R.id.tv_live_redPackNum);
            tv_live_playNum = (TextView) itemView.findViewById(R.id.tv_live_playNum);

            layout_interact = (LinearLayout) itemView.findViewById(R.id.layout_interact);
            layout_live_productList = (LinearLayout) itemView.findViewById(R.id.layout_live_productList);
            img_live_watch1 = (CircleImageView) itemView.findViewById(R.id.img_live_watch1);
            img_live_watch2 = (CircleImageView) itemView.findViewById(R.id.img_live_watch2);
            img_live_watch3 = (CircleImageView) itemView.findViewById(R.id.img_live_watch3);
            img_product_list_1 = (ImageView) itemView.findViewById(R.id.img_product_list_1);
            img_product_list_2 = (ImageView) itemView.findViewById(R.id.img_product_list_2);
            img_product_list_3 = (ImageView) itemView.findViewById(R.id.img_product_list_3);
        }
    }

    /**
     * What codes for mHandler: the follow request succeeded or failed.
     */
    private static final int FOCUS_SUC = 100;
    private static final int FOCUS_ERR = 101;

    /**
     * Sends a follow request with type 1. On success only the local isIntro flag is set, with no
     * reload. Both callbacks post to mHandler instead of touching list directly. On success the
     * ProgramInfo taken at request time is passed as the message obj.
     */
    private void changeFollow(final int position, long userId) {
        ChangeFollowUserReq req = new ChangeFollowUserReq();
        req.targetUserId = userId;
        req.type = 1;
        final ProgramInfo info = list.get(position);
        CmdConnector.sendRequest(CmdCommand.CMD_CHANGE_FOLLOWUSER, req, ChangeFollowUserRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        mHandler.obtainMessage(FOCUS_SUC, position, 0, info).sendToTarget();
                    }

                    @Override
                    public void onError(int error, String msg) {
                        // The obj here is a boxed 0 that the handler ignores; only the what code
                        // is used.
                        mHandler.obtainMessage(FOCUS_ERR, position, 0, 0).sendToTarget();
                    }
                });
    }

    /**
     * Receives cover taps with the row's view, position and ProgramInfo; set through
     * setOnClickItemCoverPicLister.
     */
    public interface OnCoverPicItemClickLister {
        void onCoverPicClick(View view, int position, ProgramInfo data);
    }

}
