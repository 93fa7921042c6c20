/*
 * Shows a paged list of the user's cash loan orders for one status filter, with pull-to-refresh
 * and load-more. loadData is the single path to the server: it sends the shared pageIndex and
 * orderStatus, and its callbacks either replace the list for page 1 or append to it, then redraw
 * the adapter and the blank view. Row buttons open an order's detail, cancel or repay it depending
 * on its loan status, or open its contract web page. Cancelling and the loan events posted on
 * EventBus reset pageIndex to 1 and reload, so the fragment stays registered from onCreate to
 * onDestroy.
 */
package com.britevik.qqd.fragment.person;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseFragment;
import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.activity.loan.RepaymentActivity_;
import com.britevik.qqd.activity.person.CashOrderDetailActivity_;
import com.britevik.qqd.adapter.CashOrderAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.cEnum.LoanDetailStatus;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.model.BorrowModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 现金订单
 */
@EFragment(R.layout.fragment_cash_order)
public class CashOrderFragment extends BaseFragment {
    @ViewById
    View blankLayout;
    @ViewById
    ListView listView;
    @ViewById
    TwinklingRefreshLayout refresh;


    /**
     * Passed to the adapter once in init; loadData clears and fills this same list in place rather
     * than replacing it, then notifies the adapter.
     */
    private List<BorrowModel> cashModels = new ArrayList<BorrowModel>();

    /**
     * Handed to BlankViewDisplay so a tap on the blank view reloads with whatever pageIndex
     * currently holds.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };
    CashOrderAdapter myadapter;

    /**
     * Status filter sent with each order request; init loads the first page right away, so
     * changing it later only affects the next loadData call.
     */
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @AfterViews
    void init() {
        loadData();
        // The adapter takes three row button callbacks, in this order: open the detail screen, act
        // on the order by its loan status, and open the contract page.
        myadapter = new CashOrderAdapter(getContext(), cashModels, R.layout.item_cash_order, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {
                CashOrderDetailActivity_.intent(CashOrderFragment.this).borrowModel(borrowModel).start();
            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(final BorrowModel borrowModel) {
                // Only an order under audit can be cancelled, after a confirmation dialog, and
                // only a passed order goes to repayment; for any other status this button does
                // nothing.
                if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {
                    showDialog("提示", "确定要取消订单么?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelOrder(borrowModel.getID());
                        }
                    });


                } else if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
                    dealRepayment(borrowModel.getID(), borrowModel.getLoanNo());
                }

            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {
                // Opens the web page for this loan's id with the HT policy code.
                WebActivity_.intent(getContext()).loanID(borrowModel.getID()).pagePolicyCode(WebActivity.PagePolicyCode.HT).start();
            }
        });
        listView.setAdapter(myadapter);
        myadapter.notifyDataSetChanged();
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-to-refresh restarts from page 1, which also makes any in-flight response
                // for a later page stale.
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // pageIndex is advanced before the request and rolled back if it fails, so the
                // next load more asks for the same page again.
                pageIndex++;
                loadData();
            }
        });
    }

    /**
     * Opens the repayment screen for this loan by its id and loan number.
     */
    void dealRepayment(int loanId, String loanNo) {

        ArrayList<String> strs = new ArrayList<>();
        strs.add("线上还款");
        strs.add("线下还款");

        RepaymentActivity_.intent(getActivity()).loanid(loanId).LoanNo(loanNo).start();
    }

    void cancelOrder(int id) {
        APIManager.getInstance().loan_CancelLoan(getActivity(), id, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Only a result of 1 reloads from page 1 here; the CashOrderEvent below is posted
                // either way, and because this fragment subscribes to it, page 1 is requested
                // again through onMessage as well.
                if (result == 1) {
                    pageIndex = 1;
                    loadData();
                    myadapter.notifyDataSetChanged();
                }
                EventBus.getDefault().post(new LoanEvent.CashOrderEvent());

            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    public void loadData() {
        // The blocking loading dialog is shown only for a first-page load; load more shows no
        // dialog.
        if (pageIndex == 1) {
            showDialogLoading();
        }
        Log.e("loadData", orderStatus + "");
        // Captures which page this request is for, so the callbacks can compare it with pageIndex
        // when the response arrives.
        final int page = pageIndex;
        APIManager.getInstance().user_myLoanInfo(getContext(), pageIndex, pageSize, orderStatus, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                // A later page that a reload from page 1 has overtaken is dropped.
                if (page > pageIndex) return;
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Page 1 replaces the list and later pages append: if page 1 returns 10 orders and
                // page 2 returns 4, the list holds 14, and a refresh then clears it before adding
                // page 1 again.
                if (page == 1) {
                    cashModels.clear();
                }
                if (list != null)
                    cashModels.addAll(list);

                myadapter.notifyDataSetChanged();
                // The blank view is driven by the list size; this path passes true, the failure
                // path passes false.
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                if (pageIndex > 1)
                    pageIndex--;
                // On failure the rows already loaded are kept; only the blank view is updated,
                // with the retry listener attached.
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, false, blankLayout, onClickRetry);
            }
        });
    }

    /**
     * Subscribed without a thread mode, so EventBus delivers these on the posting thread; each
     * event resets to page 1 and reloads.
     */
    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        pageIndex = 1;
        loadData();
    }

    @Subscribe
    public void onMessage(LoanEvent.CashOrderEvent event) {
        pageIndex = 1;
        loadData();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate to onDestroy, not only while its
        // views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
