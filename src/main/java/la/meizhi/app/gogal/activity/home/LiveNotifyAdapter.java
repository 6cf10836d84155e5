/*
 * Feeds a horizontal strip of upcoming live program notices in a RecyclerView, mixing real notices
 * with two added cells. update inserts a create cell (status -2) and a more cell (status -1) into
 * the list. getItemViewType maps status to one of three layouts, and onBindViewHolder wires each
 * kind to the shared OnNotifyClickListener. updateAdd and updateRemove change the subscription
 * state of entries matching a program id and redraw.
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
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.gogal.entity.SubscribeInfo;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.StringUtils;

public class LiveNotifyAdapter extends RecyclerView.Adapter<LiveNotifyAdapter.ViewHolder> {

    /**
     * Holds the real notices plus the two added cells, in display order.
     */
    private List<HeraldInfo> data = new ArrayList<>();
    private OnNotifyClickListener listener;
    private Context context;

    public LiveNotifyAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // At most seven cells are shown. With ten notices, update puts the added cells at
        // positions 5 and 6, so the seven cells are five notices and then both added cells; with
        // three notices the list has five entries and all are shown.
        if (data == null) {
            return 0;
        } else if (data.size() < 7) {
            return data.size();
        }
        return 7;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HeraldInfo hi = data.get(position);
        // The added cells check listener when tapped, so a tap before a listener is set does
        // nothing.
        if (hi.status == -1) {
            holder.mNotifyMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LiveNotifyAdapter.this.listener != null) {
                        LiveNotifyAdapter.this.listener.onClick(hi);
                    }
                }
            });
        } else if (hi.status == -2) {
            holder.mNotifyTrailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LiveNotifyAdapter.this.listener != null) {
                        LiveNotifyAdapter.this.listener.onClick(hi);
                    }
                }
            });
        } else {
            // For a real notice, the image loader gets the cover URL with the crop parameter, or a
            // fixed local drawable when the URL is empty.
            String coverPic = hi.info.coverPic;
            if (!StringUtils.isNull(coverPic)) {
                coverPic = coverPic + QiNiuConfig.PIC_PARAM_CROP_PROGRAM;
                ImageLoader.getInstance().displayImage(
                        coverPic, holder.mNotifyImage,
                        DisplayImageUtils.getOptionForProgram());
            } else {
                ImageLoader.getInstance().displayImage(
                        "drawable://2130837895", holder.mNotifyImage,
                        DisplayImageUtils.getOptionForProgram());
            }
            holder.mNotifyTitle.setText(hi.info.title);
            if (hi.info.isTaked == 1) {
                holder.mNotifyAdd.setImageResource(R.drawable.icon_notify_ordered);
            } else {
                holder.mNotifyAdd.setImageResource(R.drawable.icon_notify_add);
            }

            // prevueTime is multiplied by 1000 as a long, so large values do not overflow int
            // arithmetic; the first two parts of the returned array are joined for display.
            String[] dateTime = DateUtils.getDateByNotify(context, hi.info.prevueTime * 1000L);
            holder.mNotifyTime.setText(dateTime[0] + dateTime[1]);

            // Unlike the added cells, this listener check happens at bind time. With no listener,
            // the add and image views get no new handler, and a listener set later takes effect
            // only after the rows are bound again.
            if (listener != null) {
                holder.mNotifyAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveNotifyAdapter.this.listener.onClick(hi);
                    }
                });
                holder.mNotifyImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveNotifyAdapter.this.listener.onClickUserImg(hi);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Status -1 gives type 0 (more layout), -2 gives type 1 (create layout) and anything else
        // gives type 2 (notice layout); onCreateViewHolder must use the same numbers.
        return data.get(position).status == -1 ? 0 : data.get(position).status == -2 ? 1 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 2) {
            v = View.inflate(parent.getContext(), R.layout.item_notify_hlistview, null);

        } else if (viewType == 1) {
            v = View.inflate(parent.getContext(), R.layout.item_notify_create, null);
        } else {
            v = View.inflate(parent.getContext(), R.layout.item_notify_more, null);
        }
        return new ViewHolder(v);
    }

    /**
     * Holds the ids from all three layouts; a field whose id is missing from the inflated layout
     * stays null, so each bind branch touches only its own layout's views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mNotifyImage;
        private ImageView mNotifyAdd;
        private TextView mNotifyTime;
        private TextView mNotifyTitle;
        private ImageView mNotifyMore;
        private ImageView mNotifyTrailer;

        public ViewHolder(View itemView) {
            super(itemView);
            mNotifyImage = (ImageView) itemView.findViewById(R.id.notify_image);
            mNotifyAdd = (ImageView) itemView.findViewById(R.id.notify_add);
            mNotifyTime = (TextView) itemView.findViewById(R.id.notify_time);
            mNotifyTitle = (TextView) itemView.findViewById(R.id.notify_title);
            mNotifyMore = (ImageView) itemView.findViewById(R.id.more_notify);
            mNotifyTrailer = (ImageView) itemView.findViewById(R.id.notify_trailer);
        }
    }

    public void update(List<HeraldInfo> datas) {
        data.clear();

        // Both added cells take the first notice's info, so code that reads info, such as
        // updateAdd, finds an object; update therefore needs a non-empty list, because get(0)
        // throws on an empty one.
        HeraldInfo notify = new HeraldInfo();
        notify.takeNum = 0;
        notify.status = -2;
        notify.info = datas.get(0).info;

        HeraldInfo more = new HeraldInfo();
        more.takeNum = 0;
        more.status = -1;
        more.info = datas.get(0).info;

        // The added cells are inserted into the caller's list itself, which grows by two. With
        // five or more notices they sit at positions 5 and 6, inside the seven-cell limit; with
        // fewer they go at the end.
        if (datas.size() >= 5) {
            datas.add(5, notify);
            datas.add(6, more);
        } else {
            datas.add(notify);
            datas.add(more);
        }
        data.addAll(datas);
        notifyDataSetChanged();
    }

    public void updateAdd(SubscribeInfo info) {
        for (int i = 0; i < data.size(); i++) {
            // The two added cells share the first notice's info, so when that program matches they
            // match too and their takeNum changes as well.
            if (data.get(i).info.programId == info.programId) {
                HeraldInfo heraldInfo = data.get(i);
                // takeNum counts subscriptions, and isTaked 1 makes the next bind show the ordered
                // icon.
                heraldInfo.takeNum += 1;
                heraldInfo.info.isTaked = 1;
                data.set(i, heraldInfo);
            }
        }
        notifyDataSetChanged();
    }

    public void updateRemove(long programId) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).info.programId == programId) {
                HeraldInfo heraldInfo = data.get(i);
                // No lower bound is applied to takeNum here.
                heraldInfo.takeNum -= 1;
                heraldInfo.info.isTaked = 0;
                data.set(i, heraldInfo);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnNotifyClickListener {
        public void onClick(HeraldInfo info);

        public void onClickUserImg(HeraldInfo info);
    }

    public void setListener(OnNotifyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Divides by the screen density and adds 0.5 before truncating, which rounds positive values
     * to the nearest int; for example, 45 px at density 2.0 gives 22.5 + 0.5 = 23 dip.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
