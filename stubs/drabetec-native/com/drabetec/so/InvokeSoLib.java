// Stand-in for the drabetec native face library's InvokeSoLib (a device-side .so), not rebuilt.
package com.drabetec.so;

import com.drabetec.so.struct.NV21PhotoBufParam;
import com.drabetec.so.struct.OFDataParam;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the drabetec native face library (a device-side .so): it keeps in memory the
 * preview frames that show a new pose of the face (the best photos of the live check), their
 * JPEG copies and the self photo, and packs them into one data buffer.
 */
public class InvokeSoLib {

	// Mean luma difference that counts as a new pose.
	private static final int POSE_DIFF = 12;

	private static final InvokeSoLib sInstance = new InvokeSoLib();

	private final List<NV21PhotoBufParam> mPhotos = new ArrayList<NV21PhotoBufParam>();
	private final List<byte[]> mJpgs = new ArrayList<byte[]>();
	private byte[] mSelfJpg;

	public static InvokeSoLib getInstance() {
		return sInstance;
	}

	public synchronized void Init() {
		mPhotos.clear();
		mJpgs.clear();
		mSelfJpg = null;
	}

	/** Takes one NV21 frame; keeps it when it differs from the last kept one. Returns the count kept. */
	public synchronized int addNV21Frame(byte[] nv21, int width, int height) {
		int lumaSize = width * height;
		if (nv21 == null || lumaSize <= 0 || nv21.length < lumaSize) {
			return mPhotos.size();
		}
		if (!mPhotos.isEmpty()) {
			byte[] last = mPhotos.get(mPhotos.size() - 1).FeatureBuf;
			if (last.length != nv21.length || meanDiff(last, nv21, lumaSize) < POSE_DIFF) {
				return mPhotos.size();
			}
		}
		NV21PhotoBufParam photo = new NV21PhotoBufParam();
		photo.FeatureBuf = nv21.clone();
		photo.iWidth = width;
		photo.iHeight = height;
		mPhotos.add(photo);
		mJpgs.add(null);
		return mPhotos.size();
	}

	private static int meanDiff(byte[] a, byte[] b, int lumaSize) {
		long sum = 0;
		int n = 0;
		for (int i = 0; i < lumaSize; i += 16, n++) {
			sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
		}
		return (int) (sum / n);
	}

	public synchronized int getOFPhotoNum() {
		return mPhotos.size();
	}

	public synchronized void getPhotoNV21Buffer(int iIndex, NV21PhotoBufParam outParam) {
		if (iIndex >= 0 && iIndex < mPhotos.size()) {
			NV21PhotoBufParam photo = mPhotos.get(iIndex);
			outParam.FeatureBuf = photo.FeatureBuf;
			outParam.iWidth = photo.iWidth;
			outParam.iHeight = photo.iHeight;
		}
	}

	public synchronized void setPhotoJpgBuffer(int iIndex, byte[] jpg) {
		if (iIndex >= 0 && iIndex < mJpgs.size()) {
			mJpgs.set(iIndex, jpg);
		}
	}

	public synchronized void setSelfPhotoJpgBuffer(byte[] jpg) {
		mSelfJpg = jpg;
	}

	/** Packs the self photo and the best photos' JPEGs, each as a 4-byte length and its bytes. */
	public synchronized void getDataBuffer(OFDataParam outParam) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			writePart(out, mSelfJpg);
			for (byte[] jpg : mJpgs) {
				writePart(out, jpg);
			}
			out.flush();
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail
		}
		outParam.DataBuf = bytes.toByteArray();
	}

	private static void writePart(DataOutputStream out, byte[] part) throws IOException {
		if (part == null) {
			out.writeInt(0);
		} else {
			out.writeInt(part.length);
			out.write(part);
		}
	}
}
