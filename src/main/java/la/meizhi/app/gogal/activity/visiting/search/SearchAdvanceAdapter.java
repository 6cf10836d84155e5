/*
 * Backs a list of at most four ParadeProgramInfo rows. Each row shows the owner's name and a title
 * in which the first occurrence of the search text is coloured. Callers fill it with upData, which
 * replaces the items and the highlight text together, or with removeAllData, which leaves a single
 * grey placeholder row; getView reads both fields to style each row.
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
import la.meizhi.app.gogal.entity.ParadeProgramInfo;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 搜索video adapter
 */
public class SearchAdvanceAdapter extends BaseAdapter {
	private Context mContext;

	private String mSearchInfo;
	private List<ParadeProgramInfo> mItems = new ArrayList<>();

	/**
	 * The given list is copied into the adapter's own list. A null or empty list leaves it empty,
	 * so getCount returns 0 until upData is called.
	 */
	public SearchAdvanceAdapter(Context context, List<ParadeProgramInfo> items) {
		mContext = context;
		if (ValidateHelper.isNotEmptyCollection(items)) {
			mItems.clear();
			mItems.addAll(items);
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mItems != null) {
			// The count is capped at four: 7 items draw 4 rows and 2 items draw 2. Items beyond
			// the cap stay in mItems but are never drawn.
			count = mItems.size() > 4 ? 4 : mItems.size();
		}
		return count;
	}

	@Override
	public ParadeProgramInfo getItem(int position) {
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
			viewHolder.uerName = (TextView) convertView
					.findViewById(R.id.search_product_username);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.search_product_title);
			viewHolder.view = convertView.findViewById(R.id.search_product_view);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PeopleViewHolder) convertView.getTag();
		}

		// The divider is hidden only under the last row of a short list. With 3 items, row 2 hides
		// it; with 4 or more, every row keeps it.
		if (getCount() - 1 == position && getCount() < 4) {
			viewHolder.view.setVisibility(View.GONE);
		} else {
			viewHolder.view.setVisibility(View.VISIBLE);
		}

		ParadeProgramInfo mParade = getItem(position);

		// Before upData or removeAllData sets the search text, the row comes back with only its
		// divider set, so a recycled view keeps its earlier texts.
		if (mParade == null || mSearchInfo == null) {
			return convertView;
		}

		// A negative programId marks the placeholder from removeAllData, which is drawn in the
		// lighter colour.
		if (mParade.programId < 0) {
			viewHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.cb5b5b5));
		} else {
			viewHolder.title.setTextColor(mContext.getResources().getColor(
					R.color.c666666));
		}

		if (mParade.user != null) {
			viewHolder.uerName.setText(mParade.user.userName);
			viewHolder.uerName.setVisibility(View.VISIBLE);
		} else {
			viewHolder.uerName.setVisibility(View.GONE);
		}
		String title = mParade.title;
		// Only the first case-sensitive match is coloured. For example, title "abcab" with search
		// "ab" colours characters 0 to 2.
		int firstPosition = title.indexOf(mSearchInfo, 0);
		if (firstPosition >= 0) {
			SpannableStringBuilder builder = new SpannableStringBuilder(title);
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.cff3c6f));
			builder.setSpan(greenSpan, firstPosition, firstPosition
					+ mSearchInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.title.setText(builder);
		} else {
			viewHolder.title.setText(title);
		}

		return convertView;
	}

	protected int getItemLayout() {
		return R.layout.search_product_items;
	}

	public void upData(List<ParadeProgramInfo> list, String mInfo) {
		// A null or empty list is ignored, so the old rows and the old highlight text stay in
		// place.
		if (ValidateHelper.isNotEmptyCollection(list)) {
			this.mSearchInfo = mInfo;
			mItems.clear();
			mItems.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * Leaves one placeholder row with programId -1, which getView draws in the lighter colour.
	 */
	public void removeAllData() {
		mItems.clear();
		this.mSearchInfo = "";
		ParadeProgramInfo mParade = new ParadeProgramInfo();
		mParade.title = "无";
		mParade.programId = -1;
		mItems.add(mParade);
		notifyDataSetChanged();
	}

	class PeopleViewHolder {
		TextView title;
		TextView uerName;
		View view;
	}

}
