/*
 * Base activity that owns one ProtectedWebView. onCreate builds the view and configures it,
 * onPause and onResume forward the activity lifecycle to it, and onDestroy detaches it from the
 * container that the subclass supplies through getWebViewParent and then destroys it.
 * configWebView sets layout, storage, JavaScript and zoom options, and subclasses may override it;
 * it runs only after the view exists. The built-in zoom controls are hidden by swapping a
 * controller in through reflection below Honeycomb, and by a settings call on newer versions.
 */
package la.meizhi.app.ui.web;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;

import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.ReflectHelper;

public abstract class BaseWebViewActivity extends BaseActivity {
    private static final String TAG = "BaseWebViewActivity";
    protected WebView mWebView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any web view already held is destroyed before it is replaced, so a repeated onCreate on
        // the same instance does not leave the old view alive.
        if (mWebView != null) {
            mWebView.destroy();
        }
        // The view is created in code rather than inflated, so subclasses must add it to their own
        // layout; onDestroy expects it to be a child of getWebViewParent.
        mWebView = new ProtectedWebView(this);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        configWebView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        } else {
            // Below Honeycomb WebView.onPause is not public API, so ReflectHelper invokes it by
            // name; onResume follows the same split.
            ReflectHelper.callHideMethod(mWebView, "onPause");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        } else {
            ReflectHelper.callHideMethod(mWebView, "onResume");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order matters here: the view is hidden while ProtectedWebView still accepts
        // setVisibility, then it is removed from its parent, then destroyed, and the field is
        // nulled last. getWebViewParent must still return the containing group at this point.
        mWebView.setVisibility(View.GONE);
        getWebViewParent().removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    protected abstract ViewGroup getWebViewParent();
    
    protected void configWebView(){
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(false);
        
        settings.setJavaScriptEnabled(true);
        // The check covers API levels 11 through 16 inclusive, the range above GINGERBREAD_MR1 and
        // below JELLY_BEAN_MR1, where the searchBoxJavaBridge_ JavaScript interface is removed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && 
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        
        // The built-in zoom controls are turned on, and the branch below then keeps their
        // on-screen buttons from showing.
        settings.setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            setZoomControlGone(mWebView);    
        } else {
            settings.setDisplayZoomControls(false);
        }
        
    }
    
    /**
     * Replaces WebView's private mZoomButtonsController field on the given view with a new
     * controller whose zoom controls are GONE. If the field cannot be found or set, the exception
     * is logged and the view keeps its own controller.
     */
    private void setZoomControlGone(View view) {          
        Field mZoomButtonsControllerField;   
        try {   
            mZoomButtonsControllerField = ReflectHelper.getDeclaredField(WebView.class, "mZoomButtonsController");   
            if (null != mZoomButtonsControllerField) {   
                ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);   
                mZoomButtonsController.getZoomControls().setVisibility(View.GONE);   
                mZoomButtonsControllerField.setAccessible(true);   
                mZoomButtonsControllerField.set(view, mZoomButtonsController);   
            }   
        } catch (IllegalArgumentException e) {   
            Log.w(TAG, "", e);
        } catch (IllegalAccessException e) {   
            Log.w(TAG,"", e);
        } catch (Exception e) {   
            Log.w(TAG,"", e);
        }   
    
    }  
}
