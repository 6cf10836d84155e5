/*
 * Flattens the product's picture URLs and its related programs into one ItemData list that a
 * ListView displays. Callers fill the two source lists with addImgList and addProgramList. They
 * then call build() and notifyDataSetChanged, because rows are read only from mItems, which
 * build() regenerates. Rows come in order: pictures, then an optional title row, then programs.
 * Each row's type is also its view type. Program rows are drawn by ProgramListAdapter with this
 * adapter as the click listener, and a click opens the tagged user.
 */
package la.meizhi.app.gogal.activity.market;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.visiting.ProgramListAdapter;
import la.meizhi.app.gogal.activity.visiting.ProgramViewHolder;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.UserInfo;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

public class ProductDetailAdapter extends PagingBaseAdapter<ItemData> implements View.OnClickListener {
    public static final int ITEM_TYPE_IMG = 0;
    public static final int ITEM_TYPE_PROGRAM_TITLE = 1;
    public static final int ITEM_TYPE_PROGRAM = 2;
    /**
     * Must exceed the largest type value, because getItemViewType returns ItemData.type directly.
     * Types 0 to 2 give a count of 3.
     */
    private static final int ITEM_COUNT = 3;

    private List<String> mProductImgList;
    private List<ProgramInfo> mProgramList;
    /**
     * Only the most recent addProgramList batch sets this flag. An empty or null batch hides the
     * title on the next build(), even when programs from earlier batches remain.
     */
    private boolean mNeedProgramTitle = true;
    private Activity mActivity;

    public ProductDetailAdapter(Activity activity, boolean needProgramTitle) {
        super(activity);
        this.mActivity = activity;
        mProductImgList = new ArrayList<>();
        mProgramList = new ArrayList<>();
        mNeedProgramTitle = needProgramTitle;
    }

    public ProductDetailAdapter(Activity activity) {
        this(activity, true);
    }

    /**
     * Replaces the picture list instead of appending to it, so rebinding after a product reply
     * does not duplicate images.
     */
    public void addImgList(List<String> data) {
        mProductImgList.clear();
        mProductImgList.addAll(data);
    }

    /**
     * Programs are appended, which is how load-more pages accumulate.
     */
    public void addProgramList(List<ProgramInfo> data) {
        if (data == null || data.isEmpty()) {
            mNeedProgramTitle = false;
        } else {
            mNeedProgramTitle = true;
        }
        if (data != null) {
            mProgramList.addAll(data);
        }
    }

    /**
     * Example: 2 pictures, the title flag set and 3 programs give 6 rows. Rows 0 and 1 are
     * pictures, row 2 is the title, and rows 3 to 5 are programs.
     */
    public void build() {
        mItems.clear();

        for (String pic : mProductImgList) {
            mItems.add(new ItemData(ITEM_TYPE_IMG, pic));
        }

        if (mNeedProgramTitle) {
            mItems.add(new ItemData(ITEM_TYPE_PROGRAM_TITLE, null));
        }

        for (ProgramInfo p : mProgramList) {
            mItems.add(new ItemData(ITEM_TYPE_PROGRAM, p));
        }
    }

    @Override
    public void removeAllItems() {
        mProductImgList.clear();
        mProgramList.clear();
        super.removeAllItems();
    }

    /**
     * Clears only the programs; the pictures and the title flag are left as they are.
     */
    public void removeAllProductList() {
        mProgramList.clear();
    }

    public void removeAllImgList() {
        mProductImgList.clear();
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ItemData getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_IMG:
                convertView = getImageView(position, convertView, parent);
                break;
            case ITEM_TYPE_PROGRAM_TITLE:
                convertView = getProgramTitleView(position, convertView, parent);
                break;
            case ITEM_TYPE_PROGRAM:
                convertView = getProgramView(position, convertView, parent);
                break;
        }
        return convertView;
    }

    private View getProgramTitleView(int position, View convertView, ViewGroup parent) {
        // Inflated fresh each time and convertView is ignored, since the title row carries no
        // data.
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_item_programlist_title, null);
        return convertView;
    }

    private View getProgramView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_visiting, null);
            holder = ProgramViewHolder.create(mContext, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) convertView.getTag();
        }

        ProgramInfo pi = (ProgramInfo) getItem(position).data;
        // This adapter is passed as the click listener, and onClick reads a UserInfo from the
        // clicked view's tag.
        convertView = ProgramListAdapter.createProgramView(mActivity, convertView, holder, pi, isUserClickEnable(), false, this, 10004, true);
        return convertView;
    }

    private View getImageView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_item_img, null);
            // create() sets the tag itself, so a recycled view's tag can be read back in the else
            // branch.
            holder = ImageViewHolder.create(convertView);

        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        ItemData item = getItem(position);
        String pic = (String) item.data;
        // The crop parameter is appended to the picture URL before loading.
        ImageLoader.getInstance().displayImage(pic + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT, holder.picView, DisplayImageUtils.getOptionForProductBg());
        return convertView;
    }

    /**
     * Overridable hook whose result is passed into createProgramView; it returns true here.
     */
    protected boolean isUserClickEnable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        UserInfo entity = (UserInfo) v.getTag();
        // A view with no UserInfo tag does nothing.
        if (entity != null) {
            ActivityHelper.showUser(mActivity, entity);
        }
    }

    private static class ImageViewHolder {
        public ImageView picView;

        public static ImageViewHolder create(View convertView) {
            ImageViewHolder holder = new ImageViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
            return holder;
        }
    }
}
