/*
 * Hosts three fragments in a pager that is driven by a bottom radio group, with the selected tab's
 * icon tint and text colour kept in sync. Tab clicks and jumpHome change the page, and
 * onPageSelected then recolours the tabs. At start it asks the server for version info and may
 * show an update dialog. An APK link is downloaded on a background thread and checked against the
 * installed app's signatures. The result goes through a main-thread Handler to the installer. Back
 * must be pressed twice within two seconds to exit.
 */
package com.britevik.qqd.activity.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.adapter.MainAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.application.MyApp;
import com.britevik.qqd.fragment.certification.CertificationFragment;
import com.britevik.qqd.fragment.certification.CertificationFragment_;
import com.britevik.qqd.fragment.main.NewMainFragment;
import com.britevik.qqd.fragment.main.NewMainFragment_;
import com.britevik.qqd.fragment.person.PersonFragment;
import com.britevik.qqd.fragment.person.PersonFragment_;
import com.britevik.qqd.model.VersionModel;
import com.britevik.qqd.utils.BanbenVersion;
import com.britevik.qqd.utils.MyToast;
import com.britevik.qqd.utils.NoScrollViewPager;
import com.britevik.qqd.utils.VersionUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_man)
public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    @ViewById
    RadioGroup group;
    @ViewById
    RadioButton borrowings, certification, my;


    @ViewById
    NoScrollViewPager main_VP;

    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is made transparent before super.onCreate runs.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {

        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_alpha_color), 0, true);
        // Index 1 of getCompoundDrawables is the top drawable, which is the tab icon here.
        Drawable borrowingsIcon = borrowings.getCompoundDrawables()[1];
        borrowingsIcon.setColorFilter(getResources().getColor(R.color.main_btn_color), PorterDuff.Mode.SRC_IN);
        borrowingsIcon.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));//这一步必须要做，否则不会显示。
        borrowings.setCompoundDrawables(null, borrowingsIcon, null, null); //设置到控件中


        Drawable certificationIcon = certification.getCompoundDrawables()[1];
        certificationIcon.setColorFilter(getResources().getColor(R.color.font_black_9), PorterDuff.Mode.SRC_IN);
        certificationIcon.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));//这一步必须要做，否则不会显示。
        certification.setCompoundDrawables(null, certificationIcon, null, null); //设置到控件中


        Drawable myIcon = my.getCompoundDrawables()[1];
        myIcon.setColorFilter(getResources().getColor(R.color.font_black_9), PorterDuff.Mode.SRC_IN);
        myIcon.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));//这一步必须要做，否则不会显示。
        my.setCompoundDrawables(null, myIcon, null, null); //设置到控件中


        // The version check is asynchronous, so the dialog can appear after the pager below is set
        // up.
        detectionVersion();

        PersonFragment personFragment = PersonFragment_.builder().build();
        NewMainFragment newMainFragment = NewMainFragment_.builder().build();
        CertificationFragment certificationFragment = CertificationFragment_.builder().build();

        // The list order fixes the page indices: 0 borrowings, 1 certification, 2 my. The click
        // handlers, onPageSelected and setBottomImageColor all rely on this order.
        fragmentList = new ArrayList<>();
        fragmentList.add(newMainFragment);
        fragmentList.add(certificationFragment);
        fragmentList.add(personFragment);

        // Only two other pages exist, so a limit of 3 keeps all three fragments alive while
        // switching.
        main_VP.setOffscreenPageLimit(3);
        main_VP.setAdapter(new MainAdapter(getSupportFragmentManager(), fragmentList));
        main_VP.setCurrentItem(0);
        // Page 0 is highlighted by hand because the listener is added after setCurrentItem(0), so
        // onPageSelected never runs for the first page.
        borrowings.setTextColor(getResources().getColor(R.color.main_btn_color));
        borrowings.setChecked(true);
        main_VP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All text colours are reset to black first, so only the selected tab stays
                // highlighted.
                resetColor();
                setBottomImageColor(position);
                switch (position) {
                    case 0:

                        borrowings.setTextColor(getResources().getColor(R.color.main_btn_color));
                        break;
                    case 1:
                        certification.setTextColor(getResources().getColor(R.color.main_btn_color));

                        break;
                    case 2:

                        my.setTextColor(getResources().getColor(R.color.main_btn_color));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Tints all three icons grey, then tints the selected one with the main colour. Any position
     * other than 0 or 1 highlights "my".
     */
    private void setBottomImageColor(int position) {

        Drawable borrowingsIcon = borrowings.getCompoundDrawables()[1];
        borrowingsIcon.setColorFilter(getResources().getColor(R.color.font_black_9), PorterDuff.Mode.SRC_IN);

        Drawable certificationIcon = certification.getCompoundDrawables()[1];
        certificationIcon.setColorFilter(getResources().getColor(R.color.font_black_9), PorterDuff.Mode.SRC_IN);

        Drawable myIcon = my.getCompoundDrawables()[1];
        myIcon.setColorFilter(getResources().getColor(R.color.font_black_9), PorterDuff.Mode.SRC_IN);

        if (position == 0) {
            borrowingsIcon.setColorFilter(getResources().getColor(R.color.main_btn_color), PorterDuff.Mode.SRC_IN);

        } else if (position == 1) {
            certificationIcon.setColorFilter(getResources().getColor(R.color.main_btn_color), PorterDuff.Mode.SRC_IN);

        } else {
            myIcon.setColorFilter(getResources().getColor(R.color.main_btn_color), PorterDuff.Mode.SRC_IN);
        }

    }

    // 跳转
    public void jumpHome(@IntRange(from = 0, to = 2) int position) {
        // false switches pages without the scroll animation; onPageSelected still runs and
        // recolours the tabs.
        main_VP.setCurrentItem(position, false);
    }

    void resetColor() {
        borrowings.setTextColor(getResources().getColor(R.color.black));
        certification.setTextColor(getResources().getColor(R.color.black));
        my.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Click
    void borrowings() {
        // Only the page is changed here; the colours follow through onPageSelected.
        main_VP.setCurrentItem(0, false);
    }

    @Click
    void certification() {
        main_VP.setCurrentItem(1, false);
    }

    @Click
    void my() {
        main_VP.setCurrentItem(2, false);
    }

    /**
     * Starts at 0, so the first back press always shows the toast. For example, presses at 10000
     * ms and 11500 ms differ by 1500, which is less than 2000, so the app exits.
     */
    private long oldTime;
    private long nowTime;

    @Override
    public void onBackPressed() {
        nowTime = System.currentTimeMillis();

        if (nowTime - oldTime < 2000) {
            super.onBackPressed();
            // The process is ended after the activity finishes.
            System.exit(0);
        } else {
            MyToast.showToast(getApplicationContext(), "再按一次就退出了哦");
            oldTime = nowTime;
        }

    }

    /**
     * [获取应用程序的包名信息]
     * @param context
     * @return 返回包名信息
     */
    public static String getPackName(Context context) {
        // Falls back to an empty string if getPackageName throws.
        String packName = "";
        try {
            packName = context.getPackageName();
        } catch (Exception e) {
        }
        return packName;
    }

    public static String getVerName(Context context) {
        // Stays empty and is only logged if the package info lookup fails.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(getPackName(context), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("msg", e.getMessage());
        }
        return verName;
    }

    /**
     * 版本
     */
    private VersionModel versionModel;

    public void detectionVersion() {
        APIManager.getInstance().get_version(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                versionModel = (VersionModel) model;
                if (versionModel != null) {
                    String versionName = getVerName(context);
                    // The dialog is shown only when compareVersion returns -1 for the installed
                    // version name against the server's version number.
                    if (BanbenVersion.compareVersion(versionName, versionModel.getVerSionNO()) == -1) {
                        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                                .setTitle("版本更新")
                                .setMessage("发现新版本，是否更新？\n" + VersionUtils.delHTMLTag(versionModel.getContents()))
                                .setPositiveButton("更新", null)//设置确定按钮
                                .setNegativeButton("暂不更新", null)
                                // A mandatory update is not dismissed by back or a tap outside.
                                .setCancelable(versionModel.getIsUpdate() == 0).create();
                        dialog.show();
                        // The buttons are fetched after show() because getButton returns null
                        // before the dialog is shown. Setting their own click listeners stops the
                        // automatic dismiss, so a mandatory update keeps the dialog open.
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isUpdate 0 is the optional case; any other value refuses to
                                // close and shows a toast.
                                if (versionModel.getIsUpdate() == 0) {
                                    dialog.dismiss();
                                } else {
                                    MyToast.showToast(MainActivity.this, "此版本为必须更新");

                                }
                            }
                        });
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a mandatory update the dialog stays up while the download or
                                // link opens.
                                if (versionModel.getIsUpdate() == 0) {
                                    dialog.dismiss();
                                }
                                if (versionModel.getAddr() != null) {
                                    // A relative address gets the host URL in front of it. setAddr
                                    // stores the result, so a second tap does not add the prefix
                                    // twice.
                                    if (!versionModel.getAddr().startsWith("http")) {
                                        versionModel.setAddr(Global.getHostUrl() + versionModel.getAddr());
                                    }

                                    // A case-insensitive "APK" ending is downloaded inside the
                                    // app; any other address is handed to a viewer through
                                    // ACTION_VIEW.
                                    if (versionModel.getAddr().toUpperCase().endsWith("APK")) {
                                        downLoadApk(versionModel.getAddr());
                                    } else {

                                        Uri uri = Uri.parse(versionModel.getAddr());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);

                                    }
                                }

                            }
                        });
                    }

                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }

        });
    }


    /**
     * Created on the main thread, so handleMessage runs there even though the download thread
     * sends the messages. 294 shows a failure toast and 296 installs apkFile.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 294) {
                ToastUtils.showShort("更新下载失败，请确认网络是否连接!"); // 下载新版本失败!
            } else if (msg.what == 296) {

                installApk(apkFile);

            }
        }
    };


    /**
     * Written by the download thread before it sends the 296 message; the handler reads it
     * afterwards.
     */
    private File apkFile;

    /*
     * 从服务器中下载APK
     */
    protected void downLoadApk(final String versionUrl) {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    apkFile = VersionUtils.getFileFromServer(versionUrl, pd);
                    // A downloaded file whose signatures do not match the installed app is deleted
                    // and reported as a failed download.
                    if (hasSameSignature(apkFile)) {
                        msg.what = 296;// 下载新版本成功
                    } else {
                        apkFile.delete();
                        msg.what = 294;// 下载新版本失败!
                    }
                    handler.sendMessage(msg);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    msg.what = 294;// 下载新版本失败!
                    handler.sendMessage(msg);
                    pd.dismiss();
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Returns false if the archive cannot be parsed or has no signatures. Otherwise it compares
     * the installed app's signature array with the archive's array, element by element and in
     * order, using Arrays.equals.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装下载后的apk文件
     */
    protected void installApk(File file) {

        // Before Android N the APK is passed as a file URI. From N on, a FileProvider content URI
        // with a read grant is used, because exposing file URIs to other apps throws
        // FileUriExposedException there. The authority "<package>.fileprovider" must match a
        // provider declared for the app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 执行动作
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //兼容不适配
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 执行的数据类型
            intent.setDataAndType(Uri.fromFile(file)/* 下载后文件所在路径 */, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Uri apkUri = FileProvider.getUriForFile(this, getPackName(MyApp.getmContext()) + ".fileprovider", file);
            //Granting Temporary Permissions to a URI
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }


    }

    protected void installApkNew(File file) {

        // Builds the install intent through IntentUtils with a fixed provider authority string.
        Intent intent = IntentUtils.getInstallAppIntent(file, "com.britevik.qqd.fileprovider");
        startActivity(intent);


    }

    /**
     * 获取签名证书的SHA1指纹
     */
    public static String sHA1(Context context) {
        // Hashes the first signing certificate with SHA1. Each byte becomes two upper-case hex
        // digits joined by colons, so the bytes 0x0A and 0xFF give "0A:FF". Any exception returns
        // null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String appendString = Integer.toHexString(0xFF & digest[i]).toUpperCase(Locale.US);
                // Pads single-digit values, so 0x0A becomes "0A" rather than "A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the trailing colon added after the last byte.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
