/*
 * Builds the personal-center screen: a header with the user's avatar and nickname, the app
 * version, and rows that open account screens. Most rows first check the stored token and send a
 * user without one to login, some of them with request code LOGIN_RESULT. User data is fetched on
 * first visibility and again on login or register events, while a profile update event repaints
 * the header directly; all three subscribers run on the main thread. A support phone value is
 * fetched at view setup into kefuQQ and later dialed through a CALL_PHONE permission request whose
 * result comes back through onRequestPermissionsResult to listener.
 */
package com.britevik.qqd.fragment.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.ImageLoadTool;
import com.britevik.common.widget.CircleImageView;
import com.britevik.qqd.R;
import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.certification.BankCardActivity_;
import com.britevik.qqd.activity.main.MainActivity;
import com.britevik.qqd.activity.person.CashOrderActivity_;
import com.britevik.qqd.activity.person.CouponActivity_;
import com.britevik.qqd.activity.person.FAQActivity_;
import com.britevik.qqd.activity.person.MessageActivity_;
import com.britevik.qqd.activity.person.SettingActivity_;
import com.britevik.qqd.activity.person.UserInfoActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.fragment.common.BaseLazyFragment;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.PrefsUtil;
import com.britevik.qqd.utils.VersionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_person)
public class PersonFragment extends BaseLazyFragment {


    @ViewById
    SmartRefreshLayout refreshLayout;




    @ViewById
    TextView tv_title;
    @ViewById
    LinearLayout layout_top;
    @ViewById
    CircleImageView img_head;
    @ViewById
    TextView login_text;





    @ViewById
    TextView banben_text;

    private UserModel userModel;


    /**
     * btn_goLoan, coupon_Rela and tv_info open login with this request code; card_Rela,
     * login_Rela, message_Rela and tv_loan open it without expecting a result.
     */
    private static final int LOGIN_RESULT = 100;
    /**
     * Filled only by a successful getKefuQQ with the Tel value and null until then; while it is
     * empty, word_Rela refetches instead of dialing.
     */
    String kefuQQ = null;


    @ViewById
    ImageView iv_my_bank;
    @ViewById
    ImageView iv_loan_history;

    @AfterViews
    void init() {
        setViewImmerSive(tv_title);
        getKefuQQ();
    }

    @Click
    void card_Rela() {
        // A null stored token means logged out; the same check gates the other account rows.
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).start();
        else
            BankCardActivity_.intent(getContext()).isPerson(true).start();
    }

    @Click
    void login_Rela() {
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).start();
        else
            UserInfoActivity_.intent(getContext()).start();
    }

    @Click
    void btn_goLoan() {
        // When logged in, the cast requires the fragment to be hosted by MainActivity, otherwise
        // this tap throws ClassCastException.
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        else
            ((MainActivity) getActivity()).jumpHome(0);
    }


    @Click
    void coupon_Rela() {
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        else
            CouponActivity_.intent(this).money(0).start();

    }

    @Click
    void tv_info() {
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        else
            UserInfoActivity_.intent(getContext()).start();

    }


    @Override
    public void onFirstUserVisible() {
        // Runs only on the first time the fragment becomes visible, so the user request and
        // version text wait until then; the later visibility callbacks below do nothing.
        getUserData();
        // A failure reading the version name is only printed, leaving the version text unset.
        try {
            banben_text.setText("当前版本号："+VersionUtils.getVersionName(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserVisible() {
    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    void getUserData() {
        getUserDataWithAPI();


    }

    @Click
    void FAQ_Rela() {
        FAQActivity_.intent(this).start();
    }

    void getUserDataWithLocal() {


    }

    @Click
    void message_Rela() {
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).start();
        else
            MessageActivity_.intent(this).start();
    }

    void setUserInfoToView() {
        // Falls back to the placeholder greeting and default head image when logged out or when no
        // user model has arrived yet.
        if (PrefsUtil.getString(getContext(), "token") == null || userModel == null) {
            login_text.setText("小主您好，请先登录");
            img_head.setImageResource(R.drawable.img_head);
            return;
        }
        ImageLoader.getInstance().displayImage(userModel.getHeadImg(), img_head, ImageLoadTool.options);

        String nickName = userModel.getNickName();
        // A nickname ending in 会员 is shown as the app name followed by 会员, whatever comes before
        // it; any other nickname is shown as it is.
        if (nickName.endsWith("会员")) {
            login_text.setText(getResources().getString(R.string.app_name) + "会员");
        } else {
            login_text.setText(nickName);
        }

    }

    @Click
    void tv_loan() {
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).start();
        else
            CashOrderActivity_.intent(getContext()).start();
    }


    void getKefuQQ() {
        // Blocks with the loading dialog until the basic-info request ends; both callbacks hide
        // it.
        showDialogLoading();
        APIManager.getInstance().getBasicInfo(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                if (result == 1) {
                    try {
                        // The data field is read as a string and parsed a second time before Tel
                        // is taken from it; a parse failure or missing key shows the exception
                        // message as a toast and leaves kefuQQ unchanged.
                        String data = response.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        kefuQQ = jsonData.getString("Tel");

                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());

                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Request code passed to AndPermission for the call permission and handed back to listener.
     */
    private final int CALL_PHONE = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // System permission results are forwarded to AndPermission, which reports the outcome to
        // listener.
        AndPermission.onRequestPermissionsResult(
                this, requestCode, permissions, grantResults, listener);
    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {

            // Places the call directly with ACTION_CALL, using kefuQQ as a tel: URI, which needs
            // the CALL_PHONE permission just granted.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + kefuQQ);
            intent.setData(data);

            startActivity(intent);
        }

        @Override
        public void onFailed(int requestCode) {
            MyToast.showToast(getContext(), "获取拨打电话权限失败", Toast.LENGTH_SHORT);

        }
    };

    @Click
    void word_Rela() {

        // With no number yet, a tap only refetches it; the user must tap again after it arrives to
        // be asked for the permission.
        if (TextUtils.isEmpty(kefuQQ)) {
            getKefuQQ();
        } else {
            AndPermission.with(this)
                    .permission(Manifest.permission.CALL_PHONE)
                    .requestCode(CALL_PHONE)
                    .send();
        }


    }

    @Click
    void setting_btn() {
        SettingActivity_.intent(getContext()).start();
    }

    void getUserDataWithAPI() {
        // Logged out: the header is reset to the placeholder without any request.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            setUserInfoToView();
            return;
        }
        APIManager.getInstance().member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                userModel = (UserModel) model;

                setUserInfoToView();
            }

            // On failure the header keeps whatever it showed before.
            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        getUserData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        getUserData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptEditBaseInfoEvent(UserEvent.updateUserInfoEvent userInfoEvent) {
        // Applies the event's model straight to the header, without a request and without storing
        // it in userModel; the nickname rule matches setUserInfoToView.
        ImageLoader.getInstance().displayImage(userInfoEvent.getUserModel().getHeadImg(), img_head, ImageLoadTool.options);
        String nickName = userInfoEvent.getUserModel().getNickName();
        if (nickName.endsWith("会员")) {
            login_text.setText(getResources().getString(R.string.app_name) + "会员");
        } else {
            login_text.setText(nickName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so login, register and profile events are
        // received even before the first visibility.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
