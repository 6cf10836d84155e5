/*
 * Lets a host activity get images from the system camera or from a multi-select album screen,
 * offered through a bottom action sheet. The host must forward its onActivityResult calls here so
 * the request codes are recognised. Results either go straight to the listener or, when processing
 * is on, are processed one at a time, with handleMessage chaining each finished image to the next
 * while a progress dialog counts through the batch. Each constructor sets one of the two listener
 * kinds.
 */
package la.meizhi.app.gogal.activity.product;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.user.redcard.GetPhotoListener;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.pick.ImageAlbumActivity;
import la.meizhi.app.ui.pick.PickImageActivity;
import la.meizhi.app.utils.ImageUtils;
import la.meizhi.app.utils.Log;
import la.meizhi.app.utils.StoragePathUtils;
import la.meizhi.app.utils.SystemCameraUtils;

public class GetImageHelper implements Handler.Callback{
	private static final String TAG="AddProductActivity";
	/**
	 * Request codes passed to startActivityForResult; the host's result callback must reach
	 * onActivityResult for them to be matched.
	 */
	private static final int REQUEST_SELECT_PHOTO=10000,REQUEST_TAKE_PHOTO=10001;
	private static final int PROCESS_IMAGE_MSG=1;
    final int CMD_TOKE_PHOTO=1,CMD_SELECT_PHOTO=2;
	private BaseActivity mActivity;
	private HandlerBinder mHandlerBinder=new HandlerBinder(this);
	/**
	 * Camera output path kept between takePhoto and the REQUEST_TAKE_PHOTO result; it is static,
	 * so all helper instances share it and each takePhoto overwrites it.
	 */
	public static String mTempImgPath;
	private List<String>mSourceImageList;
	/**
	 * Outputs are appended as each image finishes; only one image is processed at a time, so this
	 * follows the order of mSourceImageList.
	 */
	private List<String>mProcessedImageList;
	private boolean mIsProcessImg=false;
	private GetImageListener mGetImageListener;
	private GetPhotoListener mGetPhotoListener;
	public GetImageHelper(BaseActivity activity,GetImageListener listener){
		this(activity,listener,false);	
	}

    public GetImageHelper(BaseActivity activity,GetPhotoListener listener){
        this(activity,listener,false);
    }

	/**
	 * Each full constructor stores one listener and leaves the other null; the null checks in the
	 * result and message handlers rely on this.
	 */
	public GetImageHelper(BaseActivity activity,GetImageListener listener,boolean processImage){
		mActivity=activity;
		mGetImageListener=listener;
		mProcessedImageList=new ArrayList<String>();
		mSourceImageList=new ArrayList<String>();
		mIsProcessImg=processImage;
		mHandlerBinder.resume(this);
	}

    public GetImageHelper(BaseActivity activity,GetPhotoListener listener,boolean processImage){
        mActivity=activity;
        mGetPhotoListener=listener;
        mProcessedImageList=new ArrayList<String>();
        mSourceImageList=new ArrayList<String>();
        mIsProcessImg=processImage;
        mHandlerBinder.resume(this);
    }

	/**
	 * Releases the handler binder and drops the activity; methods that use mActivity must not run
	 * afterwards.
	 */
	public void release(){
		if(mHandlerBinder!=null){
			mHandlerBinder.release();
		}
		mActivity=null;
	}
	/**
	 * Clearing both lists makes each sheet start a new batch; curCount and maxCount only reach the
	 * album picker, and the camera path ignores them.
	 */
	public void showImageSheet(final int curCount,final int maxCount){
		mProcessedImageList.clear();
		mSourceImageList.clear();
		List<ActionSheetWindow.SheetAction> items=new ArrayList<ActionSheetWindow.SheetAction>();
		items.add(new ActionSheetWindow.SheetAction(CMD_TOKE_PHOTO, mActivity.getString(R.string.take_photo)));
		items.add(new ActionSheetWindow.SheetAction(CMD_SELECT_PHOTO, mActivity.getString(R.string.select_photo)));
		final ActionSheetWindow actionSheetWindow=new ActionSheetWindow(mActivity, items, new ActionSheetWindow.ActionSheetListener() {
			@Override
			public void onClick(int cmd) {
				switch(cmd){
				case CMD_TOKE_PHOTO:
					takePhoto();
					break;
				case CMD_SELECT_PHOTO:
					selectPhoto(curCount,maxCount);	
					break;
				}
			}

            @Override
            public void onCancel() {

            }
        });
		actionSheetWindow.setContentViewEnterAnimation(R.anim.push_up_bottom);
		actionSheetWindow.setContentViewExitAnimation(R.anim.push_down_bottom);
		actionSheetWindow.showAtLocation(Gravity.BOTTOM, 0, 0);
	}

	public void takePhoto(){

		// A fresh path is taken for each shot; a null path is only logged and no camera is
		// started.
		mTempImgPath=StoragePathUtils.getImgPath();
		if(mTempImgPath!=null){
			File picFile=new File(mTempImgPath);// save file photo's path
			// The camera writes into picFile; a null intent is shown to the user as a no-camera
			// toast, while ActivityNotFoundException is only logged.
			Intent intent=SystemCameraUtils.getStarCamerIntent(mActivity,Uri.fromFile(picFile));
	    	if(intent!=null){	    				    		
	    		try {
					mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);						
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "", e);
				}
	    	}
	    	else {
				mActivity.getToastTip().showToast(R.string.error_no_camera);
	    	}
		}
		else {
    		Log.e(TAG, "take picure:imgPath is null.maybe sdcard not exist.");	
    	}			
	}

    public void selectPhoto(int curPhotoCnt, int maxPhotoCnt){
        // The album screen opens in multi-pick mode with the current and maximum counts, and
        // returns its selection under the "pick_result" extra read in onActivityResult.
        Intent intent=new Intent(mActivity,ImageAlbumActivity.class);
        intent.putExtra("pick_mode", PickImageActivity.PICK_MODE_MULTI);
        intent.putExtra("photo_num", curPhotoCnt);
        intent.putExtra("max_photo_num", maxPhotoCnt);

        mActivity.startActivityForResult(intent,REQUEST_SELECT_PHOTO);;
    }
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// Results other than RESULT_OK are ignored entirely, so no dialog is dismissed and no
		// listener is called.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
            case REQUEST_SELECT_PHOTO:
                if(data!=null){			
                    ArrayList<String>pics=data.getStringArrayListExtra("pick_result");
                    if(mIsProcessImg){
                        // Picked paths are appended to whatever the source list already holds, and
                        // processing restarts at index 0.
                        mSourceImageList.addAll(pics);
                        processImages(0);
                    }
                    else{

                        if(mGetImageListener!=null){
                            mGetImageListener.onGetImages(pics);
                        }
                    }
                }
                break;
			case REQUEST_TAKE_PHOTO:
				SystemCameraUtils.scanPicture(mActivity.getApplicationContext(), new String[]{mTempImgPath});
				if(mTempImgPath!=null&&!mTempImgPath.trim().isEmpty()){
					if(mIsProcessImg){
						mSourceImageList.add(mTempImgPath);
						processImages(0);
					}
					else{
						if(mGetImageListener!=null){
							mGetImageListener.onGetImage(mTempImgPath);
						}
					}
				}
				else{
					// A blank or null path ends the flow by closing any loading dialog without
					// notifying a listener.
					mActivity.getProgressTip().dismissLoadingDialog();
				}
		        break; 		
			}
		}
	}

    /**
     * Same flow as the three-argument overload, but direct results go to mGetPhotoListener instead
     * of mGetImageListener.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data,int from){
        if(resultCode==Activity.RESULT_OK){
            switch(requestCode){
                case REQUEST_SELECT_PHOTO:
                    if(data!=null){
                        ArrayList<String>pics=data.getStringArrayListExtra("pick_result");
                        if(mIsProcessImg){
                            mSourceImageList.addAll(pics);
                            processImages(0);
                        }
                        else{

                            if(mGetPhotoListener!=null){
                                mGetPhotoListener.onGetImages(pics);
                            }
                        }
                    }
                    break;
                case REQUEST_TAKE_PHOTO:
                    SystemCameraUtils.scanPicture(mActivity.getApplicationContext(), new String[]{mTempImgPath});
                    if(mTempImgPath!=null&&!mTempImgPath.trim().isEmpty()){
                        if(mIsProcessImg){
                            mSourceImageList.add(mTempImgPath);
                            processImages(0);
                        }
                        else{
                            if(mGetPhotoListener!=null){
                                mGetPhotoListener.onGetImage(mTempImgPath);
                            }
                        }
                    }
                    else{
                        mActivity.getProgressTip().dismissLoadingDialog();
                    }
                    break;
            }
        }
    }

	private void processImages(final int index){
		// An empty source list still posts a message, with a null obj, so handleMessage only
		// dismisses the dialog.
		final int count=mSourceImageList.size();
		if(count==0){
			Message msg=new Message();
			msg.what=PROCESS_IMAGE_MSG;
			msg.arg1=index;		
			mHandlerBinder.getHandler().sendMessage(msg);
		}
		else{
			// The dialog is shown for the first image and only updated after that; the text gets a
			// 1-based position and the total, e.g. index 1 of 3 sources gives (2, 3).
			if(index==0){
				mActivity.getProgressTip().showLoadingDialog(mActivity.getString(R.string.more_imgs_add,(index+1),count));
			}
			else{
				mActivity.getProgressTip().updateLoadingDialogMessage(mActivity.getString(R.string.more_imgs_add,(index+1),count));
			}
			// Processing is asynchronous and its result comes back in onFinish; the current time
			// in milliseconds is given as the third argument.
			ImageUtils.processImageAync(AppImp.getApp(), mSourceImageList.get(index), String.valueOf(System.currentTimeMillis()), new ImageUtils.IProcessImageCallback() {

				@Override
				public void onFinish(String imgPath) {
					Message msg=new Message();
					msg.what=PROCESS_IMAGE_MSG;
					msg.arg1=index;
					msg.obj=imgPath;
					// The output is recorded before the message is sent, so when handleMessage
					// sees the last index the list is already complete.
					mProcessedImageList.add(imgPath);
					mHandlerBinder.getHandler().sendMessage(msg);
				}
			});
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case PROCESS_IMAGE_MSG:
			// A null or blank output path stops the batch: the dialog is dismissed and no
			// remaining image is processed or delivered.
			if(msg.obj!=null&&!((String)msg.obj).trim().isEmpty()){
				// arg1 holds the index just finished; with 3 sources, arg1 0 leads to
				// processImages(1), and arg1 2 gives index 3, which is not below 3, so the batch
				// is delivered.
				int index=msg.arg1+1;
				if(index<mSourceImageList.size()){
					processImages(index);
				}
				else{
					// A finished batch is reported to whichever listener this helper holds.
					if(mGetImageListener!=null){
						// The listener receives the helper's own list object, which showImageSheet
						// clears at the next batch, so a listener that keeps it must copy it.
						mGetImageListener.onGetImages(mProcessedImageList);
					}
					if(mGetPhotoListener!=null){
						mGetPhotoListener.onGetImages(mProcessedImageList);
					}
					mActivity.getProgressTip().dismissLoadingDialog();
				}				
			}
			else{
				mActivity.getProgressTip().dismissLoadingDialog();
			}
			break;
		}
		return true;
	}
}
