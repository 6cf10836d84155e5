/*
 * Runs the face capture step: a front camera preview with a face frame and an animated scan line.
 * Preview frames go to PictureSelfImpl, and results come back as messages on mHandler. onResume
 * sets up the camera, the native library and PictureSelfCheckInstance, and onPause releases the
 * checker and camera, so every resume rebuilds them. On success the cached face bitmap is scaled,
 * stored as bytes in CollectInfoInstance, and AuthActivity is started. Fail and stop messages
 * update the hint text and the scan line instead.
 */
package com.drabetec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.instance.PictureSelfCheckInstance;
import com.drabetec.instance.PictureSelfImpl;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.util.App;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.DisplayUtil;
import com.drabetec.util.MiniBitmap;
import com.drabetec.util.ToastShow;
import com.drabetec.view.CameraView;
import com.drabetec.view.CustomProgressDialog;
import com.drabetec.view.ScanLineAnimation;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ImageUtils;

/**
 *  功能描述：人脸图片采集
 *  
 */
public class PictureActivity extends BaseActivity {

	/**自定义相机图层**/
	private CameraView mCameraView;
	/**取景框View**/
	private ImageView mFaceFrame;
	//扫描控件
	private ImageView mScanLine;

	//屏幕高度
	private int mScreenHeight;

	/**相机数据回调接口 */
	private Camera.PreviewCallback mPreviewCallback;
	
	// 脸框图片
	private Bitmap mBmpFaceBg;
	// 线框
	private Bitmap mBmpScanLine;
	
	/**
	 * Created anew on each success message; _stopDialog dismisses only the latest one.
	 */
	private CustomProgressDialog mProgressDialog = null;
	
	//识别提示信息
	private TextView mTxtHint;
	
	/**
	 * Rebuilt each time initCameraView runs.
	 */
	private ScanLineAnimation mLineAnimation;
	
	//标记为摄像完成
	public final static int PICTURE_AUTO_SUCCESS=0x71;
	//标记为摄像失败
	public final static int PICTURE_AUTO_FAIL=0x72;
	//停止扫描
	public final static int PICTURE_STOP_SCAN=0x73;
	
	/**
	 * Runs on the main thread, so UI updates are allowed; for fail and stop messages, msg.obj
	 * carries the hint text.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
	            case PICTURE_AUTO_SUCCESS:
	            	// The dialog goes up before _OnNextOperation starts AuthActivity; onResume and
	            	// onStop dismiss it.
	            	_startDialog();
	            	_OnNextOperation();
	            	break;
	            case PICTURE_AUTO_FAIL:
		    		mTxtHint.setTextColor(getResources().getColor(R.color.desc_erro));
		    		mTxtHint.setText(String.valueOf(msg.obj));
		    		break;
	            case PICTURE_STOP_SCAN:
	            	// Stopping the preview freezes the camera, and the scan line is hidden and
	            	// stopped with it.
	            	if(mCameraView != null)
	            	{
	            		mCameraView.stopPreview();
	            	}
	            	mTxtHint.setTextColor(getResources().getColor(R.color.desc_right));
	            	mTxtHint.setText(String.valueOf(msg.obj));
	            	_setLineViewState(false);
	            	break;
            }
		}
	};

	/**
	 *  Activity生命周期事件函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		
		setTitleText(R.string.envir_detec);

		MZAppBase.getApp().addActivity2AuthActivities(this);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A layout without the camera view ends the app.
		if(!initCameraView())
		{
			App.ExitApp();
		}

		if(InvokeSoLib.getInstance() != null)
		{
			
			InvokeSoLib.getInstance().Init();
		}
		// A null checker is created by the context-taking getInstance overload.
		if(PictureSelfCheckInstance.getInstance() == null)
		{
			PictureSelfCheckInstance.getInstance(this);
		}

		// Init and setHandler run only while IsInit reports false.
		if((PictureSelfCheckInstance.getInstance() != null)
				&& (!PictureSelfCheckInstance.getInstance().IsInit()) )
		{
			PictureSelfCheckInstance.getInstance().Init();
			PictureSelfCheckInstance.getInstance().setHandler(mHandler);
		}
		
		mTxtHint.setText("");
		//关闭提示框
		_stopDialog();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(PictureSelfCheckInstance.getInstance() != null)
		{
			// Released together with the camera on pause; onResume sets both up again.
			PictureSelfCheckInstance.getInstance().Release();
		}
		if(mCameraView != null)
		{
			mCameraView.releaseCamera();
		}
	
	}
	
	@Override  
    protected void onStop() {  
		super.onStop();
		//关闭提示框
		_stopDialog();

    }


	/**
	 *  初始化控件
	 */
	 @SuppressLint("HandlerLeak")
	private void initView() {
		// 脸框
		mFaceFrame = (ImageView) findViewById(R.id.face_frame);

		//提示框
		mTxtHint = (TextView) findViewById(R.id.hint_msg);
	}

	 
	/**
	 *  初始化摄像头
	 * return TRUE 成功， FALSE 失败
	 */
	private boolean initCameraView() {
		// 获取自定义图层对象
		mCameraView = (CameraView) findViewById(R.id.SurfaceView1);
		mScanLine = (ImageView)findViewById(R.id.scanline);
		if (mCameraView == null) {
			return false;
		}

		// 设置摄像头参数
		setParams();
		// 设置摄像头ID
		mCameraView.setFirstCameraId(1);
		// Camera id 1 is passed before the callback is attached.
		mCameraView.setFullScreen(false);

		// 判断是否已经设置过回调函数
		if (mCameraView.getPreviewCallback() == null) {
			// The callback is created once and reused across resumes, and attached only when the
			// camera view has none.
			if (mPreviewCallback == null) {
				mPreviewCallback = new PictureSelfImpl(PictureActivity.this,mCameraView);
			}
			// 设置摄像头画面数据回调接口
			mCameraView.setPreviewCallback(mPreviewCallback);
		}
		//显示扫描线
		mScanLine.setVisibility(View.VISIBLE);
		mLineAnimation = new ScanLineAnimation(mScanLine,1200L);
		//开始动画
		_setLineViewState(true);
		
		// 返回成功
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 功能描述：设置页面布局和摄像头界面
	 */
	private void setParams() {

		// The stored sHeight is used when positive; otherwise the screen height from DisplayUtil
		// is used.
		if(CollectInfoInstance.getInstance() != null && CollectInfoInstance.getInstance().getsHeight() > 0) {
			mScreenHeight =  CollectInfoInstance.getInstance().getsHeight();
		}
		if(mScreenHeight <= 0) {
			Point screenPoint = DisplayUtil.getScreenMetrics(getApplicationContext());
			mScreenHeight = screenPoint.y;
		}

		// 设置摄像头画面高度
		FrameLayout.LayoutParams cameraViewpar = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
	
		// The preview is half the screen height with a 3:4 width; for example, a height of 1920
		// gives 960x720. The face frame and scan line are sized to the same 720 width.
		cameraViewpar.height = mScreenHeight/2;
		cameraViewpar.width = (int)(cameraViewpar.height * 0.75);
		mCameraView.setLayoutParams(cameraViewpar);

		// 取景框
		ViewGroup.LayoutParams facePar = mFaceFrame.getLayoutParams();
		facePar.width = (int)((mScreenHeight/2) * 0.75);
		mFaceFrame.setLayoutParams(facePar);
		mBmpFaceBg = _decodeRaw(R.drawable.face_frame);
		mBmpFaceBg = new MiniBitmap().resizeBitmap(mBmpFaceBg, (int)((mScreenHeight/2) * 0.75));
		
		mFaceFrame.setImageBitmap(mBmpFaceBg);
		
		mBmpScanLine = _decodeRaw(R.drawable.scanline3);
		mBmpScanLine = new MiniBitmap().resizeBitmap(mBmpScanLine, (int)((mScreenHeight/2) * 0.75));
		
		mScanLine.setImageBitmap(mBmpScanLine);
		
	}

	private Bitmap _decodeRaw(int resId) {
		// The stream is closed in finally, even if decoding throws.
		InputStream is = getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			ImageUtils.close(is);
		}
	}

	/**
	 *  下一步操作
	 */
	private boolean _OnNextOperation() {
		// Returns false only when the checker has no cached face bitmap, after showing a toast.
		if(mCameraView == null)
		{
			return true;
		}
		
			Bitmap bmpNull=PictureSelfCheckInstance.getInstance().getBmpCache();
			
			
			if (bmpNull==null) {
				new ToastShow(PictureActivity.this).show(getResources().getString(R.string.picture_none)); 
				return false;
			}
			// Goes through BmpUtil.getScaleBitmap with 320 and false before being converted to
			// bytes.
			bmpNull =BmpUtil.getScaleBitmap(bmpNull, 320, false);
	
			Intent intent = new Intent();
			//对照照片对图片进行压缩处理
			if(CollectInfoInstance.getInstance() != null)
			{
				CollectInfoInstance.getInstance().setSelBuffer(BmpUtil.Bitmap2Bytes(bmpNull));
			}
			// Only the byte copy is kept, so the scaled bitmap is recycled right away.
			if(!bmpNull.isRecycled())
			{
				bmpNull.recycle();
			}
			// 页面跳转
			intent.setClass(PictureActivity.this, AuthActivity.class);
			startActivity(intent);
			
		
		return true;

	}
	
	private void _setLineViewState(boolean isStart){
		
		// Stopping hides the line and halts the animation; starting only restarts the animation,
		// because initCameraView makes the line visible.
		if(!isStart){
			if(mScanLine != null){
				mScanLine.setVisibility(View.INVISIBLE);
				mLineAnimation.stopAnimation();
			}
		}else{
			if(mScanLine != null){
		
				mLineAnimation.startAnimation();
			}
		}
	}
	
	
	private void _startDialog() {
		mProgressDialog = new CustomProgressDialog(this, false);
		mProgressDialog.setMessage(R.string.label_loading_txt2);
		mProgressDialog.showDialog();
	}
	
	private void _stopDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismissDialog();
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
		// Both bitmaps come from setParams, which runs in onResume before any destroy.
		if (!mBmpFaceBg.isRecycled()) {
			mBmpFaceBg.recycle();
		}
		if (!mBmpScanLine.isRecycled()) {
			mBmpScanLine.recycle();
		}
    }
}
