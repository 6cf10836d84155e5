package la.meizhi.app.im;

/**
 * Error codes for IImCallback.onError.
 */
public class ImErrorCode {

    /**
     *  im 默认错误(未确定的错误信息要返回该错误码)
     */
    public static final int ERROR_TIM_DEFAULT = 0;

    /**
     * IM 登录错误
     */
    public static final int ERROR_TIM_LOGIN = 50000;

}
