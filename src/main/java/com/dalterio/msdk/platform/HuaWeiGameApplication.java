package com.dalterio.msdk.platform;

import android.app.Application;

/**
 * The channel's Application, base of the game's own.
 */
public class HuaWeiGameApplication extends Application {
}
