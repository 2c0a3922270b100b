// Stand-in for the store SDK (stubs/): keeps user id, profiles and events, and logs them. Not the real SDK.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HiAnalyticsInstance {
	private static final String TAG = "HiAnalytics";
	private String userId;
	private final Map<String, String> profiles = new HashMap<>();
	private final List<Pair<String, Bundle>> events = new ArrayList<>();

	HiAnalyticsInstance() {
	}

	public synchronized void setUserProfile(String key, String value) {
		profiles.put(key, value);
		log("profile " + key + "=" + value);
	}

	public synchronized void setUserId(String id) {
		userId = id;
		log("userId " + id);
	}

	/**
	 * Events are only kept in memory and logged here; the real SDK reports them to the analytics
	 * service.
	 */
	public synchronized void onEvent(String name, Bundle params) {
		events.add(new Pair<>(name, params));
		log("event " + name + " " + params);
	}

	public synchronized String getUserId() {
		return userId;
	}

	public synchronized Map<String, String> getUserProfiles() {
		return new HashMap<>(profiles);
	}

	public synchronized List<Pair<String, Bundle>> getEvents() {
		return new ArrayList<>(events);
	}

	private static void log(String msg) {
		if (HiAnalyticsTools.logEnabled) Log.i(TAG, msg);
	}
}
