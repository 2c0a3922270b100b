package com.dalterio.msdk.platform.api;

import android.os.Bundle;

/**
 * What the platform reports to the game; the game hands it in with
 * {@link PlatformCore#setPlatformCallBack}.
 */
public interface PlatformCallBack {
    void onInitSuccess();

    void onInitFail(String msg);

    /** Holds uid and token. */
    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    /** Holds uid and token of the new account. */
    void onSwitchAccountSuccess(Bundle bundle);

    void onSwitchAccountFail(String msg);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String msg);

    void onExitGameSuccess();
}
