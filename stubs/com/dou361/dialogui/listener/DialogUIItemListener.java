// Stand-in for dou361's DialogUIItemListener: the rows and the bottom button of a DialogUIUtils list dialog.
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {
    public abstract void onItemClick(CharSequence text, int position);

    public void onBottomBtnClick() {
    }
}
