// Stand-in for the store SDK (stubs/): owned-purchase query request (one page only, token kept but unused). Not the real SDK.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
	private int priceType;
	private String continuationToken;

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setContinuationToken(String continuationToken) {
		this.continuationToken = continuationToken;
	}
}
