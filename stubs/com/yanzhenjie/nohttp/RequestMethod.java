// Stands in for NoHttp (com.yanzhenjie.nohttp): the HTTP methods a request can use.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST;

    /** Whether the method carries a request body. */
    public boolean allowRequestBody() {
        return this == POST;
    }
}
