/*
 * Drives the personal tab of MainActivity_ and the profile screen under Robolectric against
 * StandInServer. Tab tests click each entry and read the intent it started, which checks routing
 * without opening those screens. Profile tests edit through dialogs, then open a fresh
 * UserInfoActivity_ to confirm the server kept the edits. Avatar tests play the picker, camera and
 * crop apps themselves by answering each intent started for result. They then fetch the member to
 * confirm the uploaded file comes back byte for byte.
 */
package com.britevik.qqd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.certification.BankCardActivity_;
import com.britevik.qqd.activity.main.MainActivity_;
import com.britevik.qqd.activity.person.CashOrderActivity_;
import com.britevik.qqd.activity.person.CouponActivity_;
import com.britevik.qqd.activity.person.FAQActivity_;
import com.britevik.qqd.activity.person.MessageActivity_;
import com.britevik.qqd.activity.person.SettingActivity_;
import com.britevik.qqd.activity.person.UserInfoActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.UserModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab and the profile screen with its avatar upload. */
public class PersonTest extends AppTestBase {

    private static final String PHONE = "13912340001";
    /**
     * ASK and NAMES are the platform's permission-request action and its permission-names extra.
     * Robolectric records a permission request as a started activity with this action, which is
     * how these tests and PersonServicesTest detect one.
     */
    static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private MainActivity_ personTab() {
        MainActivity_ main = start(MainActivity_.class);
        click(main, R.id.my);
        settle();
        return main;
    }

    /** Clicks the view and answers the class of the screen it started (null when none). */
    private static String opens(Activity host, int id) {
        click(host, id);
        // Robolectric hands out each started intent only once, so this sees only what this click
        // started; a click that starts nothing gives null.
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutTabAsksToLogIn() {
        MainActivity_ main = personTab();
        assertEquals("小主您好，请先登录", textOf(main, R.id.login_text));
        assertTrue(textOf(main, R.id.banben_text).startsWith("当前版本号："));
        // When logged out, all six member entries lead to LoginActivity_, while FAQ and settings
        // open for anyone.
        for (int row : new int[]{R.id.login_Rela, R.id.card_Rela, R.id.tv_loan, R.id.coupon_Rela, R.id.tv_info, R.id.message_Rela})
            assertEquals(LoginActivity_.class.getName(), opens(main, row));
        assertEquals(FAQActivity_.class.getName(), opens(main, R.id.FAQ_Rela));
        assertEquals(SettingActivity_.class.getName(), opens(main, R.id.setting_btn));
    }

    @Test
    public void loggedInTabShowsMemberAndOpensItsScreens() throws Exception {
        signUp(PHONE);
        MainActivity_ main = personTab();
        await(() -> textOf(main, R.id.login_text).equals("QQD会员"));
        assertEquals(UserInfoActivity_.class.getName(), opens(main, R.id.login_Rela));
        assertEquals(UserInfoActivity_.class.getName(), opens(main, R.id.tv_info));
        click(main, R.id.card_Rela);
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(BankCardActivity_.class.getName(), card.getComponent().getClassName());
        // The bank-card screen is opened in its personal mode, which the isPerson extra flags.
        assertTrue(card.getBooleanExtra("isPerson", false));
        assertEquals(CashOrderActivity_.class.getName(), opens(main, R.id.tv_loan));
        assertEquals(CouponActivity_.class.getName(), opens(main, R.id.coupon_Rela));
        assertEquals(MessageActivity_.class.getName(), opens(main, R.id.message_Rela));
        click(main, R.id.btn_goLoan);
        // The go-borrow button switches the pager back to its first page.
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_VP)).getCurrentItem());

        // Without CALL_PHONE the hotline row only asks for the permission. Once it is granted
        // through the application shadow, a second tap dials the number directly.
        click(main, R.id.word_Rela);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(ASK, ask.getAction());
        assertEquals(Manifest.permission.CALL_PHONE, ask.getStringArrayExtra(NAMES)[0]);
        shadowOf((Application) app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.word_Rela);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-8105", call.getDataString());
    }

    @Test
    public void tabFollowsLogoutAndLogin() throws Exception {
        signUp(PHONE);
        MainActivity_ main = personTab();
        await(() -> textOf(main, R.id.login_text).equals("QQD会员"));
        click(main, R.id.setting_btn);
        Activity setting = next(main);
        // Logging out needs the confirm dialog's positive button. Idling the main looper then runs
        // pending main-thread work before the tab text is read.
        click(setting, R.id.logoutButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("小主您好，请先登录", textOf(main, R.id.login_text));

        // Logging in again from the tab must update the tab that is already open and close the
        // login screen.
        click(main, R.id.login_Rela);
        Activity login = next(main);
        type(login, R.id.edt_phone, PHONE);
        type(login, R.id.edt_pwd, PWD);
        click(login, R.id.login_btn);
        await(() -> textOf(main, R.id.login_text).equals("QQD会员"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void profileShowsMemberAndEditsReachServerAndTab() throws Exception {
        signUp(PHONE);
        MainActivity_ main = personTab();
        UserInfoActivity_ info = start(UserInfoActivity_.class);
        await(() -> textOf(info, R.id.tv_nickname).equals("QQD会员"));
        assertEquals("未设置", textOf(info, R.id.tv_sex));

        // Confirming an empty nickname is refused with 请输入昵称, enter a nickname. The input found
        // earlier is then filled in and the latest dialog's OK is pressed again.
        click(info, R.id.userInfoName);
        View input = ShadowDialog.getLatestDialog().findViewById(R.id.edit_input);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入昵称", toast());
        ((android.widget.TextView) input).setText("小明");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> textOf(info, R.id.tv_nickname).equals("小明"));
        // The new name reaches the tab of the MainActivity_ started earlier as well as the profile
        // screen.
        assertEquals("小明", textOf(main, R.id.login_text));

        click(info, R.id.userInfoSex);
        // Item 1 of the sex dialog gives 女, female; item 0, used in the next test, gives 男.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        await(() -> textOf(info, R.id.tv_sex).equals("女"));

        // A new profile screen reloads from the server, so it shows the edits only if they were
        // saved there.
        UserInfoActivity_ again = start(UserInfoActivity_.class);
        await(() -> textOf(again, R.id.tv_nickname).equals("小明"));
        assertEquals("女", textOf(again, R.id.tv_sex));
    }

    @Test
    public void profileEditsWhenTheMemberFailedToLoad() throws Exception {
        signUp(PHONE);
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen is started inside offline; editing the sex and uploading an avatar must still
        // work afterwards.
        UserInfoActivity_ info = offline(() -> start(UserInfoActivity_.class));
        click(info, R.id.userInfoSex);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        await(() -> textOf(info, R.id.tv_sex).equals("男"));
        pickFromGallery(info);
    }

    @Test
    public void avatarFromFileIsUploadedAndHeldByServer() throws Exception {
        signUp(PHONE);
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity_ info = start(UserInfoActivity_.class);
        await(() -> textOf(info, R.id.tv_nickname).length() > 0);
        pickFromGallery(info);
    }

    /** A photo picked from the gallery becomes the avatar. */
    private void pickFromGallery(UserInfoActivity_ info) throws Exception {
        click(info, R.id.userInfoIcon);
        // Item 1 of the avatar sheet is the gallery, which starts an ACTION_PICK for result.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = new File(app.getCacheDir(), "picked.jpg");
        // Each of the 2048 bytes is i*7 cut to its low eight bits, so the file fetched back from
        // the server can be compared byte for byte.
        byte[] bytes = new byte[2048];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        Files.write(photo.toPath(), bytes);
        // Delivering the pick with the file's URI sends the screen on to crop it.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndUpload(info, Uri.fromFile(photo), bytes);
    }

    @Test
    public void avatarFromCameraIsUploadedAndHeldByServer() throws Exception {
        signUp(PHONE);
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity_ info = start(UserInfoActivity_.class);
        await(() -> textOf(info, R.id.tv_nickname).length() > 0);
        // Item 0 is the camera. With CAMERA and storage granted, it starts ACTION_IMAGE_CAPTURE
        // with a new row under the external images URI as EXTRA_OUTPUT.
        pickFromSheet(info, 0);
        ShadowActivity.IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri row = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(String.valueOf(row), row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // The camera writes the photo to the file that the media-store row names, and returns no data.
        ShadowContentResolver.InsertStatement insert = shadowOf(info.getContentResolver()).getInsertStatements().get(0);
        File photo = new File(insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
        byte[] bytes = new byte[3072];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 11);
        Files.write(photo.toPath(), bytes);
        shadowOf(info).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The crop must then start from that file's URI, not from the content row that was given
        // to the camera.
        cropAndUpload(info, Uri.fromFile(photo), bytes);
    }

    /** The crop of the source is written, the avatar uploaded, and the server holds the file. */
    private void cropAndUpload(UserInfoActivity_ info, Uri source, byte[] bytes) throws Exception {
        // The test plays the crop app: it checks the source, then writes the bytes to the crop's
        // EXTRA_OUTPUT file before returning RESULT_OK.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), bytes);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        await(() -> "头像修改成功!".equals(toast()));

        // A one-element array carries the member out of the callback, since an anonymous class
        // cannot assign a local. Failure is ignored, so only a successful fetch ends the wait.
        UserModel[] held = new UserModel[1];
        APIManager.getInstance().member_MemberInfo(app, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(android.content.Context context, Object model) {
                held[0] = (UserModel) model;
            }

            @Override
            public void Failure(android.content.Context context, JSONObject response) {
            }
        });
        await(() -> held[0] != null);
        // The head image must be served from the server's upload area and hold exactly the bytes
        // that were written.
        assertTrue(held[0].getHeadImg(), held[0].getHeadImg().startsWith(StandInServer.BASE + "upload/"));
        assertArrayEquals(bytes, read(new URL(held[0].getHeadImg()).openStream()));
    }

    @Test
    public void avatarAsksForPermissionsAndEmptyCropIsRefused() throws Exception {
        signUp(PHONE);
        UserInfoActivity_ info = start(UserInfoActivity_.class);
        await(() -> textOf(info, R.id.tv_nickname).length() > 0);
        // With no permissions, the camera item asks for CAMERA with code 1 and the gallery item
        // asks for storage with code 7. With CAMERA granted, the camera still needs storage and
        // asks with code 7.
        pickFromSheet(info, 0);
        assertPermissionAsked(info, Manifest.permission.CAMERA, 1);
        pickFromSheet(info, 1);
        assertPermissionAsked(info, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7);
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        pickFromSheet(info, 0);
        assertPermissionAsked(info, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7);

        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pickFromSheet(info, 1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // A cancelled pick must not start a crop.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        pickFromSheet(info, 1);
        pick = shadowOf(info).getNextStartedActivityForResult();
        // An accepted pick starts the crop. If the crop writes an empty file, it is refused with
        // 上传照片错误！ and the screen stays open.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), new byte[0]);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
        await(() -> "上传照片错误！".equals(toast()));
        assertFalse(info.isFinishing());
    }

    private static void pickFromSheet(Activity activity, int item) {
        click(activity, R.id.userInfoIcon);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        // Idling the main looper runs the sheet's click handling before the caller checks what was
        // started.
        shadowOf(getMainLooper()).idle();
    }

    private static void assertPermissionAsked(Activity activity, String permission, int code) {
        // Checks that exactly this one permission was asked with this code and that the ASK intent
        // was started. It then denies the request, so the next step begins from an answered
        // request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Arrays.asList(permission), Arrays.asList(asked.requestedPermissions));
        assertEquals(code, asked.requestCode);
        assertEquals(ASK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        answer(activity, code, PackageManager.PERMISSION_DENIED);
    }

    /** The user answers the system's permission dialog. */
    static void answer(Activity activity, int code, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Gives one result per requested permission, all set to the same answer; for example, two
        // names with PERMISSION_DENIED give two denials.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent data = new Intent().putExtra(NAMES, asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivers the reply through the request-permissions channel the platform uses, so the
        // activity's permission callback runs with the code and results. Idling then runs whatever
        // the callback posts.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, data);
        shadowOf(getMainLooper()).idle();
    }

    static byte[] read(InputStream stream) throws Exception {
        // try-with-resources closes the stream even when reading fails, and readAllBytes reads it
        // to the end.
        try (InputStream in = stream) {
            return in.readAllBytes();
        }
    }
}
