/*
 * Home screen of the loan app, showing either a panel for choosing a loan amount and term or a
 * panel with the status of the latest application. initStatus drives each load: it requests the
 * amount options, term options, member info and cash-button flag, then either shows the choice
 * panel at once (no token) or asks for the latest application, whose status showView turns into
 * the visible panel. The two sliders snap to discrete options held in loanList and termList and
 * write the choice into loanModel, and getFeeData then fetches the fee for that pair. EventBus
 * events posted elsewhere re-run initStatus or adjust the unread-message badge.
 */
package com.britevik.qqd.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.certification.NecessaryActivity_;
import com.britevik.qqd.activity.loan.CashActivity_;
import com.britevik.qqd.activity.loan.RepaymentActivity_;
import com.britevik.qqd.activity.person.MessageActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.cEnum.LoanStatus;
import com.britevik.qqd.customview.MySeekBar;
import com.britevik.qqd.event.CertificationEvent;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.fragment.common.BaseLazyFragment;
import com.britevik.qqd.model.AuthenModel;
import com.britevik.qqd.model.LoanModel;
import com.britevik.qqd.model.LoanTermModel;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.MatchUtil;
import com.britevik.qqd.utils.PrefsUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseLazyFragment {

    @ViewById
    RelativeLayout rtl_jk;
    @ViewById
    ImageView img_shenhe;
    @ViewById
    TextView tv_status;
    @ViewById
    TextView tv_remark;
    @ViewById
    Button btn_status;
    @ViewById
    ScrollView rtl_unjk;
    @ViewById
    TextView tv_jkje;
    @ViewById
    Button btn_cash;

    /**
     * Runs once the annotated views are bound, so every view field below is usable here and not
     * before.
     */
    @AfterViews
    void initMainView() {
        mToolbarTitleTV.setText(getResources().getString(R.string.app_name));
        // Two pull-to-refresh containers exist: refresh wraps the amount/term panel and
        // refresh_status wraps the application-status panel, and showView keeps only one visible;
        // both reload everything through initStatus.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                initStatus();
            }
        });
        initRefresh(refresh_status, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                initStatus();
            }
        });

        initStatus();

        // The amount slider maps its progress onto loanList indices, with equal steps between
        // options. The live callback only updates the floating title, while the release callback
        // snaps the thumb and commits the amount.
        seekBar_money.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fewer than two options leave no step width to divide by, so nothing is mapped.
                if (loanList == null || loanList.size() == 0 || loanList.size() == 1) {
                    return;
                }
                // Step width per option on a 0–100 scale; with 5 options unit is 25, and progress
                // 60 gives 60/25 = 2.4, rounded to index 2.
                final float unit = 100f / (loanList.size() - 1);
                int index = (Math.round(progress / unit));
                seekBar_money.setmTitleText(loanList.get(index).getMoney() + "元");
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (loanList == null || loanList.size() == 0 || loanList.size() == 1) {
                    return;
                }

                int progress = seekBar.getProgress();
                float unit = 100f / (loanList.size() - 1);
                int index = (Math.round(progress / unit));
                // Snaps the thumb onto the chosen option, e.g. index 2 with unit 25 gives 50. The
                // last option is pinned to 100 so the thumb reaches the end even when unit*index
                // rounds down, as with 3 options where unit is 33.33.
                final int snappedProgress = (index != loanList.size() - 1) ? (int) Math.floor(unit * index) : 100;
                seekBar_money.setProgress(snappedProgress);
                tv_jkje.setText(loanList.get(index).getMoney() + "元");
                // Only the release commits the amount into loanModel, and the fee is then
                // re-requested for the new amount and current term.
                loanModel.setMoney(loanList.get(index).getMoney());
                getFeeData();
            }
        });
        seekBar_money.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Same index mapping as the amount slider, over termList. The term label is updated live
        // while sliding, whereas the amount label changes only on release.
        seekBar_term.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (termList == null || termList.size() == 0 || termList.size() == 1) {
                    return;
                }
                final float unit = 100f / (termList.size() - 1);
                int index = (Math.round(progress / unit));
                seekBar_term.setmTitleText(termList.get(index).getNum() + "天");
                tv_jkqx.setText(termList.get(index).getNum() + "天");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (termList == null || termList.size() == 0 || termList.size() == 1) {
                    return;
                }
                int progress = seekBar.getProgress();
                float unit = 100f / (termList.size() - 1);
                int index = (Math.round(progress / unit));
                // With 4 term options unit is 33.33, so index 1 snaps to floor(33.33) = 33 and
                // index 3 to 100.
                final int snappedProgress = (index != termList.size() - 1) ? (int) Math.floor(unit * index) : 100;
                seekBar_term.setProgress(snappedProgress);
                // Commits the term in days and re-requests the fee with the current amount.
                loanModel.setDays(termList.get(index).getNum());
                getFeeData();
            }
        });
        seekBar_term.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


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

    @ViewById
    View blankLayout;
    @ViewById
    Toolbar mToolbar;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageView iv_message;

    @ViewById
    TextView tv_num;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    TwinklingRefreshLayout refresh_status;
    @ViewById
    MySeekBar seekBar_money;
    @ViewById
    MySeekBar seekBar_term;
    @ViewById
    TextView tv_limit;
    @ViewById
    TextView tv_jkqx;
    @ViewById
    TextView tv_sxf;
    /**
     * Application id from applyStatus, passed to the repayment screen.
     */
    int loanid;
    /**
     * Latest application status from applyStatus, compared with LoanStatus values in showView and
     * btn_status.
     */
    int loanStatus;
    /**
     * Service contact from applyStatus; setDialog treats it as a QQ number or, failing
     * MatchUtil.isQQ, as a web address.
     */
    String kfQQ = "";
    AuthenModel authenModel;
    private UserModel userModel;
    /**
     * Holds the current amount/term choice sent to the fee request and the fee figures it returns.
     */
    private LoanModel loanModel = new LoanModel();
    /**
     * Amount options, replaced on each successful getLoanInfo; the amount slider indexes into it.
     */
    List<LoanTermModel> loanList = new ArrayList<>();
    List<LoanTermModel> termList = new ArrayList<>();
    /**
     * Server message shown as the repayment remark; empty means showView uses its default text.
     */
    private String statusTipString = "";


    /**
     * All four loads are asynchronous and fire whether or not a token is stored; only the panel
     * choice depends on login.
     */
    void initStatus() {
        getLoanInfo();
        getTermInfo();
        getPerInfo();
        getShowDui();
        // Without a token there is no application to show, so the refresh spinners are stopped
        // here and the amount/term panel is shown directly.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            refresh.finishRefreshing();
            refresh_status.finishRefreshing();
            refresh.setVisibility(View.VISIBLE);
            refresh_status.setVisibility(View.GONE);
            rtl_jk.setVisibility(View.GONE);
            rtl_unjk.setVisibility(View.VISIBLE);
            mToolbar.setBackground(getResources().getDrawable(R.color.transparent));
            mToolbarTitleTV.setText(getResources().getString(R.string.app_name));
        } else {
            // Clears the previous status so that a failed status request doesn't redisplay an
            // earlier application's panel. For logged-in users the spinners are stopped by
            // checkStatus, not by this branch.
            loanStatus = -1;
            applyStatus();
            checkStatus();
        }
    }

    /**
     * On success resets the amount choice to the first option with the thumb at 0. An empty result
     * keeps the previous amount in loanModel, and a failure changes nothing.
     */
    void getLoanInfo() {
        new APIManager().load_getLoanInfo(getContext(), new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                if (list != null) {
                    loanList.clear();
                    loanList.addAll(list);
                }
                if (loanList == null || loanList.size() == 0) {
                } else {
                    loanModel.setMoney(loanList.get(0).getMoney());
                    tv_jkje.setText(loanList.get(0).getMoney() + "元");
                    seekBar_money.setmTitleText(loanList.get(0).getMoney() + "元");
                    seekBar_money.setProgress(0);
                    seekBar_money.repaint();
                }
                // Called after every success, so whichever of the amount and term loads finishes
                // last triggers the fee request that getFeeData's guard lets through.
                getFeeData();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });

    }

    /**
     * Mirrors getLoanInfo for term options, resetting to the first term in days.
     */
    void getTermInfo() {
        new APIManager().load_getTermInfo(getContext(), new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                if (list != null) {
                    termList.clear();
                    termList.addAll(list);
                }
                if (termList != null && termList.size() > 0) {
                    loanModel.setDays(termList.get(0).getNum());
                    seekBar_term.setmTitleText(termList.get(0).getNum() + "天");
                    seekBar_term.setProgress(0);
                    seekBar_term.repaint();
                    tv_jkqx.setText(termList.get(0).getNum() + "天");
                }
                getFeeData();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    /**
     * Requests the fee for the current amount and term; until both are nonzero no request is made.
     */
    void getFeeData() {
        if (loanModel.getMoney() == 0 || loanModel.getDays() == 0) {
            return;
        }

        APIManager.getInstance().loan_LoanMoneyInfo(getContext(), loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // The fee figures come as a JSON string under "data" and are parsed once per
                    // field. If a field is missing, the fields set before it keep their new values
                    // and the view is still refreshed below.
                    String data = response.getString("data");
                    loanModel.setApplyfee((float) new JSONObject(data).getDouble("Applyfee"));
                    loanModel.setUserfee((float) new JSONObject(data).getDouble("Userfee"));
                    loanModel.setInterest((float) new JSONObject(data).getDouble("Interest"));
                    loanModel.setBackm((float) new JSONObject(data).getDouble("BackMoney"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setLoanInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                if (response != null) {
                    try {
                        showButtomToast(response.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Of the four fee figures, only the interest is displayed.
     */
    void setLoanInfoToView() {
        tv_sxf.setText(Global.fmtMoney(loanModel.getInterest()) + "元");
    }

    /**
     * Logged out, only the message icon is reset and no request is made. Logged in, the member's
     * Status value drives the unread badge: 0 hides it, over 99 shows "99", e.g. 150 shows "99"
     * and 7 shows "7".
     */
    void getPerInfo() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            iv_message.setImageResource(R.mipmap.icon_news);
        } else {
            new APIManager().member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
                @Override
                public void Success(Context context, Object model) {
                    userModel = (UserModel) model;
                    if (userModel != null) {
                        tv_limit.setText(userModel.getSXMoney());
                        if (userModel.getStatus() == 0) {
                            tv_num.setVisibility(View.GONE);
                        } else {
                            tv_num.setVisibility(View.VISIBLE);
                            if (userModel.getStatus() > 99) {
                                tv_num.setText("99");
                            } else {
                                tv_num.setText(userModel.getStatus() + "");
                            }
                        }
                    }
                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    // A failed member request hides the badge rather than leaving a stale count.
                    tv_num.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the cash button only when the basic-info flag IsShowDui is 0. A result other than 1,
     * malformed data or a failed request leaves the button as it was.
     */
    void getShowDui() {
        APIManager.getInstance().getBasicInfo(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    if (result == 1) {
                        String data = response.getString("data");
                        if (new JSONObject(data).getInt("IsShowDui") == 0) {
                            btn_cash.setVisibility(View.VISIBLE);
                        } else {
                            btn_cash.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });

    }

    @Click
    void btn_cash() {
        CashActivity_.intent(getContext()).start();
    }

    /**
     * Here an empty stored token counts as logged out too, and the login prompt is shown instead
     * of opening the certification screen.
     */
    @Click
    void button_ljjk() {
        if (PrefsUtil.getString(getContext(), "token") == null || PrefsUtil.getString(getContext(), "token").isEmpty()) {
            Global.AlertLogin(getContext());
        } else {
            NecessaryActivity_.intent(getContext()).start();
        }
    }

    /**
     * Logged out, the login screen opens with request code 100 instead of the message list.
     */
    @Click
    void iv_message() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).startForResult(100);
        } else {
            MessageActivity_.intent(this).start();
        }
    }

    /**
     * Picks the panel from loanStatus. No order shows the amount/term panel; repayment, applying
     * and advancing show the status panel with their own title, image, texts and button. Any other
     * value leaves the views as they were.
     */
    void showView() {
        if (loanStatus == LoanStatus.NoOrder.getVal()) {
            refresh_status.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            rtl_unjk.setVisibility(View.VISIBLE);
            rtl_jk.setVisibility(View.GONE);
            mToolbar.setBackground(getResources().getDrawable(R.color.transparent));
            mToolbarTitleTV.setText(getResources().getString(R.string.app_name));
        } else if (loanStatus == LoanStatus.Repayment.getVal()) {
            mToolbar.setBackground(getResources().getDrawable(R.color.common_nav_bg));
            mToolbarTitleTV.setText("还款");
            refresh_status.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            rtl_unjk.setVisibility(View.GONE);
            rtl_jk.setVisibility(View.VISIBLE);
            img_shenhe.setImageResource(R.mipmap.huankuan);
            tv_status.setText("待还款");
            // Uses the server message from applyStatus when present, otherwise a default repayment
            // notice.
            tv_remark.setText(!statusTipString.isEmpty() ? statusTipString : "资金已成功转到您的账号中，请注意查询。按时还款");
            btn_status.setVisibility(View.VISIBLE);
            btn_status.setBackground(getResources().getDrawable(R.drawable.common_btn_bg));
            btn_status.setText("现在就还");
        } else if (loanStatus == LoanStatus.Applying.getVal() || loanStatus == LoanStatus.Advanceing.getVal()) {
            mToolbar.setBackground(getResources().getDrawable(R.color.common_nav_bg));
            mToolbarTitleTV.setText("借款详情");
            refresh_status.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            rtl_unjk.setVisibility(View.GONE);
            rtl_jk.setVisibility(View.VISIBLE);
            img_shenhe.setImageResource(loanStatus == LoanStatus.Applying.getVal() ? R.mipmap.icon_shenhe : R.mipmap.icon_shenhefinshed);
            tv_status.setText(loanStatus == LoanStatus.Applying.getVal() ? "审核中" : "恭喜您审核成功");
            tv_remark.setText(loanStatus == LoanStatus.Applying.getVal() ? "稍后告诉您审核结果" : "您的申请已通过，请点击联系您的专属客服，了解放款事宜");
            btn_status.setVisibility(View.VISIBLE);
            // Advancing gets the active button that opens the contact dialog; applying gets the
            // grey waiting button, which btn_status ignores.
            if (loanStatus == LoanStatus.Advanceing.getVal()) {
                btn_status.setBackground(getResources().getDrawable(R.drawable.common_btn_bg));
                btn_status.setText("联系客服");
            } else {
                btn_status.setBackground(getResources().getDrawable(R.drawable.common_btn_grapy_bg));
                btn_status.setText("请耐心等候");
            }
        }
    }

    @Click
    void btn_status() {
        if (loanStatus == LoanStatus.Advanceing.getVal()) {
            // The literal "null" is also rejected because JSONObject.getString returns that text
            // for a JSON null.
            if (kfQQ == null || kfQQ.isEmpty() || kfQQ.equals("null")) {
                showButtomToast("获取客服QQ失败，请刷新尝试重新获取。");
                return;
            }
            setDialog(kfQQ);
        }
        if (loanStatus == LoanStatus.Repayment.getVal()) {
            RepaymentActivity_.intent(this).loanid(loanid).start();
        }
    }

    void setDialog(final String qq) {
        // The dialog is shown before its window content is replaced, and the buttons are looked up
        // only after setContentView, since they live in the contact_service layout.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.contact_service);
        alertDialog.setCanceledOnTouchOutside(false);
        Button cancel = window.findViewById(R.id.cancelBN);
        Button qqBn = window.findViewById(R.id.qqBN);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Log.e("咨询客服", "" + qq);
        qqBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value that passes MatchUtil.isQQ opens a QQ chat through the mqqwpa scheme and
                // closes the dialog. Any other value opens in WebActivity and leaves the dialog
                // open.
                if (MatchUtil.isQQ(qq)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    alertDialog.dismiss();
                } else {
                    WebActivity_.intent(getContext()).url(qq).pagePolicyCode(WebActivity.PagePolicyCode.QQ).start();
                }
            }
        });
    }

    /**
     * 加载最新申请记录
     */
    void applyStatus() {
        // Cleared first so that a response without a new message doesn't show the previous
        // application's text.
        statusTipString = "";
        APIManager.getInstance().loan_applyLoanStatus(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // Status, application id, contact and message are read only when the
                    // response's result is 1. The finally block still runs showView after a parse
                    // error, using whichever fields were already updated, and a failure shows the
                    // status left by initStatus.
                    if (response.getInt("result") == 1) {
                        String data = response.getString("data");
                        loanStatus = Integer.parseInt(new JSONObject(data).getString("Status"));
                        loanid = Integer.parseInt(new JSONObject(data).getString("ApplyID"));
                        kfQQ = new JSONObject(data).getString("QQ");
                        statusTipString = response.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    showView();
                }

            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                showView();
            }
        });
    }

    /**
     * 加载用户认证信息
     */
    void checkStatus() {
        // Besides storing the certification model, this callback ends both refresh spinners for
        // logged-in users on success and on failure, so a pull-to-refresh always finishes.
        APIManager.getInstance().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel) model;
                refresh.finishRefreshing();
                refresh_status.finishRefreshing();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
                refresh_status.finishRefreshing();
            }
        });
    }

    @Click
    void ll_loandesc() {
        WebActivity_.intent(getContext()).pagePolicyCode(WebActivity.PagePolicyCode.JieKuanGongLv).start();
    }

    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        this.authenModel = event.authenModel;
    }

    /**
     * A new application, a payment or a login changes what the panel should show, so each reloads
     * everything through initStatus.
     */
    @Subscribe
    public void onMessage(LoanEvent.applyed event) {
        initStatus();
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        initStatus();
    }

    @Subscribe
    public void onMessage(UserEvent.loginEvent event) {
        initStatus();
    }

    @Subscribe
    public void onMessage(UserEvent.messageEvent event) {
        // Counts one read message down from the last member info; there is none to count down
        // before member info has loaded or while logged out. The count can go below 0 if more
        // events arrive than the stored count.
        if (userModel == null) {
            return;
        }
        int msgCount = userModel.getStatus();
        userModel.setStatus(msgCount - 1);
        if (userModel.getStatus() == 0) {
            tv_num.setVisibility(View.GONE);
        } else {
            tv_num.setVisibility(View.VISIBLE);
            if (userModel.getStatus() > 99) {
                tv_num.setText("99");
            } else {
                tv_num.setText(userModel.getStatus() + "");
            }
        }
    }

    /**
     * Marks everything read: the stored count becomes 0 and the badge is hidden even if member
     * info hasn't loaded.
     */
    @Subscribe
    public void onMessage(UserEvent.allMessageEvent event) {
        if (userModel != null) {
            userModel.setStatus(0);
        }
        tv_num.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the @Subscribe handlers receive
        // events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
