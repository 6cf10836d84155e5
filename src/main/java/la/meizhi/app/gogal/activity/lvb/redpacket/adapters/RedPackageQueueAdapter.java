/*
 * Binds a list of RedPacket entries to red_package_queue_item rows, one row per packet, and reuses
 * recycled rows through a ViewHolder kept in the row's tag. The list is held by reference, so the
 * caller changes it and then must notify the adapter. The queue number shown is the position plus
 * one.
 */
package la.meizhi.app.gogal.activity.lvb.redpacket.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.ui.widget.CircleImageView;

/**
 * The red packets waiting in a live room, in the order they will be handed out: place, sender,
 * total money and count.
 */
public class RedPackageQueueAdapter extends BaseAdapter {
    private Context context;
    private List<RedPacket> list;

    public RedPackageQueueAdapter(Context context, List<RedPacket> list) {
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
        // The row id is the packet's redId, so two packets with the same redId share an id.
        return list.get(position).redId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its four views. A recycled row gets them back from
        // its tag, which is why setTag has to follow the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.red_package_queue_item, parent, false);
            holder = new ViewHolder();
            holder.num = (TextView) convertView.findViewById(R.id.tv_queue_num);
            holder.head = (CircleImageView) convertView.findViewById(R.id.img_queue_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_queue_name);
            holder.money = (TextView) convertView.findViewById(R.id.tv_queue_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedPacket redPacket = list.get(position);
        // Position 0 shows "1", so the number is the place in the queue counted from one.
        holder.num.setText(String.valueOf(position + 1));
        if (redPacket.userInfo != null) {
            holder.name.setText(redPacket.userInfo.userName);
            Glide.with(context).load(redPacket.userInfo.headPic).into(holder.head);
        } else {
            // A recycled row may still show the previous sender; clearing the name and loading a
            // null source into the head keeps that old data off the row.
            holder.name.setText("");
            Glide.with(context).load((String) null).into(holder.head);
        }
        // Example: totalMoney 12.5 and totalNum 3 give "¥12.50 / 3个". %.2f needs a float or double
        // and %d an integer type, or String.format throws.
        holder.money.setText(String.format("¥%.2f / %d个", redPacket.totalMoney, redPacket.totalNum));
        return convertView;
    }

    static class ViewHolder {
        TextView num;
        CircleImageView head;
        TextView name;
        TextView money;
    }
}
