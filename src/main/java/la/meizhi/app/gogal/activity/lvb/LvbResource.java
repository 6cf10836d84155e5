/*
 * Holds seven like-button background selectors and hands one out at random, never the same index
 * twice in a row.
 */
package la.meizhi.app.gogal.activity.lvb;

import java.util.Random;

import la.meizhi.app.gogal.R;

public class LvbResource {

    private int[] mLikeBtnResArray = new int[7];
    private int mLastIndex = 0;
    private Random mRandom = new Random();

    public LvbResource() {
        mLikeBtnResArray[0] = R.drawable.btn_like_yellow_selector;
        mLikeBtnResArray[1] = R.drawable.btn_like_blue_selector;
        mLikeBtnResArray[2] = R.drawable.btn_like_green_selector;
        mLikeBtnResArray[3] = R.drawable.btn_like_orange_selector;
        mLikeBtnResArray[4] = R.drawable.btn_like_purple_selector;
        mLikeBtnResArray[5] = R.drawable.btn_like_red_selector;
        mLikeBtnResArray[6] = R.drawable.btn_like_pink_selector;
    }

    /**
     * Draws again until the index differs from the previous one. Because mLastIndex starts at 0,
     * the first call never returns the yellow selector.
     */
    public int getNextLikeBtnBg() {
        int index = 0;
        do {
            index = mRandom.nextInt(mLikeBtnResArray.length);
        } while (index == mLastIndex);
        mLastIndex = index;
        return mLikeBtnResArray[index];
    }

}
