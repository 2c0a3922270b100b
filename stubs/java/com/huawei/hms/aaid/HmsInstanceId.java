// Stand-in for the store SDK (stubs/): push token computed from package name, appId and scope. Not the real SDK.
package com.huawei.hms.aaid;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HmsInstanceId {
	private final Context context;

	private HmsInstanceId(Context context) {
		this.context = context;
	}

	public static HmsInstanceId getInstance(Context context) {
		return new HmsInstanceId(context);
	}

	/**
	 * Unlike the real SDK, which gets the token from the push server, this stub hashes package
	 * name, appId and scope locally.
	 */
	public String getToken(String appId, String scope) throws ApiException {
		if (TextUtils.isEmpty(appId)) throw new ApiException(new Status(-1, "empty appId", null));
		try {
			byte[] d = MessageDigest.getInstance("SHA-256")
					.digest((context.getPackageName() + appId + scope).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
