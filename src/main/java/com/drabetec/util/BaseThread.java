package com.drabetec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A worker thread that runs until ThreadEnd is called; run() checks IsExit.
 */
public class BaseThread extends Thread {

	private volatile boolean mExit = false;

	public void ThreadBegin() {
		mExit = false;
		start();
	}

	public void ThreadEnd() {
		mExit = true;
	}

	public boolean IsExit() {
		return mExit;
	}

	/**
	 * Keeps a copy of the data a thread sends, in the temporary folder, for checking it later.
	 */
	public static class SaveTestPhotoInstance {

		private static final SaveTestPhotoInstance sInstance = new SaveTestPhotoInstance();

		public static SaveTestPhotoInstance getInstance() {
			return sInstance;
		}

		public void saveTestData(byte[] data, String fileName) {
			File file = new File(System.getProperty("java.io.tmpdir"), fileName);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				out.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}
