// Stand-in for Tencent COS v4 com.tencent.cos.COSClientConfig (uploads are stored on this machine, see COSClient).
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {
    /** One store on this machine serves every region. */
    public void setEndPoint(COSEndPoint endPoint) {
    }
}
