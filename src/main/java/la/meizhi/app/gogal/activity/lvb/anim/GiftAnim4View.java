/*
 * Plays a gift-received scene over a live broadcast and reports when it has finished. update()
 * fills in the sender name, a formatted gift line and an "x" count parsed from a TextMsg's data.
 * startAnimation() runs the container's default animation. When that animation ends, a
 * frame-animated burst plays and is hidden at 600 ms. At 500 ms the waves, boat and stars start,
 * and the thanks view starts 500 ms after that. The end of the thanks animation starts the count,
 * the end of the count schedules the exit after a 3-second hold, and the end of the exit animation
 * passes this view to the OnGiftDismissListener.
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

public class GiftAnim4View extends FrameLayout implements BaseGiftView {

    /**
     * Receives this view once the exit animation ends; with no listener set, nothing is notified.
     */
    private OnGiftDismissListener listener;

    private ImageView   mBoom;

    private ImageView   mBigStar;
    private ImageView   mStar1;
    private ImageView   mStar2;
    private ImageView   mStar3;
    private ImageView   mStar4;

    private ImageView   mBoat;

    private ImageView   mWaveBackL;
    private ImageView   mWaveBackR;
    private ImageView   mWaveFrontL;
    private ImageView   mWaveFrontR;
    private ImageView   mWaveL;
    private ImageView   mWaveR;

    private View        mThanks;

    private TextView    mContent;
    private TextView    mName;
    private TextView    mCount;

    /**
     * These are built once in initAnim and reused, so each run replays the same instances along
     * with their listeners.
     */
    private Animation   leftInAnim;
    private Animation   rightInAnim;
    private Animation   backWaveLAnim;
    private Animation   backWaveRAnim;
    private Animation   frontWaveLAnim;
    private Animation   frontWaveRAnim;
    private Animation   boatAnim;
    private Animation   countAnim;
    private Animation   thanksAnim;
    private Animation   defaultAnim;
    private Animation   endAnim;

    /**
     * init must run before initAnim, because the listeners set up in initAnim act on the views
     * that init looks up.
     */
    public GiftAnim4View(Context context) {
        super(context);
        init(context);
        initAnim(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_lvb_anim_4, this);

        mBoom = (ImageView) findViewById(R.id.boom_anim4);

        mBigStar = (ImageView) findViewById(R.id.big_star_anim4);
        mBoat = (ImageView) findViewById(R.id.boat_anim4);

        mContent = (TextView) findViewById(R.id.anim4_content);
        mCount = (TextView) findViewById(R.id.count_anim4);
        mName = (TextView) findViewById(R.id.anim4_name);

        mStar1 = (ImageView) findViewById(R.id.star1_anim4);
        mStar2 = (ImageView) findViewById(R.id.star2_anim4);
        mStar3 = (ImageView) findViewById(R.id.star3_anim4);
        mStar4 = (ImageView) findViewById(R.id.star4_anim4);

        mThanks = findViewById(R.id.thanks_anim4);

        mWaveBackL = (ImageView) findViewById(R.id.wave_back_l_anim4);
        mWaveBackR = (ImageView) findViewById(R.id.wave_back_r_anim4);
        mWaveFrontL = (ImageView) findViewById(R.id.wave_front_l_anim4);
        mWaveFrontR = (ImageView) findViewById(R.id.wave_front_r_anim4);

        mWaveL = (ImageView) findViewById(R.id.wave_l_anim4);
        mWaveR = (ImageView) findViewById(R.id.wave_r_anim4);

    }

    private void initAnim(Context context) {
        leftInAnim = AnimationUtils.loadAnimation(context, R.anim.view_prompt_enter_anim_lvb);
        rightInAnim = AnimationUtils.loadAnimation(context, R.anim.view_gift2_right_enter_lvb);
        // Each wave pair gets first arguments of opposite sign, and the pairs use different second
        // arguments, so the layers move differently from one another.
        backWaveLAnim = TranslateUtils.genTranslate(-20, 250, true);
        backWaveRAnim = TranslateUtils.genTranslate(20, 250, true);
        frontWaveLAnim = TranslateUtils.genTranslate(20, 500, true);
        frontWaveRAnim = TranslateUtils.genTranslate(-30, 1000, true);
        boatAnim = TranslateUtils.genTranslate(40, 500, true);

        thanksAnim = AnimationUtils.loadAnimation(context, R.anim.gift_thanks_anim3);
        // The end of the thanks animation starts the count, so thanks must finish before the count
        // appears.
        thanksAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                startCountAnim();
            }
        });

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

        defaultAnim = AnimationUtils.loadAnimation(context, R.anim.default_anim);
        // Unlike the start-triggered sequence, everything here waits until the container's default
        // animation has fully ended.
        defaultAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                startBoomAnim();
                startOthersAnimDelayed();
                hideBoomViewDelayed();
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
                // This is the only place the owner learns the gift display is done.
                if (listener != null) {
                    listener.onEndDone(GiftAnim4View.this);
                }
            }
        });
    }

    private void startCountAnim() {
        mCount.clearAnimation();
        mCount.startAnimation(countAnim);
        mCount.setVisibility(View.VISIBLE);
    }

    private void startThanksAnim() {
        // Adds a second 500 ms delay on top of the one in startOthersAnimDelayed, so thanks
        // appears about 1000 ms after the default animation ends. This needs an attached view,
        // because getHandler returns null when the view is detached.
        GiftAnim4View.this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mThanks.clearAnimation();
                mThanks.startAnimation(thanksAnim);
                mThanks.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    private void startOthersAnimDelayed() {
        GiftAnim4View.this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calling this first only schedules thanks for later; the waves, boat and stars
                // below all start in the same pass.
                startThanksAnim();

                // Each view's animation is cleared before it is restarted, so a replay begins from
                // the start and is then made visible.
                mWaveBackL.clearAnimation();
                mWaveBackL.startAnimation(backWaveLAnim);
                mWaveBackL.setVisibility(View.VISIBLE);

                mWaveBackR.clearAnimation();
                mWaveBackR.startAnimation(backWaveRAnim);
                mWaveBackR.setVisibility(View.VISIBLE);

                mWaveFrontL.clearAnimation();
                mWaveFrontL.startAnimation(frontWaveLAnim);
                mWaveFrontL.setVisibility(View.VISIBLE);

                mWaveFrontR.clearAnimation();
                mWaveFrontR.startAnimation(frontWaveRAnim);
                mWaveFrontR.setVisibility(View.VISIBLE);

                mWaveL.clearAnimation();
                // The innermost wave pair slides in using XML enter animations, while the other
                // layers use generated translations.
                mWaveL.startAnimation(leftInAnim);
                mWaveL.setVisibility(View.VISIBLE);

                mWaveR.clearAnimation();
                mWaveR.startAnimation(rightInAnim);
                mWaveR.setVisibility(View.VISIBLE);

                mBoat.clearAnimation();
                mBoat.startAnimation(boatAnim);
                mBoat.setVisibility(View.VISIBLE);

                startStarAnim();
            }
        }, 500);
    }

    /**
     * Each star drawable must be a frame-animation resource for the cast to succeed. Setting the
     * resource just before starting it means every star plays its frames from a freshly set
     * drawable.
     */
    private void startStarAnim() {
        mBigStar.setImageResource(R.drawable.gif_gift_anim4_big_star);
        AnimationDrawable animation = (AnimationDrawable) mBigStar.getDrawable();
        animation.start();
        mBigStar.setVisibility(View.VISIBLE);

        mStar1.setImageResource(R.drawable.gif_gift_anim4_s1_star);
        animation = (AnimationDrawable) mStar1.getDrawable();
        animation.start();
        mStar1.setVisibility(View.VISIBLE);

        mStar2.setImageResource(R.drawable.gif_gift_anim4_s2_star);
        animation = (AnimationDrawable) mStar2.getDrawable();
        animation.start();
        mStar2.setVisibility(View.VISIBLE);

        mStar3.setImageResource(R.drawable.gif_gift_anim4_s3_star);
        animation = (AnimationDrawable) mStar3.getDrawable();
        animation.start();
        mStar3.setVisibility(View.VISIBLE);

        mStar4.setImageResource(R.drawable.gif_gift_anim4_s4_star);
        animation = (AnimationDrawable) mStar4.getDrawable();
        animation.start();
        mStar4.setVisibility(View.VISIBLE);
    }

    private void startBoomAnim() {
        mBoom.setImageResource(R.drawable.gif_gift_anim4_boom);
        AnimationDrawable animation = (AnimationDrawable) mBoom.getDrawable();
        animation.start();
    }

    /**
     * At 600 ms after the default animation ends, the burst is hidden, which is 100 ms after the
     * waves and stars begin at 500 ms.
     */
    private void hideBoomViewDelayed() {
        GiftAnim4View.this.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBoom.setVisibility(View.GONE);
            }
        }, 600);
    }

    @Override
    public void update(final TextMsg info) {
        if (info != null) {
            // The message's data payload is converted into a GiftInfo, which supplies the gift
            // name and count used below.
            GiftInfo giftInfo = CmdParser.fromJsonObject(info.getData(), GiftInfo.class);

            // A null or empty sender name becomes blank text.
            mName.setText(ValidateHelper.isEmptyString(info.getName()) ? "" : info.getName());

            // A null or empty gift name blanks the content line. Otherwise the gift name is
            // inserted into the gift_content_lab_def format string.
            mContent.setText(ValidateHelper.isEmptyString(giftInfo.giftName) ? "" : String.format(getContext().getResources().getString(R.string.gift_content_lab_def), giftInfo.giftName));

            // The count is shown as "x" plus the value, e.g. a giftCount of 3 gives "x3", and a
            // missing count shows "x0".
            Object obj = giftInfo.giftCount;
            StringBuilder sb = new StringBuilder("x");
            sb.append(obj == null ? "0" : obj);
            mCount.setText(sb.toString());
        }
    }

    @Override
    public void startAnimation() {
        clearAnimation();
        startAnimation(defaultAnim);
    }

    @Override
    public void endAnimation() {
        // Keeps the completed scene on screen for 3000 ms after the count animation ends, then
        // plays the exit animation, whose end notifies the listener.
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
