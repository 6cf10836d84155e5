package com.drabetec.util.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The one HTTP client of the certification uploads.
 */
public class HttpConnectionManager {

	private static HttpClient sHttpClient;

	public static synchronized HttpClient getHttpClient() {
		if (sHttpClient == null) {
			sHttpClient = new DefaultHttpClient();
		}
		return sHttpClient;
	}
}
