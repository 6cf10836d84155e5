/*
 * Renders a list of PrivateChatRoomInfo as RecyclerView rows from item_chat_contacts, and passes
 * taps and long presses out through two optional listener interfaces. The list is held by
 * reference; the owner changes it and notifies the adapter. Each bind sets fresh click handlers
 * that read the holder's adapter position at tap time rather than the position bound, so rows
 * shifted by inserts or removals still report where they are now.
 */
package la.meizhi.app.gogal.activity.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.messages.utils.ChatDateFormat;
import la.meizhi.app.gogal.proto.chat.PrivateChatRoomInfo;
import la.meizhi.app.ui.widget.CircleImageView;

/**
 * The user's private chats: the other side, the latest message, its time and the unread badge.
 */
public class ChatContactsAdapter extends RecyclerView.Adapter<ChatContactsAdapter.ContactViewHolder> {
    private Context context;
    private List<PrivateChatRoomInfo> list;
    /**
     * Both listeners may be null; the row handlers check before calling them.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the row view and its adapter position at the moment of the tap, which is
         * RecyclerView.NO_POSITION (-1) if the row is being removed.
         */
        void OnIetmClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void OnIetmLongClick(View view, int position);
    }

    public ChatContactsAdapter(Context context, List<PrivateChatRoomInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView headPic;
        public TextView name, content, time, unread;

        public ContactViewHolder(View itemView) {
            super(itemView);
            headPic = (CircleImageView) itemView.findViewById(R.id.item_contacts_head);
            name = (TextView) itemView.findViewById(R.id.item_contacts_name);
            content = (TextView) itemView.findViewById(R.id.item_contacts_content);
            time = (TextView) itemView.findViewById(R.id.item_contacts_time);
            unread = (TextView) itemView.findViewById(R.id.system_num_message);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_contacts, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        PrivateChatRoomInfo info = list.get(position);
        if (info.userInfo != null) {
            holder.name.setText(info.userInfo.userName);
            Glide.with(context).load(info.userInfo.headPic).into(holder.headPic);
        }
        holder.content.setText(info.content);
        // createTime is in seconds and is turned into milliseconds for the formatter. The 1000L
        // keeps the product a long, so 1,500,000,000 s becomes 1,500,000,000,000 ms without int
        // overflow. Zero or a negative value shows no time.
        holder.time.setText(info.createTime > 0 ? ChatDateFormat.getNewChatTime(info.createTime * 1000L) : "");
        // The count text is always written, but the badge is visible only for a positive unread
        // count.
        holder.unread.setText(String.valueOf(info.unreadNum));
        holder.unread.setVisibility(info.unreadNum > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnIetmClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.OnIetmLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so no click follows it, even when no
                // listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }
}
