/*
 * Shows a full-screen splash while it posts the app name to the configuration URL from the string
 * resources. On success it saves the returned host URL under "HOST_URL", initialises
 * OctopusManager with the returned partner code and key, and starts the main screen. On failure it
 * shows an alert, and either button closes the activity.
 */
package com.britevik.qqd.activity.launch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.fraudmetrix.octopus.aspirit.main.OctopusManager;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponseYM;
import com.britevik.qqd.R;
import com.britevik.qqd.activity.main.MainActivity_;
import com.britevik.qqd.utils.PrefsUtil;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
        setContentView(R.layout.activity_launch);
        requestURL(getResources().getString(R.string.app_name));
    }

    private void requestURL(String appName){
        RequestQueue requestQueue = NoHttp.newRequestQueue();
        // A POST with a single "name" form parameter, which is the app name passed in from
        // onCreate.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(getString(R.string.config_url), RequestMethod.POST);
        request.add("name", appName);
        MyJsonResponseYM listener = new MyJsonResponseYM(this) {
            @Override
            public void onMySuccess(JSONObject response, int result) {
                // The preference is written and OctopusManager is initialised before
                // launchHomeScreen, so the main screen starts only after both are done.
                PrefsUtil.setString(getApplicationContext(), "HOST_URL", response.optString("UrlName"));
                OctopusManager.getInstance().init(getApplicationContext(),response.optString("Partnercode"),response.optString("Partnerkey"));
                Global.getHostUrl();
                launchHomeScreen();
            }

            @Override
            public void onMyFailure(JSONObject response, int result) {
                // Both buttons call finish, so a failed configuration request ends the launch here
                // and does not go on to the main screen.
                DialogUIUtils.showAlert(LaunchActivity.this, "提示", "当前网络连接失败请重新进入再试", new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }

                    @Override
                    public void onNegative() {
                        finish();
                    }
                }).setCancelable(false, false).show();
            }
        };
       // The queue runs the request asynchronously, so the splash layout stays on screen until one
       // of the listener callbacks fires.
       requestQueue.add(1,request,listener);

    }

    private void launchHomeScreen() {
        MainActivity_.intent(this).start();
        // Finishing the splash keeps it out of the back stack, so pressing back from the main
        // screen does not return here.
        finish();
    }
}
