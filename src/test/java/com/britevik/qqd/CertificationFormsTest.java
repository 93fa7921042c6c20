/*
 * Fills in the certification forms (base info, bank card, carrier and social contact) as a member
 * would against StandInServer, and checks the screen's own refusals, the server's refusals and the
 * status CertificationTest.statusOf reports afterwards. Dialog choices go through pick and
 * pickAddress, which read the list of the dialog on top from ShadowDialog. Most tests take the
 * certification grid from CertificationTest before opening a form, so after the form closes they
 * can await that grid showing the new status. The nested Contacts provider supplies the phone book
 * the contact picker reads.
 */
package com.britevik.qqd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

import com.britevik.qqd.activity.certification.BankCardActivity_;
import com.britevik.qqd.activity.certification.BaseInfoActivity_;
import com.britevik.qqd.activity.certification.Phone2Activity_;
import com.britevik.qqd.activity.certification.PhoneActivity_;
import com.britevik.qqd.activity.certification.SocialEditActivity_;
import com.britevik.qqd.activity.main.MainActivity_;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CertificationFormsTest extends AppTestBase {

    /** Chooses the row with this text in the list dialog on top. */
    static void pick(String item) {
        // Expects the latest dialog to be a list AlertDialog; the cast fails on any other dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // Matches exact text; the first matching row is clicked.
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                // Idling the main looper runs the click's handler, so a following pick sees any
                // dialog that handler opens.
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Listing the offered rows makes a mistyped label easy to spot in the failure.
        throw new AssertionError(item + " not offered in " + java.util.Arrays.toString(items));
    }

    /** Opens the address picker behind the view and chooses province, city and county. */
    static void pickAddress(Activity screen, int area, String province, String city, String county) {
        click(screen, area);
        // ProgressDialog extends AlertDialog, so it is excluded: a progress dialog on top must not
        // be taken for the province list.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        // Each level is chosen from whatever list is then on top, so province, city and county
        // must be picked in this order.
        pick(province);
        pick(city);
        pick(county);
    }

    @Test
    public void baseInfoPickersSubmitAndShowTheSavedProfile() throws Exception {
        signUp("13800000011");
        // Taken before the form opens so the test can later await this grid showing the MemberInfo
        // status as 1.
        AdapterView<?> bb = CertificationTest.grid(CertificationTest.certTab(), R.id.gv_bb);
        BaseInfoActivity_ screen = start(BaseInfoActivity_.class);
        settle();
        // An empty form is not accepted: the screen stays open and the status stays at -1.
        click(screen, R.id.submitBtn);
        settle();
        assertFalse(screen.isFinishing());
        assertEquals(-1, CertificationTest.statusOf(app).getMemberInfoStatus());
        click(screen, R.id.xueli_area);
        pick("本科");
        click(screen, R.id.marry_area);
        pick("未婚");
        click(screen, R.id.zy_area);
        pick("企业职员");
        pickAddress(screen, R.id.zzss_area, "浙江省", "杭州市", "西湖区");
        pickAddress(screen, R.id.dwss_area, "广东省", "深圳市", "南山区");
        // The three address levels are joined with no separator.
        assertEquals("浙江省杭州市西湖区", textOf(screen, R.id.tv_zzss));
        type(screen, R.id.edt_jtzz, "文三路1号");
        type(screen, R.id.edt_dwmc, "某某公司");
        type(screen, R.id.edt_dwdz, "科技园2号");
        type(screen, R.id.edt_jzsc, "3年");
        type(screen, R.id.edt_dwmobile, "075512345678");
        click(screen, R.id.submitBtn);
        await(screen::isFinishing);
        assertEquals("基本信息认证成功", toast());
        await(() -> CertificationTest.shows(bb, "MemberInfo", 1));
        assertEquals(1, CertificationTest.statusOf(app).getMemberInfoStatus());
        BaseInfoActivity_ again = start(BaseInfoActivity_.class);
        // A fresh screen loads the saved profile; the test takes a non-empty home-address field as
        // the sign the load is done before reading the other fields.
        await(() -> textOf(again, R.id.edt_jtzz).length() > 0);
        assertEquals("本科", textOf(again, R.id.tv_xl));
        assertEquals("未婚", textOf(again, R.id.tv_marry));
        assertEquals("企业职员", textOf(again, R.id.tv_zy));
        assertEquals("浙江省杭州市西湖区", textOf(again, R.id.tv_zzss));
        assertEquals("广东省深圳市南山区", textOf(again, R.id.tv_dwss));
        assertEquals("某某公司", textOf(again, R.id.edt_dwmc));
    }

    @Test
    public void bankCardChecksEachFieldThenCertifiesAndShowsTheCard() throws Exception {
        signUp("13800000012");
        AdapterView<?> bb = CertificationTest.grid(CertificationTest.certTab(), R.id.gv_bb);
        // isPerson(false) opens the editable form; the phone field is filled from the member's
        // record while the name stays empty.
        BankCardActivity_ screen = start(BankCardActivity_.intent(app).isPerson(false).get());
        await(() -> textOf(screen, R.id.edt_phone).equals("13800000012"));
        assertEquals("", textOf(screen, R.id.edt_name));
        // The refusals come in a fixed order: bank, province and city, branch name, card number;
        // each is satisfied before the next click.
        click(screen, R.id.submitBtn);
        assertEquals("请选择开户行", toast());
        click(screen, R.id.khh_area);
        pick("中国工商银行");
        click(screen, R.id.submitBtn);
        assertEquals("请选择开户省市", toast());
        pickAddress(screen, R.id.khss_area, "北京市", "北京市", "海淀区");
        click(screen, R.id.submitBtn);
        assertEquals("请输入开户行名称", toast());
        type(screen, R.id.edt_khhmc, "海淀支行");
        click(screen, R.id.submitBtn);
        assertEquals("请输入本人名下借记卡", toast());
        type(screen, R.id.edt_card, "6227001234567890123");
        // without a real name on record the screen refetches the profile and waits for another tap
        CertificationTest.trueName("赵六");
        click(screen, R.id.submitBtn);
        // This tap only starts the profile fetch; nothing is submitted.
        assertEquals("个人信息获取中...", toast());
        await(() -> textOf(screen, R.id.edt_name).equals("赵六"));
        assertEquals(CertificationTest.ID, textOf(screen, R.id.edt_IDCard));
        // The server refuses this first card number: the screen stays open and the bank status
        // stays at -1, while the second number below is accepted.
        click(screen, R.id.submitBtn);
        settle();
        assertFalse(screen.isFinishing());
        assertEquals(-1, CertificationTest.statusOf(app).getBankStatus());
        type(screen, R.id.edt_card, "6222021234567890123");
        click(screen, R.id.submitBtn);
        await(screen::isFinishing);
        assertEquals("银行卡认证成功", toast());
        await(() -> CertificationTest.shows(bb, "Bank", 1));
        assertEquals(1, CertificationTest.statusOf(app).getBankStatus());
        // isPerson(true) shows the saved card read-only: the submit button is gone, the card field
        // disabled, and tapping the bank area leaves the latest dialog unchanged.
        BankCardActivity_ card = start(BankCardActivity_.intent(app).isPerson(true).get());
        await(() -> textOf(card, R.id.edt_card).equals("6222021234567890123"));
        assertEquals("中国工商银行", textOf(card, R.id.tv_khh));
        assertEquals("北京市北京市海淀区", textOf(card, R.id.tv_khss));
        assertEquals("海淀支行", textOf(card, R.id.edt_khhmc));
        assertEquals(View.GONE, card.findViewById(R.id.submitBtn).getVisibility());
        assertFalse(card.findViewById(R.id.edt_card).isEnabled());
        Dialog before = ShadowDialog.getLatestDialog();
        click(card, R.id.khh_area);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void carrierStepsTakeTheServicePasswordThenTheSmsCode() throws Exception {
        String phone = "13800000013";
        signUp(phone);
        AdapterView<?> bb = CertificationTest.grid(CertificationTest.certTab(), R.id.gv_bb);
        PhoneActivity_ screen = start(PhoneActivity_.class);
        // The operator label appears once the screen's config request is answered.
        await(() -> textOf(screen, R.id.tv_Operator).equals("中国移动"));
        assertEquals(phone, textOf(screen, R.id.tv_phone));
        // An empty service password is refused before any request.
        click(screen, R.id.submitBtn);
        assertEquals("服务密码不能为空", toast());
        type(screen, R.id.edt_pwd, "123456");
        click(screen, R.id.submitBtn);
        // Accepting the password closes this screen and opens Phone2Activity_ for the SMS step.
        await(screen::isFinishing);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Phone2Activity_.class.getName(), intent.getComponent().getClassName());
        Phone2Activity_ sms = start(intent);
        assertTrue(sms.findViewById(R.id.ll_smscode).isShown());
        click(sms, R.id.submitBtn);
        assertEquals("验证码不能为空", toast());
        click(sms, R.id.vv_smsCode);
        await(() -> StandInServer.smsCode(phone, "carrier") != null);
        // Types whichever of "000000" and "111111" differs from the real carrier code, so the
        // submit must fail.
        type(sms, R.id.edit_smsCode, "000000".equals(StandInServer.smsCode(phone, "carrier")) ? "111111" : "000000");
        click(sms, R.id.submitBtn);
        settle();
        assertFalse(sms.isFinishing());
        // A wrong code keeps the screen open and the mobile status at -1.
        assertEquals(-1, CertificationTest.statusOf(app).getMobileStatus());
        type(sms, R.id.edit_smsCode, StandInServer.smsCode(phone, "carrier"));
        click(sms, R.id.submitBtn);
        await(sms::isFinishing);
        // Success finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        await(() -> CertificationTest.shows(bb, "Mobile", 1));
        assertEquals(1, CertificationTest.statusOf(app).getMobileStatus());
    }

    @Test
    public void carrierStepGoesOnWhenTheProfileFailedToLoad() throws Exception {
        String phone = "13800000015";
        signUp(phone);
        PhoneActivity_ screen;
        // The server is down while the screen opens, so its config request fails; finally restarts
        // it even if a step throws.
        StandInServer.stop();
        try {
            screen = start(PhoneActivity_.class);
            settle();
            // a code request that gets no reply does not crash the screen
            click(screen, R.id.vv_smsCode);
            settle();
        } finally {
            StandInServer.start();
        }
        // a submit without a carrier session fetches the config again
        type(screen, R.id.edt_pwd, "123456");
        click(screen, R.id.submitBtn);
        // This first submit only refetches the config, shown by the operator label; the second
        // submit goes on to the SMS step.
        await(() -> textOf(screen, R.id.tv_Operator).equals("中国移动"));
        click(screen, R.id.submitBtn);
        await(screen::isFinishing);
        // The SMS screen receives the member's phone under the "mobile" extra.
        assertEquals(phone, shadowOf(screen).getNextStartedActivity().getStringExtra("mobile"));
    }

    @Test
    public void socialContactNeedsThePermissionThenSavesTheContact() throws Exception {
        signUp("13800000014");
        MainActivity_ main = CertificationTest.certTab();
        // Registers Contacts under the contacts authority so the screen's queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SocialEditActivity_ screen = start(SocialEditActivity_.class);
        settle();
        click(screen, R.id.submitBtn);
        assertEquals("请选择联系人", toast());
        // Tapping the phone area first requests READ_CONTACTS.
        click(screen, R.id.phone_area);
        String[] asked = {Manifest.permission.READ_CONTACTS};
        assertEquals(asked[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(screen).getLastRequestedPermission().requestCode;
        // Drains any started activity so the null check after the denial sees only what the denial
        // caused.
        shadowOf(screen).getNextStartedActivity();
        // A denial toasts and starts no picker.
        screen.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取联系人权限失败", toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // With the permission granted, the name area starts the system contact picker.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(screen, R.id.xm_area);
        Intent pickIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // Returns contact 7 from the picker; the screen looks it up in Contacts and shows the
        // mobile number rather than the home number listed first.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("孙七", textOf(screen, R.id.tv_name));
        assertEquals("13900000007", textOf(screen, R.id.tv_phone));
        // The relationship type comes first: the relation area refuses to open until a type is
        // chosen.
        click(screen, R.id.submitBtn);
        assertEquals("请选择关系类型", toast());
        click(screen, R.id.social_area);
        assertEquals("请选择关系类型", toast());
        click(screen, R.id.type_area);
        pick("社会");
        click(screen, R.id.submitBtn);
        assertEquals("请选择与本人关系", toast());
        click(screen, R.id.social_area);
        pick("同事");
        // Changing the type to "亲属" resets the earlier relation to its prompt, so a relation has
        // to be picked again.
        click(screen, R.id.type_area);
        pick("亲属");
        assertEquals("请选择与本人关系", textOf(screen, R.id.tv_social));
        click(screen, R.id.social_area);
        pick("父母");
        click(screen, R.id.submitBtn);
        await(screen::isFinishing);
        assertEquals("联系人已保存", toast());
        ((TwinklingRefreshLayout) main.findViewById(R.id.refresh)).startRefresh();
        // The main screen is pulled to refresh so its grid reloads and shows the Social status.
        await(() -> CertificationTest.shows(CertificationTest.grid(main, R.id.gv_bb), "Social", 1));
        assertEquals(1, CertificationTest.statusOf(app).getSocialStatus());
    }

    /** The phone's contacts: one person, 孙七, with a home and a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Phone-number queries carry the contact id as the first selection argument; only id
            // "7" gets rows, a home number then a mobile number.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE});
                if (args != null && "7".equals(args[0])) {
                    c.addRow(new Object[]{"010-66660000", ContactsContract.CommonDataKinds.Phone.TYPE_HOME});
                    c.addRow(new Object[]{"13900000007", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
                }
                return c;
            }
            // Any other URI is treated as a contact lookup by the id in its last path segment; id
            // "7" yields one row flagged as having a phone number.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            if ("7".equals(uri.getLastPathSegment())) c.addRow(new Object[]{"7", "孙七", 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
