// Stands in for the WeChat SDK (no vendor code): a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public WXImageObject mediaObject;
}
