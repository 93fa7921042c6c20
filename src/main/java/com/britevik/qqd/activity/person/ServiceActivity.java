/*
 * Shows customer-service contact details fetched from getBasicInfo right after the views are
 * bound: a WeChat id, a phone number and a QR image URL. The id and number are kept in fields; two
 * views copy the id to the clipboard, and the phone view starts a call through AndPermission. The
 * call runs as tv_kfMobile sending the request, the system result arriving in
 * onRequestPermissionsResult, that result being forwarded to AndPermission, and listener.onSucceed
 * dialing the stored number.
 */
package com.britevik.qqd.activity.person;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {
    @ViewById
    TextView tv_weixin, tv_copy,tv_kfMobile;
    @ViewById
    ImageView iv_wx;

    /**
     * Both stay null until getBasicInfo succeeds, which is why the copy and call handlers test for
     * null or empty.
     */
    String wxh,mobile;

    @AfterViews
    void initServiceView() {
        setTitleTv("联系客服");
        getBaseInfo();
    }
    void getBaseInfo() {
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                String data;
                try {
                    // "data" is a JSON string that is parsed again for each key; a missing key
                    // throws, and every step after it is skipped, so a missing "Tel" leaves mobile
                    // null and the QR image not loaded.
                    data = response.getString("data");
                    wxh = new JSONObject(data).getString("WeChat");
                    // With an empty id the TextView keeps its layout text.
                    if(!wxh.isEmpty()) {
                        tv_weixin.setText("微信ID:" + wxh);
                    }
                    mobile = new JSONObject(data).getString("Tel");
                    tv_kfMobile.setText("客服电话-"+ Global.clearNull(mobile));
                    ImageLoader.getInstance().displayImage(new JSONObject(data).getString("WeChatQR"), iv_wx, ImageLoadTool.options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    @Click
    void tv_weixin() {
        // tv_weixin and tv_copy do the same thing: copy the id, or report that it was not loaded.
        if (wxh == null || wxh.isEmpty()) {
            Toast.makeText(this, "获取微信号失败", Toast.LENGTH_LONG).show();
        } else {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(wxh);
            Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
        }

    }

    @Click
    void tv_copy() {
        if (wxh == null || wxh.isEmpty()) {
            Toast.makeText(this, "获取微信号失败", Toast.LENGTH_LONG).show();
        } else {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(wxh);
            Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The request code links the permission request in tv_kfMobile with its result.
     */
    private final int CALL_PHONE = 101;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding AndPermission never receives the result and listener is never
        // called.
        AndPermission.onRequestPermissionsResult(this,requestCode,permissions,grantResults,listener);
    }

    @Click
    void tv_kfMobile() {
        AndPermission.with(this)
                //需要申请的权限
                .permission(Manifest.permission.CALL_PHONE)
                .requestCode(CALL_PHONE)
                .send();

    }

    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            //权限申请成功回调
            // Until the info request succeeds there is no number, and no call is started.
            if (mobile == null || mobile.isEmpty()) {
                Toast.makeText(ServiceActivity.this, "获取客服电话失败", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly instead of opening the dialer, which is why the
            // CALL_PHONE permission is requested first.
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            startActivity(intent);
        }
        @Override
        public void onFailed(int requestCode) {
           // A refused permission only shows a toast; no call or dialer is started.
           MyToast.showToast(ServiceActivity.this,"获取拨打电话权限失败", Toast.LENGTH_SHORT);
        }
    };

    @Click
    void iv_back() {
        finish();
    }


}
