/*
 * Checks phone numbers only: null fails, and so does any string that is not 1 followed by ten
 * digits.
 */
package com.talranix.hengkangnutrition.utils;

/**
 * 手机号格式判断
 */
public class JudgePhoneAndEmail {

	/**
	 * 大陆手机号：1 开头的 11 位数字
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
