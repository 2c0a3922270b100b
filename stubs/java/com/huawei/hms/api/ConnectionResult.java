// Stand-in for the store SDK (stubs/): why a connection failed. Not the real SDK.
package com.huawei.hms.api;

public class ConnectionResult {
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
