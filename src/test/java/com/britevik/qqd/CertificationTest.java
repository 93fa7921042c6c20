/*
 * Exercises the certification items through the app's own screens and checks what the
 * certification tab's two grids, gv_bb and gv_kx, and the server record show. certTab opens the
 * tab on a fresh home screen. position, status, shows and open find and tap a grid item by its
 * code, and opened reads the activity that a tap started. statusOf reads the member's statuses
 * back through APIManager. Each test signs up its own phone number, so items start at -1 and the
 * checks expect 1 once certified. StandInServer is stopped, restarted or told to certify the
 * required items wherever a test needs a given server state.
 */
package com.britevik.qqd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.certification.BankCardActivity_;
import com.britevik.qqd.activity.certification.BaseInfoActivity_;
import com.britevik.qqd.activity.certification.NecessaryActivity_;
import com.britevik.qqd.activity.certification.PhoneActivity_;
import com.britevik.qqd.activity.certification.SocialEditActivity_;
import com.britevik.qqd.activity.certification.TrueNameActivity_;
import com.britevik.qqd.activity.certification.ZMActivity_;
import com.britevik.qqd.activity.loan.WantLoanActivity_;
import com.britevik.qqd.activity.main.MainActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.AuthenModel;
import com.britevik.qqd.model.CertificationModel;
import com.britevik.qqd.utils.PrefsUtil;

import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationTest extends AppTestBase {

    /**
     * The ID number that every real-name certification here submits. Once one member has certified
     * with it, the server refuses it for another member, and
     * realNameChecksTheFormThenCertifiesAndTheTabShowsIt depends on that.
     */
    static final String ID = "11010519491231002X";

    /** The certification tab of a fresh home screen, once both grids and the statuses are in. */
    static MainActivity_ certTab() {
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.certification);
        // Both items must show -1, not merely be listed, so callers reach this before Bank or
        // TaoBao is certified. The visitor test clears the token first, so its grid still shows
        // -1.
        await(() -> shows(grid(main, R.id.gv_bb), "Bank", -1) && shows(grid(main, R.id.gv_kx), "TaoBao", -1));
        settle();
        return main;
    }

    static AdapterView<?> grid(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    /**
     * Scans the grid in order and returns the first item whose code matches, or -1 when none does.
     * Items are read as CertificationModel, so only certification grids fit.
     */
    static int position(AdapterView<?> list, String code) {
        for (int i = 0; i < list.getCount(); i++)
            if (code.equals(((CertificationModel) list.getItemAtPosition(i)).getCode())) return i;
        return -1;
    }

    /** The status the list shows for the item, null while the item is not listed. */
    static Integer status(AdapterView<?> list, String code) {
        int i = position(list, code);
        return i < 0 ? null : ((CertificationModel) list.getItemAtPosition(i)).getIsTiJiao();
    }

    static boolean shows(AdapterView<?> list, String code, int value) {
        // An unlisted item gives null, which equals no Integer, so polling while the grid is still
        // loading yields false rather than failing.
        return Integer.valueOf(value).equals(status(list, code));
    }

    static void open(AdapterView<?> list, String code) {
        int i = position(list, code);
        // The position doubles as the item id. Idling the main looper below records any toast or
        // started activity before the caller checks.
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(getMainLooper()).idle();
    }

    static Class<?> opened(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // reported once and a later call returns the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    /** Cert/CertStatus as the server now answers it, read through the app's own call. */
    static AuthenModel statusOf(Context app) {
        // The one-slot array lets the callback hand back the model. A Failure leaves the slot
        // null, so the wait below does not end on a failed call.
        AuthenModel[] out = {null};
        APIManager.getInstance().cert_CertStatus(app, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                out[0] = (AuthenModel) model;
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }

    /** Real name certified through its screen. */
    static TrueNameActivity_ trueName(String name) {
        // Certifies whoever is signed in at the time and returns after the screen's success toast.
        // In the real-name test it makes 13800000013 the member holding ID.
        TrueNameActivity_ screen = start(TrueNameActivity_.class);
        type(screen, R.id.edt_name, name);
        type(screen, R.id.edt_IDCard, ID);
        click(screen, R.id.submit);
        await(() -> "信息提交成功!".equals(toast()));
        settle();
        return screen;
    }

    @Test
    public void tabListsTheItemsAndOpensEachItemsScreen() throws Exception {
        signUp("13800000001");
        MainActivity_ main = certTab();
        AdapterView<?> bb = grid(main, R.id.gv_bb), kx = grid(main, R.id.gv_kx);
        // gv_bb holds five items and gv_kx three. The names are checked against the joined text of
        // both grids, so the check does not fix which grid lists each name.
        assertEquals(5, bb.getCount());
        assertEquals(3, kx.getCount());
        String shown = texts(bb) + texts(kx);
        for (String name : new String[]{"实名认证", "基本信息", "手机认证", "紧急联系人", "银行卡认证", "芝麻信用", "淘宝认证", "支付宝认证"})
            assertTrue(shown, shown.contains(name));
        // codes and screens pair by index, so i == 4 is Bank.
        String[] codes = {"TrueName", "MemberInfo", "Mobile", "Social", "Bank"};
        Class<?>[] screens = {TrueNameActivity_.class, BaseInfoActivity_.class, PhoneActivity_.class,
                SocialEditActivity_.class, BankCardActivity_.class};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(-1, (int) status(bb, codes[i]));
            open(bb, codes[i]);
            // Peeked rather than taken, so opened() below still gets the same intent and its
            // extras can be read.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(codes[i], screens[i], opened(main));
            // The default of true means a missing isPerson extra fails this check, just as a true
            // one does.
            if (i == 4) assertFalse(intent.getBooleanExtra("isPerson", true));
        }
        open(kx, "SesameLetter");
        assertEquals(ZMActivity_.class, opened(main));
        // a tap while a pull is pending opens the item the grid still shows
        int i = position(bb, "TrueName");
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) main.findViewById(R.id.refresh)).startRefresh();
        // startRefresh leaves a pull pending while the grid still holds its items, and the tap
        // still opens the item at the same index.
        bb.performItemClick(bb.getChildAt(i), i, i);
        assertEquals(TrueNameActivity_.class, opened(main));
    }

    @Test
    public void visitorsTabTakesTheMembersStatusOnLogin() {
        String phone = "13800000006";
        signUp(phone);
        // Certifies the required items on the server only. With the token cleared next, the tab
        // opens in the visitor view, with the limit masked as ****.
        StandInServer.certifyRequired(phone, TRUE_NAME, CARD_NO);
        PrefsUtil.setString(app, "token", null);
        MainActivity_ main = certTab();
        AdapterView<?> bb = grid(main, R.id.gv_bb);
        assertEquals("****", textOf(main, R.id.tv_limit));
        LoginActivity_ login = start(LoginActivity_.class);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_pwd, PWD);
        click(login, R.id.login_btn);
        // bb is the grid from before the login, so this waits for the open tab to update in place
        // rather than reopening it.
        await(() -> shows(bb, "Bank", 1));
        for (String code : new String[]{"TrueName", "MemberInfo", "Mobile", "Social"}) assertEquals(code, 1, (int) status(bb, code));
        // certifyRequired covers the five gv_bb items, while SesameLetter in gv_kx stays at -1.
        assertEquals(-1, (int) status(grid(main, R.id.gv_kx), "SesameLetter"));
    }

    @Test
    public void taobaoAndAlipayRunTheDataTaskAndShowCertified() throws Exception {
        signUp("13800000002");
        MainActivity_ main = certTab();
        AdapterView<?> kx = grid(main, R.id.gv_kx);
        // a submission the server does not answer reaches the tab as a failure
        StandInServer.stop();
        try {
            open(kx, "TaoBao");
            await(() -> "认证失败".equals(toast()));
        } finally {
            StandInServer.start();
        }
        open(kx, "TaoBao");
        await(() -> shows(kx, "TaoBao", 1));
        assertEquals("认证成功", toast());
        // Certifying TaoBao leaves AliPay at -1, both in the grid and on the server.
        assertEquals(-1, (int) status(kx, "AliPay"));
        AuthenModel server = statusOf(app);
        assertEquals(1, server.getTaoBaoStatus());
        assertEquals(-1, server.getAliPayStatus());
        open(kx, "AliPay");
        await(() -> shows(kx, "AliPay", 1));
        assertEquals(1, statusOf(app).getAliPayStatus());
        // a certified item opens nothing and says so
        open(kx, "TaoBao");
        assertEquals("已认证", toast());
        assertNull(opened(main));
        // each optional item raises the limit the tab shows once refreshed
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) main.findViewById(R.id.refresh)).startRefresh();
        // Only the leading digits are compared, so whatever text follows the figure does not
        // matter.
        await(() -> textOf(main, R.id.tv_limit).startsWith("2000"));
    }

    @Test
    public void realNameChecksTheFormThenCertifiesAndTheTabShowsIt() throws Exception {
        // The first member certifies with ID, so the server refuses the same ID when the second
        // member, signed up next, submits it.
        signUp("13800000013");
        trueName("张三");
        signUp("13800000003");
        MainActivity_ main = certTab();
        AdapterView<?> bb = grid(main, R.id.gv_bb);
        open(bb, "TrueName");
        TrueNameActivity_ screen = next(main);
        click(screen, R.id.submit);
        // Each of these three toasts is read straight after its click, with no wait, so each
        // refusal shows at once on the click.
        assertEquals("请输入姓名!", toast());
        type(screen, R.id.edt_name, "张三");
        click(screen, R.id.submit);
        assertEquals("请输入身份证号码!", toast());
        // This has eighteen characters like ID, yet the screen refuses it with the format toast.
        type(screen, R.id.edt_IDCard, "110105194912310021");
        click(screen, R.id.submit);
        assertEquals("请输入正确的身份证号码!", toast());
        // the server refuses an id another member has certified; the button comes back for another try
        type(screen, R.id.edt_IDCard, ID);
        click(screen, R.id.submit);
        // The refusal shows as the submit button enabled again, and the server status staying at
        // -1 confirms nothing was recorded.
        await(() -> screen.findViewById(R.id.submit).isEnabled());
        assertEquals(-1, statusOf(app).getTrueNameStatus());
        type(screen, R.id.edt_IDCard, "110101199003071233");
        click(screen, R.id.submit);
        await(() -> shows(bb, "TrueName", 1));
        assertEquals("信息提交成功!", toast());
        assertEquals(1, statusOf(app).getTrueNameStatus());
        // Certifying the real name changes no other item's status.
        assertEquals(-1, (int) status(bb, "MemberInfo"));
        open(bb, "TrueName");
        // A certified item opens no screen and only shows the already-certified toast.
        assertEquals("已认证", toast());
        assertNull(opened(main));
    }

    @Test
    public void sesameCreditSendsTheRealNameOnRecord() {
        signUp("13800000004");
        // The screen is started before any real name exists. Its submit leaves it open and shows
        // the toast asking for real-name certification first.
        ZMActivity_ early = start(ZMActivity_.class);
        settle();
        click(early, R.id.submitBtn);
        await(() -> "请先完成实名认证".equals(toast()));
        assertFalse(early.isFinishing());
        trueName("李四");
        // The tab is opened before the ZM screen, so its grid is already live when the ZM
        // submission lands.
        AdapterView<?> kx = grid(certTab(), R.id.gv_kx);
        ZMActivity_ screen = start(ZMActivity_.class);
        // The ID field fills only after the screen loads the record, so the wait is on it. By then
        // the name field already shows the name trueName submitted.
        await(() -> textOf(screen, R.id.edt_IDCard).equals(ID));
        assertEquals("李四", textOf(screen, R.id.edt_name));
        click(screen, R.id.submitBtn);
        await(() -> shows(kx, "SesameLetter", 1));
        assertTrue(screen.isFinishing());
        assertEquals(1, statusOf(app).getSesameLetterStatus());
    }

    @Test
    public void necessaryListRefusesNextUntilEveryRequiredItemIsCertified() throws Exception {
        String phone = "13800000005";
        signUp(phone);
        NecessaryActivity_ screen = start(NecessaryActivity_.class);
        // The list under the id rootScrollView is read as an AdapterView, the same way as the
        // tab's grids.
        AdapterView<?> list = grid(screen, R.id.rootScrollView);
        // Waits for five required items with Bank still uncertified for this new member. Each
        // uncertified row carries the go-certify label checked next.
        await(() -> list.getCount() == 5 && status(list, "Bank") == -1);
        assertTrue(texts(list), texts(list).contains("去认证  >"));
        click(screen, R.id.btn_next);
        assertEquals("请先完成必备认证", toast());
        assertNull(opened(screen));
        // Uncertified items still open their screens from here; for example, Social opens the
        // contact editor.
        open(list, "Social");
        assertEquals(SocialEditActivity_.class, opened(screen));
        trueName("王五");
        // The real name certified on another screen reaches this open list, yet one certified item
        // still leaves next refused.
        await(() -> shows(list, "TrueName", 1));
        click(screen, R.id.btn_next);
        assertEquals("请先完成必备认证", toast());
        StandInServer.certifyRequired(phone, TRUE_NAME, CARD_NO);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoRefresh();
        await(() -> shows(list, "Bank", 1));
        assertEquals(5, list.getCount());
        assertFalse(texts(list), texts(list).contains("去认证"));
        click(screen, R.id.btn_next);
        // With every item certified, next starts the loan screen, and delivering its RESULT_OK
        // makes this screen finish.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(WantLoanActivity_.class.getName(), intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }
}
