/*
 * A two-option segmented toggle made of two equal-width text labels side by side, with one
 * selected at a time. The labels share a color state list and use left and right background
 * drawables, so their look follows the selected state. Clicking the unselected label flips the
 * selection and notifies the listener with position 0 for left or 1 for right. The left label
 * starts selected, and clicking the label that is already selected does nothing.
 */
package la.meizhi.app.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import la.meizhi.app.gogal.R;


public class SegmentView extends LinearLayout {

	private onSegmentViewClickListener listener;

	public SegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SegmentView(Context context) {
		super(context);
		init();

	}

	private TextView leftText;
	private TextView rightText;

	private void init() {
		leftText = new TextView(getContext());
		rightText = new TextView(getContext());
		// Zero width with weight 1 on both labels makes them split the row's width equally.
		leftText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		rightText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		leftText.setText("土豪榜");
		rightText.setText("好运榜");
		// Loads the selector XML as a ColorStateList so the text colour switches with setSelected.
		// If parsing throws, the labels keep their default text colour; the parser is closed in
		// either case.
		XmlResourceParser xrp = getResources().getXml(R.drawable.seg_text_color_selector);
		try
		{
			ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
			leftText.setTextColor(csl);
			rightText.setTextColor(csl);
		}
		catch (Exception e) {
		}
		finally {
			xrp.close();
		}
		leftText.setGravity(Gravity.CENTER);
		rightText.setGravity(Gravity.CENTER);

		// These padding values are raw pixels, unlike the text size below, which is in dp.
		leftText.setPadding(3, 6, 3, 6);
		rightText.setPadding(3, 6, 3, 6);
		setSegmentTextSize(18);
		leftText.setBackgroundResource(R.drawable.seg_left);
		rightText.setBackgroundResource(R.drawable.seg_right);
		// Sets the initial state with the left label selected, without notifying the listener.
		leftText.setSelected(true);
		removeAllViews();
		addView(leftText);
		addView(rightText);
		invalidate();

		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking isSelected first means the listener fires only when the segment
				// actually changes.
				if (!leftText.isSelected())
				{
					leftText.setSelected(true);
					rightText.setSelected(false);
					if (listener != null)
					{
						listener.onSegmentViewClick(leftText, 0);
					}
				}
			}
		});

		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!rightText.isSelected())
				{
					rightText.setSelected(true);
					leftText.setSelected(false);
					if (listener != null)
					{
						listener.onSegmentViewClick(rightText, 1);
					}
				}
			}
		});

	}

	/**
	 * 设置segment文字大小,大小单位是dp
	 */
	public void setSegmentTextSize(int dp)
	{
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	private static int dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dp * scale + 0.5f);
	}

	public void setOnSegmentViewClickListener(onSegmentViewClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 设置segment文字
	 * @param position 0:设置左侧文字;1:设置右侧文字
	 */
	public void setSegmentText(CharSequence text, int position)
	{
		// Positions other than 0 and 1 are ignored.
		if (position == 0) leftText.setText(text);
		if (position == 1) rightText.setText(text);
	}

	public interface onSegmentViewClickListener
	{
		/**
		 * @param view 被点击的view
		 * @param position 0:左侧view被点击;１:右侧view被点击
		 */
		public void onSegmentViewClick(View view, int position);
	}
}
