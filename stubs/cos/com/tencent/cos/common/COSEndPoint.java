// Stand-in for Tencent COS v4 com.tencent.cos.common.COSEndPoint (uploads are stored on this machine, see COSClient).
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_TJ
}
