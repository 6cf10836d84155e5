/*
 * Binds paged user search results to rows that show each user name, with the first match of the
 * search text tinted. The rows are held in the list inherited from PagingBaseAdapter. The search
 * text is set only through upData, and getView binds a row only once that text is non-null.
 * removeAllData leaves one placeholder user with id -1, which getView greys out through its
 * negative-id check.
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
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.ValidateHelper;

public class SerachOnlyPeopleAdapter extends PagingBaseAdapter<UserInfo> {

    private String mSearchInfo;
    private Context mContext;

    public SerachOnlyPeopleAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public UserInfo getItem(int i) {
        return ValidateHelper.isNotEmptyCollection(mItems) ? mItems.get(i) : null;
    }

    public long getItemId(int i) {
        // Reads the list directly, so the caller must pass a valid position in a non-empty list.
        return mItems.get(i).userId;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        PeopleViewHolder holder = null;
        if (null == view) {
            holder = new PeopleViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(getItemLayout(), null);
            holder.uerName = (TextView) view.findViewById(R.id.search_people_username);
            holder.view = view.findViewById(R.id.search_people_view);
            view.setTag(holder);

        } else {
            holder = (PeopleViewHolder) view.getTag();
        }

        // The last row's divider is hidden only when fewer than four rows exist. A two-row list
        // hides it on row 1, while a six-row list keeps it on row 5.
        if (this.getCount() - 1 == i && this.getCount() < 4) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        UserInfo mUser = mItems.get(i);
        if (null != mUser && null != mSearchInfo) {

            if (mUser.userId < 0) {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.cb5b5b5));
            } else {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.c666666));
            }
            String title = mUser.userName;
            // Offsets are counted within the user name. Name "anna" with search "nn" gives index 1
            // and tints characters 1 up to 3. Only the first match is tinted, and with no match
            // the plain name is set.
            int index = title.indexOf(mSearchInfo, 0);
            if (index >= 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(title);
                ForegroundColorSpan span = new ForegroundColorSpan(
                        mContext.getResources().getColor(
                                R.color.cff3c6f));
                style.setSpan(span, index, index + mSearchInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.uerName.setText(style);
            } else {
                holder.uerName.setText(title);
            }

        }
        return view;
    }

    protected int getItemLayout() {
        return R.layout.search_people_items;
    }

    class PeopleViewHolder {

        TextView uerName;
        View view;
    }

    /**
     * Stores the search text and redraws only when the given list has entries. The entries
     * themselves are not copied into this adapter.
     */
    public void upData(List<UserInfo> mUserInfos, String mSearchInfo) {
        if (ValidateHelper.isNotEmptyCollection(mUserInfos)) {
            this.mSearchInfo = mSearchInfo;
            this.notifyDataSetChanged();
        }
    }

    public void removeAllData() {
        mItems.clear();
        mSearchInfo = "";
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.userName = "无";
        mUserInfo.userId = -1;
        mItems.add(mUserInfo);
        this.notifyDataSetChanged();
    }
}
