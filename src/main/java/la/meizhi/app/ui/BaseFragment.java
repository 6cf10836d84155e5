/*
 * Serves as a base for fragments: a main-looper handler whose messages reach handleMsg, lazily
 * built progress and toast helpers, and an empty view, a loading view and a list footer that
 * subclasses show and hide on demand. The handler comes from a HandlerBinder that is re-bound to
 * this fragment in onCreate, onActivityCreated, onResume and onActivityResult, and released in
 * onDestroy. Empty and loading views are inflated on first use and added either to the fragment's
 * root view or as ListView footers. Their show calls post delayed jobs on that handler, so a later
 * hide can cancel them. While its view exists and it is not hidden, the fragment listens for event
 * 2 and turns it into onTitleDBClick.
 */
package la.meizhi.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import la.meizhi.app.account.AccountService;
import la.meizhi.app.event.EventMsg;
import la.meizhi.app.event.IEventObserver;
import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.Log;

public abstract class BaseFragment extends Fragment implements Handler.Callback, IUIContainer, IEventObserver{
    private IProgressTip mProgressTip;
    private IToastTip mToastTip;
    
    /**
     * Created with this fragment as its callback; the handler itself is only built on the first
     * getHandler call.
     */
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    private TextView mDefaultEmptyTextView;
    private TextView mDefaultLoadingTextView;
    private TextView mNoMoreDataView;
    private View mDefaultEmptyView;
    private View mDefaultLoadingView;
    private ImageView mDefaultLoadingImageView;
    
    /**
     * Receives the messages that handleMessage passes on; the default does nothing.
     */
    protected void handleMsg(Message msg){};
    
    @Override
    public Handler getHandler() {
        return mHandlerBinder.getHandler();
    }

    /**
     * Goes through HandlerBinder, so the first send also creates the handler; delivery happens on
     * the main looper.
     */
    public void sendMessage(int what, int arg1, int arg2){
    	mHandlerBinder.sendMessage(what, arg1, arg2);
    }
    
    public void sendMessage(int what, Object obj){
    	mHandlerBinder.sendMessage(what, obj);
    }
    
    /**
     * Unlike the other overloads, this one waits delay milliseconds before delivery.
     */
    public void sendMessage(int what, int arg1, int arg2, Object obj, long delay){
    	mHandlerBinder.sendMessage(what, arg1, arg2, obj, delay);
    }
    
    @Override
    public final boolean handleMessage(Message msg) {
        handleMsg(msg);
        return true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-binding at several lifecycle points restores the callback after the binder was paused
        // or released; repeating it while already bound changes nothing.
        mHandlerBinder.resume(this);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandlerBinder.resume(this);
    }
    
    /**
     * True only between onResume and onPause.
     */
    private boolean mIsShowing=false;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration follows the view's lifetime and is undone in onDestroyView and while the
        // fragment is hidden.
        AppImp.getApp().getEventCenter().registObserver(2, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Dropping the cached views and jobs makes the next created view inflate fresh empty,
        // loading and footer views instead of reusing ones attached to the destroyed hierarchy.
        AppImp.getApp().getEventCenter().unregistObserver(2, this);
        mDefaultEmptyTextView = null;
        mDefaultEmptyView = null;
        mDefaultLoadingTextView = null;
        mDefaultLoadingView = null;
        mNoMoreDataView=null;
        mShowEmptyJob = null;
        mShowLoadingJob = null;
        super.onDestroyView();
        // Clears the support Fragment's private child-manager field by reflection after
        // super.onDestroyView; if the field is missing or access is refused, the error is rethrown
        // as a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    
    public boolean isShowing(){
        return mIsShowing;
    }
    
    String getLoadingImageResName(){
        return "loading_black.gif";
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mIsShowing=true;
        mHandlerBinder.resume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mIsShowing = false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHandlerBinder.resume(this);
    }
    
    @Override
    public void onDestroy() {
        mHandlerBinder.release();
        super.onDestroy();
    }
    
    @Override
    public void onEvent(int eventId, EventMsg obj) {
        // Events that arrive after the fragment is detached, or while it is being removed, are
        // ignored.
        if (!isAdded() || isRemoving())
            return;
        switch (eventId) {
            case 2:
                if (obj != null) {
                    // A missing or finishing activity drops the event; only a double-click
                    // reported for this fragment's own activity reaches onTitleDBClick.
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing())
                        return;
                    if (obj.obj == activity) // 表示是当前activity双击顶栏
                        onTitleDBClick();
                }
                break;
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden fragments stop receiving event 2, so a title double-click only reaches visible
        // ones; showing the fragment again re-registers it.
        if (hidden) {
            AppImp.getApp().getEventCenter().unregistObserver(2, this);
        } else {
            AppImp.getApp().getEventCenter().registObserver(2, this);
        }
        super.onHiddenChanged(hidden);
    }
    
    @Override
    public IProgressTip getProgressTip() {
        // Created once and cached, so it keeps the fragment manager and handler found on the first
        // call.
        if(mProgressTip == null){
            mProgressTip = new ProgressTipImp(getFragmentManager(), getHandler());
        }
        return mProgressTip;
    }

    @Override
    public IToastTip getToastTip() {
        // Bound to the activity current at the first call and reused afterwards.
        if(mToastTip == null){
            mToastTip = new ToastTipImp(getActivity());
        }
        return mToastTip;
    }

    /**
     * Subclasses override these to swap the layout used for the root-level empty view and for the
     * list-footer empty view; tv_empty_tip is looked up in both for text and image.
     */
    protected int getEmptyRes(){
        return R.layout.view_default_empty;
    };
    
    protected int getEmptyInListRes(){
        return R.layout.view_list_empty;
    }
    
    @Override
    public View getEmptyView(){
        View empty;
        if(mDefaultEmptyView != null){
            empty = mDefaultEmptyView;
        }else{
            empty = LayoutInflater.from(getActivity()).inflate(getEmptyRes(), null);
            ((ViewGroup) getView()).addView(empty);
            mDefaultEmptyView = empty;
            mDefaultEmptyView.setVisibility(View.GONE);
            mDefaultEmptyTextView = (TextView) empty.findViewById(R.id.tv_empty_tip);
        }
        return empty;
    }

    @Override
    public void setEmptyText(String res) {
        // Before an empty view exists these setters do nothing, so call getEmptyView,
        // bindEmptyView or showEmptyViewInList first.
        if(mDefaultEmptyTextView != null){
            mDefaultEmptyTextView.setText(res);
        }
    }
    @Override
    public void setEmptyImage(int res) {
        if(mDefaultEmptyTextView != null){
            // Places the drawable above the text; passing 0 clears it.
            mDefaultEmptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        }
    }
    @Override
    public void setEmptyType(int type) {
        // Any other type leaves the current text and image unchanged. The two follow types set
        // their text and clear the image with 0.
        switch(type){
            case EMPTY_TYPE_HOME_FOUCE_NOT_COUNT:
                setEmptyText(getString(R.string.default_nomore_fouce));
                setEmptyImage(0);
                break;
            case EMPTY_TYPE_HOME_FOUCE_NOT_LOGIN:
                setEmptyText(getString(R.string.default_noLogin_fouce));
                setEmptyImage(0);
                break;
            case EMPTY_TYPE_NO_CONTENT:
                setEmptyText(getString(R.string.default_empty_text));
                setEmptyImage(R.drawable.bg_nocontent_guest);
                break;
            case EMPTY_TYPE_NO_NETWORK:
                setEmptyText(getString(R.string.error_no_network));
                setEmptyImage(R.drawable.bg_no_network);
                break;
        }
    }

    /**
     * One job is shared by showEmptyView and showEmptyViewInList; it stays bound to the view that
     * existed when it was built.
     */
    private ShowEmptyJob mShowEmptyJob;
    @Override
    public void showEmptyView() {
        // The default delay is 300 ms.
        showEmptyView(300);
    }
    @Override
    public void showEmptyView(long delay) {
        // Does nothing until an empty view has been created. Each call cancels the pending job and
        // posts it again, so the delay restarts: calls at 0 ms and 200 ms with the default delay
        // make the view appear at 500 ms.
        if(mDefaultEmptyView !=null){
            if(mShowEmptyJob!=null){
                getHandler().removeCallbacks(mShowEmptyJob);
            }else{
                mShowEmptyJob = new ShowEmptyJob(mDefaultEmptyView);
            }
            getHandler().postDelayed(mShowEmptyJob, delay);
        }
    }
    @Override
    public void hideEmptyView() {
        // Cancelling first keeps a show that is still waiting on its delay from making the view
        // visible after this hide.
        if(mShowEmptyJob!=null){
            getHandler().removeCallbacks(mShowEmptyJob);
        }
        if(mDefaultEmptyView!=null){
            mDefaultEmptyView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Posted on the fragment handler, so it runs on the main looper and only makes the view
     * visible.
     */
    private class ShowEmptyJob implements Runnable{
        private View mEmptyView;
        
        public ShowEmptyJob(View emptyView){
            mEmptyView = emptyView;
        }

        @Override
        public void run() {
            if(mEmptyView != null)
                mEmptyView.setVisibility(View.VISIBLE);
        }
    }
    
    private class ShowLoadingJob implements Runnable{
        private View mLoadingView;
        public ShowLoadingJob(View loadingView){
            mLoadingView =loadingView;
        }
        @Override
        public void run() {
            if(mLoadingView != null){
                mLoadingView.setVisibility(View.VISIBLE);
                
            }
        }
    }

    @Override
    public void bindEmptyView(AdapterView<?> view) {
        // Binds only while no empty view exists; once getEmptyView has run, the passed view is
        // left as it was.
        if (mDefaultEmptyView == null) {
            view.setEmptyView(getEmptyView());
        }
    }

    @Override
    public void bindEmptyView() {
        getEmptyView();
    }

    private ShowLoadingJob mShowLoadingJob;
    @Override
    public void showLoadingView() {
        // Loading shows with no delay by default, unlike the empty view's 300 ms.
        showLoadingView(0);
    }
    @Override
    public void showLoadingView(long delay) {
        // Inflated once and appended to the fragment's root view, with the same ViewGroup
        // requirement as getEmptyView; unlike the empty view it is not set to GONE here.
        if(mDefaultLoadingView ==null){
            View mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.view_default_loading, null);
            mDefaultLoadingView = mLoadingView;
            ((ViewGroup) getView()).addView(mDefaultLoadingView);
            mDefaultLoadingTextView = (TextView) mLoadingView.findViewById(R.id.tv_loadingtext);
            mDefaultLoadingImageView = (ImageView) mDefaultLoadingView.findViewById(R.id.progressBar);
        }
        // Restarting the job means only the latest call's delay counts.
        if(mShowLoadingJob!=null){
            getHandler().removeCallbacks(mShowLoadingJob);
        }else{
            mShowLoadingJob = new ShowLoadingJob(mDefaultLoadingView);
        }
        getHandler().postDelayed(mShowLoadingJob, delay);
    }
    @SuppressWarnings("ResourceType")
    @Override
    public void hideLoadingView() {
        if (mDefaultLoadingImageView != null) {
        }
        // Cancelling a pending show before hiding means a load that ends before the delay does not
        // show the view.
        if (mShowLoadingJob != null) {
            getHandler().removeCallbacks(mShowLoadingJob);
        }
        if (mDefaultLoadingView != null) {
            mDefaultLoadingView.setVisibility(View.GONE);
        }

    }
    @Override
    public void setLoadingText(String res) {
        if(mDefaultLoadingTextView != null){
            mDefaultLoadingTextView.setText(res);
        }
    }
    @Override
    public void showListNoMoreView(ListView listView) {
        // The footer is added to the first ListView passed in; later calls, even with another
        // ListView, only make the existing footer text visible. The footer row is not selectable.
        if(mNoMoreDataView==null){
            View footView = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_nomore_content, null);
            listView.addFooterView(footView, null, false);
            mNoMoreDataView=(TextView) footView.findViewById(R.id.tv_end_view);
        }
        mNoMoreDataView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void hideListNoMoreView() {
        if(mNoMoreDataView!=null){
            mNoMoreDataView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void setNoMoreViewText(String text) {
        if(mNoMoreDataView!=null){
            mNoMoreDataView.setText(text);
        }
    }
    
    @Override
    public void showEmptyViewInList(ListView listView) {
        showEmptyViewInList(listView, 300);
    }
    
    @Override
    public void showEmptyViewInList(ListView listView, long delayTime) {
        // Shares mDefaultEmptyView with getEmptyView, so whichever creates it first wins. Here the
        // tracked view is the tv_empty_tip text view itself, so show and hide toggle only the text
        // while the footer row stays in the list.
        if(mDefaultEmptyView==null){
            View view = LayoutInflater.from(getActivity()).inflate(getEmptyInListRes(), null);
            listView.addFooterView(view, null, false);
            mDefaultEmptyTextView= (TextView) view.findViewById(R.id.tv_empty_tip);
            mDefaultEmptyView = mDefaultEmptyTextView;
            mDefaultEmptyView.setVisibility(View.GONE);
        }
        if(mShowEmptyJob!=null){
            getHandler().removeCallbacks(mShowEmptyJob);
        }else{
            mShowEmptyJob = new ShowEmptyJob(mDefaultEmptyView);
        }
        getHandler().postDelayed(mShowEmptyJob, delayTime);
        
    }

    @Override
    public void showLoadingViewInList(ListView listView) {
        showLoadingViewInList(listView, 0);
    }
    @Override
    public void showLoadingViewInList(ListView listView, long delay) {
        // Here the tracked view is container_loading inside the footer; it shares
        // mDefaultLoadingView with showLoadingView, so only the first of the two builds it.
        if(mDefaultLoadingView==null){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_loading, null);
            listView.addFooterView(view, null, false);
            mDefaultLoadingView = view.findViewById(R.id.container_loading);
            mDefaultLoadingTextView = (TextView) view.findViewById(R.id.tv_loadingtext);
            mDefaultLoadingImageView = (ImageView) mDefaultLoadingView.findViewById(R.id.progressBar);
        }
        if(mShowLoadingJob!=null){
            getHandler().removeCallbacks(mShowLoadingJob);
        }else{
            mShowLoadingJob = new ShowLoadingJob(mDefaultLoadingView);
        }
        getHandler().postDelayed(mShowLoadingJob, delay);
    }
    
	/**
	 * Fetched from the application on each call rather than cached.
	 */
	public AccountService getAccountService(){
		return AppImp.getApp().getAS();
    }

    @Override
    public void onTitleDBClick() {
        Log.d("on base fragment precss onTitleDBClick.");
    }

}
