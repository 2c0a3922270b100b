package com.dalterio.module.trackcore;

import android.content.Context;
import android.util.Log;

public class RastarTrackHelper {
    /**
     * Starts tracking for the main process by recording the app's entry.
     */
    public static void initEntry(Context context) {
        Log.i("RaStar", "track entry: " + context.getPackageName() + " at " + System.currentTimeMillis());
    }
}
