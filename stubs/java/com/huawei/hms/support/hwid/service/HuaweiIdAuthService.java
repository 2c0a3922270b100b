// Stand-in for the store SDK (stubs/): gives the sign-in screen intent. Not the real SDK.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

public class HuaweiIdAuthService {
	public Intent getSignInIntent() {
		return new Intent("com.huawei.hms.account.action.SIGN_IN");
	}
}
