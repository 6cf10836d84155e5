/*
 * Collects the ID card photo. The take button starts the system camera with ACTION_IMAGE_CAPTURE.
 * onActivityResult turns the returned bitmap into JPEG bytes through BmpUtil and stores them as
 * the front ID in CollectInfoInstance. The next button moves on to PictureActivity only once such
 * a photo is stored.
 */
package com.drabetec.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.util.BmpUtil;

import la.meizhi.app.MZAppBase;
import la.meizhi.app.gogal.R;

/**
 * The ID card photo: taken with the camera app, kept as the front ID photo, then on to the
 * self photo.
 */
public class PictureUploadActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_TAKE_IDCARD = 1;

	private ImageView mIdcardImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_upload);
		setTitleText(R.string.auth_title_idcard);
		MZAppBase.getApp().addActivity2AuthActivities(this);

		mIdcardImg = (ImageView) findViewById(R.id.idcard_img);
		findViewById(R.id.idcard_take).setOnClickListener(this);
		findViewById(R.id.idcard_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idcard_take:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_IDCARD);
			break;
		case R.id.idcard_next:
			// The check reads the shared store, so a photo kept earlier in the same certification
			// also lets the user go on.
			if (CollectInfoInstance.getInstance().getFrontId() == null) {
				getToastTip().showToast(getString(R.string.idcard_none));
				return;
			}
			startActivity(new Intent(this, PictureActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without an output file the camera app returns the photo in the "data" extra.
		if (requestCode == REQUEST_TAKE_IDCARD && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			// Without an output file the camera app returns only a small bitmap here, so the
			// stored JPEG is that size.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			// Compressed at quality 100 by BmpUtil; a new photo replaces the stored one.
			CollectInfoInstance.getInstance().setFrontId(BmpUtil.Bitmap2Bytes(photo));
			mIdcardImg.setImageBitmap(photo);
		}
	}
}
