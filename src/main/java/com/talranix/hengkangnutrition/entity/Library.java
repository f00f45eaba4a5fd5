/*
 * A plain holder for one food category: its name and a list of string maps, one per food.
 * getHashMaps returns the stored list itself, so a caller that changes that list changes this
 * object.
 */
package com.talranix.hengkangnutrition.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 食品库的一个种类：种类名称和该种类下的食品（dat、sid、tag）
 */
public class Library {
	private String kind;
	private ArrayList<HashMap<String, String>> hashMaps;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public ArrayList<HashMap<String, String>> getHashMaps() {
		return hashMaps;
	}

	public void setHashMaps(ArrayList<HashMap<String, String>> hashMaps) {
		this.hashMaps = hashMaps;
	}
}
