/*
 * Response whose aliPay member is one string, as the sample shows, not a nested object. Gson fills
 * it from the "aliPay" key, and the constructor lets code build one directly.
 */
package la.meizhi.app.gogal.proto.wallet;

import com.google.gson.annotations.SerializedName;

import la.meizhi.app.gogal.proto.BaseResponse;

public class GetAlipayResp extends BaseResponse {

    /**
     * aliPay : {"orderNumber":"wap201600133075000005271452687219","payString":"partner=\"<ALIPAY_PARTNER_ID>\"&seller_id=\"seller@mail.example\"&out_trade_no=\"wap21000133075000005271452687219\"&subject=\"充值金币\"&body=\"课程:吉他初级教程\"&total_fee=\"1500\"&notify_url=\"http%3A%2F%2Fapi.example%2Fwap%2Fpay%2Falipay_return_notify_url.htm\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"UTF-8\"&it_b_pay=\"1m\"&show_url=\"%5C%22m.alipay.com%5C%22\"&sign=\"<SIGN>\"&sign_type=\"RSA\""}
     */

    @SerializedName("aliPay")
    public String aliPay;

    /**
     * Sets only aliPay and leaves everything inherited to BaseResponse's own constructor.
     */
    public GetAlipayResp(String aliPay) {
        this.aliPay = aliPay;
    }
}
