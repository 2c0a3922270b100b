// Stand-in for the store SDK (stubs/): owned purchases of one price type, signatures in the same order. Not the real SDK.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
	private final List<String> data;
	private final List<String> signatures;
	private final List<String> items;
	private final String continuationToken;

	public OwnedPurchasesResult(List<String> data, List<String> signatures, List<String> items, String continuationToken) {
		this.data = data;
		this.signatures = signatures;
		this.items = items;
		this.continuationToken = continuationToken;
	}

	public String getContinuationToken() {
		return continuationToken;
	}

	public List<String> getItemList() {
		return items;
	}

	public List<String> getInAppPurchaseDataList() {
		return data;
	}

	public List<String> getInAppSignature() {
		return signatures;
	}
}
