/*
 * Binds topic banners to rows of a paging list: each row shows the banner picture and, when
 * tapped, opens what the banner points to. The items live in the superclass's mItems. On a tap,
 * the banner's object is parsed into ProgramInfo, ProductInfo, UserInfo or ActivityEntity
 * according to its type and handed to the matching helper.
 */
package la.meizhi.app.gogal.activity.find;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.entity.ActivityEntity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class TopicActivityAdapter extends PagingBaseAdapter<BannerObjInfo> {
    private Activity mContext;

    /**
     * The context must be an Activity, and for program banners it must also implement
     * IUIContainer; both casts are made without checks and would throw ClassCastException
     * otherwise.
     */
    public TopicActivityAdapter(Context context) {super(context);mContext = (Activity) context;}

    @Override
    public long getItemId(int position) { return mItems.get(position).bannerObjId; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated and its cover cached in a ViewHolder only when convertView is null; a
        // recycled row reuses the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listview_item_find_topic_activity, null);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.find_topic_cover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BannerObjInfo topicInfo = getItem(position);

        String coverPic = topicInfo.pictures;
        // A non-empty picture URL gets the screen-width suffix from QiNiuConfig; otherwise any
        // pending load for this recycled view is cancelled and the image cleared, so the row
        // cannot show an earlier item's picture.
        if (coverPic != null && coverPic.length() > 0) {
            ImageLoader.getInstance().displayImage(coverPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH, viewHolder.cover,
                    DisplayImageUtils.getOptionsForBanner());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.cover);
            viewHolder.cover.setImageDrawable(null);
        }

        // opens the target of the topic depending on its type
        viewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topicInfo != null) {
                    // The object is parsed only in the branch for its type; a null object, a parse
                    // that returns null or an unknown type leads to no action.
                    switch (topicInfo.type) {
                        case BannerObjInfo.BANNER_OBJ_TYPE_PROGRAM: {
                            if (topicInfo.object != null) {
                                ProgramInfo programInfo = CmdParser.fromJsonObject(topicInfo.object,
                                        ProgramInfo.class);
                                if (programInfo != null) {
                                    LoadProgramHelper.handleClickProgram(mContext, (IUIContainer) mContext, programInfo);
                                }
                            }
                        }
                        break;

                        case BannerObjInfo.BANNER_OBJ_TYPE_PRODUCT: {
                            if (topicInfo.object != null) {
                                ProductInfo productInfo = CmdParser.fromJsonObject(topicInfo.object,
                                        ProductInfo.class);
                                if (productInfo != null) {
                                    ActivityHelper.showProductDetailPage(mContext, productInfo);
                                }
                            }
                        }
                        break;

                        case BannerObjInfo.BANNER_OBJ_TYPE_USER: {
                            if (topicInfo.object != null) {
                                UserInfo userInfo = CmdParser.fromJsonObject(topicInfo.object,
                                        UserInfo.class);
                                if (userInfo != null) {
                                    ActivityHelper.showUser(mContext, userInfo);
                                }
                            }
                        }
                        break;

                        case BannerObjInfo.BANNER_OBJ_TYPE_ACTIVITY: {
                            if (topicInfo.object != null) {
                                ActivityEntity activityInfo = CmdParser.fromJsonObject(topicInfo.object,
                                        ActivityEntity.class);
                                if (activityInfo != null) {
                                    // Activity banners open their url in the web activity rather
                                    // than a native page.
                                    ActivityHelper.openTBSWebActivity(mContext, activityInfo.url);
                                }
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder {ImageView cover;}
}
