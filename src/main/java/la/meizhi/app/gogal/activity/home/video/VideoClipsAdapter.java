/*
 * Binds ProgramInfo items to item_video_clips_home rows, using the same inflate-once HolderView
 * pattern as the other paging adapters. Each bind fills the cover, the title, the duration of the
 * first video, the play count and up to three watcher avatars. The adapter sets no click handlers,
 * so it only displays data.
 */
package la.meizhi.app.gogal.activity.home.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;

public class VideoClipsAdapter extends PagingBaseAdapter<ProgramInfo> {

    /**
     * Holds one inflated row's views, created only at inflation and stored as the row's tag. There
     * are exactly three avatar slots, which is why the watcher loop maps only the first three
     * entries.
     */
    class HolderView {

        private ImageView mItemClipsCover;
        private TextView mItemClipsMin;
        private TextView mItemClipsTitle;

        private CircleImageView mItemClipsWatcherOne;
        private CircleImageView mItemClipsWatcherTwo;
        private CircleImageView mItemClipsWatcherThree;

        private TextView mItemClipsWatcherNum;
    }

    public VideoClipsAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are program ids, so they stay stable when items shift position.
        return getItem(position).programId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {

            holderView = new HolderView();
            // Inflation happens only when the list passes no recycled row, and the new holder is
            // attached with setTag so later binds can fetch it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_clips_home, null, false);

            holderView.mItemClipsCover = (ImageView) convertView.findViewById(R.id.item_clips_cover);
            holderView.mItemClipsMin = (TextView) convertView.findViewById(R.id.item_clips_min);
            holderView.mItemClipsTitle = (TextView) convertView.findViewById(R.id.item_clips_title);

            holderView.mItemClipsWatcherOne = (CircleImageView) convertView.findViewById(R.id.item_clips_watcher_one);
            holderView.mItemClipsWatcherTwo = (CircleImageView) convertView.findViewById(R.id.item_clips_watcher_two);
            holderView.mItemClipsWatcherThree = (CircleImageView) convertView.findViewById(R.id.item_clips_watcher_three);

            holderView.mItemClipsWatcherNum = (TextView) convertView.findViewById(R.id.item_clips_watcher_num);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        ProgramInfo programInfo = getItem(position);
        String converPic = programInfo.coverPic;
        // A cover URL gets the screen-width suffix appended. Otherwise any pending load for this
        // recycled image view is cancelled and the image cleared, so a stale cover cannot appear.
        if(converPic!=null&&!TextUtils.isEmpty(converPic)){
            ImageLoader.getInstance().displayImage(converPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH,
                    holderView.mItemClipsCover, DisplayImageUtils.getOptionsForBanner());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holderView.mItemClipsCover);
            holderView.mItemClipsCover.setImageDrawable(null);
        }
        holderView.mItemClipsTitle.setText(programInfo.title);

        // The duration comes from the first entry of videoList only, so the list must be non-null
        // and non-empty or get(0) throws.
        holderView.mItemClipsMin.setText(DateUtils.getMMSS(programInfo.videoList.get(0).vDuration));
        // The count comes from playNum, independent of how many watcher avatars are shown below.
        holderView.mItemClipsWatcherNum.setText("等" + programInfo.playNum + "人看过");

        // All three avatars are hidden first, because a recycled row may still show avatars from a
        // previous item. A null or empty watcher list leaves all three hidden.
        holderView.mItemClipsWatcherOne.setVisibility(View.GONE);
        holderView.mItemClipsWatcherTwo.setVisibility(View.GONE);
        holderView.mItemClipsWatcherThree.setVisibility(View.GONE);

        List<UserInfo> userInfos = programInfo.watchUserList;
        if (userInfos != null) {
            // The loop walks the whole list, but only indexes 0, 1 and 2 have a view. For example,
            // a list of five watchers shows three avatars and the last two are skipped.
            for (int i = 0; i < userInfos.size(); i++) {
                UserInfo userInfo = userInfos.get(i);
                if (i == 0) {
                    holderView.mItemClipsWatcherOne.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(userInfo.headPic + "?imageView2/1/w/100/h/100",
                            holderView.mItemClipsWatcherOne, DisplayImageUtils.getOptionsForBanner());
                } else if (i == 1) {
                    holderView.mItemClipsWatcherTwo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(userInfo.headPic + "?imageView2/1/w/100/h/100",
                            holderView.mItemClipsWatcherTwo, DisplayImageUtils.getOptionsForBanner());
                } else if (i == 2) {
                    holderView.mItemClipsWatcherThree.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(userInfo.headPic + "?imageView2/1/w/100/h/100",
                            holderView.mItemClipsWatcherThree, DisplayImageUtils.getOptionsForBanner());
                }
            }
        }
        return convertView;
    }
}
