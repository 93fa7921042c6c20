package com.britevik.qqd.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A SeekBar that draws a title (e.g. "1000元") centred above its thumb. Room for the text is added to the top padding.
 */
public class MySeekBar extends SeekBar {

    private String mTitleText = "";
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private int mGap;

    public MySeekBar(Context context) {
        super(context);
        init();
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        // Room for one line of text with a gap above and below. With ascent -37, descent 10 and
        // gap 11, that is 69 px.
        int textSpace = (fm.descent - fm.ascent) + 2 * mGap;
        // Added once, in the constructor, on top of the layout's padding. A later setPadding call
        // replaces it.
        setPadding(getPaddingLeft(), getPaddingTop() + textSpace, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Sets the text drawn above the thumb and redraws.
     */
    public void setmTitleText(String text) {
        // Null is stored as empty, which draws nothing.
        mTitleText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Redraws the bar, e.g. after setProgress so the title follows the thumb.
     */
    public void repaint() {
        requestLayout();
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTitleText.isEmpty()) {
            return;
        }
        // The thumb is drawn translated by (paddingLeft - thumbOffset), so its centre on the view is this.
        float x;
        Drawable thumb = getThumb();
        if (thumb != null) {
            x = getPaddingLeft() - getThumbOffset() + thumb.getBounds().exactCenterX();
        } else {
            int available = getWidth() - getPaddingLeft() - getPaddingRight();
            // Without a thumb, the progress fraction of the width inside the paddings is used: 300
            // of 1000 on 600 px gives paddingLeft + 180.
            x = getPaddingLeft() + available * (getMax() == 0 ? 0f : (float) getProgress() / getMax());
        }
        mTextPaint.getTextBounds(mTitleText, 0, mTitleText.length(), mTextBounds);
        float half = mTextBounds.width() / 2f;
        // Clamped so the centred text never runs past either edge of the view.
        x = Math.max(half, Math.min(getWidth() - half, x));
        // The text's descent ends mGap above the top padding, so it stays clear of the bar.
        float baseline = getPaddingTop() - mGap - mTextPaint.getFontMetricsInt().descent;
        canvas.drawText(mTitleText, x, baseline, mTextPaint);
    }
}
