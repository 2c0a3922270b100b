// Stand-in for the store SDK (stubs/): builds sign-in options from a base. Not the real SDK.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
	private final HuaweiIdAuthParams params;

	public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
		this.params = params;
	}

	public HuaweiIdAuthParams createParams() {
		return params;
	}
}
