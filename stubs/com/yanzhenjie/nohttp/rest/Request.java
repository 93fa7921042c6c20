// Stands in for NoHttp (com.yanzhenjie.nohttp.rest): a request's URL, method, fields and body.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    /** Fields in the order they were added; values are String or File. */
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private boolean multipartFormEnable;
    private String jsonBody;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Turns the reply body into the result; throwing makes the request fail with that exception. */
    public abstract T parseResponse(int responseCode, String body) throws Exception;

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, value == null ? "" : value));
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, long value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, boolean value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, double value) {
        add(key, String.valueOf(value));
    }

    /** A file part; a request with a file is sent as multipart/form-data. */
    public void add(String key, File file) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, file));
    }

    public List<Map.Entry<String, Object>> getParams() {
        return params;
    }

    public void setMultipartFormEnable(boolean enable) {
        multipartFormEnable = enable;
    }

    public boolean isMultipartFormEnable() {
        return multipartFormEnable;
    }

    /** The object's JSON text becomes the whole request body (application/json, UTF-8). */
    public void setDefineRequestBodyForJson(JSONObject body) {
        setDefineRequestBodyForJson(body == null ? null : body.toString());
    }

    public void setDefineRequestBodyForJson(String body) {
        jsonBody = body;
    }

    public String getDefineRequestBodyForJson() {
        return jsonBody;
    }
}
