/*
 * Collects a phone number and SMS code for a password reset. sendCode checks the phone, requests a
 * Reset-type code, and moves the ValidePhoneView button between sending, countdown and retry
 * states. next checks the phone and code and asks member_resetQR to verify them. On success it
 * opens ResetPasswordActivity with both values and closes itself. Each handler checks the phone on
 * its own, so next does not depend on sendCode having run first.
 */
package com.britevik.qqd.activity.Login;

import android.content.Context;
import android.view.View;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.cEnum.CodeType;
import com.britevik.qqd.utils.MatchUtil;
import com.britevik.qqd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 忘记密码
 */

@EActivity(R.layout.activity_forgetpassword)
public class ForgetPasswordActivity extends BaseActivity {

    /**
     * Runs after AndroidAnnotations has injected the views, so the title view exists when
     * setTitleTv is called.
     */
    @AfterViews
    void initView() {
        setTitleTv("忘记密码");
    }

    @ViewById
    LoginEditText edt_phone;
    @ViewById
    LoginEditText editCode;

    @Click
    void sendCode(final View view) {

        final ValidePhoneView phoneBtn = (ValidePhoneView) view;
        String phone = edt_phone.getText().toString();

        if (phone.isEmpty()) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入手机号码!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入正确的手机号码!");
            return;
        }
        // Disabling the button blocks repeat taps while the request is in flight. Each callback
        // below either starts the countdown or re-enables the button.
        view.setEnabled(false);
        phoneBtn.setText("发送中...");
        final APIManager apiManager = new APIManager();
        apiManager.tool_SendCodeWith(ForgetPasswordActivity.this, CodeType.Reset.getVal(), phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int stateCode) {
                // A stateCode of 1 starts the countdown. Any other stateCode, like a Failure,
                // restores the "发送" label and re-enables the button so the user can retry at once.
                if (stateCode == 1) {
                    phoneBtn.startTimer();
                } else {
                    phoneBtn.setText("发送");
                    view.setEnabled(true);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int stateCode) {
                phoneBtn.setText("发送");
                view.setEnabled(true);
            }
        });

    }

    @Click
    void next(final View view) {

        final String phone = edt_phone.getText().toString();

        if (phone.isEmpty()) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入手机号码!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入正确的手机号码!");
            return;
        }

        // The code is only checked for emptiness here. Whether it is correct is decided by
        // member_resetQR.
        final String code = editCode.getText().toString();
        if (code.isEmpty()) {
            MyToast.showToast(this, "请输入验证码");
            return;
        }

        showBlackLoading();

        APIManager apiManager = new APIManager();
        apiManager.member_resetQR(this, code, phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int stateCode) {
                hideProgressDialog();
                // Code and Phone travel as extras because ResetPasswordActivity sends both with
                // the new password. finish removes this screen, so going back from the reset
                // screen skips it.
                ResetPasswordActivity_.intent(ForgetPasswordActivity.this)
                        .Code(code)
                        .Phone(phone)
                        .start();
                view.setEnabled(true);
                finish();
            }

            @Override
            public void Failure(Context context, JSONObject response, int stateCode) {
                // On failure the user stays here with the same phone and code and can tap next
                // again.
                hideProgressDialog();
                view.setEnabled(true);
            }
        });
    }

    /////////////////////////////////////////////事件处理///////////////////////////////////////////////

    @Click
    void iv_back() {
        // Closes only this screen; nothing is sent or stored.
        finish();
    }


}
