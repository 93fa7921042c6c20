// Stands in for NoHttp (com.yanzhenjie.nohttp.rest): the callbacks of a queued request, all on the main thread.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    /** The request is starting. */
    void onStart(int what);

    /** A reply arrived and its body was parsed (whatever the HTTP status code). */
    void onSucceed(int what, Response<T> response);

    /** No usable reply: see {@link Response#getException()}. */
    void onFailed(int what, Response<T> response);

    /** Always last, after onSucceed or onFailed. */
    void onFinish(int what);
}
