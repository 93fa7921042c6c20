/*
 * Handles the second step of phone certification, using the session values passed from the first
 * step. A non-null validateCode is an image URL and puts the screen in image-code mode. A null one
 * selects SMS mode, where vv_smsCode asks the server to send a code and starts the button's
 * countdown when the body's result is 1. submitCode sends whichever code the visible field holds
 * through validateSmsCode. On success it starts CJCaiJi without waiting, calls reloadCert, sets
 * RESULT_OK and closes.
 */
package com.britevik.qqd.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_phone2)
public class Phone2Activity extends BaseActivity {
    @ViewById
    LoginEditText edit_smsCode;
    @ViewById
    Button submitBtn;
    @ViewById
    ValidePhoneView vv_smsCode;
    @ViewById
    LoginEditText edit_imgCode;

    @ViewById
    ImageView img_code;
    @ViewById
    LinearLayout ll_imgcode;
    @ViewById
    LinearLayout ll_smscode;

    /**
     * Also acts as the mode flag: null means SMS entry, otherwise it holds the URL of the image
     * code to show.
     */
    @Extra
    String validateCode;
    /**
     * Session values from the first step, passed unchanged to every request made here.
     */
    @Extra
    String timeStap;
    @Extra
    String phoneToken;
    @Extra
    String userid;
    @Extra
    String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @AfterViews
    void init() {
        setTitleTv("手机认证");
        if (validateCode != null) {
            ll_imgcode.setVisibility(View.VISIBLE);
            ll_smscode.setVisibility(View.GONE);
            String imgUrl = validateCode;
            // Both loader caches are emptied so the image is downloaded again instead of served
            // from a cached copy of the same URL.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();

            ImageLoader.getInstance().displayImage(imgUrl, img_code, ImageLoadTool.options);
        } else {
            ll_imgcode.setVisibility(View.GONE);
            ll_smscode.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void iv_back() {
        finish();
    }

    @Click
    void vv_smsCode() {
        showBlackLoading("正在发送验证码...");
        APIManager.getInstance().sendTwoCode(Phone2Activity.this,
                userid,
                timeStap,
                phoneToken,
                mobile,
                "", new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        try {
                            // Success is judged by the result field of the body, not the
                            // callback's result argument; only 1 starts the resend countdown.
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
                        // With no response the overlay is hidden and no message is shown.
                        if (response != null) {
                            try {
                                MyToast.showToast(Phone2Activity.this, response.getString("message"));
                            } catch (JSONException e) {
                                MyToast.showToast(Phone2Activity.this, e.getMessage());
                            }
                        }
                        hideProgressDialog();
                    }
                });

    }

    @Click
    void submitBtn(View v) {
        submitCode();
    }

    private void submitCode() {
        String code;
        // Reads the field that init made visible: the SMS field when validateCode is null, the
        // image field otherwise.
        if (validateCode == null) {
            code = edit_smsCode.getText().toString();
        } else {
            code = edit_imgCode.getText().toString();
        }
        // Empty input never reaches the server.
        if (code.isEmpty()) {
            showMiddleToast("验证码不能为空");
        } else {
            showBlackLoading("正在向运营商查询数据...");
            APIManager.getInstance().validateSmsCode(Phone2Activity.this,
                    userid,
                    timeStap,
                    phoneToken,
                    code,
                    Global.clearNull(edit_imgCode.getText().toString()), new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            hideProgressDialog();
                            try {
                                // If the body has no message, getString throws and only the stack
                                // trace is printed; the steps below still run.
                                MyToast.showToast(context, response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                            // Started without waiting; its callbacks only show a toast, so this
                            // screen closes whatever the outcome.
                            new APIManager().CJCaiJi(Phone2Activity.this, timeStap, phoneToken, userid, mobile, new APIManager.APIManagerInterface.baseBlock() {
                                @Override
                                public void Success(Context context, JSONObject response, int result) {
                                    MyToast.showToast(context, "");
                                }

                                @Override
                                public void Failure(Context context, JSONObject response, int result) {
                                    MyToast.showToast(context, "");
                                }
                            });
                            reloadCert(context);
                            // Set before finish so the caller receives RESULT_OK.
                            Phone2Activity.this.setResult(RESULT_OK);

                            finish();

                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            // On failure the screen stays open with the entered code, so the user
                            // can try again.
                            hideProgressDialog();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller gets the default RESULT_CANCELED rather
        // than RESULT_OK.
        finish();
    }

}
