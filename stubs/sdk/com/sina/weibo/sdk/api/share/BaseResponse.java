// Stands in for the Weibo SDK (no vendor code): a response from the Weibo client.
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
}
