/*
 * Holds the current user's profile, body measures and session values in public static fields. One
 * copy is therefore shared by all code in the process, and any class can read or overwrite it
 * without an instance. Nothing here sets or clears them: the strings start null, and the two ints,
 * rid and integral, start at 0.
 */
package com.talranix.hengkangnutrition.entity;

public class UserInfo{

	public static String standardWeight;
	/**
	 * 推荐的能量
	 */
	public static String tsdcalorie;
	
	/**
	 * 怀孕时间
	 */
	public static String pregnanweek; 

	/**
	 * 是否怀孕
	 */
	public static String pregnancy;	
	/**
	 * 目标体重
	 */
	public static String targetwt;	
	public static String tweight;
	/**
	 * 当前体重
	 */
	public static String weight;		    
	/**
	 * These use the same zc-prefixed names as fields in StaticDataInfo but are separate static
	 * copies.
	 */
	public static String zctf ;
	public static String zcdb ;	
	public static String zczf ;
	public static String zcrl ;
	/**
	 * BMI
	 */
	public static String BMI;
	public static String isdekaron ;
	public static String token ;

	public static String usid;
	public static String sid;
	public static String nickname ;
	public static String headimg;
	public static String email;
	public static String mobile;
	public static String sexid ;
	public static int rid ;
	public static String address ;
	public static String birthday;
	public static String userid;
	public static String height ;
	
	/**
	 * 积分
	 */
	public static int integral ;
	/**
	 * 营养师提供的建议
	 */
	public static String proposal;
	
	public static String text;
	
	
}
