// Stands in for the Weibo SDK (no vendor code): the single-object message of older clients.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public ImageObject mediaObject;
}
