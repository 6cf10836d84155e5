/*
 * Builds a CustomerToast with the given text and duration, then colours its text view by message
 * type: each of SUCCESS, WARNING and ERROR gets a fixed opaque colour, and any other value gets a
 * neutral one. The toast is returned without being shown, so the caller must call show().
 */
package la.meizhi.app.ui.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.widget.CustomerToast;

/**
 * The app's toast coloured by kind of message.
 */
public class TastyToast {
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;

    /**
     * @param length Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @param type SUCCESS, WARNING, ERROR; anything else is a plain message
     */
    public static Toast makeText(Context context, String msg, int length, int type) {
        CustomerToast toast = new CustomerToast(context);
        toast.setText(msg);
        toast.setDuration(length);
        int color;
        switch (type) {
            case SUCCESS:
                color = 0xFF4CAF50;
                break;
            case WARNING:
                color = 0xFFFF9800;
                break;
            case ERROR:
                color = 0xFFF44336;
                break;
            default:
                color = 0xFF333333;
                break;
        }
        // The CustomerToast view must contain a TextView with the id tv_toast, or findViewById
        // returns null and the next line throws.
        TextView text = (TextView) toast.getView().findViewById(R.id.tv_toast);
        text.setBackgroundColor(color);
        text.setTextColor(Color.WHITE);
        // Converts 12dp to pixels, truncating. At density 2.0 this gives 24px on the sides and
        // 12px at the top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        return toast;
    }
}
