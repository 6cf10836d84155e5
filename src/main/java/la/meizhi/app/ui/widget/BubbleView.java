/*
 * Each startAnimation call adds a new ImageView aligned to the bottom centre and lines it up with
 * the anchor if one is set. It then animates the view up, drifts it sideways at random and fades
 * it out over two seconds, and removes it at the end. Several bubbles can be in flight at once,
 * because each has its own view and animator.
 */
package la.meizhi.app.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Floats bubbles (hearts, stars) up from an anchor button: each startAnimation sends one picture,
 * chosen at random, up and away while it fades.
 */
public class BubbleView extends RelativeLayout {

    private final Random mRandom = new Random();
    private List<Drawable> mDrawables = new ArrayList<Drawable>();
    private View mAnchor;
    private int mWidth;
    private int mHeight;

    public BubbleView(Context context) {
        super(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableList(List<Drawable> drawables) {
        mDrawables = drawables;
    }

    /**
     * setDrawables and setAnchor below are aliases of setDrawableList and bindView.
     */
    public void setDrawables(List<Drawable> drawables) {
        setDrawableList(drawables);
    }

    public void bindView(ImageButton anchor) {
        mAnchor = anchor;
    }

    public void setAnchor(ImageButton anchor) {
        bindView(anchor);
    }

    /**
     * Until this is called both values are 0, so startAnimation() with no arguments only fades a
     * bubble where it stands.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void startAnimation() {
        startAnimation(mWidth, mHeight);
    }

    public void startAnimation(int width, int height) {
        // With no pictures nothing is added, and the call does nothing.
        if (mDrawables == null || mDrawables.isEmpty()) {
            return;
        }
        final ImageView bubble = new ImageView(getContext());
        bubble.setImageDrawable(mDrawables.get(mRandom.nextInt(mDrawables.size())));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(bubble, lp);
        if (mAnchor != null) {
            // Start over the anchor button.
            int[] anchor = new int[2];
            int[] self = new int[2];
            mAnchor.getLocationInWindow(anchor);
            getLocationInWindow(self);
            // Example: the anchor at window x 300, this view at 0, an anchor 100 wide and a
            // picture 40 wide give 300 + (100 - 40) / 2 = 330.
            bubble.setX(anchor[0] - self[0] + (mAnchor.getWidth() - bubble.getDrawable().getIntrinsicWidth()) / 2f);
        }
        // Example: width 400 and height 800 move the bubble 400 px up and between -50 and +50 px
        // sideways, because nextFloat() - 0.5 lies in [-0.5, 0.5).
        bubble.animate().translationYBy(-height / 2f).translationXBy((mRandom.nextFloat() - 0.5f) * width / 4f)
                .alpha(0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the view when the animation ends keeps finished bubbles from
                        // piling up in the layout.
                        removeView(bubble);
                    }
                });
    }
}
