package com.dalterio.msdk.platform.api;

/**
 * The platform's settings, read from the manifest meta-data at init.
 */
public class PlatformConfig {
    private String mPayKey = "";

    /** The store's IAP public key (base64 X.509), "" when the app gives none. */
    public String getmPayKey() {
        return mPayKey;
    }

    void setmPayKey(String payKey) {
        mPayKey = payKey;
    }
}
