/*
 * A plain bean for title, date and message text, all kept as strings, and the date is neither
 * parsed nor checked here.
 */
package com.talranix.hengkangnutrition.entity;

/**
 * 个人中心的一条消息
 */
public class StaticMeassageInfo {
	private String title;
	private String date;
	private String message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
