// Stands in for NoHttp (com.yanzhenjie.nohttp.rest): a request whose reply body is a JSON object.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {

    public JsonObjectRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public JSONObject parseResponse(int responseCode, String body) throws JSONException {
        try {
            return new JSONObject(body.trim());
        } catch (JSONException e) {
            String head = body.length() > 200 ? body.substring(0, 200) + "..." : body;
            JSONException error = new JSONException("HTTP " + responseCode + " reply is not a JSON object: " + head);
            error.initCause(e);
            throw error;
        }
    }
}
