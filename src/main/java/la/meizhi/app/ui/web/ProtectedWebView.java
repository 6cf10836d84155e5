/*
 * WebView subclass that turns calls made after destroy into no-ops. The first destroy sets
 * mIsDestroyed; after that, navigation, loading, reload, stop, clear and visibility calls return
 * early, and the can-go queries return false. After the native destroy, the cleanup clears the
 * cancel handling of the WebViewClassic list-box dialog and unhooks BrowserFrame's static config
 * callback from ViewRoot's static list, all through reflection. Every reflective step sits in a
 * try block whose exceptions are discarded, so on platforms without those internal classes or
 * fields the cleanup is silently skipped.
 */
package la.meizhi.app.ui.web;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProtectedWebView extends WebView {
    /**
     * Set once by destroy and never cleared afterwards; init resets it only during construction.
     */
    private boolean mIsDestroyed = false;
    public ProtectedWebView(Context context) {
        super(context);
        init();
    }

    public ProtectedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProtectedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mIsDestroyed = false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void stopLoading() {
        if (mIsDestroyed) {
            return;
        }
        super.stopLoading();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearView() {
        if (mIsDestroyed) {
            return;
        }
        super.clearView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // Returns on any repeated call, so the native destroy and both reflection cleanups run at
        // most once per view.
        if (mIsDestroyed) {
            return;
        }
        mIsDestroyed = true;
        
        // 先销毁掉内部的native对象
        super.destroy();
        // 处理特殊问题
        protectedClassicNpe();
        try {
            Field sConfigCallBackField = Class.forName("android.webkit.BrowserFrame")
                    .getDeclaredField("sConfigCallback");
            sConfigCallBackField.setAccessible(true);
            // Both BrowserFrame.sConfigCallback and ViewRoot.sConfigCallbacks are static, so get
            // and set take null as the instance.
            ComponentCallbacks sConfigCallBack = (ComponentCallbacks) sConfigCallBackField.get(null);
            if (sConfigCallBack != null) {
                // The static reference is cleared first, and then the same callback object is
                // removed from ViewRoot's static list while holding that list's lock.
                sConfigCallBackField.set(null, null);
                Field sConfigCallBacksField = Class.forName("android.view.ViewRoot")
                        .getDeclaredField("sConfigCallbacks");
                sConfigCallBacksField.setAccessible(true);
                Object sConfigCallBacks = sConfigCallBacksField.get(null);
                if (sConfigCallBacks != null) {
                    List<ComponentCallbacks> configCallbackList = (List<ComponentCallbacks>)sConfigCallBacks;
                    synchronized (configCallbackList) {
                        configCallbackList.remove(sConfigCallBack);
                    }
                }
            }
        } catch (Exception e) {
        }        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canGoForward() {
        return (mIsDestroyed ? false : super.canGoForward());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canGoBack() {
        return (mIsDestroyed ? false : super.canGoBack());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void goBack() {
        if (mIsDestroyed) {
            return;
        }
        super.goBack();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canGoBackOrForward(int steps) {
        return (mIsDestroyed ? false : super.canGoBackOrForward(steps));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void goBackOrForward(int steps) {
        if (mIsDestroyed) {
            return;
        }
        super.goBackOrForward(steps);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reload() {
        if (mIsDestroyed) {
            return;
        }
        super.reload();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisibility(int visibility) {
        // Once the view is destroyed, visibility changes are ignored. For that reason,
        // BaseWebViewActivity.onDestroy only hides the view because its setVisibility(View.GONE)
        // runs before destroy.
        if (mIsDestroyed) {
            return;
        }
        super.setVisibility(visibility);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadUrl(String url) {
        if (mIsDestroyed) {
            return;
        }
        super.loadUrl(url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        if (mIsDestroyed) {
            return;
        }
        super.postUrl(url, postData);
    }

    /**
     * 处理android.webkit.WebViewClassic的CANCEL时错误.
     */
    protected void protectedClassicNpe() {
        try {
            Class<?> classic = Class.forName("android.webkit.WebViewClassic");
            Method fromWebView = classic.getMethod("fromWebView", WebView.class);
            fromWebView.setAccessible(true);
            // fromWebView is static, hence the null receiver; it yields the WebViewClassic behind
            // this view, and a null result skips the dialog cleanup.
            Object webViewClassicInstance = fromWebView.invoke(null, this);

            if (null != webViewClassicInstance) {
                Object mListBoxDialog = getObjectFromClass("mListBoxDialog", "android.webkit.WebViewClassic",
                        webViewClassicInstance);
                if (null != mListBoxDialog) {
                    Dialog mDialog = (Dialog) mListBoxDialog;
                    // Clears the list-box dialog's cancel listener and removes any queued messages
                    // on its listener handler whose what equals Dialog's private CANCEL value, so
                    // a cancel already posted is not delivered.
                    mDialog.setOnCancelListener(null);
                    // If CANCEL cannot be read, getObjectFromClass returns null and the Integer
                    // unboxing throws; the outer catch absorbs that, and the handler is left
                    // untouched.
                    int mCancel = (Integer) getObjectFromClass("CANCEL", "android.app.Dialog", mDialog);
                    Handler mListenersHandler = (Handler) getObjectFromClass("mListenersHandler", "android.app.Dialog",
                            mDialog);
                    mListenersHandler.removeMessages(mCancel);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 利用反射获得某个成员
     * 
     * @param fieldName 要获取的对象名称
     * @param classPath 上述对象所在的类的完整字符串标识
     * @param instance 上述类对应的实例
     * @return 上述对象的实体。 获取失败时会返回null
     */
    public static Object getObjectFromClass(String fieldName, String classPath, Object instance) {
        // Returns null both when the field holds null and when any lookup or access step throws,
        // so callers cannot tell the two cases apart. For a static field, pass null as the
        // instance.
        Object returnValue = null;
        try {
            Class<?> c = Class.forName(classPath);
            Field field = c.getDeclaredField(fieldName);
            field.setAccessible(true);
            returnValue = field.get(instance);
        } catch (Exception e) {
        }
        return returnValue;
    }
}
