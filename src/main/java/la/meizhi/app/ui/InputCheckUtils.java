package la.meizhi.app.ui;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the account screens.
 */
public class InputCheckUtils {

	/** Mainland mobile number: 11 digits starting with 1 and 3-9. */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** SMS verify code: 4 to 6 digits. */
	private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
	/** Password: 6 to 16 characters without blanks. */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
	private static final int NICK_NAME_MAX = 20;
	/** Weights of the first 17 digits of an 18-digit ID number (GB 11643). */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	public static boolean checkTelephoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static boolean checkVerifyCode(String code) {
		return code != null && VERIFY_CODE.matcher(code.trim()).matches();
	}

	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 1 to 20 characters, not only blanks.
	 */
	public static boolean checkNickName(String nickName) {
		return nickName != null && nickName.trim().length() > 0 && nickName.length() <= NICK_NAME_MAX;
	}

	/**
	 * 15 digits (old numbers) or 17 digits and the check character, which must match the weighted
	 * sum of the digits.
	 */
	public static boolean checkIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		if (id.matches("^\\d{15}$")) {
			return true;
		}
		if (!id.matches("^\\d{17}[\\dX]$")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}
}
