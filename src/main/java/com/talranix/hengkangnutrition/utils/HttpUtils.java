/*
 * Sends a request through one shared client that is created on demand and returns the response
 * entity unread. closeClient shuts that client down, and the next getEntity creates a new one.
 */
package com.talranix.hengkangnutrition.utils;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按完整地址请求，method 为 1 时 GET，其余 POST
 */
public class HttpUtils {
	private static DefaultHttpClient client;

	public static boolean isNetworkConnected(Context context) {
		return GetApiData.isNetworkConnected(context);
	}

	public static HttpEntity getEntity(String url, Map<String, String> params,
			int method) throws IOException {
		// The client is created on first use and reused by every later call until closeClient
		// clears it.
		if (client == null) {
			client = new DefaultHttpClient();
		}
		HttpUriRequest request;
		// Only method 1 means GET, and params are not sent with it; 0 and every other value POST
		// the params as a UTF-8 form body.
		if (method == 1) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			// When params is null, the POST goes out with no body.
			if (params != null) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				for (String key : params.keySet()) {
					list.add(new BasicNameValuePair(key, params.get(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			}
			request = post;
		}
		return client.execute(request).getEntity();
	}

	public static void closeClient() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
