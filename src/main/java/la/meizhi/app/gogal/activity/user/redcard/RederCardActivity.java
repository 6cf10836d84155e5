/*
 * Shows one user's profile card. onCreate reads a UserCardInfo parcel from the intent and fills
 * the header, tag rows, photo, video and case lists from it. At the same time it asks the server
 * for that user's card details. The reply is posted to the activity handler, and handleMsg stores
 * the returned ProgramRoom and passes it to resetData, which shows or hides the room-state button
 * and the room-number label. Tapping the state button opens the live room or the appointment
 * screen, depending on the room state, and long-pressing the room number copies it.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.home.FastblurView;
import la.meizhi.app.gogal.activity.lvb.LoadProgramHelper;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.entity.ShareEntity;
import la.meizhi.app.gogal.entity.UserCardInfo;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsReq;
import la.meizhi.app.gogal.proto.redcard.UserCardDetailsV2Rsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.plug.FullyLinearLayoutManager;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.utils.ActivityHelper;
import la.meizhi.app.ui.widget.CircleImageView;
import la.meizhi.app.utils.DeviceUtils;
import la.meizhi.app.utils.ShareUtils;
import la.meizhi.app.utils.TextUtils;

/**
 * The activity is its own click and long-click listener, so the state button and the number label
 * each share one handler that switches on the view id.
 */
public class RederCardActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy
     * only while it still points at the instance being destroyed, so an older instance closing
     * never erases a newer one's reference.
     */
    public static Activity rederCardActivity;
    private boolean         isReview         = false;
    /**
     * Values sent under TAG_FROM. This screen sends INTENT_FROM_RED_CARD when it opens
     * RederInfoActivity from the edit button.
     */
    public static final int INTENT_FROM_USER_PAGE = 1;
    public static final int INTENT_FROM_RED_CARD = 2;

    private ImageView mUserBlur;
    private CircleImageView mUserPic;
    private TextView mUserName;
    private ImageView mUserVip;
    private TextView mUserAddress;
    private TextView mUserHaw;
    private TextView mUserGogalNum;
    private TextView mUserIntro;
    private LinearLayout mUserHeadArea;
    private TextView mUserProgramState;
    private boolean isClicked;
    private LinearLayout mUserTags;
    private LinearLayout mUserStatures;
    private LinearLayout mUserStyles;
    private LinearLayout mUserTalents;
    private LinearLayout mUserProducts;
    private LinearLayout mUserLanguages;
    private LinearLayout mUserVideoLayout;
    private LinearLayout mUserCaseLayout;
    private RecyclerView mUserPhotoList;
    private RecyclerView mUserVideoList;
    private RecyclerView mUserCaseList;
    private TextView mUserBwh;
    private TextView mUserShose;
    private int joinNum;
    private RederListAdaper mPhotoAdapter;
    private RederListAdaper mCaseAdapter;
    private RederCardVideoAdapter mVideoAdapter;
    private boolean isHost;
    /**
     * The card parcel taken from the intent. Every bound view reads from it, and its userId drives
     * the details request, the share link and the host checks.
     */
    private UserCardInfo cardInfo;

    /**
     * Intent keys. The card is not put on the intent directly; it sits inside a Bundle stored
     * under TAG_BUNDLE, keyed by INTENT_USER_CARD.
     */
    public static final String INTENT_USER_CARD = "userCard";
    public static final String TAG_FROM = "where";
    public static final String TAG_BUNDLE = "bundle";
    /**
     * Read from TAG_FROM in onCreate, falling back to 0 when the extra is absent.
     */
    private int where;
    /**
     * Null until the success message arrives. handleMsg then assigns the response's room, even if
     * that room is null.
     */
    private ProgramRoom programRoom;

    /**
     * Join-group codes. handleMsg has no case for them, so such a message would only reach the
     * base class.
     */
    private static final int MSG_JOIN_GROUP_SUC = 5;
    private static final int MSG_JOIN_GROUP_ERR = 6;

    /**
     * Codes 1 and 2 are posted by loadRederCardInfo; handleMsg acts only on code 1.
     */
    public static final int MSG_LOAD_REDER_CARD_SUC = 1;
    public static final int MSG_LOAD_REDER_CARD_FAIL = 2;
    public static final int MSG_QUERY_PROGRAM_SUC = 3;
    public static final int MSG_QUERY_PROGRAM_ERR = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rederCardActivity = this;
        setContentView(R.layout.activity_reder_card);
        // Precondition: the launching intent must carry the bundle with the card parcel, because
        // the lines below read cardInfo fields with no null check.
        cardInfo = getIntent().getBundleExtra(TAG_BUNDLE).getParcelable(INTENT_USER_CARD);
        where = getIntent().getIntExtra(TAG_FROM, 0);
        // 是否是主播本人
        isHost = AppImp.getApp().getAS().getUserId() == cardInfo.userId;

        // The title is the nickname followed by the card suffix.
        setTitleText(cardInfo.nickName + "的网红卡");
        setRightBtnBg(R.drawable.ic_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(RederCardActivity.this, "a_live_share");
                onShare();
            }
        });

        // The edit button appears only when the signed-in user id equals the card's userId, the
        // same test that sets isHost.
        if (cardInfo.userId == AppImp.getApp().getAS().getUserId()) {
            setShopCarBtn(R.drawable.ic_reder_card_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the info editor with TAG_FROM set to INTENT_FROM_RED_CARD and the
                    // current card in a Bundle under the key "cardInfo".
                    Intent intent = new Intent(RederCardActivity.this, RederInfoActivity.class);
                    intent.putExtra(TAG_FROM, INTENT_FROM_RED_CARD);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cardInfo", cardInfo);
                    intent.putExtra(TAG_BUNDLE, bundle);
                    startActivity(intent);
                }
            });
        }

        // The request is sent before initView runs. Its result reaches the views only through a
        // handler message handled in handleMsg, never from inside the network callback.
        loadRederCardInfo();
        initView();
        if (cardInfo != null) bindData();
    }

    /**
     * Looks up every view this screen writes to later and sets up the three RecyclerViews. It must
     * run before bindData and before any handler message touches these fields.
     */
    private void initView() {
        mUserHeadArea = (LinearLayout) this.findViewById(R.id.reder_head_area);
        mUserBlur = (ImageView) this.findViewById(R.id.reder_bead_blur);
        mUserProgramState = (TextView) this.findViewById(R.id.reder_program_state);
        // The state button shares the activity's onClick; the number label below gets the
        // long-click handler.
        mUserProgramState.setOnClickListener(this);
        mUserPic = (CircleImageView) this.findViewById(R.id.reder_photo);
        mUserPic.setOnClickListener(picClick);
        mUserName = (TextView) this.findViewById(R.id.reder_name);

        mUserVip = (ImageView) this.findViewById(R.id.reder_vip);
        mUserAddress = (TextView) this.findViewById(R.id.reder_address);
        mUserHaw = (TextView) this.findViewById(R.id.reder_haw);
        mUserGogalNum = (TextView) this.findViewById(R.id.reder_gogal_num);
        mUserGogalNum.setOnLongClickListener(this);
        mUserIntro = (TextView) this.findViewById(R.id.reder_intor);
        mUserTags = (LinearLayout) this.findViewById(R.id.reder_tags);
        mUserStatures = (LinearLayout) this.findViewById(R.id.reder_stature);
        mUserStyles = (LinearLayout) this.findViewById(R.id.reder_style);
        mUserTalents = (LinearLayout) this.findViewById(R.id.reder_talent);
        mUserProducts = (LinearLayout) this.findViewById(R.id.reder_product);
        mUserLanguages = (LinearLayout) this.findViewById(R.id.reder_language);
        mUserVideoLayout = (LinearLayout) this.findViewById(R.id.reder_video_list_layout);
        mUserCaseLayout = (LinearLayout) this.findViewById(R.id.reder_case_lsit_layout);

        mUserPhotoList = (RecyclerView) this.findViewById(R.id.reder_pic_list);
        mUserVideoList = (RecyclerView) this.findViewById(R.id.reder_video_list);
        mUserCaseList = (RecyclerView) this.findViewById(R.id.reder_case_list);
        mUserBwh = (TextView) this.findViewById(R.id.reder_bwh);
        mUserShose = (TextView) this.findViewById(R.id.reder_shoes);

        // Photos and videos scroll horizontally. The case list uses FullyLinearLayoutManager in
        // vertical orientation, each with a matching ListItemDecoration.
        mUserPhotoList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mUserPhotoList.setItemAnimator(new DefaultItemAnimator());
        mUserPhotoList.addItemDecoration(new ListItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        mUserVideoList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mUserVideoList.setItemAnimator(new DefaultItemAnimator());
        mUserVideoList.addItemDecoration(new ListItemDecoration(this, LinearLayoutManager.HORIZONTAL));

        mUserCaseList.setLayoutManager(new FullyLinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mUserCaseList.setItemAnimator(new DefaultItemAnimator());
        mUserCaseList.addItemDecoration(new ListItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    View.OnClickListener picClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        }
    };

    @Override
    public void onClick(View view) {
        // resetData, which is what makes this button visible, runs only after programRoom has been
        // set to a non-null room. A living room opens through entryLive; any other state opens the
        // appointment screen with the room under "programRoom" inside a Bundle keyed "bundle".
        switch (view.getId()) {
            case R.id.reder_program_state:
                if (programRoom.state == ProgramRoom.STATE_LIVING) {
                    entryLive(programRoom);
                } else {
                    Intent intent = new Intent(RederCardActivity.this, AppointmentActivity.class);
                    Bundle b = new Bundle();
                    b.putParcelable("programRoom", programRoom);
                    intent.putExtra("bundle", b);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.reder_gogal_num:
                String bufferText = mUserGogalNum.getText().toString();
                bufferText = bufferText.replace("够格号：", "");
                TextUtils.copyText(this, bufferText);
                getToastTip().showToast("够格号已复制到粘贴板");
                break;
        }
        return false;
    }

    private void bindData() {
        // The head picture is loaded only when headPic is non-empty, with a fixed size query of
        // 200 width and 200 height appended to the URL. headPic itself must not be null.
        if (!cardInfo.headPic.isEmpty()) {
            ImageLoader.getInstance().displayImage(cardInfo.headPic + "?imageView2/1/w/200/h/200", mUserPic, DisplayImageUtils.getOptionsForHead());
        }
        mUserName.setText(cardInfo.nickName);
        Drawable draSex;
        // Any sex value other than SEX_MALE gets the women icon, drawn to the right of the name.
        if (cardInfo.sex == UserCardInfo.SEX_MALE) {
            draSex = getResources().getDrawable(R.drawable.ic_reder_card_man);
        } else {
            draSex = getResources().getDrawable(R.drawable.ic_reder_card_women);
        }
        draSex.setBounds(0, 0, draSex.getMinimumWidth(), draSex.getMinimumHeight());
        mUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, draSex, null);
        // The badge shows only when vip is 1. vipFrom values 0 to 4 each choose an icon; any other
        // value leaves the badge visible with whatever image it already had.
        if (cardInfo.vip == 1) {
            mUserVip.setVisibility(View.VISIBLE);
            if (cardInfo.vipFrom == 0) {
                mUserVip.setImageResource(R.drawable.ic_vip_personal_hor);
            } else if (cardInfo.vipFrom == 1) {
                mUserVip.setImageResource(R.drawable.ic_vip_reder_hor);
            } else if (cardInfo.vipFrom == 2) {
                mUserVip.setImageResource(R.drawable.ic_vip_merchant_hor);
            } else if (cardInfo.vipFrom == 3) {
                mUserVip.setImageResource(R.drawable.ic_vip_enterprise_hor);
            } else if (cardInfo.vipFrom == 4) {
                mUserVip.setImageResource(R.drawable.ic_vip_official_hor);
            }
        } else {
            mUserVip.setVisibility(View.GONE);
        }
        mUserAddress.setText(cardInfo.area);
        // Height and weight are joined into one label; for example, hight 170 and weight 50 give
        // "170cm/50kg".
        mUserHaw.setText(cardInfo.hight + "cm" + "/" + cardInfo.weight + "kg");

        // Each skill tag becomes a 60x23 dp centred TextView with 7 dp side margins and 12 sp
        // text. Views are only appended to the row, and bindData is called once, from onCreate.
        for (int i=0;i<cardInfo.adeptTags.size();i++){
            TextView mTags = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.dip2px(this, 60),
                    DeviceUtils.dip2px(this, 23));
            mTags.setGravity(Gravity.CENTER);
            mTags.setBackgroundResource(R.drawable.shape_pink_rim);
            lp.setMargins(DeviceUtils.dip2px(this, 7),0,DeviceUtils.dip2px(this, 7),0);
            mTags.setText(cardInfo.adeptTags.get(i));
            mTags.setTextColor(getResources().getColor(R.color.cff7acf));
            mTags.setTextSize(12);
            mUserTags.addView(mTags, lp);
        }

        mUserIntro.setText(cardInfo.intro);

        // Loads headPic a second time, without the size query, and blurs the bitmap at radius 10
        // into the header background. A failed or cancelled load, or a null bitmap, leaves the
        // background as the layout set it.
        ImageLoader.getInstance().loadImage(cardInfo.headPic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // 头像模糊后作为背景
                if (bitmap != null) {
                    Bitmap bitmap2 = FastblurView.fastblur(RederCardActivity.this, bitmap, 10);
                    mUserBlur.setImageBitmap(bitmap2);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

        //主播照片集合
        mPhotoAdapter = new RederListAdaper(this, RederListAdaper.ADAPTER_TYPE_PHONE, cardInfo.showPics);
        // Photo adapter built with the photo type over showPics. Only photo clicks do anything
        // here.
        mUserPhotoList.setAdapter(mPhotoAdapter);
        mPhotoAdapter.setOnRederCardListener(new RederListAdaper.OnRederCardListener() {
            @Override
            public void onPhotoClick(String URL) {
                String imageUri = URL;
                if (!URL.startsWith("http")) {
                    imageUri = "file://" + URL;
                }
                ActivityHelper.previewPic(RederCardActivity.this, imageUri);
                overridePendingTransition(R.anim.fade_in, 0);
            }

            @Override
            public void onCasePlay(String caseUrl) {

            }
        });
        // 体貌特征
        mUserBwh.setText(cardInfo.bwh);
        // The shoe size is shown as its plain numeric string.
        mUserShose.setText(String.valueOf(cardInfo.shoeSize));
        // The stature, style, skill, product and language rows share one pattern: 50x20 dp
        // TextViews with 5 dp side margins and 10 sp text. Each row has its own rim drawable and
        // text colour.
        for (int i=0;i<cardInfo.statureTags.size();i++){
            TextView mTags = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtils.dip2px(this, 50),
                    DeviceUtils.dip2px(this, 20));
            mTags.setGravity(Gravity.CENTER);
            mTags.setBackgroundResource(R.drawable.shape_red_rim);
            lp.setMargins(DeviceUtils.dip2px(this, 5),0,DeviceUtils.dip2px(this, 5),0);
            mTags.setText(cardInfo.statureTags.get(i));
            mTags.setTextColor(getResources().getColor(R.color.cff7acf));
            mTags.setTextSize(10);
            mUserStatures.addView(mTags, lp);
        } //体型
        for (int i=0;i<cardInfo.styleTags.size();i++){
            TextView mTags2 = new TextView(this);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(this, 50),
                    DeviceUtils.dip2px(this, 20));
            mTags2.setGravity(Gravity.CENTER);
            mTags2.setBackgroundResource(R.drawable.shape_purple_rim);
            lp2.setMargins(DeviceUtils.dip2px(this, 5),0,DeviceUtils.dip2px(this, 5),0);
            mTags2.setText(cardInfo.styleTags.get(i));
            mTags2.setTextColor(getResources().getColor(R.color.cd476ff));
            mTags2.setTextSize(10);
            mUserStyles.addView(mTags2, lp2);
        } //风格
        for (int i=0;i<cardInfo.skillTags.size();i++){
            TextView mTags3 = new TextView(this);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(this, 50),
                    DeviceUtils.dip2px(this, 20));
            mTags3.setGravity(Gravity.CENTER);
            mTags3.setBackgroundResource(R.drawable.shape_yellow_rim);
            lp3.setMargins(DeviceUtils.dip2px(this, 5),0,DeviceUtils.dip2px(this, 5),0);
            mTags3.setText(cardInfo.skillTags.get(i));
            mTags3.setTextColor(getResources().getColor(R.color.cff914f));
            mTags3.setTextSize(10);
            mUserTalents.addView(mTags3, lp3);
        } //才艺
        for (int i=0;i<cardInfo.productTypeTags.size();i++){
            TextView mTags4 = new TextView(this);
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(this, 50),
                    DeviceUtils.dip2px(this, 20));
            mTags4.setGravity(Gravity.CENTER);
            mTags4.setBackgroundResource(R.drawable.shape_blue_rim);
            lp4.setMargins(DeviceUtils.dip2px(this, 5),0,DeviceUtils.dip2px(this, 5),0);
            mTags4.setText(cardInfo.productTypeTags.get(i));
            mTags4.setTextColor(getResources().getColor(R.color.c32c1db));
            mTags4.setTextSize(10);
            mUserProducts.addView(mTags4, lp4);
        } //擅长品类
        for (int i=0;i<cardInfo.languageTags.size();i++){
            TextView mTags5 = new TextView(this);
            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(DeviceUtils.dip2px(this, 50),
                    DeviceUtils.dip2px(this, 20));
            mTags5.setGravity(Gravity.CENTER);
            mTags5.setBackgroundResource(R.drawable.shape_green_rim);
            lp5.setMargins(DeviceUtils.dip2px(this, 5),0,DeviceUtils.dip2px(this, 5),0);
            mTags5.setText(cardInfo.languageTags.get(i));
            mTags5.setTextColor(getResources().getColor(R.color.c58c852));
            mTags5.setTextSize(10);
            mUserLanguages.addView(mTags5, lp5);
        } //语言

        // 做秀视频
        if (cardInfo.showViews != null && !cardInfo.showViews.isEmpty()) {
            mUserVideoLayout.setVisibility(View.VISIBLE);
            mVideoAdapter = new RederCardVideoAdapter(RederCardActivity.this, cardInfo.showViews, new RederCardVideoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    String mediaUrl = cardInfo.showViews.get(position);
                    ActivityHelper.previewDubsmash(RederCardActivity.this, mediaUrl);
                }
            });
            mUserVideoList.setAdapter(mVideoAdapter);
        } else {
            mUserVideoLayout.setVisibility(View.GONE);
        }

        // 平台案例
        if (cardInfo.platforms != null && !cardInfo.platforms.isEmpty()) {
            mUserCaseLayout.setVisibility(View.VISIBLE);
            mCaseAdapter = new RederListAdaper(RederCardActivity.this, cardInfo.platforms);
            mUserCaseList.setAdapter(mCaseAdapter);
            mCaseAdapter.setOnRederCardListener(new RederListAdaper.OnRederCardListener() {
                @Override
                public void onPhotoClick(String url) {
                }

                @Override
                public void onCasePlay(String caseUrl) {
                    ActivityHelper.openTBSWebActivity(RederCardActivity.this, caseUrl);
                }
            });
        } else {
            mUserCaseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the share entity from the nickname and userId. The link also carries
     * CmdConnector.NETWORK as its type parameter. The thumbnail is loaded synchronously on the
     * calling thread from a drawable URI that names a resource id.
     */
    private void onShare() {
        String content = "做优质网红，直播接单，赚取赏金，就来够格电商直播。";
        String title = String.format("我是网红%s，这是我的网红卡，喜欢我的关注我吧~", cardInfo.nickName);
        String url = "http://www.share.example/app/userCard.html?userId=" + cardInfo.userId + "&type=" + CmdConnector.NETWORK;
        ShareEntity entity = new ShareEntity(getString(R.string.app_name), title, content, url, "", ImageLoader.getInstance().loadImageSync("drawable://2130838174"), 0);
        ShareUtils.showShareView(this, entity, null);
    }

    /**
     * An empty or null roomNo hides the state button and leaves the number label untouched. A
     * non-empty roomNo always shows the number label, even to the host. For other viewers, a
     * living room shows "正在直播", a closed room hides the button, and any other state shows "进入直播间".
     */
    private void resetData(ProgramRoom room) {
        if (room.roomNo == null || "".equals(room.roomNo)) {
            mUserProgramState.setVisibility(View.GONE);
        } else {
            if (isHost) {
                mUserProgramState.setVisibility(View.GONE);
            } else {
                mUserProgramState.setVisibility(View.VISIBLE);
                if (room.state == ProgramRoom.STATE_LIVING) {
                    mUserProgramState.setText("正在直播");
                } else if (room.state == ProgramRoom.STATE_CLOSE) {
                    mUserProgramState.setVisibility(View.GONE);
                } else {
                    // 预约
                    mUserProgramState.setText("进入直播间");
                }
            }
            mUserGogalNum.setVisibility(View.VISIBLE);
            mUserGogalNum.setText("够格号：" + room.roomNo);
        }
    }

    /**
     * Sends the card-details request for cardInfo.userId. On success, the reply's programRoom
     * becomes the message object. On error, the code goes in arg1 and the text in obj.
     */
    public void loadRederCardInfo() {
        UserCardDetailsReq req = new UserCardDetailsReq();
        req.userId = cardInfo.userId;
        CmdConnector.sendRequest(CmdCommand.CMD_USER_CARD_DETAILS_V2, req, UserCardDetailsV2Rsp.class, new CmdCallback() {
            @Override
            public void onSuccess(BaseResponse data) {
                UserCardDetailsV2Rsp detailsRsp = (UserCardDetailsV2Rsp) data;
                getHandler().obtainMessage(MSG_LOAD_REDER_CARD_SUC, 0, 0, detailsRsp.programRoom).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_LOAD_REDER_CARD_FAIL, error, 0, msg).sendToTarget();
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_LOAD_REDER_CARD_SUC:
                programRoom = (ProgramRoom) msg.obj;
                if (programRoom != null) {
                    resetData(programRoom);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still names this instance, then lets the base
        // class finish.
        if (rederCardActivity == this) {
            rederCardActivity = null;
        }
        super.onDestroy();
    }

    private void entryLive(ProgramRoom room) {
        // Opening the room is handed to LoadProgramHelper, with this activity passed in both
        // leading arguments.
        LoadProgramHelper.handleOpenProgramRoom(this, this, room);
    }
}
