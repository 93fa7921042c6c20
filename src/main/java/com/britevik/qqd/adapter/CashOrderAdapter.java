/*
 * Binds each borrow record to a loan-order row, showing loan type, apply date, loan number,
 * amount, term, loan and return dates, and a status label looked up from LoanDetailStatus. Three
 * callbacks given at construction receive the record when its detail, cancel/repay or contract
 * button is tapped. The loan status decides which of the last two buttons are visible and what the
 * cancel button says.
 */
package com.britevik.qqd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.cEnum.LoanDetailStatus;
import com.britevik.qqd.model.BorrowModel;

import java.util.List;

public class CashOrderAdapter extends CommonAdapter<BorrowModel> {

    /**
     * The three callbacks are stored as given and invoked with no null check, so any callback
     * whose button can be tapped must be non-null; the detail button is always visible.
     */
    public CashOrderAdapter(Context context, List<BorrowModel> datas, int layoutId,
                            BtnClicklistener detailBlock, BtnClicklistener cancelBlock, BtnClicklistener contractBlock) {
        super(context, datas, layoutId);
        this.detailBlock = detailBlock;
        this.cancelBlock = cancelBlock;

        this.contractBlock = contractBlock;

    }

    private BtnClicklistener detailBlock;
    private BtnClicklistener cancelBlock;
    private BtnClicklistener contractBlock;

    @Override
    public void convert(ViewHolder holder, final BorrowModel orderModel) {
        //借款类型 0：借款，其它：续借

        holder.setText(R.id.type, orderModel.getLoanType() == 0 ? "借款" : "续借");
        holder.setText(R.id.time, orderModel.getApplyTime());
        holder.setText(R.id.num, orderModel.getLoanNo());
        holder.setText(R.id.money, orderModel.getBackM() + "元");
        holder.setText(R.id.deadline, orderModel.getApplyDay() + "天");
        holder.setText(R.id.old_day, orderModel.getLoanTime());
        holder.setText(R.id.new_day, orderModel.getBackTime());

        // statusName stays empty when no LoanDetailStatus value matches, so an unknown status
        // shows a blank label; the loop stops at the first match.
        String statusName = "";
        for (LoanDetailStatus status : LoanDetailStatus.values()
                ) {
            if (status.getVal() == orderModel.getLoanStatus()) {
                statusName = status.getName();
                break;
            }
        }
        holder.setText(R.id.statusTV, statusName);


        // orderModel is final so the anonymous listeners can capture it; setting a listener again
        // replaces the previous one, so the button reports the record the row was last bound to.
        Button lookBN = holder.getView(R.id.lookBN);
        lookBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailBlock.Click(orderModel);
            }
        });
        Button cancelBN = holder.getView(R.id.cancelBN);
        // One button serves two actions: under audit it reads 取消借款 (cancel loan), once passed it
        // reads 还款 (repay), and for any other status it is hidden. Both taps go to cancelBlock, so
        // that callback can tell them apart only by the record's status.
        if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {
            cancelBN.setText("取消借款");
            cancelBN.setVisibility(View.VISIBLE);
        } else if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
            cancelBN.setText("还款");
            cancelBN.setVisibility(View.VISIBLE);
        } else {
            cancelBN.setVisibility(View.GONE);
        }
        cancelBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelBlock.Click(orderModel);
            }
        });

        Button contractButton = holder.getView(R.id.contractBN);
        // The contract button shows only for passed or completed loans; e.g. a loan under audit
        // hides it.
        if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal() ||
                orderModel.getLoanStatus() == LoanDetailStatus.Status_Completed.getVal()) {
            contractButton.setVisibility(View.VISIBLE);
        } else {
            contractButton.setVisibility(View.GONE);
        }
        contractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contractBlock.Click(orderModel);
            }
        });
    }


    /**
     * Shared callback type for all three buttons; Click receives the record of the tapped row.
     */
    public interface BtnClicklistener {
        void Click(BorrowModel model);

    }
}
