/*
 * Shows a banner carousel: a ViewPager fed by SliderAdapter with a dot navigation bar, hidden
 * until setData supplies at least one banner. With two or more banners it auto-advances every
 * mSliderDelay ms by posting MSG_SLIDER through mHandlerBinder's handler; handleMessage moves to
 * the next page and re-posts, touches pause the cycle, and pause, resume and release let the host
 * stop or restart it. The dot bar stays invisible until the first still image finishes loading or
 * fails, reported through this widget's ImageLoadingListener callbacks.
 */
package la.meizhi.app.ui.widget.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.proto.BannerObjInfo;
import la.meizhi.app.ui.HandlerBinder;

public class SliderWidget extends FrameLayout implements Handler.Callback, ImageLoadingListener
{

	private final static int MSG_SLIDER = 1;
	private static final int SLIDER_DELAY = 2000;
	/**
	 * Multiplied by the banner count to pick the first pager position, far from both ends of the
	 * looping range.
	 */
	private static final int START_POSITION_RATIO = 1000000;
	private SliderAdapter mAdapter;
	private DotStyleNavBar mNavBar;
	private ViewPager mViewPager;
	private View mContainer;
	private View mDividerView;
	private HandlerBinder mHandlerBinder = new HandlerBinder(this);
	private boolean mInit = false;
	private int mSliderDelay = SLIDER_DELAY;
	private int mLayoutRes;
	public SliderWidget(Context context)
	{
		super(context);
		mLayoutRes = R.layout.widget_slider_player;
		init();
	}
	/**
	 * The given layout must contain the same view ids as the default layout, including
	 * view_divider.
	 */
	public SliderWidget(Context context,int layout_res, boolean showDivider)
	{
		super(context);
		mLayoutRes = layout_res;
		init();
		if(showDivider){
			mDividerView.setVisibility(View.VISIBLE);
		} else {
			mDividerView.setVisibility(View.GONE);
		}

	}
	public SliderWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mLayoutRes = R.layout.widget_slider_player;
		init();
	}

	public SliderWidget(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mLayoutRes = R.layout.widget_slider_player;
		init();
	}

	/**
	 * The container starts hidden and the dot bar invisible; setData and the image callbacks
	 * reveal them.
	 */
	private void init()
	{
		mHandlerBinder.resume(this);
		LayoutInflater.from(getContext()).inflate(mLayoutRes, this);
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		mNavBar = (DotStyleNavBar)findViewById(R.id.dotNavbar);
		mContainer = findViewById(R.id.container);
		mDividerView = findViewById(R.id.view_divider);
		mContainer.setVisibility(GONE);
		mNavBar.setVisibility(INVISIBLE);
		mSliderDelay = SLIDER_DELAY;
	}

	/**
	 * The list must not be null. The adapter is created on the first call only; later calls reuse
	 * it, so their context, listener and options have no effect. Any pending advance is cancelled
	 * first so repeated calls do not queue two.
	 */
	public void setData(Context context, View.OnClickListener onClickListener, List<BannerObjInfo> bannerObjInfoList, DisplayImageOptions options) {
		mHandlerBinder.getHandler().removeMessages(MSG_SLIDER);
		if(mAdapter == null)
		{
			mAdapter = new SliderAdapter(context, onClickListener, options);
			mAdapter.setImageLoadingListener(this);
			mViewPager.setAdapter(mAdapter);
			mNavBar.setViewPager(mViewPager);
		}
		mAdapter.setData( bannerObjInfoList );
		mAdapter.notifyDataSetChanged();
		mNavBar.setDotCnt(bannerObjInfoList.size());
		if(  bannerObjInfoList.size() > 0 ) 
		{
			mContainer.setVisibility(VISIBLE);
			if( !mInit )
			{
				// Example: 3 banners start at 3000000, and 3000000 % 3 = 0, so the first banner
				// shows with a million loops of room in each direction. Done only once so later
				// refreshes keep the position.
				mViewPager.setCurrentItem(START_POSITION_RATIO * bannerObjInfoList.size());
				mInit = true;
			}
			// The dot matches the banner that the current pager position maps to.
			mNavBar.setCurrent(mViewPager.getCurrentItem() % bannerObjInfoList.size());
			if(bannerObjInfoList.size() > 1)
			{
				mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);	
			}
		}
		else
		{
			mContainer.setVisibility(GONE);
		}
	
	}
	
	/**
	 * @return whether the slider container is visible
	 */
	public boolean isVisible()
	{
		return mContainer.getVisibility() == VISIBLE;
	}

	public void show()
	{
		mContainer.setVisibility(VISIBLE);
	}
	public void hide()
	{
		mContainer.setVisibility(GONE);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Holding a finger stops auto-advance so it does not fight a drag; lifting or cancelling
		// restarts the timer when there are at least two banners.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mHandlerBinder.getHandler().removeMessages(MSG_SLIDER);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if(mAdapter != null && mAdapter.getDataCount() > 1)
				{
					mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
	private void showNext()
	{
		int currentItem = mViewPager.getCurrentItem();
		++currentItem;
		boolean smoothScroll = true;
		// Wraps to the first page without animation when the end is reached, which matters when
		// the count is not looping.
		if (currentItem >= mViewPager.getAdapter().getCount()) {
			currentItem = 0;
			smoothScroll = false;
		}
		mViewPager.setCurrentItem(currentItem, smoothScroll);
	}
	@Override
	public boolean handleMessage(Message msg) 
	{
		if(msg.what == MSG_SLIDER)
		{
			showNext();
			// Removing first leaves a single pending MSG_SLIDER.
			mHandlerBinder.getHandler().removeMessages(MSG_SLIDER);
			mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);	
		}
		return true;
	}

	/**
	 * Restarts the timer only when there is more than one banner.
	 */
	public void resume()
	{
		if(mAdapter != null && mAdapter.getDataCount() > 1)
		{
			mHandlerBinder.getHandler().removeMessages(MSG_SLIDER);
			mHandlerBinder.getHandler().sendEmptyMessageDelayed(MSG_SLIDER, mSliderDelay);	
		}
	}

	public void pause()
	{
		mHandlerBinder.getHandler().removeMessages(MSG_SLIDER);
	}
	
	/**
	 * Stops the handler binder, clears the adapter, then detaches pages and the adapter from the
	 * pager.
	 */
	public void release()
	{
		if(mHandlerBinder != null)
		{
			mHandlerBinder.release();
		}
		if(mAdapter != null)
		{
			mAdapter.release();
		}
		if(mViewPager != null)
		{
			mViewPager.removeAllViews();
		}
		mViewPager.setAdapter(null);

	}
	@Override
	public void onLoadingCancelled(String arg0, View arg1)
	{

	}
	/**
	 * The first load outcome, success or failure, reveals the dot bar.
	 */
	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
	{
		mNavBar.setVisibility(VISIBLE);
	}
	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
	{
		mNavBar.setVisibility(VISIBLE);
	}
	@Override
	public void onLoadingStarted(String arg0, View arg1)
	{

	}


	
}
