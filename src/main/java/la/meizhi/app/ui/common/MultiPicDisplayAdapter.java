/*
 * Pager adapter that shows one zoomable image per URI string, reusing the page views it removes.
 * Pages dropped by destroyItem go into mPageCache, and instantiateItem takes from there before
 * inflating new ones. Each image is loaded with Universal Image Loader, and http URIs get a
 * screen-width parameter appended. After a decode or out-of-memory failure, and for GIF or long
 * pictures, it displays the disk-cached file instead. The owner passes the single-tap listener to
 * the constructor and the long-click listener through a setter, before the pager creates pages.
 */
package la.meizhi.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.RegionImageView;
import la.meizhi.app.ui.widget.imagetouchview.ImageViewTouch;
import la.meizhi.app.ui.widget.imagetouchview.ImageViewTouchBase;
import la.meizhi.app.utils.ImageUtils;

import pl.droidsonroids.gif.GifViewUtils;

/**
 * 图片浏览，适用于多图大图浏览
 * 优化：图片读取有失败的采用重新读取
 * 
 */
public class MultiPicDisplayAdapter extends PagerAdapter implements IDataSet {
    /**
     * URIs in page order; getCount returns its size.
     */
    private List<String> mPicList;
    
    private DisplayImageOptions mPicOptions;
    
    private Context mContext;

    /**
     * Page views taken out of the pager and waiting for reuse; each keeps its ViewHolder in its
     * tag.
     */
    private List<View> mPageCache;

    private ImageViewTouch.OnImageViewTouchSingleTapListener mSingleTapListener;
    
    private View.OnLongClickListener mOnLongClickListener;
    
    /**
     * Kept in the page's tag so reused pages skip findViewById.
     */
    private static class ViewHolder {
        public RegionImageView pic;
    }
    
    public MultiPicDisplayAdapter(Context context, ImageViewTouch.OnImageViewTouchSingleTapListener l) {
        mPicList = new ArrayList<String>();
        mContext = context;
        mPicOptions = DisplayImageUtils.getOptionsForBigImage();
        mPageCache = new ArrayList<View>();
        mSingleTapListener = l;
    }

    public void addData(List<String> feeds) {
        if (feeds != null) {
            mPicList.addAll(feeds);
        }
    }

    @Override
    public int getCount() {
        return mPicList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View ret = null;
        ViewHolder viewHolder = null;
        if (mPageCache.size() > 0) {
            // Reuses the oldest cached page; destroyItem already cleared its bitmap.
            ret = mPageCache.remove(0);
            viewHolder = (ViewHolder) ret.getTag();
        } else {
            ret = LayoutInflater.from(mContext).inflate(R.layout.viewpage_item_pic, null);
            viewHolder = new ViewHolder();
            viewHolder.pic =  (RegionImageView) ret.findViewById(R.id.img_feed);
            ret.setTag(viewHolder);
        }
        // An out-of-range position gets an empty page rather than an exception.
        if (position < 0 || position >= mPicList.size() || mPicList.size() == 0) {
            viewHolder.pic.setImageBitmap(null);
            return ret;
        }
        // Stores the image under the tag_touch key, keeping the default tag for the holder.
        ret.setTag(R.id.tag_touch, viewHolder.pic);
        final String pic = mPicList.get(position);
        String newPic = pic;
        if (pic.startsWith("http")) {
            newPic += QiNiuConfig.PIC_PARAM_SCREEN_WIDTH;
        }
        final ViewHolder holder = viewHolder;
        holder.pic.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        if (newPic != null) {
            ImageLoader.getInstance().displayImage(newPic, viewHolder.pic, mPicOptions,
                    new ImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                           
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Only decode and out-of-memory failures fall back to the cached file,
                            // since the download itself succeeded; other failures leave the view
                            // as it is.
                            if (failReason.getType() == FailReason.FailType.DECODING_ERROR
                                    || failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) { 
                                File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                                if (file != null && file.exists()) {
                                    holder.pic.setImagePath(file.getAbsolutePath());
                                }
                            }
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap result) {
                            if (result != null) {
                                // Clears the placeholder background once a bitmap has arrived.
                                holder.pic.setBackgroundResource(0);
                            }
                            final File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                            // GIFs are replaced by an animated drawable from the cached file, and
                            // long pictures are reloaded by path. Any other picture keeps the
                            // loaded bitmap.
                            if (file != null && file.exists() && ImageUtils.isGif(file.getAbsolutePath())){
                                GifViewUtils.setGifImageUri(holder.pic, Uri.fromFile(file));
                            } else if (file != null && file.exists() && ImageUtils.isLongPic(file.getPath())) {
                                holder.pic.setImagePath(file.getAbsolutePath());
                            }
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            
                        }
                    });  
        }

        // Loading runs asynchronously, so the page is added to the pager before the image arrives.
        container.addView(ret);
        // 添加touch事件
        if (mSingleTapListener != null) {
            holder.pic.setSingleTapListener(mSingleTapListener);
        }
        // 添加长按监听
        if (mOnLongClickListener != null) {
            // The tag sits on the image view, not the page, and holds the exact URI used for
            // loading; the long-click listener reads it back.
            holder.pic.setTag(newPic); // 保存图片数据
            holder.pic.setOnLongClickListener(mOnLongClickListener);
        }
        return ret;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The bitmap is cleared so that a reused page does not show the old picture before its new
        // load finishes.
        mPageCache.add(view);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.pic.setImageBitmap(null);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    
    @Override  
    public int getItemPosition(Object object) {  
        //POSITION_NONE标识notifyDataSetChanged后删除adapter中的元素，一定要有该判断，否则删除元素不会生效。  
        return POSITION_NONE;  
    } 

    @Override
    public boolean remove(String data) {
        boolean ret = false;
        // Removes only the first equal entry; the pager shows the change only after
        // notifyDataSetChanged.
        if (mPicList.contains(data)) {
            mPicList.remove(data);
            ret = true;
        }
        return ret;
    }
    
    @Override
    public boolean remove(long id) {
        return false;
    }

    @Override
    public int addFeed(String data) {
        return 0;
    }

    /**
     * Pages created before this call get neither the listener nor the URL tag.
     */
    public void setOnLongClickListener(View.OnLongClickListener l) {
        mOnLongClickListener = l;
    }
}
