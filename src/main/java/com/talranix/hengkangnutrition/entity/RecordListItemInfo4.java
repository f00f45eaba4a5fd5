/*
 * Carries one list row of nutrient values as strings. Protein, sugar, fat, heat and weight are
 * stored, each with a standard-prefixed partner. It can be filled through setters after the
 * no-argument constructor, or all at once through the ten-argument constructor. No value is parsed
 * or checked.
 */
package com.talranix.hengkangnutrition.entity;

public class RecordListItemInfo4 {
	/**
	 * The fields are package-private, so other classes in this package can read or write them
	 * directly without going through the getters.
	 */
	String protein;
	String sugar;
	String fat;
	String heat;
	String weight;
	String standardprotein;
	String standardsugar;
	String standardfat;
	String standardheat;
	String standardweight;
	
	/**
	 * This constructor leaves all ten fields null until the setters fill them.
	 */
	public RecordListItemInfo4(){};
	
	public String getProtein() {
		return protein;
	}
	public void setProtein(String protein) {
		this.protein = protein;
	}
	public String getSugar() {
		return sugar;
	}
	public void setSugar(String sugar) {
		this.sugar = sugar;
	}
	public String getFat() {
		return fat;
	}
	public void setFat(String fat) {
		this.fat = fat;
	}
	public String getHeat() {
		return heat;
	}
	public void setHeat(String heat) {
		this.heat = heat;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getStandardprotein() {
		return standardprotein;
	}
	public void setStandardprotein(String standardprotein) {
		this.standardprotein = standardprotein;
	}
	public String getStandardsugar() {
		return standardsugar;
	}
	public void setStandardsugar(String standardsugar) {
		this.standardsugar = standardsugar;
	}
	public String getStandardfat() {
		return standardfat;
	}
	public void setStandardfat(String standardfat) {
		this.standardfat = standardfat;
	}
	public String getStandardheat() {
		return standardheat;
	}
	public void setStandardheat(String standardheat) {
		this.standardheat = standardheat;
	}
	public String getStandardweight() {
		return standardweight;
	}
	public void setStandardweight(String standardweight) {
		this.standardweight = standardweight;
	}

	/**
	 * The arguments follow field declaration order: the five measured values first, then the five
	 * standard values. Because every parameter is a String, two swapped arguments still compile
	 * and silently land in the wrong fields. For example, passing weight as the fourth argument
	 * stores it in heat.
	 */
	public RecordListItemInfo4(String protein, String sugar,
			String fat, String heat, String weight, String standardprotein,
			String standardsugar, String standardfat, String standardheat,
			String standardweight) {
		super();
		this.protein = protein;
		this.sugar = sugar;
		this.fat = fat;
		this.heat = heat;
		this.weight = weight;
		this.standardprotein = standardprotein;
		this.standardsugar = standardsugar;
		this.standardfat = standardfat;
		this.standardheat = standardheat;
		this.standardweight = standardweight;
	}
	
	
}
