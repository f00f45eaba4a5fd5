/*
 * Reads back the name#index keys built by GetDataThread, collecting name#0, name#1 and so on up to
 * the first missing index. An empty result is returned as null rather than an empty list.
 */
package com.talranix.utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 从 GetDataThread 解析出的应答中取出同名元素
 */
public class Resolve {
	private static Resolve instance;

	public static synchronized Resolve getInstance() {
		if (instance == null) {
			instance = new Resolve();
		}
		return instance;
	}

	/**
	 * 应答中名为 name 的元素，按出现顺序；没有时为 null
	 */
	public ArrayList<Map<String, Object>> getList(
			Map<String, Map<String, Object>> map, String name) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; map.containsKey(name + "#" + i); i++) {
			list.add(map.get(name + "#" + i));
		}
		return list.isEmpty() ? null : list;
	}
}
