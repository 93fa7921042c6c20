/*
 * Drives the personal-service screens under Robolectric against StandInServer, most tests after
 * signUp has created an account. Each test starts an activity, waits with await for the server's
 * data, then taps and checks toasts, started intents, activity results or the server's own state.
 * The invitation path links screens: sharedLink captures the link the share prints,
 * friendRegisters posts the web sign-up with it, and the invite and message lists then show that
 * friend. Tests that need the server down stop it inside try and start it again in finally, so
 * later steps find it running.
 */
package com.britevik.qqd;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.person.CouponActivity_;
import com.britevik.qqd.activity.person.FAQActivity_;
import com.britevik.qqd.activity.person.HelpCentreActivity_;
import com.britevik.qqd.activity.person.InviteFriendsActivity_;
import com.britevik.qqd.activity.person.MessageActivity_;
import com.britevik.qqd.activity.person.ServiceActivity_;
import com.britevik.qqd.activity.person.SuggestActivity_;
import com.britevik.qqd.model.CouponModel;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, FAQ, help centre, feedback, customer service, coupons and invitations. */
public class PersonServicesTest extends AppTestBase {

    /**
     * PHONE is the account that signs up and shares, FRIEND the number that registers through the
     * shared link, and TEL the service line that the feedback and service screens show and dial.
     */
    private static final String PHONE = "13912340001", FRIEND = "13912340002", TEL = "400-800-8105";

    /** Rows of the list as laid out. */
    private static View row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // populateItems lays the adapter's rows out as children; without it getChildAt would have
        // no row view to return.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /**
     * Counts adapter items, not laid-out children, so it works before layout. A list with no
     * adapter yet counts as 0, which lets await poll safely before the first load arrives.
     */
    private static int count(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static void tapRow(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static boolean dotShown(Activity activity, int position) {
        return row(activity, R.id.listView, position).findViewById(R.id.message_dot).getVisibility() == View.VISIBLE;
    }

    /** Shares to WeChat from the invite screen; answers the link the share stand-in was given. */
    private String sharedLink(InviteFriendsActivity_ invite) {
        // System.out is swapped for a buffer while the weixin button is clicked. It is put back in
        // finally, so a failing click cannot leave output captured for later tests.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            click(invite, R.id.weixin);
        } finally {
            System.setOut(old);
        }
        // Takes the first whitespace-free token that starts with http and ends in Share/Reg?uid=
        // plus digits. When none is found, the whole capture becomes the failure message.
        Matcher m = Pattern.compile("(http\\S+Share/Reg\\?uid=\\d+)").matcher(out.toString());
        assertTrue(out.toString(), m.find());
        return m.group(1);
    }

    /** The friend registers on the shared page in a browser. */
    private static void friendRegisters(String link, String phone) throws Exception {
        // The inviter's uid is read from the link's query. The friend then asks for a code, reads
        // it back with StandInServer.smsCode for the web channel and submits it with PWD; the
        // reply must report 注册成功, registration succeeded.
        String uid = Uri.parse(link).getQueryParameter("uid");
        form(StandInServer.BASE + "Share/SendCode", "uid=" + uid + "&mobile=" + phone);
        String code = StandInServer.smsCode(phone, "web");
        assertTrue(form(StandInServer.BASE + "Share/Reg", "uid=" + uid + "&mobile=" + phone + "&code=" + code
                + "&pwd=" + PWD).contains("注册成功"));
    }

    private static String form(String url, String body) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST. The body is written exactly as given in
        // UTF-8, so callers join the form fields themselves without encoding them.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, so a refused request fails the test instead
        // of returning an error page.
        return new String(PersonTest.read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    private InviteFriendsActivity_ inviteScreen() {
        InviteFriendsActivity_ invite = start(InviteFriendsActivity_.class);
        await(() -> textOf(invite, R.id.tv_successTip).contains("优惠券"));
        return invite;
    }

    @Test
    public void inviteSharesLinkAndListsRegisteredFriend() throws Exception {
        signUp(PHONE);
        InviteFriendsActivity_ invite = inviteScreen();
        assertEquals("邀请新用户注册成功，可获得10.00元优惠券一张", textOf(invite, R.id.tv_successTip));
        assertEquals(0, count(invite, R.id.invite_LV));
        String link = sharedLink(invite);
        assertEquals("WEIXIN 分享成功啦", toast());
        friendRegisters(link, FRIEND);

        ((TwinklingRefreshLayout) invite.findViewById(R.id.refresh)).startRefresh();
        await(() -> count(invite, R.id.invite_LV) == 1);
        String shown = texts(row(invite, R.id.invite_LV, 0));
        // The friend appears with the middle four digits masked and the status 待审核, pending
        // review.
        assertTrue(shown, shown.contains("139****0002") && shown.contains("待审核"));
    }

    @Test
    public void messagesMarkOneThenAllRead() throws Exception {
        signUp(PHONE);
        // Sign-up alone leaves one message, as the retry test shows; the friend's registration
        // adds a second, so the list holds two.
        friendRegisters(sharedLink(inviteScreen()), FRIEND);
        MessageActivity_ messages = start(MessageActivity_.class);
        await(() -> count(messages, R.id.listView) == 2);
        assertEquals(View.GONE, messages.findViewById(R.id.blankLayout).getVisibility());
        assertTrue(texts(row(messages, R.id.listView, 0)).contains("邀请成功"));
        assertTrue(dotShown(messages, 0) && dotShown(messages, 1));

        // Opening one message clears only its own dot. Each fresh MessageActivity_ below proves
        // the read state came back from the server and did not just live in the old view.
        tapRow(messages, R.id.listView, 0);
        await(() -> !dotShown(messages, 0));
        assertTrue(dotShown(messages, 1));
        MessageActivity_ reopened = start(MessageActivity_.class);
        await(() -> count(reopened, R.id.listView) == 2);
        assertFalse(dotShown(reopened, 0));
        assertTrue(dotShown(reopened, 1));

        assertEquals("全部已读", textOf(reopened, R.id.tv_right));
        click(reopened, R.id.tv_right);
        await(() -> !dotShown(reopened, 1));
        MessageActivity_ third = start(MessageActivity_.class);
        await(() -> count(third, R.id.listView) == 2);
        assertFalse(dotShown(third, 0) || dotShown(third, 1));
    }

    @Test
    public void messagesShowRetryWhenServerIsDown() {
        signUp(PHONE);
        // With the server stopped, the screen must fall back to its blank layout. messages is
        // declared outside try so it is still usable after finally restarts the server.
        StandInServer.stop();
        MessageActivity_ messages;
        try {
            messages = start(MessageActivity_.class);
            await(() -> messages.findViewById(R.id.blankLayout).getVisibility() == View.VISIBLE);
        } finally {
            StandInServer.start();
        }
        // Tapping the blank layout retries the load; with only the sign-up done, the account holds
        // one message.
        click(messages, R.id.blankLayout);
        await(() -> count(messages, R.id.listView) == 1);
        assertEquals(View.GONE, messages.findViewById(R.id.blankLayout).getVisibility());
        click(messages, R.id.fl_kefu);
        assertEquals(ServiceActivity_.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faqListsQuestionsAndOpensAnswer() throws Exception {
        FAQActivity_ faq = start(FAQActivity_.class);
        await(() -> count(faq, R.id.listView) == 5);
        assertEquals("如何申请借款？", texts(row(faq, R.id.listView, 0)).trim());
        // Tapping a question starts an answer screen, passing the question as title and the answer
        // text as contentData; starting that intent puts the title in the header.
        tapRow(faq, R.id.listView, 1);
        Intent answer = shadowOf(faq).getNextStartedActivity();
        assertEquals("审核需要多长时间？", answer.getStringExtra("title"));
        assertTrue(answer.getStringExtra("contentData").contains("系统消息"));
        Activity web = start(answer);
        assertEquals("审核需要多长时间？", textOf(web, R.id.tv_title));
    }

    @Test
    public void listsEndTheirLoadWhenServerIsDown() {
        signUp(PHONE);
        FAQActivity_ faq = start(FAQActivity_.class);
        await(() -> count(faq, R.id.listView) == 5);
        TwinklingRefreshLayout refresh = faq.findViewById(R.id.refresh);
        // The FAQ refresh runs while the server is down. The wait ends once the 正在刷新 (refreshing)
        // label is gone, and afterwards the five loaded questions must still be listed.
        StandInServer.stop();
        CouponActivity_ coupons;
        try {
            refresh.startRefresh();
            await(() -> !texts(refresh).contains("正在刷新"));
            coupons = start(CouponActivity_.class);
            await(() -> coupons.findViewById(R.id.blankLayout).getVisibility() == View.VISIBLE);
        } finally {
            StandInServer.start();
        }
        assertEquals(5, count(faq, R.id.listView));
        click(coupons, R.id.blankLayout);
        await(() -> count(coupons, R.id.coupon_LV) == 1);
    }

    @Test
    public void helpCentreOpensItsScreensAndFeedbackNeedsLogin() throws Exception {
        HelpCentreActivity_ help = start(HelpCentreActivity_.class);
        click(help, R.id.FAQ_Rela);
        assertEquals(FAQActivity_.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        click(help, R.id.kf_Rela);
        assertEquals(ServiceActivity_.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        click(help, R.id.word_Rela);
        assertEquals(LoginActivity_.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentAndHeldByServer() throws Exception {
        signUp(PHONE);
        HelpCentreActivity_ help = start(HelpCentreActivity_.class);
        click(help, R.id.word_Rela);
        SuggestActivity_ suggest = next(help);
        await(() -> suggest.findViewById(R.id.ll_phone).getVisibility() == View.VISIBLE);
        assertEquals(TEL, textOf(suggest, R.id.tv_phone));
        assertEquals("服务时间:工作日 9:00-18:00", textOf(suggest, R.id.tv_service_time));

        click(suggest, R.id.submitButton);
        assertEquals("请输入留言内容", toast());
        // new String(new char[501]) gives 501 NUL characters, each replaced with 长, one over the
        // limit. The screen stays open and the server's FEEDBACK list stays empty.
        type(suggest, R.id.edit_msg, new String(new char[501]).replace('\0', '长'));
        click(suggest, R.id.submitButton);
        await(() -> "反馈内容不能超过500字".equals(toast()));
        assertFalse(suggest.isFinishing());
        assertTrue(feedback().isEmpty());

        // A valid message closes the screen and adds exactly one entry holding the text to the
        // server's list.
        type(suggest, R.id.edit_msg, "希望提高额度");
        click(suggest, R.id.submitButton);
        await(suggest::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", toast());
        assertEquals(1, feedback().size());
        assertTrue(feedback().get(0).toString().contains("希望提高额度"));
    }

    /**
     * Reads StandInServer's private static FEEDBACK field by reflection. Field.get returns the
     * list object itself, so each call sees the server's current entries.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> feedback() throws Exception {
        Field f = StandInServer.class.getDeclaredField("FEEDBACK");
        f.setAccessible(true);
        return (List<Object>) f.get(null);
    }

    @Test
    public void serviceShowsContactsCopiesAndCalls() throws Exception {
        ServiceActivity_ service = start(ServiceActivity_.class);
        await(() -> textOf(service, R.id.tv_kfMobile).equals("客服电话-" + TEL));
        assertEquals("微信ID:qqd_kefu", textOf(service, R.id.tv_weixin));
        click(service, R.id.tv_copy);
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("qqd_kefu", cm.getText().toString());

        // Without CALL_PHONE the first tap only requests the permission, which Robolectric records
        // as a started ASK intent. Denying request 101 through PersonTest.answer then produces the
        // failure toast.
        click(service, R.id.tv_kfMobile);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(service).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PersonTest.ASK, shadowOf(service).getNextStartedActivity().getAction());
        PersonTest.answer(service, 101, PackageManager.PERMISSION_DENIED);
        assertEquals("获取拨打电话权限失败", toast());
        shadowOf((Application) app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(service, R.id.tv_kfMobile);
        Intent call = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + TEL, call.getDataString());
    }

    @Test
    public void couponsListedAndPickedAgainstTheLoanAmount() throws Exception {
        signUp(PHONE);
        // money(0) opens the list just for browsing. The coupon shows its 20.0 value and its 500.0
        // threshold, and tapping it leaves the screen open.
        CouponActivity_ browse = start(CouponActivity_.intent(app).money(0).get());
        await(() -> count(browse, R.id.coupon_LV) == 1);
        String shown = texts(row(browse, R.id.coupon_LV, 0));
        assertTrue(shown, shown.contains("20.0") && shown.contains("满500.0元可用") && shown.contains("新用户专享优惠券"));
        assertEquals(View.GONE, row(browse, R.id.coupon_LV, 0).findViewById(R.id.status_IV).getVisibility());
        assertEquals(View.GONE, browse.findViewById(R.id.blankLayout).getVisibility());
        tapRow(browse, R.id.coupon_LV, 0);
        assertFalse(browse.isFinishing());

        // A loan of 300 is below the 500.0 threshold, so the pick is refused with a toast and the
        // screen stays open.
        CouponActivity_ small = start(CouponActivity_.intent(app).money(300).get());
        await(() -> count(small, R.id.coupon_LV) == 1);
        tapRow(small, R.id.coupon_LV, 0);
        assertEquals("该借款金额不足以使用该优惠券!", toast());
        assertFalse(small.isFinishing());

        // A loan of exactly 500 meets the threshold. The screen finishes with RESULT_OK and hands
        // back the coupon as the CouponModel extra.
        CouponActivity_ enough = start(CouponActivity_.intent(app).money(500).get());
        await(() -> count(enough, R.id.coupon_LV) == 1);
        tapRow(enough, R.id.coupon_LV, 0);
        assertTrue(enough.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(enough).getResultCode());
        CouponModel picked = (CouponModel) shadowOf(enough).getResultIntent().getSerializableExtra("CouponModel");
        assertEquals(20f, picked.getMoney(), 0);
    }
}
