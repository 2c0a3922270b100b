// Stand-in for the store SDK (stubs/): an already completed task; listeners run at once, synchronously. Not the real SDK.
package com.huawei.hmf.tasks;

public class Task<T> {
	private final boolean success;
	private final T result;
	private final Exception error;

	private Task(boolean success, T result, Exception error) {
		this.success = success;
		this.result = result;
		this.error = error;
	}

	public static <T> Task<T> forResult(T result) {
		return new Task<>(true, result, null);
	}

	public static <T> Task<T> forException(Exception e) {
		return new Task<>(false, null, e);
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
		if (success) listener.onSuccess(result);
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (!success) listener.onFailure(error);
		return this;
	}
}
