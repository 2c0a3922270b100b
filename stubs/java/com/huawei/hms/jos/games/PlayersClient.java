// Stand-in for the store SDK (stubs/): the player of the signed-in account. Not the real SDK.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

public class PlayersClient {
	PlayersClient() {
	}

	public Task<Player> getCurrentPlayer() {
		String account = HuaweiIdAuthManager.getCurrentAccount();
		if (account == null) {
			return Task.forException(new ApiException(new Status(-1, "no signed-in account", null)));
		}
		return Task.forResult(new Player(account));
	}
}
