/*
 * Shows a list of virtual gifts, each with an image, name and price, plus a progress bar that runs
 * after a tap on a continuous-type gift. A tap on a continuous gift raises its counters, marks it
 * clicked and rebinds it. Binding a clicked gift starts a CountDownTimer, stored per position in
 * mTimerMap, that advances the gift's currentProgress. When the timer finishes it posts to
 * mHandler, which zeroes the gift's counters and rebinds the item so the bar hides, and it reports
 * the end to the listener. Per-item state lives on the VirtualGift objects of the shared list, not
 * in the holders.
 */
package la.meizhi.app.gogal.activity.lvb.award;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.VirtualGift;
import la.meizhi.app.ui.widget.loading.ShotProgressBar;
import la.meizhi.app.utils.StringUtils;

public class AwardListAdapter extends RecyclerView.Adapter<AwardListAdapter.HolderView> implements View.OnClickListener {
    private Context context;
    private List<VirtualGift> data;
    /**
     * Set by stopProgress; within this class it is only read there.
     */
    private boolean isStop = false;
    private long maxTime = 3000;
    /**
     * Used both as the bar maximum and as the timer tick interval in ms. With maxTime 3000 a timer
     * ticks about 100 times, so the bar fills after about 30 ticks (roughly 900 ms) and stays full
     * until onFinish at about 3000 ms.
     */
    private static final int MAX_PROGRSS = 30;
    private static final int MSG_PROGRESS_END = 1;
    /**
     * Keyed by adapter position, with at most one timer per position; each bind of a clicked
     * continuous gift cancels and replaces the stored timer.
     */
    private Map<Integer, CountDownTimer> mTimerMap = new HashMap<>();

    public AwardListAdapter(Context context, List<VirtualGift> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter is the click listener for every item view and finds the gift through the tag
        // set in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_award_list, null);
        view.setOnClickListener(this);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(final HolderView holderView, final int position) {
        final String coverPic = data.get(position).giftPic;
        if (!StringUtils.isNull(coverPic)) {
            // Appends a fixed query suffix to the gift picture URL before loading it.
            String coverPic_300_300 = coverPic + "?imageView2/1/w/300/h/300";
            ImageLoader.getInstance().displayImage(coverPic_300_300, holderView.mAwardImage, DisplayImageUtils.getOptionForProgram());
        } else {
            // Falls back to a fixed drawable URI when StringUtils.isNull reports no picture.
            ImageLoader.getInstance().displayImage("drawable://2130837895", holderView.mAwardImage, DisplayImageUtils.getOptionForProgram());
        }
        holderView.mAwardName.setText(data.get(position).giftName);
        holderView.mAwardPrice.setText(data.get(position).giftPrice + " 格");

        //只是连续按钮才会有进度
        if (data.get(position).giftType == VirtualGift.TYPE_CONTINOE) {
            holderView.mAwardType.setVisibility(View.VISIBLE);
            // isClicked is set by onClick and cleared by mHandler when the countdown ends, so only
            // a gift tapped within the last countdown shows its bar.
            if (data.get(position).isClicked) {
                holderView.mProgressLayout.setVisibility(View.VISIBLE);
                holderView.mShotProgressBar.setVisibility(View.VISIBLE);
                holderView.mShotProgressBar.setMax(MAX_PROGRSS);
                holderView.mShotProgressBar.setClickCount(data.get(position).clickCount);
                // The bar restarts at 0 on every bind and is refilled by the new timer's ticks.
                holderView.mShotProgressBar.setProgress(0);
                if (!mTimerMap.containsKey(position)) {
                    mTimerMap.put(position, new CountDownTimer(maxTime, MAX_PROGRSS) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            data.get(position).currentProgress++;
                            // Progress still counts up when the check fails, but the holder is
                            // drawn only if it is still bound to this position, since a recycled
                            // holder may now show another gift.
                            if (data.get(position).currentProgress <= MAX_PROGRSS && holderView.getAdapterPosition() == position) {
                                holderView.mShotProgressBar.setProgress(data.get(position).currentProgress);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Carries the position in arg1 and the gift in obj so the handler can
                            // reset that gift and rebind that row.
                            mHandler.obtainMessage(MSG_PROGRESS_END, position, 0, data.get(position)).sendToTarget();
                            if (onListItemClickListener != null) {
                                onListItemClickListener.onItemProgress(true, data.get(position));
                            }
                        }
                    }.start());
                } else {
                    // Cancels the earlier timer first so two timers never advance the same gift's
                    // currentProgress or both fire onFinish.
                    mTimerMap.get(position).cancel();
                    mTimerMap.put(position, new CountDownTimer(maxTime, MAX_PROGRSS) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            data.get(position).currentProgress++;
                            if (data.get(position).currentProgress <= MAX_PROGRSS && holderView.getAdapterPosition() == position) {
                                holderView.mShotProgressBar.setProgress(data.get(position).currentProgress);
                            }
                        }

                        @Override
                        public void onFinish() {
                            mHandler.obtainMessage(MSG_PROGRESS_END, position, 0, data.get(position)).sendToTarget();
                            if (onListItemClickListener != null) {
                                onListItemClickListener.onItemProgress(true, data.get(position));
                            }
                        }
                    }.start());
                }
            } else {
                holderView.mProgressLayout.setVisibility(View.GONE);
                holderView.mShotProgressBar.setVisibility(View.GONE);
            }
        } else {
            holderView.mAwardType.setVisibility(View.GONE);
            holderView.mShotProgressBar.setVisibility(View.GONE);
            holderView.mProgressLayout.setVisibility(View.GONE);
        }
        // Stores the position on the gift so onClick can find its timer and notify the right row
        // from the view tag alone.
        data.get(position).position = position;
        holderView.itemView.setTag(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * With true, empties the timer map and sets it to null. With false, it only records the flag.
     */
    public void stopProgress(boolean isStop) {
        this.isStop = isStop;
        if (this.isStop) {
            mTimerMap.clear();
            mTimerMap = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a listener is set.
        if (onListItemClickListener != null) {
            VirtualGift virtualGift = (VirtualGift) view.getTag();
            if (virtualGift.giftType == VirtualGift.TYPE_CONTINOE) {
                //连续打赏
                if (mTimerMap.containsKey(virtualGift.position)) {
                    mTimerMap.get(virtualGift.position).cancel();
                }
                virtualGift.clickCount++;
                virtualGift.giftCount++;
                virtualGift.currentProgress = 0;
                virtualGift.isClicked = true;
                notifyItemChanged(virtualGift.position);
                onListItemClickListener.onItenContinueClick(view, virtualGift);
            } else {
                //普通打赏
                onListItemClickListener.onItemClick(view, virtualGift);
            }
        }
    }

    /**
     * Caches the child views of one item layout so binding does not repeat findViewById.
     */
    class HolderView extends RecyclerView.ViewHolder {
        private ImageView mAwardImage;
        private TextView mAwardName;
        private TextView mAwardPrice;
        private TextView mAwardType;
        private ShotProgressBar mShotProgressBar;
        private RelativeLayout mProgressLayout;

        public HolderView(View itemView) {
            super(itemView);
            mAwardImage = (ImageView) itemView.findViewById(R.id.item_award_image);
            mAwardName = (TextView) itemView.findViewById(R.id.item_award_name);
            mAwardPrice = (TextView) itemView.findViewById(R.id.item_award_price);
            mAwardType = (TextView) itemView.findViewById(R.id.item_award_type);
            mShotProgressBar = (ShotProgressBar) itemView.findViewById(R.id.item_award_continue);
            mProgressLayout = (RelativeLayout) itemView.findViewById(R.id.item_award_continue_layout);

        }
    }

    /**
     * onItemClick is for ordinary gifts, onItenContinueClick fires on each tap of a continuous
     * gift, and onItemProgress fires with true when a countdown ends.
     */
    public interface OnListItemClickListener {
        void onItemClick(View view, VirtualGift virtualGift);

        void onItenContinueClick(View view, VirtualGift virtualGift);

        void onItemProgress(boolean isEnd, VirtualGift virtualGift);
    }

    public void setOnItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    private OnListItemClickListener onListItemClickListener;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the adapter. After the
     * reset, the rebind sees isClicked false and hides the progress views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS_END:
                    VirtualGift virtualGift = (VirtualGift) msg.obj;
                    int position = msg.arg1;
                    virtualGift.currentProgress = 0;
                    virtualGift.isClicked = false;
                    virtualGift.clickCount = 0;
                    virtualGift.giftCount = 0;
                    notifyItemChanged(position);

                    break;
            }
        }
    };

}
