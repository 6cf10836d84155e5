// Stand-in for Tencent COS v4 com.tencent.cos.model.COSRequest.
package com.tencent.cos.model;

public class COSRequest {
}
