// Stand-in for the store SDK (stubs/): account options passed to init (no content here). Not the real SDK.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
	public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();

	private AccountAuthParams() {
	}
}
