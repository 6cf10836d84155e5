// Stand-in for Tencent COS v4 com.tencent.cos.model.COSResult: code 0 is success.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
