// Stands in for NoHttp (com.yanzhenjie.nohttp.error): a request failure type.
package com.yanzhenjie.nohttp.error;

/** The request URL is malformed or not an http(s) URL. */
public class URLError extends Exception {

    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
