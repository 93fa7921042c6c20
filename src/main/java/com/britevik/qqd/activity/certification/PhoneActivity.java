/*
 * Handles the first step of phone-carrier certification, collecting the service password and any
 * extra inputs the carrier requires. checkConfig fetches the session values phoneToken, timeStap
 * and userid and an operator code, and picks which of the web-password, SMS and image rows to
 * show. Every later request passes those session values. submitBtn checks the inputs and calls
 * submit, at once or after a delay for code 21009. submit's result either ends the certification,
 * moves to Phone2Activity for an SMS or image code, or fetches a fresh config for another try.
 * loadData runs alongside checkConfig and only replaces the displayed phone number.
 */
package com.britevik.qqd.activity.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机
 */
@EActivity(R.layout.activity_phone)
public class PhoneActivity extends BaseActivity {
    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    LoginEditText edt_webpwd;

    @ViewById
    TextView tv_phone;
    @ViewById
    LinearLayout ll_web;
    @ViewById
    LinearLayout ll_smscode;
    @ViewById
    LinearLayout ll_imgcode;
    @ViewById
    LoginEditText edit_smsCode;
    @ViewById
    LoginEditText edit_imgCode;

    @ViewById
    TextView tv_Operator;

    /**
     * Member profile from loadData; only its mobile number is used here.
     */
    UserModel userModel;

    /**
     * userid, phoneToken and timeStap are set only by a successful checkConfig; requests made
     * before that pass null.
     */
    String userid;
    @ViewById
    ImageView img_code;
    @ViewById
    ValidePhoneView vv_smsCode;

    String phoneType;
    String phoneToken;
    String timeStap;
    String taskId;
    int phoneResult;
    /**
     * Operator code from the last config response; 0 until one arrives, and submitBtn treats only
     * 21009 specially.
     */
    int operatorCode;
    /**
     * Main-thread handler that holds the delayed submit.
     */
    Handler handler = new Handler();

    @AfterViews
    void initView() {
        phoneResult = -1;
        setTitleTv("手机认证");
        // The saved number is shown first so the field is filled while loadData runs; loadData may
        // overwrite it.
        tv_phone.setText(PrefsUtil.getString(this, "Phone"));
        // Both requests run at the same time, and neither waits for the other.
        checkConfig();
        loadData();
    }

    public void loadData() {
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                userModel = (UserModel) model;
                setDataToView();

            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }

        });

    }

    void setDataToView() {
        if (userModel != null) {
            tv_phone.setText(userModel.getMobile());
        }
    }

    /**
     * Whether the last config asked for an image code; submitBtn requires the image field only
     * when this is true and the code is 21009.
     */
    private boolean needCaptchaImg;

    void checkConfig() {
        showBlackLoading("正在获取手机认证配置...");
        APIManager.getInstance().phoneConfig(PhoneActivity.this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // Uses the callback's result argument, not a field of the body.
                    if (result == 1) {
                        String data = response.getString("data");
                        // data is a JSON string whose imageCodeData field is itself a JSON string,
                        // so it is parsed twice with fastjson before the session values are read.
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(JSON.parseObject(data).getString("imageCodeData"));
                        phoneToken = jsonObject.getString("phoneToken");
                        timeStap = jsonObject.getString("timeStap");
                        userid = jsonObject.getString("userid");
                        // response is another nested JSON string; when it is absent, lastResponse
                        // is null, the session values are still stored, and the operator code and
                        // rows keep their previous state.
                        com.alibaba.fastjson.JSONObject lastResponse = JSON.parseObject(jsonObject.getString("response"));
                        if (lastResponse != null) {
                            int code = lastResponse.getIntValue("code");
                            boolean needCaptchaImg = lastResponse.getJSONObject("msg").getBoolean("needCaptchaImg");
                            PhoneActivity.this.needCaptchaImg = needCaptchaImg;
                            String operator = lastResponse.getJSONObject("msg").getString("catName");


                            tv_Operator.setText(Global.clearNull(operator));

                            // When no image is needed, the image row's visibility is left as it
                            // was.
                            if (needCaptchaImg) {
                                String imgUrl = jsonObject.getString("Img");
                                // Both a null and an empty URL hide the image row.
                                if (imgUrl != null && imgUrl.length() > 0) {
                                    ll_imgcode.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().clearDiskCache();
                                    ImageLoader.getInstance().clearMemoryCache();
                                    ImageLoader.getInstance().displayImage(imgUrl, img_code, ImageLoadTool.options);
                                } else {
                                    ll_imgcode.setVisibility(View.GONE);
                                }

                            }

                            // Rows are only ever made visible here, never hidden, so a row shown
                            // by an earlier config stays shown when checkConfig runs again; any
                            // other code shows no extra row.
                            operatorCode = code;
                            // the operator code decides which extra inputs are shown
                            switch (code) {
                                case 21002:
                                    ll_web.setVisibility(View.VISIBLE);
                                    break;
                                case 21003:
                                    ll_web.setVisibility(View.VISIBLE);
                                    break;
                                case 21009:
                                    ll_smscode.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                    } else {
                        // For results other than 1 only the server message is shown, and the
                        // session values are not updated.
                        MyToast.showToast(context, response.getString("message"));
                    }

                } catch (JSONException e) {
                    // A missing data or message key ends here with only a stack trace; the overlay
                    // was already hidden above.
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // A request that never reached the server has no response to read.
                if (response != null) {
                    try {
                        MyToast.showToast(PhoneActivity.this, response.getString("message"));

                    } catch (JSONException e) {
                        MyToast.showToast(PhoneActivity.this, e.getMessage());
                    }
                }
                hideProgressDialog();
            }
        });
    }

    @Click
    void vv_smsCode() {
        showBlackLoading("正在发送验证码...");
        // Sends the number tv_phone currently shows, which is the saved or the server value
        // depending on whether loadData has finished.
        APIManager.getInstance().sendLoginSmsCode(PhoneActivity.this,
                userid,
                timeStap,
                phoneToken,
                tv_phone.getText().toString(),
                "", new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        try {
                            // Success is judged by the result field of the body; only 1 starts the
                            // resend countdown on vv_smsCode.
                            if (response.getInt("result") == 1) {
                                MyToast.showToast(context, "验证码发送成功，请注意查收！");
                                vv_smsCode.startTimer();
                            } else {
                                MyToast.showToast(context, response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        if (response != null) {
                            try {
                                MyToast.showToast(PhoneActivity.this, response.getString("message"));

                            } catch (JSONException e) {
                                MyToast.showToast(PhoneActivity.this, e.getMessage());
                            }
                        }
                        hideProgressDialog();
                    }
                });

    }

    @Click
    void submitBtn() {
        // The service password is required for every operator code; the web-password and SMS
        // fields are not checked here.
        if (edt_pwd.getText().toString().isEmpty()) {
            showMiddleToast("服务密码不能为空");
        } else {
            if (operatorCode == 21009) {
                // Example: with operatorCode 21009 and needCaptchaImg true, an empty image field
                // is refused; with needCaptchaImg false, the image field may stay empty.
                if (needCaptchaImg && edit_imgCode.getText().toString().isEmpty()) {
                    showMiddleToast("图片验证码不能为空");
                } else {
                    showBlackLoading("正在向手机运营商查询数据...");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            submit();
                        }
                    };
                    // With code 21009 the submit is sent 50 seconds later while the loading
                    // overlay stays up; onDestroy removes it if the screen closes first.
                    handler.postDelayed(runnable, 50000);
                }

            } else {
                // Any code other than 21009, including the initial 0, submits immediately.
                showBlackLoading("正在向手机运营商查询数据...");

                submit();
            }
        }
    }

    void submit() {
        // The optional fields go through Global.clearNull; the service password is sent as typed.
        APIManager.getInstance().checkPhonePsd1(PhoneActivity.this,
                timeStap,
                phoneToken,
                userid,
                edt_pwd.getText().toString(),
                Global.clearNull(edt_webpwd.getText().toString()),
                Global.clearNull(edit_imgCode.getText().toString()),
                Global.clearNull(edit_smsCode.getText().toString()), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // If the body has no message, getString throws and none of the branches below
                    // run, so the screen stays as it is.
                    MyToast.showToast(context, response.getString("message"));
                    // result 2 leads to the SMS step and result 3 to the image step, passing the
                    // URL found in response.msg. Both pass the number shown, which loadData
                    // replaces with the server's once it has arrived.
                    if (result == 2) {

                        // This screen is finished before Phone2Activity_ is started with request
                        // code 100.
                        finish();
                        Phone2Activity_.intent(context)
                                .timeStap(timeStap)
                                .phoneToken(phoneToken)
                                .userid(userid)
                                .validateCode(null)
                                .mobile(tv_phone.getText().toString())
                                .startForResult(100);
                    } else if (result == 3) {
                        // The response field is a JSON string whose msg field holds the image URL.
                        String imgUrl = JSON.parseObject(response.getString("response")).getString("msg");
                        finish();
                        Phone2Activity_.intent(context)
                                .timeStap(timeStap)
                                .phoneToken(phoneToken)
                                .userid(userid)
                                .validateCode(imgUrl)
                                .mobile(tv_phone.getText().toString())
                                .startForResult(100);
                    } else if (result == 1) {
                        // Result 1 means done: the certification state is reloaded and CJCaiJi is
                        // started without waiting, then the screen closes.
                        reloadCert(context);
                        new APIManager().CJCaiJi(PhoneActivity.this, timeStap, phoneToken, userid, tv_phone.getText().toString(), new APIManager.APIManagerInterface.baseBlock() {
                            @Override
                            public void Success(Context context, JSONObject response, int result) {
                                MyToast.showToast(context, "");
                            }

                            @Override
                            public void Failure(Context context, JSONObject response, int result) {
                                MyToast.showToast(context, "");
                            }
                        });
                        finish();
                    } else {
                        // Any other result fetches a fresh config, which renews the session values
                        // and image before the user tries again.
                        checkConfig();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // Failure only removes the overlay; no message is shown.
                hideProgressDialog();
            }
        });
    }

    @OnActivityResult(100)
    void phone2Back(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Tapping the image fetches the whole config again, which yields new session values and a new
     * image URL.
     */
    @Click
    void img_code() {
        checkConfig();
    }

    @Click
    void iv_back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every queued callback and message on this handler, not only the
        // delayed submit.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
