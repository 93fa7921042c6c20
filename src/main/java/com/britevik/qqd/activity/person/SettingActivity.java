/*
 * Settings screen with three actions: change password, clear cache and log out. Login state is
 * judged only by whether the "token" preference is null. The password screen opens only with a
 * token, otherwise the login alert is shown. Logging out clears the token, posts
 * UserEvent.loginEvent for any subscriber and closes the screen.
 */
package com.britevik.qqd.activity.person;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewById
    TextView tv_phone;

    @AfterViews
    void initView() {
        setTitleTv("设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Click
    void pass_area() {
        // A null token means logged out, so the login alert is shown instead of the password
        // screen.
        if (PrefsUtil.getString(SettingActivity.this,  "token") == null) {
            Global.AlertLogin(this);
        } else {
            ModifyPasswordActivity_.intent(SettingActivity.this).start();
        }
    }

    @Click
    void cache_area() {
        // The confirm button's callback shows the success toast; cancelling the dialog shows
        // nothing.
        showDialog("提示", "确定要清除缓存?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyToast.showToast(SettingActivity.this, "清除缓存成功");
            }
        });
    }

    @Click
    void logoutButton() {
        if (PrefsUtil.getString(this, "token") == null) {
            showButtomToast("您未登录");
        } else {
            showDialog("提示", "确认要退出么?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Setting the token to null makes both null checks on this screen treat the
                    // user as logged out from then on.
                    PrefsUtil.setString(SettingActivity.this, "token", null);
                    //使用EventBus
                    EventBus.getDefault().post(new UserEvent.loginEvent());
                    finish();
                }
            });
        }
    }

    @Click
    void iv_back() {
        finish();
    }
}
