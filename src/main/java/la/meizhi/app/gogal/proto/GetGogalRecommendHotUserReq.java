/*
 * Empty request body with no fields of its own.
 */
package la.meizhi.app.gogal.proto;

public class GetGogalRecommendHotUserReq extends BaseRequest {
}
