/*
 * Runs a two-step exchange: it first asks whether the phone number is registered, then, if the
 * answer suits the flow, requests a text message and takes the code from the XML reply. The
 * register flag decides which registration answer stops the flow early.
 */
package com.talranix.hengkangnutrition.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 请服务器向手机发送短信验证码
 */
public class GetMSGCode {

	/**
	 * 返回用户要输入的验证码；取不到应答为 null，注册时号码已注册为 "Y"，找回密码时号码未注册为
	 * "W"，服务器错误为 "500"，应答无法解析为 "exception"
	 */
	public static String getMSGCode(String phone, String template,
			boolean register) {
		try {
			// The phone is form-encoded here, and GetApiData's escaping keeps the resulting %
			// signs, so they are not encoded twice.
			InputStream in = GetApiData.getData(I.IS_USER_EXITS
					+ URLEncoder.encode(phone, "UTF-8"));
			if (in == null) {
				return null;
			}
			String code = HttpClientUtil.judgeResult(in);
			// Only codes 200 and 404 let the flow continue; anything else, including a null code,
			// becomes "500".
			if (!"200".equals(code) && !"404".equals(code)) {
				return "500";
			}
			if (register && "200".equals(code)) {
				return "Y";
			}
			if (!register && "404".equals(code)) {
				return "W";
			}
			in = GetApiData.getData(I.SMS_CODE
					+ URLEncoder.encode(phone, "UTF-8") + "&msg="
					+ URLEncoder.encode(template, "UTF-8"));
			if (in == null) {
				return null;
			}
			String result = null;
			String smsCode = null;
			XmlPullParser pullParser = Xml.newPullParser();
			pullParser.setInput(in, "UTF-8");
			int eventType = pullParser.getEventType();
			// The whole reply is scanned, and if several result or sms tags appear, the last one
			// wins.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("result".equals(pullParser.getName())) {
						result = pullParser.getAttributeValue(null, "code");
					} else if ("sms".equals(pullParser.getName())) {
						smsCode = pullParser.getAttributeValue(null, "code");
					}
				}
				eventType = pullParser.next();
			}
			// A reply with no result tag also counts as "500".
			if (!"200".equals(result)) {
				return "500";
			}
			return smsCode == null ? "exception" : smsCode;
		} catch (XmlPullParserException e) {
			return "exception";
		} catch (IOException e) {
			return "exception";
		}
	}
}
