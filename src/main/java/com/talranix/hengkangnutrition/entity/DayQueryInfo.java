/*
 * Holds one day's nutrient figures as strings. Protein, sugar, fat and heat each have a
 * zc-prefixed partner, and the year, month and day are kept as separate strings. Every field is a
 * plain getter and setter pair with no parsing, trimming or range check. Values stay in whatever
 * text form the caller sets, and any field not yet set reads as null.
 */
package com.talranix.hengkangnutrition.entity;

public class DayQueryInfo {
	/**
	 * Each nutrient is declared right next to its zc counterpart, and toString keeps that pairing.
	 */
	private String protein;
	private String zcProtein;

	private String sugar;
	private String zcSugar;

	private String fat;
	private String zcFat;

	private String heat;
	private String zcHeat;

	private String year;
	private String month;
	private String day;

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getZcProtein() {
		return zcProtein;
	}

	public void setZcProtein(String zcProtein) {
		this.zcProtein = zcProtein;
	}

	public String getSugar() {
		return sugar;
	}

	public void setSugar(String sugar) {
		this.sugar = sugar;
	}

	public String getZcSugar() {
		return zcSugar;
	}

	public void setZcSugar(String zcSugar) {
		this.zcSugar = zcSugar;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public String getZcFat() {
		return zcFat;
	}

	public void setZcFat(String zcFat) {
		this.zcFat = zcFat;
	}

	public String getHeat() {
		return heat;
	}

	public void setHeat(String heat) {
		this.heat = heat;
	}

	public String getZcHeat() {
		return zcHeat;
	}

	public void setZcHeat(String zcHeat) {
		this.zcHeat = zcHeat;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * The result lists all eleven fields in declaration order, printing "null" for any that were
	 * never set, which makes it useful for logging.
	 */
	@Override
	public String toString() {
		return "DayQueryInfo [protein=" + protein + ", zcProtein=" + zcProtein
				+ ", sugar=" + sugar + ", zcSugar=" + zcSugar + ", fat=" + fat
				+ ", zcFat=" + zcFat + ", heat=" + heat + ", zcHeat=" + zcHeat
				+ ", year=" + year + ", month=" + month + ", day=" + day + "]";
	}
}
