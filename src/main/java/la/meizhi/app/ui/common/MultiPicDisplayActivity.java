/*
 * Shows a swipeable gallery of the pictures passed in the launching Intent as a string list,
 * opening at a given index, and closes at once when the list is empty. A MultiPicDisplayAdapter
 * fills the ViewPager, and page-change callbacks keep mShowIndex and the "n/total" title in step.
 * One second after opening, and then on each single tap reported by the adapter's image views, the
 * title bar is hidden or shown with a slide animation. A long press on a picture offers a save
 * action. ImageLoadTask then downloads that URL on a background thread, writes it to the gallery
 * and sends message 0 to the activity handler, where handleMsg shows a success toast.
 */
package la.meizhi.app.ui.common;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.imagetouchview.ImageViewTouch;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.StoragePathUtils;

/**
 * 多张照片显示
 *
 */
public class MultiPicDisplayActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ImageViewTouch.OnImageViewTouchSingleTapListener, View.OnLongClickListener {



    /**
     * Extra keys: an ArrayList<String> of picture URIs, and the int position of the page to open
     * first.
     */
    public static final String INTENT_EXTRA_DATA = "intent.extra.data";
    public static final String INTENT_EXTRA_INDEX = "intent.extra.index";

    private ViewPager mViewPager;
    private View mTitleBarView;
    private TextView mTitleTextView;
    private View mCloseView;

    private MultiPicDisplayAdapter mAdapter;

    /**
     * Zero-based position of the page on screen; the title shows it one-based.
     */
    private int mShowIndex = 0;

    /**
     * True while the title bar is hidden; flipped by taps and set by the delayed call in onCreate.
     */
    private boolean mFullScreen = false;
    
    private List<String> mPicList; // 照片数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_display, false); // 不设置标题栏
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTitleBarView = findViewById(R.id.view_title);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mCloseView = findViewById(R.id.btn_close);
        mCloseView.setOnClickListener(this);
        // 设置状态栏高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleBarView.getLayoutParams();
        lp.topMargin = DeviceUtils.getStatusBarHeight(this);
        mTitleBarView.setLayoutParams(lp);
        
        mViewPager.setOnPageChangeListener(this);
        mAdapter = new MultiPicDisplayAdapter(this, this);
        // Copying into a list of its own means a missing extra leaves an empty list rather than
        // null, so the size check below is enough.
        mPicList = new ArrayList<String>();
        // Defaults to the first page when the extra is absent.
        mShowIndex = getIntent().getIntExtra(INTENT_EXTRA_INDEX, 0);
        ArrayList<String> tempList = getIntent().getStringArrayListExtra(INTENT_EXTRA_DATA);
        if (tempList != null) {
            mPicList.addAll(tempList);
        }
        if (mPicList.size() == 0) { // 没有数据则直接关闭
            finish();
        } else {
            mAdapter.addData(mPicList);
            // Must come before setAdapter, because the adapter attaches the listener and tags each
            // image with its URL only while creating pages.
            mAdapter.setOnLongClickListener(this);
            mViewPager.setAdapter(mAdapter);
            // Example: with three pictures and index 1 the pager opens on the second page and the
            // title reads "2/3".
            mViewPager.setCurrentItem(mShowIndex);
            mViewPager.postDelayed(new Runnable() { // 延迟一秒显示到全屏
                @Override
                public void run() {
                    // The flag is set together with hiding the bar, so the next tap shows it
                    // again.
                    mFullScreen = true;
                    toggleFullscreen(true);
                }
            }, 1000);
            updateTitleText();
        }
    }

    /**
     * Example: mShowIndex 0 with four pictures gives "1/4".
     */
    private void updateTitleText() {
        mTitleTextView.setText((mShowIndex + 1) + "/" + mPicList.size());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
     
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int positon) {
        // Runs when the user settles on a new page, keeping the index and title in step with the
        // pager.
        mShowIndex = positon;
        updateTitleText();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 点击屏幕的时候，全屏和非全屏转换
     */
    @Override
    public void onSingleTapConfirmed() {
        // The flag is flipped first, so it always names the state being entered.
        mFullScreen = !mFullScreen;
        if (mFullScreen) {
            toggleFullscreen(true);
        } else {
            toggleFullscreen(false);
        }
    }
    /**
     * Hides the bar (GONE) with the push-up animation when full is true, and shows it with
     * push-down otherwise; visibility is set before the animation starts, so the view ends in its
     * final state.
     */
    private void toggleFullscreen(boolean full) {
        if (full) {
            mTitleBarView.setVisibility(View.GONE);
            mTitleBarView.startAnimation(AnimationUtils.loadAnimation(MultiPicDisplayActivity.this,
                    R.anim.push_up_top_preview));
        } else {
            mTitleBarView.setVisibility(View.VISIBLE);
            mTitleBarView.startAnimation(AnimationUtils.loadAnimation(MultiPicDisplayActivity.this,
                    R.anim.push_down_top_preview));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the fade-out replaces the closing transition that
        // was just started.
        overridePendingTransition( 0, R.anim.fade_out);
    }

    /**
     * 图片长按处理
     */
    @Override
    public boolean onLongClick(View v) {
        // The adapter stored the URL used for loading on the image view; for http links it already
        // carries the screen-width parameter.
        String url = (String) v.getTag();
        showSaveBtn(url);
       
        // Returning false leaves the long press unconsumed.
        return false;
    }
    
    private void showSaveBtn(final String url) {
        List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
        // Action id 0 is the one the switch below handles.
        actions.add(new ActionSheetWindow.SheetAction(0, getString(R.string.btn_save_local)));
        ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                switch (action) {
                    case 0:
                        new ImageLoadTask().execute(url);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        });
        window.showFromBottom();
    }
    
    // 处理local的消息
    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Any message delivered here shows the save toast, whatever its what value; ImageLoadTask
        // sends 0 after saving.
        getToastTip().showToast(R.string.btn_save_suc);
    }

    /**
     * Downloads the URL in params[0] off the main thread, decodes it to a bitmap and saves it to
     * the gallery.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Void> {
        
        @Override
        protected Void doInBackground(String... params) {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // A read that stalls for 5000 ms throws and ends in the IOException branch.
                conn.setReadTimeout(5000);
                inputStream = conn.getInputStream();
                StoragePathUtils.saveImageToGallery(MultiPicDisplayActivity.this, BitmapFactory.decodeStream(inputStream));
                // Reached only when nothing above threw, so a failed download prints a stack trace
                // and shows no toast.
                getHandler().sendEmptyMessage(0);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, closing the stream and releasing the connection.
                ImageUtils.close(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }
        @Override
        public void onProgressUpdate(Void... values) {
            // 可以更新进度
            if (isCancelled()) {
                return;
            }
        }

    }
}
