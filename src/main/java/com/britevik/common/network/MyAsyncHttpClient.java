/*
 * Builds POST requests and puts them on one shared NoHttp queue, with a MyJsonResponse listener
 * that handles the reply. Both upload and post attach the same client fields: system and interface
 * version, system type 0, the stored app version, the package name, client android and the saved
 * token. upload sends these as multipart form fields next to a file. post wraps them, together
 * with the caller's params, into a single JSON body.
 */
package com.britevik.common.network;

import android.content.Context;
import android.os.Build;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.util.LogUtils;
import com.britevik.qqd.utils.PrefsUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAsyncHttpClient {

    /**
     * Created once when the class loads and shared by every request, so all calls go through the
     * same queue.
     */
    static  RequestQueue queue = NoHttp.newRequestQueue();

    private static final String TAG = LogUtils.makeLogTag(MyAsyncHttpClient.class);


    public static void upload(Context mContext, final String url,String fileKey, File file, MyJsonResponse listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);

        JSONObject newParam = new JSONObject();

            request.add("SYSTEM_VERSION",    Build.VERSION.RELEASE);
            request.add("INTERFACE_VERSION",    Global.INTERFACE_VERSION);
            request.add("SYSTEM_TYPE",          "0");
            request.add("APP_VERSION",              PrefsUtil.getString(mContext, Global.APP_VERSION_KEY));
            request.add("APP_IDENTIFICATION",   mContext.getPackageName());
            request.add("client", "android");
            request.add("token", PrefsUtil.getString(mContext, "token"));

        request.add(fileKey, file);
        Logger.d(newParam);

        request.setMultipartFormEnable(true);
        // Every upload uses what=1, so listeners cannot tell concurrent uploads apart by that
        // value.
        queue.add(1, request, listener);
    }

    public static void post(Context mContext, String url, JSONObject params, MyJsonResponse listener) {
        // Math.random() is in [0,1), so what falls between 1000 and 1999; for example, 0.4567
        // gives 1456.
        post( (int)(Math.random()*1000 +1000),mContext,  url, params, listener);
    }


    public static void post(int what,Context mContext, String url, JSONObject params, MyJsonResponse listener) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);

        JSONObject newParam = new JSONObject();

        try {
            newParam.put("SYSTEM_VERSION",    Build.VERSION.RELEASE);
            newParam.put("INTERFACE_VERSION", Global.INTERFACE_VERSION);
            newParam.put("SYSTEM_TYPE",       "0");
            newParam.put("APP_VERSION",              PrefsUtil.getString(mContext, Global.APP_VERSION_KEY));
            newParam.put("APP_IDENTIFICATION", mContext.getPackageName());
            newParam.put("client", "android");

            newParam.put("token", PrefsUtil.getString(mContext, "token"));



            if (params != null) {
                Iterator iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();

                    // dynamic, qq and wechat are copied as strings. Any other key puts the whole
                    // params object under dynamic, so {page:1} becomes dynamic={page:1}. If a
                    // string dynamic is also present, whichever write comes last in key order
                    // wins.
                    if(key.equals("dynamic")) {
                        newParam.put("dynamic", params.getString(key));
                        continue;
                    }
                    if(key.equals("qq")) {
                        newParam.put("qq", params.getString(key));
                        continue;
                    }

                    if(key.equals("wechat")) {
                        newParam.put("wechat", params.getString(key));
                        continue;
                    }

                    newParam.put("dynamic", params);
                }

            }else
            {
                // With no params, dynamic is still sent, as an empty string.
                newParam.put("dynamic", "");
            }
        } catch (JSONException e) {
              }
        // If a put above throws, the fields written so far are still logged and sent.
        com.blankj.utilcode.util.LogUtils.e("请求地址:"+url+"  请求参数:  "+newParam.toString());
        request.setDefineRequestBodyForJson(newParam);
        queue.add(what, request, listener);
    }





}
