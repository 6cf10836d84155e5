package la.meizhi.app.gogal.proto;

/**
 * 所有Response返回数据的基类
 *
 */
public class BaseResponse {
}
