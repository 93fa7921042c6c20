// Stand-in for dou361's DialogUIUtils: alert, custom-view and bottom-sheet list dialogs on android.app.AlertDialog.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.List;

public class DialogUIUtils {
    /** Nothing to set up in the stand-in. */
    public static void init(Context context) {
    }

    /** Title, message and 确定/取消 buttons; the buttons call onPositive/onNegative. */
    public static BuildBean showAlert(Context context, CharSequence title, CharSequence msg, final DialogUIListener listener) {
        return new BuildBean(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onNegative();
                    }
                }).create());
    }

    /** A dialog showing the caller's own view. */
    public static BuildBean showCustomAlert(Context context, View contentView) {
        return new BuildBean(new AlertDialog.Builder(context).setView(contentView).create());
    }

    /** A list of items with a bottom button; an item calls onItemClick(text, position), the button onBottomBtnClick. */
    public static BuildBean showBottomSheetAndCancel(Context context, final List<? extends CharSequence> items,
                                                     CharSequence bottomTxt, final DialogUIItemListener listener) {
        return new BuildBean(new AlertDialog.Builder(context)
                .setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onItemClick(items.get(which), which);
                    }
                })
                .setNegativeButton(bottomTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onBottomBtnClick();
                    }
                }).create());
    }

    public static void dismiss(DialogInterface... dialogs) {
        if (dialogs == null) return;
        for (DialogInterface dialog : dialogs) {
            if (dialog instanceof Dialog && !((Dialog) dialog).isShowing()) continue;
            if (dialog != null) dialog.dismiss();
        }
    }
}
