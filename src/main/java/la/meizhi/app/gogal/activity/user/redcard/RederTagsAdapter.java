/*
 * Grid adapter for one tag group, showing each tag as a text cell whose background marks whether
 * it is selected. It works in one of two modes: TYPE_NORMAL reads plain strings, TYPE_COMPLEX
 * reads CommonTag objects and shows their tagName. Selection state is not kept here but read from
 * a [group][position] boolean grid passed in by the caller, so the caller changes the grid and
 * then calls notifyDataSetChanged to redraw.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CommonTag;

public class RederTagsAdapter extends BaseAdapter{
    private Context context;
    private List<String> tags;
    private List<CommonTag> commonTags;
    /**
     * Same array object the caller passed in; only row [group] is read.
     */
    private boolean[][] checkedPosition;
    private int group;
    /**
     * Defaults to TYPE_NORMAL, which the four-argument constructor keeps; only the five-argument
     * constructor sets another mode.
     */
    private int type = TYPE_NORMAL;
    public static final int TYPE_NORMAL = 0;

    public RederTagsAdapter(Context context, List<String> tags, boolean[][] checkedPosition, int group) {
        this.context = context;
        this.tags = tags;
        this.checkedPosition = checkedPosition;
        this.group = group;
    }

    public static final int TYPE_COMPLEX = 1;

    public RederTagsAdapter(Context context, int type,List<CommonTag> commonTags, boolean[][] checkedPosition, int group) {
        this.context = context;
        this.type = type;
        this.commonTags = commonTags;
        this.checkedPosition = checkedPosition;
        this.group = group;
    }

    @Override
    public int getCount() {
        // The mode decides which list is counted; the list for the other mode stays null.
        return type==TYPE_NORMAL? tags.size():commonTags.size();
    }

    @Override
    public Object getItem(int position) {
        return type==TYPE_NORMAL? tags.get(position):commonTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled views reuse their stored ViewHolder, so the text view is looked up only when a
        // cell is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reder_tags, null, false);
            viewHolder.tRederTags = (TextView) convertView.findViewById(R.id.reader_tags);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type==TYPE_COMPLEX) {
            viewHolder.tRederTags.setText(commonTags.get(position).tagName);
        } else {
            viewHolder.tRederTags.setText(tags.get(position));
        }
        // Every cell's background is set on each bind, checked or not, so a recycled view never
        // keeps the colour of its previous position.
        if (checkedPosition[group][position]) {
            viewHolder.tRederTags.setBackgroundResource(R.drawable.shape_red_solid);
        } else {
            viewHolder.tRederTags.setBackgroundResource(R.drawable.shape_dark_rim);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tRederTags;
    }
}
