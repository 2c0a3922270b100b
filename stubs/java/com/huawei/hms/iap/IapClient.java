// Stand-in for the store SDK (stubs/): billing calls; the cashier answers "cancel" unless a test set a paid purchase. Not the real SDK.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IapClient {
	IapClient() {
	}

	/**
	 * Always ready here; the real client can report failure, for example when no account is signed
	 * in.
	 */
	public Task<IsEnvReadyResult> isEnvReady() {
		return Task.forResult(new IsEnvReadyResult(0));
	}

	/**
	 * Every requested id comes back as a product here; the real client returns only products the
	 * store knows.
	 */
	public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
		List<ProductInfo> list = new ArrayList<>();
		if (req.getProductIds() != null) {
			for (String id : req.getProductIds()) list.add(new ProductInfo(id, req.getPriceType()));
		}
		return Task.forResult(new ProductInfoResult(list));
	}

	public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
		Intent cashier = new Intent("com.huawei.hms.iap.action.CASHIER");
		cashier.putExtra("productId", req.getProductId());
		cashier.putExtra("priceType", req.getPriceType());
		cashier.putExtra("developerPayload", req.getDeveloperPayload());
		return Task.forResult(new PurchaseIntentResult(new Status(0, "success", cashier)));
	}

	/**
	 * The intent is ignored here and the outcome comes from the test hook, a cancel without one;
	 * the real client parses the cashier's result.
	 */
	public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
		synchronized (Iap.class) {
			if (Iap.paidData == null) return new PurchaseResultInfo(60000, null, null, "cancel");
			PurchaseResultInfo info = new PurchaseResultInfo(0, Iap.paidData, Iap.paidSignature, "success");
			Iap.paidData = null;
			Iap.paidSignature = null;
			return info;
		}
	}

	public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
		List<String> data = new ArrayList<>();
		List<String> signatures = new ArrayList<>();
		List<String> items = new ArrayList<>();
		synchronized (Iap.class) {
			for (String[] p : Iap.owned) {
				JSONObject o = parse(p[0]);
				if (o.optInt("kind", -1) != req.getPriceType()) continue;
				data.add(p[0]);
				signatures.add(p[1]);
				items.add(o.optString("productId"));
			}
		}
		return Task.forResult(new OwnedPurchasesResult(data, signatures, items, ""));
	}

	public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
		synchronized (Iap.class) {
			for (Iterator<String[]> it = Iap.owned.iterator(); it.hasNext(); ) {
				String token = parse(it.next()[0]).optString("purchaseToken", null);
				if (token != null && token.equals(req.getPurchaseToken())) {
					it.remove();
					break;
				}
			}
		}
		return Task.forResult(new ConsumeOwnedPurchaseResult(0));
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException | NullPointerException e) {
			return new JSONObject();
		}
	}
}
