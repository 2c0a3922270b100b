/*
 * Drives the platform through init, login, role events, a cancelled payment, pause and resume, and
 * an account switch, in that fixed order on one test thread. Every callback goes through told,
 * which prints it and appends its name to calls. The two polling helpers alternate between idling
 * the main looper and sleeping, so results posted to the main thread get a chance to run.
 * awaitScreen waits for the next activity started for a result, and await waits for a callback
 * name. Each step starts only after the previous wait returns, so a later call never runs before
 * an earlier answer arrived.
 */
package com.dalterio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalterio.msdk.platform.HuaWeiSDK;
import com.dalterio.msdk.platform.api.PlatformCallBack;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.jos.games.BuoyClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the game's part under Robolectric (the host here): starts an activity, creates the
 * platform, hands it a callback that prints what it is told, and calls it as a game does. The
 * sign-in screen is answered with -Dplayer (then -Dplayer2 for the switch), the unpaid cashier
 * with its result; the SDK server is -Dsdk.server (default http://127.0.0.1:8787).
 * Not run by the test command: mvn test -Dtest=GameExample -Dplayer=Alice -Dproduct=gem_60
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Callback names in arrival order; await looks only at the last entry, so an older callback
     * with the same prefix cannot satisfy a later wait.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private HuaWeiSDK sdk;

    @Test
    public void play() {
        // Writes the property back with its default filled in, so PlatformUtils.serverUrl always
        // finds a server and sends every request there rather than to the built-in URLs.
        System.setProperty("sdk.server", System.getProperty("sdk.server", "http://127.0.0.1:8787"));
        // The activity's shadow records each startActivityForResult call, which is how awaitScreen
        // sees the sign-in and cashier screens.
        activity = Robolectric.setupActivity(Activity.class);
        sdk = new HuaWeiSDK();
        // Success and fail callbacks both only record and print, so a failure does not stop the
        // run. For example, "onLoginFail".startsWith("onLogin") is true, so await("onLogin") also
        // returns on a failed login.
        sdk.setPlatformCallBack(new PlatformCallBack() {
            public void onInitSuccess() { told("onInitSuccess", null); }
            public void onInitFail(String msg) { told("onInitFail", msg); }
            public void onLoginSuccess(Bundle bundle) { told("onLoginSuccess", bundle); }
            public void onLoginFail(String msg) { told("onLoginFail", msg); }
            public void onSwitchAccountSuccess(Bundle bundle) { told("onSwitchAccountSuccess", bundle); }
            public void onSwitchAccountFail(String msg) { told("onSwitchAccountFail", msg); }
            public void onPaySuccess(Bundle bundle) { told("onPaySuccess", bundle); }
            public void onPayFail(String msg) { told("onPayFail", msg); }
            public void onExitGameSuccess() { told("onExitGameSuccess", null); }
        });

        sdk.mInit(activity);
        // Returns on either onInitSuccess or onInitFail.
        await("onInit");
        sdk.mUserLogin(activity);
        // The sign-in screen must be answered before waiting, because the login result can only
        // follow that activity result.
        answerSignIn(System.getProperty("player", "Alice"));
        await("onLogin");

        // The same map is passed to both role calls, and its roleName is reused in the pay data.
        HashMap<String, String> role = new HashMap<>();
        role.put("roleName", System.getProperty("role", "Knight"));
        role.put("roleLevel", "12");
        role.put("serverName", "S1");
        sdk.mRoleCreate(role);
        sdk.mRoleEnterGame(role);
        System.out.println("analytics events: " + HiAnalytics.getInstance(activity).getEvents());

        HashMap<String, String> pay = new HashMap<>();
        // Product id and product name both come from the one "product" property, e.g. both
        // "gem_60".
        pay.put("product_id", System.getProperty("product", "gem_60"));
        pay.put("product_name", System.getProperty("product", "gem_60"));
        pay.put("amount", System.getProperty("amount", "6.00"));
        pay.put("role_name", role.get("roleName"));
        sdk.userPay(activity, pay);
        // If no activity is started within awaitScreen's polls, for instance because the order
        // request failed, this throws instead of waiting for onPayFail.
        ShadowActivity.IntentForResult cashier = awaitScreen();
        System.out.println("cashier opened: " + cashier.intent.getExtras());
        // Hands back the cashier's own requestCode with RESULT_CANCELED and an Intent without
        // extras; await("onPay") then accepts onPaySuccess as well as onPayFail.
        sdk.mOnActivityResult(cashier.requestCode, Activity.RESULT_CANCELED, new Intent());
        await("onPay");

        sdk.mOnPause();
        System.out.println("paused, float window shown: " + BuoyClient.isFloatWindowShown());
        sdk.mOnResume();
        System.out.println("resumed, float window shown: " + BuoyClient.isFloatWindowShown());

        sdk.mUserSwitch(activity);
        // The switch opens a second sign-in screen, answered with player2 so the account differs
        // from the first login.
        answerSignIn(System.getProperty("player2", "Bob"));
        await("onSwitchAccount");
    }

    private void told(String name, Object values) {
        // Bundles are expanded into key=value text; strings and null are printed as they are.
        System.out.println("callback " + name + ": " + (values instanceof Bundle ? bundleText((Bundle) values) : values));
        calls.add(name);
    }

    private static String bundleText(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Keys come in keySet order; each pair is followed by a space that trim removes at the
        // end, e.g. "uid=7 token=ab". An empty bundle gives an empty line.
        for (String key : bundle.keySet()) {
            sb.append(key).append('=').append(bundle.get(key)).append(' ');
        }
        return sb.toString().trim();
    }

    private void answerSignIn(String player) {
        ShadowActivity.IntentForResult signIn = awaitScreen();
        System.out.println("sign-in screen opened, signing in as " + player);
        // Returns the captured requestCode so the SDK can match the result to the screen it
        // opened, with the player name in the "account" extra.
        sdk.mOnActivityResult(signIn.requestCode, Activity.RESULT_OK, new Intent().putExtra("account", player));
    }

    private ShadowActivity.IntentForResult awaitScreen() {
        // At most 500 rounds of 20 ms sleep, roughly ten seconds plus idle time. Idling comes
        // first so tasks already posted to the main thread run before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the oldest recorded started activity out of the shadow's list, so each screen
            // is returned once.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            sleep();
        }
        throw new IllegalStateException("no screen was opened");
    }

    /** Runs the main looper until a callback whose name starts with prefix arrives. */
    private void await(String prefix) {
        // Same bounds as awaitScreen: 500 rounds with a 20 ms sleep each. Idling is what runs the
        // main-thread tasks that PlatformUtils posts, and those tasks deliver the callbacks.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!calls.isEmpty() && calls.get(calls.size() - 1).startsWith(prefix)) {
                return;
            }
            sleep();
        }
        throw new IllegalStateException("no " + prefix + " callback: is the SDK server stand-in running?");
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; the polling loop keeps going
            // either way.
            Thread.currentThread().interrupt();
        }
    }
}
