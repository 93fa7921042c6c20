package com.britevik.qqd.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.CertificationEvent;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_zm)
public class ZMActivity extends BaseActivity {

  @ViewById
  LoginEditText edt_name, edt_IDCard;

  @AfterViews
  void initView() {
    setTitleTv("芝麻信用认证");
    loadData();
  }

  /**
   * Stays null until member_MemberInfo succeeds; submitBtn refuses to send while it is null.
   */
  UserModel userModel;
  public void loadData() {
    showBlackLoading();
    APIManager.getInstance().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
      @Override
      public void Success(Context context, Object model) {
        hideProgressDialog();
        userModel = (UserModel) model;
        setDataToView();
      }
      @Override
      public void Failure(Context context, JSONObject response) {
        hideProgressDialog();
      }
    });
  }

  void setDataToView() {
    if (userModel != null) {
      edt_name.setText(userModel.getTrueName());
      edt_IDCard.setText(userModel.getCardNo());
    }
  }

  @Click
  void submitBtn(final View v) {
    if (userModel == null) {
      MyToast.showToast(ZMActivity.this, "获取用户数据失败");
    } else {
      showBlackLoading("请求数据中...");
      // The request uses the name and ID number from the loaded userModel, not the current text of
      // the edit fields.
      APIManager.getInstance().cert_SesameLetter(ZMActivity.this, userModel.getTrueName(),
          userModel.getCardNo(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
              reloadCert(ZMActivity.this);
              hideProgressDialog();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
              hideProgressDialog();
              try {
                MyToast.showToast(context, response.getString("message"));
              } catch (JSONException e) {
                MyToast.showToast(context, e.getMessage());
              }
            }
          });
    }
  }

  /**
   * The activity closes when a reload event arrives, which is how a successful submit that calls
   * reloadCert ends up closing this screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessage(CertificationEvent.reloadEvent event) {
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered in onCreate and unregistered in onDestroy, so reload events reach only a live
    // instance.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Click
  void iv_back() {
    finish();
  }
}
