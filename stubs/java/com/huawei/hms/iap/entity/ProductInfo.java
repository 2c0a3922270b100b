// Stand-in for the store SDK (stubs/): one product found by a product query. Not the real SDK.
package com.huawei.hms.iap.entity;

public class ProductInfo {
	private final String productId;
	private final int priceType;

	public ProductInfo(String productId, int priceType) {
		this.productId = productId;
		this.priceType = priceType;
	}
}
