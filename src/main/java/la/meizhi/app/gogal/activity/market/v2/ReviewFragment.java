/*
 * Shows a product's reviews in a pull-to-refresh list that loads more pages as the user scrolls,
 * backed by ReviewAdapter. The first time the fragment becomes visible, and on each pull,
 * loadOrderList runs with isRefresh true, which resets the page to 1. Reaching the end of the list
 * adds one to the page and calls it with false. Results arrive as handler messages that handleMsg
 * applies to the list and the refresh header. loadOrderList itself sets the page number and shows
 * the no-review tip.
 */
package la.meizhi.app.gogal.activity.market.v2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.MultilayerBaseFragment;
import la.meizhi.app.gogal.entity.OrderInfo;
import la.meizhi.app.ui.widget.paging.PagingListView;
import la.meizhi.app.ui.widget.paging.Pagingable;

/**
 * @Description:商品评价一级
 */
public class ReviewFragment extends MultilayerBaseFragment implements PtrHandler {
	/**
	 * Message codes handled by handleMsg; MSG_CLOSE_PTR is the delayed fallback that closes the
	 * refresh header.
	 */
	private final static int MSG_LOAD_MORE_SUC = 1;
	private final static int MSG_LOAD_MORE_FAIL = 2;
	private final static int MSG_REFRESH_SUC = 3;
	private final static int MSG_REFRESH_FAIL = 4;
	private final static int MSG_CHANGE_STATE_SUC = 5;
	private final static int MSG_CHAGE_STATE_FAIL = 6;
	private final static int MSG_CLOSE_PTR = 500;

	private static final int PAGE_COUNT = 10;
	private static final int MSG_HIDE_LODING = 0x1113;
	private Activity mContext;
	private PagingListView mListView;
	private ReviewAdapter adapter;
	/**
	 * Page number for the next load, starting at 1; a refresh resets it and each load-more adds
	 * one, so pages go 1, 2, 3.
	 */
	private int mPage = 1;
	private TextView tipNoReview;

	private PtrClassicFrameLayout mPtrFrame;

	  @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Kept for building the adapter in initView, which runs later from onCreateView.
	        mContext = activity;
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    	View v = inflater.inflate(R.layout.fragment_review, null);
	        // this view is baisc ui
	        initView(v);
			return v;
	    }

	    private void initView(View v) {
	    	tipNoReview = (TextView) v.findViewById(R.id.tip_no_review);
	    	 mPtrFrame = (PtrClassicFrameLayout) v.findViewById(R.id.order_list_ptr_frame);
	    	 mPtrFrame.setPtrHandler(this);
	         // Ties the refresh header's last-update time to this fragment.
	         mPtrFrame.setLastUpdateTimeRelateObject(this);

	         mListView = (PagingListView) v.findViewById(R.id.listview);
	         // Image loading pauses while the list scrolls or flings.
	         mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
	         mListView.setPagingableListener(new Pagingable() {
	             @Override
	             public void onLoadMoreItems() {
	                 // The page is raised before loading, so the load asks for the next page.
	                 mPage++;
	                 loadOrderList(false);
	             }
	         });
	         adapter = new ReviewAdapter(mContext);
	         mListView.setAdapter(adapter);
	    }

	    @Override
	    public void onFirstUserVisible() {
	        super.onFirstUserVisible();
	        // The loading view shows on first visibility; handleMsg hides it on refresh success or
	        // failure.
	        showLoadingView();
	        loadOrderList(true);
	    }

	    @Override
	    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	    }

	    @Override
	    public void onRefreshBegin(PtrFrameLayout frame) {
	        // Paging is switched off for the duration of a refresh.
	        mListView.setHasMoreItems(false);
	        // Any earlier timeout is removed before a new one is set, so repeated pulls leave one
	        // close, 5000 ms after the last pull.
	        getHandler().removeMessages(MSG_CLOSE_PTR);
	        getHandler().sendEmptyMessageDelayed(MSG_CLOSE_PTR, 5000);
	       loadOrderList(true);
	    }

	    @Override
	    protected void handleMsg(Message msg) {
	        boolean isSuc = false;
	        List<OrderInfo> data=null;
	        switch (msg.what) {
		         // load more
		         case MSG_LOAD_MORE_SUC:
		             // arg1 equal to 1 marks success, and the list receives that flag along with
		             // the data.
		             isSuc = msg.arg1 == 1;
		             data = (List<OrderInfo>) msg.obj;
		             mListView.onFinishLoading(isSuc, data);
		             break;
		         case MSG_LOAD_MORE_FAIL:
		             mListView.setHasMoreItems(false);
		             break;
		         // refresh
		         case MSG_REFRESH_SUC:
		             hideLoadingView();
		             mPtrFrame.refreshComplete();
		             isSuc = msg.arg1 == 1;
		             // The adapter is emptied before the new data goes in, so a refresh replaces
		             // the old rows instead of adding to them.
		             adapter.removeAllItems();
		             data = (List<OrderInfo>) msg.obj;
		             mListView.onFinishLoading(isSuc, data);
		             break;
		         case MSG_REFRESH_FAIL:

		             hideLoadingView();
		             mListView.setHasMoreItems(false);
		             mPtrFrame.refreshComplete();
		             break;

		         case MSG_CHANGE_STATE_SUC:
		             hideLoadingView();
		             // A successful state change reloads from page 1.
		             loadOrderList(true);
		             break;

		         case MSG_CHAGE_STATE_FAIL:
		             hideLoadingView();
		             break;
		         case MSG_CLOSE_PTR:
		             // Closes the refresh header if no result has closed it within 5000 ms.
		             mPtrFrame.refreshComplete();
		             break;
		         default:
		             break;
		     }

	      }
	    private void noData(){
	    	tipNoReview.setVisibility(View.VISIBLE);
	    }
	    private void hideTip(){
	    	tipNoReview.setVisibility(View.GONE);
	    }
	    public void loadOrderList(final boolean isRefresh){
	    	if (isRefresh) {
               mPage = 1;
           } 
	    	// The no-review tip is shown on every call; hideTip is the method that clears it.
	    	noData();
	    }
}
