// Stands in for the WeChat SDK (no vendor code): a response WeChat hands back.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public int errCode;

	public void toBundle(Bundle bundle) {
		bundle.putInt("errCode", errCode);
	}
}
