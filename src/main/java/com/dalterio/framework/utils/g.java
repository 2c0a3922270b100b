package com.dalterio.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class g {
    /**
     * A new instance of the named class, or null when the class is not there or cannot be made.
     */
    public static Object b(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The application's manifest meta-data value for key as a string, "" when absent.
     */
    public static String i(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
