/*
 * Supplies pages for a ViewPager that shows task orders as sliding cards. Each card is inflated
 * fresh from a layout and filled from a TaskOrderInfo. setData fills the private list, getCount
 * reports a huge count when looping is on and there is more than one task, and getItem maps any
 * pager position back to a task by modulo. instantiateItem inflates a card through getView and
 * ViewHolder, binds the title, publisher avatar, badge, date, applicant avatars, enrolment text
 * and price, and sets a click that opens one of two detail screens. destroyItem only removes the
 * view, so no page is cached between visits.
 */
package la.meizhi.app.ui.widget.slider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.MainActivity;
import la.meizhi.app.gogal.activity.account.LoginActivity;
import la.meizhi.app.gogal.activity.user.mission.AcceptDetailsActivity;
import la.meizhi.app.gogal.activity.user.mission.MissionDetailsActivity;
import la.meizhi.app.gogal.entity.TaskOrderInfo;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.RedStarRcertificationUtil;

public class TaskSliderAdapter extends PagerAdapter {

    /**
     * Holds the card's child views so instantiateItem can bind them without repeated lookups;
     * create stores the holder as the view's tag, and instantiateItem reads it back from there.
     */
    public static class ViewHolder {
        public TextView tvTitle;
        public ImageView imgAttest;
        public CircleImageView imgUserHeader;
        public TextView tvUserName;
        public TextView tvEnrol;
        public TextView tvMoney;
        public CircleImageView img_list_1;
        public CircleImageView img_list_2;
        public CircleImageView img_list_3;
        public LinearLayout layout;

        public static ViewHolder create(View convertView){
            ViewHolder holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.imgUserHeader = convertView.findViewById(R.id.img_userHeader);
            holder.imgAttest = convertView.findViewById(R.id.img_attest);
            holder.tvUserName = convertView.findViewById(R.id.tv_userName);
            holder.tvEnrol = convertView.findViewById(R.id.tv_enrol);
            holder.tvMoney = convertView.findViewById(R.id.tv_money);
            holder.img_list_1 = convertView.findViewById(R.id.img_list_1);
            holder.img_list_2 = convertView.findViewById(R.id.img_list_2);
            holder.img_list_3 = convertView.findViewById(R.id.img_list_3);
            holder.layout = convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
            return holder;
        }
    }

    private Context mContext;
    private List<TaskOrderInfo> mDataList;
    private View.OnClickListener mOnItemClickListener;
    private SparseArray<View> mViewList;
    /**
     * When true and there are at least two tasks, getCount returns Integer.MAX_VALUE so the pager
     * can be swiped without end; the two-argument constructor leaves it true.
     */
    private boolean isReyclicable = true;

    public TaskSliderAdapter(Context context, View.OnClickListener listener){
        mOnItemClickListener = listener;
        mContext = context;
        mDataList = new ArrayList<>();
        mViewList = new SparseArray<>(10);
    }

    /**
     * Same as the two-argument constructor, but lets the caller turn looping off, in which case
     * getCount equals the number of tasks.
     */
    public TaskSliderAdapter(Context context, View.OnClickListener listener, boolean isReyclicable){
        mOnItemClickListener = listener;
        mContext = context;
        mDataList = new ArrayList<>();
        mViewList = new SparseArray<>(10);
        this.isReyclicable = isReyclicable;
    }

    public void setOnItemClickListener(View.OnClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * Copies the given items into the adapter's own list, so later adds or removes on the argument
     * are not seen; null or empty input leaves the list empty. The pager only picks up the change
     * after notifyDataSetChanged, which this method does not call.
     */
    public void setData(List<TaskOrderInfo> data){
        mDataList.clear();
        if(data != null && data.size() > 0){
            mDataList.addAll(data);
        }
    }

    /**
     * Each call returns a freshly inflated card with no parent and its ViewHolder already stored
     * as the tag.
     */
    private View getView(int id){
        View convertView =  LayoutInflater.from(mContext).inflate(R.layout.widget_item_slider_task, null);
        ViewHolder holder = ViewHolder.create(convertView);
        convertView.setTag(holder);
        return convertView;
    }

    public int getDataCount(){
        return mDataList.size();
    }
    /**
     * Wraps the pager position onto the task list: with 3 tasks, position 7 gives 7 % 3 = 1, the
     * second task. Returns null when the list is empty, which also keeps the modulo from dividing
     * by zero.
     */
    public Object getItem(int position){
        int dataCount = mDataList.size();
        return dataCount > 0 ? mDataList.get(position % dataCount) : null;
    }

    /**
     * Returns the bannerObjId of a BannerObjInfo item, cast to int, and 0 for anything else,
     * including null.
     */
    public  int getItemId(int position){
        Object obj = getItem(position);
        return obj != null && obj instanceof BannerObjInfo ? (int)((BannerObjInfo)obj).bannerObjId : 0;
    }

    @Override
    public int getCount() {
        // Example: with looping on, 1 task gives 1 and 5 tasks give Integer.MAX_VALUE; with
        // looping off, 5 tasks give 5. A single task is not looped, so it cannot be swiped past
        // itself.
        return isReyclicable ? (mDataList.size() > 1 ? Integer.MAX_VALUE : mDataList.size()) : mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v == obj;
    }

    @Override
    public int getItemPosition(Object object){
        // Reports every page as gone, so after notifyDataSetChanged the pager destroys and
        // re-creates all visible pages instead of keeping old bindings.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        int dataCount = mDataList.size();
        // With no tasks nothing is inflated or added and null is returned; getCount is 0 in that
        // case, so the pager does not normally ask for a page.
        if (dataCount == 0) {
            convertView = null;
        } else {
            convertView = getView(getItemId(position));
            final ViewHolder holder = (ViewHolder)convertView.getTag();

            Object entity = getItem(position);
            if(entity != null && entity instanceof TaskOrderInfo) {
                final TaskOrderInfo info = (TaskOrderInfo) entity;
                holder.tvTitle.setText(info.title);
                Glide.with(mContext).load(info.userInfo.headPic).apply(new RequestOptions().placeholder(R.drawable.ic_default_user).error(R.drawable.ic_default_user)).into(holder.imgUserHeader);
                RedStarRcertificationUtil.setImageLabel(holder.imgAttest, info.userInfo.vip, info.userInfo.vipFrom);
                // Shows the publisher's name, a fixed label and the month.day of creation.
                // createTime is a string of epoch seconds, so it is parsed and multiplied by 1000
                // to get the milliseconds Date expects; a non-numeric value makes parseLong throw.
                String userName = info.userInfo.userName + "发布于";
                SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
                userName += formatter.format(new Date(Long.parseLong(info.createTime) * 1000L));
                holder.tvUserName.setText(userName);
                // Applicant avatars appear only when applyedNum is positive and the anchor list is
                // non-empty. One or two entries fill that many slots and three or more fill the
                // first three, with unused slots hidden. The enrolment line shows applyedNum,
                // which can be larger than the number of avatars shown.
                if(info.applyedNum > 0 && info.taskAnchorInfoList.size() > 0){
                    if(info.taskAnchorInfoList.size() == 1){
                        holder.img_list_1.setVisibility(View.VISIBLE);
                        holder.img_list_2.setVisibility(View.GONE);
                        holder.img_list_3.setVisibility(View.GONE);
                        Glide.with(mContext).load(info.taskAnchorInfoList.get(0).userInfo.headPic).apply(new RequestOptions().error(R.drawable.ic_default_user).error(R.drawable.ic_default_user)).into(holder.img_list_1);
                    }else  if(info.taskAnchorInfoList.size() == 2){
                        holder.img_list_1.setVisibility(View.VISIBLE);
                        holder.img_list_2.setVisibility(View.VISIBLE);
                        holder.img_list_3.setVisibility(View.GONE);
                        Glide.with(mContext).load(info.taskAnchorInfoList.get(0).userInfo.headPic).apply(new RequestOptions().error(R.drawable.ic_default_user).error(R.drawable.ic_default_user)).into(holder.img_list_1);
                        Glide.with(mContext).load(info.taskAnchorInfoList.get(1).userInfo.headPic).apply(new RequestOptions().error(R.drawable.ic_default_user).error(R.drawable.ic_default_user)).into(holder.img_list_2);
                    }else {
                        holder.img_list_1.setVisibility(View.VISIBLE);
                        holder.img_list_2.setVisibility(View.VISIBLE);
                        holder.img_list_3.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(info.taskAnchorInfoList.get(0).userInfo.headPic).apply(new RequestOptions().error(R.drawable.ic_default_user).error(R.drawable.ic_default_user)).into(holder.img_list_1);
                        Glide.with(mContext).load(info.taskAnchorInfoList.get(1).userInfo.headPic).apply(new RequestOptions().error(R.drawable.ic_default_user).error(R.drawable.ic_default_user)).into(holder.img_list_2);
                        Glide.with(mContext).load(info.taskAnchorInfoList.get(2).userInfo.headPic).apply(new RequestOptions().error(R.drawable.ic_default_user).error(R.drawable.ic_default_user)).into(holder.img_list_3);
                    }
                    holder.tvEnrol.setText("等" + info.applyedNum + "个红人已报名");
                }else{
                    // With no applicants, all avatar slots are hidden and a fixed recruiting
                    // message is shown instead.
                    holder.img_list_1.setVisibility(View.GONE);
                    holder.img_list_2.setVisibility(View.GONE);
                    holder.img_list_3.setVisibility(View.GONE);
                    holder.tvEnrol.setText("正在火热招募红人中...");
                }
                holder.tvMoney.setText("¥" + info.totalPrice);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens unless the login check on the hosting activity passes,
                        // and mContext has to be a MainActivity for this cast. The task's
                        // publisher is sent to MissionDetailsActivity and anyone else to
                        // AcceptDetailsActivity, both with the task as a Parcelable under the key
                        // TaskOrderInfo.
                        if(((MainActivity)mContext).isLogin(LoginActivity.INTENT_EXTRA_FROM_MAIN)){
                            if(info.userInfo.userId == AppImp.getApp().getAS().getUserId()){
                                Intent intent = new Intent(mContext, MissionDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("TaskOrderInfo", info);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }else{
                                Intent intent = new Intent(mContext, AcceptDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("TaskOrderInfo", info);
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
            }
            // The pager expects instantiateItem to attach the view itself, and destroyItem removes
            // it again.
            container.addView(convertView);
        }
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are not kept for reuse; a page scrolled back into range is inflated again.
        View view = (View)object;
        container.removeView(view);
    }

    /**
     * Drops the listener and empties both collections; after this getCount returns 0.
     */
    public void release(){
        mOnItemClickListener = null;
        mDataList.clear();
        mViewList.clear();
    }
}
