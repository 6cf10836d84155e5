/*
 * Shows up to three hot recommended products as swipeable fragment pages with a dot indicator,
 * plus a more button that opens the full list. The constructor inflates the layout, attaches the
 * pager adapter, requests the first page of three items and then wires the listeners. The
 * request's success or failure is posted as a message to handleMessage. On success it stores the
 * list in the shared field, sizes the dots and refreshes the adapter; otherwise it hides the top
 * and bottom sections. MyPagerAdapter reads that same field, so it reports zero pages until a
 * non-empty list has arrived.
 */
package la.meizhi.app.gogal.activity.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RecommendOfHotPeopleInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.goods.GetRecommendOfHotPeopleReq;
import la.meizhi.app.gogal.proto.goods.GetRecommendOfHotPeopleRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.widget.slider.DotStyleNavBar;
import la.meizhi.app.utils.ValidateHelper;

public class RecommendHotWidget extends FrameLayout implements Handler.Callback {
	
	private ViewPager viewPager;
    private DotStyleNavBar mNavBar;
    private MyPagerAdapter myPagerAdapter;
    private BaseActivity mActivity;
    /**
     * Supplies the Handler that carries request results back to this widget's handleMessage.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    private final static int MSG_GET_RECOMMEND_HOT_SUC = 1;
    private final static int MSG_GET_RECOMMEND_HOT_FAIl = 2;
    private List<RecommendOfHotPeopleInfo> list;
    private RelativeLayout top, bottom;
    private ImageView mMore;
    
    /**
     * Caps both the requested page size and the number of pages and dots shown.
     */
    private static final int PageSize = 3;
	
	public RecommendHotWidget(Activity activity) {
		super(activity);
		
		this.mActivity = (BaseActivity)activity;
		
		LayoutInflater.from(getContext()).inflate(R.layout.view_goods_recommend_hot, this);
		
		viewPager = (ViewPager)findViewById(R.id.recommend_hot_viewPager);
		mNavBar = (DotStyleNavBar)findViewById(R.id.recommend_hot_dotNavbar);
		top = (RelativeLayout)findViewById(R.id.recommend_hot_top);
		bottom = (RelativeLayout)findViewById(R.id.recommend_hot_bottom);
		mMore = (ImageView)findViewById(R.id.recommend_hot_more);
		
        myPagerAdapter = new MyPagerAdapter(mActivity.getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        // With at most three pages, an offscreen limit of three keeps every page's fragment alive
        // while swiping.
        viewPager.setOffscreenPageLimit(PageSize);
		
		getRecommendOfHotPeople();
		
		initEvent();
	}

	public void initEvent() {
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with the selected page.
				mNavBar.setCurrent(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		mMore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, RecommendHotListActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
	}
	
	public void getRecommendOfHotPeople() {
		
		GetRecommendOfHotPeopleReq req = new GetRecommendOfHotPeopleReq();
		
		// Asks for the first page, with three items and hot type 0.
		req.pageNum = 1;
		req.pageSize = PageSize;
		req.hotType = 0;
		
		CmdConnector.sendRequest(CmdCommand.CMD_GET_RECOMMEND_HOT, req, GetRecommendOfHotPeopleRsp.class, new CmdCallback() {
			
			@Override
			public void onSuccess(BaseResponse data) {
				
				GetRecommendOfHotPeopleRsp rsp = (GetRecommendOfHotPeopleRsp)data;
				
				// Views are not touched here; the list travels as the message object to
				// handleMessage.
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_RECOMMEND_HOT_SUC, rsp.rspList).sendToTarget();
			}
			
			@Override
			public void onError(int code, String error) {
				mHandlerBinder.getHandler().obtainMessage(MSG_GET_RECOMMEND_HOT_FAIl).sendToTarget();
			}
		});
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_GET_RECOMMEND_HOT_SUC:
			
			list = (List<RecommendOfHotPeopleInfo>)msg.obj;
			
			// A null or empty list is handled like a failure: the top and bottom sections are
			// hidden.
			if (ValidateHelper.isNotEmptyCollection(list)) {
				top.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.VISIBLE);
				mNavBar.setNewFeature(true);
				// The dot count is the list size capped at PageSize, e.g. 5 items give 3 dots and
				// 2 items give 2, matching getCount.
				mNavBar.setDotCnt(list.size() > PageSize ? PageSize : list.size());
				myPagerAdapter.notifyDataSetChanged();
			} else {
				top.setVisibility(View.GONE);
				bottom.setVisibility(View.GONE);
			}
			break;
			
		case MSG_GET_RECOMMEND_HOT_FAIl:
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			break;
		}
		
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return position + "";
		}

		@Override
		public int getCount() {
			int size = 0;
			if (ValidateHelper.isNotEmptyCollection(list)) {
				size = (list.size() > PageSize) ? PageSize : list.size();
			}
			return size;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle arg = new Bundle();
			arg.putInt("id", position);
			// Each page gets its index and its list entry, cast to Parcelable, so the entity must
			// implement Parcelable or this throws ClassCastException.
			arg.putParcelable("recommend.info", (Parcelable) list.get(position));

			RecommendHotFragment fragment = new RecommendHotFragment();
			fragment.setArguments(arg);
			return fragment;
		}
		
		 @Override
	     public int getItemPosition(Object object) {
	          // POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, so no
	          // page from an earlier list is kept.
	          return POSITION_NONE;
	     }
	}
}
