// Stand-in for the store SDK (stubs/): answers of an update check. Not the real SDK.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
	void onUpdateInfo(Intent intent);

	void onMarketInstallInfo(Intent intent);

	void onMarketStoreError(int code);

	void onUpdateStoreError(int code);
}
