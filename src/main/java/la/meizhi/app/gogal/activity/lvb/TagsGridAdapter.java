/*
 * Shows tags with icons in a two-column grid, built on the paging base adapter's item list.
 * setData copies the given tags so that only those named defaultTagName start chosen, and
 * onSelected moves the choice to one position. getView draws each cell with its icon and name, and
 * picks the background from the chosen flag.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.ValidateHelper;

public class TagsGridAdapter extends PagingBaseAdapter<TagObject> {
    /**
     * Cell width in pixels: screen width minus three 10dp gaps, split across two columns. Example:
     * a 1080 px screen at density 3 gives (1080 - 3*30) / 2 = 495.
     */
    private int mWidth = 0;
    public TagsGridAdapter(Context context) {
        super(context);
        mWidth = (DeviceUtils.getScreenWidth(context)-DeviceUtils.dip2px(context, 10)*3)/2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public TagObject getItem(int position) {
        return mItems.get(position);
    }

    public void setData(List<TagObject> tags, String defaultTagName){
        mItems.clear();
        // Copies each tag instead of reusing it, so flags set here never touch the caller's
        // objects. The name match is exact and case-sensitive, and a tag can start chosen only
        // when defaultTagName passes isNotEmptyString. Unlike onSelected, this does not call
        // notifyDataSetChanged.
        for(TagObject tagObject : tags){
            if(ValidateHelper.isNotEmptyString(defaultTagName) && tagObject.name.equals(defaultTagName)){
                mItems.add(new TagObject(tagObject.name, tagObject.icon, true));
            }else {
                mItems.add(new TagObject(tagObject.name, tagObject.icon, false));
            }
        }
    }

    public void onSelected(int index){
        // An index at or past the end is ignored with no refresh; a negative index matches no
        // item, so every flag is cleared.
        if(index < mItems.size()){
            for(int i=0; i<mItems.size(); i++){
                if(index == i){
                    mItems.get(i).setChoosed(true);
                }else {
                    mItems.get(i).setChoosed(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_tag, null);
            holder = TagViewHolder.create(convertView);

            // Image height is width / 1.4, truncated: a width of 495 gives a height of 353. These
            // params are set only on fresh inflation, and recycled cells keep them.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, (int)((double)mWidth/1.4));
            holder.picView.setLayoutParams(lp);
        }else{
            holder = (TagViewHolder) convertView.getTag();
        }
        TagObject entity = getItem(position);
        holder.titleView.setText(entity.name);
        ImageLoader.getInstance().displayImage(entity.icon, holder.picView, DisplayImageUtils.getOptionForCategoryBgSmall());
        if(entity.isChoosed()){
            holder.rootView.setBackgroundResource(R.drawable.bg_rect_round_tag);
        }else {
            holder.rootView.setBackgroundResource(R.drawable.bg_rect_round_tag_w);
        }
        return convertView;
    }

    private static class TagViewHolder {
        public View rootView;
        public ImageView picView;
        public TextView titleView;

        public static TagViewHolder create(View convertView) {
            TagViewHolder holder = new TagViewHolder();
            holder.rootView = convertView.findViewById(R.id.root_tag_item);
            holder.picView = (ImageView)convertView.findViewById(R.id.img_tag);
            holder.titleView = (TextView)convertView.findViewById(R.id.name_tag);
            convertView.setTag(holder);
            return holder;
        }

    }
}
