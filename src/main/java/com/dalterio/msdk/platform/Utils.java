package com.dalterio.msdk.platform;

import android.content.Context;

public class Utils {
    /**
     * The id of the named resource of this package, 0 when there is none.
     */
    public static int getResourcesID(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
