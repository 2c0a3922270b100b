// Stand-in for the store SDK (stubs/): base push service; the hooks do nothing. Not the real SDK.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
	public void onNewToken(String token) {
	}

	public void onNewToken(String token, Bundle bundle) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
