// Stand-in for the drabetec native face library's NV21PhotoBufParam (a device-side .so), not rebuilt.
package com.drabetec.so.struct;

/**
 * Stand-in for the drabetec native face library's out-parameter of one best face photo:
 * an NV21 frame and its size.
 */
public class NV21PhotoBufParam {
	public byte[] FeatureBuf;
	public int iWidth;
	public int iHeight;
}
