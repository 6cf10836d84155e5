/*
 * Supplies ViewPager pages for a list of banners, each page an inflated slider item whose image
 * comes either from the image loader or, for video URLs, from a frame fetched in the background.
 * When looping is on and there are at least two banners, the page count is Integer.MAX_VALUE and
 * each pager position maps back to a banner by position modulo the banner count. Callers set the
 * data with setData and then notify the adapter; because getItemPosition returns POSITION_NONE,
 * every notify rebuilds all live pages. Image-loader callbacks for still images are passed on to
 * the listener given to setImageLoadingListener.
 */
package la.meizhi.app.ui.widget.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.proto.BannerObjInfo;

public class SliderAdapter extends PagerAdapter
{
	private SparseArray<View> mViewList;
	private List<BannerObjInfo> mDataList;
	private View.OnClickListener mOnItemClickListener;
	private Context mContext;
	private ImageLoadingListener mImageLoadingListener;
	private DisplayImageOptions mImageOptions;
	/**
	 * When false, or when there is at most one banner, getCount is the plain banner count and the
	 * pager does not loop.
	 */
	private boolean isReyclicable = true;
	private Handler mHandler = new Handler();

	public SliderAdapter(final Context context,
                         final View.OnClickListener onItemClickListener)
	{
		this.mOnItemClickListener = onItemClickListener;
		this.mContext = context;
		this.mDataList = new ArrayList<BannerObjInfo>();
		this.mViewList = new SparseArray<View>(10);
		mImageOptions = DisplayImageUtils.getOptionsForBanner();

	}

	public SliderAdapter(final Context context,
                         final View.OnClickListener onItemClickListener, DisplayImageOptions options)
	{
		this.mOnItemClickListener = onItemClickListener;
		this.mContext = context;
		this.mDataList = new ArrayList<BannerObjInfo>();
		this.mViewList = new SparseArray<View>(10);
		mImageOptions = options;

	}

	public SliderAdapter(final Context context,
                         final View.OnClickListener onItemClickListener, boolean reyclicable, DisplayImageOptions options )
	{
		this.mOnItemClickListener = onItemClickListener;
		this.mContext = context;
		this.mDataList = new ArrayList<BannerObjInfo>();
		this.mViewList = new SparseArray<View>(10);
		mImageOptions = options;
		this.isReyclicable = reyclicable;

	}
	
	public void setOnItemClickListener(
			final View.OnClickListener onItemClickListener)
	{
		this.mOnItemClickListener = onItemClickListener;
	}

	public void setImageLoadingListener(final ImageLoadingListener imageLoadingListener)
	{
		mImageLoadingListener = imageLoadingListener;
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list have
	 * no effect; null or empty input leaves the adapter empty. The pager is not notified here.
	 */
	public void setData(final List<BannerObjInfo> dataList)
	{
		mDataList.clear();
		if(dataList != null && dataList.size() > 0)
		{
			mDataList.addAll(dataList);
		}
	}

	private View getView(int position)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_item_slider, null);
		ViewHolder holder = ViewHolder.create(view);
		view.setTag(holder);
		
		return view;
	}

	public int getDataCount()
	{
		return mDataList.size();
	}

	/**
	 * Maps any pager position to a banner by wrapping: with 3 banners, position 3000001 gives
	 * index 1. Returns null when there is no data.
	 */
	public Object getItem(int position)
	{
		int dataCount = mDataList.size();
		return dataCount > 0 ?  mDataList.get(position % dataCount) : null;
	}

	/**
	 * Returns the banner's bannerObjId narrowed to int, or 0 when there is no data.
	 */
	public int getItemId(int position)
	{
		Object item =  getItem(position);
		return item !=null && item instanceof  BannerObjInfo ? (int) ((BannerObjInfo) item).bannerObjId : 0;
	}

	// With more than one item, a huge count lets the pager loop endlessly
	@Override
	public int getCount()
	{
		// Example: 3 banners with looping on gives Integer.MAX_VALUE, 1 banner gives 1, and no
		// banners gives 0.
		return isReyclicable ?  mDataList.size() > 1 ? Integer.MAX_VALUE : mDataList.size() : mDataList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Reporting every page as gone makes notifyDataSetChanged destroy and re-create each live
		// page, so new data shows at once.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// With no data, no page is added and null is returned.
		int dataCount = mDataList.size();
		if(dataCount == 0)
		{
			return null;
		}
		View rlt = getView(getItemId(position));
		ViewHolder holder = (ViewHolder)rlt.getTag();

		Object item = getItem( position );
		// Clears the image first so a fresh page shows nothing until its own load finishes.
		holder.picImageView.setImageBitmap(null);
		if(item != null )
		{
			if( item instanceof BannerObjInfo )
			{
				loadBannerPic(((BannerObjInfo)item).pictures, holder);
			}
		}
		// The banner is stored as the image view's tag so the shared click listener can tell which
		// banner was tapped.
		if(mOnItemClickListener != null)
		{
			holder.picImageView.setTag(item);
			holder.picImageView.setOnClickListener(mOnItemClickListener);
		}
		container.addView(rlt);
		return rlt;

	}

	/**
	 * A URL containing ".mp4" is treated as video: the cover overlay is shown and a frame is
	 * grabbed off the main thread, and such loads never reach mImageLoadingListener. Other URLs
	 * get the crop parameter appended and go through the image loader. Null or empty URLs leave
	 * the image blank.
	 */
	private void loadBannerPic(final  String url, ViewHolder holder)
	{
		if(url != null && url.length() > 0)
		{

			if (url.contains(".mp4")) {
				holder.voideCover.setVisibility(View.VISIBLE);
				new MyAsyncTask(url,holder.picImageView).execute();
			} else {
				holder.voideCover.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(url + QiNiuConfig.PIC_PARAM_CROP_BIG_PRODUCT, holder.picImageView, mImageOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(final String arg0,
														 final View arg1) {
								if (mImageLoadingListener != null) {
									mImageLoadingListener.onLoadingStarted(arg0, arg1);
								}
							}

							@Override
							public void onLoadingFailed(final String arg0, final View arg1,
														final FailReason arg2) {
								if (mImageLoadingListener != null) {
									mImageLoadingListener.onLoadingFailed(arg0, arg1, arg2);
								}
							}

							@Override
							public void onLoadingComplete(final String url, final View v,
														  final Bitmap bitmap) {
								if (mImageLoadingListener != null) {
									mImageLoadingListener.onLoadingComplete(url, v, bitmap);
								}
							}

							@Override
							public void onLoadingCancelled(final String arg0, final View arg1) {
								if (mImageLoadingListener != null) {
									mImageLoadingListener.onLoadingCancelled(arg0, arg1);
								}
							}
						});
			}
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Only detaches the page view; nothing is kept for reuse.
		View view = (View) object;
		container.removeView(view);
		
	}
	/**
	 * Drops both listeners and all data, so getCount returns 0 afterwards; the pager is not
	 * notified here.
	 */
	public void release()
	{
		mOnItemClickListener = null;
		mImageLoadingListener = null;
		this.mDataList.clear();
		this.mViewList.clear();
	}

	/**
	 * Blocking call that reads a frame from the video with MediaMetadataRetriever, passing an
	 * empty header map; any runtime failure is logged and yields null. The retriever is released
	 * in the finally block whether or not the read succeeded.
	 */
	public Bitmap getVideoThumbnail(String uri) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(uri,new HashMap<String, String>());
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}finally {
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex) {
				ex.printStackTrace();
			}
		}
		Log.v("bitmap","bitmap="+bitmap);
		return bitmap;
	}
	/**
	 * Fetches a video frame in doInBackground off the main thread and sets it on the image view in
	 * onPostExecute on the main thread; a failed fetch wraps a null bitmap.
	 */
	class MyAsyncTask extends AsyncTask<String, String, Drawable> {

		public String videoUrl;
		public ImageView mImageView;

		public MyAsyncTask(String url, ImageView imageView){
			videoUrl = url;
			mImageView = imageView;
		}
		@Override
		protected Drawable doInBackground(String... params) {
			Bitmap bitmap  = getVideoThumbnail(videoUrl);
			return new BitmapDrawable(bitmap);
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);
			mImageView.setImageDrawable(result);
		}
	}

	public static class ViewHolder 
	{
		public ImageView picImageView;
		public ImageView voideCover;
		/**
		 * Looks up the picture and video-cover views once and stores the holder as the view's tag,
		 * which instantiateItem reads back.
		 */
		public static ViewHolder create(View rlt)
		{
			ViewHolder holder = new ViewHolder();
			holder.picImageView = (ImageView)rlt.findViewById(R.id.img_pic);
			holder.voideCover = (ImageView)rlt.findViewById(R.id.video_cover);
			rlt.setTag(holder);
			return holder;
		}
	}

}
