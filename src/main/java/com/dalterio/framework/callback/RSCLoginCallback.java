package com.dalterio.framework.callback;

import android.os.Bundle;

/**
 * Result of the SDK server's login check.
 */
public interface RSCLoginCallback {
    /** Holds uid, token and data (the answer's data as a JSON string). */
    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
