// Stand-in for the store SDK (stubs/): turns on analytics logging. Not the real SDK.
package com.huawei.hms.analytics;

public class HiAnalyticsTools {
	static volatile boolean logEnabled;

	public static void enableLog() {
		logEnabled = true;
	}
}
