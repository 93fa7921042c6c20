package com.britevik.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.umeng.UmengActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.CertificationEvent;
import com.britevik.qqd.model.AuthenModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Base of the app's screens: the shared title bar (tv_title, tv_right), loading dialogs, toasts,
 * a confirm dialog, pull-to-refresh set-up, paging and the certification reload. The static
 * helpers are shared with BaseFragment.
 */
public class BaseActivity extends UmengActivity {

    /**
     * Page being loaded, 1-based; screens reset it to 1 on refresh and advance it on load more.
     */
    public int pageIndex = 1;
    public int pageSize = 10;

    private LoadingDialog blackLoading;
    private ProgressDialog dialogLoading;

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak the window.
        hideProgressDialog();
        // Loaders are closed before the window goes away. Dismissing later would hit a detached
        // window.
        super.onDestroy();
    }

    /**
     * Writes the title bar's title and colours the status bar like the title bar.
     */
    public void setTitleTv(String title) {
        View view = findViewById(R.id.tv_title);
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
        // Every screen that writes its title gets the title bar colour on its status bar without
        // its own call.
        getWindow().setStatusBarColor(getResources().getColor(R.color.main_btn_color));
    }

    /**
     * Also shows the right item of the title bar with the given text (the screen handles its
     * click).
     */
    public void setTitleTv(String title, String rightText) {
        setTitleTv(title);
        View view = findViewById(R.id.tv_right);
        if (view instanceof TextView) {
            ((TextView) view).setText(rightText);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void showBlackLoading() {
        showBlackLoading("加载中...");
    }

    /**
     * Shows the dark loading box with a message; hideProgressDialog closes it.
     */
    public void showBlackLoading(String msg) {
        // Showing a dialog on a finishing screen can fail once its window is gone.
        if (isFinishing()) {
            return;
        }
        if (blackLoading == null) {
            // One box per screen, so repeated calls change the message instead of stacking boxes.
            blackLoading = new LoadingDialog(this);
        }
        blackLoading.setMessage(msg);
        blackLoading.show();
    }

    /**
     * Shows a plain progress dialog; hideProgressDialog closes it.
     */
    public void showDialogLoading() {
        if (isFinishing()) {
            return;
        }
        // The returned dialog is kept, so later calls reuse it and hideProgressDialog can close
        // it.
        dialogLoading = showProgress(this, dialogLoading);
    }

    /**
     * Closes whichever loader is showing.
     */
    public void hideProgressDialog() {
        // A screen may have used either loader, so both are closed. One that never showed is
        // skipped.
        dismissQuietly(blackLoading);
        dismissQuietly(dialogLoading);
    }

    public void showButtomToast(String msg) {
        toast(this, msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showMiddleToast(String msg) {
        toast(this, msg, Gravity.CENTER);
    }

    /**
     * A confirm dialog: "确定" runs onOk, "取消" only closes it.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        if (isFinishing()) {
            return;
        }
        showAlert(this, title, message, onOk);
    }

    public void initRefresh(TwinklingRefreshLayout refresh, boolean enableLoadMore, RefreshListenerAdapter listener) {
        setupRefresh(refresh, enableLoadMore, listener);
    }

    /**
     * Fetches the certification status again and posts it as CertificationEvent.reloadEvent, so
     * the certification lists update and the screen that sent a certification can close.
     */
    public void reloadCert(Context context) {
        APIManager.getInstance().cert_CertStatus(context, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // Failures post nothing, so the lists keep the status they already show.
                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) model));
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    // ---- helpers shared with BaseFragment ----

    /**
     * Shows dialog, first creating it when null, and returns it.
     */
    public static ProgressDialog showProgress(Context context, ProgressDialog dialog) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("请稍候...");
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        return dialog;
    }

    public static void dismissQuietly(Dialog dialog) {
        // The isShowing check avoids a second dismiss. Dismiss still throws
        // IllegalArgumentException when the window has already been removed.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone.
            }
        }
    }

    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onOk)
                .setNegativeButton("取消", null)
                .show();
    }

    public static void toast(Context context, String msg, int gravity) {
        if (context == null || msg == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Bottom toasts are lifted 150 px above the edge. Centred ones have no offset.
        toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : 150);
        toast.show();
    }

    /**
     * Sets the refresh listener; load more is on only when enableLoadMore (those screens override
     * onLoadMore).
     */
    public static void setupRefresh(TwinklingRefreshLayout refresh, boolean enableLoadMore, RefreshListenerAdapter listener) {
        if (refresh == null) {
            return;
        }
        // Load more stays off unless asked for, because only some screens override onLoadMore.
        refresh.setEnableLoadmore(enableLoadMore);
        refresh.setOnRefreshListener(listener);
    }

    /**
     * The dark loading box: a spinner over a message on a rounded translucent black background.
     */
    public static class LoadingDialog extends Dialog {
        private final TextView message;

        public LoadingDialog(Context context) {
            super(context);
            // Window features must be requested before setContentView adds content.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            float density = context.getResources().getDisplayMetrics().density;
            // 20 dp in pixels: a density of 3 gives 60 px.
            int pad = (int) (20 * density);

            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(pad, pad, pad, pad);
            box.setMinimumWidth((int) (120 * density));
            GradientDrawable background = new GradientDrawable();
            // Alpha 0xCC is 204 of 255, about 80% opaque black.
            background.setColor(0xCC000000);
            background.setCornerRadius(8 * density);
            box.setBackground(background);

            box.addView(new ProgressBar(context));
            message = new TextView(context);
            message.setTextColor(Color.WHITE);
            message.setPadding(0, pad / 2, 0, 0);
            box.addView(message);

            setContentView(box);
            if (getWindow() != null) {
                // The window background is cleared so only the rounded box shows, not a rectangle
                // behind it.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            setCanceledOnTouchOutside(false);
        }

        public void setMessage(String msg) {
            message.setText(msg);
            // With no message the text is hidden, so the spinner alone stays centred.
            message.setVisibility(msg == null || msg.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
