// Stand-in for the drabetec native face library's OFDataParam (a device-side .so), not rebuilt.
package com.drabetec.so.struct;

/**
 * Stand-in for the drabetec native face library's out-parameter of the packed check data.
 */
public class OFDataParam {
	public byte[] DataBuf;
}
