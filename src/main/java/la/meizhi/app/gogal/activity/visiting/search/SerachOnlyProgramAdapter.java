/*
 * Binds paged program search results to rows that show the program title and, when the program has
 * a user, that user's name. The title's first match of the search text is tinted. The rows come
 * from the list inherited from PagingBaseAdapter, and the search text is set by upData. getView
 * binds nothing while the search text is null. removeAllData clears the items and leaves one
 * placeholder program with id -1 and an empty search text, so the placeholder is still bound and
 * shown greyed.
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
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.ValidateHelper;

public class SerachOnlyProgramAdapter extends PagingBaseAdapter<ProgramInfo> {

    private String mSearchInfo;
    private Context mContext;

    public SerachOnlyProgramAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public ProgramInfo getItem(int i) {
        return ValidateHelper.isNotEmptyCollection(mItems) ? mItems.get(i) : null;
    }

    public long getItemId(int i) {
        // Unlike getItem, this indexes the list without checking it, so a position outside the
        // list throws.
        return mItems.get(i).programId;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        PeopleViewHolder holder = null;
        if (null == view) {
            holder = new PeopleViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(getItemLayout(), null);
            holder.title = (TextView) view.findViewById(R.id.search_program_title);
            holder.uerName = (TextView) view.findViewById(R.id.search_program_username);
            holder.view = view.findViewById(R.id.search_program_view);
            view.setTag(holder);

        } else {
            holder = (PeopleViewHolder) view.getTag();
        }

        // With 3 rows, only row 2 loses its divider. With 4 or more rows, every row keeps it.
        if (this.getCount() - 1 == i && this.getCount() < 4) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        ProgramInfo mProgram = mItems.get(i);
        if (null != mProgram && null != mSearchInfo) {

            // Negative ids, as on the placeholder, grey the title, while real programs use
            // c666666.
            if (mProgram.programId < 0) {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.cb5b5b5));
            } else {
                holder.title.setTextColor(mContext.getResources().getColor(R.color.c666666));
            }

            String title = mProgram.title;
            // The tint covers the search text's length from its first match. Title "live show"
            // with search "show" gives index 5 and tints characters 5 up to 9.
            int index = title.indexOf(mSearchInfo, 0);
            if (index >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        mContext.getResources().getColor(
                                R.color.cff3c6f));
                style.setSpan(span, index, index + mSearchInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(style);
            } else {
                holder.title.setText(title);
            }
            // Visibility is set in both branches because rows are recycled between programs with
            // and without a user.
            if (null != mProgram.user) {
                holder.uerName.setText(mProgram.user.userName);
                holder.uerName.setVisibility(View.VISIBLE);
            } else {
                holder.uerName.setVisibility(View.GONE);
            }
        }
        return view;
    }

    protected int getItemLayout() {
        return R.layout.search_program_items;
    }

    class PeopleViewHolder {

        TextView title;
        TextView uerName;
        View view;
    }

    /**
     * A null or empty list changes nothing, not even the search text. The rows themselves come
     * through the paging list's addMoreItems; only the search text is kept here.
     */
    public void upData(List<ProgramInfo> mPrograns, String mSearchInfo) {
        if (ValidateHelper.isNotEmptyCollection(mPrograns)) {
            this.mSearchInfo = mSearchInfo;
            this.notifyDataSetChanged();
        }
    }

    public void removeAllData() {
        mItems.clear();
        mSearchInfo = "";
        // The placeholder carries id -1 so that getView's negative-id branch greys it.
        ProgramInfo mProgram = new ProgramInfo();
        mProgram.title = "无";
        mProgram.programId = -1;
        mItems.add(mProgram);
        this.notifyDataSetChanged();
    }
}
