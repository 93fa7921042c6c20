/*
 * A list-row widget that inflates list_item_1 into itself, fills its title and icon from li1_* XML
 * attributes, and keeps a badge that callers show or hide. The constructor runs init once, so the
 * three view fields are set before setText or showBadge can be called.
 */
package com.britevik.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.qqd.R;

public class ListItem1 extends FrameLayout {
    public ListItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's views as children, so the findViewById
        // calls below search them.
        inflate(context, R.layout.list_item_1, this);
        mIcon = findViewById(R.id.icon);
        mText = findViewById(R.id.title);
        badge = findViewById(R.id.badge);
        // The badge starts hidden whatever the layout says. INVISIBLE keeps its space, so showing
        // it later does not shift the row.
        badge.setVisibility(INVISIBLE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItem1);
        String text = typedArray.getString(R.styleable.ListItem1_li1_title);
        int iconRes = typedArray.getResourceId(R.styleable.ListItem1_li1_icon, R.mipmap.user_home_arrow);
        boolean center = typedArray.getBoolean(R.styleable.ListItem1_li1_titleCenter, false);
        typedArray.recycle();
        // getString returns null when li1_title is absent, so an empty string is used and any text
        // set in the layout is cleared.
        if (text == null) text = "";
        mText.setText(text);
        mIcon.setBackgroundResource(iconRes);
        // Centered mode hides the arrow, makes the title wrap its content with zero weight so it
        // no longer stretches, and centers the row's children. The title's parent must be a
        // LinearLayout, or the cast below throws ClassCastException.
        if(center){
            findViewById(R.id.arrow).setVisibility(GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mText.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
            ((LinearLayout)findViewById(R.id.clickProject)).setGravity(Gravity.CENTER);
        }
    }

    public void setText(String text) {
        // A null argument is ignored and the previous text is kept.
        if (text != null) mText.setText(text);
    }

    public void showBadge(boolean isShow) {
        badge.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    private TextView mText;
    private View mIcon;
    private View badge;
}
