// Stand-in for dou361's BuildBean: holds a built dialog from DialogUIUtils until show().
package com.dou361.dialogui.bean;

import android.app.Dialog;

public class BuildBean {
    public final Dialog dialog;

    public BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    public BuildBean setCancelable(boolean cancelable, boolean outsideTouchable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
