/*
 * List adapter that shows one Glide-loaded image per ActivityEntranceCfg, reusing row views
 * through a holder kept in each view's tag.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ActivityEntranceCfg;

public class LvbActivitiesAdapter  extends BaseAdapter{
    private Context context;
    /**
     * The caller's list is stored as given and must be non-null; getCount and getView read it on
     * every call, so changes show after notifyDataSetChanged.
     */
    private ArrayList<ActivityEntranceCfg> cfgs;


    public LvbActivitiesAdapter(Context context,ArrayList<ActivityEntranceCfg> cfgs) {
        this.context = context;
        this.cfgs=cfgs;

    }

    @Override
    public int getCount() {
        return cfgs.size();
    }

    @Override
    public Object getItem(int position) {
        return cfgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView hodlerView;
        if (convertView == null) {
            hodlerView = new HodlerView();
            // Inflated without a parent, so layout_* attributes on the item's root view are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lvb_activities, null, false);
            hodlerView.activitiesImage = (ImageView) convertView.findViewById(R.id.lvb_activities_image);
            convertView.setTag(hodlerView);
        }else {
            hodlerView = (HodlerView) convertView.getTag();
        }
        ActivityEntranceCfg cfg=cfgs.get(position);
        // Glide replaces any earlier load on a recycled ImageView, so a row does not end up
        // showing the previous item's image.
        Glide.with(context).load(cfg.img).into(hodlerView.activitiesImage);
        return convertView;
    }

    class HodlerView {
        ImageView activitiesImage;
    }
    
}
