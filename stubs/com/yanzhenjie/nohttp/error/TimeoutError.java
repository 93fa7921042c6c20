// Stands in for NoHttp (com.yanzhenjie.nohttp.error): a request failure type.
package com.yanzhenjie.nohttp.error;

/** Connecting or reading timed out. */
public class TimeoutError extends Exception {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
