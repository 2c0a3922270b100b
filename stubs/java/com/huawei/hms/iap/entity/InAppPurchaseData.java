// Stand-in for the store SDK (stubs/): reads fields of the purchase JSON. Not the real SDK.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
	private final JSONObject json;

	public InAppPurchaseData(String data) throws JSONException {
		if (data == null) throw new JSONException("no purchase data");
		json = new JSONObject(data);
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState", -1);
	}

	public int getKind() {
		return json.optInt("kind", -1);
	}

	public String getOrderID() {
		return json.optString("orderId");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}

	public boolean isSubValid() {
		return json.optBoolean("subIsvalid");
	}
}
