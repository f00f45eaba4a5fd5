// Stands in for the Weibo SDK (no vendor code): a request handed to the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseRequest {
	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putString("transaction", transaction);
	}
}
