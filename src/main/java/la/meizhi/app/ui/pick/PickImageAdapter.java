/*
 * Adapter behind the picker grid, built on PagingBaseAdapter's mItems. mIdList records the ids
 * already added, so an incoming image whose id is already known can be skipped. mPickFileIdList
 * holds checked ids in the order they were picked, and that order drives the number on each
 * checkbox and the order of getCheckedFileList. getView binds a thumbnail through ImageLoader and
 * shows a placeholder background until the bitmap arrives.
 */
package la.meizhi.app.ui.pick;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.UIHelper;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;

/**
 * 选择图片的Adapter
 */
public class PickImageAdapter extends PagingBaseAdapter<ImageEntity> {

    private static final String TAG = "PickImageAdapter";

    //私有属性
    private int mPickMode = 0;

    //记录选中的图片ID
    private List<Integer> mPickFileIdList;

    //保存所有对象的ID
    private List<Integer> mIdList;

    public PickImageAdapter(Context context, int pickMode) {
        super(context);

        mPickMode = pickMode;
        mPickFileIdList = new ArrayList<Integer>();
        mIdList = new ArrayList<Integer>();

    }

    /**
     * Ids are the entity ids set from _ID by MediaStoreHelper.loadPhotos, and the selection lists
     * rely on them to identify images.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public ImageEntity getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public void addMoreItems(List<ImageEntity> items){
        // The whole batch goes to the base class unfiltered; only the id record below skips
        // duplicates.
        super.addMoreItems(items);

        if(items!= null && items.size() > 0){
            for(ImageEntity entity : items){
                if(!mIdList.contains(entity.id)){
                    mIdList.add(entity.id);
                }
            }
        }
    }

    /**
     * Adds an image only if its id is new, so repeated loads of the same album do not duplicate
     * cells; the caller must call notifyDataSetChanged afterwards.
     */
    public void addItem(ImageEntity entity){
        if(!mIdList.contains(entity.id)){
            mItems.add(entity);
            mIdList.add(entity.id);
        }
    }

    /**
     * 改变选中状态（如果被选中就取消选中，如果没有选中就设置选中）
     */
    public int changeCheckState(int position, View convertView) {
        int id = (int) getItemId(position);

        // Toggles membership, and the Integer cast makes remove delete by value instead of
        // treating id as an index; the method returns the number checked after the toggle.
        if (mPickFileIdList.contains(id)) {
            mPickFileIdList.remove((Integer) id);
        } else {
            mPickFileIdList.add(id);
        }

        return mPickFileIdList.size();
    }

    /**
     * 修改选中的checkBox背景
     *
     * @param flag    true为选中，false为没选中
     * @param imageId 图片ID
     * @param holder
     */
    public void updateChecked(boolean flag, int imageId, ImageViewHolder holder) {
        // The badge number is the position in pick order plus one: with picks [42, 7], image 7
        // shows 2, and after 42 is unchecked it shows 1 on the next redraw.
        if (flag) {
            //修改 checkbox的背景
            UIHelper.setBackgroundResourceSafely(holder.checkBox, R.drawable.bg_image_checkbox_checked);

            //设置被选中项目的顺序
            int index = mPickFileIdList.indexOf((Integer) imageId);
            holder.checkBox.setText(String.valueOf(index + 1));
        } else {
            //修改 checkbox的背景
            UIHelper.setBackgroundResourceSafely(holder.checkBox, R.drawable.bg_image_checkbox);

            holder.checkBox.setText("");
        }
    }

    /**
     * 根据postion返回是否选中
     *
     * @param position
     * @return true 选中;false 未选中
     */
    public boolean isChecked(int position) {
        // Selection is tracked by id, not position, so it stays correct when items change
        // position.
        int id = (int) getItemId(position);
        return mPickFileIdList.contains(id);
    }

    /**
     * 返回选中文件的路径
     *
     * @return 包含结果的字符串数组
     */
    public ArrayList<String> getCheckedFileList() {
        ArrayList<String> tempList = new ArrayList<String>();

        // Returns an empty list, never null, when nothing is checked.
        if (mPickFileIdList == null || mPickFileIdList.size() == 0) {
            return tempList;
        }

        List<ImageEntity> dataList = new ArrayList<ImageEntity>();
        dataList.addAll(mItems);

        // Paths are looked up by id from the current items, then emitted in pick order.
        Map<Integer, String> map = new HashMap<Integer, String>(mPickFileIdList.size());
        for(ImageEntity entity : dataList){
            Integer id = entity.id;
            if(mPickFileIdList.contains(id)){
                map.put(id, entity.picPath);
            }
        }

        for(Integer id: mPickFileIdList){
            tempList.add(map.get(id));
        }

        return tempList;
    }

    /**
     * 获取选中文件的个数
     *
     * @return
     */
    public int getCheckedFileCount() {
        return mPickFileIdList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_pic, null);
            holder = new ImageViewHolder();

            holder.imageView = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.checkBox = (TextView) convertView.findViewById(R.id.chk_pic);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        ImageEntity entity = getItem(position);

        // Single mode hides the badge with INVISIBLE, so the cell keeps its layout space.
        if (mPickMode == PickImageActivity.PICK_MODE_MULTI) {
            holder.checkBox.setVisibility(View.VISIBLE);

            boolean isChecked = mPickFileIdList.contains((int)getItemId(position));
            updateChecked(isChecked, entity.id, holder);
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        //loadimage
        String uri = "file://" + entity.picPath;
        List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache());
        // The placeholder is shown and the recycled view's old bitmap cleared only when no bitmap
        // for this URI is in memory; a cached image is displayed directly, so no placeholder
        // flashes.
        if(list == null || list.size() == 0){
            UIHelper.setBackgroundResourceSafely(holder.imageView, R.drawable.default_product_s);
            holder.imageView.setImageBitmap(null);
        }

        // Final copy for use inside the listener.
        final ImageViewHolder holder1 = holder;
		ImageLoader.getInstance().displayImage(uri, holder.imageView, DisplayImageUtils.getOptionsForPickImage(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load shows the placeholder background.
                UIHelper.setBackgroundResourceSafely(holder1.imageView, R.drawable.default_product_s);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Resource 0 clears the placeholder once the bitmap is shown.
                UIHelper.setBackgroundResourceSafely(holder1.imageView, 0);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

        return convertView;
    }

    /**
     * Stored as each cell's tag; PickImageActivity.updateCheckView reads it back to restyle the
     * visible cells.
     */
    static class ImageViewHolder {
        public ImageView imageView;
        public TextView checkBox;
    }
}
