// Stand-in for the store SDK (stubs/): init parameters. Not the real SDK.
package com.huawei.hms.jos;

import com.huawei.hms.support.account.request.AccountAuthParams;

public class AppParams {
	private final AccountAuthParams authParams;
	private final AntiAddictionCallback callback;

	public AppParams(AccountAuthParams authParams, AntiAddictionCallback callback) {
		this.authParams = authParams;
		this.callback = callback;
	}
}
