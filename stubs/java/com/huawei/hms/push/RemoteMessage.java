// Stand-in for the store SDK (stubs/): a received push message. Not the real SDK.
package com.huawei.hms.push;

public class RemoteMessage {
}
