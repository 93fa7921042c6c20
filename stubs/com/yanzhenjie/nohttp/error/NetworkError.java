// Stands in for NoHttp (com.yanzhenjie.nohttp.error): a request failure type.
package com.yanzhenjie.nohttp.error;

/** The network could not be reached (refused connection, unknown host or other I/O failure). */
public class NetworkError extends Exception {

    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
