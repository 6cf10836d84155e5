/*
 * Loads a UserCardInfo from the "bundle" extra, or starts a blank one for the signed-in user, and
 * keeps it as the single working copy. Each row opens an editor with startActivityForResult under
 * one request code. onActivityResult tells the editors apart by result code alone, writes that
 * editor's value into cardInfo, and redraws the size, tag and count rows. submit checks the
 * required fields, takes sex and area from the form and everything else from cardInfo into a
 * SubmitRederReq; the reply reaches handleMsg, which closes this screen on success.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.Platform;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redcard.SubmitRederReq;
import la.meizhi.app.gogal.proto.redcard.SubmitRederRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.widget.CircleImageView;

/**
 * The red card form: the card passed under "bundle"/"cardInfo" (where 0 from the user pages, 1
 * from the settings, 2 from the card itself) is edited field by field in the editor screens and
 * sent for review. Each editor answers with its own result code.
 */
public class RederInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG_FROM = "where";
	public static final String TAG_BUNDLE = "bundle";
	public static final String TAG_CARD = "cardInfo";

	/**
	 * One request code serves every editor; the result codes below decide what came back.
	 */
	private static final int CODE_EDIT = 1;
	/**
	 * The editor screens must set these exact values as their result codes; this screen only
	 * matches them and never sends them.
	 */
	private static final int RESULT_TAGS = 100;
	private static final int RESULT_HEIGHT = 101;
	private static final int RESULT_WEIGHT = 102;
	private static final int RESULT_SHOSE = 103;
	private static final int RESULT_BWH = 104;
	private static final int RESULT_PHOTO = 105;
	private static final int RESULT_VIDEO = 106;
	private static final int RESULT_CASE = 107;

	private static final int MSG_SUBMIT_SUC = 1;
	private static final int MSG_SUBMIT_FAIL = 2;

	private int where;
	private UserCardInfo cardInfo;

	private TextView mState;
	private RadioGroup mSex;
	private EditText mArea;
	private TextView mHeight;
	private TextView mWeight;
	private TextView mShoes;
	private TextView mBwh;
	private TextView mTags;
	private TextView mPhotos;
	private TextView mVideos;
	private TextView mCases;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reder_info);
		where = getIntent().getIntExtra(TAG_FROM, 0);
		Bundle bundle = getIntent().getBundleExtra(TAG_BUNDLE);
		if (bundle != null) {
			cardInfo = bundle.getParcelable(TAG_CARD);
		}
		// With no card passed, a new card holds only the current user's id, so every row starts
		// empty.
		if (cardInfo == null) {
			cardInfo = new UserCardInfo();
			cardInfo.userId = AppImp.getApp().getAS().getUserId();
		}
		// Only RederCardActivity.INTENT_FROM_RED_CARD gets the edit title; any other value gets
		// the plain title.
		setTitleText(getString(where == RederCardActivity.INTENT_FROM_RED_CARD ? R.string.reder_info_edit : R.string.reder_info_title));
		initView();
		bindData();
	}

	private void initView() {
		mState = (TextView) findViewById(R.id.reder_info_state);
		mSex = (RadioGroup) findViewById(R.id.reder_info_sex);
		mArea = (EditText) findViewById(R.id.reder_info_area);
		mHeight = (TextView) findViewById(R.id.reder_info_height);
		mWeight = (TextView) findViewById(R.id.reder_info_weight);
		mShoes = (TextView) findViewById(R.id.reder_info_shoes);
		mBwh = (TextView) findViewById(R.id.reder_info_bwh);
		mTags = (TextView) findViewById(R.id.reder_info_tags);
		mPhotos = (TextView) findViewById(R.id.reder_info_photos);
		mVideos = (TextView) findViewById(R.id.reder_info_videos);
		mCases = (TextView) findViewById(R.id.reder_info_cases);
		// The submit button is in the same list, so onClick handles both the editor rows and
		// submitting.
		int[] rows = {R.id.reder_info_height_row, R.id.reder_info_weight_row, R.id.reder_info_shoes_row,
				R.id.reder_info_bwh_row, R.id.reder_info_tags_row, R.id.reder_info_photos_row,
				R.id.reder_info_videos_row, R.id.reder_info_cases_row, R.id.reder_info_submit};
		for (int row : rows) {
			findViewById(row).setOnClickListener(this);
		}
	}

	private void bindData() {
		// The state line appears only for a card under review or rejected; for a rejection the
		// audit remark, or "" if null, is filled into the failure text.
		if (cardInfo.state == UserCardInfo.STATE_CHECK) {
			mState.setVisibility(View.VISIBLE);
			mState.setText(R.string.reder_info_checking);
		} else if (cardInfo.state == UserCardInfo.STATE_FAIL) {
			mState.setVisibility(View.VISIBLE);
			mState.setText(getString(R.string.reder_info_fail, cardInfo.auditRemark == null ? "" : cardInfo.auditRemark));
		} else {
			mState.setVisibility(View.GONE);
		}
		if (cardInfo.headPic != null && !cardInfo.headPic.isEmpty()) {
			// The fixed suffix is appended to the head URL as it stands; nothing is loaded when
			// headPic is null or empty.
			ImageLoader.getInstance().displayImage(cardInfo.headPic + "?imageView2/1/w/200/h/200",
					(CircleImageView) findViewById(R.id.reder_info_head), DisplayImageUtils.getOptionsForHead());
		}
		((TextView) findViewById(R.id.reder_info_name)).setText(cardInfo.nickName);
		// Any sex other than SEX_MALE checks the female button, including the unset value of a new
		// card.
		mSex.check(cardInfo.sex == UserCardInfo.SEX_MALE ? R.id.reder_info_sex_male : R.id.reder_info_sex_female);
		// Area is typed in place and read from the field on submit; it is never written back into
		// cardInfo.
		mArea.setText(cardInfo.area);
		refreshView();
	}

	/**
	 * Redraws only the fields the editors can change; name, head, sex and area are set once in
	 * bindData.
	 */
	private void refreshView() {
		// Zero or a negative value means not set and shows an empty row; for example hight 170
		// shows "170cm".
		mHeight.setText(cardInfo.hight > 0 ? cardInfo.hight + "cm" : "");
		mWeight.setText(cardInfo.weight > 0 ? cardInfo.weight + "kg" : "");
		mShoes.setText(cardInfo.shoeSize > 0 ? String.valueOf(cardInfo.shoeSize) : "");
		mBwh.setText(cardInfo.bwh);
		mTags.setText(join(allTags()));
		mPhotos.setText(count(cardInfo.showPics));
		mVideos.setText(count(cardInfo.showViews));
		mCases.setText(count(cardInfo.platforms));
	}

	/**
	 * Example: three photos show the reder_info_count text formatted with 3; a null or empty list
	 * shows nothing.
	 */
	private String count(List<?> list) {
		return list == null || list.isEmpty() ? "" : getString(R.string.reder_info_count, list.size());
	}

	/**
	 * Joins with single spaces, so ["a", "b"] gives "a b" and an empty list gives "".
	 */
	private static String join(List<String> list) {
		StringBuilder s = new StringBuilder();
		for (String item : list) {
			s.append(s.length() > 0 ? " " : "").append(item);
		}
		return s.toString();
	}

	/** Every tag of the card, in the editor's group order. */
	private ArrayList<String> allTags() {
		// A new list is built on each call, so callers may change it freely. Null groups are
		// skipped, and each element is cast to String.
		ArrayList<String> tags = new ArrayList<>();
		List<?>[] groups = {cardInfo.styleTags, cardInfo.skillTags, cardInfo.statureTags, cardInfo.adeptTags,
				cardInfo.productTypeTags, cardInfo.languageTags};
		for (List<?> group : groups) {
			if (group != null) {
				for (Object tag : group) {
					tags.add((String) tag);
				}
			}
		}
		return tags;
	}

	/**
	 * Gives an editor a list of its own: a copy of the given one, or an empty list for null, so no
	 * editor gets a null extra.
	 */
	private static ArrayList<String> orEmpty(List<String> list) {
		return list == null ? new ArrayList<String>() : new ArrayList<>(list);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.reder_info_height_row:
				// An unset size opens the editor at a starting value: 165 for height, 50 for
				// weight and 37 for shoes.
				editSize(HeightWeightActivity.INTENT_HEIGHT, String.valueOf(cardInfo.hight > 0 ? cardInfo.hight : 165));
				break;
			case R.id.reder_info_weight_row:
				editSize(HeightWeightActivity.INTENT_WEIGHT, String.valueOf(cardInfo.weight > 0 ? cardInfo.weight : 50));
				break;
			case R.id.reder_info_shoes_row:
				editSize(HeightWeightActivity.INTENT_SHOSE, String.valueOf(cardInfo.shoeSize > 0 ? cardInfo.shoeSize : 37));
				break;
			case R.id.reder_info_bwh_row:
				// The measurements are passed on only when they split into exactly three parts on
				// "/", such as "86/62/90"; anything else opens the editor at "85/60/88".
				editSize(HeightWeightActivity.INTENT_BWH, cardInfo.bwh != null && cardInfo.bwh.split("/").length == 3 ? cardInfo.bwh : "85/60/88");
				break;
			case R.id.reder_info_tags_row:
				intent = new Intent(this, RederTagsActivity.class);
				// the tags editor lists the female statures for 0
				intent.putExtra(RederTagsActivity.SEX_TYPE, cardInfo.sex == UserCardInfo.SEX_MALE ? 1 : 0);
				// The editor gets all current tags as one flat list but returns them as six
				// separate groups.
				intent.putStringArrayListExtra(RederTagsActivity.INTENT_TAGS, allTags());
				startActivityForResult(intent, CODE_EDIT);
				break;
			case R.id.reder_info_photos_row:
				intent = new Intent(this, RederPhotoActivity.class);
				intent.putStringArrayListExtra(RederPhotoActivity.CODE_RESULT_PHONE, orEmpty(cardInfo.showPics));
				startActivityForResult(intent, CODE_EDIT);
				break;
			case R.id.reder_info_videos_row:
				intent = new Intent(this, RederVideoActivity.class);
				intent.putStringArrayListExtra(RederVideoActivity.CODE_RESULT_VIDEO, orEmpty(cardInfo.showViews));
				startActivityForResult(intent, CODE_EDIT);
				break;
			case R.id.reder_info_cases_row:
				intent = new Intent(this, LiveCaseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(LiveCaseActivity.INTENT_PLATFORM,
						cardInfo.platforms == null ? new ArrayList<Platform>() : new ArrayList<>(cardInfo.platforms));
				intent.putExtra(LiveCaseActivity.INTENT_BUNDLE, bundle);
				startActivityForResult(intent, CODE_EDIT);
				break;
			case R.id.reder_info_submit:
				submit();
				break;
		}
	}

	private void editSize(int where, String data) {
		Intent intent = new Intent(this, HeightWeightActivity.class);
		intent.putExtra(HeightWeightActivity.INTENT_TAG, where);
		intent.putExtra(HeightWeightActivity.INTENT_DATA, data);
		startActivityForResult(intent, CODE_EDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An editor closed without a result returns null data, and the card is left unchanged.
		if (data == null) {
			return;
		}
		// each editor answers with its own result code
		switch (resultCode) {
			case RESULT_HEIGHT:
				// The size editors return their value as a string. parseInt throws on anything but
				// an integer, so they must return digits only, such as "170".
				cardInfo.hight = Integer.parseInt(data.getStringExtra(HeightWeightActivity.INTENT_DATA));
				break;
			case RESULT_WEIGHT:
				cardInfo.weight = Integer.parseInt(data.getStringExtra(HeightWeightActivity.INTENT_DATA));
				break;
			case RESULT_SHOSE:
				cardInfo.shoeSize = Integer.parseInt(data.getStringExtra(HeightWeightActivity.INTENT_DATA));
				break;
			case RESULT_BWH:
				cardInfo.bwh = data.getStringExtra(HeightWeightActivity.INTENT_DATA);
				break;
			case RESULT_TAGS:
				// All six groups are replaced together; a group missing from the result becomes
				// null, and allTags then skips it.
				cardInfo.styleTags = data.getStringArrayListExtra(RederTagsActivity.INTENT_TAGS_STYLE);
				cardInfo.skillTags = data.getStringArrayListExtra(RederTagsActivity.INTENT_TAGS_SKILL);
				cardInfo.statureTags = data.getStringArrayListExtra(RederTagsActivity.INTENT_TAGS_STATURE);
				cardInfo.adeptTags = data.getStringArrayListExtra(RederTagsActivity.INTENT_TAGS_ADEPT);
				cardInfo.productTypeTags = data.getStringArrayListExtra(RederTagsActivity.INTENT_TAGS_PRODUCT);
				cardInfo.languageTags = data.getStringArrayListExtra(RederTagsActivity.INTENT_TAGS_LANGUAGE);
				break;
			case RESULT_PHOTO:
				cardInfo.showPics = data.getStringArrayListExtra(RederPhotoActivity.CODE_RESULT_PHONE);
				break;
			case RESULT_VIDEO:
				cardInfo.showViews = data.getStringArrayListExtra(RederVideoActivity.CODE_RESULT_VIDEO);
				break;
			case RESULT_CASE:
				Bundle bundle = data.getBundleExtra(LiveCaseActivity.INTENT_BUNDLE);
				// The cases come back inside a bundle under INTENT_BUNDLE, the same shape they
				// were sent in.
				cardInfo.platforms = bundle.<Platform>getParcelableArrayList(LiveCaseActivity.INTENT_PLATFORM);
				break;
			default:
				// Any other result code returns without redrawing and leaves the card as it was.
				return;
		}
		refreshView();
	}

	private void submit() {
		// Required, in this order: height and weight, at least one tag, at least one photo, at
		// least one video. The first one missing shows its toast and stops; shoe size,
		// measurements and cases are optional.
		if (cardInfo.hight <= 0 || cardInfo.weight <= 0) {
			getToastTip().showToast(R.string.reder_info_need_size);
			return;
		}
		if (allTags().isEmpty()) {
			getToastTip().showToast("请选择标签");
			return;
		}
		if (cardInfo.showPics == null || cardInfo.showPics.isEmpty()) {
			getToastTip().showToast("请选择照片");
			return;
		}
		if (cardInfo.showViews == null || cardInfo.showViews.isEmpty()) {
			getToastTip().showToast("请选择视频");
			return;
		}
		SubmitRederReq req = new SubmitRederReq();
		// Sex and area come from the form, the only values not kept in cardInfo.
		req.sex = mSex.getCheckedRadioButtonId() == R.id.reder_info_sex_male ? UserCardInfo.SEX_MALE : UserCardInfo.SEX_FEMALE;
		req.area = mArea.getText().toString().trim();
		req.headPic = cardInfo.headPic;
		req.hight = cardInfo.hight;
		req.weight = cardInfo.weight;
		req.shoeSize = cardInfo.shoeSize;
		req.bwh = cardInfo.bwh;
		req.styleTags = cardInfo.styleTags;
		req.skillTags = cardInfo.skillTags;
		req.statureTags = cardInfo.statureTags;
		req.adeptTags = cardInfo.adeptTags;
		req.productTypeTags = cardInfo.productTypeTags;
		req.languageTags = cardInfo.languageTags;
		req.showPics = cardInfo.showPics;
		req.showViews = cardInfo.showViews;
		req.platforms = cardInfo.platforms;
		// The dialog is dismissed in handleMsg on both outcomes.
		getProgressTip().showLoadingDialog(getString(R.string.reder_info_submitting));
		CmdConnector.sendRequest(CmdCommand.CMD_SUBMIT_USER_CARD, req, SubmitRederRsp.class, new CmdCallback() {
			@Override
			public void onSuccess(BaseResponse data) {
				getHandler().obtainMessage(MSG_SUBMIT_SUC, ((SubmitRederRsp) data).userCardInfo).sendToTarget();
			}

			@Override
			public void onError(int error, String msg) {
				// The error code travels in arg1 and the text in obj; handleMsg shows only the
				// text.
				getHandler().obtainMessage(MSG_SUBMIT_FAIL, error, 0, msg).sendToTarget();
			}
		});
	}

	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
			case MSG_SUBMIT_SUC:
				getProgressTip().dismissLoadingDialog();
				getToastTip().showToast(R.string.reder_info_submitted);
				// the card shown before the edit is out of date now
				if (where == RederCardActivity.INTENT_FROM_RED_CARD && RederCardActivity.rederCardActivity != null) {
					RederCardActivity.rederCardActivity.finish();
				}
				// After a successful submit this screen closes too, so the user goes back past
				// both screens.
				finish();
				break;
			case MSG_SUBMIT_FAIL:
				getProgressTip().dismissLoadingDialog();
				getToastTip().showToast(String.valueOf(msg.obj));
				break;
		}
	}
}
