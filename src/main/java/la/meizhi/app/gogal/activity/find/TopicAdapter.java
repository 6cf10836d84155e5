/*
 * Feeds a horizontal list of banner topics that ends in a "more" tile. update() copies the given
 * banners and appends a sentinel entry with state -1. onBindViewHolder shows the cover image for
 * each real banner and only the "more" button for the sentinel. Tapping an image parses the
 * banner's object payload into a program, product or user and opens the matching page; activity
 * banners pass the banner itself. Tapping "more" starts TopicActivity, and every tap first logs an
 * analytics event.
 */
package la.meizhi.app.gogal.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.utils.ActivityHelper;

/**
 * 适配器
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {

    /**
     * Held as an Activity because the click handlers start pages from it; the constructor casts,
     * so a Context that is not an Activity fails there with ClassCastException.
     */
    private Activity context;
    private TopicAdapter.OnTopicClickListener listener;

    public TopicAdapter(Context context) {
        this.context = (Activity) context;
    }

    public List<BannerObjInfo> data = new ArrayList<BannerObjInfo>();

    @Override
    public int getItemCount() {
        // Returns 0 when data is null; otherwise the count includes the trailing "more" sentinel.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BannerObjInfo topicInfo = data.get(position);

        // State -1 marks the sentinel added by update(), which shows only the "more" tile.
        if (topicInfo.state == -1) {
            holder.liveImage.setVisibility(View.GONE);
            holder.more.setVisibility(View.VISIBLE);
            holder.space.setVisibility(View.GONE);
        } else {
            holder.liveImage.setVisibility(View.VISIBLE);
            holder.space.setVisibility(View.VISIBLE);
            holder.more.setVisibility(View.GONE);
            // The last real banner sits just before the sentinel, so it drops its trailing spacer;
            // with three banners the count is 4, and position 2 hides it.
            if (position == getItemCount()-2) {
                holder.space.setVisibility(View.GONE);
            }

            String coverPic = topicInfo.pictures;
            if (coverPic != null && coverPic.length() > 0) {
                // The image URL is the picture path with the QiNiuConfig width parameter appended.
                ImageLoader.getInstance().displayImage(coverPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH, holder.liveImage, DisplayImageUtils.getOptionsForBanner());
            } else {
                // With no picture, any pending load for this recycled ImageView is cancelled and
                // its drawable cleared, so an earlier banner's image cannot show here.
                ImageLoader.getInstance().cancelDisplayTask(holder.liveImage);
                holder.liveImage.setImageDrawable(null);
            }
        }


        holder.liveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "a_find_hottopic_pic");
                if (topicInfo != null) {
                    // A type that matches no case only logs the analytics event.
                    switch (topicInfo.type) {
                        case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM:
                            if (topicInfo.object != null) {
                                ProgramInfo data = CmdParser.fromJsonObject(topicInfo.object, ProgramInfo.class);
                                if (data != null) {
                                    // The Activity is also cast to IUIContainer here, so any host
                                    // that shows program banners must implement it; a payload that
                                    // parses to null is ignored.
                                    LoadProgramHelper.handleClickProgram(context, (IUIContainer) context, data);
                                }
                            }
                            break;
                        case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT:

                            if (topicInfo.object != null) {
                                ProductInfo data = CmdParser.fromJsonObject(topicInfo.object, ProductInfo.class);
                                if (data != null) {
                                    ActivityHelper.showProductDetailPage(context, data);
                                }
                            }

                            break;
                        case BannerObjInfo.BANNER_OBJ_TYPE_USER:
                            if (topicInfo.object != null) {
                                UserInfo data = CmdParser.fromJsonObject(topicInfo.object, UserInfo.class);
                                if (data != null) {
                                    ActivityHelper.showUser(context, data);
                                }
                            }
                            break;

                        case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY:
                            if (topicInfo != null) {
                                // Activity banners need no parsing; the whole BannerObjInfo is
                                // passed on.
                                ActivityHelper.showCommonActivity(context, topicInfo);
                            }

                            break;
                    }
                }
            }

        });

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "a_find_hottopic_more");
                Intent intent = new Intent(context, TopicActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public TopicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_topic_hlistview, null);
        return new TopicAdapter.ViewHolder(v);
    }

    /**
     * 自定义ViewHolder类
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView liveImage;
        private LinearLayout more;
        private View space;

        /**
         * Looks up the image, the "more" container and the spacer once per inflated row, so
         * binding only toggles their visibility.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            liveImage = (ImageView) itemView.findViewById(R.id.topic_image);
            more = (LinearLayout) itemView.findViewById(R.id.topic_more);
            space = itemView.findViewById(R.id.topic_space);
        }
    }

    /**
     * Null input leaves the current list unchanged. The sentinel is appended to the caller's list
     * before it is copied, so datas must be mutable and will itself end with the sentinel; passing
     * that same list again adds a second sentinel.
     */
    public void update(List<BannerObjInfo> datas) {
        if (datas != null) {
            data.clear();

            BannerObjInfo heraldInfo = new BannerObjInfo();
            heraldInfo.state = -1;
            datas.add(heraldInfo);
            data.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setListener(TopicAdapter.OnTopicClickListener listener) {
        this.listener = listener;
    }

    public interface OnTopicClickListener {

        void onClick(BannerObjInfo info);

        void onClickUserImg();
    }
}
