// Stand-in for the store SDK (stubs/): gives the one analytics instance of the process. Not the real SDK.
package com.huawei.hms.analytics;

import android.content.Context;

public class HiAnalytics {
	private static HiAnalyticsInstance instance;

	public static synchronized HiAnalyticsInstance getInstance(Context context) {
		if (instance == null) instance = new HiAnalyticsInstance();
		return instance;
	}
}
