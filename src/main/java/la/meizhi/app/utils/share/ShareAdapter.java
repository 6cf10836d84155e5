/*
 * Shows share targets and activity entries as icon-and-label cells in a RecyclerView, and reports
 * taps to one listener. Each ShareEntry's type decides how its obj is cast and displayed: a
 * ShareInfo gets a local drawable, and an ActivityEntranceCfg gets a name and an image loaded from
 * its URL. The listener is read when a tap happens, so it can be set before or after the adapter
 * is attached.
 */
package la.meizhi.app.utils.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.HolderView> {
    /**
     * Kept for inflating item layouts; the list is held as passed, not copied, so later changes to
     * it need a notify call to show up.
     */
    private Context context;
    private List<ShareEntry> shareEntries;
    private OnShareClickListener shareClickListener;

    public ShareAdapter(Context context, List<ShareEntry> entries) {
        this.context = context;
        this.shareEntries = entries;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout is inflated without a parent view group, so the holder is built straight
        // from that standalone view.
        View view = View.inflate(context, R.layout.item_share_layout, null);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(HolderView holderView, int index) {
        final ShareEntry entry = shareEntries.get(index);
        // The type tag must match the class of obj, or the cast below throws ClassCastException;
        // entries with any other type keep whatever text and image the recycled holder last
        // showed.
        if (entry.type == ShareEntry.TYPE_NORMAL) {
            ShareInfo shareInfo = (ShareInfo) entry.obj;
            holderView.name.setText(shareInfo.name);
            // A share target whose app is not installed gets the dark icon; an installed one gets
            // the selector drawable.
            if (!shareInfo.isInstalled) {  //灰色状态
                holderView.iameg.setBackgroundResource(shareInfo.darkIcon);
            } else {  //点亮状态
                holderView.iameg.setBackgroundResource(shareInfo.selector);
            }
        } else if (entry.type == ShareEntry.TYPE_ACTIVITY) {
            ActivityEntranceCfg activityEntrance = (ActivityEntranceCfg) entry.obj;
            // Only the public-number type takes its label from shareTitle; the visit-award type
            // and every other type read activityName from the nested BonusActivity, so that object
            // must be non-null for them.
            if (activityEntrance.activityType == ActivityEntranceCfg.ACTIVITY_TYPE_VISIT_AWARD) {
                BonusActivity bonusActivity = activityEntrance.object;
                holderView.name.setText(bonusActivity.activityName);
            } else if (activityEntrance.activityType == ActivityEntranceCfg.ACTIVITY_TYPE_PUBLIC_NUB) {
                holderView.name.setText(activityEntrance.shareTitle);
            } else {
                BonusActivity bonusActivity = activityEntrance.object;
                holderView.name.setText(bonusActivity.activityName);
            }
            // Appends a query asking for a 200 by 200 version of the image, so img must be a URL
            // without its own query string.
            ImageLoader.getInstance().displayImage(activityEntrance.img + "?imageView2/1/w/200/h/200", holderView.iameg, DisplayImageUtils.getOptionsForHead());
        }


        // The click listener goes on the icon only, not the whole cell; with no listener set, taps
        // do nothing.
        holderView.iameg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareClickListener != null) {
                    shareClickListener.onShareClick(entry);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareEntries.size();
    }

    class HolderView extends RecyclerView.ViewHolder {
        TextView name;
        ImageView iameg;

        public HolderView(View itemView) {
            super(itemView);
            iameg = (ImageView) itemView.findViewById(R.id.item_share_iamge);
            name = (TextView) itemView.findViewById(R.id.item_share_name);
        }
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.shareClickListener = listener;
    }

    /**
     * Receives the tapped entry itself, so the handler can branch on its type and obj the same way
     * binding does.
     */
    public interface OnShareClickListener {
        void onShareClick(ShareEntry entry);
    }
}
