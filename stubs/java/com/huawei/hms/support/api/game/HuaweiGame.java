// Stand-in for the store SDK (stubs/): names the game API for the API client. Not the real SDK.
package com.huawei.hms.support.api.game;

public class HuaweiGame {
	public static final String GAME_API = "HuaweiGame.API";
}
