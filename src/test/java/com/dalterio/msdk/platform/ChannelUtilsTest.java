/*
 * Robolectric test of ChannelUtils' device readers. It sets the model, a stored MAC, the secure
 * Android ID and the active network through Robolectric shadows, then checks each reader's
 * normalised result.
 */
package com.dalterio.msdk.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    @Test
    public void readsModelNetworkMacAndAndroidId() {
        Application app = RuntimeEnvironment.getApplication();
        // Every space, inner and outer, is expected to be dropped: " Pixel 7 Pro " becomes
        // Pixel7Pro.
        ShadowBuild.setModel(" Pixel 7 Pro ");
        assertEquals("Pixel7Pro", ChannelUtils.getModel());

        // The MAC is read back from the device_mac preference with its colons removed, so
        // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        app.getSharedPreferences("sjoy_pref", Context.MODE_PRIVATE).edit().putString("device_mac", "AA:BB:CC:DD:EE:FF").apply();
        assertEquals("AABBCCDDEEFF", new ChannelUtils().getMacAddress(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", new ChannelUtils().getAndroidID(app));

        // Wi-Fi is named by its type alone, while a mobile network is named by its subtype: LTE
        // gives 4G and EDGE gives 2G.
        assertEquals("WIFI", network(app, ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("4G", network(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("2G", network(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        // With no active network at all, the name is NO_NETWORK.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("NO_NETWORK", ChannelUtils.getNetWorkTypeName(app));
    }

    private static String network(Application app, int type, int subtype) {
        // Installs a connected NetworkInfo of the given type and subtype as the active network,
        // then asks ChannelUtils for its name.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        return ChannelUtils.getNetWorkTypeName(app);
    }
}
