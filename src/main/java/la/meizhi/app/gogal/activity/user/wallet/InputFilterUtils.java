package la.meizhi.app.gogal.activity.user.wallet;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filters for the wallet's money fields: an amount keeps at most two digits after the point.
 */
public class InputFilterUtils {

	public static InputFilter[] getInputFilter() {
		return new InputFilter[]{new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				int dot = result.indexOf('.');
				// refuse the edit that would make a third decimal digit
				if (dot >= 0 && result.length() - dot - 1 > 2) {
					return dest.subSequence(dstart, dend);
				}
				return null;
			}
		}};
	}
}
