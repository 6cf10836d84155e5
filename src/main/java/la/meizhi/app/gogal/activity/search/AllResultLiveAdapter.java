/*
 * Renders the live program rows of the combined search: each row shows the host's name, the title
 * with the first match of the search keyword tinted, and a status label that tells a live program
 * from a replay. The keyword is read from SearchContentActivity at bind time, so the highlight
 * follows whatever keyword is set when a row is drawn.
 */
package la.meizhi.app.gogal.activity.search;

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

/**
 * 搜索全部直播列表adapter
 */
public class AllResultLiveAdapter extends PagingBaseAdapter<ProgramInfo> {
    public AllResultLiveAdapter(Context context, List<ProgramInfo> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only for a freshly inflated row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_live_item, parent, false);
            holder.mUserName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProgramInfo info = mItems.get(position);
        // Each program must carry a non-null user, since its name is read directly.
        holder.mUserName.setText(info.user.userName);
        //直播标题关键字变色处理
        String title = info.title;
        // indexOf finds only the first match and is case-sensitive; for example, title "abcab"
        // with keyword "ab" gives index 0, and only characters 0 to 2 are tinted.
        int index = title.indexOf(SearchContentActivity.keyWord, 0);
        if (index >= 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            ForegroundColorSpan textColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cff3c6f));
            // The span covers exactly the keyword's length from the match index;
            // EXCLUSIVE_EXCLUSIVE keeps it from growing if text is inserted at either edge.
            builder.setSpan(textColor, index, index + SearchContentActivity.keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTitle.setText(builder);
        } else {
            holder.mTitle.setText(title);
        }

        // Every state other than online gets the replay label; both branches set the text and the
        // background, so a recycled row never keeps the other style.
        if (info.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
            holder.mStatus.setText("正在直播");
            holder.mStatus.setBackgroundResource(R.drawable.shape_solid_ea3267_corners_15);
        } else {
            holder.mStatus.setBackgroundResource(R.drawable.shape_normal_grey_circular);
            holder.mStatus.setText("观看回放");
        }

        return convertView;
    }

    /**
     * Caches the three text views of one row.
     */
    class ViewHolder {
        private TextView mUserName;
        private TextView mTitle;
        private TextView mStatus;
    }
}
