package com.dalterio.framework.callback;

/**
 * Result of an SDK server request, delivered on the main thread.
 */
public interface RSHttpCallback {
    /** HTTP 200, with the body (possibly empty). */
    void onSuccess(String con);

    /** Any other HTTP code, or -1 when there was no answer. */
    void onFail(int code, String msg);
}
