// Stand-in for the store SDK (stubs/): answer of the billing environment check. Not the real SDK.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
	private final int returnCode;

	public IsEnvReadyResult(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
