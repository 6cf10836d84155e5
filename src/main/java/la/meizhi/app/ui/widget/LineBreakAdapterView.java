/*
 * Fills a line-wrapping layout with child views produced by a BaseAdapter, and rebuilds all the
 * children whenever the adapter reports a change. A DataSetObserver drives the rebuild. It moves
 * every current child into a first-in-first-out recycle bin and empties the layout, then calls the
 * adapter's getView for each position, passing a recycled view when one is available. setAdapter
 * only swaps the observer registration, so children appear only after the adapter's next
 * notifyDataSetChanged.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class LineBreakAdapterView extends LineBreakLayout {

	private BaseAdapter mAdapter;
	private DataSetObserver mDataSetObserver;
	private ViewRecyleBin mViewRecyleBin;
	private OnClickListener mOnItemClickListener;

	public LineBreakAdapterView(Context context) {
		super(context);
		init();
	}

	public LineBreakAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LineBreakAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Unregisters from the previous adapter before registering the same observer instance on the
	 * new one. A null or empty adapter clears the cached views, but the existing children stay
	 * until the next change callback.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			if (mDataSetObserver == null) {
				mDataSetObserver = new DataObserver();
			}
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		if (adapter == null) {
			mViewRecyleBin.release();
		} else if (adapter.getCount() == 0) {
			mViewRecyleBin.release();
		}
	}

	public void setOnItemClickListener(OnClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void release() {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = null;
		mViewRecyleBin.release();
		mOnItemClickListener = null;
	}

	private void init() {
		mViewRecyleBin = new ViewRecyleBin();
	}

	/**
	 * Recycled views are handed back in the order they were children. If the count shrinks, say
	 * from five children to three items, the two unused views stay in the bin for the next
	 * rebuild. The item click listener is attached here, so setting it later affects only views
	 * from the next rebuild.
	 */
	private void bindData() {
		int childCount = getChildCount();
		View convertView;
		for (int i = 0; i < childCount; i++) {
			convertView = getChildAt(i);
			mViewRecyleBin.put(convertView);
		}
		removeAllViews();
		if (mAdapter != null) {
			View view;
			for (int i = 0; i < mAdapter.getCount(); i++) {
				convertView = mViewRecyleBin.isEmpty() ? null : mViewRecyleBin.get();
				view = mAdapter.getView(i, convertView, this);
				if (mOnItemClickListener != null) {
					view.setOnClickListener(mOnItemClickListener);
				}
				addView(view);
			}
		}
	}

	private class DataObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			bindData();
			super.onChanged();
		}

		@Override
		public void onInvalidated() {
			// Invalidation drops the children and the cached views instead of rebinding.
			removeAllViews();
			mViewRecyleBin.release();
			super.onInvalidated();
		}
	}

	static class ViewRecyleBin {

		private List<View> mCacheList;

		public ViewRecyleBin() {
			mCacheList = new ArrayList<View>();
		}

		public void put(View v) {
			mCacheList.add(v);
		}

		public View get() {
			View v = null;
			if (!mCacheList.isEmpty()) {
				v = mCacheList.remove(0);
			}
			return v;
		}

		public boolean isEmpty() {
			return mCacheList.isEmpty();
		}

		public void release() {
			mCacheList.clear();
		}
	}

}
