/*
 * Fetches the XML at mPath on its own thread and flattens it into a map for a Handler. With no
 * network or no stream it sends failWhat; a parse or read exception sends errorWhat; otherwise
 * okWhat carries the map as its obj. Keys are the element name, "#", and a count per name from 0
 * in document order, so the second item element becomes item#1. Resolve.getList reads the keys
 * back by counting up from 0.
 */
package com.talranix.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.talranix.hengkangnutrition.utils.GetApiData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 取服务器数据并解析：每个元素的属性（有文本时加 text）以“名称#序号”为键，成功发 okWhat，
 * 取不到发 failWhat，解析失败发 errorWhat
 */
public class GetDataThread extends Thread {
	private Context mContext;
	private String mPath;
	private Handler mHandler;
	private int mOkWhat, mFailWhat, mErrorWhat;

	public GetDataThread(Context context, String path, Handler handler,
			int okWhat, int failWhat, int errorWhat) {
		mContext = context;
		mPath = path;
		mHandler = handler;
		mOkWhat = okWhat;
		mFailWhat = failWhat;
		mErrorWhat = errorWhat;
	}

	@Override
	public void run() {
		InputStream in = GetApiData.isNetworkConnected(mContext) ? GetApiData
				.getData(mPath) : null;
		if (in == null) {
			mHandler.sendEmptyMessage(mFailWhat);
			return;
		}
		Map<String, Map<String, Object>> map = new LinkedHashMap<String, Map<String, Object>>();
		// Holds how many elements of each name have been seen; this count becomes the next index
		// for that name.
		Map<String, Integer> counts = new HashMap<String, Integer>();
		try {
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			Map<String, Object> element = null;
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = pullParser.getName();
					Integer count = counts.get(name);
					count = count == null ? 0 : count;
					counts.put(name, count + 1);
					element = new HashMap<String, Object>();
					for (int i = 0; i < pullParser.getAttributeCount(); i++) {
						element.put(pullParser.getAttributeName(i),
								pullParser.getAttributeValue(i));
					}
					// The values are the element's attributes. For <a x="1"><b/><b/></a>, the keys
					// are a#0, b#0 and b#1, and a#0 maps x to 1.
					map.put(name + "#" + count, element);
				} else if (eventType == XmlPullParser.TEXT && element != null
						&& pullParser.getText().trim().length() > 0) {
					element.put("text", pullParser.getText().trim());
				} else if (eventType == XmlPullParser.END_TAG) {
					element = null;
				}
				eventType = pullParser.next();
			}
			in.close();
		} catch (XmlPullParserException e) {
			mHandler.sendEmptyMessage(mErrorWhat);
			return;
		} catch (IOException e) {
			mHandler.sendEmptyMessage(mErrorWhat);
			return;
		}
		// The insertion-ordered map goes out as the message's obj.
		Message msg = mHandler.obtainMessage(mOkWhat, map);
		mHandler.sendMessage(msg);
	}
}
