package com.britevik.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.certification.BankCardActivity_;
import com.britevik.qqd.activity.certification.BaseInfoActivity_;
import com.britevik.qqd.activity.certification.PhoneActivity_;
import com.britevik.qqd.activity.certification.SocialEditActivity_;
import com.britevik.qqd.activity.certification.TrueNameActivity_;
import com.britevik.qqd.activity.certification.ZMActivity_;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.application.MyApp;
import com.britevik.qqd.model.AuthenModel;
import com.britevik.qqd.model.CertificationModel;
import com.britevik.qqd.utils.PrefsUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.fraudmetrix.octopus.aspirit.main.OctopusManager;
import cn.fraudmetrix.octopus.aspirit.main.OctopusTaskCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide values and small helpers: the server address, number and date formatting, and the
 * certification items (status and the screen that certifies each one).
 */
public class Global {

    private static final String TAG = "Global";

    /**
     * Base address of the API, ending in "/". Not a constant: it is read from the "HOST_URL"
     * preference (saved by LaunchActivity) by getHostUrl, and APIManager's URL constants copy it
     * when APIManager is first loaded.
     */
    public static String HOST = "";

    public static final String INTERFACE_VERSION = "1.0";

    /**
     * Preference key of the app version sent with every request.
     */
    public static final String APP_VERSION_KEY = "APP_VERSION";

    static {
        // A later start already has the address saved, so HOST is ready before LaunchActivity's
        // request returns.
        try {
            // A runtime failure here would break class loading, and every later use of Global
            // would then throw. Catching it leaves HOST empty instead.
            getHostUrl();
        } catch (RuntimeException e) {
            HOST = "";
        }
    }

    /**
     * Loads HOST from the "HOST_URL" preference (adding a trailing "/" if it lacks one) and
     * returns it. HOST keeps its old value while nothing is saved.
     */
    public static String getHostUrl() {
        // Null until MyApp has its context. HOST then keeps its current value.
        Context context = MyApp.getmContext();
        if (context != null) {
            String url = PrefsUtil.getString(context, "HOST_URL");
            if (url != null && !url.isEmpty()) {
                // The URL constants append their paths straight after HOST, so it must end in "/".
                HOST = url.endsWith("/") ? url : url + "/";
            }
        }
        return HOST;
    }

    /**
     * Money text with two decimals, e.g. 12.5f gives "12.50". The float goes through its decimal
     * text so 1.005f rounds up like the number the user sees.
     */
    public static String fmtMoney(float money) {
        // BigDecimal cannot hold NaN or infinity and would throw, so those show as zero money.
        if (Float.isNaN(money) || Float.isInfinite(money)) {
            return "0.00";
        }
        return new BigDecimal(Float.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String fmtMoney(double money) {
        if (Double.isNaN(money) || Double.isInfinite(money)) {
            return "0.00";
        }
        // valueOf goes through Double.toString. 2.675 gives "2.68", while new BigDecimal(2.675)
        // would be just below it and give "2.67".
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Never returns null: null becomes "".
     */
    public static String clearNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Re-formats a date text from one pattern to another; a text that does not parse is returned
     * as it is (null as "").
     */
    public static String fmtDate(String date, String fromPattern, String toPattern) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            // SimpleDateFormat is not thread-safe, so each call makes its own. The locale is fixed
            // so month and weekday names do not follow the device language.
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Whole days from today to the given day: 0 today, positive for a later day, negative for a
     * day already past.
     */
    public static int dayToNow(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Both days are cut to midnight so the time of day does not count. If it is 01:00 now and
        // the date is 23:00 yesterday, the result is -1, not the 0 that two hours would round to.
        startOfDay(today);
        startOfDay(day);
        // Rounded, so a daylight-saving hour does not change the count.
        return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    private static void startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Strips the tags of an html text (and the common entities), leaving its text, e.g. the JSON
     * a page shows.
     */
    public static String removeHtmlTag(String html) {
        if (html == null) {
            return "";
        }
        // The regex only removes a "<" that has a later ">", so a lone "<" stays. "&amp;" is
        // replaced last, so "&amp;lt;" becomes "&lt;" and is decoded only one level.
        return html.replaceAll("<[^>]*>", "")
                .replace("&quot;", "\"")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&")
                .trim();
    }

    /**
     * A short press animation: the view shrinks a little and springs back.
     */
    public static void animateView(View view) {
        if (view == null) {
            return;
        }
        // The view scales to 90% about its own centre. One REVERSE repeat plays it back to full
        // size, 100 ms each way, 200 ms in all.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * Asks the user to log in; "去登录" opens the login screen. Without an Activity to show the
     * dialog on, the login screen opens at once.
     */
    public static void AlertLogin(final Context context) {
        // A dialog needs an Activity window. Starting an activity from any other context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            LoginActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您还未登录，请先登录")
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginActivity_.intent(context).start();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Starts the system crop screen on uri, writing a w x h image to outUri; the result comes back
     * to activity.onActivityResult with requestCode.
     */
    public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int w, int h, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The grant flags cover the intent's data uri, so the crop screen can open the source
        // image.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        // The crop is written to outUri rather than returned as a bitmap in the result extras.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            errorLog(e);
        }
    }

    public static void errorLog(Exception e) {
        Log.e(TAG, "error", e);
    }

    /**
     * Copies the AuthenModel flag that matches the item's code into the item's IsTiJiao
     * (-1 not submitted, 0 under review, 1 certified, 2 failed). Unknown codes are left as they are.
     */
    public static void changeStatus(CertificationModel model, AuthenModel authenModel) {
        if (model == null || authenModel == null || model.getCode() == null) {
            return;
        }
        // Codes are matched exactly and case-sensitively. toCert uses the same set of codes.
        switch (model.getCode()) {
            case "TrueName":
                model.setIsTiJiao(authenModel.getTrueNameStatus());
                break;
            case "MemberInfo":
                model.setIsTiJiao(authenModel.getMemberInfoStatus());
                break;
            case "Mobile":
                model.setIsTiJiao(authenModel.getMobileStatus());
                break;
            case "Social":
                model.setIsTiJiao(authenModel.getSocialStatus());
                break;
            case "Bank":
                model.setIsTiJiao(authenModel.getBankStatus());
                break;
            case "SesameLetter":
                model.setIsTiJiao(authenModel.getSesameLetterStatus());
                break;
            case "TaoBao":
                model.setIsTiJiao(authenModel.getTaoBaoStatus());
                break;
            case "AliPay":
                model.setIsTiJiao(authenModel.getAliPayStatus());
                break;
            default:
                break;
        }
    }

    /**
     * Starts certifying one item. An item under review (0) or certified (1) opens nothing; the
     * caller gets block.Failure with a "message" to show. Otherwise the item's screen opens, or for
     * TaoBao/AliPay the data SDK runs and its task id is sent with memberId through
     * APIManager.AddTaobaoInfo, whose reply reaches block.
     *
     * @param extra    not used; callers pass null
     * @param memberId the member id as text; "0" or empty falls back to authenModel's MemberID
     */
    public static void toCert(final Context context, AuthenModel authenModel, String code, int isTiJiao, Object extra,
                              final APIManager.APIManagerInterface.baseBlock block, String memberId) {
        if (code == null) {
            return;
        }
        // Status values are those of changeStatus: only -1, 2 and others go on to certify.
        if (isTiJiao == 0) {
            fail(context, block, "认证审核中，请耐心等待", isTiJiao);
            return;
        }
        if (isTiJiao == 1) {
            fail(context, block, "已认证", isTiJiao);
            return;
        }
        // memberId is replaced only when authenModel is given. Otherwise it goes on as passed,
        // even when empty.
        if ((memberId == null || memberId.isEmpty() || "0".equals(memberId)) && authenModel != null) {
            memberId = String.valueOf(authenModel.getMemberID());
        }
        switch (code) {
            case "TrueName":
                TrueNameActivity_.intent(context).start();
                break;
            case "MemberInfo":
                BaseInfoActivity_.intent(context).start();
                break;
            case "Mobile":
                PhoneActivity_.intent(context).start();
                break;
            case "Social":
                SocialEditActivity_.intent(context).start();
                break;
            case "Bank":
                BankCardActivity_.intent(context).isPerson(false).start();
                break;
            case "SesameLetter":
                ZMActivity_.intent(context).start();
                break;
            case "TaoBao":
                dataTask(context, "taobao", "1", memberId, block);
                break;
            case "AliPay":
                dataTask(context, "alipay", "2", memberId, block);
                break;
            default:
                // An unknown code reports failure with the item's current status as the result.
                fail(context, block, "暂不支持该认证", isTiJiao);
                break;
        }
    }

    /**
     * Runs the data SDK's channel task, then reports its task id to the server (type "1" TaoBao,
     * "2" AliPay).
     */
    private static void dataTask(final Context context, String channel, final String type, final String memberId,
                                 final APIManager.APIManagerInterface.baseBlock block) {
        if (!(context instanceof Activity)) {
            fail(context, block, "认证失败", -1);
            return;
        }
        OctopusManager.getInstance().getChannel((Activity) context, channel, new OctopusTaskCallBack() {
            @Override
            public void onCallBack(int code, String taskId) {
                // Only code 0 with a task id counts as success. Any other SDK code reaches block
                // as the failure result.
                if (code == 0 && taskId != null) {
                    APIManager.getInstance().AddTaobaoInfo(context, taskId, memberId, type, block);
                } else {
                    fail(context, block, "认证失败", code);
                }
            }
        });
    }

    private static void fail(Context context, APIManager.APIManagerInterface.baseBlock block, String message, int result) {
        if (block == null) {
            return;
        }
        // Callers read the text to show from the "message" key.
        JSONObject response = new JSONObject();
        try {
            response.put("message", message);
        } catch (JSONException e) {
            errorLog(e);
        }
        block.Failure(context, response, result);
    }
}
