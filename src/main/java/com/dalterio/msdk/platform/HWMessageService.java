/*
 * Receives HMS push callbacks: both token-refresh overloads forward to the base service and log
 * the new token, and incoming messages go to the base handling unchanged.
 */
package com.dalterio.msdk.platform;

import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HWMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("RaStar", "Huawei message onNewToken: " + token);    }

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);

        Log.d("RaStar", "Huawei message onNewToken: " + token);    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
    }

}
