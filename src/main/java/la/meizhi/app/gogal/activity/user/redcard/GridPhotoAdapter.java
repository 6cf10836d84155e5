/*
 * Abstract BaseAdapter for a grid of pictures held in mData. Subclasses decide how items are
 * added, removed and cleared, how each item maps to a display URL, and which layouts and image
 * options are used. getView always builds a picture cell. It reuses convertView when it already
 * carries a ViewHolder tag, and loads the picture with the shared ImageLoader instance. The
 * constructor creates three click-listener objects that forward add, click and remove events to
 * the same GridPlusOpListener; the remove and click listeners read their item from the clicked
 * view's tag.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;

public abstract class GridPhotoAdapter<T> extends BaseAdapter{
	private static final int ITEM_TYPE_PLUS = 0;
	private static final int ITEM_TYPE_PIC = 1;
	/**
	 * Declares two view types for the adapter's recycler; getItemViewType must return a value
	 * below this count.
	 */
	private static final int ITEM_COUNT = 2;
	private GridPlusOpListener<T> mImageOpListener;

	private OnPlusClick<T> mOnPlusClick;
	private OnClickImage<T> mOnClickImage;
	private OnRemoveImage<T> mOnRemoveImage;
	/**
	 * Subclasses mutate this list directly; getCount, getItem and getObjList all read it, and
	 * getObjList hands out the live list rather than a copy.
	 */
	protected List<T> mData = new ArrayList<T>();
	private Context mContext;
	private int mMaxCount = 0;
	
	
	public GridPhotoAdapter(Context context, GridPlusOpListener<T> imageOpListener, int max){
		mContext = context;
		mImageOpListener = imageOpListener;
		mOnPlusClick = new OnPlusClick<T>(mImageOpListener);
		mOnClickImage = new OnClickImage<T>(mImageOpListener);
		mOnRemoveImage = new OnRemoveImage<T>(mImageOpListener);
		mMaxCount = max;
	}
	
	public abstract void addObjs(List<T> objList);
	public abstract void addObj(T obj);
	public abstract void removeObj(T obj);
	public abstract void clear();
	public abstract String getDisplayUrl(T obj);
	public abstract DisplayImageOptions getImageOption();
	public abstract int getPlusViewRes();
	public abstract int getImageViewRes();
	
	public List<T> getObjList() {
		return mData;
	}

	public int getObjCount(){
		return mData.size();		
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}
	
	@Override
	public int getItemViewType(int position){
		return ITEM_TYPE_PIC; 
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getImageView(position, convertView, parent);
	}

	private View getAddView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			// Inflates the plus cell and wires the add click only on first creation; a recycled
			// view keeps its listener.
			view = LayoutInflater.from(mContext).inflate(getPlusViewRes(), null);
			view.setOnClickListener(mOnPlusClick);
		}
		return view;
	}
	
	private View getImageView(int position, View convertView, ViewGroup parent){
		View view = convertView;
		ViewHolder holder = null;
		// A recycled view without a ViewHolder tag, such as an inflated plus cell, cannot be
		// reused as a picture cell and is inflated afresh.
		if(view == null || view.getTag() == null){
			view = LayoutInflater.from(mContext).inflate(getImageViewRes(), null);
			holder = ViewHolder.create(view);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		T obj = getItem(position);
		// Runs on every bind, including reused views, so the ImageView is pointed at the current
		// item's URL rather than the one it last showed.
		ImageLoader.getInstance().displayImage(getDisplayUrl(obj), holder.picView, getImageOption());
		return view;
	}

	private static class ViewHolder{
		public ImageView picView;
		/**
		 * Stores the holder as the view's tag; getImageView relies on that tag to recognise
		 * reusable picture cells.
		 */
		public static ViewHolder create(View view){
			ViewHolder holder = new ViewHolder();
			holder.picView = (ImageView) view.findViewById(R.id.img_pic);
			view.setTag(holder);
			return holder;
		}
	}
	
	private static class OnPlusClick<T> implements View.OnClickListener{
		private GridPlusOpListener<T> mImageOpListener;
		public OnPlusClick(GridPlusOpListener<T> listener){
			mImageOpListener = listener;
		}
		@Override
		public void onClick(View v) {
			// A null listener makes the click a no-op.
			if(mImageOpListener != null){
				mImageOpListener.onAddObj();
			}
		}
	}
	
	private static class OnRemoveImage<T> implements View.OnClickListener{
		private GridPlusOpListener<T> mImageOpListener;
		public OnRemoveImage(GridPlusOpListener<T> listener){
			mImageOpListener = listener;
		}
		@Override
		public void onClick(View v) {
			// The tag must hold a T; the unchecked cast is not checked at run time, so another
			// type surfaces only where the listener uses the object.
			if(v.getTag() != null){
				T obj= (T) v.getTag();
				if(mImageOpListener != null){
					mImageOpListener.onRemoveObj(obj);
				}
			}
		}
	}
	
	private static class OnClickImage<T> implements View.OnClickListener{
		private GridPlusOpListener<T> mImageOpListener;
		public OnClickImage(GridPlusOpListener<T> listener){
			mImageOpListener = listener;
		}
		@Override
		public void onClick(View v) {
			if(v.getTag() != null){
				T pic= (T) v.getTag();
				if(mImageOpListener != null){
					mImageOpListener.onClickObj(pic);
				}
			}
		}
	}
}
