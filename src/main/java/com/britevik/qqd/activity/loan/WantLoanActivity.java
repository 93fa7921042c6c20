/*
 * Shows one loan offer fetched from the server and submits it as a loan application. init asks
 * APIManager for the loan info with this activity as the callback, and Success hands a LoanInfo to
 * setViewUi. setViewUi fills the amount views and copies the same values into loanModel. tv_submit
 * sends that model, and on success it posts a LoanEvent, opens the cash order screen and finishes.
 * The agreement row and the checkbox keep isAgree, the checkbox and the submit button's enabled
 * state in step.
 */
package com.britevik.qqd.activity.loan;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.MyUtils;
import com.britevik.qqd.R;
import com.britevik.qqd.ShoppingMallWebActivity_;
import com.britevik.qqd.activity.person.CashOrderActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.model.LoanInfo;
import com.britevik.qqd.model.LoanModel;
import com.blankj.utilcode.util.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@EActivity(R.layout.activity_want_loan)
public class WantLoanActivity extends BaseActivity implements APIManager.APIManagerInterface.common_object {

    @ViewById(R.id.btn_agree)
    CheckBox mBtnAgree;
    @ViewById(R.id.tv_loan_day)
    TextView mTvLoanDay;
    @ViewById(R.id.tv_apply_money)
    TextView mTvApplyMoney;
    @ViewById(R.id.tv_submit)
    TextView mTvSubmit;
    @ViewById(R.id.root_agree)
    LinearLayout mRootAgree;
    @ViewById(R.id.tv_loan_money)
    TextView mTvLoanMoney;
    @ViewById(R.id.tv_user_manger_money)
    TextView mTvUserMangerMoney;
    @ViewById(R.id.tv_rote_money)
    TextView mTvRoteMoney;
    @ViewById(R.id.tv_back_money)
    TextView mTvBackMoney;
    @ViewById(R.id.register_policy)
    TextView mRegisterPolicy;

    /**
     * HTML for the policy page, taken from getProcess1 in setViewUi; it stays empty until the info
     * request succeeds.
     */
    private String Process="";
    /**
     * Mirrors the checkbox state; root_agree flips it and btn_agree copies it from the checkbox.
     */
    private boolean isAgree = false;
    /**
     * Filled only by setViewUi; if the info request fails or has not returned yet, submit refuses
     * this empty model.
     */
    private LoanModel loanModel = new LoanModel();

    /**
     * Runs once the views are bound, so the info callback can write to the text views.
     */
    @AfterViews
    void init() {
        setTitleTv("我要借款");
        APIManager.getInstance().getLoanInfo(this, this);
    }

    @Click
    void iv_back() {
        onBackPressed();
    }

    @Click
    void tv_submit() {
        // Zero money or zero days is treated as "info not loaded", so nothing is sent until
        // setViewUi has filled the model.
        if (loanModel.getMoney() == 0 || loanModel.getDays() == 0) {
            ToastUtils.showShort("借款信息未加载，请稍后再试");
            return;
        }

        showBlackLoading("正在提交审核...");
        // Disabled while the request is in flight so a second tap cannot send a duplicate
        // application; both callbacks enable it again.
        mTvSubmit.setEnabled(false);
        APIManager.getInstance().loan_applyLoan(this, loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                mTvSubmit.setEnabled(true);
                ToastUtils.showShort("借款申请已提交，请耐心等待审核");
                // Lets subscribers elsewhere in the app react to the new application before this
                // screen closes.
                EventBus.getDefault().post(new LoanEvent.paymennted());
                CashOrderActivity_.intent(WantLoanActivity.this).start();
                // Set before finish so a caller that started this screen for a result receives
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                mTvSubmit.setEnabled(true);
                // A failure response without a "message" field gets a general failure message.
                if (response!=null && response.has("message")){
                    ToastUtils.showShort(response.optString("message"));
                } else {
                    ToastUtils.showShort("借款申请提交失败");
                }

            }
        });
    }

    @Click
    void register_policy() {
        // Does nothing while Process is empty, for example before the loan info has arrived.
        if (!TextUtils.isEmpty(Process)){
            ShoppingMallWebActivity_.intent(this).HTMLCode(Process).start();
        }


    }

    @Click
    void root_agree() {
        // setChecked below fires the btn_agree listener, which stores the same value again, so the
        // row and the checkbox cannot drift apart.
        isAgree = !isAgree;
        mBtnAgree.setChecked(isAgree);
        mTvSubmit.setEnabled(isAgree);

    }

    @CheckedChange(R.id.btn_agree)
    void btn_agree(boolean isChecked, CompoundButton button) {

        // Setting the state the checkbox already has does not fire the listener again, so there is
        // no loop.
        mBtnAgree.setChecked(isChecked);
        isAgree = isChecked;
        mTvSubmit.setEnabled(isAgree);
    }

    @Override
    public void Success(Context context, Object model) {
        // Any other model type is ignored, leaving the views and loanModel unchanged.
        if (model instanceof LoanInfo) {
            LoanInfo loanInfo = (LoanInfo) model;
            if (loanInfo != null) {
                setViewUi(loanInfo);
            }
        }

    }

    /**
     * The views show the amounts through MyUtils.floatTrans, but loanModel keeps the raw values.
     * The coupon id and the coupon money are both set to 0, so the application carries no coupon.
     */
    private void setViewUi(LoanInfo loanInfo) {

        mTvLoanMoney.setText(MyUtils.floatTrans(loanInfo.getLoanMoney()) + "元");
        mTvLoanDay.setText(loanInfo.getDays() + "天");
        mTvApplyMoney.setText(MyUtils.floatTrans(loanInfo.getApplyfee()) + "元");
        mTvUserMangerMoney.setText(MyUtils.floatTrans(loanInfo.getUserfee()) + "元");
        mTvRoteMoney.setText(MyUtils.floatTrans(loanInfo.getInterest()) + "元");
        mTvBackMoney.setText(MyUtils.floatTrans(loanInfo.getShouldMoney()) + "元");
        Process=loanInfo.getProcess1();
        //赋值
        loanModel.setMoney(loanInfo.getLoanMoney());
        loanModel.setDays(loanInfo.getDays());
        loanModel.setApplyfee(loanInfo.getApplyfee());
        loanModel.setUserfee(loanInfo.getUserfee());
        loanModel.setInterest(loanInfo.getInterest());
        loanModel.setBackm(loanInfo.getShouldMoney());
        loanModel.setCouponid(0);
        loanModel.setComoney(0);
    }

    /**
     * When the info request fails, loanModel keeps money and days at zero, so submit only shows
     * the "not loaded" toast.
     */
    @Override
    public void Failure(Context context, JSONObject response) {

    }
}
