/*
 * Backs a ListView of hot users. Each row shows a head image, a name, an intro line, a VIP badge
 * and a follow button whose look follows isIntro. The adapter works on the list object given to
 * its constructor rather than a copy, so update changes the caller's list in place. Taps on the
 * follow button and on the head image go to one OnFocusListener with the row's UserInfo; the
 * adapter itself sends no requests.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.StringUtils;

public class HotUserListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller; getCount and getView read it live, so it must not be null.
     */
    private List<UserInfo> userList;
    private OnFocusListener onFocusListener;


    public HotUserListAdapter(Context context, List<UserInfo> userList) {
        this.context = context;
        this.userList = userList;
    }


    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The first time a row is built, its views are looked up once and kept in a ViewHolder
        // stored as the tag; recycled rows read the holder back instead of searching again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_user_list, null);

            holder.image = (CircleImageView) convertView.findViewById(R.id.hot_user_image);
            holder.name = (TextView) convertView.findViewById(R.id.hot_user_name);
            holder.intro = (TextView) convertView.findViewById(R.id.hot_user_intro);
            holder.focus = (TextView) convertView.findViewById(R.id.hot_user_focus);
            holder.vip = (ImageView) convertView.findViewById(R.id.hot_user_vip);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfo info = userList.get(position);

        String userImage = info.headPic;
        // Only a non-empty URL gets the crop parameter appended; otherwise a fixed local drawable
        // is shown, so a recycled row does not keep the last user's picture.
        if (!StringUtils.isNull(userImage)) {
            userImage = userImage + QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
            ImageLoader.getInstance().displayImage(
                    userImage, holder.image,
                    DisplayImageUtils.getOptionForProgram());
        } else {
            ImageLoader.getInstance().displayImage(
                    "drawable://2130837900", holder.image,
                    DisplayImageUtils.getOptionForProgram());
        }

        // vip 1 shows the badge with one of five icons for vipFrom 0 to 4; any other vip value
        // hides it.
        if (info.vip == 1) {
            holder.vip.setVisibility(View.VISIBLE);
            if (info.vipFrom == 0) {
                holder.vip.setImageResource(R.drawable.ic_vip_personal);
            } else if (info.vipFrom == 1) {
                holder.vip.setImageResource(R.drawable.ic_vip_reder);
            } else if (info.vipFrom == 2) {
                holder.vip.setImageResource(R.drawable.ic_vip_merchant);
            } else if (info.vipFrom == 3) {
                holder.vip.setImageResource(R.drawable.ic_vip_enterprise);
            } else if (info.vipFrom == 4) {
                holder.vip.setImageResource(R.drawable.ic_vip_official);
            }
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        holder.name.setText(info.userName);

        // TextUtils.isEmpty covers both null and empty, so either one falls back to the
        // placeholder text.
        if (!TextUtils.isEmpty(info.intro)) {
            holder.intro.setText(info.intro);
        } else {
            holder.intro.setText(context.getString(R.string.user_desc_empty));
        }

        // isIntro 1 gives the followed style and text, and every other value gives the follow
        // style; the activity derives the request type from the same field.
        if (info.isIntro == 1) {
            holder.focus.setBackgroundResource(R.drawable.btn_concern_or_fans_cancel_selector);
            holder.focus.setTextColor(context.getResources().getColor(R.color.cf54c8d));
            holder.focus.setText(context.getResources().getString(R.string.user_follow_suc));
        } else {
            holder.focus.setBackgroundResource(R.drawable.btn_concern_or_fans_selector);
            holder.focus.setTextColor(context.getResources().getColor(R.color.c4d4d4d));
            holder.focus.setText(context.getResources().getString(R.string.user_follow));
        }

        // Listeners are set again on every call so they capture this row's UserInfo rather than
        // the one the recycled view last showed.
        holder.focus.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onFocusListener != null) {
                            onFocusListener.onFocus(info);
                        }
                    }
                }
        );

        holder.image.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onFocusListener != null){
                            onFocusListener.onShowUserInfo(info);
                        }
                    }
                }
        );

        return convertView;
    }

    public void update(List<UserInfo> infos) {
        // Clearing and refilling the shared list lets the caller's reference see the new users;
        // infos must not be null.
        userList.clear();
        userList.addAll(infos);
        notifyDataSetChanged();
    }

    class ViewHolder {
        CircleImageView image;
        TextView name;
        TextView intro;
        TextView focus;
        ImageView vip;
    }


    /**
     * Declared without an access modifier, so only classes in this package can implement it.
     */
    interface OnFocusListener {
        public void onFocus(UserInfo info);
        public void onShowUserInfo(UserInfo info);
    }


    public void setOnFocusListener(OnFocusListener onFocusListener) {
        this.onFocusListener = onFocusListener;
    }

}
