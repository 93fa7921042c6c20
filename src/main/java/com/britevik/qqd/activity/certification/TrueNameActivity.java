package com.britevik.qqd.activity.certification;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.utils.MatchUtil;
import com.britevik.qqd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_truename)
public class TrueNameActivity extends BaseActivity {

  @ViewById
  LoginEditText edt_name, edt_IDCard;

  @AfterViews
  void initView(){
    setTitleTv("实名认证");
  }

  @Click
  void submit(final View v) {
    // The name is trimmed but the ID number is not, so the ID must be entered without extra spaces
    // to pass IDCardValidate.
    String name = edt_name.getText().toString().trim();
    String idcard = edt_IDCard.getText().toString();
    if (name.isEmpty()) {
      MyToast.showToast(TrueNameActivity.this, "请输入姓名!");
    } else if (idcard.isEmpty()) {
      MyToast.showToast(TrueNameActivity.this, "请输入身份证号码!");
    } else if (!MatchUtil.IDCardValidate(idcard)){
      MyToast.showToast(TrueNameActivity.this, "请输入正确的身份证号码!");
    } else {
      // The button stays disabled until a request fails, so a second tap cannot send the form
      // twice; on success reloadCert runs instead.
      v.setEnabled(false);
      //hiden keyboard
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null)
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
      showBlackLoading();
      new APIManager().cert_trueName(TrueNameActivity.this, name, idcard, new APIManager.APIManagerInterface.baseBlock() {
        @Override
        public void Success(Context context, JSONObject response, int result) {
          hideProgressDialog();
          MyToast.showToast(context, "信息提交成功!");
          reloadCert(context);
        }

        @Override
        public void Failure(Context context, JSONObject response, int result) {
          hideProgressDialog();
          v.setEnabled(true);
        }
      });
    }
  }

  @Click
  void register_policy(){
    WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
  }

  @Click
  void iv_back() {
    finish();
  }
}
