// Stand-in for the store SDK (stubs/): sign-in; the result intent's String extra "account" names who signed in, an int extra "statusCode" makes it fail with that code. Not the real SDK.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
	private static volatile String currentAccount;

	public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
		return new HuaweiIdAuthService();
	}

	public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent intent) {
		if (intent != null && intent.hasExtra("statusCode")) {
			int code = intent.getIntExtra("statusCode", -1);
			return Task.forException(new ApiException(new Status(code, "sign-in failed: " + code, null)));
		}
		String account = intent == null ? null : intent.getStringExtra("account");
		if (TextUtils.isEmpty(account)) {
			return Task.forException(new ApiException(new Status(-1, "no account in sign-in result", null)));
		}
		currentAccount = account;
		return Task.forResult(new AuthHuaweiId(account));
	}

	/** The account of the last successful sign-in, or null. */
	public static String getCurrentAccount() {
		return currentAccount;
	}
}
