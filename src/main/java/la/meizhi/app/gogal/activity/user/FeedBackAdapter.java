/*
 * Backs the feedback picture grid with a list of image paths that always ends in the string
 * "null", which stands for the add-picture tile. updata rebuilds the list as the given paths
 * followed by that entry. getView picks one of two row layouts by comparing each entry with
 * "null", then shows either an add icon or the path loaded as a local file.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;

public class FeedBackAdapter extends BaseAdapter {
    private Context mContext;
    private static final int TYPE_ADD=0;
    private static final int TYPE_PIC=1;
    /**
     * Never empty: the constructor and updata both keep "null" as the last element, so getCount is
     * at least 1 and the add tile always shows.
     */
    private List<String> data;


    public FeedBackAdapter(Context context){
        this.mContext=context;
        data =new ArrayList<>();
        data.add("null");
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //刷新
    public void updata(List<String> list){
        // Clearing, adding the "null" marker, then inserting the list at index 0 puts the marker
        // last; for example, ["a","b"] becomes ["a","b","null"], with the add tile at position 2.
        // The caller's elements are copied in, and its list is not kept.
        this.data.clear();
        data.add("null");
        this.data.addAll(0,list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if(data.get(position).equals("null")){
            return TYPE_ADD;
        }
        return TYPE_PIC;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two types returned by getItemViewType, so a recycled view only comes back
        // for its own type and the tag casts below stay valid.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        SinglePicHolderView singlePicHolderView=null;
        int type=getItemViewType(position);
        if (convertView == null) {
            holder = new HolderView();

            singlePicHolderView=new SinglePicHolderView();
            switch (type){
                case TYPE_ADD:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feed_back_image, parent, false);
                    holder.mImageView =(ImageView)convertView.findViewById(R.id.feedback_image);
                    convertView.setTag(holder);
                    break;
                case TYPE_PIC:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.normal_sigle_imageview, parent, false);
                    singlePicHolderView.picImageView=(ImageView)convertView.findViewById(R.id.normal_single_img);
                    convertView.setTag(singlePicHolderView);
                    break;
            }

        } else {
            switch (type){
                case TYPE_ADD:
                    holder = (HolderView) convertView.getTag();
                    break;
                case TYPE_PIC:
                    singlePicHolderView=(SinglePicHolderView)convertView.getTag();
                    break;
            }

        }
         switch (type){
             case TYPE_ADD:
                 holder.mImageView.setImageResource(R.drawable.ic_feedback_add);
                 break;
             case TYPE_PIC:
                 ImageLoader.getInstance().displayImage("file://"+data.get(position),singlePicHolderView.picImageView,DisplayImageUtils.getOptionsForHead());
                 break;

         }

        return convertView;
    }
    class HolderView{
        ImageView mImageView;
    }
    class SinglePicHolderView{
        ImageView picImageView;
    }
}
