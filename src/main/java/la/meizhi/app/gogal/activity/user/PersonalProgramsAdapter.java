/*
 * Binds a paged list of ProgramInfo records to list rows that show a date on a time axis, a cover
 * image, the first tag, the title, a play count and, for live-pushed programs, a coloured state
 * marker. getView inflates the row layout only when no recycled view is given and caches its
 * children in a HolderView stored as the view's tag. It then resets every state-dependent widget
 * before applying the current item's state. Collect and share taps are passed to an
 * OnHandleListener registered through setOnHandleListener, and collect is wired only when the
 * adapter is built for the host.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;

public class PersonalProgramsAdapter extends PagingBaseAdapter<ProgramInfo> {

    /**
     * Any type value other than TYPE_ITEM_ONE behaves like TYPE_ITEM_ALL and shows the full paged
     * count.
     */
    public static final int TYPE_ITEM_ALL = 0;
    public static final int TYPE_ITEM_ONE = 1;

    private boolean isHost;
    private int type;

    public PersonalProgramsAdapter(Context context, boolean isHost, int type) {
        super(context);
        this.isHost = isHost;
        this.type = type;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so an id follows the slot rather than the
        // program when items shift.
        return position;
    }

    @Override
    public int getCount() {
        // With TYPE_ITEM_ONE the count is fixed at 1 regardless of how many items the paging base
        // holds.
        if (type != TYPE_ITEM_ONE) {
            return super.getCount();
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_program_list_layout, null);

            holderView.mShaftTime = (TextView) convertView.findViewById(R.id.shaft_time);
            holderView.mShaftData = (TextView) convertView.findViewById(R.id.shaft_data);
            holderView.mShaftState = convertView.findViewById(R.id.shaft_state);

            holderView.mItemProgramImage = (ImageView) convertView.findViewById(R.id.item_program_image);
            holderView.mItemProgramState = (TextView) convertView.findViewById(R.id.item_program_state);
            holderView.mItemProgramLable = (TextView) convertView.findViewById(R.id.item_program_lable);
            holderView.mItemProgramTitle = (TextView) convertView.findViewById(R.id.item_program_title);

            holderView.mItemProgramWatcher = (TextView) convertView.findViewById(R.id.item_program_watcher);
            holderView.mItemProgramCollect = (TextView) convertView.findViewById(R.id.item_program_collect);
            holderView.mItemProgramShare = (TextView) convertView.findViewById(R.id.item_program_share);
            holderView.mItemProgramCover = convertView.findViewById(R.id.item_program_cover);

            holderView.mItemProgramStateBar = convertView.findViewById(R.id.item_program_state_bar);

            // Storing the holder as the tag lets the else branch reuse the looked-up children
            // instead of calling findViewById on every bind.
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        final ProgramInfo info = getItem(position);

        // createTime is in seconds; multiplying by the long 1000L does the arithmetic in long, so
        // 1,500,000,000 seconds becomes 1,500,000,000,000 milliseconds without int overflow.
        String[] dateArray = DateUtils.getDateByShaft(mContext, info.createTime * 1000L);
        // Element 0 of the returned pair goes to the date label and element 1 to the time label.
        holderView.mShaftData.setText(dateArray[0]);
        holderView.mShaftTime.setText(dateArray[1]);

        String converPic = info.coverPic;
        if (converPic != null && converPic.length() > 0) {
            // The QiNiuConfig suffix is appended directly to the stored cover URL before loading.
            ImageLoader.getInstance().displayImage(converPic + QiNiuConfig.PIC_PARAM_SCREEN_WIDTH,
                    holderView.mItemProgramImage, DisplayImageUtils.getOptionsForBanner());
        } else {
            // Cancelling the pending load keeps a recycled view from later receiving the previous
            // row's image when this row has no cover.
            ImageLoader.getInstance().cancelDisplayTask(holderView.mItemProgramImage);
            holderView.mItemProgramImage.setImageDrawable(null);
        }
        if (info.tags != null && info.tags.length != 0) {
            // Only the first tag is shown, wrapped in hash marks, so tags {"food","travel"}
            // display as "#food#".
            holderView.mItemProgramLable.setText("#" + info.tags[0] + "#");
        } else {
            holderView.mItemProgramLable.setText("");
        }

        holderView.mItemProgramTitle.setText(info.title);
        holderView.mItemProgramWatcher.setText(info.playNum + "人看过");
        holderView.mItemProgramCollect.setText("收藏");

        // only live programs show a state
        holderView.mItemProgramState.setText("");
        // Resource id 0 clears the backgrounds, and the cover is hidden, so a recycled row does
        // not keep the previous item's colours or overlay when this item matches no case below.
        holderView.mShaftState.setBackgroundResource(0);
        holderView.mItemProgramStateBar.setBackgroundResource(0);
        holderView.mItemProgramCover.setVisibility(View.GONE);
        // Programs of any other type keep the cleared defaults set just above.
        if (info.programType == ProgramInfo.PROGRAM_TYPE_PUSH_LVB) {

            // A state matching none of these cases also leaves the cleared defaults in place.
            switch (info.state) {
                case ProgramInfo.PROGRAM_STATE_PARADE:
                    holderView.mItemProgramState.setText(mContext.getString(R.string.program_state_parade));
                    holderView.mShaftState.setBackgroundResource(R.drawable.shape_solid_dark_circular);
                    holderView.mItemProgramCover.setVisibility(View.GONE);

                    holderView.mItemProgramStateBar.setBackgroundResource(R.drawable.shape_solid_dark_circular);
                    break;
                case ProgramInfo.PROGRAM_STATE_WAITING:
                    holderView.mItemProgramState.setText(mContext.getString(R.string.program_state_waiting));
                    holderView.mShaftState.setBackgroundResource(R.drawable.shape_solid_blue_circular);
                    holderView.mItemProgramCover.setVisibility(View.GONE);

                    holderView.mItemProgramStateBar.setBackgroundResource(R.drawable.shape_solid_blue_circular);
                    break;
                case ProgramInfo.PROGRAM_STATE_ONLINE:
                    holderView.mItemProgramState.setText(mContext.getString(R.string.program_state_live));
                    holderView.mShaftState.setBackgroundResource(R.drawable.shape_solid_green_circular);
                    holderView.mItemProgramCover.setVisibility(View.GONE);

                    holderView.mItemProgramStateBar.setBackgroundResource(R.drawable.shape_solid_green_circular);
                    break;
                case ProgramInfo.PROGRAM_STATE_REPLAY:
                    holderView.mItemProgramState.setText(mContext.getString(R.string.program_state_replay));
                    holderView.mShaftState.setBackgroundResource(R.drawable.shape_solid_blue_circular);
                    holderView.mItemProgramCover.setVisibility(View.GONE);

                    holderView.mItemProgramStateBar.setBackgroundResource(R.drawable.shape_solid_blue_circular);
                    break;
                // Offline is the only state that makes the cover overlay visible.
                case ProgramInfo.PROGRAM_STATE_OFFLINE:
                    holderView.mItemProgramState.setText(mContext.getString(R.string.program_offline));
                    holderView.mShaftState.setBackgroundResource(R.drawable.shape_solid_dark_circular);
                    holderView.mItemProgramCover.setVisibility(View.VISIBLE);

                    holderView.mItemProgramStateBar.setBackgroundResource(R.drawable.shape_solid_dark_circular);
                    break;
            }
        }

        // The click handler captures this bind's info, so a tap reports the program currently
        // shown in the row.
        if (isHost) {
            holderView.mItemProgramCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCollect(info);
                    }
                }
            });
        }

        // Share is wired for every row regardless of isHost, and the listener field is read at
        // click time, so a listener set after binding still receives taps.
        holderView.mItemProgramShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(info);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views so that rebinding a recycled row only updates their content.
     */
    class HolderView {
        TextView mShaftTime;
        TextView mShaftData;
        View mShaftState;

        ImageView mItemProgramImage;

        TextView mItemProgramState;
        TextView mItemProgramLable;
        TextView mItemProgramTitle;
        TextView mItemProgramWatcher;
        TextView mItemProgramCollect;
        TextView mItemProgramShare;
        private View mItemProgramCover;

        private View mItemProgramStateBar;
    }

    /**
     * Stays null until setOnHandleListener is called; both click handlers check for null and
     * ignore taps until then.
     */
    private OnHandleListener listener;

    public void setOnHandleListener(OnHandleListener listener) {
        this.listener = listener;
    }

    public interface OnHandleListener {
        void onCollect(ProgramInfo info);
        void onShare(ProgramInfo info);
    }
}
