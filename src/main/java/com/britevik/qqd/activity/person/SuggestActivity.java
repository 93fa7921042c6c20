/*
 * Feedback screen that also shows service contact details. initData calls getBasicInfo and shows
 * the phone and service-hours rows only when those values are non-empty. Tapping the phone row
 * asks for CALL_PHONE through AndPermission; the result is forwarded to listener, which calls the
 * stored number. submitButton sends the typed message with tool_addMsg and closes the screen once
 * it succeeds.
 */
package com.britevik.qqd.activity.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.utils.MyToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    @ViewById
    TextView tv_service_time,tv_phone;
    @ViewById
    LoginEditText edit_msg;
    @ViewById
    LinearLayout ll_serviceTime,ll_phone;

    @AfterViews
     void initView(){
        setTitleTv("留言");

        initData();
    }

    void initData(){
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Only a result of 1 is read; any other value leaves both rows as the layout set
                // them.
                if (result == 1) {
                    try {
                        String data = response.getString("data");
                        JSONObject jsonData = new JSONObject(data);

                        // Stores the number in the field used later by the call listener.
                        phone = jsonData.getString("Tel");

                        if(phone!=null&&!phone.isEmpty()){
                            ll_phone.setVisibility(View.VISIBLE);
                            tv_phone.setText(phone);
                        }
                        // If "Tel" is missing, the exception is thrown before this line, so the
                        // hours row is never filled and the JSON error text appears as a toast.
                        String serviceTime=jsonData.getString("ServiceTime");
                        if(serviceTime!=null&&!serviceTime.isEmpty()){
                            ll_serviceTime.setVisibility(View.VISIBLE);
                            tv_service_time.setText("服务时间:"+serviceTime);
                        }
                    } catch (JSONException e) {
                        MyToast.showToast(context,e.getMessage());
                    }
                }
            }
            @Override
            public void Failure(Context context, JSONObject response, int result) {
            }
        });
    }

    /**
     * Null until initData succeeds; read when the call permission is granted.
     */
    String phone;
    private final int CALL_PHONE = 101;
    @Click
    void ll_phone(){
        AndPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .requestCode(CALL_PHONE)
                .send();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system result to AndPermission, which calls listener with the matching
        // request code.
        AndPermission.onRequestPermissionsResult(this,requestCode,permissions,grantResults,listener);
    }
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            //权限申请成功回调
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // The tel: URI is built from whatever phone holds when the permission is granted.
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
        @Override
        public void onFailed(int requestCode) {
            MyToast.showToast(SuggestActivity.this,"获取拨打电话权限失败", Toast.LENGTH_SHORT);
        }
    };


    @Click
    void submitButton(){
        String msg=edit_msg.getText().toString();

        // Only an empty string is refused; text made of spaces is sent as it is.
        if(msg.isEmpty()){
            MyToast.showToast(this,"请输入留言内容");
        }else {
            showBlackLoading();
            APIManager.getInstance().tool_addMsg(this, msg, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int result) {
                    hideProgressDialog();
                    try {
                        // The empty catch lets finish run even when the response has no "message"
                        // key.
                        MyToast.showToast(context, response.getString("message"));
                    } catch (JSONException e) {}
                    finish();
                }

                @Override
                public void Failure(Context context, JSONObject response, int result) {
                    // On failure the loader is hidden and the typed message stays, so the user can
                    // send it again.
                    hideProgressDialog();
                }
            });
        }

    }

    @Click
    void iv_back() {
        finish();
    }
}
