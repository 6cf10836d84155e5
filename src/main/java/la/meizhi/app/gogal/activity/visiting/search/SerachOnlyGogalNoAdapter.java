/*
 * Binds paged room search results to list rows, each showing the owner's name and, when the room
 * has a number, a labelled room number with the matched search text tinted. Rows live in the list
 * inherited from PagingBaseAdapter. upData only stores the search text and asks for a redraw, and
 * getView reads both the rows and that text. Until a non-null search text is stored, getView
 * returns rows without binding any data. removeAllData swaps the rows for one placeholder room
 * whose number is "-1", so getView shows only its name and hides the number line.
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
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.ValidateHelper;

public class SerachOnlyGogalNoAdapter extends PagingBaseAdapter<ProgramRoom> {

    private Context mContext;
    private String mSearchInfo;

    public SerachOnlyGogalNoAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public ProgramRoom getItem(int i) {
        return null != mItems ? mItems.get(i) : null;
    }

    /**
     * Uses the owning user's id, not a room id, as the row id, and reports 0 when there is no
     * list.
     */
    public long getItemId(int i) {
        return null != mItems ? getItem(i).userId : 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        GogalNoViewHolder holder = null;
        if (null == view) {
            holder = new GogalNoViewHolder();
            view = LayoutInflater.from(this.mContext).inflate(getItemLayout(), null);
            holder.uerName = (TextView) view.findViewById(R.id.search_gogalNo_userName);
            holder.gogalNo = (TextView) view.findViewById(R.id.search_gogalNo_roomNO);
            holder.view = view.findViewById(R.id.search_view);
            view.setTag(holder);

        } else {
            holder = (GogalNoViewHolder) view.getTag();
        }

        // The last row's divider is hidden only in a short list: with 3 rows, row 2 hides it,
        // while with 5 rows, row 4 keeps it. Both branches set visibility because a recycled view
        // still carries an earlier row's state.
        if (this.getCount() - 1 == i && this.getCount() < 4) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        ProgramRoom mRoom = getItem(i);
        if (null != mRoom && null != mSearchInfo) {
            // A missing or empty room number greys the name with cb5b5b5. Any other value, the
            // placeholder's "-1" included, uses c666666.
            if (null == mRoom.roomNo || "".equals(mRoom.roomNo)) {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.cb5b5b5));
            } else {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.c666666));
            }

            String title = mRoom.userInfo.userName;
            holder.uerName.setText(title);
            if (null == mRoom.roomNo || "-1".equals(mRoom.roomNo)) {
                holder.gogalNo.setVisibility(View.GONE);
            } else {
                String str = "够格号：" + mRoom.roomNo;
                // The search is matched against the whole label, prefix included, so the offset
                // counts the four prefix characters. Room number "1234" with search "23" gives
                // index 5 and tints characters 5 up to 7. Only the first match is tinted.
                int index = str.indexOf(mSearchInfo, 0);
                if (index >= 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            mContext.getResources().getColor(
                                    R.color.cff3c6f));
                    style.setSpan(span, index, index + mSearchInfo.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.gogalNo.setText(style);
                } else {
                    holder.gogalNo.setText("够格号：" + mRoom.roomNo);
                }
                holder.gogalNo.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    protected int getItemLayout() {
        return R.layout.search_gogalno_items;
    }

    class GogalNoViewHolder {

        TextView uerName;
        TextView gogalNo;
        View view;
    }

    /**
     * A null or empty list changes nothing, not even the search text. The rows themselves come
     * through the paging list's addMoreItems; only the search text is kept here.
     */
    public void upData(List<ProgramRoom> mRoomList, String mSearchInfo) {
        if (ValidateHelper.isNotEmptyCollection(mRoomList)) {
            this.mSearchInfo = mSearchInfo;
            this.notifyDataSetChanged();
        }
    }

    public void removeAllData() {
        mItems.clear();
        mSearchInfo = "";
        // The placeholder needs a user because getView reads the name through the room's userInfo
        // without a null check.
        ProgramRoom mRoom = new ProgramRoom();
        UserInfo mUser = new UserInfo();
        mUser.userName = "无";
        mRoom.setUserInfo(mUser);
        mRoom.roomNo = "-1";
        mItems.add(mRoom);

        this.notifyDataSetChanged();
    }
}
