/*
 * Lets the user change their password: resetButton checks the old, new and repeated passwords
 * locally, then sends the old and new values to member_UpPwd. The checks run in a fixed order and
 * only the first one that fails shows a toast; no request is sent in that case. On success the
 * server's message is shown and the screen closes.
 */
package com.britevik.qqd.activity.person;

import android.content.Context;
import android.os.Bundle;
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

@EActivity(R.layout.activity_modifypassword)
public class ModifyPasswordActivity extends BaseActivity {
    @Extra
    String Code;
    @Extra
    String Phone;

    @ViewById
    LoginEditText edt_pwd, edt_repwd, edt_old_pwd;

    @AfterViews
    void initView() {
        setTitleTv("修改密码");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Click
    void resetButton(final View v) {
        final String oldpwd = edt_old_pwd.getText().toString();
        String repwd = edt_repwd.getText().toString();//确认密码
        String password = edt_pwd.getText().toString();//第一次密码
        // Checks in order: old password empty, new password empty, new length outside 6 to 20
        // characters, repeat not equal to new; for example, new "12345" fails on length, and new
        // "123456" with repeat "123457" fails on mismatch.
        if (oldpwd.isEmpty()) {
            MyToast.showToast(this, "请输入原密码");
        } else if (password.isEmpty()) {
            MyToast.showToast(this, "密码不能为空");
        } else if (password.length() < 6 || password.length() > 20) {
            MyToast.showToast(this, "密码长度在6-20位字符");
        } else if (!repwd.equals(password)) {
            MyToast.showToast(this, "两次密码输入不一致");
        } else {
            showDialogLoading();
            // Only the old and new passwords are sent; the repeat field is checked here and never
            // leaves the screen.
            APIManager.getInstance().member_UpPwd(this, oldpwd, password, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int result) {
                    hideProgressDialog();
                    v.setEnabled(true);
                    try {
                        // finish is inside the try, so if the response has no "message" key the
                        // fallback toast is shown and the screen stays open.
                        MyToast.showToast(context, response.getString("message"));
                        finish();
                    } catch (JSONException e) {
                        MyToast.showToast(context, "修改密码出现异常");
                    }
                }

                @Override
                public void Failure(Context context, JSONObject response, int result) {
                    // Failure only hides the loader; the typed fields are kept, so the user can
                    // press the button again.
                    hideProgressDialog();
                    v.setEnabled(true);
                }
            });
        }
    }

    @Click
    void iv_back() {
        finish();
    }
}
