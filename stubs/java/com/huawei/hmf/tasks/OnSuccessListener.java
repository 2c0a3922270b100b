// Stand-in for the store SDK (stubs/): success callback of a Task. Not the real SDK.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
