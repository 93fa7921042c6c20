package com.britevik.qqd.activity.person;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.fragment.person.CashOrderFragment;
import com.britevik.qqd.fragment.person.CashOrderFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 借款记录: the member's loan orders, one CashOrderFragment per tab. Each fragment asks
 * Member/MyLoanApply with its own "status" (the tab's group of LoanDetailStatus values).
 */
@EActivity(R.layout.activity_cash_order)
public class CashOrderActivity extends BaseActivity {

    /** Every order. */
    public static final int ORDER_STATUS_ALL = 0;
    /** 待审核 and 放款中 (LoanDetailStatus 0, 1). */
    public static final int ORDER_STATUS_AUDIT = 1;
    /** 待还款 (LoanDetailStatus 2). */
    public static final int ORDER_STATUS_REPAY = 2;
    /** 已完成, 已取消 and 已拒绝 (LoanDetailStatus 3, 4, 5). */
    public static final int ORDER_STATUS_DONE = 3;

    @ViewById
    RadioGroup order_tabs;

    private CashOrderFragment current;

    @AfterViews
    void init() {
        setTitleTv("借款记录");
        order_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showOrders(statusOf(checkedId));
            }
        });
        // check() fires the listener only when the checked tab changes. A layout that already
        // checks tab_all must show its page here directly, or nothing is shown.
        if (order_tabs.getCheckedRadioButtonId() == R.id.tab_all) {
            showOrders(ORDER_STATUS_ALL);
        } else {
            order_tabs.check(R.id.tab_all);
        }
    }

    /**
     * Any unknown id falls back to every order.
     */
    static int statusOf(int tabId) {
        if (tabId == R.id.tab_audit) {
            return ORDER_STATUS_AUDIT;
        } else if (tabId == R.id.tab_repay) {
            return ORDER_STATUS_REPAY;
        } else if (tabId == R.id.tab_done) {
            return ORDER_STATUS_DONE;
        }
        return ORDER_STATUS_ALL;
    }

    /**
     * Shows the fragment of this status in order_container, creating it the first time; the others are hidden
     * (they keep their rows and still reload on the order events).
     */
    void showOrders(int status) {
        FragmentManager fm = getFragmentManager();
        // One tag per status lets a return to a tab find and reuse its fragment.
        String tag = "cash_order_" + status;
        CashOrderFragment fragment = (CashOrderFragment) fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment found by tag may be the current one, so it is not hidden and shown in the
        // same transaction.
        if (current != null && current != fragment) {
            ft.hide(current);
        }
        if (fragment == null) {
            fragment = CashOrderFragment_.builder().build();
            fragment.setOrderStatus(status);
            ft.add(R.id.order_container, fragment, tag);
        } else {
            // A reused fragment still gets its status set, so its next load asks for the right
            // group.
            fragment.setOrderStatus(status);
            ft.show(fragment);
        }
        // The commit runs later, but current is set now so the next tab change hides this
        // fragment.
        ft.commit();
        current = fragment;
    }

    @Click
    void iv_back() {
        finish();
    }
}
