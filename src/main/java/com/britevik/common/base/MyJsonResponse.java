/*
 * Turns NoHttp JSON responses into the two callbacks that subclasses implement. onSucceed logs the
 * body and requires a result key. It treats result -1 as an expired login by clearing the saved
 * token, and passes any other result through. onFailed logs any body, shows a toast chosen by the
 * exception type and reports -10. The constructor's Context is used for MyToast messages and for
 * the token preference.
 */
package com.britevik.common.base;

import android.content.Context;

import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Iterator;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base listener for JSON requests: checks the "result" field before passing the body on to
 * onMySuccess, and maps failures to negative codes (-11 no result key or an unreadable body, -1
 * token expired, -10 transport failure).
 */
public abstract class MyJsonResponse<T> implements OnResponseListener {

    Context context;
    Boolean ShowErrorMsg;

    public MyJsonResponse(Context context, boolean ShowErrorMsg) {
        this.context = context;
        this.ShowErrorMsg = ShowErrorMsg;
    }

    public MyJsonResponse(Context context) {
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

        // The cast relies on the request having been built as a JSON object request, as
        // MyAsyncHttpClient builds it.
        JSONObject jsonObject = (JSONObject) response.get();
        //这里打印下返回数据
        if (jsonObject != null){
            LogUtils.e("接口地址:" + response.request().url() + "  返回数据" + jsonObject.toString());
        }
        try {
            boolean hasResult = false;
            // Checks every key for an exact, case-sensitive match on result, and stops at the
            // first match.
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                if(key.equals("result"))
                {hasResult=true;break;}

            }
            if(!hasResult)
            {
                // Reads Message with a capital M. If that key is absent, getString throws, so the
                // catch below shows the parse error and reports -11 instead.
                MyToast.showToast(context,jsonObject.getString("Message"));
                onMyFailure(jsonObject, -11);
                return;
            }
            //这里判断是否成功授权  -1 服务器token失效重新登录

            if (jsonObject.getInt("result") == -1) {
                MyToast.showToast(context, "请重新登录...");

                // Overwrites the saved token with null, in line with the re-login toast, before
                // the subclass is told with -1.
                PrefsUtil.setString(context,"token",null);
                onMyFailure(jsonObject, -1);
                return;
            }

            // Every result other than -1 counts as success here; for example 0 and 2 both arrive
            // as the second argument, so subclasses must check it themselves.
            onMySuccess(jsonObject,jsonObject.getInt("result"));

        } catch (JSONException e) {
            // When parsing fails, the toast shows the parse error and onMyFailure runs with -11,
            // as for a body without a result.
            MyToast.showToast(context, e.getMessage());
            onMyFailure(jsonObject, -11);
        }
    }

    @Override
    public void onFailed(int what, Response response) {
        JSONObject jsonObject = (JSONObject) response.get();
        if (jsonObject != null){
            //这里打印下返回数据
            LogUtils.e("接口地址:" + response.request().url() + "  返回数据" + jsonObject.toString());
        }
        Exception exception = response.getException();
        if (exception instanceof HttpException) {
            try {
                // This reads lowercase message, unlike onSucceed. If the key is missing, the
                // exception is swallowed and no toast appears.
                MyToast.showToast(context, jsonObject.getString("message"));
            } catch (JSONException e) {

            }

        } else if (exception instanceof URLError) {
            ToastUtils.showShort("链接有误");

        } else if (exception instanceof NetworkError) {
            ToastUtils.showShort("网络连接异常");
        } else if (exception instanceof TimeoutError) {
            ToastUtils.showShort("请求超时");
        }
        // Runs for every exception type, including types that no branch above matches, so those
        // failures reach the subclass without a toast.
        onMyFailure(jsonObject, -10);
    }


    public static void showMsg(Context context, JSONObject response) {
        if (response.has("message")) MyToast.showToast(context, response.optString("message"));
    }

    @Override
    public void onFinish(int what) {
    }
}
