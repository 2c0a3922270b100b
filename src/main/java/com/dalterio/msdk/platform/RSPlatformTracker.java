/*
 * Writes store pay and login API errors to the error log under the "RaStar" tag, and builds small
 * code/msg JSON strings for such error texts.
 */
package com.dalterio.msdk.platform;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the store API errors of pay and login.
 */
public class RSPlatformTracker {
    public static void trackPlatformPayApiError(Context context, String error) {
        Log.e("RaStar", "platform pay api error: " + error);
    }

    public static void trackPlatformLoginApiError(Context context, String error) {
        Log.e("RaStar", "platform login api error: " + error);
    }

    /** {"code":code,"msg":msg} */
    public static String createObjStr(int code, String msg) {
        // For example, createObjStr(500, "timeout") gives {"code":500,"msg":"timeout"}. A null msg
        // leaves out the "msg" key, because org.json's put with null removes the mapping.
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
