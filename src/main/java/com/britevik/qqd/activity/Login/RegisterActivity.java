/*
 * Creates an account from a phone number, SMS code and password. sendCode checks the phone and
 * requests a Register-type code, moving the ValidePhoneView between sending, countdown and retry
 * states. register checks the agreement flag, that no field is empty, and that the password is
 * 6–20 characters. It then calls getTimeStamp and passes the TimeStampModel with the inputs to
 * user_register. On success it shows the server message, stores "token" and "Phone" in prefs,
 * posts registerEvent and closes. LoginActivity finishes on registerEvent and this screen finishes
 * on loginEvent, so completing either flow also closes the other screen. EventBus registration
 * lasts from onCreate to onDestroy.
 */
package com.britevik.qqd.activity.Login;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.cEnum.CodeType;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.model.TimeStampModel;
import com.britevik.qqd.utils.MatchUtil;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册
 */

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {


    /**
     * Starts true and is changed only by checkedChangedOnMyButton. register therefore passes the
     * agreement check until the box is toggled off.
     */
    private boolean isAgree = true;
    @ViewById
    ImageView iv_show;
    /**
     * True while the password is shown as plain text. iv_show flips it.
     */
    private boolean isShow = false;
    @ViewById
    LoginEditText edit_phone;
    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    CheckBox btn_agree;

    @ViewById
    LoginEditText editCode;
    ///////////////////////////////////////////声明周期/////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onMessage receive loginEvent while this screen exists. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initView() {
        setTitleTv("注册");
        //初始化界面操作
    }

    ///////////////////////////////////////////界面事件/////////////////////////////////////////////////

    @CheckedChange(R.id.btn_agree)
    void checkedChangedOnMyButton(boolean isChecked, CompoundButton view) {
        // Copies the checkbox state into isAgree. register reads this flag, not the CheckBox
        // itself.
        if (isChecked) {
            isAgree = true;
        } else {
            isAgree = false;
        }
    }

    @Click
    void iv_show() {
        // Each tap flips between plain text with the icon_yan image and masked text with the jm
        // image.
        isShow = !isShow;

        if (isShow) {
            iv_show.setImageResource(R.mipmap.icon_yan);
            edt_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            iv_show.setImageResource(R.mipmap.jm);
            edt_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // 设置光标的位置
        CharSequence text = edt_pwd.getText();
        // Moves the cursor back to the end after the transformation method changes.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Click
    void sendCode(final View view) {


        // The clicked view is cast to ValidePhoneView, so the sendCode id must belong to that
        // widget.
        final ValidePhoneView phoneBtn = (ValidePhoneView) view;
        final String phone = edit_phone.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(this, "请输入手机号码!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(this, "请输入正确的手机号码!");
            return;
        }
        // Disabled while the code request runs. Only the Failure path re-enables it here.
        view.setEnabled(false);
        phoneBtn.setText("发送中...");
        APIManager.getInstance().tool_SendCodeWith(this, CodeType.Register.getVal(), phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int stateCode) {
                // Any Success starts the countdown, whatever the stateCode. Only Failure restores
                // the "发送" label and re-enables the button.
                phoneBtn.startTimer();

            }

            @Override
            public void Failure(Context context, JSONObject response, int stateCode) {
                view.setEnabled(true);
                phoneBtn.setText("发送");
            }
        });


    }

    @Click
    void register(final View v) {

        // The agreement check comes before the field checks, so an unchecked box is reported even
        // when every field is empty.
        if (!isAgree) {
            MyToast.showToast(this, "请先同意用户协议");
            return;
        }
        final String phone = edit_phone.getText().toString();
        final String code = editCode.getText().toString();
        final String password = edt_pwd.getText().toString();

        // The phone is only checked for emptiness here, not against MatchUtil.isPhone as in
        // sendCode.
        if (phone.isEmpty()) {
            MyToast.showToast(this, "电话号码不能为空!");
            return;
        }
        if (code.isEmpty()) {
            MyToast.showToast(this, "验证码不能为空!");
            return;
        }
        if (password.isEmpty()) {
            MyToast.showToast(this, "密码不能为空");
            return;
        } else if (password.length() < 6 || password.length() > 20) {
            MyToast.showToast(this, "密码长度在6-20位字符");
            return;
        }


        // Both the success and failure paths below close this dialog with hideProgressDialog.
        showDialogLoading();

        // The timestamp is fetched first because user_register needs the TimeStampModel.
        // Registration starts only inside this Success.
        APIManager.getInstance().getTimeStamp(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {


                TimeStampModel timeStampModel = (TimeStampModel) model;
                APIManager apiManager = new APIManager();
                apiManager.user_register(RegisterActivity.this, timeStampModel, phone, password,code, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int stateCode) {
                        hideProgressDialog();
                        v.setEnabled(true);


                        try {
                            // The server message is read before the token. A response without
                            // message goes straight to the catch, and nothing is stored.
                            MyToast.showToast(context, response.getString("message"));
                            String data = response.getString("data");
                            // data is read as text and parsed again to get the token. A missing
                            // key throws JSONException, which shows "注册异常" and keeps the screen
                            // open.
                            String token = new JSONObject(data).getString("token");
                            PrefsUtil.setString(context, "token", token);
                            PrefsUtil.setString(context, "Phone", phone);
                            // LoginActivity finishes on this event, so the user lands past the
                            // login screen already signed in.
                            EventBus.getDefault().post(new UserEvent.registerEvent());
                            finish();
                        } catch (JSONException e) {

                            MyToast.showToast(context, "注册异常");

                        }


                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int stateCode) {

                        hideProgressDialog();
                        v.setEnabled(true);
                    }
                });
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // If the timestamp request fails, user_register is never called.
                v.setEnabled(true);

            }
        });


    }

    @Click
    void register_policy() {

        // Opens WebActivity on the user agreement, selected by the UserAgreement policy code.
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
    }

    @Click
    void iv_back() {
        finish();
    }

    ///////////////////////////////////////////接口回调/////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        // Closes this screen when a login completes, so the two entry flows don't stay stacked.
        finish();
    }

    ////////////////////////////////////////////生命周期////////////////////////////////////////////////
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
