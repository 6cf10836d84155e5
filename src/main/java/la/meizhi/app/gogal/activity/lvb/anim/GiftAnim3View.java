/*
 * Plays a layered gift-received animation over a live broadcast and then reports when it has
 * finished. update() fills in the sender name, a formatted gift line and an "x" count from a
 * TextMsg whose data is parsed into a GiftInfo. startAnimation() then runs a fixed chain in which
 * each step's end starts the next: the container's default animation, then a frame-animated burst
 * and, after a delay, the mask and feathers, then the thanks view, then the count, then a 3-second
 * hold, then the exit animation. When the exit animation ends, the registered
 * OnGiftDismissListener receives this view.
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

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.ValidateHelper;

public class GiftAnim3View extends FrameLayout implements BaseGiftView {

    /**
     * Delay in milliseconds between the start of the default animation and the mask and feathers
     * appearing; the burst is hidden at 600 ms, so there is a 100 ms gap between the two.
     */
    private final long      startTime = 700L;

    /**
     * Notified only when the exit animation ends; if it is null, the view finishes without telling
     * anyone.
     */
    private OnGiftDismissListener listener;

    private ImageView mMask;

    private ImageView mFeatherL;
    private ImageView mFeatherR;

    private ImageView mBoom;

    private TextView mCount;

    private TextView mName;
    private TextView mContent;

    private View        mThanks;


    /**
     * Every animation is built once in init and reused, so each run replays the same instances and
     * their chained listeners.
     */
    private Animation   maskAnim;
    private Animation   leftFeatherAnim;
    private Animation   rightFeatherAnim;
    private Animation   countAnim;
    private Animation   thanksAnim;
    private Animation   defaultAnim;
    private Animation   endAnim;

    public GiftAnim3View(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_lvb_anim_3, this);

        mMask = (ImageView) findViewById(R.id.face_anim3);

        mFeatherL = (ImageView) findViewById(R.id.feather_left_anim3);
        mFeatherR = (ImageView) findViewById(R.id.feather_right_anim3);

        mBoom = (ImageView) findViewById(R.id.boom_anim3);

        mCount = (TextView) findViewById(R.id.count_anim3);

        mName = (TextView) findViewById(R.id.anim3_name);
        mContent = (TextView) findViewById(R.id.anim3_content);

        mThanks = findViewById(R.id.thanks_anim3);

        maskAnim = AnimationUtils.loadAnimation(context, R.anim.gift_mask_anim3);
        // The end of the mask animation is what starts the thanks step, so mask length sets when
        // thanks appears.
        maskAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                startThanksAnim();
            }
        });

        // The right feather uses the same call with the sign of the first argument flipped, so the
        // two feathers move as mirror images.
        leftFeatherAnim = TranslateUtils.genTranslate(20, 250, true);
        rightFeatherAnim = TranslateUtils.genTranslate(-20, 250, true);

        countAnim = AnimationUtils.loadAnimation(context, R.anim.common_count_anim);
        // The end of the count animation hands off to endAnimation, which schedules the exit.
        countAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                endAnimation();
            }
        });

        thanksAnim =  AnimationUtils.loadAnimation(context, R.anim.gift_thanks_anim3);
        thanksAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                startCountAnim();
            }
        });

        defaultAnim = AnimationUtils.loadAnimation(context, R.anim.default_anim);
        defaultAnim.setAnimationListener(new Animation.AnimationListener() {
            // This sequence fires when the default animation starts, not when it ends, so the
            // burst overlaps the container's entrance.
            public void onAnimationStart(Animation animation) {
                startBoomAnim();
                startMaskFeatherAnimDelayed();
                hideBoomViewDelayed();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });

        endAnim = AnimationUtils.loadAnimation(context, R.anim.view_gift1_exit);
        endAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only point where the owner learns the gift display is done.
                if (listener != null) {
                    listener.onEndDone(GiftAnim3View.this);
                }
            }
        });
    }

    /**
     * Uses the view's Handler, so the view must be attached to a window when the sequence runs;
     * getHandler returns null otherwise.
     */
    private void startMaskFeatherAnimDelayed() {
        GiftAnim3View.this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each animation is cleared before it is restarted so a replay begins from its
                // first frame instead of continuing a running one.
                mMask.clearAnimation();
                mMask.startAnimation(maskAnim);
                mMask.setVisibility(View.VISIBLE);

                mFeatherL.clearAnimation();
                mFeatherL.startAnimation(leftFeatherAnim);
                mFeatherL.setVisibility(View.VISIBLE);

                mFeatherR.clearAnimation();
                mFeatherR.startAnimation(rightFeatherAnim);
                mFeatherR.setVisibility(View.VISIBLE);
            }
        }, startTime);
    }

    /**
     * Runs 600 ms after the burst starts, just before the mask appears at 700 ms.
     */
    private void hideBoomViewDelayed() {
        GiftAnim3View.this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBoom.setVisibility(View.GONE);
            }
        }, 600);
    }

    private void startBoomAnim() {
        mBoom.setImageResource(R.drawable.gif_gift_anim3_boom);
        // The cast requires the burst drawable resource to be a frame animation; starting it plays
        // the frames in the ImageView.
        AnimationDrawable animationDrawable = (AnimationDrawable) mBoom.getDrawable();
        animationDrawable.start();
    }

    private void startThanksAnim() {
        mThanks.clearAnimation();
        mThanks.startAnimation(thanksAnim);
        mThanks.setVisibility(View.VISIBLE);
    }

    private void startCountAnim() {
        mCount.clearAnimation();
        mCount.startAnimation(countAnim);
        mCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void update(TextMsg info) {
        if (info != null) {
            // The message's data payload is converted into a GiftInfo that supplies the gift name
            // and count.
            GiftInfo giftInfo = CmdParser.fromJsonObject(info.getData(), GiftInfo.class);

            // A null or empty sender name is shown as blank text rather than left unchanged.
            mName.setText(ValidateHelper.isEmptyString(info.getName()) ? "" : info.getName());

            mContent.setText(ValidateHelper.isEmptyString(giftInfo.giftName) ? "" : String.format(getContext().getResources().getString(R.string.gift_content_lab_def), giftInfo.giftName));

            // Count text is "x" followed by the count, e.g. a giftCount of 5 gives "x5", and a
            // missing count gives "x0".
            Object obj = giftInfo.giftCount;
            StringBuilder sb = new StringBuilder("x");
            sb.append(obj == null ? "0" : obj);
            mCount.setText(sb.toString());
        }
    }

    @Override
    public void startAnimation() {
        // The container's own animation is the entry point of the whole chain through
        // defaultAnim's listener.
        clearAnimation();
        startAnimation(defaultAnim);
    }

    @Override
    public void endAnimation() {
        // Holds the finished display for 3000 ms after the count animation ends before playing the
        // exit animation.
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
