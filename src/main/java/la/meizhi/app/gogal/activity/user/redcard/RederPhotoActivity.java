/*
 * Lets the user build a list of up to 20 photos in a grid, uploads them one at a time, and returns
 * the results to the caller. Starting paths come from the intent, with local paths taking priority
 * over remote URLs. Confirm copies the grid's list into paths and starts the chain at
 * mUploadIndex. uploadImgs shows progress and uploads one local file, while remote URLs pass
 * straight through. onUpLoadSuccess posts the result to the handler, and handleMsg records it and
 * moves on to the next index. Once the index passes the end, the collected URLs and the local
 * paths are returned and the activity finishes.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.comm.GridPlusOpListener;
import la.meizhi.app.gogal.activity.product.GetImageHelper;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.utils.upload.FileUpLoadUtils;
import la.meizhi.app.utils.upload.IUpLoadListener;
import la.meizhi.app.utils.upload.UpLoadConstant;

public class RederPhotoActivity extends BaseActivity implements View.OnClickListener, GetPhotoListener, GridPlusOpListener<String>, AdapterView.OnItemLongClickListener, IUpLoadListener {
	private GridView mPhotoList;
	/**
	 * Holds local paths or remote URLs; it is refilled from the adapter on confirm, so it is the
	 * list the upload chain walks.
	 */
	private List<String> paths = new ArrayList<>();
	private ImageGridPhotoAdapter mImageAdapter;
	private GetImageHelper mGetImageHelper;
	private LinearLayout mBottomLayout;
	private LinearLayout mPhotoEmptyLayout;
	private TextView mBottomView;
	private static final int CMD_SHOW_PIC = 103;
	private static final int CMD_DELETE_PIC = 104;
	private static final int CMD_CANCEL_PIC = 105;

	private static final int REQUEST_CAPTURE_IMAGE = 100;
	private static final int REQUEST_CAPTURE_CHOOSE = 101;
	private static final int RESULT_CROP_IMAGE = 102;

	/**
	 * 请求更换相册
	 */
	private static final int REQUEST_SELECT_PHOTO = 10000;
	private static final int REQUEST_TAKE_PHOTO = 10001;
	private static final int MSG_UPLOAD_IMAGE = 106;

	/**
	 * Upload results in the order they finish; it isn't cleared on confirm, so a retried run keeps
	 * the earlier results.
	 */
	private List<String> updateUrls = new ArrayList<>();
	private static final int MSG_UPLOAD_PIC_ERROR = 107;

	public static final String CODE_RESULT_PHONE = "userPhoto";
	public static final String CODE_RESULT_PHONE_LOCAL = "localPath";

	/**
	 * Index of the image being uploaded; after a failure it stays on the failed index, so pressing
	 * confirm again resumes there rather than at 0.
	 */
	private int mUploadIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reder_photo);
		setTitleText("相册");
		setRightTextBtn("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt from the adapter because deletes from the action sheet change only the
				// adapter's list.
				paths.clear();
				paths.addAll(mImageAdapter.getObjList());
				if (paths.size() > 0) {
					// Accepts 1 to 20 images; an empty list or more than 20 only shows a toast.
					if (paths.size() <= 20) {
						uploadImgs(mUploadIndex);
					} else {
						getToastTip().showToast("最多选择20张照片");
					}
				} else {
					getToastTip().showToast("请选择照片");
				}
			}
		});
		// If both extras are present, only the local list is used.
		if (getIntent().getStringArrayListExtra(CODE_RESULT_PHONE_LOCAL) != null) {
			paths.addAll(getIntent().getStringArrayListExtra(CODE_RESULT_PHONE_LOCAL));
		} else if (getIntent().getStringArrayListExtra(CODE_RESULT_PHONE) != null) {
			paths.addAll(getIntent().getStringArrayListExtra(CODE_RESULT_PHONE));
		}
		if (paths != null && paths.size() > 0) {
			setTitleText("相册（" + paths.size() + "/" + 20 + ")");
		}
		initView();
		bindData();
	}

	private void initView() {
		mBottomLayout = (LinearLayout) findViewById(R.id.reder_photo_bottom_layout);
		mPhotoEmptyLayout = (LinearLayout) findViewById(R.id.reder_photo_empty);
		mBottomView = (TextView) findViewById(R.id.reder_photo_bottom);
		mBottomLayout.setOnClickListener(this);
		mPhotoList = (GridView) findViewById(R.id.reder_photo_list);
		mPhotoList.setOnItemLongClickListener(this);
		mPhotoList.setLongClickable(true);
		mGetImageHelper = new GetImageHelper(this, this);
	}

	/**
	 * Shows the empty placeholder instead of the grid when count is 0.
	 */
	public void setVisibility(int count) {
		if (count != 0) {
			mPhotoEmptyLayout.setVisibility(View.GONE);
			mPhotoList.setVisibility(View.VISIBLE);

		} else {
			mPhotoEmptyLayout.setVisibility(View.VISIBLE);
			mPhotoList.setVisibility(View.GONE);
		}
	}

	private void bindData() {
		// The adapter is given 20, the same limit used by confirm, the title and onAddObj.
		mImageAdapter = new ImageGridPhotoAdapter(this, this, 20);
		mPhotoList.setAdapter(mImageAdapter);
		if (paths != null && paths.size() > 0) {
			mImageAdapter.addObjs(paths);
		}
		setVisibility(mImageAdapter.getCount());
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);

		switch (msg.what) {
		case MSG_UPLOAD_IMAGE:
			// A URL already collected is not added again, but the next upload still starts.
			if (!updateUrls.contains(msg.obj.toString())) {
				updateUrls.add(msg.obj.toString());
			}
			// arg1 carries the index that just finished, so the next call handles index + 1; e.g.
			// with 3 images the calls go 0, 1, 2, and then 3 ends the chain.
			int index = msg.arg1;
			uploadImgs(++index);
			break;
		case MSG_UPLOAD_PIC_ERROR:
			// A failure only closes the progress dialog, so the chain stops until confirm is
			// pressed again.
			getProgressTip().dismissLoadingDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mGetImageHelper != null) {
			// Every result is handed to GetImageHelper, which was built with this activity as its
			// listener.
			mGetImageHelper.onActivityResult(requestCode, resultCode, data, 0);
		}
	}

	@Override
	public void onGetImage(String pic) {
		ArrayList<String> list = new ArrayList<>();
		list.add(pic);
		refreshListView(list);
	}

	@Override
	public void onGetImages(List<String> pics) {
		refreshListView((ArrayList<String>) pics);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reder_photo_bottom_layout:
			onAddObj();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
		showWindow(i);
		return false;
	}

	/**
	 * Appends the new images to the adapter, then refreshes the grid, the placeholder and the
	 * title count.
	 */
	private void refreshListView(ArrayList<String> pics) {
		mImageAdapter.addObjs(pics);
		mImageAdapter.notifyDataSetChanged();
		setVisibility(mImageAdapter.getCount());
		setTitleText("相册（" + mImageAdapter.getCount() + "/" + 20 + ")");

	}

	public void showWindow(final int position) {
		List<ActionSheetWindow.SheetAction> actions = new ArrayList<ActionSheetWindow.SheetAction>();
		actions.add(new ActionSheetWindow.SheetAction(CMD_SHOW_PIC, getString(
				R.string.op_preview_product_img)));
		actions.add(new ActionSheetWindow.SheetAction(CMD_DELETE_PIC, getString(
				R.string.op_delete_img)));

		ActionSheetWindow window = new ActionSheetWindow(this, actions, new ActionSheetWindow.ActionSheetListener() {
			@Override
			public void onClick(int action) {
				switch (action) {
				case CMD_SHOW_PIC:
					String tUrl = mImageAdapter.getItem(position);
					if (!tUrl.startsWith("http")) {
						tUrl = "file://" + tUrl;
					}
					ActivityHelper.previewPic(RederPhotoActivity.this, tUrl);
					overridePendingTransition(R.anim.fade_in, 0);
					break;
				case CMD_DELETE_PIC:
					// Removes by value from the adapter only, and paths catches up on the next
					// confirm.
					mImageAdapter.removeObj(mImageAdapter.getItem(position));
					setVisibility(mImageAdapter.getCount());
					mImageAdapter.notifyDataSetChanged();
					setTitleText("相册（" + mImageAdapter.getCount() + "/" + 20 + ")");
					break;
				default:
					break;
				}
			}

			@Override
			public void onCancel() {
			}

		});
		window.setContentViewEnterAnimation(R.anim.push_up_bottom);
		window.setContentViewExitAnimation(R.anim.push_down_bottom);
		window.showAtLocation(Gravity.BOTTOM, 0, 0);
	}

	private void uploadImgs(int index) {
		int imgCount = paths.size();
		// Ends once index is at or past the list size.
		if (index + 1 > imgCount) {
			getProgressTip().dismissLoadingDialog();
			Intent intent = new Intent();
			intent.putStringArrayListExtra(CODE_RESULT_PHONE, (ArrayList<String>) updateUrls);
			intent.putStringArrayListExtra(CODE_RESULT_PHONE_LOCAL, (ArrayList<String>) paths);
			// Returns the uploaded URLs together with the local list, using CMD_CANCEL_PIC as the
			// result code.
			setResult(CMD_CANCEL_PIC, intent);
			finish();
		} else {
			getProgressTip().showLoadingDialog(getString(R.string.more_imgs_upload,
					(index + 1), imgCount));
			// Saved so onUpLoadSuccess can tag its message with the index it belongs to.
			mUploadIndex = index;
			final String tUrl = paths.get(index);
			// Images already online are not uploaded again; their URL is reported as if the upload
			// had succeeded.
			if (tUrl.startsWith("http://") || tUrl.startsWith("https://")) {
				onUpLoadSuccess(tUrl);
			} else {
				FileUpLoadUtils.upLoadFile(tUrl, UpLoadConstant.IMAGE_TYPE_DEFAULT, this);
			}
		}
	}

	@Override
	public void onUpLoadSuccess(String fileName) {
		Message msg = new Message();
		msg.what = MSG_UPLOAD_IMAGE;
		msg.arg1 = mUploadIndex;
		msg.obj = fileName;
		// Posted through the handler rather than continued here, so the next step runs in
		// handleMsg.
		getHandler().sendMessage(msg);
	}

	@Override
	public void onUploadProgress(double v) {

	}

	@Override
	public void onUploadFailed(int i, String s) {
		getToastTip().showToast(s);
		getHandler().sendEmptyMessage(MSG_UPLOAD_PIC_ERROR);
	}

	@Override
	public void onAddObj() {
		// Opens the picker only below 20, passing the current count and the cap.
		if (mImageAdapter.getObjCount() < 20) {
			mGetImageHelper.showImageSheet(mImageAdapter.getObjCount(), 20);
		}
	}

	@Override
	public void onRemoveObj(String s) {
		// Removes by value, and with duplicate paths only the first match goes.
		paths.remove(s);
		mImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickObj(String url) {
		String tUrl = url;
		if (!url.startsWith("http")) {
			tUrl = "file://" + url;
		}
		ActivityHelper.previewPic(RederPhotoActivity.this, tUrl);
		overridePendingTransition(R.anim.fade_in, 0);
	}
}
