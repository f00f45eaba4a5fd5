// Stands in for the Weibo SDK (no vendor code): the multi-object message of newer clients.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public ImageObject imageObject;
}
