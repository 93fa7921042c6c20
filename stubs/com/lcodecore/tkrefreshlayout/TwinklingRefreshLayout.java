// Stand-in for lcodecore's TwinklingRefreshLayout: a vertical layout around one content child; pulling the content down
// past a threshold (or startRefresh()) shows a header and calls onRefresh, pulling up (load-more on) calls onLoadMore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwinklingRefreshLayout extends LinearLayout {
    private RefreshListenerAdapter listener;
    private final TextView header;
    private boolean enableLoadmore = true, refreshing, loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setText("正在刷新...");
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, threshold() / 4, 0, threshold() / 4);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Starts a refresh as a pull down would: shows the header and calls onRefresh. */
    public void startRefresh() {
        if (refreshing || listener == null) return;
        refreshing = true;
        header.setVisibility(VISIBLE);
        listener.onRefresh(this);
    }

    /** Starts loading more as a pull up would: calls onLoadMore. */
    public void startLoadMore() {
        if (loadingMore || listener == null) return;
        loadingMore = true;
        listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    private View content() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != header) return getChildAt(i);
        }
        return null;
    }

    private int threshold() {
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View c = content();
            int slop = threshold() / 8;
            if (dy > slop && (c == null || !c.canScrollVertically(-1))) return true;
            if (enableLoadmore && dy < -slop && (c == null || !c.canScrollVertically(1))) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (c != null) c.setTranslationY(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (c != null) c.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) break;
                if (dy > threshold()) startRefresh();
                else if (enableLoadmore && dy < -threshold()) startLoadMore();
                break;
        }
        return true;
    }
}
