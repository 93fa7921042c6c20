/*
 * Shows one loan's repayment state, fetched by id, and lets the user either repay it or renew it
 * for a chosen term. After the views bind, getRepayInfo loads a RepayModel, and setRepayInfoToView
 * copies its amount and time onto loanModel, which every fee request sends. Opening the renewal
 * tab fetches the terms once and selects the first. Each term choice runs getFeeData, whose
 * callback stores the fees and then calls changeXuDate to rebuild the new due date and totals. The
 * breakdown buttons refill one shared list for a detail overlay, and the two submit buttons post
 * repayModel and open the payment screen.
 */
package com.britevik.qqd.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.adapter.RepaymentDetailAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.customview.NoScrollListView;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.model.LoanModel;
import com.britevik.qqd.model.LoanTermModel;
import com.britevik.qqd.model.RepayModel;
import com.britevik.qqd.model.RepaymentDetailModel;
import com.britevik.qqd.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_repayment)
public class RepaymentActivity extends BaseActivity {
    /**
     * Overlay holding the breakdown list; the three breakdown buttons show it, and tapping it or
     * its close button hides it.
     */
    @ViewById
    RelativeLayout rlt_fyxq;

    @ViewById
    Button btn_wen_daoqi;
    @ViewById
    NoScrollListView nscroll_detail;

    /**
     * Renewal panel; changeType keeps exactly one of ll_xu and ll_huan visible.
     */
    @ViewById
    LinearLayout ll_xu;
    @ViewById
    LinearLayout ll_huan;
    @ViewById
    LinearLayout ll_select_date;
    @ViewById
    Button btnHuan;
    @ViewById
    Button btnXu;
    @ViewById
    TextView tv_date;
    @ViewById
    TextView tv_date_xu;
    @ViewById
    TextView tv_date_diff;
    @ViewById
    TextView tv_money;
    @ViewById
    TextView tv_money_xu;
    @ViewById
    TextView tv_bqlx;

    @ViewById
    TextView tv_lixi;
    @ViewById
    TextView tv_fwf;
    @ViewById
    TextView tv_total;


    @ViewById
    TextView tv_xu;

    @ViewById
    TextView tv_xqNum;

    int type = 0;

    RepaymentDetailAdapter repaymentDetailAdapter;
    /**
     * Backing rows for the breakdown overlay; each breakdown button clears and refills it, so the
     * overlay shows whichever was pressed last.
     */
    List<RepaymentDetailModel> list = new ArrayList<>();

    /**
     * Only forwarded to the payment screen by the two submit handlers.
     */
    @Extra
    String LoanNo;

    /**
     * Terms from the last successful term fetch; selectedDayIndex and picker positions index into
     * it.
     */
    List<LoanTermModel> termList = new ArrayList<>();
    private RepayModel repayModel;

    /**
     * Loan id used both to fetch the repayment info and to stamp onto repayModel before
     * submitting.
     */
    @Extra
    int loanid;


    @AfterViews
    void initView() {
        // Must exist before any callback runs, because setRepayInfoToView and getFeeData both
        // write into it.
        loanModel = new LoanModel();
        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_repayment_detail);
        nscroll_detail.setAdapter(repaymentDetailAdapter);

        setTitleTv("还款");
        getRepayInfo();
    }

    /**
     * Asks for fees for the chosen term (days set on the loan model) and stores them on both
     * models. The request takes the loan's amount and time and the callback writes into
     * repayModel, so nothing is asked until getRepayInfo has filled it.
     */
    void getFeeData() {
        if (repayModel == null)
            return;
        showBlackLoading("获取费用信息...");
        // The "data" field is read as a string and parsed again as JSON for each value; a missing
        // key throws and skips every assignment after it.
        APIManager.getInstance().loan_LoanMoneyInfo(this, loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, org.json.JSONObject response, int result) {
                hideProgressDialog();
                try {
                    String data = response.getString("data");
                    loanModel.setApplyfee((float) (new JSONObject(data).getDouble("Applyfee")));
                    loanModel.setUserfee((float) (new JSONObject(data).getDouble("Userfee")));
                    loanModel.setInterest((float) (new JSONObject(data).getDouble("Interest")));
                    repayModel.setServiceCost((float) (new JSONObject(data).getDouble("ServiceCost")));
                    repayModel.setBackm((float) (new JSONObject(data).getDouble("BackMoney")));
                    // Read as a double and truncated; 1 makes changeXuDate use the term-specific
                    // Xq fees, any other value uses the original Adopt fees.
                    IsXK = (int) (new JSONObject(data).getDouble("IsXK"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse error, so the screen is redrawn from whatever values
                // were stored.
                changeXuDate();
            }

            @Override
            public void Failure(Context context, org.json.JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // Shows the server message only when a response body came back.
                    if (response != null)
                        showButtomToast(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Loads this loan by loanid; on failure repayModel stays null, so every handler that checks it
     * does nothing.
     */
    void getRepayInfo() {
        showBlackLoading("获取借款信息中...");
        APIManager.getInstance().loan_MyApplyLoan(this, loanid, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // The API hands back a plain Object, so the model type is fixed by this cast.
                repayModel = (RepayModel) model;
                setRepayInfoToView();
            }

            @Override
            public void Failure(Context context, org.json.JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    void getXuJieAll() {
        getLoanDeadline();
    }

    /**
     * Fetched terms replace termList, and the first one is then selected by default, which starts a
     * fee request.
     */
    void getLoanDeadline() {
        // A failed fetch changes nothing, and selectedDayIndex stays -1, so the next renewal-tab
        // tap fetches again.
        APIManager.getInstance().load_getTermInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                // A null list keeps the previously loaded terms.
                if (list != null) {
                    termList.clear();
                    termList.addAll(list);
                }
                //选择的时间
                if (termList != null && termList.size() > 0) {
                    selectedDayIndex = 0;
                    LoanTermModel model = termList.get(0);
                    loanModel.setDays(model.getNum());
                    getFeeData();
                }
            }

            @Override
            public void Failure(Context context, org.json.JSONObject response) {

            }
        });
    }

    @Click
    void ll_select_date() {
        // Labels are rebuilt in termList order on every open, so a picker position maps straight
        // to a termList index.
        termLabels.clear();

        for (LoanTermModel model : termList) {
            termLabels.add("" + model.getNum());
        }

        termPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 > termList.size() - 1) {
                    MyToast.showToast(RepaymentActivity.this, "选择出错");
                } else {
                    selectedDayIndex = options1;
                    loanModel.setDays(termList.get(options1).getNum());
                    getFeeData();
                }
            }
        }).build();

        termPicker.setPicker(termLabels);
        termPicker.show();
    }

    /**
     * Recreated on every tap of ll_select_date, so it always shows the current terms.
     */
    private OptionsPickerView termPicker;
    /**
     * -1 means no term chosen yet; btnXu uses it to trigger the term fetch, and changeXuDate
     * refuses to run with it.
     */
    private int selectedDayIndex = -1;


    /**
     * Applies the selected term to repayModel: it shows the term length and new due date, copies
     * the term fees, and recomputes Paymoney and the three fee labels.
     */
    void changeXuDate() {
        // Needs loaded repayment info and a selected index inside termList; otherwise no label is
        // touched.
        if (repayModel == null || termList == null || termList.size() == 0 || selectedDayIndex == -1 || selectedDayIndex > termList.size() - 1)
            return;

        int dayCount = termList.get(selectedDayIndex).getNum();

        tv_xu.setText(dayCount + "天");
        repayModel.setDays(dayCount);
        // AdoptBackTime must match this full timestamp pattern; if parsing fails, the date and fee
        // copies below are skipped, but Paymoney is still recomputed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        try {
            Date currdate = format.parse(repayModel.getAdoptBackTime());
            System.out.println("现在的日期是：" + currdate);
            Calendar ca = Calendar.getInstance();
            ca.setTime(currdate);
            //新的日期
            ca.add(Calendar.DATE, dayCount - 1);
            currdate = ca.getTime();
            String enddate = format.format(currdate);

            tv_date_xu.setText(Global.fmtDate(enddate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

            //填充数据
            repayModel.setXqApplyfee(loanModel.getApplyfee());
            repayModel.setXqUserfee(loanModel.getUserfee());
            repayModel.setXqInterestfee(loanModel.getInterest());

            tv_money_xu.setText(Global.fmtMoney(repayModel.getBackm()) + "元");
        } catch (ParseException px) {
        }

        // Interest always comes from AdoptInterest; only the two fees switch source. Example with
        // IsXK 1: Xq fees 10 and 5, interest 3 and service cost 2 give Paymoney 20.
        if (IsXK == 1) {
            repayModel.setPaymoney(repayModel.getXqApplyfee() + repayModel.getXqUserfee() + repayModel.getAdoptInterest() + repayModel.getServiceCost());
        } else {
            repayModel.setPaymoney(repayModel.getAdoptApplyfee() + repayModel.getAdoptUserfee() + repayModel.getAdoptInterest() + repayModel.getServiceCost());
        }
        // Interest line is Paymoney less service cost plus any fine, so the example shows 18 and
        // the total shows 20 when there is no fine.
        tv_lixi.setText(Global.fmtMoney((repayModel.getPaymoney() - repayModel.getServiceCost() + repayModel.getFinePayable())) + "元");
        tv_fwf.setText(Global.fmtMoney(repayModel.getServiceCost()) + "元");
        tv_total.setText(Global.fmtMoney((repayModel.getPaymoney() + repayModel.getFinePayable())) + "元");
    }

    void setXuInfoToView() {
    }

    /**
     * Seeds loanModel with the loan amount and with the loan time plus one, and fills the
     * repayment tab's amount, due date and day count.
     */
    void setRepayInfoToView() {
        if (repayModel != null) {
            loanModel.setMoney(repayModel.getAdoptMoney());
            loanModel.setTime(repayModel.getTime() + 1.0F);
            repayModel.setLoanid(loanid);
            // Amount due is the original back amount plus any overdue fine.
            tv_money.setText(Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable()));
            try {
                // AdoptBackTime is split on its first space; the date part is shown and parsed as
                // yyyy-MM-dd.
                tv_date.setText(repayModel.getAdoptBackTime().split(" ")[0]);

                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(repayModel.getAdoptBackTime().split(" ")[0]);
                // A positive count is shown as days left and a negative one as days overdue, so -3
                // reads as 3 days overdue.
                int days = Global.dayToNow(date);
                if (days == 0) {
                    tv_date_diff.setText("今天为还款日");
                } else if (days < 0) {
                    tv_date_diff.setText("您已逾期" + "\n" + (-days) + "天");
                } else {
                    tv_date_diff.setText("距离还款日" + "\n" + (days) + "天");
                }
            } catch (ParseException px) {

            }
        }
    }

    @Click
    void btn_wen_daoqi() {
        if (repayModel == null)
            return;
        Global.animateView(btn_wen_daoqi);
        list.clear();
        // Repayment breakdown. It reads repayModel directly, so it does nothing until the loan has
        // loaded.
        list.add(new RepaymentDetailModel("本金", Global.fmtMoney(repayModel.getAdoptMoney())));
        list.add(new RepaymentDetailModel("快速审核费", Global.fmtMoney(repayModel.getAdoptApplyfee())));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(repayModel.getAdoptUserfee())));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(repayModel.getAdoptInterest())));
        list.add(new RepaymentDetailModel("优惠券", Global.fmtMoney(repayModel.getCoMoney())));

        // The overdue row appears only for a positive fine, while the total always includes the
        // fine.
        if (repayModel.getFinePayable() > 0)
            list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(repayModel.getFinePayable())));
        list.add(new RepaymentDetailModel("合计", Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable()), R.color.common_light_color));
        repaymentDetailAdapter.notifyDataSetChanged();
        rlt_fyxq.setVisibility(View.VISIBLE);
    }

    /**
     * Renewal breakdown built from the Xq fees that changeXuDate copies, with no coupon row; its
     * total is BackMoney from the last fee response.
     */
    @Click
    void btn_wen_daoqi_xu() {
        if (repayModel == null)
            return;
        Global.animateView(btn_wen_daoqi);
        list.clear();
        list.add(new RepaymentDetailModel("本金", Global.fmtMoney(repayModel.getAdoptMoney())));
        list.add(new RepaymentDetailModel("快速审核费", Global.fmtMoney(repayModel.getXqApplyfee())));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(repayModel.getXqUserfee())));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(repayModel.getXqInterestfee())));

        if (repayModel.getFinePayable() > 0)
            list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(repayModel.getFinePayable())));

        list.add(new RepaymentDetailModel("合计", Global.fmtMoney(repayModel.getBackm()), R.color.common_light_color));
        repaymentDetailAdapter.notifyDataSetChanged();
        rlt_fyxq.setVisibility(View.VISIBLE);
    }

    /**
     * Fee-only breakdown whose fee source follows IsXK, as in changeXuDate; its total is Paymoney
     * less service cost, the interest line without the fine.
     */
    @Click
    void btn_lixi() {
        if (repayModel == null)
            return;
        Global.animateView(btn_wen_daoqi);
        list.clear();
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(repayModel.getAdoptInterest())));
        list.add(new RepaymentDetailModel("快速审核费", Global.fmtMoney(IsXK == 0 ? repayModel.getAdoptApplyfee() : repayModel.getXqApplyfee())));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(IsXK == 0 ? repayModel.getAdoptUserfee() : repayModel.getXqUserfee())));
        list.add(new RepaymentDetailModel("合计", Global.fmtMoney((repayModel.getPaymoney() - repayModel.getServiceCost())), R.color.common_light_color));
        repaymentDetailAdapter.notifyDataSetChanged();
        rlt_fyxq.setVisibility(View.VISIBLE);
    }

    @Click
    void rlt_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }

    @Click
    void btn_close_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }

    @Click
    void btnHuan() {
        changeType(0);
    }

    /**
     * Terms are fetched only until one is selected; later taps keep the chosen term and its fees.
     */
    @Click
    void btnXu() {
        changeType(1);
        if (selectedDayIndex == -1) {
            getLoanDeadline();
        }
    }

    /**
     * Submits the renewal. On result 1, the integer in "data" becomes the renew id and object type
     * 0 marks a renewal before the payment screen opens; any other result only hides the loading
     * dialog.
     */
    @Click
    void btn_goxu() {
        if (repayModel == null)
            return;

        showBlackLoading("验证续期信息...");
        APIManager.getInstance().loan_ApplyRenew(this, repayModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, org.json.JSONObject response, int result) {
                hideProgressDialog();
                if (result == 1) {
                    try {
                        repayModel.setRenewid(response.getInt("data"));
                        repayModel.setObjectType(0f);
                        RepaymentRechargeActivity_.intent(context).Type(RepaymentRechargeActivity.ONLINE_PAY_TYPE_XUQI).repayModel(repayModel).LoanNo(LoanNo).start();
                    } catch (JSONException ex) {
                        MyToast.showToast(context, ex.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, org.json.JSONObject response, int result) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Same flow as btn_goxu, but object type 1 and the repayment pay type; the returned id is
     * still stored through setRenewid.
     */
    @Click
    void btn_repayment() {
        if (repayModel == null)
            return;

        showBlackLoading("验证还款信息...");
        APIManager.getInstance().loan_RepaymentLoan(this, repayModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, org.json.JSONObject response, int result) {
                hideProgressDialog();
                if (result == 1) {
                    try {
                        repayModel.setRenewid(response.getInt("data"));
                        repayModel.setObjectType(1f);
                        RepaymentRechargeActivity_.intent(context).Type(RepaymentRechargeActivity.ONLINE_PAY_TYPE_REPAYMENT).repayModel(repayModel).LoanNo(LoanNo).start();
                    } catch (JSONException ex) {
                        MyToast.showToast(context, ex.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, org.json.JSONObject response, int result) {
                hideProgressDialog();
            }
        });

    }

    /**
     * Tab 0 shows the repayment panel and any other value shows the renewal panel, swapping the
     * two buttons' drawables and text colours to match.
     */
    void changeType(int tab) {
        if (tab == 0) {
            btnHuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_normal40dp));
            btnHuan.setTextColor(getResources().getColor(R.color.white));
            btnXu.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_checked40dp));
            btnXu.setTextColor(getResources().getColor(R.color.common_nav_bg));

            ll_huan.setVisibility(View.VISIBLE);
            ll_xu.setVisibility(View.GONE);
        } else {
            btnHuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_checked40dp));
            btnHuan.setTextColor(getResources().getColor(R.color.common_nav_bg));
            btnXu.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_normal40dp));
            btnXu.setTextColor(getResources().getColor(R.color.white));

            ll_xu.setVisibility(View.VISIBLE);
            ll_huan.setVisibility(View.GONE);
        }
    }

    /**
     * Request body for fee queries: days come from term selection, and money and time come from
     * setRepayInfoToView.
     */
    private LoanModel loanModel;
    private ArrayList<String> termLabels = new ArrayList<>();
    /**
     * Starts at 0, so fees come from the Adopt fields until a fee response sets it.
     */
    private int IsXK = 0;

    /**
     * Closes this screen when a payment-completed event is posted; the subscription lasts from
     * onCreate to onDestroy.
     */
    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events after destruction don't reach
        // this instance.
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
