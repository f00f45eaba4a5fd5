/*
 * Fetches an XML document over HTTP GET and turns each item element into a VersionInfo. getData
 * opens the connection with a 15-second connect timeout. Only on a 200 response does it hand the
 * body stream to parseXML, which walks the pull-parser events once from start to end. The item
 * attributes fill the VersionInfo fields and the element's text becomes the url. root and result
 * tags are accepted but have no effect.
 */
package com.talranix.update;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能：取得项目的版本信息，取得服务器端对应的版本信息。
 */
public class GetProjectVersion {

	/**
	 * Returns null when the response is not 200, or when a MalformedURLException or IOException
	 * occurs, because both are caught and dropped. An XmlPullParserException from parsing is not
	 * caught and reaches the caller.
	 */
	public static List<VersionInfo> getData(String path) throws MalformedURLException,IOException, XmlPullParserException {  
        List<VersionInfo> versions = null;  
        try{  
        // 1、确定访问的路径  
        URL url = new URL(path);  
        // 2、得到远程连接器  
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
        // 3、设置该链接的时间限制  
        conn.setConnectTimeout(15 * 1000);  
        // 4、设置该链接请求的方式  
        conn.setRequestMethod("GET"); 
        // 5、请求返回码  
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {  
            InputStream inputstream = conn.getInputStream();  
            // 6、解析   
            versions=parseXML(inputstream);
            // The stream is closed only when parsing finishes normally; an exception from parseXML
            // skips both this close and the disconnect.
            inputstream.close();
        }  
        conn.disconnect();
        }catch (MalformedURLException e) {  
        } catch (IOException e) {  
        }   
        return versions;  
    }  
	/** 
     * 解析xml格式的数据 
     *  
     * @throws XmlPullParserException 
     * @throws java.io.IOException 
     */  
    private static List<VersionInfo> parseXML(InputStream in)  
            throws XmlPullParserException, IOException {  
        List<VersionInfo> versions = null;  
        VersionInfo version = null;  
  
        // 创建一个解析xml的对象  
        XmlPullParser parser = Xml.newPullParser();  
        parser.setInput(in, "UTF-8");  
        // 获取xml的解析事件  
        int eventType = parser.getEventType();  
        // 解析xml,直到文档结束  
        while (eventType!= XmlPullParser.END_DOCUMENT) {  
            switch (eventType) {  
            // 文档开始事件,可以进行xml初始化  
            case XmlPullParser.START_DOCUMENT:  
                // After setInput the first event is START_DOCUMENT, so the list exists before any
                // item is added. A document with no item elements yields an empty list rather than
                // null.
                versions = new ArrayList<VersionInfo>();  
                break;  
                // 开始元素事件  
            case XmlPullParser.START_TAG:  
  
                // 获取元素的名字  
                String name = parser.getName();  
                if ("root".equals(name) ) {  
                } else if ("result".equals(parser.getName())) {  
                }else if ("item".equals(parser.getName())) {  
                    // A fresh VersionInfo is made for each item, with attributes read from the
                    // empty namespace. intr is stored even when it is absent (null), while a
                    // missing title, date, dev or mindev leaves that field null.
                    version = new VersionInfo();  
                    String title = parser.getAttributeValue("", "title");  
                    if (title != null) {  
                        version.setTitle(title);  
                    }  
                    String date = parser.getAttributeValue("", "date");  
                    version.setIntr(parser.getAttributeValue("", "intr"));
                    if (date != null) {  
                        version.setDateIntr(date);  
                    } 
                    String dev = parser.getAttributeValue("", "dev");  
                    if (dev != null) {  
                        version.setDev(dev);  
                    } 
                    String mindev = parser.getAttributeValue("", "mindev");  
                    if (mindev != null) {  
                        version.setMindev(mindev);  
                    } 
                    // nextText returns the item's text content and moves the parser to the item's
                    // END_TAG, so the next() below continues after this item. The item is added
                    // only here, once its url has been set.
                    String url = parser.nextText();  
                    if (url != null) {  
                        version.setUrl(url);  
                        versions.add(version);  
                    }  
                }  
                break;  
          // 结束元素事件  
            case XmlPullParser.END_TAG:  
                if ("root".equals(parser.getName())) {  
                    //没什么操作  
                }  
                break;  
            default:  
                break;  
            }  
            // Advancing at the bottom of the loop means the START_DOCUMENT event is handled before
            // the first next() call.
            eventType = parser.next();  
        }  
  
        return versions;  
    } 
}
