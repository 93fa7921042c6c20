/*
 * Drives a home screen built from two independent requests, which run when the views are set up,
 * on each pull-to-refresh, and on login, register or payment events. getMainInfo fills the quota,
 * loan count and certification count, and animates the quota counting up through a runnable posted
 * on a Handler. applyStatus picks which of four status panels is visible and stores the ids that
 * the repayment click needs. The click handlers send logged-out users to login and everyone else
 * to the target screen. Only the main-info callbacks end the refresh spinner.
 */
package com.britevik.qqd.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.certification.NecessaryActivity_;
import com.britevik.qqd.activity.person.MessageActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.application.MyApp;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.fragment.common.BaseLazyFragment;
import com.britevik.qqd.model.MainInfoModel;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.frangment_main_new_last)
public class NewMainFragment extends BaseLazyFragment implements OnRefreshListener, APIManager.APIManagerInterface.common_object {
    @ViewById(R.id.iv_message)
    ImageView mIvMessage;
    @ViewById(R.id.iv_card)
    ImageView mIvCard;

    @ViewById(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @ViewById(R.id.iv_question)
    ImageView mIvQuestion;
    @ViewById(R.id.tv_Coupon)
    TextView mTvCoupon;
    @ViewById(R.id.tv_credit_info)
    TextView mTvCreditInfo;
    @ViewById(R.id.tv_loan_count)
    TextView mTvLoanCount;
    @ViewById(R.id.root_top)
    RelativeLayout mRootTop;
    @ViewById(R.id.tv_credit)
    TextView mTvCredit;
    @ViewById
    LinearLayout layout_loan;
    @ViewById
    LinearLayout layout_repayment;
    @ViewById
    TextView tv_repayment;

    @ViewById
    LinearLayout layout_status_loaning;

    @ViewById
    LinearLayout layout_waiting_loan;
    @ViewById(R.id.img)
    ImageView img;
    @ViewById(R.id.img_title)
    ImageView imgTitle;
    /**
     * applyStatus fills loanid from ApplyID and loanNo from LoanID, and both are passed to the
     * repayment screen. loanNo starts empty, and optString yields an empty string when LoanID is
     * absent, so the repayment click does nothing until a status response has supplied a LoanID.
     */
    private int loanid;

    private String loanNo = "";

    @AfterViews
    void init() {
        // The status bar height is added to the existing top margin so the header starts below the
        // status bar area.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRootTop.getLayoutParams();
        lp.topMargin += BarUtils.getStatusBarHeight();
        mRootTop.setLayoutParams(lp);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        mRefreshLayout.setOnRefreshListener(this);
        // Both requests are fired without waiting on each other, and each callback updates its own
        // views.
        getMainInfo();
        applyStatus();
    }

    private void getMainInfo() {
        // Resetting the counters before the request makes the next count-up start again from zero
        // rather than from the previous quota.
        lastValue = 0;
        tempValue = 0;
        APIManager.getInstance().getMainInfo(getActivity(), this);
    }

    /**
     * 放款申请状态
     */
    private static final int LOAN_STATUS_SUCCESS = 1;
    /**
     * These values mirror the server's Status field, and the switch in applyStatus relies on these
     * exact numbers.
     */
    private static final int LOAN_STATUS_NO = -1;
    private static final int LOAN_STATUS_ING = 0;
    private static final int LOAN_STATUS_REPAYMENT = 2;
    private int loanStatus = LOAN_STATUS_NO;

    /**
     * On result 1 the data field holds a JSON string that is parsed a second time, and Status then
     * chooses one of four panels plus a matching background. A Status outside -1 to 2 matches no
     * case and leaves the panels as they were, as does a JSONException, which is only printed.
     */
    void applyStatus() {
        APIManager.getInstance().loan_applyLoanStatus(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    if (response.getInt("result") == 1) {
                        String data = response.getString("data");
                        JSONObject jsonObj = new JSONObject(data);
                        loanStatus = Integer.parseInt(jsonObj.getString("Status"));
                        loanid = Integer.parseInt(jsonObj.getString("ApplyID"));
                        loanNo = jsonObj.optString("LoanID");
                        switch (loanStatus) {
                            case LOAN_STATUS_NO:
                                // 未申请贷款
                                layout_repayment.setVisibility(View.GONE);
                                layout_loan.setVisibility(View.VISIBLE);
                                layout_status_loaning.setVisibility(View.GONE);
                                layout_waiting_loan.setVisibility(View.GONE);
                                mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.divide_line));
                                break;
                            case LOAN_STATUS_SUCCESS:
                                // 放款成功
                                layout_repayment.setVisibility(View.GONE);
                                layout_loan.setVisibility(View.GONE);
                                layout_status_loaning.setVisibility(View.GONE);
                                layout_waiting_loan.setVisibility(View.VISIBLE);
                                mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                break;
                            case LOAN_STATUS_ING:
                                // 放款中
                                layout_repayment.setVisibility(View.GONE);
                                layout_loan.setVisibility(View.GONE);
                                layout_status_loaning.setVisibility(View.VISIBLE);
                                layout_waiting_loan.setVisibility(View.GONE);
                                mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                break;
                            case LOAN_STATUS_REPAYMENT:
                                //	待还款
                                layout_repayment.setVisibility(View.VISIBLE);
                                layout_loan.setVisibility(View.GONE);
                                layout_status_loaning.setVisibility(View.GONE);
                                layout_waiting_loan.setVisibility(View.GONE);
                                mRefreshLayout.setBackground(getResources().getDrawable(R.drawable.shape_top_white_botoom_divercolor));
                                break;
                        }
                    } else {
                        // Any result other than 1 is shown like "no loan applied": only the apply
                        // panel is visible, on the divider-colour background.
                        layout_repayment.setVisibility(View.GONE);
                        layout_loan.setVisibility(View.VISIBLE);
                        layout_status_loaning.setVisibility(View.GONE);
                        layout_waiting_loan.setVisibility(View.GONE);
                        mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.divide_line));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                }

            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // A failed request falls back to the same apply-panel state as a non-1 result.
                layout_repayment.setVisibility(View.GONE);
                layout_loan.setVisibility(View.VISIBLE);
                layout_status_loaning.setVisibility(View.GONE);
                layout_waiting_loan.setVisibility(View.GONE);
                mRefreshLayout.setBackgroundColor(getResources().getColor(R.color.divide_line));
            }
        });
    }

    /**
     * The lazy-visibility hooks from BaseLazyFragment are left empty, so loading is driven by
     * init, pull-to-refresh and the EventBus events instead.
     */
    @Override
    public void onFirstUserVisible() {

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

    @Click
    void iv_card() {

    }

    @Click
    void tv_repayment() {
        // The loanid check never fails, because an int concatenated with "" is never empty. Only
        // loanNo actually guards the start.
        if (!TextUtils.isEmpty(loanNo) && !TextUtils.isEmpty(loanid + "")) {
            com.britevik.qqd.activity.loan.RepaymentActivity_.intent(getActivity()).loanid(loanid).LoanNo(loanNo).start();

        }
    }

    @Click
    void iv_question() {
        // This login gate is shared by iv_message and view_dial: when MyApp reports no login, the
        // login screen opens instead of the target.
        if (!MyApp.isLogin()) {
            LoginActivity_.intent(getContext()).start();
        } else
            WebActivity_.intent(getContext()).pagePolicyCode(WebActivity.PagePolicyCode.JieKuanGongLv).start();
    }

    @Click
    void iv_message() {
        if (!MyApp.isLogin()) {
            LoginActivity_.intent(getContext()).start();
        } else {
            MessageActivity_.intent(this).start();

        }
    }

    @Click
    void img() {
        ToastUtils.showShort("请积累信用");
    }

    @Click(R.id.tv_loan_money)
    void view_dial() {
        if (!MyApp.isLogin()) {
            LoginActivity_.intent(getContext()).start();
        } else {
            NecessaryActivity_.intent(getActivity()).start();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Only getMainInfo's callbacks call finishRefresh, so the spinner ends when the main info
        // returns, whatever the status request is still doing.
        getMainInfo();
        applyStatus();
    }

    @Override
    public void Success(Context context, Object model) {
        // finishRefresh runs before the type check, so the spinner stops even when the model is
        // not a MainInfoModel.
        mRefreshLayout.finishRefresh();
        if (model instanceof MainInfoModel) {
            MainInfoModel mainInfoModel = (MainInfoModel) model;
            if (mainInfoModel != null)
                setViewUi(mainInfoModel);
        }

    }

    /**
     * State for the quota count-up, shared by setViewUi and the runnable: lastValue is the rounded
     * quota target, interval is the step per tick, and tempValue is the value shown so far.
     */
    int lastValue;
    int interval;   //动画每次递增的数值
    int tempValue = 0;

    private void setViewUi(MainInfoModel mainInfoModel) {
        mTvCredit.setText("0");
        lastValue = Math.round(mainInfoModel.getQuota());
        // For example, a quota of 1000 gives a step of 50 and reaches the target in about 20
        // ticks. A quota of 7 gives 7/20 = 0, which is raised to 1 so the counter still advances.
        interval = Math.max(1, lastValue / 20);   //动画每次递增的数值
        // Removing any pending tick first stops two refreshes from running two count-ups at once,
        // which would double the rate.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 150);
        mTvLoanCount.setText(mainInfoModel.getFrequency() + "次");
        mTvCreditInfo.setText(mainInfoModel.getAuthentication() + "个");
        mTvCoupon.setText("0元");
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment, and the
     * runnable's ticks run there.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick adds interval and reposts itself 100 ms later. Once tempValue exceeds
            // lastValue, the exact target is written and no further tick is posted.
            if (tempValue <= lastValue) {
                tempValue = tempValue + interval;
                mTvCredit.setText("" + tempValue);
                mHandler.postDelayed(runnable, 100);
            } else {
                mTvCredit.setText("" + lastValue);
                mHandler.removeCallbacks(runnable);
            }

        }
    };

    @Override
    public void Failure(Context context, JSONObject response) {
        // On failure the shown figures keep their previous values, and only the spinner is
        // stopped.
        mRefreshLayout.finishRefresh();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keep the subscription for the
        // fragment's whole life, including while its view is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The count-up ends with the fragment, so no tick writes to its cleared views.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Each of the three subscribed events (login, registration and completed payment) reloads both
     * the main info and the loan status.
     */
    @Subscribe
    public void onMessage(UserEvent.loginEvent event) {
        getMainInfo();
        applyStatus();
    }

    @Subscribe
    public void onMessage(UserEvent.registerEvent event) {
        getMainInfo();
        applyStatus();
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        getMainInfo();
        applyStatus();
    }
}
