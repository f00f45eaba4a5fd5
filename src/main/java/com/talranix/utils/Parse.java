/*
 * Shared helpers that turn raw response values into usable types. isNull maps null to an empty
 * string and anything else to its toString. parseInt trims that result and parses it. parseList
 * reads a JSON array of objects into a list of key-value maps.
 */
package com.talranix.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器数据中的值转换成界面要用的类型
 */
public class Parse {
	private static Parse instance;

	public static synchronized Parse getInstance() {
		if (instance == null) {
			instance = new Parse();
		}
		return instance;
	}

	public String isNull(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public int parseInt(Object obj) {
		// " 12 " gives 12; null, blank or non-numeric input throws NumberFormatException.
		return Integer.parseInt(isNull(obj).trim());
	}

	/**
	 * 广告项 text 中的附件列表（JSON 数组），每个附件含 at 和 fp
	 */
	public ArrayList<Map<String, Object>> parseList(Object obj) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A JSON error is printed. The list keeps the objects read before the error, so an
		// unreadable string returns an empty list.
		try {
			JSONArray array = new JSONArray(isNull(obj));
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					map.put(key, json.get(key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			System.out.println("附件解析异常：" + e.getLocalizedMessage());
		}
		return list;
	}
}
