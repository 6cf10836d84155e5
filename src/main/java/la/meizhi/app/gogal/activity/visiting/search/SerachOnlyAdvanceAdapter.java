/*
 * Adapter for paged search results of parade programs: each row shows the program title, with the
 * part that matches the search text highlighted, and the host's user name when one is present.
 * Rows are held in the PagingBaseAdapter's mItems list, and upData only stores the search text and
 * refreshes. removeAllData replaces the rows with one placeholder whose negative programId shows
 * it in the cb5b5b5 color.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ParadeProgramInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.ValidateHelper;

public class SerachOnlyAdvanceAdapter extends PagingBaseAdapter<ParadeProgramInfo> {

    private Context mContext;

    private String mSearchInfo;

    public SerachOnlyAdvanceAdapter(Context context) {
        super(context);
        mContext=context;

    }
    @Override
    public ParadeProgramInfo getItem(int position) {
        // Returns null instead of indexing an empty or null list.
        return ValidateHelper.isNotEmptyCollection(mItems) ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).programId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PeopleViewHolder holder = null;
        if (convertView == null) {
            holder = new PeopleViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), null);
            holder.title = (TextView) convertView.findViewById(R.id.search_program_title);
            holder.uerName = (TextView) convertView.findViewById(R.id.search_program_username);
            holder.view = convertView.findViewById(R.id.search_program_view);
            convertView.setTag(holder);
        } else {
            holder = (PeopleViewHolder) convertView.getTag();
        }

        ParadeProgramInfo mParadeProgramInfo = mItems.get(position);
        // Nothing is filled in until a search text has been set by upData or removeAllData, so a
        // reused row keeps its old text until then.
        if (mParadeProgramInfo != null&&mSearchInfo!=null) {
            if (mParadeProgramInfo.programId < 0) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.cb5b5b5));
            } else {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.c666666));
            }
            String titleFirst = mParadeProgramInfo.title;
            // For example, title "Spring Sale" with search "Sale" gives index 7, so the span
            // covers 7 to 11. A title without the search text is shown plain.
            int titlIndex = titleFirst.indexOf(mSearchInfo, 0);
            if (titlIndex >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(titleFirst);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cff3c6f));
                style.setSpan(foregroundColorSpan, titlIndex, titlIndex + mSearchInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(style);
            } else {
                holder.title.setText(titleFirst);
            }

            if (mParadeProgramInfo.user != null) {
                holder.uerName.setText(mParadeProgramInfo.user.userName);
                holder.uerName.setVisibility(View.VISIBLE);
            } else {
                holder.uerName.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    protected int getItemLayout() {
        return R.layout.search_program_items;
    }


    /**
     * The search text and refresh apply only when the list is non-empty; an empty result leaves
     * the previous search text.
     */
    public void upData(List<ParadeProgramInfo> list, String str) {
        if(ValidateHelper.isNotEmptyCollection(list)) {
            mSearchInfo = str;
            notifyDataSetChanged();
        }
    }

    /**
     * Clears all rows and adds one placeholder titled "无" with programId -1, which getView shows
     * in the cb5b5b5 color. The search text becomes "".
     */
    public void removeAllData(){
        mItems.clear();
        mSearchInfo="";
        ParadeProgramInfo mParade = new ParadeProgramInfo();
        mParade.title="无";
        mParade.programId=-1;
        mItems.add(mParade);
        notifyDataSetChanged();
    }

    class PeopleViewHolder {
        TextView title, uerName;
        View view;
    }
}
