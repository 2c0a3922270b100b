// Stand-in for the store SDK (stubs/): sign-in options (no content here). Not the real SDK.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
	public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();

	HuaweiIdAuthParams() {
	}
}
