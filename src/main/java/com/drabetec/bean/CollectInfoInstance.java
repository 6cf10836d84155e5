/*
 * Holds the data of one certification in a single shared instance, reached through getInstance.
 * Screens write the user details, the ID photo, the self photo and the live check result as they
 * go, and later steps read them. Init clears all of it; clearResult clears only the comparison
 * results, setting every code to -1 and every text to null, so -1 reads as "no result yet". Only
 * Init, clearResult and the helper thread accessors are synchronized; the plain getters and
 * setters take no lock.
 */
package com.drabetec.bean;

import com.drabetec.util.BaseThread;

/**
 * What the certification collects on its way: the user's details, the ID card photo, the self
 * photo, whether the live (body) check passed, and the comparison results.
 */
public class CollectInfoInstance {

	/**
	 * Built when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final CollectInfoInstance sInstance = new CollectInfoInstance();

	private String mName;
	private String mIdcard;
	private String mPhone;
	// ID card front photo (JPEG)
	private byte[] mFrontId;
	// self photo (JPEG)
	private byte[] mSelBuffer;
	private boolean mBodySuccess;

	/**
	 * -1 until a result is set; see clearResult.
	 */
	private int miCompareSucess;
	private String mStrCompareResult;
	private int mResponse_l1_code;
	private String mResponse_l1_info;
	private int mResponse_l2_code;
	private String mResponse_l2_info;
	private int mResponse_l3_code;
	private String mResponse_l3_info;

	// screen size of the form screen
	private int msHeight;
	private int msWidth;

	// background thread of the check; none is started in this version
	private BaseThread mHelperThread;

	private CollectInfoInstance() {
		// The constructor calls Init so that a fresh instance and a reset one start from the same
		// values.
		Init();
	}

	public static CollectInfoInstance getInstance() {
		return sInstance;
	}

	/** Forgets everything collected, for a new certification. */
	public synchronized void Init() {
		mName = null;
		mIdcard = null;
		mPhone = null;
		mFrontId = null;
		mSelBuffer = null;
		mBodySuccess = false;
		// Init ends by clearing the results too, so a new certification starts with every code at
		// -1.
		clearResult();
	}

	/** Forgets the comparison results only. */
	public synchronized void clearResult() {
		miCompareSucess = -1;
		mStrCompareResult = null;
		mResponse_l1_code = -1;
		mResponse_l1_info = null;
		mResponse_l2_code = -1;
		mResponse_l2_info = null;
		mResponse_l3_code = -1;
		mResponse_l3_info = null;
	}

	public synchronized BaseThread getmHelperThread() {
		return mHelperThread;
	}

	/**
	 * Asks the thread to stop through ThreadEnd and drops the reference without waiting for the
	 * thread to finish; does nothing when no thread is set.
	 */
	public synchronized void endHelperThread() {
		if (mHelperThread != null) {
			mHelperThread.ThreadEnd();
			mHelperThread = null;
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getIdcard() {
		return mIdcard;
	}

	public void setIdcard(String idcard) {
		mIdcard = idcard;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public byte[] getFrontId() {
		return mFrontId;
	}

	/**
	 * The array is kept as given, not copied, so later changes to it show here.
	 */
	public void setFrontId(byte[] frontId) {
		mFrontId = frontId;
	}

	public byte[] getSelBuffer() {
		return mSelBuffer;
	}

	public void setSelBuffer(byte[] selBuffer) {
		mSelBuffer = selBuffer;
	}

	public boolean isBodySuccess() {
		return mBodySuccess;
	}

	public void setBodySuccess(boolean bodySuccess) {
		mBodySuccess = bodySuccess;
	}

	public int getiCompareSucess() {
		return miCompareSucess;
	}

	public void setiCompareSucess(int iCompareSucess) {
		miCompareSucess = iCompareSucess;
	}

	public String getStrCompareResult() {
		return mStrCompareResult;
	}

	public void setStrCompareResult(String strCompareResult) {
		mStrCompareResult = strCompareResult;
	}

	public int getResponse_l1_code() {
		return mResponse_l1_code;
	}

	public void setResponse_l1_code(int code) {
		mResponse_l1_code = code;
	}

	public String getResponse_l1_info() {
		return mResponse_l1_info;
	}

	public void setResponse_l1_info(String info) {
		mResponse_l1_info = info;
	}

	public int getResponse_l2_code() {
		return mResponse_l2_code;
	}

	public void setResponse_l2_code(int code) {
		mResponse_l2_code = code;
	}

	public String getResponse_l2_info() {
		return mResponse_l2_info;
	}

	public void setResponse_l2_info(String info) {
		mResponse_l2_info = info;
	}

	public int getResponse_l3_code() {
		return mResponse_l3_code;
	}

	public void setResponse_l3_code(int code) {
		mResponse_l3_code = code;
	}

	public String getResponse_l3_info() {
		return mResponse_l3_info;
	}

	public void setResponse_l3_info(String info) {
		mResponse_l3_info = info;
	}

	public int getsHeight() {
		return msHeight;
	}

	public void setsHeight(int sHeight) {
		msHeight = sHeight;
	}

	public void setsWidth(int sWidth) {
		msWidth = sWidth;
	}
}
