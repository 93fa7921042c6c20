/*
 * Handles responses more loosely than MyJsonResponse and does not inspect the body. Any non-null
 * JSON object from a successful request goes to onMySuccess with code 1. A null body or any
 * transport failure goes to onMyFailure with -10. Failures show no toast; only the static showMsg
 * displays text.
 */
package com.britevik.common.base;

import android.content.Context;

import com.britevik.qqd.utils.MyToast;
import com.blankj.utilcode.util.LogUtils;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyJsonResponseYM implements OnResponseListener {

    Context context;
    Boolean ShowErrorMsg;
    public MyJsonResponseYM(Context context,boolean ShowErrorMsg) {
        this.context = context;
        this.ShowErrorMsg = ShowErrorMsg;
    }

    public MyJsonResponseYM(Context context) {
        this.context = context;
    }
    /**
     * 请求开始
     * @param what 用于区分请求。
     */
    @Override
    public void onStart(int what) {

    }

    public abstract void onMySuccess(JSONObject response,
                                     int result);

    public abstract void onMyFailure(JSONObject response,
                                     int result);

    @Override
    public void onSucceed(int what, Response response) {

        JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject != null){
            //这里打印下返回数据
            LogUtils.e("接口地址:" + response.request().url() + "  返回数据" + jsonObject.toString());

            onMySuccess(jsonObject, 1);
        }
        else {
            // A successful exchange that yields no JSON object gets the same code as a network
            // failure, so subclasses cannot tell the two apart by code.
            onMyFailure(jsonObject, -10);
        }


    }

    @Override
    public void onFailed(int what, Response response) {
        JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject != null){
            //这里打印下返回数据
            LogUtils.e("接口地址:" + response.request().url() + "  返回数据" + jsonObject.toString());
        }
        onMyFailure(jsonObject, -10);
    }


    public static void showMsg(Context context, JSONObject response) {
        try {
            MyToast.showToast(context, response.getString("message"));
        } catch (JSONException e) {
            // When message is missing, the JSONException text is shown instead, so a toast appears
            // either way.
            MyToast.showToast(context, e.getMessage());
        }
    }

    @Override
    public void onFinish(int what) {
    }
}
