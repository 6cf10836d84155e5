/*
 * Custom FrameLayout that inflates widget_tags and shows up to three tag strings in its three
 * TextViews, hiding any slot without a tag. init runs from every constructor and fills
 * mTagViewArray, which bindTagList, setTextColor and setTextBgResource then walk index by index.
 * bindTagList copies the input into mTagList and can make the widget itself visible but never
 * hides it.
 */
package la.meizhi.app.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;

public class TagWidget extends FrameLayout {
    /**
     * Copy of the last bound tags; it is cleared at the start of each bind so old and new entries
     * never mix.
     */
    private List<String> mTagList = new ArrayList<String>();

    private TextView mTagView1;
    private TextView mTagView2;
    private TextView mTagView3;

    /**
     * The same three views as the fields above, in display order, so index i of the tag list maps
     * to slot i.
     */
    private TextView[] mTagViewArray;

    private int mTextColor;
    private int mTextBgColor;

    public TagWidget(Context context) {
        super(context);
        init(context);
    }

    public TagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public TagWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_tags, this);
        mTagView1 = (TextView) findViewById(R.id.tv_tag1);
        mTagView2 = (TextView) findViewById(R.id.tv_tag2);
        mTagView3 = (TextView) findViewById(R.id.tv_tag3);

        mTagViewArray = new TextView[3];
        mTagViewArray[0] = mTagView1;
        mTagViewArray[1] = mTagView2;
        mTagViewArray[2] = mTagView3;
    }

    /**
     * Tags past the third stay in mTagList but are not shown. For example, five tags show the
     * first three, while two tags fill slots 0 and 1 and blank and hide slot 2.
     */
    public void bindTagList(List<String> tagList) {
        mTagList.clear();
        // Null or empty input clears the stored list, blanks and hides the tag views, and returns
        // early, leaving the widget's visibility as it was.
        if (tagList == null || tagList.size() == 0) {
            for (int i = 0; i < 3; i++) {
                mTagViewArray[i].setText("");
                mTagViewArray[i].setVisibility(View.GONE);
            }
            return;
        }
        mTagList.addAll(tagList);
        setVisibility(View.VISIBLE);
        for (int i = 0; i < 3; i++) {
            if (i < mTagList.size()) {
                String text = mTagList.get(i);
                mTagViewArray[i].setText(text);
                mTagViewArray[i].setVisibility(View.VISIBLE);
            } else {
                mTagViewArray[i].setText("");
                mTagViewArray[i].setVisibility(View.GONE);
            }
        }

    }

    /**
     * Applies to all three slots at once, hidden ones included, so the color survives a later
     * bind.
     */
    public void setTextColor(int color) {
        mTextColor = color;
        for (int i = 0; i < mTagViewArray.length; ++i) {
            mTagViewArray[i].setTextColor(color);
        }
    }

    /**
     * Takes a drawable resource ID, not a color value, and sets it as the background of every
     * slot.
     */
    public void setTextBgResource(int resID) {
        mTextBgColor = resID;
        for (int i = 0; i < mTagViewArray.length; ++i) {
            mTagViewArray[i].setBackgroundResource(resID);
        }
    }
}
