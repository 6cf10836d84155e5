package la.meizhi.app.utils;

import android.widget.EditText;

public class EditTextUtils {

    /**
     * Moves the cursor to the end of the text.
     */
    public static void setSelection(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void setFilterEmoji(EditText editText) {
        TextUtils.filterEmoji(editText);
    }
}
