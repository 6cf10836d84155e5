/*
 * Binds a list of OpItems to RecyclerView rows, each a TextView with the item's label and an icon
 * above it. The constructor copies the list and checks once whether Weibo and QQ are installed,
 * while WeChat is checked on each bind. onBindViewHolder picks the icon by row position: for rows
 * 0 to 5, when the app tied to that row is missing, it shows a fixed selector drawable instead of
 * the item's own icon. Each row view gets the shared click listener and the OpItem as its
 * data_extra tag, which ShareHListWidget.onClick reads back.
 */
package la.meizhi.app.ui.share.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.share.OpItem;
import la.meizhi.app.ui.share.ShareQQHelper;
import la.meizhi.app.ui.share.ShareWeiboHelper;
import la.meizhi.app.utils.CheckOtherAppUtils;

public class ShareOpHListAdapter extends RecyclerView.Adapter<ShareOpHListAdapter.ShareOpViewHolder> {

    private List<OpItem> mOpList;
    private Context mContext;
    private int mItemLayoutRes;
    private View.OnClickListener mOnItemClickListener;

    /**
     * Computed once in the constructor and not refreshed if an app is installed or removed while
     * the adapter lives.
     */
    private boolean isQQInstance;
    private boolean isWeiBoInstance;
    public ShareOpHListAdapter(Context context, List<OpItem> opList,
            int itemLayoutRes, View.OnClickListener listener) {
        // The context is cast to Activity below, so passing a non-Activity Context throws
        // ClassCastException.
        mContext = context;
        // Copied, so later changes to the caller's list do not change the rows shown.
        mOpList = new ArrayList<OpItem>();
        mOpList.addAll(opList);
        mItemLayoutRes = itemLayoutRes;
        mOnItemClickListener = listener;

        isWeiBoInstance = new ShareWeiboHelper((Activity)context).isWeiboInstalled();
        isQQInstance = new ShareQQHelper().isQQInstalled(context,(Activity) context);
    }

    @Override
    public int getItemCount() {
        return mOpList.size();
    }

    public OpItem getItem(int index) {
        return mOpList.get(index);
    }

    @Override
    public long getItemId(int i) {
        // Returns the position itself as the ID.
        return i;
    }

    @Override
    public void onBindViewHolder(ShareOpViewHolder holder, int position) {
        OpItem op = mOpList.get(position);
        // A positive text resource sets the label to that text. Otherwise a recycled view keeps
        // its previous text.
        if(op.getTextRes() > 0){
            holder.opTextView.setText(op.getTextRes());
        }
        // With no positive icon resource the icon is left as it was, including one left over from
        // a recycled row.
        if(op.getIconRes() > 0){
            Drawable drawable;
            // The fallback is chosen by position, not by the item's event: rows 0 and 1 check
            // WeChat, rows 2 and 3 the QQ flag, rows 4 and 5 the Weibo flag, and rows from 6 on
            // get no icon here. For example, row 2 with QQ missing shows
            // bg_image_share_qq_selector.
            switch (position){
                case 0:
                    if (!CheckOtherAppUtils.isWXAppInstalledAndSupported(mContext)){
                        drawable = mContext.getResources().getDrawable(R.drawable.bg_image_share_weixin_selector);
                        // setCompoundDrawables needs the drawable's bounds already set, so its
                        // minimum size is applied first; the other branch lets Android use the
                        // intrinsic size.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.opTextView.setCompoundDrawables(null, drawable, null, null);
                    }else {
                        holder.opTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                                op.getIconRes(), 0, 0);
                    }
                    break;
                case 1:
                    if (!CheckOtherAppUtils.isWXAppInstalledAndSupported(mContext)){
                        drawable = mContext.getResources().getDrawable(R.drawable.bg_image_share_pengyouquan_selector);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.opTextView.setCompoundDrawables(null, drawable, null, null);
                    }else {
                        holder.opTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                                op.getIconRes(), 0, 0);
                    }
                    break;
                case 2:
                    if (!isQQInstance){
                        drawable = mContext.getResources().getDrawable(R.drawable.bg_image_share_qq_selector);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.opTextView.setCompoundDrawables(null, drawable, null, null);
                    }else {
                        holder.opTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                                op.getIconRes(), 0, 0);
                    }
                    break;
                case 3:
                    if (!isQQInstance){
                        drawable = mContext.getResources().getDrawable(R.drawable.bg_image_share_kongjian_selector);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.opTextView.setCompoundDrawables(null, drawable, null, null);
                    }else {
                        holder.opTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                                op.getIconRes(), 0, 0);
                    }
                    break;
                case 4:
                    if (!isWeiBoInstance){
                        drawable = mContext.getResources().getDrawable(R.drawable.bg_image_share_weibo_selector);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.opTextView.setCompoundDrawables(null, drawable, null, null);
                    }else {
                        holder.opTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                                op.getIconRes(), 0, 0);
                    }
                    break;
                case 5:
                    if (!isWeiBoInstance){
                        drawable = mContext.getResources().getDrawable(R.drawable.bg_image_share_line_selector);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        holder.opTextView.setCompoundDrawables(null, drawable, null, null);
                    }else {
                        holder.opTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                                op.getIconRes(), 0, 0);
                    }
                    break;
                default:
                    break;
            }
        }
        // With a null listener the row gets no click handler and no tag, so taps on it do nothing.
        if(mOnItemClickListener != null){
            holder.rootView.setOnClickListener(mOnItemClickListener);
            holder.rootView.setTag(R.id.data_extra, op);
        }
    }

    @Override
    public ShareOpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_* attributes on the item layout's root are not
        // applied.
        View convertView = LayoutInflater.from(mContext).inflate(mItemLayoutRes, null);
        return new ShareOpViewHolder(convertView);
    }

    static class ShareOpViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView opTextView;

        public ShareOpViewHolder(View v) {
            super(v);
            this.rootView = v;
            // The item layout must contain a TextView with id btn_op; otherwise this is null and
            // binding throws.
            opTextView = (TextView) v.findViewById(R.id.btn_op);
        }

    }
}
