/*
 * Signs the user in with phone and password. login_btn checks the input, disables the button,
 * hides the keyboard, then chains two requests: getTimeStamp first, whose TimeStampModel goes to
 * user_login with the credentials. On success the token from the response's data and the phone are
 * stored in prefs under "token" and "Phone", a loginEvent is posted on EventBus, and the screen
 * closes. Every failure path hides the loading dialog and re-enables the button. The activity is
 * registered on EventBus between onCreate and onDestroy, and closes itself when a registerEvent
 * arrives.
 */
package com.britevik.qqd.activity.Login;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.model.TimeStampModel;
import com.britevik.qqd.utils.MatchUtil;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewById
    LoginEditText edt_phone;

    @ViewById
    LoginEditText edt_pwd;

    @ViewById
    ImageView iv_show;

    /**
     * True while the password is shown as plain text. It starts false to match a masked field and
     * is flipped by iv_show.
     */
    private boolean isShow = false;

    ///////////////////////////////////////////声明周期/////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. While this screen exists, onMessage can receive
        // registerEvent.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initView() {
        setTitleTv("登录");
    }

    ///////////////////////////////////////////界面事件/////////////////////////////////////////////////

    @Override
    public void onClick(View v) {

    }

    @Click
    void iv_show() {
        // First tap: false becomes true, the icon_yan image shows and the text is plain. Second
        // tap: the jm icon and masking come back.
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
        // Puts the cursor back at the end of the password after the transformation method is
        // swapped. This only runs when the editable is Spannable.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Click
    void login_btn(final View v) {

        // The phone is trimmed but the password is not, so spaces in a password are sent as typed.
        final String phone = edt_phone.getText().toString().trim();
        final String pwd = edt_pwd.getText().toString();

        if (phone.isEmpty()) {
            MyToast.showToast(this, "请输入手机号!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(this, "请输入正确的手机号码!");
            return;
        }
        if (pwd.isEmpty()) {
            MyToast.showToast(this, "请输入密码!");
            return;
        }

        // Stays disabled until a callback re-enables it, which blocks duplicate submissions while
        // both requests run.
        v.setEnabled(false);
        //输入框隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard closes whichever field has
            // focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        showBlackLoading();
        // The timestamp is fetched first because user_login takes the TimeStampModel as an
        // argument. The login request starts only inside this Success.
        APIManager.getInstance().getTimeStamp(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {

                // The cast relies on getTimeStamp handing a TimeStampModel to this callback.
                TimeStampModel timeStampModel = (TimeStampModel) model;

                APIManager.getInstance().user_login(LoginActivity.this, timeStampModel, phone, pwd, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int stateCode) {
                        hideProgressDialog();
                        v.setEnabled(true);


                        try {
                            // data is read as text and parsed again to reach token. A missing data
                            // or token throws JSONException, which goes to the catch.
                            String data = response.getString("data");
                             String token = new JSONObject(data).getString("token");
                            PrefsUtil.setString(context, "token", token);
                              PrefsUtil.setString(context, "Phone", phone);
                            // RegisterActivity, if it is open, finishes when it receives this
                            // event.
                            EventBus.getDefault().post(new UserEvent.loginEvent());
                            finish();

                        } catch (JSONException e) {

                            // After a parse error nothing has been stored, and the screen stays
                            // open with the button already re-enabled.
                            MyToast.showToast(LoginActivity.this, "登录出现错误");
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

                // If the timestamp request fails, user_login is never called.
                hideProgressDialog();
                v.setEnabled(true);
            }
        });

    }

    @Click
    void iv_back() {
        finish();
    }

    @Click
    void tv_forget(View v) {
        //跳转 忘记密码 界面
        ForgetPasswordActivity_.intent(this).start();
    }

    @Click
    void tv_regist() {

        RegisterActivity_.intent(this).start();
    }

    ///////////////////////////////////////////接口回调/////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        // Closes the login screen once registration has stored the token and posted registerEvent.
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
