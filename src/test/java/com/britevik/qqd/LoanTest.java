/*
 * Covers borrowing from the app side: policy pages, applying, the fee calculator with a coupon,
 * recommended products, the order list with cancel and detail, and the loan contract. Tests sign
 * up PHONE, have StandInServer certify the required items where applying needs them, and drive the
 * screens. They then read the loans back through serverLoans, which asks the server through the
 * app's own APIManager with an order status filter. html reads what a WebView was given by
 * loadDataWithBaseURL, so pages are compared by their markup.
 */
package com.britevik.qqd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.model.PageInfo;
import com.britevik.qqd.activity.loan.CashActivity_;
import com.britevik.qqd.activity.loan.LoanActivity_;
import com.britevik.qqd.activity.loan.WantLoanActivity_;
import com.britevik.qqd.activity.person.CashOrderActivity_;
import com.britevik.qqd.activity.person.CashOrderDetailActivity_;
import com.britevik.qqd.activity.person.CouponActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.BorrowModel;
import com.britevik.qqd.model.LoanModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoanTest extends AppTestBase {

    private static final String PHONE = "13800138011";

    @Test
    public void policyPagesComeFromTheServer() throws Exception {
        WebActivity_ web = start(WebActivity_.intent(app).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).get());
        await(() -> html(web) != null);
        assertEquals("用户协议", textOf(web, R.id.tv_title));
        assertTrue(html(web), html(web).contains("用户注册协议"));
        WebActivity_ guide = start(WebActivity_.intent(app).pagePolicyCode(WebActivity.PagePolicyCode.JieKuanGongLv).get());
        await(() -> html(guide) != null);
        assertTrue(html(guide), html(guide).contains("借款攻略"));
    }

    @Test
    public void applyingHoldsALoanInReview() throws Exception {
        signUp(PHONE);
        StandInServer.certifyRequired(PHONE, TRUE_NAME, CARD_NO);
        WantLoanActivity_ want = start(WantLoanActivity_.class);
        await(() -> textOf(want, R.id.tv_loan_money).length() > 0);
        String shown = texts(want.getWindow().getDecorView());
        // Worked figures: 1000 lent plus the 100 fast application fee, the 50 user management fee
        // and 7 interest gives 1157 due. The agreement page and the server's BackM show the same
        // total.
        assertTrue(shown, shown.contains("快速申请费\n100元\n借款期限\n7天\n借款金额\n1000元\n用户管理费\n50元\n利息\n7元\n到期应还\n1157元"));
        click(want, R.id.register_policy);
        ShoppingMallWebActivity_ agreement = next(want);
        assertTrue(html(agreement), html(agreement).contains("到期应还：1157.00元"));
        // Submit stays disabled until the agreement toggle is tapped.
        assertFalse(want.findViewById(R.id.tv_submit).isEnabled());
        click(want, R.id.root_agree);
        click(want, R.id.tv_submit);
        await(want::isFinishing);
        assertEquals("借款申请已提交，请耐心等待审核", toast());
        // The finished apply screen leads to the order list, and the server holds one loan at
        // status 0 under filter 1.
        assertTrue(next(want) instanceof CashOrderActivity_);
        List<BorrowModel> held = serverLoans(1);
        assertEquals(1, held.size());
        assertEquals(0, held.get(0).getLoanStatus());
        assertEquals(1157, held.get(0).getBackM(), 0.001);
    }

    @Test
    public void applyingIsRefusedWhileRequiredItemsAreMissing() {
        signUp(PHONE);
        WantLoanActivity_ want = start(WantLoanActivity_.class);
        await(() -> textOf(want, R.id.tv_loan_money).length() > 0);
        click(want, R.id.root_agree);
        click(want, R.id.tv_submit);
        // A refused application re-enables submit, and the toast names the missing items with the
        // real name first.
        await(() -> want.findViewById(R.id.tv_submit).isEnabled());
        assertTrue(toast(), toast().startsWith("请先完成必备认证：实名认证"));
        assertFalse(want.isFinishing());
        assertTrue(serverLoans(0).isEmpty());
    }

    @Test
    public void applyingWaitsForTheLoanTerms() {
        signUp(PHONE);
        StandInServer.certifyRequired(PHONE, TRUE_NAME, CARD_NO);
        // The screen is started inside offline(...), so a submit only shows the not-loaded toast
        // and sends nothing, as the empty filter-0 list confirms.
        WantLoanActivity_ want = offline(() -> start(WantLoanActivity_.class));
        click(want, R.id.root_agree);
        click(want, R.id.tv_submit);
        settle();
        assertEquals("借款信息未加载，请稍后再试", toast());
        assertTrue(serverLoans(0).isEmpty());
    }

    @Test
    public void calculatorPricesTheChosenCoupon() throws Exception {
        signUp(PHONE);
        StandInServer.certifyRequired(PHONE, TRUE_NAME, CARD_NO);
        LoanActivity_ loan = start(LoanActivity_.intent(app).loanModel(model(1000, 7)).get());
        assertEquals("请选择", textOf(loan, R.id.tv_yhq));
        click(loan, R.id.yhq_area);
        // The coupon screen is started from the recorded for-result request, so its answer can be
        // fed back to the calculator.
        ShadowActivity.IntentForResult request = shadowOf(loan).getNextStartedActivityForResult();
        CouponActivity_ coupons = start(request.intent);
        ListView list = coupons.findViewById(R.id.coupon_LV);
        await(() -> list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        assertTrue(coupons.isFinishing());
        // The same result is delivered twice, first under offline(...) and then normally. The
        // total below waits on the second delivery.
        offline(() -> shadowOf(loan).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent()));
        shadowOf(loan).receiveResult(request.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 1000 + 100 + 50 + 7 - 20 coupon = 1137, shown with two decimals, while the coupon line
        // keeps one decimal.
        await(() -> textOf(loan, R.id.total).equals("1137.00元"));
        assertEquals("快速申请费:100.00元", textOf(loan, R.id.tv_kssqf));
        assertEquals("用户管理费:50.00元", textOf(loan, R.id.tv_yhglf));
        assertEquals("息费:7.00元", textOf(loan, R.id.tv_xf));
        assertEquals("优惠券:-20.0元", textOf(loan, R.id.tb_yhq));
        click(loan, R.id.policyWrapper);
        click(loan, R.id.submitButton);
        // Success shows as the dialog gaining iv_success, and tapping it finishes the calculator.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_success) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_success).performClick();
        assertTrue(loan.isFinishing());
        List<BorrowModel> held = serverLoans(1);
        assertEquals(1, held.size());
        // The server records the 20 coupon and the reduced 1137 due.
        assertEquals(20, held.get(0).getCoMoney(), 0.001);
        assertEquals(1137, held.get(0).getBackM(), 0.001);
    }

    @Test
    public void couponsAndPolicyGuardTheCalculator() throws Exception {
        signUp(PHONE);
        StandInServer.certifyRequired(PHONE, TRUE_NAME, CARD_NO);
        // With 300 as the amount, the single coupon is refused as not usable for it, and the
        // screen stays open.
        CouponActivity_ small = start(CouponActivity_.intent(app).money(300).get());
        ListView list = small.findViewById(R.id.coupon_LV);
        await(() -> list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        assertEquals("该借款金额不足以使用该优惠券!", toast());
        assertFalse(small.isFinishing());
        // An amount of 0 opens the list for browsing, so tapping a coupon keeps the screen open.
        CouponActivity_ browse = start(CouponActivity_.intent(app).money(0).get());
        ListView all = browse.findViewById(R.id.coupon_LV);
        await(() -> all.getAdapter().getCount() == 1);
        clickRow(all, 0);
        assertFalse(browse.isFinishing());
        LoanActivity_ loan = start(LoanActivity_.intent(app).loanModel(model(1000, 7)).get());
        // Without the policyWrapper tap, submit only shows the agree-to-policy toast and creates
        // no loan.
        click(loan, R.id.submitButton);
        assertEquals("请查看并同意借款协议!", toast());
        settle();
        assertTrue(serverLoans(0).isEmpty());
        click(loan, R.id.policy);
        WebActivity_ policy = next(loan);
        await(() -> html(policy) != null);
        assertEquals("借款协议", textOf(policy, R.id.tv_title));
        assertTrue(html(policy), html(policy).contains("<h3>借款协议</h3>"));
    }

    @Test
    public void recommendedProductsOpenTheirPages() throws Exception {
        CashActivity_ cash = start(CashActivity_.class);
        AdapterView<?> grid = cash.findViewById(R.id.gv_loan);
        await(() -> grid.getAdapter().getCount() == 3);
        assertTrue(texts(grid).contains("闪电借"));
        // Items are clicked with no view at all. Position 0 opens a web page and position 2 opens
        // a dialog.
        grid.performItemClick(null, 0, 0);
        WebActivity_ page = next(cash);
        assertEquals("联系客服", textOf(page, R.id.tv_title));
        // Position 0 loads a URL, BASE + Product/1, which is checked through the shadow's last
        // loaded URL.
        assertEquals(StandInServer.BASE + "Product/1", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        grid.performItemClick(null, 2, 2);
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.qqBN));
        assertNull(shadowOf(cash).getNextStartedActivity());
    }

    @Test
    public void ordersListCancelAndDetail() throws Exception {
        signUp(PHONE);
        StandInServer.certifyRequired(PHONE, TRUE_NAME, CARD_NO);
        applyThroughTheApp();
        CashOrderActivity_ orders = start(CashOrderActivity_.class);
        ListView rows = orders.findViewById(R.id.listView);
        await(() -> rows.getAdapter().getCount() == 1);
        // The row is built fresh by the adapter, and its buttons still act on the listed order.
        View row = rows.getAdapter().getView(0, null, rows);
        assertTrue(texts(row), texts(row).contains("待审核"));
        row.findViewById(R.id.lookBN).performClick();
        CashOrderDetailActivity_ detail = next(orders);
        String shown = rowsOf(detail.findViewById(R.id.listView));
        assertTrue(shown, shown.contains("借款金额\n1000.00元") && shown.contains("到期应还款\n1157.00元") && shown.contains("待审核"));
        row.findViewById(R.id.cancelBN).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is rebuilt on each poll, since a view built earlier keeps its old text.
        await(() -> texts(rows.getAdapter().getView(0, null, rows)).contains("已取消"));
        // The cancelled loan is listed under filter 3 with status 4.
        assertEquals(4, serverLoans(3).get(0).getLoanStatus());
        click(orders, R.id.tab_audit);
        View audit = current(orders);
        // The audit tab shows its blank layout and lists nothing, while the done tab holds the
        // cancelled loan.
        await(() -> audit.findViewById(R.id.blankLayout).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) audit.findViewById(R.id.listView)).getAdapter().getCount());
        click(orders, R.id.tab_done);
        ListView done = current(orders).findViewById(R.id.listView);
        await(() -> done.getAdapter().getCount() == 1);
        assertTrue(texts(done.getAdapter().getView(0, null, done)).contains("已取消"));
    }

    @Test
    public void lentLoanShowsItsContract() throws Exception {
        signUp(PHONE);
        StandInServer.certifyRequired(PHONE, TRUE_NAME, CARD_NO);
        applyThroughTheApp();
        // Asking for the contract before the loan is lent shows the not-yet-lent toast and a
        // request-failed toast, and loads no page.
        WebActivity_ early = start(WebActivity_.intent(app).loanID(serverLoans(1).get(0).getID()).pagePolicyCode(WebActivity.PagePolicyCode.HT).get());
        await(() -> "借款尚未放款，暂无合同".equals(toast()));
        assertTrue(ShadowToast.showedToast("请求失败"));
        assertNull(html(early));
        StandInServer.approveLoan(PHONE);
        // After approveLoan the loan appears under filter 2 with the number the contract must
        // carry.
        String loanNo = serverLoans(2).get(0).getLoanNo();
        CashOrderActivity_ orders = start(CashOrderActivity_.class);
        ListView rows = orders.findViewById(R.id.listView);
        await(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // Once the loan is lent, the row's cancel button reads 还款.
        assertEquals("还款", ((TextView) row.findViewById(R.id.cancelBN)).getText().toString());
        row.findViewById(R.id.contractBN).performClick();
        WebActivity_ contract = next(orders);
        await(() -> html(contract) != null);
        assertEquals("借款合同", textOf(contract, R.id.tv_title));
        assertTrue(html(contract), html(contract).contains("合同编号：" + loanNo));
        // The contract names the borrower by TRUE_NAME and CARD_NO, the values given to
        // certifyRequired.
        assertTrue(html(contract), html(contract).contains("借款人：" + TRUE_NAME + "，身份证号：" + CARD_NO));
    }

    private void applyThroughTheApp() {
        // Applies the same way as applyingHoldsALoanInReview, then takes the order-list intent off
        // want's queue.
        WantLoanActivity_ want = start(WantLoanActivity_.class);
        await(() -> textOf(want, R.id.tv_loan_money).length() > 0);
        click(want, R.id.root_agree);
        click(want, R.id.tv_submit);
        await(want::isFinishing);
        shadowOf(want).getNextStartedActivity();
    }

    private static View current(CashOrderActivity_ orders) {
        // Returns the view of the first visible fragment, which is the orders tab now shown.
        for (android.app.Fragment f : orders.getFragmentManager().getFragments()) {
            if (f.isVisible()) return f.getView();
        }
        throw new AssertionError("no orders shown");
    }

    private static String rowsOf(ListView list) {
        StringBuilder out = new StringBuilder();
        // Rows are built fresh from the adapter, so the text reflects the current data rather than
        // the rows on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    private static LoanModel model(float money, float days) {
        // Only money and days are set, and the model is handed to LoanActivity as its loanModel
        // extra.
        LoanModel m = new LoanModel();
        m.setMoney(money);
        m.setDays(days);
        return m;
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row through the adapter and idles the looper, so the click's results are in
        // place on return.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private static String html(Activity web) {
        WebView view = web.findViewById(R.id.webView);
        // Returns null until a page has been given through loadDataWithBaseURL; otherwise it
        // returns that call's markup.
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The member's loans as the server lists them for an order status filter. */
    private List<BorrowModel> serverLoans(int status) {
        // A Failure also sets done, so the wait still ends and the list comes back empty.
        List<BorrowModel> out = new ArrayList<>();
        boolean[] done = {false};
        APIManager.getInstance().user_myLoanInfo(app, 1, 50, status, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                out.addAll(list);
                done[0] = true;
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return out;
    }
}
