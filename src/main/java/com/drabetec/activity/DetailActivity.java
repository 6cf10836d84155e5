/*
 * Shows the result screen after an authentication attempt: a swipeable pager of photos with a dot
 * indicator and caption, and either one detail message or three per-level comparison lines.
 * onCreate looks up the views first, then showPicture fills the pager from the shared
 * CollectInfoInstance singleton (front ID photo, scene photo) and from InvokeSoLib (best face
 * frames in NV21 form), then showResult picks which text block to show. The bitmaps gathered in
 * mBitmaps back every pager page and are recycled in onDestroy. The re-authenticate button resets
 * the collected info and goes back to ApplyAuthActivity.
 */
package com.drabetec.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.NV21PhotoBufParam;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.Check;
import com.drabetec.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.auth.ApplyAuthActivity;

/**
 * 认证详情
 *
 */
public class DetailActivity extends BaseActivity {
	// 照片浏览器
	private ViewPager mViewPager;
	// 图片容器
	private LinearLayout mContainner;
	// 图片名称
	private TextView mShowImageName;
	// 重新认证,关闭
	private Button mBtnReac;
	// 初始化内置属性:(一个图标一个类型:总是只显示一个）
	private LinearLayout tipsBox;
	// 声明一个数组,定义一些圆点图片来循环的记录页数
	private ImageView[] tips;
	// 默认第一张图片
	private int currentPage = 0;

	/**
	 * Single result message, shown only when none of the L1/L2/L3 info strings has text; initView
	 * hides it by default.
	 */
	private TextView mDetailResul;
	
	//测试生成的图片
	private ByteArrayOutputStream mOutStream;
	
	// 测试生成的图片
			private Bitmap mBMPTemp = null;
			/**
			 * Scratch objects reused by each call of getPhoto(NV21PhotoBufParam,int); after
			 * showPicture, mBMPTemp holds the last frame converted.
			 */
			private YuvImage mYuvImg = null;
		
			// 图片总张数
			private int iTotalCount = 0;
			
			// 浏览的全部照片
			private List<Bitmap> mBitmaps;
			
			/**
			 * L1 comparison line, hidden until showCompareInfo runs.
			 */
			private TextView mDescPoVSId;
			
			/**
			 * L2 comparison line, hidden until showCompareInfo runs.
			 */
			private TextView mDescSelVSBody;
			
			/**
			 * L3 comparison line, hidden until showCompareInfo runs.
			 */
			private TextView mDescSelVSId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		setTitleText(R.string.check_detail);
		
		MZAppBase.getApp().addActivity2AuthActivities(this);
		
		// Views must be looked up before showPicture and showResult, since both write to them.
		initView();

		showPicture();

		showResult();
		
		
		

	}



	/**
	 * Looks up the views and creates the pager in code; showPicture adds it to mContainner later.
	 * It also hides every result line and wires the re-authenticate button.
	 */
	private void initView() {
		
		mContainner = (LinearLayout) findViewById(R.id.linear_showimage);

		tipsBox = (LinearLayout) findViewById(R.id.tipsBox);
		// 实例化
		mViewPager = new ViewPager(this);

		mShowImageName = (TextView) findViewById(R.id.showimage_name);

		mBtnReac = (Button) findViewById(R.id.re_action);


		mDetailResul = (TextView) findViewById(R.id.detail_result);
		// Hidden until showResult decides the detail message applies.
		mDetailResul.setVisibility(View.GONE);
		
		mDescPoVSId = (TextView) findViewById(R.id.DescPoVSId);
		
		mDescSelVSBody = (TextView) findViewById(R.id.DescSelVSBody);
		
		mDescSelVSId = (TextView) findViewById(R.id.DescSelVSId);
		
		// All three comparison lines start hidden; only showCompareInfo makes them visible.
		mDescPoVSId.setVisibility(View.GONE);
		
		mDescSelVSBody.setVisibility(View.GONE);
		
		mDescSelVSId.setVisibility(View.GONE);
		

		mBtnReac.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CollectInfoInstance.getInstance() != null)
				{
					// Resets the shared collection state through Init before the flow restarts.
					CollectInfoInstance.getInstance().Init();
				}
				
				// With FLAG_ACTIVITY_CLEAR_TOP, if ApplyAuthActivity is already in the task, the
				// activities above it, this one included, are finished instead of a new copy being
				// stacked.
				Intent intent = new Intent(getApplicationContext(), ApplyAuthActivity.class);
				// 清空跟的Activity从新开启
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Chooses one of two displays. When Check.IsStringNULL treats all three level info strings as
	 * empty, the single detail message is shown; otherwise the three per-level lines are shown.
	 * Nothing changes when the singleton is null.
	 */
	private void showResult()
	{
		if(CollectInfoInstance.getInstance() != null)
		{
			if(Check.IsStringNULL(CollectInfoInstance.getInstance().getResponse_l1_info())
				&& Check.IsStringNULL(CollectInfoInstance.getInstance().getResponse_l2_info())
				&& Check.IsStringNULL(CollectInfoInstance.getInstance().getResponse_l3_info()))
			{
				mDetailResul.setVisibility(View.VISIBLE);
				showDetailResult();
			}
			else {
				showCompareInfo();
			}
		}
	}
	
	/**
	 *  详细描述.
	 *  @param:
	 *  @return: void
	 */
	private void showDetailResult()
	{
		// A non-empty compare-result string wins, and the literal text "null" counts as empty.
		// Otherwise the compare code picks a fixed message: -4 body fail, -5 timeout, -6 compare
		// error, -15 no best photo. Any other code leaves the text as it was.
		if(CollectInfoInstance.getInstance() != null){
			
			String strDetail =  CollectInfoInstance.getInstance().getStrCompareResult();
			int code = CollectInfoInstance.getInstance().getiCompareSucess();
			if(strDetail != null && !"".equals(strDetail) && !"null".equals(strDetail)) {
				mDetailResul.setText(strDetail);
			} else {
				if(code == -4) {
					mDetailResul.setText(R.string.label_auth_body_fail);
				} else if(code == -5) {
					mDetailResul.setText(R.string.label_auth_timeout);
				} else if(code == -6){
					mDetailResul.setText(R.string.label_auth_compare_error);
				} else if(code == -15) {
					mDetailResul.setText(R.string.label_auth_nobestphoto);
				}
			}
		}
	}
	
	/**
	 * For each level, code 0 gives the success style with the info text. A nonzero code gives the
	 * failure style only when the info text is non-empty; otherwise the line becomes visible but
	 * keeps its earlier text and style. For example, L1 code 3 with info "x" shows "L1：x" in the
	 * error colour.
	 */
	private void showCompareInfo()
	{
		if(CollectInfoInstance.getInstance() != null){
			mDescPoVSId.setVisibility(View.VISIBLE);
			mDescSelVSBody.setVisibility(View.VISIBLE);
			mDescSelVSId.setVisibility(View.VISIBLE);
			
			if(CollectInfoInstance.getInstance().getResponse_l1_code() == 0)
			{
				setTxtStyle(mDescPoVSId, true);
				mDescPoVSId.setText("L1："+CollectInfoInstance.getInstance().getResponse_l1_info());
			}
			else if(!Check.IsStringNULL(CollectInfoInstance.getInstance().getResponse_l1_info()))
			{
				setTxtStyle(mDescPoVSId, false);
				mDescPoVSId.setText("L1："+CollectInfoInstance.getInstance().getResponse_l1_info());
			}
			
			if(CollectInfoInstance.getInstance().getResponse_l2_code() == 0)
			{
				setTxtStyle(mDescSelVSBody, true);
				mDescSelVSBody.setText("L2："+CollectInfoInstance.getInstance().getResponse_l2_info());
			}
			else if(!Check.IsStringNULL(CollectInfoInstance.getInstance().getResponse_l2_info()))
			{
				setTxtStyle(mDescSelVSBody, false);
				mDescSelVSBody.setText("L2："+CollectInfoInstance.getInstance().getResponse_l2_info());
			}
			
			if(CollectInfoInstance.getInstance().getResponse_l3_code() == 0)
			{
				setTxtStyle(mDescSelVSId, true);
				// L3 uses an ASCII colon and space, while L1 and L2 use a full-width colon.
				mDescSelVSId.setText("L3: "+CollectInfoInstance.getInstance().getResponse_l3_info());
			}
			else if(!Check.IsStringNULL(CollectInfoInstance.getInstance().getResponse_l3_info()))
			{
				setTxtStyle(mDescSelVSId, false);
				mDescSelVSId.setText("L3: "+CollectInfoInstance.getInstance().getResponse_l3_info());
			}
		}
	}
	
	
	private Drawable getdrawable(int id){
		// Resolves through the application's resources rather than the activity's.
		Resources rs=getApplication().getResources();
		return rs.getDrawable(id);
	}
	
	
	private void setTxtLeftDrawable(TextView txt,int id){
		Drawable df = getdrawable(id);
		// setCompoundDrawables needs the drawable's bounds set beforehand, so the icon is sized to
		// its minimum width and height first.
		df.setBounds(0, 0, df.getMinimumWidth(), df.getMinimumHeight());
		txt.setCompoundDrawables(df, null, null, null);
	}
	
	/**
	 * Applies the success or failure look: left icon, background and text colour. Padding is set
	 * last because setting a background drawable can replace the view's padding with the
	 * drawable's own.
	 */
	private void setTxtStyle(TextView txt,boolean isSuccess){
		if(isSuccess){
			setTxtLeftDrawable(txt, R.drawable.right_bg);
			txt.setBackgroundDrawable(getdrawable(R.drawable.compare_right_bg));
			txt.setTextColor(this.getResources().getColor(R.color.desc_right));
		}else{
			setTxtLeftDrawable(txt, R.drawable.erro_bg);
			txt.setBackgroundDrawable(getdrawable(R.drawable.compare_erro_bg));
			txt.setTextColor(this.getResources().getColor(R.color.desc_erro));
		}
		txt.setPadding(10, 10, 10, 10);
	}

	
	/**
	 *  显示照片.
	 *  @param:
	 *  @return: void
	 */
	private void showPicture()
	{
		// Pages are built in a fixed order: front ID photo, scene photo, then each best face
		// frame, so page i lines up with imagenames[i] and tips[i]. If InvokeSoLib is unavailable,
		// iTotalCount stays 0 and only the two photos appear.
		if(InvokeSoLib.getInstance() != null)
		{
			// 获取最优图片个数
			iTotalCount = InvokeSoLib.getInstance().getOFPhotoNum();
			Log.i("最优人脸照片数量:" + iTotalCount);
		}
		
		/* 设置显示图片大小 **/
		DisplayMetrics dm = new DisplayMetrics();
		// The photo area takes the full screen width and two fifths of the height; for example, a
		// 1080x1920 screen gives 1080x768.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		@SuppressWarnings("deprecation")
		android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				dm.widthPixels, (dm.heightPixels * 2 / 5)));
		mContainner.setLayoutParams(params2);
		mContainner.addView(mViewPager);
		
		final String[] imagenames = { "证件照", "现场照", "活体检测1","活体检测2", "活体检测3" };
		// 初始化Page名称
		mShowImageName.setText(imagenames[currentPage]);
		// 根据循环次数初始化数组
		tips = new ImageView[iTotalCount + 2];
		// One dot per page, two fixed photos plus iTotalCount frames; the first dot starts
		// selected to match currentPage 0.
		for (int i = 0; i < tips.length; i++) {
			ImageView img = new ImageView(DetailActivity.this);
			@SuppressWarnings("deprecation")
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			img.setLayoutParams(params);
			// 赋值
			tips[i] = img;
			if (i == 0) {
				img.setBackgroundResource(R.drawable.dot_now);
			} else {
				img.setBackgroundResource(R.drawable.dot_def);
			}
			@SuppressWarnings("deprecation")
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 8px on each side puts 16px between neighbouring dots.
			layoutParams.leftMargin = 8;
			layoutParams.rightMargin = 8; // 给每一个点赋值
			tipsBox.addView(img, layoutParams);
		}
		// 存储所有图片
		mBitmaps = new ArrayList<Bitmap>();
		// Types 0 and 1 of getPhoto(int) select the front ID buffer and the scene buffer.
		mBitmaps.add(getPhoto(0));
		mBitmaps.add(getPhoto(1));
		for(int i=0;i<iTotalCount;i++)
		{
			// 获取最优照片
			NV21PhotoBufParam outImgParam = new NV21PhotoBufParam();
			// A fresh NV21PhotoBufParam is passed for each index, and the native call writes that
			// frame into it.
			mBitmaps.add(getPhoto(outImgParam,i));
		}
	
		@SuppressWarnings("deprecation")
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count follows mBitmaps, which is filled completely before the adapter
				// is set.
				return mBitmaps.size();
			}
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its own ImageView, so an identity check is enough.
				return arg0 == arg1;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object o) {
				// Only the view is removed; its bitmap stays in mBitmaps so the page can be
				// rebuilt later.
				container.removeView((View) o);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new ImageView is made each time a page is instantiated, showing the shared
				// bitmap from mBitmaps.
				ImageView im = new ImageView(DetailActivity.this);
				im.setImageBitmap(mBitmaps.get(position));
				container.addView(im);
				return im;
			}
		};
		// 设置适配器
		mViewPager.setAdapter(adapter);
		// ViewPager监听事件
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 页卡滑动结束时触发的事件

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// 页卡滑动过程中触发的事件
			}
			@Override
			public void onPageSelected(int position) {
				// 页卡选中时触发的事件

				// 修改背景指示,旧的变为没选中,新的改为选中
				tips[currentPage].setBackgroundResource(R.drawable.dot_def);
				// The old dot is reset before currentPage is overwritten, so only the new page's
				// dot stays marked.
				currentPage = position;
				tips[position].setBackgroundResource(R.drawable.dot_now);

				mShowImageName.setText(imagenames[position]);
			}

		});
	}
	
	/**
	 * Decodes the stored encoded bytes for type 0 (front ID) or type 1 (scene). The warning
	 * drawable is used when no bytes exist or the type is neither. The result then goes through
	 * BmpUtil.getScaleBitmap with 640 and false.
	 */
	private Bitmap getPhoto(int type)
	{
		byte[] data = null;
		if(CollectInfoInstance.getInstance() != null){
			if(type == 0){
				data =  CollectInfoInstance.getInstance().getFrontId();
			}else if(type == 1){
				data =  CollectInfoInstance.getInstance().getSelBuffer();
			}
		}
		
		Bitmap bmpTemp = null;
		if(data == null) {
			bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.warn);
		} else {
			bmpTemp = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		
		bmpTemp = BmpUtil.getScaleBitmap(bmpTemp, 640, false);
		return bmpTemp;
	}

	/**
	 * 获取最优照片.
	 * @param:
	 * @return: Bitmap
	 */
	private Bitmap getPhoto(NV21PhotoBufParam outParam,int iIndex)
	{
		// Lets the native library fill outParam with frame iIndex. BitmapFactory cannot read raw
		// NV21, so the frame is encoded as a quality-100 JPEG and decoded back into a Bitmap.
		if(InvokeSoLib.getInstance() != null)
		{
			InvokeSoLib.getInstance().getPhotoNV21Buffer(iIndex, outParam);
		}
		
		// A null buffer means no frame came back for this index, so the warning drawable is shown
		// instead.
		if(outParam.FeatureBuf != null)
		{
			mOutStream = new ByteArrayOutputStream();
			// 测试图片显示
			mYuvImg = new YuvImage(outParam.FeatureBuf, ImageFormat.NV21, outParam.iWidth, outParam.iHeight,
					null);
			mOutStream.reset();
			// The crop Rect covers the whole iWidth x iHeight frame.
			mYuvImg.compressToJpeg(new Rect(0, 0, outParam.iWidth, outParam.iHeight), 100,
					mOutStream);
			mBMPTemp = BitmapFactory.decodeByteArray(mOutStream.toByteArray(), 0,
					mOutStream.size());
			
			Matrix matrix = new Matrix();
			matrix.postRotate(90 * -1);// 逆时针旋转90°
			// The bitmap is rotated 90° counter-clockwise and, if taller than 240px, scaled so its
			// pre-rotation height becomes 240. For example, 640x480 gives a scale of 0.5 and a
			// 240x320 result.
			if (mBMPTemp.getHeight() > 240) {
				float scale = 240 / (float) mBMPTemp.getHeight();
				matrix.postScale(scale, scale);
			}

			// Applies rotation and scale in one pass, with filtering on for smoother downscaling.
			mBMPTemp = Bitmap.createBitmap(mBMPTemp, 0, 0, mBMPTemp.getWidth(),
					mBMPTemp.getHeight(), matrix, true);
		}
		else
		{
			mBMPTemp = BitmapFactory.decodeResource(getResources(), R.drawable.warn);
		}
		
		return mBMPTemp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of each pager bitmap once the screen is gone, skipping null
		// entries.
		for(int i=0;i<mBitmaps.size();i++)
		{
			if(mBitmaps.get(i) != null)
			{
				mBitmaps.get(i).recycle();
			}
		}
	}
	
	
}
