/*
 * Shows one loan order as a read-only list of label/value rows. The caller passes a BorrowModel as
 * an intent extra. After the views are bound, init sets the model's detail flag, attaches an
 * adapter to the row list and calls setDataToView, which rebuilds every row from the model and
 * then notifies the adapter.
 */
package com.britevik.qqd.activity.person;

import android.widget.ListView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.adapter.RepaymentDetailAdapter;
import com.britevik.qqd.cEnum.LoanDetailStatus;
import com.britevik.qqd.model.BorrowModel;
import com.britevik.qqd.model.RepaymentDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Description:现金订单详情页
 */
@EActivity(R.layout.activity_cash_order_detail)
public class CashOrderDetailActivity extends BaseActivity {

    @ViewById
    ListView listView;

    /**
     * Required: init and setDataToView dereference it without a null check, so starting this
     * screen without the extra fails.
     */
    @Extra
    BorrowModel borrowModel;
    RepaymentDetailAdapter repaymentDetailAdapter;
    /**
     * Handed to the adapter once in init and then refilled in place by setDataToView; it is never
     * reassigned.
     */
    List<RepaymentDetailModel> list = new ArrayList<>();

    @AfterViews
    void init() {
        // Must run before setDataToView, whose amount row and fast-application-fee row read
        // isDetail() to choose the applied money and a filled-in fee value.
        borrowModel.setIsDetail(true);
        setTitleTv("借款详情");
        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_cashorder_detail);
        listView.setAdapter(repaymentDetailAdapter);
        setDataToView();
    }

    void setDataToView() {
        // Clearing first keeps a repeated call from appending a second copy of every row.
        list.clear();
        // Loan type 0 is shown as a loan; any other value is shown as a renewal.
        list.add(new RepaymentDetailModel("借款类型", borrowModel.getLoanType() == 0 ? "借款" : "续借"));
        list.add(new RepaymentDetailModel("申请时间", borrowModel.getApplyTime()));
        list.add(new RepaymentDetailModel("借款编号", borrowModel.getLoanNo()));

        list.add(new RepaymentDetailModel("借款金额", Global.fmtMoney(borrowModel.isDetail() ? borrowModel.getApplyMoney() : borrowModel.getBackM()) + "元"));
        list.add(new RepaymentDetailModel("借款期限", borrowModel.getApplyDay() + "天"));
        // A missing disbursement time is shown as dashes instead of null.
        list.add(new RepaymentDetailModel("打款日", borrowModel.getLoanTime()==null?"----":borrowModel.getLoanTime()));
        list.add(new RepaymentDetailModel("约定还款日", borrowModel.getBackTime()));

        list.add(new RepaymentDetailModel("快速申请费", borrowModel.isDetail() ? (Global.fmtMoney(borrowModel.getApplyfee()) + "元") : ""));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(borrowModel.getUserfee()) + "元"));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(borrowModel.getInterest()) + "元"));
        // The coupon amount is a deduction, so it is shown with a leading minus sign.
        list.add(new RepaymentDetailModel("优惠券金额", "-" + Global.fmtMoney(borrowModel.getCoMoney()) + "元"));
        list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(borrowModel.getYQMoney()) + "元"));
        list.add(new RepaymentDetailModel("到期应还款", Global.fmtMoney(borrowModel.getBackM()) + "元"));
        list.add(new RepaymentDetailModel("实际放款额", Global.fmtMoney(borrowModel.getAdoptMoney()) + "元"));
        list.add(new RepaymentDetailModel("实际还款额", Global.fmtMoney(borrowModel.getAdoptBackM()) + "元"));
        list.add(new RepaymentDetailModel("实际还款日", borrowModel.getRepaymentTime()));
        String status = "";
        // Linear lookup of the status label by its numeric value; if no enum constant matches, the
        // row keeps the empty string.
        for (LoanDetailStatus loanStatus : LoanDetailStatus.values()) {
            if (loanStatus.getVal() == borrowModel.getLoanStatus()) {
                status = loanStatus.getName();
                break;
            }
        }
        list.add(new RepaymentDetailModel("借款状态", status));
        repaymentDetailAdapter.notifyDataSetChanged();
    }

    @Click
    void iv_back() {
        finish();
    }
}
