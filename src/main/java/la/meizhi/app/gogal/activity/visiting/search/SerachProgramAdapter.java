/*
 * Feeds a search suggestion list of programs, showing at most four rows, each with its title (the
 * first match of the search text colored) and its host's name. The constructor fills the rows.
 * upData then replaces the rows and the search text together, while removeAllData swaps in one
 * placeholder row with programId -1 that is drawn grey. getView styles a row only after one of
 * those two calls has made mSearchInfo non-null.
 */
package la.meizhi.app.gogal.activity.visiting.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.utils.ValidateHelper;

public class SerachProgramAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		// Caps the row count at four: 3 items give 3, and 7 items give 4.
		int count = 0;
		if (mItems != null) {
			if (mItems.size() <= 4) {
				count = mItems.size();
			} else {
				count = 4;
			}
		}
		return count;
	}

	public SerachProgramAdapter(Context context, List<ProgramInfo> data) {
		mContext = context;
		// The items are copied into mItems; a null or empty list leaves the adapter empty.
		if (ValidateHelper.isNotEmptyCollection(data)) {
			mItems.clear();
			mItems.addAll(data);
		}
	}

	/**
	 * Stays null until upData or removeAllData sets it, so getView binds nothing before that.
	 */
	private String mSearchInfo;
	private List<ProgramInfo> mItems = new ArrayList<ProgramInfo>();
	private Context mContext;

	@Override
	public ProgramInfo getItem(int position) {
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mItems != null ? getItem(position).programId : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PeopleViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new PeopleViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					getItemLayout(), null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.search_program_title);
			viewHolder.uerName = (TextView) convertView
					.findViewById(R.id.search_program_username);
			viewHolder.view = convertView.findViewById(R.id.search_program_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PeopleViewHolder) convertView.getTag();
		}

		// The bottom divider is hidden only on the last row of a short list. With 3 items,
		// position 2 hides it; with 4 or more items, every shown row keeps it.
		if (getCount() - 1 == position && getCount() < 4) {
			viewHolder.view.setVisibility(View.GONE);
		} else {
			viewHolder.view.setVisibility(View.VISIBLE);
		}

		ProgramInfo info = getItem(position);
		if (info != null && mSearchInfo != null) {
			// Negative ids mark the placeholder row added by removeAllData, drawn in grey.
			if (info.programId < 0) {
				viewHolder.title.setTextColor(mContext.getResources().getColor(
						R.color.cb5b5b5));
			} else {
				viewHolder.title.setTextColor(mContext.getResources().getColor(
						R.color.c666666));
			}
			String result = info.title;
			// Only the first match is colored: title "abcab" with search "ab" colors characters 0
			// to 2. The empty search text set by removeAllData gives a zero-length span at 0.
			int start = result.indexOf(mSearchInfo, 0);
			if (start >= 0) {
				SpannableStringBuilder style = new SpannableStringBuilder(
						result);
				ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
						mContext.getResources().getColor(R.color.cff3c6f));
				style.setSpan(foregroundSpan, start, start
						+ mSearchInfo.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.title.setText(style);
			} else {
				viewHolder.title.setText(result);
			}

			if (info.user != null) {
				viewHolder.uerName.setText(info.user.userName);
				viewHolder.uerName.setVisibility(View.VISIBLE);
			} else {
				viewHolder.uerName.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	protected int getItemLayout() {
		return R.layout.search_program_items;
	}

	class PeopleViewHolder {
		TextView title;
		TextView uerName;
		View view;
	}

	public void upData(List<ProgramInfo> data, String info) {

		// A null or empty list is ignored, keeping the old rows and the old search text.
		if (ValidateHelper.isNotEmptyCollection(data)) {
			mSearchInfo = info;
			mItems.clear();
			mItems.addAll(data);
			notifyDataSetChanged();
		}

	}

	public void removeAllData() {
		mItems.clear();
		mSearchInfo = "";
		// The placeholder row has no user, so getView hides the user name on it.
		ProgramInfo info = new ProgramInfo();
		info.title = "无";
		info.programId = -1;
		mItems.add(info);
		notifyDataSetChanged();
	}

}
