/*
 * Builds its whole view tree in code inside a Dialog pinned to the bottom of the window. The tree
 * is a bar with cancel, title and confirm, plus a row of five equal-width WheelViews, each showing
 * numbers from a private NumberAdapter. Each wheel's index is an offset from its minimum: the year
 * is START_YEAR plus the index, the month index is the zero-based Calendar month, and the day is
 * the index plus one. Year and month changes resize the day wheel to the chosen month's length.
 * For YEAR_MONTH_DAY the hour and minute wheels are hidden, and getTime checks that visibility to
 * decide whether to read them.
 */
package la.meizhi.app.ui.widget.pickerview2;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.pickerview.kankan.OnWheelChangedListener;
import la.meizhi.app.ui.widget.pickerview.kankan.WheelView;
import la.meizhi.app.ui.widget.pickerview.kankan.adapter.WheelViewAdapter;
import la.meizhi.app.ui.widget.pickerview2.utils.PickerViewAnimateUtil;

/**
 * Date and time picker at the bottom of the screen: wheels for year, month, day and (for
 * Type.ALL) hour and minute. Confirm hands the chosen date to the OnTimeSelectListener.
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * The year wheel covers 1990 to 2100 inclusive, which is 111 items.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;

    private final Context mContext;
    private final Dialog mDialog;
    private final View mContent;
    private final TextView mTitle;
    private final WheelView mYear;
    private final WheelView mMonth;
    private final WheelView mDay;
    private final WheelView mHour;
    private final WheelView mMinute;
    private OnTimeSelectListener mOnTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(R.string.cancel);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        TextView confirm = button(R.string.confirm);
        bar.addView(cancel);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(confirm);
        content.addView(bar);
        LinearLayout wheels = new LinearLayout(context);
        mYear = wheel(wheels, START_YEAR, END_YEAR);
        // The month items read 01 to 12 while their indexes run 0 to 11, which matches Calendar's
        // zero-based months.
        mMonth = wheel(wheels, 1, 12);
        mDay = wheel(wheels, 1, 31);
        mHour = wheel(wheels, 0, 23);
        mMinute = wheel(wheels, 0, 59);
        if (type == Type.YEAR_MONTH_DAY) {
            mHour.setVisibility(View.GONE);
            mMinute.setVisibility(View.GONE);
        }
        content.addView(wheels);
        // Attached to both year and month because the length of February depends on the year.
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        mYear.addChangingListener(monthChanged);
        mMonth.addChangingListener(monthChanged);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; getTime still reads the wheels
                // afterwards.
                dismiss();
                if (mOnTimeSelectListener != null) {
                    mOnTimeSelectListener.onTimeSelect(getTime());
                }
            }
        });
        mContent = content;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Starts on the current date and time.
        setTime(new Date());
    }

    private TextView button(int text) {
        TextView button = new TextView(mContext);
        button.setText(text);
        // Padding is in pixels.
        button.setPadding(30, 30, 30, 30);
        return button;
    }

    private WheelView wheel(LinearLayout parent, int min, int max) {
        WheelView wheel = new WheelView(mContext);
        wheel.setViewAdapter(new NumberAdapter(min, max));
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the set year, month and day 1 remain when
        // the month length is read.
        c.clear();
        // Year index 34 and month index 1 give February 2024, so the day wheel shrinks to 29
        // items. The adapter's change notice then makes the wheel clamp any later day down to the
        // 29th.
        c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), 1);
        ((NumberAdapter) mDay.getViewAdapter()).setMax(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        // Applies to all five wheels, hidden ones included.
        for (WheelView w : new WheelView[]{mYear, mMonth, mDay, mHour, mMinute}) {
            w.setCyclic(cyclic);
        }
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    public void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        // A null date falls back to now.
        c.setTime(date == null ? new Date() : date);
        // 2024 sets year index 34; a year outside the range is clamped by the wheel, or wrapped if
        // the wheel is cyclic.
        mYear.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
        mMonth.setCurrentItem(c.get(Calendar.MONTH));
        // The day wheel is resized for the new year and month before its day is set, so the day is
        // clamped against the right month length.
        updateDays();
        mDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        mHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        mMinute.setCurrentItem(c.get(Calendar.MINUTE));
    }

    /**
     * The date on the wheels (hour and minute 0 for YEAR_MONTH_DAY).
     */
    public Date getTime() {
        Calendar c = Calendar.getInstance();
        // clear() leaves seconds and milliseconds at zero in the returned date.
        c.clear();
        boolean withTime = mHour.getVisibility() == View.VISIBLE;
        c.set(START_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem(), mDay.getCurrentItem() + 1,
                withTime ? mHour.getCurrentItem() : 0, withTime ? mMinute.getCurrentItem() : 0);
        return c.getTime();
    }

    public void show() {
        mDialog.show();
        // The content view runs the animation resource that PickerViewAnimateUtil gives for bottom
        // gravity, started right after the dialog is shown.
        mContent.startAnimation(AnimationUtils.loadAnimation(mContext,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * The numbers min to max, two digits each.
     */
    private class NumberAdapter implements WheelViewAdapter {
        private final int mMin;
        private int mMax;
        private DataSetObserver mObserver;

        NumberAdapter(int min, int max) {
            mMin = min;
            mMax = max;
        }

        void setMax(int max) {
            // Setting the max notifies the registered wheel, which clamps its current item again
            // and rebuilds.
            mMax = max;
            if (mObserver != null) {
                mObserver.onChanged();
            }
        }

        @Override
        public int getItemsCount() {
            // The range is inclusive: 1 to 31 gives 31 items.
            return mMax - mMin + 1;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView item = (TextView) getEmptyItem(convertView, parent);
            // Pads to two digits; four-digit years are unaffected.
            item.setText(String.format("%02d", mMin + index));
            return item;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // Builds a new TextView on each call; convertView is not reused.
            TextView item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 12, 0, 12);
            return item;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Holds only one observer: a new registration replaces the previous one, and
            // unregister clears it whatever is passed.
            mObserver = observer;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mObserver = null;
        }
    }
}
