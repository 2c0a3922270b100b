// Stand-in for the store SDK (stubs/): keeps whether the float window shows. Not the real SDK.
package com.huawei.hms.jos.games;

public class BuoyClient {
	private static volatile boolean shown;

	BuoyClient() {
	}

	public void showFloatWindow() {
		shown = true;
	}

	public void hideFloatWindow() {
		shown = false;
	}

	public static boolean isFloatWindowShown() {
		return shown;
	}
}
