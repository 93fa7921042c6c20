// Stands in for NoHttp (com.yanzhenjie.nohttp, not served by any registry): the entry point the app calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.rest.JsonObjectRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public final class NoHttp {

    private NoHttp() {
    }

    /** Optional here: this client needs no set-up, so it does nothing. */
    public static void initialize(Context context) {
    }

    /** A queue running its requests on 3 worker threads. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new JsonObjectRequest(url, method);
    }
}
