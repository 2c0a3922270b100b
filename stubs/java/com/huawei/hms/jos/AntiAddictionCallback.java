// Stand-in for the store SDK (stubs/): told when play time forces an exit. Not the real SDK.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
	void onExit();
}
