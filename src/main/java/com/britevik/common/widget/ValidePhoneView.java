/*
 * A text button that, once startTimer is called, disables itself and counts down 60 seconds on its
 * own text, then enables itself again with the text it had when built. The running CountDownTimer
 * is its only state: each start replaces it, and it is dropped when it finishes or when the view
 * leaves the window.
 */
package com.britevik.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "send code" button: after a code is sent, startTimer counts down 60 seconds on the button
 * while it is disabled, then enables it again with its first text.
 */
public class ValidePhoneView extends TextView {

    private static final int SECONDS = 60;

    private CharSequence normalText;
    private CountDownTimer timer;

    public ValidePhoneView(Context context) {
        this(context, null);
    }

    public ValidePhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ValidePhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout's text becomes the resting text; when the layout gives none, the default
        // label is used and also shown.
        normalText = getText().length() > 0 ? getText().toString() : "获取验证码";
        if (getText().length() == 0) {
            setText(normalText);
        }
    }

    public void startTimer() {
        // Cancelling the old timer first keeps two countdowns from writing the text at once.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        setText(SECONDS + "秒");
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive a little before each whole second, so this rounds to the nearest
                // one: 59,980 ms left gives (59980 + 500) / 1000 = 60.
                setText((millisUntilFinished + 500) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                timer = null;
                setEnabled(true);
                setText(normalText);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops any later tick or finish from writing to a detached view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
