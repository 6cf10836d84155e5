/*
 * Renders MZMessage items for the paging list view, reusing row views through a ViewHolder stored
 * as each view's tag. Each row shows the message content and its createTime. createTime is given
 * in seconds and is multiplied by 1000L into milliseconds for ChatDateFormat.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.messages.utils.ChatDateFormat;
import la.meizhi.app.gogal.entity.MZMessage;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class MessageAdapter extends PagingBaseAdapter<MZMessage> {

    public MessageAdapter(Context context) {
        super(context);
    }

    public MessageAdapter(Context context, List<MZMessage> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated without a parent, and its holder caches the child views so
        // recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listview_gogal_helper, null);
            holder.head = (ImageView) convertView.findViewById(R.id.head_item);
            holder.content = (TextView) convertView.findViewById(R.id.content_item);
            holder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_me_message_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MZMessage msg = getItem(position);
        holder.content.setText(msg.content);
        holder.tv_message_time.setText(ChatDateFormat.getNewChatTime(msg.createTime * 1000L));
        return convertView;
    }

    static class ViewHolder {
        private ImageView head;
        private TextView content;
        private TextView tv_message_time;
    }

}
