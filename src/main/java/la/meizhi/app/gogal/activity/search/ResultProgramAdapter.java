/*
 * Turns each ProgramInfo in the paged list into one search result row: the title with the search
 * word coloured, the host's name and avatar, a live or replay badge, a date for replays, a resized
 * cover and a viewer count. Rows reuse their inflated views through a ViewHolder kept in the
 * view's tag. The search word comes from the static SearchContentActivity.keyWord, so the keyword
 * that activity last stored decides which part of a title is highlighted.
 */
package la.meizhi.app.gogal.activity.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

/**
 * 搜索结果中的program数据适配
 */

public class ResultProgramAdapter extends PagingBaseAdapter<ProgramInfo> {

    public ResultProgramAdapter(Context context) {
        super(context);
    }

    public ResultProgramAdapter(Context context, List<ProgramInfo> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row pays for the findViewById lookups once and keeps its ViewHolder in its tag, so
        // a recycled row only gets the holder back from getTag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_product_item, parent, false);
            holder.mCover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mUserHeader = (CircleImageView) convertView.findViewById(R.id.img_user_header);
            holder.mUserName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.mPlayNum = (TextView) convertView.findViewById(R.id.tv_play_num);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mState = (TextView) convertView.findViewById(R.id.tv_living);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProgramInfo program = mItems.get(position);

        // Concatenating with an empty string makes a null title show as the text "null" instead of
        // throwing.
        String title = program.title + "";
        // Only the first match is coloured: for the title "ab ab" and the keyword "ab", indexOf
        // gives 0 and the span covers characters 0 to 2.
        int i = title.indexOf(SearchContentActivity.keyWord, 0);
        if (i >= 0) {
            SpannableStringBuilder highlight = new SpannableStringBuilder(title);
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cff3c6f));
            highlight.setSpan(span, i, i + SearchContentActivity.keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTitle.setText(highlight);
        } else {
            // Both branches set the text, because a recycled row could otherwise keep the previous
            // item's highlighted title.
            holder.mTitle.setText(title);
        }
        String nickName = String.valueOf(program.user.userName);
        holder.mUserName.setText(nickName);
        // The default avatar shows while the image loads and stays if the load fails.
        Glide.with(mContext).load(program.user.headPic).apply(new RequestOptions().error(R.drawable.ic_default_user).placeholder(R.drawable.ic_default_user)).into(holder.mUserHeader);

        // 直播中
        if (program.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
            // Live rows hide the date and also empty it, so a recycled replay row does not keep
            // its old date.
            holder.mState.setText("正在直播");
            holder.mState.setBackgroundResource(R.drawable.shape_solid_ea3267_corners_15);
            holder.mTime.setVisibility(View.GONE);
            holder.mTime.setText("");
        } else {
            holder.mState.setBackgroundResource(R.drawable.shape_normal_grey_circular);
            holder.mState.setText("观看回放");
            holder.mTime.setVisibility(View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            // createTime is treated as seconds and turned into milliseconds, so a value of 60
            // becomes 60000. The 1000L literal makes the multiplication run in long arithmetic, so
            // large values cannot overflow an int.
            String time = format.format(new Date(program.createTime * 1000L));
            holder.mTime.setText(time);
        }

        // The height stays at dp_85, and only the width is changed below according to liveType.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                mContext.getResources().getDimensionPixelSize(R.dimen.dp_85),
                mContext.getResources().getDimensionPixelSize(R.dimen.dp_85));

        // liveType为1时封面宽85，否则宽120
        if (program.liveType == 1) {
            layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_85);
        } else {
            layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_120);
        }

        holder.mCover.setLayoutParams(layoutParams);
        // The cover size is set on every bind, because a recycled cover may still have the other
        // width.
        holder.mCover.requestLayout();

        Glide.with(mContext).load(program.coverPic).apply(new RequestOptions().error(R.drawable.default_cover).placeholder(R.drawable.default_cover)).into(holder.mCover);
        String playNum = String.valueOf(program.playNum);
        holder.mPlayNum.setText(playNum + "人观看");
        return convertView;
    }

    /**
     * Holds the seven child views of one row, so a bind needs no lookups.
     */
    class ViewHolder {
        public ImageView mCover;
        public TextView mTitle;
        public CircleImageView mUserHeader;
        public TextView mUserName;
        public TextView mPlayNum;
        public TextView mTime;
        public TextView mState;
    }
}
