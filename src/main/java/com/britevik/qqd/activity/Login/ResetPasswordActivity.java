/*
 * Sets a new password for the phone number checked on ForgetPasswordActivity, which passes Code
 * and Phone in as extras. resetButton checks that the password is 6–20 characters and matches the
 * confirmation field. It then sends code, phone and password through member_resetPwd. Success
 * shows the server message and closes the screen; failure only hides the loading dialog.
 */
package com.britevik.qqd.activity.Login;

import android.content.Context;
import android.view.View;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */

@EActivity(R.layout.activity_resetpassword)
public class ResetPasswordActivity extends BaseActivity {

    @AfterViews
    void initView() {
        setTitleTv("重置密码");
    }

    /**
     * Injected from the launching intent. ForgetPasswordActivity sets it with .Code(code) after
     * member_resetQR succeeds.
     */
    @Extra
    String Code;
    /**
     * Injected from the intent's Phone extra and sent unchanged with the new password.
     */
    @Extra
    String Phone;

    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    LoginEditText edt_repwd;

    @Click
    void resetButton(final View v) {


        String repwd = edt_repwd.getText().toString();
        String password = edt_pwd.getText().toString();

        // Checks run in order: empty, then length, then mismatch. For example, "abc" is rejected
        // for length before it is compared with the confirmation.
        if (password.isEmpty()) {
            MyToast.showToast(this, "密码不能为空");
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            MyToast.showToast(this, "密码长度在6-20位字符");
            return;
        } else if (!repwd.equals(password)) {
            MyToast.showToast(this, "两次密码输入不一致");
            return;
        }


        showDialogLoading();
        APIManager apiManager = new APIManager();
        apiManager.member_resetPwd(this, Code, Phone, password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int stateCode) {
                hideProgressDialog();
                v.setEnabled(true);

                try {
                    // A response without message throws JSONException, so the screen stays open
                    // with the error toast.
                    MyToast.showToast(context, response.getString("message"));

                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, "重置密码出现异常");
                }

            }

            @Override
            public void Failure(Context context, JSONObject response, int stateCode) {
                hideProgressDialog();
                v.setEnabled(true);
            }
        });
    }

    /////////////////////////////////////////////事件处理///////////////////////////////////////////////
    @Click
    void iv_back() {
        // Leaves without sending anything, and ForgetPasswordActivity has already finished.
        finish();
    }


}
