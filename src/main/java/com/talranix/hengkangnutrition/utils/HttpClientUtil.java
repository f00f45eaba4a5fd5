/*
 * Sends requests to the app's server and turns its replies into app data. Three HTTP helpers build
 * on Apache HttpClient: getRequest and postLogin share the static client, while postRequest and
 * postJson each create and shut down their own client; executeHttpPost uses HttpURLConnection
 * against a fixed endpoint instead. The remaining methods are XmlPullParser walkers. Each takes a
 * response stream, reads the code attribute of the result element, and turns item, group, userinf
 * or inf elements into lists, maps, entity objects or static UserInfo fields. The post helpers
 * return entities or strings whose content can be fed to these parsers.
 */
package com.talranix.hengkangnutrition.utils;

import android.util.Log;
import android.util.Xml;

import com.talranix.hengkangnutrition.entity.DayQueryInfo;
import com.talranix.hengkangnutrition.entity.Library;
import com.talranix.hengkangnutrition.entity.MyFavouriteInfo;
import com.talranix.hengkangnutrition.entity.StaticDataInfo;
import com.talranix.hengkangnutrition.entity.StaticMeassageInfo;
import com.talranix.hengkangnutrition.entity.UserInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpClientUtil {
	/**
	 * Prefix joined in front of every path given to getRequest, postRequest, postLogin and
	 * postJson, so callers pass only the relative part; executeHttpPost does not use it.
	 */
	private static String URLS = I.BASE_URL;
	/**
	 * Shared by getRequest and postLogin, so those two reuse one connection manager and, because
	 * DefaultHttpClient keeps a default cookie store, one set of cookies; postRequest and postJson
	 * never touch it.
	 */
	public static HttpClient client = new DefaultHttpClient();

	/**
	 * 根据url发送GET请求，返回响应内容
	 */
	public static String getRequest(String url) throws Exception {
		// Stays null unless the server answers 200, so callers get null for any other status
		// instead of an exception; a transport failure still throws.
		String result = null;

		// The path is appended to URLS as is with no separator inserted, so it must start with
		// whatever the prefix lacks.
		HttpGet get = new HttpGet(URLS + url);

		// 发送请求
		HttpResponse httpResponse = client.execute(get);
		// 获取返回数据

		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			HttpEntity entity = httpResponse.getEntity();
			// toString reads the whole body, which also frees the shared client's connection for
			// its next request.
			result = EntityUtils.toString(entity);
		} else {
			// The body of a non-200 response is drained and discarded so the connection held by
			// the shared client is released before its next request.
			EntityUtils.consume(httpResponse.getEntity());
		}
		return result;
	}

	/**
	 * Posts params as a UTF-8 form body through a fresh client with its own timeouts and returns
	 * the response entity whatever the status, only printing whether it was 200. Because the
	 * client is shut down before returning, the body is first copied into a buffered entity so the
	 * caller can still read it afterwards; an empty params map sends an empty form.
	 */
	public static HttpEntity postRequest(String url, Map<String, String> params)
			throws ClientProtocolException, IOException {
		
		 // These 10-second values go both into the fresh client and, through setParams below, onto
		 // the request itself.
		 HttpParams httpParams = new BasicHttpParams();
		    //设置连接超时时间  
		    int REQUEST_TIMEOUT = 10*1000;//设置请求超时10秒钟  
		    int SO_TIMEOUT = 10*1000;  //设置等待数据超时时间10秒钟  
		    HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);  
		    HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);  
		    DefaultHttpClient client=new DefaultHttpClient(httpParams);  
		    //设置连接超时和 Socket 超时  
		    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);  
		    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000); 

		HttpPost post = new HttpPost(URLS + url);
		// 把参数的键值对全部转换为NameValuePair对象
		post.setParams(httpParams);
		// Fields are added in the Map's iteration order, so their order in the body follows the
		// Map that was passed in.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			list.add(new BasicNameValuePair(key, params.get(key)));
		}
		// 定义一个HttpEntity，将一个相应参数的List转换为相应的HttpEntity
		HttpEntity formEntity = new UrlEncodedFormEntity(list, "UTF-8");
		post.setEntity(formEntity);
		// 发送请求
		HttpResponse httpResponse = client.execute(post);
		// 判断参数是否成功
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

			System.out.println("返回码="
					+ httpResponse.getStatusLine().getStatusCode());
		} else {
			System.out.println("返回码错误");
		}
		// BufferedHttpEntity reads the whole body into memory now, which lets it outlive the
		// shutdown on the next line; the raw entity's stream belongs to the connection that
		// shutdown closes.
		HttpEntity entity = new BufferedHttpEntity(httpResponse.getEntity());
		// Shutting down the connection manager ends this one-off client, so no later call reuses
		// it.
		client.getConnectionManager().shutdown();
		return entity;
	}

	/**
	 * Posts params as a UTF-8 form body through the shared client and returns the raw, unbuffered
	 * entity without checking the status code. The caller owns that entity: its content stream is
	 * tied to the shared client's connection, so it should be read or consumed before the shared
	 * client is used again, for example before the next getRequest.
	 */
	public static HttpEntity postLogin(String path, Map<String, String> params)
			throws Exception {
		HttpEntity entity = null;
		HttpPost post = new HttpPost(URLS + path);
		// 把参数的键值对全部转换为NameValuePair对象
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (String key : params.keySet()) {
			list.add(new BasicNameValuePair(key, params.get(key)));
		}
		// 定义一个HttpEntity，将一个相应参数的List转换为相应的HttpEntity
		HttpEntity formEntity = new UrlEncodedFormEntity(list, "UTF-8");
		post.setEntity(formEntity);
		// 发送请求
		HttpResponse httpResponse = client.execute(post);
		// Any status is passed through, so a 500 reply's body comes back the same way as a 200
		// one.
		entity = httpResponse.getEntity();
		return entity;
	}

	/**
	 * Sends the JSON text of param as a POST body through a one-off client and returns the HTTP
	 * status as a string, such as "200" or "404"; the response body is read only to be checked. No
	 * Content-Type header is set here, so the body goes out with StringEntity's default content
	 * type.
	 */
	public static String postJson(String path, JSONObject param)
			throws Exception {
		String url = path;
		HttpPost request = new HttpPost(URLS + url);
		System.err.println("url_--------_____" + url);
		System.err.println("param.toString()param.toString()"
				+ param.toString());

		// The "UTF-8" argument makes the JSON text go out as UTF-8 bytes, so non-ASCII values are
		// sent intact.
		StringEntity se = new StringEntity(param.toString(), "UTF-8");
		request.setEntity(se);
		DefaultHttpClient jsonClient = new DefaultHttpClient();
		HttpResponse httpResponse = jsonClient.execute(request);
		// The body is read fully before the shutdown that follows, which closes the connection it
		// came from.
		String retSrc = EntityUtils.toString(httpResponse.getEntity());
		jsonClient.getConnectionManager().shutdown();
		System.err.println("retSrcretSrcretSrcretSrc" + retSrc);
		// 生成 JSON 对象，返回内容不是合法JSON时抛出异常
		new JSONObject(retSrc);
		return String.valueOf(httpResponse.getStatusLine().getStatusCode());
	}

	/**
	 * 从src中查找startTag与endTag之间的文本 若endTag为null则从startTag到字符串尾部
	 */
	public static String getContent(String src, String startTag, String endTag) {
		// content starts as src so that when a substring call below throws, src comes back
		// unchanged. Worked example: src "a<b>xyz</b>", startTag "<b>", endTag "</b>": startIdx is
		// 1, plus length 3 gives 4; endIdx is 7; substring(4, 7) returns "xyz".
		String content = src;

		int startIdx = src.indexOf(startTag);
		int len = startTag.length();

		try {
			// Moving the index past the tag keeps the tag itself out of the result.
			startIdx += len;

			if (endTag != null) {
				// endTag is searched from the start of src, not from startIdx, so its first
				// occurrence must come after startTag; when it comes earlier, substring throws and
				// the catch leaves src as the result.
				int endIdx = src.indexOf(endTag);

				content = src.substring(startIdx, endIdx);
			} else {
				content = src.substring(startIdx);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Walks a response document and returns the code attribute of the last result element seen, or
	 * null if there is none. A userinf element overwrites the static UserInfo profile fields, so
	 * parsing has a global side effect seen by every other reader of UserInfo.
	 */
	public static String parseResult(InputStream in)
			throws XmlPullParserException, IOException {

		String code = null;

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					// getAttributeValue with a null namespace returns null when the attribute is
					// absent, so a later result element without code resets the return value to
					// null.
					code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}
				if ("userinf".equals(pullParser.getName())) {
					// rid and integral go through Integer.parseInt, so both must be present
					// decimal integers; otherwise a NumberFormatException ends the parse, and any
					// fields assigned above the failing one keep their new values.
					UserInfo.rid = Integer.parseInt(pullParser.getAttributeValue(null, "rid"));
					UserInfo.userid = pullParser.getAttributeValue(null, "userid");
					UserInfo.headimg = pullParser.getAttributeValue(null, "headimg");
					UserInfo.sexid = pullParser.getAttributeValue(null, "sexid");
					UserInfo.integral = Integer.parseInt(pullParser.getAttributeValue(null, "integral"));
					UserInfo.birthday = pullParser.getAttributeValue(null, "birthday");
					UserInfo.nickname = pullParser.getAttributeValue(null, "nickname");
					UserInfo.mobile = pullParser.getAttributeValue(null, "mobile");
					UserInfo.email = pullParser.getAttributeValue(null, "email");
					UserInfo.token = pullParser.getAttributeValue(null, "token");
					UserInfo.address = pullParser.getAttributeValue(null, "address");
					UserInfo.sid = pullParser.getAttributeValue(null, "sid");

				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			// The loop stops only at END_DOCUMENT, so every element is visited even after result
			// and userinf have been found.
			eventType = pullParser.next();
		}
		return code;
	}

	/**
	 * Same walk as parseResult, but only the token attribute of userinf is copied into UserInfo
	 * and the other profile fields keep their values; returns the last result code or null.
	 */
	public static String getToken(InputStream in)
			throws XmlPullParserException, IOException {

		String code = null;

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("userinf".equals(pullParser.getName())) {

					UserInfo.token = pullParser.getAttributeValue(null, "token");
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return code;
	}

	// 解析食品库数据
	public static ArrayList<Library> foodResult(InputStream in)
			throws XmlPullParserException, IOException {
		// Builds one Library per group element: its title becomes the kind and its text content is
		// parsed as JSON whose ListObjs array gives the dat, sid and tag strings of each entry. A
		// group with empty text gets one fixed placeholder entry, and a group whose JSON fails
		// gets no entry list at all but is still added.
		ArrayList<Library> lists= new ArrayList<Library>();
		// Kept only for printing; unlike parseResult, this method does not return the code.
		String code = null;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}
				
				// A Library is created for every start tag, but only group elements reach
				// lists.add; the others are dropped.
				Library library = new Library();
			
				if ("group".equals(pullParser.getName())) {
					
					library.setKind(pullParser.getAttributeValue(null, "title"));
					// nextText requires the group to hold only text; it leaves the parser on the
					// group's end tag, which the next() at the bottom of the loop then moves past.
					String jsonStr=	pullParser.nextText();
					if (jsonStr!=null&&jsonStr.length()!=0) {
						
					
				JSONObject jsonResponse;
					try {
						jsonResponse = new JSONObject(jsonStr);
				// getJSONArray and each getString throw JSONException when a key is missing, so
				// one incomplete entry sends the whole group to the catch with none of its entries
				// kept.
				JSONArray jsonArray = jsonResponse.getJSONArray("ListObjs");

				ArrayList<HashMap<String, String>> hashMaps=new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				HashMap<String, String> hashMap=new HashMap<String, String>();
				
				hashMap.put("dat", json.getString("dat"));
				hashMap.put("sid", json.getString("sid"));
			   hashMap.put("tag", json.getString("tag"));
				hashMaps.add(hashMap);
			    }
				library.setHashMaps(hashMaps);
			} catch (JSONException e) {
				 System.out.println("JSON解析食品库异常："+e.getLocalizedMessage().toString());
							}
					}else {

						// An empty group gets this fixed placeholder so it still carries exactly
						// one entry.
						ArrayList<HashMap<String, String>> hashMaps=new ArrayList<HashMap<String,String>>();
						
						HashMap<String, String> hashMap=new HashMap<String, String>();
						hashMap.put("dat", "10:10:300:克");
						hashMap.put("sid", "sid");
						hashMap.put("tag", "暂无录入");
						hashMaps.add(hashMap);

						
							library.setHashMaps(hashMaps);
					}
							lists.add(library);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = pullParser.next();
		}
		return lists;
	}

	/**
	 * Walks a health response and returns the last result code or null; an inf element copies its
	 * attributes into static UserInfo fields. Several attribute names differ from the field they
	 * land in: bmiv goes to BMI, ispregnant to pregnancy, and sdprotein, sdcalorie, sdsugar and
	 * sdfat go to zcdb, zcrl, zctf and zczf. A renamed server attribute therefore has to be
	 * changed here.
	 */
	public static String persionHealthResult(InputStream in)
			throws XmlPullParserException, IOException {
		String code = null;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					code = pullParser.getAttributeValue(null, "code");
					System.out.println("code222=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("inf".equals(pullParser.getName())) {
					// rid must be a decimal integer; a missing or non-numeric value throws
					// NumberFormatException before any other inf field is written.
					UserInfo.rid = Integer.parseInt(pullParser.getAttributeValue(null, "rid"));
					UserInfo.BMI = pullParser.getAttributeValue(null, "bmiv");
					UserInfo.usid = pullParser.getAttributeValue(null, "usid");
					UserInfo.weight = pullParser.getAttributeValue(null, "weight");
					UserInfo.height = pullParser.getAttributeValue(null, "height");

					UserInfo.pregnancy = pullParser.getAttributeValue(null, "ispregnant");
					UserInfo.pregnanweek = pullParser.getAttributeValue(null, "pregnantwk");
					UserInfo.isdekaron = pullParser.getAttributeValue(null, "isdekaron");
					UserInfo.tsdcalorie = pullParser.getAttributeValue(null, "tsdcalorie");
					UserInfo.standardWeight=pullParser.getAttributeValue(null, "standardweight");
					UserInfo.tweight=pullParser.getAttributeValue(null, "tweight");
					UserInfo.targetwt=pullParser.getAttributeValue(null, "targetwt");
					UserInfo.zcdb=pullParser.getAttributeValue(null, "sdprotein");
					UserInfo.zcrl=pullParser.getAttributeValue(null, "sdcalorie");
					UserInfo.zctf=pullParser.getAttributeValue(null, "sdsugar");
					UserInfo.zczf=pullParser.getAttributeValue(null, "sdfat");
					UserInfo.proposal=pullParser.getAttributeValue(null, "proposal");
					System.out.println("UserInfo.proposal"+UserInfo.proposal);

				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return code;
	}

	// 历史数据
	public static ArrayList<HashMap<String, String>> historyData(InputStream in)
			throws XmlPullParserException, IOException {
		// One map per item element, in document order. Every map has the keys sid, title, weight,
		// units, typeid, history, tag and num, and a missing attribute is stored as null. history
		// is always "1" and tag repeats title.
		ArrayList<HashMap<String, String>> hashMaps=new ArrayList<HashMap<String, String>>();
		
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
	
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				
				if ("result".equals(pullParser.getName())) {
					// Printed only; this parser returns no status, so a reply without item
					// elements simply yields an empty list.
					String	code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("item".equals(pullParser.getName())) {
					
					HashMap<String, String> hashMap=new HashMap<String, String>();
					
					hashMap.put("sid",pullParser.getAttributeValue(null, "sid") );
					hashMap.put("title", pullParser.getAttributeValue(null, "title"));
					hashMap.put("weight", pullParser.getAttributeValue(null, "weight"));
					hashMap.put("units", pullParser.getAttributeValue(null, "units"));
					hashMap.put("typeid", pullParser.getAttributeValue(null, "typeid"));
					hashMap.put("history", "1");
					hashMap.put("tag", pullParser.getAttributeValue(null, "title"));
					// HashMap.put returns the value it replaces, here the units string stored
					// above, so num is weight followed by units: weight "150" and units "g" give
					// "150g". The same call stores units again with an unchanged value.
					hashMap.put("num", pullParser.getAttributeValue(null, "weight")+hashMap.put("units", pullParser.getAttributeValue(null, "units")));
					hashMaps.add(hashMap);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return hashMaps;
	}

	// 每日速查数据
	public static ArrayList<DayQueryInfo> query(InputStream in) throws XmlPullParserException, IOException {
		// Turns each item element into a DayQueryInfo in document order. The short attribute names
		// zf, rl, db and tf go to the fat, heat, protein and sugar setters, and their zc-prefixed
		// counterparts go to the matching ZcFat, ZcHeat, ZcProtein and ZcSugar setters; a missing
		// attribute is passed as null.
		ArrayList<DayQueryInfo> lists= new ArrayList<DayQueryInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					String code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("item".equals(pullParser.getName())) {
					DayQueryInfo d=new DayQueryInfo();
					d.setYear(pullParser.getAttributeValue(null, "year"));
					d.setMonth( pullParser.getAttributeValue(null, "month"));
					d.setDay(pullParser.getAttributeValue(null, "day"));
					d.setFat(pullParser.getAttributeValue(null, "zf"));
					d.setZcFat(pullParser.getAttributeValue(null, "zczf"));
					d.setHeat(pullParser.getAttributeValue(null, "rl"));
					d.setZcHeat(pullParser.getAttributeValue(null, "zcrl"));
					d.setProtein(pullParser.getAttributeValue(null, "db"));
					d.setZcProtein(pullParser.getAttributeValue(null, "zcdb"));
					d.setSugar(pullParser.getAttributeValue(null, "tf"));
					d.setZcSugar(pullParser.getAttributeValue(null, "zctf"));
					lists.add(d);
				
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return lists;
	}

	// 消息列表
	public static ArrayList<StaticMeassageInfo> staticMessage(InputStream in)
			throws XmlPullParserException, IOException {
		// Builds one StaticMeassageInfo per item, with title and date taken from attributes and
		// the message from the item's text content. The attributes must be read before nextText,
		// because nextText moves the parser to the end tag; it also requires that the item hold
		// only text.
		ArrayList<StaticMeassageInfo> arrayList=new ArrayList<StaticMeassageInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					String code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("item".equals(pullParser.getName())) {
					StaticMeassageInfo	staticMeassage=new StaticMeassageInfo();
					staticMeassage.setTitle( pullParser.getAttributeValue(null, "title"));
					staticMeassage.setDate(pullParser.getAttributeValue(null, "date"));
				
					staticMeassage.setMessage( pullParser.nextText());
					arrayList.add(staticMeassage);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return arrayList;
	}

	// 每日速查中相关静态数据
	public static StaticDataInfo queryStatic(InputStream in)
			throws XmlPullParserException, IOException {
		// Fills a single StaticDataInfo from item elements. Each item sets every field, so when
		// the reply has several items the result reflects the last one. With no item, the object
		// comes back exactly as its constructor left it.
		StaticDataInfo staticInfo = new StaticDataInfo();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					String code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("item".equals(pullParser.getName())) {
					staticInfo.setDbmx(pullParser.getAttributeValue(null,
							"dbmx"));
					staticInfo.setTfmxl(pullParser.getAttributeValue(null,
							"tfmx"));
					staticInfo.setZfmx(pullParser.getAttributeValue(null,
							"zfmx"));

					staticInfo.setDb(pullParser.getAttributeValue(null,
							"db"));
					staticInfo.setZf(pullParser.getAttributeValue(null,
							"zf"));
					staticInfo.setTf(pullParser.getAttributeValue(null, "tf"));

					staticInfo.setRl(pullParser.getAttributeValue(null, "rl"));
					staticInfo.setTz(pullParser.getAttributeValue(null, "tz"));

					staticInfo.setZcdb(pullParser.getAttributeValue(null,
							"zcdb"));
					staticInfo.setZcrl(pullParser.getAttributeValue(null,
							"zcrl"));
					staticInfo.setZctf(pullParser.getAttributeValue(null,
							"zctf"));
					staticInfo.setZctz(pullParser.getAttributeValue(null,
							"zctz"));
					staticInfo.setZczf(pullParser.getAttributeValue(null,
							"zczf"));

					staticInfo.setDbjy(pullParser.getAttributeValue(null, "dbjy"));
					staticInfo.setRljy(pullParser.getAttributeValue(null, "rljy"));
					staticInfo.setTfjy(pullParser.getAttributeValue(null, "tfjy"));
					staticInfo.setTzjy(pullParser.getAttributeValue(null, "tzjy"));
					staticInfo.setZfjy(pullParser.getAttributeValue(null, "zfjy"));
					// Read last because nextText leaves the parser on the end tag, where the
					// item's attributes are no longer available.
					staticInfo.setAdvise(pullParser.nextText());

				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return staticInfo;
	}

	// 个人收藏，快餐收藏
	public static ArrayList<MyFavouriteInfo> MyFavourite(InputStream in)
			throws XmlPullParserException, IOException {
		// One MyFavouriteInfo per item in document order, with id, sid, title, used and unit
		// copied as strings; a missing attribute becomes null.
		ArrayList<MyFavouriteInfo> arrayList=new ArrayList<MyFavouriteInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					String code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("item".equals(pullParser.getName())) {

					MyFavouriteInfo myFavouriteInfo=new MyFavouriteInfo();
					
					myFavouriteInfo.setId(pullParser.getAttributeValue(null, "id"));
					myFavouriteInfo.setSid(pullParser.getAttributeValue(null, "sid"));
					myFavouriteInfo.setTitle(pullParser.getAttributeValue(null, "title"));
					myFavouriteInfo.setUsed(pullParser.getAttributeValue(null, "used"));
					myFavouriteInfo.setUnit(pullParser.getAttributeValue(null, "unit"));
					
				arrayList.add(myFavouriteInfo);
					
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return arrayList;
	}
	
	/**
	 * Groups item elements by their month attribute into twelve buckets keyed "1" to "12". Each
	 * bucket holds five lists in fixed positions: 0 tz, 1 rl, 2 tf, 3 zf, 4 db. For example, an
	 * item with month "03" and tz "61.5" adds "61.5" to map.get("3").get(0). Every key is present
	 * even when its lists are empty, and within a month the values keep document order, so the
	 * same index across the five lists refers to the same item.
	 */
	public static  HashMap<String, ArrayList<ArrayList<String>> > queryYearData(InputStream in)
			throws XmlPullParserException, IOException {
		HashMap<String, ArrayList<ArrayList<String>> > map=new HashMap<String,ArrayList< ArrayList<String>> >();
		
		// Sixty lists, five per month, are prepared before parsing so that each item can be
		// appended as the parser reaches it.
		ArrayList<ArrayList<String>> jan = new ArrayList<ArrayList<String>>();
		ArrayList<String> janListtz = new ArrayList<String>();
		ArrayList<String> janListrl = new ArrayList<String>();
		ArrayList<String> janListtf = new ArrayList<String>();
		ArrayList<String> janListzf = new ArrayList<String>();
		ArrayList<String> janListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> feb = new ArrayList<ArrayList<String>>();
		ArrayList<String> febListtz = new ArrayList<String>();
		ArrayList<String> febListrl = new ArrayList<String>();
		ArrayList<String> febListtf = new ArrayList<String>();
		ArrayList<String> febListzf = new ArrayList<String>();
		ArrayList<String> febListdb = new ArrayList<String>();
		
		
		ArrayList<ArrayList<String>> mar = new ArrayList<ArrayList<String>>();
		ArrayList<String> marListtz = new ArrayList<String>();
		ArrayList<String> marListrl = new ArrayList<String>();
		ArrayList<String> marListtf = new ArrayList<String>();
		ArrayList<String> marListzf = new ArrayList<String>();
		ArrayList<String> marListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> apr= new ArrayList<ArrayList<String>>();
		ArrayList<String> aprListtz = new ArrayList<String>();
		ArrayList<String> aprListrl = new ArrayList<String>();
		ArrayList<String> aprListtf = new ArrayList<String>();
		ArrayList<String> aprListzf = new ArrayList<String>();
		ArrayList<String> aprListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> may= new ArrayList<ArrayList<String>>();
		ArrayList<String> mayListtz = new ArrayList<String>();
		ArrayList<String> mayListrl = new ArrayList<String>();
		ArrayList<String> mayListtf = new ArrayList<String>();
		ArrayList<String> mayListzf = new ArrayList<String>();
		ArrayList<String> mayListdb = new ArrayList<String>();
		
		
		ArrayList<ArrayList<String>> jun= new ArrayList<ArrayList<String>>();
		ArrayList<String> junListtz = new ArrayList<String>();
		ArrayList<String> junListrl = new ArrayList<String>();
		ArrayList<String> junListtf = new ArrayList<String>();
		ArrayList<String> junListzf = new ArrayList<String>();
		ArrayList<String> junListdb = new ArrayList<String>();
		
		
		ArrayList<ArrayList<String>> july= new ArrayList<ArrayList<String>>();
		ArrayList<String> julyListtz = new ArrayList<String>();
		ArrayList<String> julyListrl = new ArrayList<String>();
		ArrayList<String> julyListtf = new ArrayList<String>();
		ArrayList<String> julyListzf = new ArrayList<String>();
		ArrayList<String> julyListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> aug= new ArrayList<ArrayList<String>>();
		ArrayList<String> augListtz = new ArrayList<String>();
		ArrayList<String> augListrl = new ArrayList<String>();
		ArrayList<String> augListtf = new ArrayList<String>();
		ArrayList<String> augListzf = new ArrayList<String>();
		ArrayList<String> augListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> sep= new ArrayList<ArrayList<String>>();
		ArrayList<String> sepListtz = new ArrayList<String>();
		ArrayList<String> sepListrl = new ArrayList<String>();
		ArrayList<String> sepListtf = new ArrayList<String>();
		ArrayList<String> sepListzf = new ArrayList<String>();
		ArrayList<String> sepListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> oct= new ArrayList<ArrayList<String>>();
		ArrayList<String> octListtz = new ArrayList<String>();
		ArrayList<String> octListrl = new ArrayList<String>();
		ArrayList<String> octListtf = new ArrayList<String>();
		ArrayList<String> octListzf = new ArrayList<String>();
		ArrayList<String> octListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> nov= new ArrayList<ArrayList<String>>();
		ArrayList<String> novListtz = new ArrayList<String>();
		ArrayList<String> novListrl = new ArrayList<String>();
		ArrayList<String> novListtf = new ArrayList<String>();
		ArrayList<String> novListzf = new ArrayList<String>();
		ArrayList<String> novListdb = new ArrayList<String>();
		
		ArrayList<ArrayList<String>> dec= new ArrayList<ArrayList<String>>();
		ArrayList<String> decListtz = new ArrayList<String>();
		ArrayList<String> decListrl = new ArrayList<String>();
		ArrayList<String> decListtf = new ArrayList<String>();
		ArrayList<String> decListzf = new ArrayList<String>();
		ArrayList<String> decListdb = new ArrayList<String>();
		
		
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("result".equals(pullParser.getName())) {
					String code = pullParser.getAttributeValue(null, "code");
					System.out.println("code=" + code);
					String mgs = pullParser.getAttributeValue(null, "msg");
					System.out.println("msg---          " + mgs);
				}

				if ("item".equals(pullParser.getName())) {
					// Months must be the two-digit strings "01" to "12"; an item with month "3", a
					// null month or any other value matches no branch and is dropped without
					// notice.
					String month=pullParser.getAttributeValue(null, "month");
					if ("01".equals( month)) {
						janListtz.add(pullParser.getAttributeValue(null, "tz"));
						janListrl.add(pullParser.getAttributeValue(null, "rl"));
						janListtf.add(pullParser.getAttributeValue(null, "tf"));
						janListzf.add(pullParser.getAttributeValue(null, "zf"));
					    janListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("02".equals( month)) {
						febListtz.add(pullParser.getAttributeValue(null, "tz"));
						febListrl.add(pullParser.getAttributeValue(null, "rl"));
						febListtf.add(pullParser.getAttributeValue(null, "tf"));
						febListzf.add(pullParser.getAttributeValue(null, "zf"));
						febListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("03".equals( month)) {
						marListtz.add(pullParser.getAttributeValue(null, "tz"));
						marListrl.add(pullParser.getAttributeValue(null, "rl"));
						marListtf.add(pullParser.getAttributeValue(null, "tf"));
						marListzf.add(pullParser.getAttributeValue(null, "zf"));
						marListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("04".equals( month)) {
						aprListtz.add(pullParser.getAttributeValue(null, "tz"));
						aprListrl.add(pullParser.getAttributeValue(null, "rl"));
						aprListtf.add(pullParser.getAttributeValue(null, "tf"));
						aprListzf.add(pullParser.getAttributeValue(null, "zf"));
						aprListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("05".equals( month)) {
						mayListtz.add(pullParser.getAttributeValue(null, "tz"));
						mayListrl.add(pullParser.getAttributeValue(null, "rl"));
						mayListtf.add(pullParser.getAttributeValue(null, "tf"));
						mayListzf.add(pullParser.getAttributeValue(null, "zf"));
						mayListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("06".equals( month)) {
						junListtz.add(pullParser.getAttributeValue(null, "tz"));
						junListrl.add(pullParser.getAttributeValue(null, "rl"));
						junListtf.add(pullParser.getAttributeValue(null, "tf"));
						junListzf.add(pullParser.getAttributeValue(null, "zf"));
						junListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("07".equals( month)) {
						julyListtz.add(pullParser.getAttributeValue(null, "tz"));
						julyListrl.add(pullParser.getAttributeValue(null, "rl"));
						julyListtf.add(pullParser.getAttributeValue(null, "tf"));
						julyListzf.add(pullParser.getAttributeValue(null, "zf"));
						julyListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("08".equals( month)) {
						augListtz.add(pullParser.getAttributeValue(null, "tz"));
						augListrl.add(pullParser.getAttributeValue(null, "rl"));
						augListtf.add(pullParser.getAttributeValue(null, "tf"));
						augListzf.add(pullParser.getAttributeValue(null, "zf"));
						augListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("09".equals( month)) {
						sepListtz.add(pullParser.getAttributeValue(null, "tz"));
						sepListrl.add(pullParser.getAttributeValue(null, "rl"));
						sepListtf.add(pullParser.getAttributeValue(null, "tf"));
						sepListzf.add(pullParser.getAttributeValue(null, "zf"));
						sepListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("10".equals( month)) {
						octListtz.add(pullParser.getAttributeValue(null, "tz"));
						octListrl.add(pullParser.getAttributeValue(null, "rl"));
						octListtf.add(pullParser.getAttributeValue(null, "tf"));
						octListzf.add(pullParser.getAttributeValue(null, "zf"));
						octListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("11".equals( month)) {
						novListtz.add(pullParser.getAttributeValue(null, "tz"));
						novListrl.add(pullParser.getAttributeValue(null, "rl"));
						novListtf.add(pullParser.getAttributeValue(null, "tf"));
						novListzf.add(pullParser.getAttributeValue(null, "zf"));
						novListdb.add(pullParser.getAttributeValue(null, "db"));
					}else if ("12".equals( month)) {
						decListtz.add(pullParser.getAttributeValue(null, "tz"));
						decListrl.add(pullParser.getAttributeValue(null, "rl"));
						decListtf.add(pullParser.getAttributeValue(null, "tf"));
						decListzf.add(pullParser.getAttributeValue(null, "zf"));
						decListdb.add(pullParser.getAttributeValue(null, "db"));
					}
				
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		
		// These positional adds set the layout of each month's entry, and the same index order is
		// repeated for all twelve months.
		jan.add(0, janListtz);
		jan.add(1, janListrl);
		jan.add(2, janListtf);
		jan.add(3, janListzf);
		jan.add(4, janListdb);
		
		feb.add(0, febListtz);
		feb.add(1, febListrl);
		feb.add(2, febListtf);
		feb.add(3, febListzf);
		feb.add(4, febListdb);
		
		mar.add(0, marListtz);
		mar.add(1, marListrl);
		mar.add(2, marListtf);
		mar.add(3, marListzf);
		mar.add(4, marListdb);
		
		apr.add(0, aprListtz);
		apr.add(1, aprListrl);
		apr.add(2, aprListtf);
		apr.add(3, aprListzf);
		apr.add(4, aprListdb);
		
		may.add(0, mayListtz);
		may.add(1, mayListrl);
		may.add(2, mayListtf);
		may.add(3, mayListzf);
		may.add(4, mayListdb);
		
		jun.add(0, junListtz);
		jun.add(1, junListrl);
		jun.add(2, junListtf);
		jun.add(3, junListzf);
		jun.add(4, junListdb);
		
		july.add(0, julyListtz);
		july.add(1, julyListrl);
		july.add(2, julyListtf);
		july.add(3, julyListzf);
		july.add(4, julyListdb);
		
		aug.add(0, augListtz);
		aug.add(1, augListrl);
		aug.add(2, augListtf);
		aug.add(3, augListzf);
		aug.add(4, augListdb);
		
		sep.add(0, sepListtz);
		sep.add(1, sepListrl);
		sep.add(2, sepListtf);
		sep.add(3, sepListzf);
		sep.add(4, sepListdb);
		
		oct.add(0, octListtz);
		oct.add(1, octListrl);
		oct.add(2, octListtf);
		oct.add(3, octListzf);
		oct.add(4, octListdb);
		
		nov.add(0, novListtz);
		nov.add(1, novListrl);
		nov.add(2, novListtf);
		nov.add(3, novListzf);
		nov.add(4, novListdb);
		
		dec.add(0, decListtz);
		dec.add(1, decListrl);
		dec.add(2, decListtf);
		dec.add(3, decListzf);
		dec.add(4, decListdb);
		
		// Output keys drop the leading zero used in the input, so items with month "01" are found
		// under "1".
		map.put("1", jan);	
		map.put("2", feb);
		map.put("3", mar);	
		map.put("4", apr);
		map.put("5", may);	
		map.put("6", jun);
		map.put("7", july);	
		map.put("8", aug);
		map.put("9", sep);	
		map.put("10", oct);
		map.put("11", nov);	
		map.put("12", dec);
		
		
		return map;
	}
	// 判断返回值
		public static String judgeResult(InputStream in)
				throws XmlPullParserException, IOException {
			// Returns the code attribute of the last result element, null when the document has
			// none, and "" when the stream itself is null, so a null stream and a document without
			// result give different values.
			String code = null;
			XmlPullParser pullParser = Xml.newPullParser();
		
			if (in != null) {
				pullParser.setInput(in, "UTF-8");// 为xml设置要解析的xml数据
			
			int eventType = pullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
				
					if ("result".equals(pullParser.getName())) {
						code = pullParser.getAttributeValue(null, "code");
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		}else {	
			return "";
			}	
			return code;
					}

	/**
	 * Posts macString as the licenseCode form field to a fixed license-verification endpoint and
	 * returns the reply body with its line breaks removed, or null if anything fails. Errors are
	 * only printed and logged. Once opened, the connection is disconnected and the reader, if
	 * created, is closed.
	 */
	public static String executeHttpPost(String macString) {

		String webSvrResult = null;
		// The full address is fixed here and does not use URLS, so changing the base URL leaves
		// this call unaffected.
		String webURL = "http://www.license-server.example:8000/AngelService.asmx/VerifyLicense";
		HttpURLConnection Conn = null;
		DataOutputStream dop = null;
		InputStreamReader in = null;
		try {
			URL URLWebSvr = new URL(webURL);
			Conn = (HttpURLConnection) URLWebSvr.openConnection();
			Conn.setDoInput(true);
			Conn.setDoOutput(true);
			Conn.setRequestMethod("POST");

			Conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			Conn.setRequestProperty("Charset", "utf-8");

			dop = new DataOutputStream(Conn.getOutputStream());
			// writeBytes keeps only the low eight bits of each char and nothing is URL-encoded
			// here, so macString must already be ASCII and form-safe; the Charset property set
			// above does not change how these bytes are written.
			dop.writeBytes("licenseCode=" + macString);
			dop.flush();
			// Closing the output stream completes the request body before the response is
			// requested through getInputStream.
			dop.close();

			in = new InputStreamReader(Conn.getInputStream());
			
			// The InputStreamReader above is given no charset, so the platform default is used to
			// decode the reply.
			BufferedReader bufReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			// readLine strips line terminators and none are added back, so a two-line reply "a"
			// and "b" comes back as "ab".
			while ((line = bufReader.readLine()) != null) {
				strBuffer.append(line);
			}

			webSvrResult = strBuffer.toString();
			
			
		} catch (Exception e) {
			// getInputStream throws IOException for an HTTP error status, so such replies also end
			// here and the method returns null.
			e.printStackTrace();
			Log.i("Unity", "dev===============>enter get websvr result ERROR");
		} finally {
			if (Conn != null) {
				Conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		
		// Logs the result after a fixed prefix; a failed call logs "1234null".
		Log.d("reslut", "1234"+webSvrResult);
		return webSvrResult;
	}
}
