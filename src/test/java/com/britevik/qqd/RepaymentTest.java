/*
 * Drives the repay and payment screens end to end under Robolectric against StandInServer. Each
 * test registers a fresh phone, takes a 1000-yuan 7-day loan to approval through APIManager, opens
 * RepaymentActivity_ on it and reaches RepaymentRechargeActivity_ by a button. Payments go through
 * a code dialog, and the tests steer the server by marking the phone paid, moving the due date or
 * running steps inside offline, then read the outcome back from the loan list. Status 2 is what
 * the list shows after a submitted but unconfirmed payment, and 3 after a confirmed one. Each
 * click is followed by idling the main looper so posted UI work has run before the asserts.
 */
package com.britevik.qqd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.britevik.qqd.activity.loan.RepaymentActivity_;
import com.britevik.qqd.activity.loan.RepaymentRechargeActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.BorrowModel;
import com.britevik.qqd.model.LoanModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class RepaymentTest extends AppTestBase {

    @Test
    public void repaysOnlineOnlyOnceThePaymentIsConfirmed() throws Exception {
        String phone = "13800001001";
        RepaymentActivity_ repay = openApproved(phone);
        // 1157.00 is the principal 1000 plus the fees 100 and 50 and the interest 7 set in
        // openApproved, and the due date reads today plus 6 for a 7-day term.
        assertEquals("1157.00", textOf(repay, R.id.tv_money));
        assertEquals(LocalDate.now().plusDays(6).toString(), textOf(repay, R.id.tv_date));
        assertEquals("距离还款日\n6天", textOf(repay, R.id.tv_date_diff));

        RepaymentRechargeActivity_ pay = toPayment(repay, R.id.btn_repayment);
        assertEquals("还款费用: 1157.00", textOf(pay, R.id.tv_money_tip) + textOf(pay, R.id.tv_money));
        assertEquals("线上还款", textOf(pay, R.id.tv_payStyle));

        click(pay, R.id.btn_submit);
        // A wrong code is rejected with a toast and leaves the payment screen open for another
        // try.
        enterCode(codeDialog(), "000000");
        await(() -> "验证码错误".equals(toast()));

        click(pay, R.id.btn_submit);
        Dialog dialog = codeDialog();
        // A right code sent before the server has the money gives the not-completed toast, so the
        // screen stays and the loan keeps status 2.
        enterCode(dialog, StandInServer.smsCode(phone, "pay"));
        await(() -> toast().startsWith("支付未完成"));
        assertFalse(pay.isFinishing());
        assertEquals(2, loans().get(0).getLoanStatus());

        click(pay, R.id.btn_submit);
        dialog = codeDialog();
        // Marking the phone paid before sending the code is what turns the same flow into success:
        // both screens finish and the status moves to 3.
        StandInServer.markPaid(phone);
        enterCode(dialog, StandInServer.smsCode(phone, "pay"));
        await(pay::isFinishing);
        assertEquals("已提交还款，审核中", toast());
        assertTrue(repay.isFinishing());
        assertEquals(3, loans().get(0).getLoanStatus());
    }

    @Test
    public void renewsForTheChosenTermAfterPayment() throws Exception {
        String phone = "13800001002";
        RepaymentActivity_ repay = openApproved(phone);
        click(repay, R.id.btnXu);
        // The renewal figures arrive by request, so the test waits for the total to be filled in
        // before reading any of them.
        await(() -> textOf(repay, R.id.tv_total).length() > 0);
        assertFalse(repay.findViewById(R.id.ll_huan).isShown());
        assertEquals("7天", textOf(repay, R.id.tv_xu));
        LocalDate due = LocalDate.now().plusDays(6);
        // A 7-day renewal moves the due date six days on, one less than the term, the same rule as
        // the first due date of today plus 6.
        assertEquals(due.plusDays(6).toString(), textOf(repay, R.id.tv_date_xu));
        // fees 100 + 50 + interest 7, service 2% of 1000
        assertEquals("157.00元", textOf(repay, R.id.tv_lixi));
        assertEquals("20.00元", textOf(repay, R.id.tv_fwf));
        assertEquals("177.00元", textOf(repay, R.id.tv_total));

        click(repay, R.id.ll_select_date);
        // Index 1 of the term list is 14 days: the new due date is 13 days past the old one, yet
        // the total stays 177.
        pick(1);
        await(() -> "14天".equals(textOf(repay, R.id.tv_xu)));
        assertEquals(due.plusDays(13).toString(), textOf(repay, R.id.tv_date_xu));
        assertEquals("177.00元", textOf(repay, R.id.tv_total));
        // Switching to the repay tab and back must keep the chosen 14-day term rather than reset
        // it to 7 days.
        click(repay, R.id.btnHuan);
        assertTrue(repay.findViewById(R.id.ll_huan).isShown());
        assertFalse(repay.findViewById(R.id.ll_xu).isShown());
        click(repay, R.id.btnXu);
        settle();
        assertEquals("14天", textOf(repay, R.id.tv_xu));

        RepaymentRechargeActivity_ pay = toPayment(repay, R.id.btn_goxu);
        assertEquals("应扣费用: 177.00", textOf(pay, R.id.tv_money_tip) + textOf(pay, R.id.tv_money));
        click(pay, R.id.btn_submit);
        Dialog dialog = codeDialog();
        StandInServer.markPaid(phone);
        enterCode(dialog, StandInServer.smsCode(phone, "pay"));
        await(pay::isFinishing);

        // A paid renewal puts a new loan of type 1 first in the list at status 2 with the later
        // due date, and the old loan, now second, is settled at status 3.
        List<BorrowModel> loans = loans();
        assertEquals(1, loans.get(0).getLoanType());
        assertEquals(2, loans.get(0).getLoanStatus());
        assertTrue(loans.get(0).getBackTime(), loans.get(0).getBackTime().startsWith(due.plusDays(13).toString()));
        assertEquals(3, loans.get(1).getLoanStatus());
    }

    @Test
    public void transferIsClaimedWithARemarkAndWaitsForTheBackOffice() throws Exception {
        String phone = "13800001003";
        RepaymentActivity_ repay = openApproved(phone);
        RepaymentRechargeActivity_ pay = toPayment(repay, R.id.btn_repayment);
        click(pay, R.id.ll_select_date);
        // Index 1 of the pay-style list switches to the transfer style, which shows its
        // instruction page in the web view.
        pick(1);
        assertEquals("支付宝转账", textOf(pay, R.id.tv_payStyle));
        assertTrue(pay.findViewById(R.id.wv_detail).isShown());

        click(pay, R.id.btn_submit);
        // The transfer dialog asks for a remark instead of a code, so codeDialog would never match
        // it; it is taken as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty remark only raises a toast and leaves the dialog up for the
        // remark typed next.
        click(dialog, R.id.btn_ok);
        assertEquals("请输入转账备注", toast());
        enterCode(dialog, "张三 " + phone);
        await(pay::isFinishing);
        assertTrue(toast(), toast().startsWith("转账信息已提交"));
        // A claimed transfer only moves the loan to status 2; settling it waits on the server
        // side.
        assertEquals(2, loans().get(0).getLoanStatus());

        // The loop on the next line drains every intent started so far, so the check after the
        // click sees only what the repay button starts.
        RepaymentActivity_ again = open(loans().get(0));
        while (shadowOf(again).getNextStartedActivity() != null) ;
        click(again, R.id.btn_repayment);
        // Once a transfer is claimed the repay button only toasts and opens no payment screen.
        await(() -> "您已提交转账，请等待工作人员确认".equals(toast()));
        assertEquals(null, shadowOf(again).getNextStartedActivity());

        // markPaid settles the claimed transfer to status 3 with no further action on any screen.
        StandInServer.markPaid(phone);
        assertEquals(3, loans().get(0).getLoanStatus());
    }

    @Test
    public void overdueLoanShowsAndChargesTheFine() throws Exception {
        String phone = "13800001004";
        openApproved(phone).finish();
        // Moves the due date to three days ago, then reopens the screen so it loads the loan as
        // overdue.
        StandInServer.setDueDate(phone, -3);
        RepaymentActivity_ repay = open(loans().get(0));
        assertEquals("您已逾期\n3天", textOf(repay, R.id.tv_date_diff));
        // 1187.00 is the 1157 owed plus the 30.00 fine for three days late, as the fee breakdown
        // lists.
        assertEquals("1187.00", textOf(repay, R.id.tv_money));
        click(repay, R.id.btn_wen_daoqi);
        String detail = texts(repay.findViewById(R.id.rlt_fyxq));
        assertTrue(detail, detail.contains("逾期费用\n30.00"));
        assertTrue(detail, detail.contains("合计\n1187.00"));

        click(repay, R.id.btnXu);
        await(() -> textOf(repay, R.id.tv_total).length() > 0);
        // The overdue renewal is the usual 177 plus the same 30 fine.
        assertEquals("207.00元", textOf(repay, R.id.tv_total));
        RepaymentRechargeActivity_ renew = toPayment(repay, R.id.btn_goxu);
        assertEquals("207.00", textOf(renew, R.id.tv_money));
        click(renew, R.id.ll_select_date);
        pick(1);
        // The transfer page is HTML loaded into the web view, so the test reads the last data
        // handed to it to find the 207.00 amount.
        String page = shadowOf((WebView) renew.findViewById(R.id.wv_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("转账金额:  <span style='color:#ff8400;font-size:15px;'>207.00元"));
        while (shadowOf(repay).getNextStartedActivity() != null) ;

        // The renew screen's intent was drained by the loop above, so toPayment here picks up the
        // screen started by the repay button.
        RepaymentRechargeActivity_ pay = toPayment(repay, R.id.btn_repayment);
        assertEquals("1187.00", textOf(pay, R.id.tv_money));
        click(pay, R.id.btn_submit);
        Dialog dialog = codeDialog();
        StandInServer.markPaid(phone);
        enterCode(dialog, StandInServer.smsCode(phone, "pay"));
        await(pay::isFinishing);
        assertEquals(3, loans().get(0).getLoanStatus());
    }

    @Test
    public void screenWaitsForTheLoanBeforeBreakdownsAndPayments() {
        // Started offline and with no loan extras, the screen never gets a loan to show.
        RepaymentActivity_ repay = offline(() -> start(RepaymentActivity_.class));
        click(repay, R.id.btnXu);
        settle();
        // None of these buttons may open the fee breakdown or start a payment screen while the
        // loan is missing.
        for (int button : new int[]{R.id.btn_wen_daoqi, R.id.btn_wen_daoqi_xu, R.id.btn_lixi, R.id.btn_goxu, R.id.btn_repayment})
            click(repay, button);
        settle();
        assertFalse(repay.findViewById(R.id.rlt_fyxq).isShown());
        assertNull(shadowOf(repay).getNextStartedActivity());
    }

    @Test
    public void requestsFailingOnTheWayLeaveTheScreensUsable() throws Exception {
        RepaymentActivity_ repay = openApproved("13800001005");
        click(repay, R.id.btnXu);
        await(() -> textOf(repay, R.id.tv_total).length() > 0);
        RepaymentRechargeActivity_ pay = toPayment(repay, R.id.btn_goxu);
        offline(() -> {
            // A term picked while offline does not stick: the label still reads 7 days at the end.
            click(repay, R.id.ll_select_date);
            pick(1);
        });
        // A submit that fails offline must not finish the screen, so the next submit still opens
        // the code dialog.
        offline(() -> click(pay, R.id.btn_submit));
        click(pay, R.id.btn_submit);
        Dialog dialog = codeDialog();
        // A code sent offline leaves the payment screen open.
        offline(() -> enterCode(dialog, "123456"));
        assertFalse(pay.isFinishing());
        assertEquals("7天", textOf(repay, R.id.tv_xu));
    }

    /** Signs up, certifies, applies for 1000 yuan over 7 days through the app, has it approved; the repay screen. */
    private RepaymentActivity_ openApproved(String phone) throws Exception {
        signUp(phone);
        StandInServer.certifyRequired(phone, TRUE_NAME, CARD_NO);
        LoanModel model = new LoanModel();
        model.setMoney(1000);
        model.setDays(7);
        model.setApplyfee(100);
        model.setUserfee(50);
        model.setInterest(7);
        model.setBackm(1157);
        // A one-element array lets the callback set a flag the method can read, and await polls it
        // until the apply call has answered.
        boolean[] done = {false};
        APIManager.getInstance().loan_applyLoan(app, model, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                done[0] = true;
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // Any failure of the apply call fails the test at once with the server reply as
                // message.
                fail(response.toString());
            }
        });
        await(() -> done[0]);
        // approveLoan returning false stops the test here, before a screen is opened on an
        // unapproved loan.
        assertTrue(StandInServer.approveLoan(phone));
        return open(loans().get(0));
    }

    private RepaymentActivity_ open(BorrowModel loan) {
        // setup() runs the activity through create, start and resume with the loan id and number
        // as extras, and the wait covers the request that fills in the amount.
        RepaymentActivity_ repay = Robolectric.buildActivity(RepaymentActivity_.class,
                RepaymentActivity_.intent(app).loanid(loan.getID()).LoanNo(loan.getLoanNo()).get()).setup().get();
        await(() -> textOf(repay, R.id.tv_money).length() > 0);
        return repay;
    }

    private RepaymentRechargeActivity_ toPayment(RepaymentActivity_ repay, int button) throws Exception {
        click(repay, button);
        // peekNextStartedActivity looks at the intent without taking it, so next can still build
        // the payment screen from it.
        await(() -> shadowOf(repay).peekNextStartedActivity() != null);
        RepaymentRechargeActivity_ pay = next(repay);
        settle();
        return pay;
    }

    private List<BorrowModel> loans() {
        List<BorrowModel> out = new ArrayList<>();
        boolean[] done = {false};
        // Asks for page 1 with 10 entries; the other two arguments are passed as 0.
        APIManager.getInstance().user_myLoanInfo(app, 1, 10, 0, 0, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, com.britevik.common.model.PageInfo pageInfo) {
                out.addAll(list);
                done[0] = true;
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                fail(response.toString());
            }
        });
        await(() -> done[0]);
        return out;
    }

    /** The payment code dialog, once the order is created. */
    private static Dialog codeDialog() {
        // Waits for a showing dialog with an input box whose title is the code label, so a prompt
        // or remark dialog shown before it is not taken by mistake.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.edit_input) != null
                    && "验证码".contentEquals(((android.widget.TextView) d.findViewById(R.id.tv_inputTitle)).getText());
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void enterCode(Dialog dialog, String text) {
        ((android.widget.TextView) dialog.findViewById(R.id.edit_input)).setText(text);
        // The same helper types a transfer remark, since both dialogs share the input and OK ids.
        click(dialog, R.id.btn_ok);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so callers can assert straight after.
        shadowOf(getMainLooper()).idle();
    }

    private static void pick(int index) {
        // Clicks the list item at index on the latest dialog, which must be an AlertDialog for the
        // cast to hold.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }
}
