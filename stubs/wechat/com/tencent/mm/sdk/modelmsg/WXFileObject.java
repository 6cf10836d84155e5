// Stand-in for the old WeChat SDK com.tencent.mm.sdk.modelmsg.WXFileObject (see WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public class WXFileObject implements WXMediaMessage.IMediaObject {
    public String filePath;
}
