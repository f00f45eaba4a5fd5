/*
 * A mutable bean for one food row, with every field a string except select. id has a setter but no
 * getter, so this class never reads it back.
 */
package com.talranix.hengkangnutrition.entity;

/**
 * 我的最爱和特殊营养列表中的一种食品，select 和 num 记录用户勾选的摄入量
 */
public class MyFavouriteInfo {
	private String id;
	private String sid;
	private String title;
	private String used;
	private String unit;
	private String num;
	/**
	 * Defaults to false, so a new item starts unselected until setSelect is called.
	 */
	private boolean select;

	public void setId(String id) {
		this.id = id;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
