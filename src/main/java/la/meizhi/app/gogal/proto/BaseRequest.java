package la.meizhi.app.gogal.proto;

/**
 * 所有Request请求的基类
 *
 */
public class BaseRequest {
}
