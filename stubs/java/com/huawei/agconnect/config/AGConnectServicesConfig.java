// Stand-in for the store SDK (stubs/): reads a slash path from the asset agconnect-services.json. Not the real SDK.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class AGConnectServicesConfig {
	private final Context context;

	private AGConnectServicesConfig(Context context) {
		this.context = context;
	}

	public static AGConnectServicesConfig fromContext(Context context) {
		return new AGConnectServicesConfig(context);
	}

	/** Value at a path like "client/app_id", or "" when absent. */
	public String getString(String path) {
		try (InputStream in = context.getAssets().open("agconnect-services.json")) {
			JSONObject o = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			String[] keys = path.split("/");
			for (int i = 0; i < keys.length - 1 && o != null; i++) o = o.optJSONObject(keys[i]);
			return o == null ? "" : o.optString(keys[keys.length - 1], "");
		} catch (Exception e) {
			return "";
		}
	}
}
