// Stand-in for the store SDK (stubs/): failure callback of a Task. Not the real SDK.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
