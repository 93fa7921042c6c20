/*
 * Help hub screen with three entries, FAQ, customer service and feedback, each opening its own
 * activity; the feedback entry first checks for a stored token.
 */
package com.britevik.qqd.activity.person;

import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_help_centre)
public class HelpCentreActivity extends BaseActivity {

    //处理帮助中心界面某些跳转效果和一些点击事件

    @AfterViews
    void initHelpView() {
        setTitleTv("帮助中心");
    }


    @Click
    void FAQ_Rela() {
        FAQActivity_.intent(this).start();
    }

    @Click
    void kf_Rela() {
        ServiceActivity_.intent(this).start();
    }

    @Click
    void word_Rela() {
        // With no stored token, the login screen opens instead of the suggestion form.
        if (PrefsUtil.getString(this,"token")==null){
            LoginActivity_.intent(this).start();
        }else {
            SuggestActivity_.intent(this).start();
        }
    }

    @Click
    void iv_back() {
        finish();
    }

}
