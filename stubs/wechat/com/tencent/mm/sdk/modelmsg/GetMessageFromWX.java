// Stand-in for the old WeChat SDK com.tencent.mm.sdk.modelmsg.GetMessageFromWX (see WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Reads only the transaction, where the SDK also reads the username.
 */
public class GetMessageFromWX {
    public static class Req extends BaseReq {
        public Req(Bundle bundle) {
            transaction = bundle == null ? null : bundle.getString("_wxapi_basereq_transaction");
        }

        @Override
        public int getType() {
            return 3;
        }
    }

    public static class Resp extends BaseResp {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 3;
        }
    }
}
