// Stand-in for the store SDK (stubs/): outcome of the cashier screen. Not the real SDK.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
	private final int returnCode;
	private final String data;
	private final String signature;
	private final String errMsg;

	public PurchaseResultInfo(int returnCode, String data, String signature, String errMsg) {
		this.returnCode = returnCode;
		this.data = data;
		this.signature = signature;
		this.errMsg = errMsg;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getInAppPurchaseData() {
		return data;
	}

	public String getInAppDataSignature() {
		return signature;
	}

	public String getErrMsg() {
		return errMsg;
	}
}
