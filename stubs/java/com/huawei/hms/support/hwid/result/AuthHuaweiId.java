// Stand-in for the store SDK (stubs/): the account that signed in. Not the real SDK.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
	private final String account;

	public AuthHuaweiId(String account) {
		this.account = account;
	}

	@Override
	public String toString() {
		return "AuthHuaweiId{account=" + account + "}";
	}
}
