/*
 * Lists up to four program rooms from a search, each showing the owner's user name and, when a
 * room number exists, a room label with the part that matches the search text highlighted. upData
 * replaces the rows and the search text together, and removeAllData swaps them for a single
 * placeholder row. Row text is filled only after a search text has been set, so rows passed in
 * only through the constructor render blank.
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
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.utils.ValidateHelper;

public class SerachGogalNoAdapter extends BaseAdapter{

    private Context mContext;

    private List<ProgramRoom> mItems = new ArrayList<>();

    private String mSearchInfo;
    /**
     * The given list is copied into the adapter's own list; a null or empty list leaves it empty.
     */
    public SerachGogalNoAdapter(Context context,List<ProgramRoom> mItems) {
        mContext=context;
        if(ValidateHelper.isNotEmptyCollection(mItems)){
            this.mItems.clear();
            this.mItems.addAll(mItems);
        }
    }

    @Override
    public int getCount() {

        // Caps the rows at four; for example, 7 rooms show as 4 rows.
        int itemCount = 0;
        if(mItems != null){
            if(mItems.size()<=4){
                itemCount = mItems.size();
            }else{
                itemCount = 4;
            }
        }
        return itemCount;
    }

    @Override
    public ProgramRoom getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the room's userId as the row id.
        return mItems != null ? getItem(position).userId : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GogalNoViewHolder holder = null;
        if (convertView == null) {
            holder = new GogalNoViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), null);
            holder.uerName = (TextView) convertView.findViewById(R.id.search_gogalNo_userName);
            holder.gogalNo = (TextView) convertView.findViewById(R.id.search_gogalNo_roomNO);
            holder.view = convertView.findViewById(R.id.search_view);
            convertView.setTag(holder);
        } else {
            holder = (GogalNoViewHolder) convertView.getTag();
        }

        // Hides the divider view on the last row only when fewer than four rows are shown; with
        // four rows every divider stays visible.
        if(getCount()-1 == position && getCount()<4){
            holder.view.setVisibility(View.GONE);
        }else{
            holder.view.setVisibility(View.VISIBLE);
        }

        ProgramRoom programRoom = getItem(position);
        if (programRoom != null && mSearchInfo != null) {
            // The cb5b5b5 color is used whenever roomNo is non-empty, and this includes the "-1"
            // placeholder.
            if (programRoom.roomNo != null && !"".equals(programRoom.roomNo)) {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.cb5b5b5));
            } else {
                holder.uerName.setTextColor(mContext.getResources().getColor(R.color.c666666));
            }
            String titleFirst = programRoom.userInfo.userName;
            holder.uerName.setText(titleFirst);
            // The placeholder's "-1" room number hides the label. Otherwise the match is searched
            // in the full label text, prefix included. For example, with roomNo "12345" and search
            // "234", the label has a 4-character prefix, so the index is 5 and the span covers 5
            // to 8.
            if (programRoom.roomNo != null && !"-1".equals(programRoom.roomNo)) {
                int titlIndex = ("够格号：" + programRoom.roomNo).indexOf(mSearchInfo, 0);
                if (titlIndex >= 0) {
                    SpannableStringBuilder style = new SpannableStringBuilder("够格号：" + programRoom.roomNo);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cff3c6f));
                    style.setSpan(foregroundColorSpan, titlIndex, titlIndex + mSearchInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.gogalNo.setText(style);
                } else {
                    holder.gogalNo.setText("够格号：" + programRoom.roomNo);
                }
                holder.gogalNo.setVisibility(View.VISIBLE);
            } else {
                holder.gogalNo.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    protected int getItemLayout(){
        return R.layout.search_gogalno_items;
    }

    public void upData(List<ProgramRoom> list,String str){
        // A null or empty result leaves both the rows and the search text unchanged.
        if(ValidateHelper.isNotEmptyCollection(list)) {
            mSearchInfo = str;
            mItems.clear();
            mItems.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Replaces all rows with one placeholder whose user name is "无" and whose room number is "-1".
     * The search text becomes "" rather than null, so getView still fills the row.
     */
    public void removeAllData(){
        mItems.clear();
        mSearchInfo="";
        ProgramRoom programRoom = new ProgramRoom();
        UserInfo userInfo = new UserInfo();
        userInfo.userName="无";
        programRoom.setUserInfo(userInfo);
        programRoom.roomNo="-1";
        mItems.add(programRoom);
        notifyDataSetChanged();
    }

    class GogalNoViewHolder {
        TextView uerName, gogalNo;
        View view;
    }
}
