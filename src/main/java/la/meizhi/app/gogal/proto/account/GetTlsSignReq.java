/*
 * Empty request body for fetching a signature. It has no fields.
 */
package la.meizhi.app.gogal.proto.account;

import la.meizhi.app.gogal.proto.BaseRequest;

public class GetTlsSignReq extends BaseRequest {
}
