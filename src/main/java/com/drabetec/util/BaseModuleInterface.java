package com.drabetec.util;

/**
 * A module that is set up and released in pairs.
 */
public interface BaseModuleInterface {

	boolean Init();

	boolean IsInit();

	boolean Release();

	String getLastError();
}
