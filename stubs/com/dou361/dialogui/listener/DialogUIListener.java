// Stand-in for dou361's DialogUIListener: the buttons of a DialogUIUtils alert.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {
    public abstract void onPositive();

    public abstract void onNegative();
}
