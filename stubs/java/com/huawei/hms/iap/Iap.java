// Stand-in for the store SDK (stubs/): billing entry point; static hooks let a test pay or own purchases. Not the real SDK.
package com.huawei.hms.iap;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Iap {
	static String paidData;
	static String paidSignature;
	static final List<String[]> owned = new ArrayList<>();

	public static IapClient getIapClient(Activity activity) {
		return new IapClient();
	}

	/** The next cashier result is paid with this purchase (one shot). */
	public static synchronized void setPaidPurchase(String data, String signature) {
		paidData = data;
		paidSignature = signature;
	}

	public static synchronized void addOwnedPurchase(String data, String signature) {
		owned.add(new String[]{data, signature});
	}

	public static synchronized List<String> getOwnedPurchases() {
		List<String> list = new ArrayList<>();
		for (String[] p : owned) list.add(p[0]);
		return list;
	}

	public static synchronized void reset() {
		paidData = null;
		paidSignature = null;
		owned.clear();
	}
}
