/*
 * Adapter for a horizontal RecyclerView that shows up to ten users, each as a thumbnail, an
 * optional VIP badge, a name and a fan count. update copies at most ten entries into the adapter's
 * own list and refreshes it. Every thumbnail shares the adapter as its click handler, and onClick
 * reads the bound user from the view's tag and passes it to the listener set by setListener.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.utils.StringUtils;

public class ExpertRecommendHAdapter extends RecyclerView.Adapter<ExpertRecommendHAdapter.ViewHolder> implements View.OnClickListener {

    private List<UserInfo> data = new ArrayList<>();
    private Context context;

    public ExpertRecommendHAdapter(Context context) {
        this.context = context;
    }

    /**
     * users must not be null because size() is called on it. For example, 25 users keeps the first
     * 10 and 4 users keeps all 4. The earlier contents are cleared first, so each call replaces
     * the whole list.
     */
    public void update(List<UserInfo> users) {
        data.clear();

        if (users.size() <= 10) {
            data.addAll(users);
        } else {
            for (int i = 0; i < 10; i++) {
                data.add(users.get(i));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(UserInfo userInfo);
    }

    private OnItemClickListener listener;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserInfo userInfo = data.get(position);

        String imgUrl = userInfo.headPic;
        if (!StringUtils.isNull(imgUrl)) {
            // Adds a query that asks the image server for a 200×200 crop. A URL that
            // StringUtils.isNull treats as absent goes to the loader unchanged.
            imgUrl += "?imageView2/1/w/200/h/200";
        }
        ImageLoader.getInstance().displayImage(imgUrl,
                holder.image, DisplayImageUtils.getOptionsForHead());

        // Only vip == 1 shows the badge; any other value hides it.
        if (userInfo.vip == 1) {
            holder.vip.setVisibility(View.VISIBLE);
            // With vipFrom other than 0 or 1, the badge image is cleared.
            if (userInfo.vipFrom == 0) {
                holder.vip.setImageResource(R.drawable.ic_v_small_red);
            } else if (userInfo.vipFrom == 1) {
                holder.vip.setImageResource(R.drawable.ic_v_small_blue);
            } else {
                holder.vip.setImageDrawable(null);
            }
        } else {
            holder.vip.setVisibility(View.GONE);

        }

        String name = userInfo.userName;
        if (StringUtils.isNull(name)) {
            name = "";
        }

        holder.name.setText(name);
        // The fan count is formatted through the lab_fans_num string resource.
        holder.num.setText(context.getString(R.string.lab_fans_num, userInfo.fansNum));

        // The tag is set again on every bind, so a recycled view always refers to its current user
        // when clicked.
        holder.image.setTag(userInfo);
        holder.image.setOnClickListener(this);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the item's root are not applied against
        // the RecyclerView.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_expert_recommend_listview, null));
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView vip;
        private TextView name;
        private TextView num;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_expert);
            vip = (ImageView) itemView.findViewById(R.id.img_expert_vip);
            name = (TextView) itemView.findViewById(R.id.txt_expert);
            num = (TextView) itemView.findViewById(R.id.txt_num);
        }
    }

    @Override
    public void onClick(View v) {

        // Taps are ignored until setListener has been called.
        if (listener != null) {
            listener.onItemClick((UserInfo) v.getTag());
        }
    }
}
