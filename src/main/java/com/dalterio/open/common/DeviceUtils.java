/*
 * Reads two device identifiers: the hardware address of the "wlan0" interface, and the system's
 * ANDROID_ID setting. Each returns an empty string when the value is not available. A
 * SocketException from the interface lookup is passed on to the caller.
 */
package com.dalterio.open.common;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceUtils {
    /**
     * The Wi-Fi interface's hardware address as "AA:BB:CC:DD:EE:FF", "" when there is none.
     */
    public static String getMacAddress(Context context) throws SocketException {
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] address = wlan == null ? null : wlan.getHardwareAddress();
        if (address == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            // Each byte becomes two upper-case hex digits, with colons between them; for example
            // bytes 0x0A and 0xFF give "0A:FF".
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
