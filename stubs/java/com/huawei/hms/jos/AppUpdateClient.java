// Stand-in for the store SDK (stubs/): update check; extra "updatesdk_update_info" holds the info a test set, none means no update. Not the real SDK.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
	private static volatile ApkUpgradeInfo upgradeInfo;
	private static volatile ApkUpgradeInfo shownInfo;

	AppUpdateClient() {
	}

	public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
		Intent intent = new Intent();
		ApkUpgradeInfo info = upgradeInfo;
		if (info != null) intent.putExtra("updatesdk_update_info", info);
		callBack.onUpdateInfo(intent);
	}

	public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean force) {
		shownInfo = info;
	}

	/** Test hook: the update that checks report; null for none. */
	public static void setUpgradeInfo(ApkUpgradeInfo info) {
		upgradeInfo = info;
	}

	/** Test hook: the info of the last update dialog shown, or null. */
	public static ApkUpgradeInfo getShownUpdateInfo() {
		return shownInfo;
	}
}
