/*
 * Shows a preview of at most four user search results, each name tinted where the search text
 * first matches. Unlike the paged variants, it keeps its own copy of the users. The constructor
 * and upData copy a non-empty list in, and upData also stores the search text that getView needs
 * before it binds any row. getCount caps the visible rows at four, and that cap also drives the
 * divider rule in getView. removeAllData leaves a single greyed placeholder user.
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
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.utils.ValidateHelper;

public class SerachPeopleAdapter extends BaseAdapter {

    private List<UserInfo> mItems = new ArrayList<UserInfo>();
    private String mSearchInfo;
    private Context mContext;

    public SerachPeopleAdapter(Context context, List<UserInfo> mUserInfos) {
        this.mContext = context;
        if (ValidateHelper.isNotEmptyCollection(mUserInfos)) {
            mItems.clear();
            mItems.addAll(mUserInfos);
        }
    }

    public int getCount() {
        // Caps the count at four: seven users report 4, while three users report 3.
        return null != mItems ? (mItems.size() > 4 ? 4 : mItems.size()) : 0;
    }

    public UserInfo getItem(int i) {
        return null != mItems ? mItems.get(i) : null;
    }

    public long getItemId(int i) {
        return null != mItems ? getItem(i).userId : 0;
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

        // Because of the cap, the last divider is hidden only when three or fewer users are held.
        // With seven users, row 3 keeps its divider.
        if (this.getCount() - 1 == i && this.getCount() < 4) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        UserInfo mUser = getItem(i);
        // Rows built from the constructor's list stay unbound until upData stores a search text,
        // since the constructor never sets one.
        if (null != mUser && null != mSearchInfo) {

            if (mUser.userId < 0) {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.cb5b5b5));
            } else {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.c666666));
            }

            String title = mUser.userName;
            // Name "lily" with search "li" gives index 0 and tints characters 0 up to 2.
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
     * An empty or null list keeps both the old rows and the old search text.
     */
    public void upData(List<UserInfo> mUserInfos, String mSearchInfo) {
        if (ValidateHelper.isNotEmptyCollection(mUserInfos)) {
            this.mSearchInfo = mSearchInfo;
            mItems.clear();
            mItems.addAll(mUserInfos);
            this.notifyDataSetChanged();
        }
    }

    public void removeAllData() {
        mItems.clear();
        mSearchInfo = "";
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.userName = "无";
        // Id -1 makes getView grey the placeholder. getCount is then 1, so the placeholder's
        // divider is hidden.
        mUserInfo.userId = -1;
        mItems.add(mUserInfo);
        this.notifyDataSetChanged();
    }
}
