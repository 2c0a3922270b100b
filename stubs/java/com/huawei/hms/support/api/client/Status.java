// Stand-in for the store SDK (stubs/): a result code and message, with an optional screen to open. Not the real SDK.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
	private final int code;
	private final String message;
	private final Intent resolution;

	public Status(int code, String message, Intent resolution) {
		this.code = code;
		this.message = message;
		this.resolution = resolution;
	}

	public int getStatusCode() {
		return code;
	}

	public String getStatusMessage() {
		return message;
	}

	public String getErrorString() {
		return message;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startActivityForResult(resolution, requestCode);
	}
}
