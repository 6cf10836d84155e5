package com.drabetec.util.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.List;

/**
 * A form POST to one address: InitHttpUrl, setNameValuePairs, setHttpEntity, then PostandResponse.
 */
public class HttpConnection {

	private HttpClient mHttpClient;
	private HttpPost mHttpPost;
	private List<NameValuePair> mNameValuePairs;

	public HttpConnection(HttpClient httpClient) {
		mHttpClient = httpClient;
	}

	public void InitHttpUrl(String url) {
		mHttpPost = new HttpPost(url);
	}

	public void setNameValuePairs(List<NameValuePair> nameValuePairs) {
		mNameValuePairs = nameValuePairs;
	}

	/** Puts the fields into the request as a form; false if that fails. */
	public boolean setHttpEntity() {
		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, "UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Sends the request; the answer's text, or null when it fails or is not 200. */
	public String PostandResponse() {
		try {
			HttpResponse response = mHttpClient.execute(mHttpPost);
			String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return body;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void breakOff() {
		if (mHttpPost != null) {
			mHttpPost.abort();
		}
	}
}
