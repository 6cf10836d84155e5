/*
 * Backs a ListView whose rows come from item_select_platfrom, in one of two modes fixed at
 * construction. Platform rows show an icon, name and URL; tag rows show an icon, name and the
 * itemRight image. The two-argument constructor selects platform mode, and the three-argument one
 * sets the mode from the given type. The adapter keeps the list reference it is handed, so callers
 * change that list and then call notifyDataSetChanged.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CommonTag;
import la.meizhi.app.gogal.entity.Platform;
import la.meizhi.app.ui.widget.CircleImageView;

public class LiveCaseAdapter extends BaseAdapter {

    /**
     * Only the list matching the mode is set and the other stays null, so type must agree with the
     * constructor used.
     */
    private List<Platform> platforms;
    private List<CommonTag> commonTags;
    private Context context;
    public static final int TYPE_PLATFROM=0;
    public static final int TYPE_SELECT_PLATFROM=1;

    private int type = TYPE_PLATFROM;

    public LiveCaseAdapter(Context c, List<Platform> p){
        context=c;
        platforms=p;
    }

    /**
     * type should be TYPE_SELECT_PLATFROM here, since getCount and getView read commonTags only
     * for that value.
     */
    public LiveCaseAdapter(Context c, List<CommonTag> p,int type){
        context=c;
        commonTags=p;
        this.type=type;
    }

    @Override
    public int getCount() {
        // getCount tests against TYPE_PLATFROM while getView tests against TYPE_SELECT_PLATFROM,
        // so only the values 0 and 1 keep the two in agreement.
        return type==TYPE_PLATFROM?platforms.size():commonTags.size();
    }

    @Override
    public Object getItem(int i) {
        // Both entity types are returned cast to Parcelable.
        return type==TYPE_PLATFROM?(Parcelable) platforms.get(i):(Parcelable) commonTags.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an entry's id changes after an earlier entry is removed.
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderView holderView=null;
        // View holder reuse: a fresh row looks up its child views once and stores them in its tag,
        // and a recycled row gets them back from the tag.
        if (convertView==null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_platfrom,null,false);
            holderView.itemIcon=(CircleImageView)convertView.findViewById(R.id.item_platfrom_icon);
            holderView.itemNmae=(TextView)convertView.findViewById(R.id.item_platfrom_name);
            holderView.itemRight=(ImageView)convertView.findViewById(R.id.item_platfrom_right);
            holderView.itemLayout=(LinearLayout)convertView.findViewById(R.id.item_platfrom_layout);
            holderView.itemUrl=(TextView)convertView.findViewById(R.id.item_platfrom_url);
            convertView.setTag(holderView);
        }else {
            holderView = (HolderView) convertView.getTag();
        }

        if (type==TYPE_SELECT_PLATFROM){

        }

        if (type==TYPE_SELECT_PLATFROM){
            CommonTag commonTag =commonTags.get(i);
            // The icon URL gets a fixed query suffix with w 200 and h 200 before it is loaded into
            // the circular image.
            ImageLoader.getInstance().displayImage(commonTag.icon + "?imageView2/1/w/200/h/200", holderView.itemIcon, DisplayImageUtils.getOptionsForHead());
            holderView.itemNmae.setText(commonTag.tagName);
            // Each mode sets both visibilities explicitly, so a row shows the right parts whatever
            // state it was inflated or recycled in.
            holderView.itemLayout.setVisibility(View.GONE);
            holderView.itemRight.setVisibility(View.VISIBLE);
        }else {
            Platform platform = platforms.get(i);
            ImageLoader.getInstance().displayImage(platform.icon + "?imageView2/1/w/200/h/200", holderView.itemIcon, DisplayImageUtils.getOptionsForHead());
            holderView.itemNmae.setText(platform.name);
            holderView.itemLayout.setVisibility(View.VISIBLE);
            holderView.itemRight.setVisibility(View.GONE);
            holderView.itemUrl.setText(platform.url);
        }
        return convertView;
    }

   /**
    * Child views of one row, cached in that row's tag.
    */
   static class HolderView {
        CircleImageView itemIcon;
        TextView itemNmae;
        TextView itemUrl;
        ImageView itemRight;
        LinearLayout itemLayout;
    }
}
