/*
 * Puts a rotating preview of upcoming broadcasts into a caller's parent view. createView inflates
 * the layout into that parent and backs its ViewPager with a PrevueFragmentAdapter over the list.
 * It also starts a Handler that, every PHOTO_CHANGE_TIME ms, moves to the next page and writes
 * that item's time and title into the labels. updata swaps in a new list once createView has run,
 * and release stops the rotation. Taps on the area report the current item and the more button
 * calls onMore, both through one OnPrevueListener.
 */
package la.meizhi.app.gogal.activity.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.HeraldInfo;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.ValidateHelper;

/**
 * 直播预览
 *
 */
public class PrevueView extends View {

	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000;
	// 全局变量
	private Context context;
	private FragmentManager fragmentManager;
	private List<HeraldInfo> infos;
	private PrevueFragmentAdapter adapter;
	// 预告区域
	private RelativeLayout mPrevueArea;
	// ViewPager中照片
	private ViewPager mPrevueViewPager;
	// 预告时间
	private TextView mPrevueTime;
	// 直播标题
	private TextView mPrevueTitle;
	// 切换到直播列表
	private ImageView mPrevueMore;

	public PrevueView(Context context, FragmentManager fragmentManager) {
		super(context);
		this.context = context;
		this.fragmentManager = fragmentManager;
	}

	// 监听
	private OnPrevueListener onPrevueListener;

	interface OnPrevueListener {
		/**
		 * 跳转到详情
		 * 
		 * @param herald
		 */
		void onPrevue(HeraldInfo herald);

		/**
		 * 切换到直播列表
		 */
		void onMore();
	}

	/**
	 * The layout is inflated with no root and added with full width and wrapped height, since
	 * inflating without a root leaves it without layout parameters of its own.
	 */
	private View createLayout(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_prevue_view, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parent.addView(view, params);
		return view;
	}

	/**
	 * The labels and the area click both read this.infos, which must stay the same list the
	 * adapter counts, so that a pager index and a list index agree.
	 */
	private void instanceView(ViewGroup parent, final List<HeraldInfo> infos) {
		this.infos = infos;
		View view = createLayout(parent);
		mPrevueArea = (RelativeLayout) view.findViewById(R.id.prevue_area);
		mPrevueViewPager = (ViewPager) view.findViewById(R.id.prevue_view_pager);
		mPrevueTime = (TextView) view.findViewById(R.id.prevue_time);
		mPrevueTitle = (TextView) view.findViewById(R.id.prevue_title);
		mPrevueMore = (ImageView) view.findViewById(R.id.prevue_more);
		mPrevueMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onPrevueListener != null) {
					onPrevueListener.onMore();
				}
			}
		});
		mPrevueArea.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onPrevueListener != null && ValidateHelper.isNotEmptyCollection(PrevueView.this.infos)) {
					// The current pager index is used directly as a list index: the list the pager
					// shows, the one updata last gave.
					onPrevueListener.onPrevue(PrevueView.this.infos.get(mPrevueViewPager.getCurrentItem()));
				}
			}
		});
		adapter = new PrevueFragmentAdapter(fragmentManager, infos);
		adapter.notifyDataSetChanged();
		// After setAdapter, the pager clamps the requested middle index to the last page, count -
		// 1. The first tick, sent with no delay, then wraps to page 0 and fills the time and title
		// labels, which only replaceHerald sets.
		mPrevueViewPager.setAdapter(adapter);
		// 设置ViewPager初始位置
		mPrevueViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
		// 自动向下滚动轮播
		mHandler.sendEmptyMessageDelayed(AUTO_MSG, 0);
	}

	private final int AUTO_MSG = 0X01;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG: {
				replaceHerald();
				// Removing pending ticks before scheduling the next one collapses any extra ticks
				// into one, so a second createView does not leave two rotations running.
				mHandler.removeMessages(AUTO_MSG);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				break;
			}
			}
		}
	};

	public void createView(ViewGroup parent, List<HeraldInfo> infos) {
		this.infos = infos;
		if (ValidateHelper.isNotEmptyCollection(infos)) {
			instanceView(parent, infos);
			if (infos.size() > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void updata(List<HeraldInfo> infos) {
		// Ignored until createView has built the adapter from a non-empty list, and ignored for
		// empty or null lists.
		if (ValidateHelper.isNotEmptyCollection(infos) && infos.size() > 0 && adapter != null) {
			this.infos = infos;
			adapter.updata(this.infos);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stops the rotation; the host calls it when its view goes, and createView starts it again.
	 */
	public void release() {
		// Only pending ticks are dropped; the inflated layout stays in the parent.
		mHandler.removeMessages(AUTO_MSG);
	}

	public void setOnPrevueListener(OnPrevueListener onPrevueListener) {
		this.onPrevueListener = onPrevueListener;
	}

	/**
	 * Advances one page and wraps. With 3 items, page 1 moves smoothly to 2, while page 2 gives 3,
	 * which is past the count, so it jumps to 0 without animation. The labels are then updated
	 * from infos at the new index.
	 */
	private void replaceHerald() {
		int current = mPrevueViewPager.getCurrentItem();
		int curr = ++current;
		boolean smoothScroll = true;
		if (curr >= mPrevueViewPager.getAdapter().getCount()) {
			curr = 0;
			smoothScroll = false;
		}
		if (ValidateHelper.isNotEmptyCollection(infos)) {
			if (infos.size() > 0) {
				String data = DateUtils.getDataByNotifyV10(context, infos.get(curr).info.prevueTime);
				mPrevueTime.setText(data);
				mPrevueTitle.setText(infos.get(curr).info.title);
				mPrevueViewPager.setCurrentItem(curr, smoothScroll);
			}
		}
		mPrevueViewPager.setCurrentItem(curr, smoothScroll);
	}

}
