/*
 * Pins the InputCheckUtils validators by example. A phone number needs 11 digits: numbers starting
 * 13 and 18 pass, even with spaces around them, while 12, ten digits, letters and null fail. A
 * password passes at 6 and 16 characters and fails at 5, 17 or with a space. A verify code passes
 * at 4 and 6 digits and fails at 3 digits, with a letter or empty. A nick name passes up to 20
 * characters and fails at 21, blank or null. ID card numbers are checked by length and check
 * digit.
 */
package la.meizhi.app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputCheckUtilsTest {

    @Test
    public void phoneIsAMainlandMobileNumber() {
        assertTrue(InputCheckUtils.checkTelephoneNumber("13800138000"));
        assertTrue(InputCheckUtils.checkTelephoneNumber(" 18612345678 "));
        assertFalse(InputCheckUtils.checkTelephoneNumber("1380013800"));
        assertFalse(InputCheckUtils.checkTelephoneNumber("12800138000"));
        assertFalse(InputCheckUtils.checkTelephoneNumber("1380013800a"));
        assertFalse(InputCheckUtils.checkTelephoneNumber(null));
    }

    @Test
    public void passwordCodeAndNickNameLengths() {
        assertTrue(InputCheckUtils.checkPassword("abc123"));
        assertTrue(InputCheckUtils.checkPassword("abcdefgh12345678"));
        assertFalse(InputCheckUtils.checkPassword("abc12"));
        assertFalse(InputCheckUtils.checkPassword("abcdefgh123456789"));
        assertFalse(InputCheckUtils.checkPassword("abc 123"));

        assertTrue(InputCheckUtils.checkVerifyCode("123456"));
        assertTrue(InputCheckUtils.checkVerifyCode("1234"));
        assertFalse(InputCheckUtils.checkVerifyCode("123"));
        assertFalse(InputCheckUtils.checkVerifyCode("12a456"));
        assertFalse(InputCheckUtils.checkVerifyCode(""));

        assertTrue(InputCheckUtils.checkNickName("美芝"));
        assertTrue(InputCheckUtils.checkNickName("12345678901234567890"));
        assertFalse(InputCheckUtils.checkNickName("123456789012345678901"));
        assertFalse(InputCheckUtils.checkNickName("   "));
        assertFalse(InputCheckUtils.checkNickName(null));
    }

    @Test
    public void idCardCheckDigitMustMatch() {
        // The 18th character is a checksum of the first 17 digits, and here it comes out as X,
        // which stands for 10; the next line shows lowercase x is accepted too.
        assertTrue(InputCheckUtils.checkIdCard("11010519491231002X"));
        assertTrue(InputCheckUtils.checkIdCard("11010519491231002x"));
        assertTrue(InputCheckUtils.checkIdCard("440308199001010017"));
        // The older 15-digit form has no check digit, so there is nothing to compare and it
        // passes.
        assertTrue(InputCheckUtils.checkIdCard("110105491231002"));
        // This is the valid number above with only its last digit changed from 7 to 8, so only the
        // checksum is wrong.
        assertFalse(InputCheckUtils.checkIdCard("440308199001010018"));
        assertFalse(InputCheckUtils.checkIdCard("11010519491231002"));
        // X is accepted only in the check position.
        assertFalse(InputCheckUtils.checkIdCard("4403081990010100X7"));
        assertFalse(InputCheckUtils.checkIdCard(null));
    }
}
