/*
 * Renders a one-to-one chat in a RecyclerView, choosing one of two row layouts per message by
 * whether the current user sent it. getItemViewType maps the isSelf flag to TYPE_ME or TYPE_OTHER,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in text, avatar and
 * an optional time header. Own messages use the logged-in user's icon URL; other messages use the
 * path stored on each entity. Times are multiplied by 1000 before formatting, so they are in
 * seconds. A header shows on the first row and on any row more than 300 seconds after the previous
 * one, so a burst of messages shares one header.
 */
package la.meizhi.app.gogal.activity.messages.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.TIMTextElem;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.im.entity.ChatEntity;
import la.meizhi.app.gogal.activity.messages.utils.ChatDateFormat;
import la.meizhi.app.ui.widget.CircleImageView;

public class SingleChattingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Kept as the caller's own list, not copied; rows read it by position, so the caller must
     * notify the adapter after changing it.
     */
    private List<ChatEntity> list;
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int TYPE_ME = 0;
    private static final int TYPE_OTHER = 1;

    public SingleChattingAdapter(Context context, List<ChatEntity> list) {
        this.context = context;
        this.list = list;
    }

    public static class MeViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView me_header_pic;
        public TextView tv_me_message,tv_me_message_time;

        public MeViewHolder(View itemView) {
            super(itemView);
            me_header_pic = (CircleImageView) itemView.findViewById(R.id.me_header_pic);
            tv_me_message = (TextView) itemView.findViewById(R.id.tv_me_message);
            tv_me_message_time = (TextView) itemView.findViewById(R.id.tv_me_message_time);
        }
    }

    public static class OtherViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView others_header_pic;
        public TextView tv_others_message,tv_others_message_time;

        public OtherViewHolder(View itemView) {
            super(itemView);
            others_header_pic = (CircleImageView) itemView.findViewById(R.id.others_header_pic);
            tv_others_message = (TextView) itemView.findViewById(R.id.tv_others_message);
            tv_others_message_time = (TextView) itemView.findViewById(R.id.tv_others_message_time);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the two known types are handled; any other viewType would leave holder null.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ME) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chatting_me, parent, false);
            holder = new MeViewHolder(view);
        } else if (TYPE_OTHER == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chatting_ohters, parent, false);
            holder = new OtherViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MeViewHolder) {
            MeViewHolder me_holder = (MeViewHolder) viewHolder;
            //自己
            TIMTextElem elem = (TIMTextElem)list.get(position).getElem();
            me_holder.tv_me_message.setText(elem.getText());
            // Center-crop with a placeholder; DiskCacheStrategy.ALL caches both the original and
            // the transformed image.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.default_banner)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(AppImp.getApp().getUS().getIconUrl()).apply(options).into(me_holder.me_header_pic);
            // position >= 1 already implies size >= 1; the first row takes the else branch and
            // always shows its time.
            if (list.size() >= 1 && position >= 1) {
                //上一条时间
                long preTime = list.get(position - 1).getTime();
                //当前时间
                long curTime = list.get(position).getTime();
                // Example: a previous time of 1000 and a current time of 1400 give a gap of 400,
                // above 300, so the header shows; a gap of exactly 300 hides it.
                if (curTime - preTime > 300) {
                    me_holder.tv_me_message_time.setVisibility(View.VISIBLE);
                    me_holder.tv_me_message_time.setText(ChatDateFormat.getNewChatTime(list.get(position).getTime() * 1000L));
                } else {
                    // GONE is set explicitly because a recycled holder may still show a header
                    // from an earlier binding.
                    me_holder.tv_me_message_time.setVisibility(View.GONE);
                }
            } else {
                me_holder.tv_me_message_time.setVisibility(View.VISIBLE);
                // This branch is reached only at position 0, so list.get(0) is the current
                // message.
                me_holder.tv_me_message_time.setText(ChatDateFormat.getNewChatTime(list.get(0).getTime() * 1000L));
            }


        } else if (viewHolder instanceof OtherViewHolder) {
            OtherViewHolder others_holder = (OtherViewHolder) viewHolder;
            //别人
            TIMTextElem elem = (TIMTextElem)list.get(position).getElem();
            others_holder.tv_others_message.setText(elem.getText());
            String url = list.get(position).getHeadpicPath();
            // A path equal to the literal "xiaozhushou" skips the Glide load and leaves the avatar
            // view's current drawable; any other path loads with the same options as the own
            // avatar.
            if(!url.equals("xiaozhushou")){
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.default_banner)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(url).apply(options).into(others_holder.others_header_pic);
            }
            if (list.size() >= 1 && position >= 1) {
                //上一条时间
                long preTime = list.get(position - 1).getTime();
                //当前时间
                long curTime = list.get(position).getTime();
                // Same 300-second rule as for own messages, e.g. a gap of 120 hides the header.
                if (curTime - preTime > 300) {
                    others_holder.tv_others_message_time.setVisibility(View.VISIBLE);
                    others_holder.tv_others_message_time.setText(ChatDateFormat.getNewChatTime(list.get(position).getTime() * 1000L));
                } else {
                    others_holder.tv_others_message_time.setVisibility(View.GONE);
                }
            } else {
                others_holder.tv_others_message_time.setVisibility(View.VISIBLE);
                others_holder.tv_others_message_time.setText(ChatDateFormat.getNewChatTime(list.get(0).getTime() * 1000L));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows, so the other methods never read list in that case.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    //根据条件判断Item的类型
    @Override
    public int getItemViewType(int position) {
        // isSelf true means the current user sent the message, which selects the right-hand "me"
        // layout.
        return list.get(position).getIsSelf() ? TYPE_ME : TYPE_OTHER;
    }
}
