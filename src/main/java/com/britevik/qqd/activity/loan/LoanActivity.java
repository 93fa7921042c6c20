/*
 * Loan application screen for the LoanModel passed as an extra, and that model is the shared state
 * everything writes to. getFeeData posts the model to loan_LoanMoneyInfo, copies the returned
 * fees, repayment total and received amount back into it, and then setLoanInfoToView renders them.
 * getLoanInfo and getTermInfo take the first offered amount and term. A coupon chosen in
 * CouponActivity (request code 170) is stored and triggers a fee reload. Submitting sends the same
 * model, so the coupon and fee fields set earlier go with it.
 */
package com.britevik.qqd.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.activity.person.CouponActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.model.CouponModel;
import com.britevik.qqd.model.LoanModel;
import com.britevik.qqd.model.LoanTermModel;
import com.britevik.qqd.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_loan)
public class LoanActivity extends BaseActivity {

    @Extra
    LoanModel loanModel;
    @ViewById
    TextView txt_money,
            txt_day,
            tv_kssqf,
            tv_xf,
            tv_yhglf,
            tv_yhq,
            total,
            tv_sj,
            tv_sjdz,
            tb_yhq;
    @ViewById RadioButton allowPolicy;
    @ViewById LinearLayout policyWrapper;
    /**
     * Both lists only ever grow through addAll and are never cleared in this class. Repeated loads
     * append, and only element 0 is used.
     */
    List<LoanTermModel> loanList=new ArrayList<>();
    List<LoanTermModel> termList=new ArrayList<>();
    private OptionsPickerView moneyPicker,termPicker;
    private ArrayList<String> loanMoney =new ArrayList<>();
    private ArrayList<String> termMoney=new ArrayList<>();
    CouponModel couponModel;
    /**
     * Holds the message from the last successful submission. If that response lacks "message", the
     * previous value stays.
     */
    private String tipString="";
    /**
     * Set from the fee response. The value 1 shows the actual-received rows and any other value
     * hides them. It starts at 0, so the rows stay hidden until fee data says otherwise.
     */
    private int IsXK=0;
    /**
     * True while the success dialog is open. iv_back checks it so the back icon cannot close the
     * screen behind the dialog.
     */
    Boolean  isShow=false;

    @AfterViews
    void initView(){
        setTitleTv("我要借贷");
        txt_money.setText(loanModel.getMoney()+"元");
        txt_day.setText(loanModel.getDays()+"天");
        // The first render uses whatever fee values the passed model already holds. They change
        // only after getFeeData succeeds.
        setLoanInfoToView();
    }

    void getInfo(){
        getLoanInfo();
        getTermInfo();
    }

    @Click void policyWrapper() {
        // The wrapper toggles the button itself, because clicking a standalone RadioButton can
        // check it but never uncheck it.
        allowPolicy.setChecked(!allowPolicy.isChecked());
    }

    @Click void policy() {
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.LoanPolicy).start();
    }

    @Click void submitButton(View view){
        // Zero means no amount or term has been chosen, which is the same test getFeeData uses to
        // skip its request.
        if (loanModel.getMoney() == 0 || loanModel.getDays() == 0){
            MyToast.showToast(this,"请选择金额，周期!");
        }else {
            if (!allowPolicy.isChecked()) {
                MyToast.showToast(this, "请查看并同意借款协议!");
            } else {
                showBlackLoading("借款提交中...");
                new APIManager().loan_applyLoan(this, loanModel, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int statusCode) {
                        hideProgressDialog();
                        try {
                            tipString = response.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showSuccessView();
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int statusCode) {
                        hideProgressDialog();
                        // A refusal's message is shown by APIManager; without one, say it failed.
                        if (response == null || !response.has("message"))
                            MyToast.showToast(context, "借款申请提交失败");
                    }
                });
            }
        }
    }

    void showSuccessView(){
        isShow=true;
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so back and outside touches cannot dismiss it. Only the success image
        // closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.submit_success);
        ImageView okImage = window.findViewById(R.id.iv_success);
        okImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isShow=false;
                // The event is posted before finishing so that subscribers learn of the
                // application even though this screen is gone. The dialog is cancelled after
                // finish to release its window.
                EventBus.getDefault().post(new LoanEvent.applyed());
                finish();
                alertDialog.cancel();
            }
        });
    }

    void setLoanInfoToView(){
        tv_kssqf.setText("快速申请费:"+ Global.fmtMoney(loanModel.getApplyfee())+"元");
        tv_xf.setText("息费:"+ Global.fmtMoney(loanModel.getInterest())+"元");
        tv_yhglf.setText("用户管理费:"+ Global.fmtMoney(loanModel.getUserfee())+"元");

        //优惠券
        if (couponModel != null){
            // A coupon with a threshold above the amount is dropped. For example, a fullmoney of
            // 1000 with a money of 500 clears it, and the else branch then resets the coupon id
            // and amount on the model to 0.
            if (loanModel.getMoney() < couponModel.getFullmoney()){
                couponModel=null;
            }
        }

        if (couponModel != null){
            tb_yhq.setText("优惠券:-"+couponModel.getMoney()+"元");
            tv_yhq.setText(couponModel.getMoney()+"元");
            // Writing the coupon into loanModel is what makes the submitted application and the
            // next fee request carry it.
            loanModel.setCouponid(couponModel.getID());
            loanModel.setComoney(couponModel.getMoney());
        }else{
            tv_yhq.setText("请选择");
            tb_yhq.setText("优惠券:0元");
            loanModel.setCouponid(0);
            loanModel.setComoney(0);
        }
        //实际到账金额
        if (IsXK== 1){
            tv_sjdz.setVisibility(View.VISIBLE);
            tv_sj.setVisibility(View.VISIBLE);
            tv_sj.setText(Global.fmtMoney(loanModel.getLoanMoney())+"元");
        }else{
            tv_sj.setVisibility(View.GONE);
            tv_sjdz.setVisibility(View.GONE);
        }


        //待还合计
        total.setText(Global.fmtMoney(loanModel.getBackm())+"元");
    }

    void getFeeData(){
        // No fee request is sent until both amount and term are set. This lets the two list
        // callbacks each call here safely.
        if (loanModel.getMoney() == 0 || loanModel.getDays() == 0){
            return;
        }
        showBlackLoading("获取费用信息...");
        APIManager.getInstance().loan_LoanMoneyInfo(this, loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int statusCode) {
                hideProgressDialog();
                try {
                    // "data" arrives as a JSON string, and it is parsed again for each field. If a
                    // key is missing, the JSONException stops the remaining assignments, but the
                    // fields already copied stay on the model.
                    String data=response.getString("data");
                    loanModel.setApplyfee((float)new JSONObject(data).getDouble("Applyfee"));
                    loanModel.setUserfee((float)new JSONObject(data).getDouble("Userfee"));
                    loanModel.setInterest((float)new JSONObject(data).getDouble("Interest"));
                    loanModel.setBackm((float)new JSONObject(data).getDouble("BackMoney"));
                    loanModel.setLoanMoney((float)new JSONObject(data).getDouble("LoanMoneys"));
                    // The flag is read as a double and truncated, so 1.0 becomes 1.
                    IsXK=(int)new JSONObject(data).getDouble("IsXK");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The view is re-rendered even after a parse error, and it shows whatever fields
                // were updated.
                setLoanInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject response, int statusCode) {
                hideProgressDialog();
                try {
                    // getString throws when "message" is absent, and the catch block turns that
                    // into no toast.
                    if (response != null)
                        showButtomToast(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });



    }


    @Click void yhq_area(View v){
        // The amount is passed to the coupon screen. The request code 170 must match the one on
        // yhqBack.
        CouponActivity_.intent(this).money(loanModel.getMoney()).startForResult(170);
    }

    @OnActivityResult(170) void yhqBack(int result, Intent data){
        if (result == RESULT_OK){
            // The result is expected to carry a serializable CouponModel under the key
            // "CouponModel".
            CouponModel model=(CouponModel)data.getSerializableExtra("CouponModel");
            couponModel=model;
            loanModel.setComoney(model.getMoney());
            loanModel.setCouponid(model.getID());
            // If the amount or term is still 0, getFeeData returns early and the newly chosen
            // coupon is not rendered until a later refresh.
            getFeeData();
        }
    }

    void getLoanInfo(){

        new APIManager().load_getLoanInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                if (list != null) {
                    loanList.addAll(list);
                }
                if (loanList!=null && loanList.size() > 0) {
                    // The first offered amount becomes the default selection.
                    loanModel.setMoney(loanList.get(0).getMoney());
                    txt_money.setText(loanList.get(0).getMoney() + "元");
                }
                // Whichever of the two list callbacks arrives first may find the term or the
                // amount still 0 and return early from getFeeData. The later callback then fetches
                // fees with both values set.
                getFeeData();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });

    }

   void getTermInfo(){
       new APIManager().load_getTermInfo(this, new APIManager.APIManagerInterface.common_list() {
           @Override
           public void Success(Context context, List list, PageInfo pageInfo) {
               if (list != null) {
                   termList.addAll(list);
               }

               if (termList != null && termList.size() > 0) {
                   // The first offered term in days becomes the default, and it mirrors
                   // getLoanInfo.
                   loanModel.setDays(termList.get(0).getNum());
                   txt_day.setText(termList.get(0).getNum() + "天");
               }
               getFeeData();
           }

           @Override
           public void Failure(Context context, JSONObject response) {

           }
       });

    }



    @Click
    void iv_back(){
        // The back icon does nothing while the success dialog is showing, so leaving the screen
        // goes through the dialog's own close path.
        if (!isShow)
            finish();
    }
}
