/*
 * Binds tag names into a RecyclerView and reports the name of a tapped tag to the
 * SearchTagListener given at construction. onBindViewHolder stores each TagObject as its row
 * view's tag, so the one shared onClick can read it back.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.TagObject;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder>
        implements View.OnClickListener {

    private List<TagObject> tagList;
    private Context mContext;
    private SearchTagListener mTagListener;
    private LayoutInflater inflater;


    public TagAdapter(List<TagObject> tagList, Context mContext, SearchTagListener mTagListener) {
        // Holds the caller's list itself, so update clears and refills that same list object.
        this.tagList = tagList;
        this.mContext = mContext;
        this.mTagListener = mTagListener;
        inflater = LayoutInflater.from(mContext);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTagTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mTagTitle = (TextView) itemView.findViewById(R.id.search_tag_title);
        }
    }

    @Override
    public TagAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_search_tag, parent, false);
        rootView.setOnClickListener(this);
        ViewHolder viewHolder = new ViewHolder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TagAdapter.ViewHolder holder, int position) {
        TagObject tagObject = tagList.get(position);
        holder.itemView.setTag(tagObject);
        holder.mTagTitle.setText(tagObject.name);
        // Sets again the same listener already installed in onCreateViewHolder.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    /**
     * tags must not be null; its items replace the old ones and the whole list is redrawn.
     */
    public void update(List<TagObject>  tags){
        tagList.clear();
        tagList.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is the TagObject stored by onBindViewHolder for this row.
        TagObject tagObject = (TagObject) v.getTag();
        mTagListener.Search(tagObject.name);
    }
}
