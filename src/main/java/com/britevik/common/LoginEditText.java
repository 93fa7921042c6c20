package com.britevik.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input field with a clear icon on the right: the icon shows while the field is focused,
 * enabled and not empty, and a tap on it clears the text. isSetRightIcon(false) turns it off.
 * The icon is the field's drawableRight, or the system clear icon when it has none.
 */
public class LoginEditText extends EditText {

    private Drawable rightIcon;
    private boolean showRightIcon;

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Compound drawables come as left, top, right, bottom, so index 2 is the drawableRight.
        rightIcon = getCompoundDrawables()[2];
        if (rightIcon == null) {
            rightIcon = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (getTextSize() * 1.2f);
            // A compound drawable without bounds draws nothing, so it is sized from the text: 14
            // px text gives a 16 px icon.
            rightIcon.setBounds(0, 0, size, size);
        }
        showRightIcon = true;
        updateRightIcon();
    }

    /**
     * Turns the right clear icon on or off.
     */
    public void isSetRightIcon(boolean show) {
        showRightIcon = show;
        updateRightIcon();
    }

    private void updateRightIcon() {
        // Also called from the super constructor, before the fields are set.
        if (rightIcon == null) {
            return;
        }
        boolean visible = showRightIcon && isEnabled() && hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = visible ? rightIcon : null;
        // Runs on every text change, so the drawables are set only when the right one actually
        // changes.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateRightIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateRightIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateRightIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // The empty text fires onTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
