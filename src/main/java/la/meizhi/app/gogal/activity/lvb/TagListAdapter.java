/*
 * Backs a tag list view with named items that each carry a chosen flag, using the nested TagObject
 * rather than the package-level one. setData replaces the items with unchosen ones, and
 * setChoosedTag marks names supplied from outside. setItemChoosed applies taps either as a single
 * choice or as a toggle capped at four chosen items. getView paints each row by its flag and
 * passes the row position to the shared click listener through the view tag, while getChoosedTags
 * reads the chosen names back.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public class TagListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Item order is display order; the position stored on each row view indexes into this list.
     */
    private List<TagObject> mItems;
    private View.OnClickListener mItemClickListner;

    public TagListAdapter(Context context, View.OnClickListener clickListner) {
        mContext  = context;
        mItems = new ArrayList<TagObject>();
        mItemClickListner = clickListner;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position).name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        if(convertView == null){
            // New rows keep their holder in the view tag, so recycled rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_tag, null);
            holder = TagViewHolder.create(convertView);
            convertView.setTag(holder);
        }else{
            holder = (TagViewHolder) convertView.getTag();
        }

        holder.tagView.setText(getItem(position));
        if(mItems.get(position).isChoosed()){
            holder.tagView.setBackgroundResource(R.drawable.bg_tag_chosed);
        }else{
            holder.tagView.setBackgroundResource(R.drawable.bg_tag);
        }
        // The click listener reads this Integer back to know which item was tapped; it is reset on
        // every bind because rows are recycled.
        holder.tagView.setTag(position);
        holder.tagView.setOnClickListener(mItemClickListner);

        return convertView;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void setData(String[] tagList){
        mItems.clear();
        // tagList must not be null, or the for-each throws NullPointerException; every item starts
        // unchosen.
        for(String tagName : tagList){
            mItems.add(new TagObject(tagName, false));
        }
        notifyDataSetChanged();
    }

    public boolean setItemChoosed(int index, boolean singleSelect){
        // Tapping an already chosen item keeps it chosen, and every other item is cleared.
        if(singleSelect) {
            for(int i = 0 ; i < mItems.size() ; i ++){
                mItems.get(i).setChoosed((i == index) );
            }
        }else{
            //先判断下超过4个
            if((!mItems.get(index).isChoosed()) && getChoosedTags().size() == 4){
                return false;
            }else {
                mItems.get(index).doClicked();
            }
        }
        notifyDataSetChanged();

        return true;
    }

    /**
     * Builds a fresh list on each call, in item order; it is empty, never null, when nothing is
     * chosen.
     */
    public List<String> getChoosedTags(){
        List<String> chosedTags = new ArrayList<String>();
        for(TagObject obj : mItems){
            if(obj.isChoosed()){
                chosedTags.add(obj.name);
            }
        }

        return chosedTags;
    }

    /**
     * Only sets flags to true and never clears earlier choices. Names match case-insensitively,
     * and names with no matching item are ignored; null or empty input returns without a refresh.
     */
    public void setChoosedTag(String[] tags){
        if(tags == null || tags.length == 0){
            return;
        }

        for (int i = 0 ; i < tags.length ; i++) {
            String cTag = tags[i];
            for(TagObject obj : mItems){
                if(cTag.equalsIgnoreCase(obj.name)){
                    obj.setChoosed(true);
                }
            }
        }

        notifyDataSetChanged();
    }

    private static class TagViewHolder {
        public TextView tagView;

        public static TagViewHolder create(View view) {
            TagViewHolder holder = new TagViewHolder();
            holder.tagView = (TextView) view.findViewById(R.id.tv_tag);
            return holder;
        }
    }

    /**
     * Nested item type holding a name and a chosen flag that doClicked flips and setChoosed
     * overwrites.
     */
    class TagObject {
        String name;
        boolean choosed;

        TagObject(String name, boolean choosed){
            this.name = name;
            this.choosed = choosed;
        }

        void doClicked(){
            choosed = !choosed;
        }

        boolean isChoosed(){
            return choosed;
        }

        void setChoosed(boolean choose){
            choosed = choose;
        }


    }
}
