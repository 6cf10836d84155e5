/*
 * Binds each seckill slot to a row with a numbered title, a start time, a product count and a
 * delete icon. Taps on those parts are routed to one OnItemRemoveListener. The adapter keeps no
 * state beyond the list, which the activity edits directly before calling notifyDataSetChanged.
 * Each holder keeps the placeholder texts from the row layout, so an empty slot can show them
 * again after a recycled row has shown real data.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.UserProductActivityTimeInfo;
import la.meizhi.app.utils.DateUtils;

public class SeckillActivitiesAdapter extends RecyclerView.Adapter<SeckillActivitiesAdapter.HolderView> {

    private Context context;
    private List<UserProductActivityTimeInfo> mActivitiesInfos;
    private OnItemRemoveListener mRemoveListener;

    public SeckillActivitiesAdapter(Context context, OnItemRemoveListener removeListener, List<UserProductActivityTimeInfo>
            activitiesInfos) {
        this.context = context;
        this.mRemoveListener = removeListener;
        this.mActivitiesInfos = activitiesInfos;
    }

    @Override
    public HolderView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(context, R.layout.item_seckill_activities, null);
        return new HolderView(view);
    }

    @Override
    public void onBindViewHolder(final HolderView holderView, final int position) {
        UserProductActivityTimeInfo info = mActivitiesInfos.get(position);
        // Titles are 1-based, so position 0 is numbered 1.
        holderView.mItemSeckillTitle.setText("秒杀" + (position + 1));

        // The first row has no delete icon, so this screen cannot remove the first slot.
        holderView.mItemSeckillDelect.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        if (info.startTimeLong != 0) {
            // startTimeLong is in seconds. Multiplying by 1000 passes milliseconds to DateUtils,
            // so a value of 90 becomes 90,000.
            holderView.mItemSeckillTime.setText(DateUtils.getSimpleDatetime(info.startTimeLong * 1000));
        } else {
            // A start time of 0 means none has been chosen, and the layout's placeholder is
            // restored.
            holderView.mItemSeckillTime.setText(holderView.mDefaultTime);
        }
        // A null product list and an empty one both fall back to the placeholder text.
        if (info.productList != null && !info.productList.isEmpty()) {
            holderView.mItemSeckillProduct.setText("参与秒杀商品 " + info.productList.size() + " 件");
        } else {
            holderView.mItemSeckillProduct.setText(holderView.mDefaultProduct);
        }

        // Each listener captures position at bind time. The activity calls notifyDataSetChanged
        // after every add or remove, so rows are rebound with their current positions.
        holderView.mItemSeckillDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onItemRemove(position);
                }
            }
        });
        holderView.mItemSeckillTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onBindDatetime(position);
                }
            }
        });
        holderView.mItemSeckillProductLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRemoveListener != null) {
                    mRemoveListener.onBindProduct(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mActivitiesInfos.size();
    }

    /**
     * Despite its name, this interface carries all three row actions. Each one receives the
     * position of the tapped row.
     */
    interface OnItemRemoveListener {
        void onItemRemove(int position);

        void onBindDatetime(int position);

        void onBindProduct(int position);
    }

    class HolderView extends RecyclerView.ViewHolder {

        private TextView mItemSeckillTitle;
        private ImageView mItemSeckillDelect;
        private RelativeLayout mItemSeckillTimeLayout;
        private TextView mItemSeckillTime;
        private RelativeLayout mItemSeckillProductLayout;
        private TextView mItemSeckillProduct;
        private CharSequence mDefaultTime;
        private CharSequence mDefaultProduct;

        public HolderView(View itemView) {
            super(itemView);
            mItemSeckillTitle = (TextView) itemView.findViewById(R.id.item_seckill_title);
            mItemSeckillDelect = (ImageView) itemView.findViewById(R.id.item_seckill_delect);
            mItemSeckillTimeLayout = (RelativeLayout) itemView.findViewById(R.id.item_seckill_time_layout);
            mItemSeckillTime = (TextView) itemView.findViewById(R.id.item_seckill_time);
            mItemSeckillProductLayout = (RelativeLayout) itemView.findViewById(R.id.item_seckill_product_layout);
            mItemSeckillProduct = (TextView) itemView.findViewById(R.id.item_seckill_product);
            // These are read before any bind changes the text, so they hold the layout's
            // placeholder strings.
            mDefaultTime = mItemSeckillTime.getText();
            mDefaultProduct = mItemSeckillProduct.getText();
        }
    }
}
