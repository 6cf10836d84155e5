/*
 * Plays a layered gift animation for one gift message inside this frame. Call update to fill in
 * the sender name, gift text and count, then call startAnimation. When the whole view's entry
 * animation ends, a frame-by-frame boom starts and is hidden after 600 ms. At 500 ms the scenery
 * slides or fades in and keeps bobbing while the stars twinkle, and the thanks view follows at
 * about 1000 ms. When the thanks animation ends, the count animation plays; when that ends, the
 * exit animation runs 3000 ms later and then the dismiss listener is told. All Animation objects
 * are built once in the constructor and reused, so the same chain can be replayed.
 */
package la.meizhi.app.gogal.activity.lvb.anim;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.ValidateHelper;

public class GiftAnim5View extends FrameLayout implements BaseGiftView {
    /**
     * Gets onEndDone once the exit animation finishes; if it is null, the end passes silently.
     */
    private OnGiftDismissListener listener;
    private ImageView mBoom;
    private TextView mContent;
    private TextView mCount;
    private TextView mName;
    private View mThanks;
    private ImageView mMoon;
    private ImageView mBackLTree;
    private ImageView mBackRTree;
    private ImageView mMiddleTree;
    private ImageView mTower;
    private ImageView mFrontLTree;
    private ImageView mMiddleCloud;
    /**
     * startStarAnim casts every child of this container to ImageView, so the layout must hold only
     * ImageViews here.
     */
    private FrameLayout mStarRoot;

    /**
     * The layout is inflated before anything else so the view lookups find their children; the
     * animations are created only here and reused on every replay.
     */
    public GiftAnim5View(Context context) {
        super(context);
        init(context);
        initAnim(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_lvb_anim_5, this);
        mBoom = (ImageView) findViewById(R.id.boom_anim5);
        mContent = (TextView) findViewById(R.id.anim5_content);
        mCount = (TextView) findViewById(R.id.count_anim5);
        mName = (TextView) findViewById(R.id.anim5_name);
        mThanks = findViewById(R.id.thanks_anim5);
        mMoon = (ImageView) findViewById(R.id.moon_anim5);
        mBackLTree = (ImageView) findViewById(R.id.tree_back_l_anim5);
        mBackRTree = (ImageView) findViewById(R.id.tree_back_r_anim5);
        mMiddleTree = (ImageView) findViewById(R.id.tree_middle_l_anim5);
        mTower = (ImageView) findViewById(R.id.tower_anim5);
        mFrontLTree = (ImageView) findViewById(R.id.tree_front_l_anim5);
        mMiddleCloud = (ImageView) findViewById(R.id.cloud_down_anim5);
        mStarRoot = (FrameLayout) findViewById(R.id.root_4star_anim5);
    }

    /**
     * Shared animation instances: each is started on one view, except the two star animations,
     * which many star views share, so stars in the same group pulse in step.
     */
    private Animation moonAnim;
    private Animation leftAnim;
    private Animation rightAnim;
    private Animation treeMidAnim;
    private Animation towerAnim;
    private Animation treeFrontAnim;
    private Animation cloudMidAnim;
    private Animation starAnim100;
    private Animation starAnim60;
    private Animation thanksAnim;
    private Animation countAnim;
    private Animation defaultAnim;
    private Animation endAnim;

    private void initAnim(Context context) {
        // Moves down 40 px while fading from invisible to opaque over 500 ms, then stops, because
        // isCirculation is false.
        moonAnim = TranslateUtils.genTranslateAlpha(40, 0, 1, 500, false);
        leftAnim = AnimationUtils.loadAnimation(context, R.anim.view_prompt_enter_anim_lvb);
        rightAnim = AnimationUtils.loadAnimation(context, R.anim.view_gift2_right_enter_lvb);
        // These four loop forever and reverse on each repeat, so for example the middle tree rises
        // 20 px in 250 ms, sinks back in 250 ms, and so on.
        treeMidAnim = TranslateUtils.genTranslate(-20, 250, true);
        towerAnim = TranslateUtils.genTranslate(20, 500, true);
        treeFrontAnim = TranslateUtils.genTranslate(30, 250, true);
        cloudMidAnim = TranslateUtils.genTranslate(-30, 1000, true);
        // The two star animations are opposite in phase: one dims from 1 to 0.6 and the other
        // brightens from 0.6 to 1, each taking 100 ms per leg and looping.
        starAnim100 = TranslateUtils.genAlpha(1f, 0.6f, 100, true);
        starAnim60 = TranslateUtils.genAlpha(0.6f, 1f, 100, true);

        thanksAnim = AnimationUtils.loadAnimation(context, R.anim.gift_thanks_anim3);
        // The end of the thanks animation starts the count animation, the next link in the chain.
        thanksAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startCountAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        countAnim = AnimationUtils.loadAnimation(context, R.anim.common_count_anim);
        // The end of the count animation calls endAnimation, which schedules the exit.
        countAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        defaultAnim = AnimationUtils.loadAnimation(context, R.anim.default_anim);
        // The end of the whole view's entry animation sets off three steps at once: the boom, the
        // delayed scenery and the boom's removal.
        defaultAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startBoomAnim();
                startOthersAnimDelayed();
                hideBoomViewDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        endAnim = AnimationUtils.loadAnimation(context, R.anim.view_gift1_exit);
        // The listener is told only after the exit animation has fully played.
        endAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onEndDone(GiftAnim5View.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startCountAnim() {
        // Clearing first makes a replay start the shared animation from its beginning.
        mCount.clearAnimation();
        mCount.startAnimation(countAnim);
        mCount.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 or 1 with equal odds, using a new Random on each call.
     */
    private int random() {
        return new Random().nextInt(2);
    }

    /**
     * Each star gets one of the two shared twinkle animations by coin flip, so roughly half pulse
     * against the other half.
     */
    private void startStarAnim() {
        if (mStarRoot != null) {
            for (int i = 0; i < mStarRoot.getChildCount(); i++) {
                ImageView iv = (ImageView) mStarRoot.getChildAt(i);
                iv.clearAnimation();
                if (random() == 0) {
                    iv.startAnimation(starAnim100);
                } else {
                    iv.startAnimation(starAnim60);
                }
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called from startOthersAnimDelayed, so the thanks view appears about 1000 ms after the entry
     * animation ends.
     */
    private void startThanksAnim() {
        // getHandler() is only non-null while the view is attached to a window, so delayed steps
        // that use it need the view to stay attached; this one posts through the view instead.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mThanks.clearAnimation();
                mThanks.startAnimation(thanksAnim);
                mThanks.setVisibility(View.VISIBLE);
            }
        }, 500);

    }

    /**
     * Runs 500 ms after the entry animation ends and brings in the moon, trees, tower, cloud and
     * stars together.
     */
    private void startOthersAnimDelayed() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startThanksAnim();

                mMoon.clearAnimation();
                mMoon.startAnimation(moonAnim);
                mMoon.setVisibility(View.VISIBLE);

                mBackLTree.clearAnimation();
                mBackLTree.startAnimation(leftAnim);
                mBackLTree.setVisibility(View.VISIBLE);

                mBackRTree.clearAnimation();
                mBackRTree.startAnimation(rightAnim);
                mBackRTree.setVisibility(View.VISIBLE);

                mMiddleTree.clearAnimation();
                mMiddleTree.startAnimation(treeMidAnim);
                mMiddleTree.setVisibility(View.VISIBLE);

                mTower.clearAnimation();
                mTower.startAnimation(towerAnim);
                mTower.setVisibility(View.VISIBLE);

                mFrontLTree.clearAnimation();
                mFrontLTree.startAnimation(treeFrontAnim);
                mFrontLTree.setVisibility(View.VISIBLE);

                mMiddleCloud.clearAnimation();
                mMiddleCloud.startAnimation(cloudMidAnim);
                mMiddleCloud.setVisibility(View.VISIBLE);

                startStarAnim();
            }
        }, 500);
    }


    /**
     * The cast works only if the drawable resource is a frame animation, so the image must be set
     * before getDrawable is read.
     */
    private void startBoomAnim() {
        mBoom.setImageResource(R.drawable.gif_gift_anim5_boom);
        AnimationDrawable boom = (AnimationDrawable) mBoom.getDrawable();
        boom.start();
    }

    /**
     * Removes the boom 600 ms after the entry animation ends, 100 ms after the scenery starts.
     */
    private void hideBoomViewDelayed() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBoom.setVisibility(View.GONE);
            }
        }, 600);
    }

    /**
     * Parses the message data into a GiftInfo. An empty name shows as blank, and an empty gift
     * name leaves the content blank. The count shows as "x" plus the value, so 3 gives "x3" and
     * null gives "x0". A null message leaves the previous texts in place.
     */
    @Override
    public void update(TextMsg info) {
        if (info != null) {
            GiftInfo giftInfo = CmdParser.fromJsonObject(info.getData(), GiftInfo.class);
            mName.setText(ValidateHelper.isEmptyString(info.getName()) ? "" : info.getName());
            mContent.setText(ValidateHelper.isEmptyString(giftInfo.giftName) ? ""
                    : String.format(getContext().getResources().getString(R.string.gift_content_lab_def), giftInfo.giftName));
            Object giftCount = giftInfo.giftCount;
            mCount.setText("x" + (giftCount == null ? "0" : giftCount));
        }
    }

    /**
     * Restarts the entry animation on the whole view; every later step hangs off its end listener.
     */
    @Override
    public void startAnimation() {
        clearAnimation();
        startAnimation(defaultAnim);
    }

    /**
     * The 3000 ms delay keeps the finished count on screen before the exit animation plays.
     */
    @Override
    public void endAnimation() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearAnimation();
                startAnimation(endAnim);
            }
        }, 3000);
    }

    @Override
    public void setOnGiftDismissListener(OnGiftDismissListener listener) {
        this.listener = listener;
    }
}
