/*
 * Holds IM limits; sendTextMsg checks a text message's UTF-8 byte length against
 * IM_TEXT_MAX_LENGTH.
 */
package la.meizhi.app.im;

public class ImConstants {

    /**  文本消息发送字数限制  */
    public static final int IM_TEXT_MAX_LENGTH = 16000;

}
