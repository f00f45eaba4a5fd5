/*
 * Sends a GET to BASE_URL plus a path and hands back the whole response body as an in-memory
 * stream, or null on a non-200 status or an I/O error. The body is read fully before the
 * connection is dropped, so callers parse it afterwards; getJurisdiction makes the same call under
 * another name.
 */
package com.talranix.hengkangnutrition.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向服务器发送 GET 请求，返回服务器的应答
 */
public class GetApiData {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 服务器对该路径的应答，取不到时为 null
	 */
	public static InputStream getData(String path) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encode(I.BASE_URL + path))
					.openConnection();
			// Each limit is ten seconds; a timeout throws IOException, and the method then returns
			// null.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Any status other than 200 returns null without reading the body, and finally still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The body is copied into memory because finally disconnects before the caller gets to
			// read it.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			System.out.println("请求失败：" + e.getLocalizedMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 短信验证码换取 token
	 */
	public static InputStream getJurisdiction(String path) {
		return getData(path);
	}

	// 查询串中的 JSON 等字符不能直接出现在 URL 中，按 UTF-8 转义
	private static String encode(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Java bytes are signed, so the mask brings them into 0..255; multi-byte UTF-8
			// characters otherwise show up as negative values.
			int c = b & 0xff;
			// Printable ASCII is kept except the listed characters, while space, control and
			// non-ASCII bytes become %XX, for example a space becomes %20 and { becomes %7B. ? & =
			// / and % are kept, so the query structure and any existing escapes survive.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}
}
