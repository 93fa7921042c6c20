/*
 * Lets the user pay the amount due on one loan record, either online through a server-issued
 * verification code or by a manual Alipay or WeChat transfer. On start it asks for the phone-state
 * permission, reads the IP address, and fetches the official transfer accounts and remark format
 * that fill the transfer instructions page. An online repayment goes repayment, then
 * onLineRepayment, then postCode; an online renewal goes onLineXuQi, then postCode; a transfer
 * goes repayment with the remark the user typed. Success posts LoanEvent.paymennted, which
 * onMessage receives to close the page, so the EventBus registration made in onCreate must exist
 * before any submission.
 */
package com.britevik.qqd.activity.loan;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.Global;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.MyUtils;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.customview.NoScrollWebView;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.model.CodeModel;
import com.britevik.qqd.model.CodeRequestModel;
import com.britevik.qqd.model.RepayModel;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.VersionUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dou361.dialogui.DialogUIUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * payStyle, Type and repayModel are the state every submit path reads. Wherever the amount due is
 * computed, the same rule is used: objectType 0 adds paymoney to finePayable, and any other
 * objectType adds adoptBackM to finePayable.
 */
@EActivity(R.layout.activity_repayment_recharge)
public class RepaymentRechargeActivity extends BaseActivity {
    @ViewById
    TextView tv_money;
    @ViewById
    TextView tv_money_tip;
    @ViewById
    TextView tv_payStyle;
    @ViewById
    NoScrollWebView wv_detail;
    @Extra
    String LoanNo;
    /**
     * Supplies renewid, objectType and the money fields for every request made on this page.
     */
    @Extra
    RepayModel repayModel;
    /**
     * Chooses between repayment and renewal when paying online; the initializer applies unless the
     * starting intent carries another value. Transfer payments never read it.
     */
    @Extra
    int Type = ONLINE_PAY_TYPE_REPAYMENT; //正常还款
    /**
     * Remark format from the RemarkGS field of getBasicInfo, appended to the transfer page; it
     * stays null until getAccountInfo succeeds.
     */
    String bzgeshi;
    /**
     * Picker index into payStyles. It starts at 0, so submitting without opening the picker pays
     * online; for transfers the same index is sent to the server as the pay style.
     */
    int payStyle = 0;
    /**
     * Filled by getAccountInfo from the GFWXZH key; the Alipay account below comes from GFZFBZH.
     */
    String wxAccount;
    String zfbAccount;
    /**
     * Only ONLINE_PAY_TYPE_REPAYMENT is ever compared against Type, so any other value, including
     * 2, takes the renewal branch.
     */
    public static int ONLINE_PAY_TYPE_REPAYMENT = 1;    // 还款
    public static int ONLINE_PAY_TYPE_XUQI = 2;         // 续期

    /**
     * Rebuilt on every tap of ll_select_date.
     */
    private OptionsPickerView payStylePicker;
    @AfterViews
    void initView() {

        // The result comes back through onRequestPermissionsResult, which hands it to
        // AndPermission so that listener decides whether IMSI is read; when the permission is
        // refused IMSI keeps its initial value and is sent that way by onLineRepayment.
        AndPermission.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .requestCode(888)
                .send();
        // Read once here and reused by heLiBaoPay and postPayCode.
        IPAddress = VersionUtils.getIPAddress(this);
        setTitleTv("自助还款");
        // Asynchronous: the account fields and bzgeshi stay null until its Success runs, while
        // setDataToView below fills the screen straight away.
        getAccountInfo();
        setDataToView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forward the PermissionListener would never be called.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            IMSI =  VersionUtils.getIMSI(RepaymentRechargeActivity.this);
        }

        @Override
        public void onFailed(int requestCode) {
            // 权限申请失败回调。
            MyToast.showToast(RepaymentRechargeActivity.this,"获取权限失败",Toast.LENGTH_SHORT);
        }
    };
    void setDataToView() {
        // The order fixes what each payStyle index means everywhere: 0 online, 1 Alipay, 2 WeChat.
        payStyles.add("线上还款");
        payStyles.add("支付宝转账");
        payStyles.add("微信转账");

        if (repayModel != null) {
            // Example: objectType 0 with paymoney 200 and finePayable 12 shows 212 through
            // Global.fmtMoney; objectType 1 with adoptBackM 150 and the same fine shows 162.
            if (repayModel.getObjectType() == 0){
                tv_money_tip.setText("应扣费用: ");
                tv_money.setText(Global.fmtMoney(repayModel.getPaymoney() + repayModel.getFinePayable()));
            }else{
                tv_money_tip.setText("还款费用: ");
                tv_money.setText(Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable()));
            }
            // Matches payStyle's initial 0; the instructions page is hidden because online payment
            // needs none.
            tv_payStyle.setText(payStyles.get(0));
            wv_detail.setVisibility(View.GONE);

        }
    }

    @Click
    void ll_select_date(){
        // The listener updates payStyle and the transfer page together, so the submit button
        // always acts on the style that is shown.
        payStylePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // This guards against an index outside the option list. Without it, payStyles.get
                // would throw.
                if (options1 > payStyles.size() - 1) {
                    MyToast.showToast(RepaymentRechargeActivity.this,"选择出错");
                    return;
                }
                payStyle = options1;
                tv_payStyle.setText(payStyles.get(options1));
                if (payStyle != 0) {
                    // The server's remark format is placed at the end of the page. Option 1 shows
                    // the Alipay account and any other transfer option shows the WeChat account.
                    String detailHtml =  "<span style='color:#ff8400;font-size:15px;'>1.请将应还款打入到指定的官方账号中，转账时请务必按照备注格式添加备注<br/><br/>2.转账完成后，请回到APP进行下步操作</span><br/>"+ "官方账号:  "+(options1==1?zfbAccount:wxAccount)+"<br/><br/>转账金额:  "+"<span style='color:#ff8400;font-size:15px;'>" + (repayModel.getObjectType() == 0 ? Global.fmtMoney(repayModel.getPaymoney() + repayModel.getFinePayable()) : Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable())) + "元</span><br/><br/>转账格式备注:  "+ bzgeshi;
                    // Replaces the Alipay page preloaded by getAccountInfo, so picking WeChat
                    // shows the WeChat account instead.
                    wv_detail.loadDataWithBaseURL(null,detailHtml,"text/html","utf-8",null);
                    wv_detail.setVisibility(View.VISIBLE);
                } else
                {
                    // Choosing online hides the page but keeps its content for a later switch
                    // back.
                    wv_detail.setVisibility(View.GONE);
                }
            }
        }).build();


        payStylePicker.setPicker(payStyles);
        payStylePicker.show();
    }
    @Click
    void btn_submit() {

        // payStyle is the picker index into payStyles: 0 is online repayment, 1 is the Alipay
        // transfer and 2 is the WeChat transfer. Online payment takes a separate path; both
        // transfer styles first ask the user for the transfer remark.
        if (payStyle==0){
            // Repayment first registers the payment with the server through repayment; renewal
            // goes straight to the verification-code request.
            if (Type == ONLINE_PAY_TYPE_REPAYMENT) {
                repayment("线上还款");

            } else {
                onLineXuQi();
            }
        }else{
            // Remark dialog: OK proceeds only with a non-empty remark, dismissing the dialog and
            // passing the remark to repayment; empty input keeps the dialog open and shows a
            // toast.
            View modifyView = View.inflate(this, R.layout.alert_input, null);
            TextView tv_title = modifyView.findViewById(R.id.tv_inputTitle);
            final TextView tv_detail = modifyView.findViewById(R.id.tv_detail);
            tv_detail.setVisibility(View.VISIBLE);
            tv_title.setText(payStyle==1? "支付宝还款确认": "微信还款确认");
            final LoginEditText input = modifyView.findViewById(R.id.edit_input);
            input.setHint("请输入转账备注");
            final DialogInterface dialog = DialogUIUtils.showCustomAlert(RepaymentRechargeActivity.this, modifyView).show();
            Button btn_ok = modifyView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = input.getText().toString();
                    if (text.isEmpty()){
                        MyToast.showToast(RepaymentRechargeActivity.this, "请输入转账备注");
                    }else{
                        DialogUIUtils.dismiss(dialog);
                        repayment(input.getText().toString());
                    }

                }
            });
            Button btn_cancel = modifyView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUIUtils.dismiss(dialog);
                }
            });

        }


    }
    /**
     * Filled by setDataToView; its positions are the payStyle values.
     */
    private ArrayList<String> payStyles = new ArrayList<>();
    /**
     * Registers the payment for repayModel's renewid. Online (payStyle 0) is sent as pay style 3
     * while transfers send 1 or 2, and objectType is cast to int. note is the typed remark, or the
     * fixed online text. For online the reply only unlocks the code step; for transfers it ends
     * the flow.
     */
    void repayment(String note){
        final float amount;

        if (repayModel.getObjectType() == 0)
        {
            amount = repayModel.getPaymoney() + repayModel.getFinePayable();
        } else
        {
            amount = repayModel.getAdoptBackM() + repayModel.getFinePayable();
        }
        showBlackLoading("正在提交...");
        APIManager.getInstance().loan_RenewPayWithRenewid(this, repayModel.getRenewid(), amount, payStyle == 0?3:payStyle,note,(int) repayModel.getObjectType(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Hidden first: the online step below shows its own loading indicator.
                RepaymentRechargeActivity.this.hideProgressDialog();
                try {
                    if (payStyle==0 ) {

                        // getString throws JSONException when data is absent, which skips the
                        // online step and shows the exception message instead.
                        response.getString("data");
                        // amount + "" keeps Java's float text, for example 162.0f becomes "162.0".
                        if (Type == ONLINE_PAY_TYPE_REPAYMENT) {
                            /*线上还款*/
                            onLineRepayment(amount + "");
                        } else {
                            /*线上续期*/
                            onLineXuQi();
                        }


                    }else {
                        // Transfers need no code: the server message is shown, the paid event is
                        // posted and the page closes.
                        MyToast.showToast(context, response.getString("message"));
                        EventBus.getDefault().post(new LoanEvent.paymennted());
                        finish();
                    }
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // Only the loading indicator is closed; no message is shown.
                RepaymentRechargeActivity.this.hideProgressDialog();
            }
        });
    }
    /*  续期支付请求   */
    private void onLineXuQi() {
        // Same amount rule as repayment, but xuQiPay is called directly with no prior
        // registration; its reply leads to the same verification-code dialog.
        float money;
        if (repayModel.getObjectType() == 0)
        {
            money = repayModel.getPaymoney() + repayModel.getFinePayable();
        } else
        {
            money = repayModel.getAdoptBackM() + repayModel.getFinePayable();
        }
        showBlackLoading("信息提交中...");

        APIManager.getInstance().xuQiPay(this, repayModel.getRenewid(), money , (int) repayModel.getObjectType(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                RepaymentRechargeActivity.this.hideProgressDialog();

                // Any other model type is ignored, with the loading indicator already hidden.
                if (model instanceof CodeRequestModel) {
                    CodeRequestModel codeRequestModel = (CodeRequestModel) model;
                    if (codeRequestModel != null) {
                        String dataStr = codeRequestModel.getData();
                        // The reply carries the order as a JSON string, parsed here by fastjson
                        // into CodeModel for postCode.
                        CodeModel codeModel = com.alibaba.fastjson.JSONObject.parseObject(dataStr, CodeModel.class);
                        if (codeModel != null) {
                            postCode(codeModel);
                        }
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                RepaymentRechargeActivity.this.hideProgressDialog();

                // Only a non-empty server message is shown; other failures close the loading
                // indicator silently.
                if (response != null && response.has("message")) {
                    String message = response.optString("message");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShort(message);
                    }
                }
            }
        });
    }
    void getAccountInfo(){
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // data holds a JSON string, so it is parsed a second time; any missing key
                    // throws and the page is never loaded.
                    String data = response.getString("data");
                    JSONObject subjsonObject = new JSONObject(data);
                    wxAccount = subjsonObject.getString("GFWXZH");
                    zfbAccount = subjsonObject.getString("GFZFBZH");
                    bzgeshi = subjsonObject.getString("RemarkGS");
                    // Preloads the Alipay version because picker index 1 is Alipay; the web view
                    // stays hidden until a transfer style is picked.
                    String detailHtml =  "<span style='color:#ff8400;font-size:15px;'>1.请将应还款打入到指定的官方账号中，转账时请务必按照备注格式添加备注<br/><br/>2.转账完成后，请回到APP进行下步操作</span><br/>"+ "官方账号:  "+zfbAccount+"<br/><br/>转账金额:  "+"<span style='color:#ff8400;font-size:15px;'>" + (repayModel.getObjectType() == 0 ? Global.fmtMoney(repayModel.getPaymoney() + repayModel.getFinePayable()) : Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable())) + "元</span><br/><br/>转账格式备注:  "+ bzgeshi;
                    wv_detail.loadDataWithBaseURL(null, detailHtml, "text/html", "utf-8", null);

                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context,  JSONObject response, int result) {
            }
        });
    }
    /**
     * Set only by listener.onSucceed after the permission is granted.
     */
    private String IMSI = "";
    private String IPAddress = "";
    /**
     * amount is a float turned into text, so it keeps the float form, for example "105.5" or
     * "100.0".
     */
    void onLineRepayment(String amount) {
        /**
         * 先申请充值验证码，成功后弹出输入验证码dialog
         */
        showBlackLoading("信息提交中...");
        // Logs the device values sent with the pay request below.
        LogUtils.e("IMSI是 " + IMSI + "  IPAddress是: " + IPAddress);
        // renewid goes through MyUtils.floatTrans before sending; the reply is handled the same
        // way as in onLineXuQi.
        APIManager.getInstance().heLiBaoPay(this, MyUtils.floatTrans(repayModel.getRenewid()),
                amount,IMSI, IPAddress,
                new APIManager.APIManagerInterface.common_object() {
                    @Override
                    public void Success(Context context, Object model) {
                        RepaymentRechargeActivity.this.hideProgressDialog();
                        if (model instanceof CodeRequestModel) {
                            CodeRequestModel codeRequestModel = (CodeRequestModel) model;
                            if (codeRequestModel != null) {
                                String dataStr = codeRequestModel.getData();
                                CodeModel codeModel = com.alibaba.fastjson.JSONObject.parseObject(dataStr, CodeModel.class);
                                if (codeModel != null) {
                                    postCode(codeModel);
                                }
                            }
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response) {
                        // Like onLineXuQi, only a non-empty server message reaches the user.
                        RepaymentRechargeActivity.this.hideProgressDialog();
                        if (response != null && response.has("message")) {
                            String message = response.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showShort(message);
                            }
                        }
                    }
                });
    }
    /**
     * Final online step: asks for the code, then sends it with bizType, customerNumber and orderId
     * from CodeModel plus IPAddress through postPayCode. Cancel closes the dialog without any
     * request, leaving the page open.
     */
    private void postCode(final CodeModel data) {
        View modifyView = View.inflate(this, R.layout.alert_input, null);
        final DialogInterface dialog = DialogUIUtils.showCustomAlert(RepaymentRechargeActivity.this, modifyView).show();
        final LoginEditText input = modifyView.findViewById(R.id.edit_input);
        TextView tv_title = modifyView.findViewById(R.id.tv_inputTitle);
        tv_title.setText("验证码");
        input.setHint("请输入验证码");
        Button btn_ok = modifyView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.isEmpty()){
                    MyToast.showToast(RepaymentRechargeActivity.this, "请输入验证码");
                }else{
                    // Dismissed before the request so an empty code never reaches the server and a
                    // second tap cannot resend.
                    DialogUIUtils.dismiss(dialog);
                    showBlackLoading("验证码提交中...");
                    APIManager.getInstance().postPayCode(RepaymentRechargeActivity.this, data.getRt1_bizType(),
                            data.getRt4_customerNumber(), data.getRt5_orderId(), text, IPAddress, new APIManager.APIManagerInterface.baseBlock() {
                                @Override
                                public void Success(Context context, JSONObject response, int result) {
                                    RepaymentRechargeActivity.this.hideProgressDialog();
                                    // Because this activity is registered, the event also reaches
                                    // onMessage and closes the page.
                                    EventBus.getDefault().post(new LoanEvent.paymennted());
                                    ToastUtils.showShort("已提交还款，审核中");
                                }
                                @Override
                                public void Failure(Context context, JSONObject response, int result) {
                                    RepaymentRechargeActivity.this.hideProgressDialog();
                                    // A null response or one without a message shows nothing; an
                                    // empty message falls back to the generic failure text.
                                    if (response != null && response.has("message")) {
                                        String message = response.optString("message");
                                        if (!TextUtils.isEmpty(message)) {
                                            ToastUtils.showShort(message);
                                        }else{
                                            ToastUtils.showShort("还款失败");
                                        }
                                    }
                                }
                            });
                }

            }
        });
        Button btn_cancel = modifyView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUIUtils.dismiss(dialog);
            }
        });
    }
    @Click
    void iv_back(){
        finish();
    }
    /**
     * 还款已提交，关闭页面
     */
    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the closed activity no longer receives
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        // Unregistered before super.onDestroy so no event arrives during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
