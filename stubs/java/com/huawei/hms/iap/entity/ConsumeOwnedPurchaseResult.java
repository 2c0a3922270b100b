// Stand-in for the store SDK (stubs/): answer of a consume request. Not the real SDK.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
	private final int returnCode;

	public ConsumeOwnedPurchaseResult(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
