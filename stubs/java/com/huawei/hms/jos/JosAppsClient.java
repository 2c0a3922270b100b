// Stand-in for the store SDK (stubs/): init always succeeds. Not the real SDK.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
	JosAppsClient() {
	}

	public Task<Void> init(AppParams params) {
		return Task.forResult(null);
	}
}
