package com.dalterio.framework.f;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide flags kept in the "sjoy_pref" preferences.
 */
public class b {
    private static final String KEY_UUID = "process_uuid";
    private static final String KEY_PRIVACY_MODE = "privacy_mode";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE);
    }

    /** Keeps the uuid of the current process. */
    public static void Q(Context context, String uuid) {
        pref(context).edit().putString(KEY_UUID, uuid).apply();
    }

    /** Stores whether privacy mode is on. */
    public static void m(Context context, boolean privacyMode) {
        pref(context).edit().putBoolean(KEY_PRIVACY_MODE, privacyMode).apply();
    }

    /** Whether privacy mode is on; false until it was stored. */
    public static boolean c0(Context context) {
        return pref(context).getBoolean(KEY_PRIVACY_MODE, false);
    }
}
