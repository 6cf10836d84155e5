// Stand-in for Tencent COS v4 com.tencent.cos.model.PutObjectResult: the addresses of the stored file.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String source_url;
    public String url;
}
