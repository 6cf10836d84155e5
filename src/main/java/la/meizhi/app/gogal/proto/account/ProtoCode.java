/*
 * Integer result codes. 1 means success and -1 means general failure. A block of negative codes
 * from -1000 down to -1007 marks network, HTTP and response-format errors.
 */
package la.meizhi.app.gogal.proto.account;

/**
 * 服务器交互返回的错误对应的码
 *
 */
public class ProtoCode {
    public static final int RESULT_OK = 1;
    public static final int RESULT_FAIL = -1;
    public static final int ERROR_NETWORK = -1000; // 网络错误
    public static final int ERROR_HEAD_EMPTY = -1001; // 计算广播协议头错误
    public static final int ERROR_BODY_EMPTY = -1002; // 计算广播协议body错误
    public static final int ERROR_RSP_NOT_JSON = -1003; // 广播返回的数据格式不正确
    public static final int ERROR_HTTP_ERR = -1004; // http错误
    public static final int ERROR_RSP_EMPTY = -1005; // 服务器返回数据为空
    public static final int ERROR_HTTP_TIMOUT = -1006;   // HTTP TIMOUT
    public static final int ERROR_NETWORK_SERVER_ERROR = -1007;   // 服务器错误HTTP_INTERNAL_ERROR
}
