package com.britevik.qqd.fragment.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.britevik.common.ui.BaseActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Base of the main screen's tabs (pages of a ViewPager). The pager tells each page through
 * setUserVisibleHint whether it is shown; this turns that into four callbacks:
 * onFirstUserVisible (once, when the page is first shown and its views exist), onUserVisible (shown again),
 * onFirstUserInvisible (first time not shown) and onUserInvisible (hidden again).
 * A "shown" hint that arrives before the views exist is kept and fired once they do (onActivityCreated,
 * which comes after the generated class has bound its @ViewById fields and run @AfterViews).
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean pendingFirstVisible;
    private boolean viewReady;

    private ProgressDialog dialogLoading;
    /** The view setViewImmerSive last padded, so a repeated call does not add the height twice. */
    private View immersiveView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after super, once the views are bound, so a held-back first show can use them.
        viewReady = true;
        // Fires the first show that setUserVisibleHint received before the views existed.
        if (pendingFirstVisible) {
            pendingFirstVisible = false;
            onFirstUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // While the views are gone, a repeated show calls nothing, and it is not replayed when
        // they return.
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                // The pager can send the hint before the views are created; the first show then
                // waits for onActivityCreated.
                if (viewReady) {
                    onFirstUserVisible();
                } else {
                    pendingFirstVisible = true;
                }
            } else if (viewReady) {
                onUserVisible();
            }
        } else {
            // If the page is hidden before its views exist, the held-back first show is dropped.
            // Because isFirstVisible is already false, onFirstUserVisible is never called for it,
            // and the next show calls onUserVisible.
            pendingFirstVisible = false;
            if (isFirstInvisible) {
                isFirstInvisible = false;
                // Invisible callbacks do not wait for the views, so they can run before the views
                // exist.
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    /** The page is shown for the first time (its views exist): load what it shows. */
    public abstract void onFirstUserVisible();

    /** The page is shown again. */
    public abstract void onUserVisible();

    /** The page is not shown, for the first time. */
    public abstract void onFirstUserInvisible();

    /** The page is hidden again. */
    public abstract void onUserInvisible();

    // ---- helpers used by the tabs ----

    /**
     * Pull-to-refresh on the layout; load more only when enableLoadMore (the caller then overrides onLoadMore).
     */
    public void initRefresh(TwinklingRefreshLayout refresh, boolean enableLoadMore, RefreshListenerAdapter listener) {
        BaseActivity.setupRefresh(refresh, enableLoadMore, listener);
    }

    /**
     * As above, with the layout's background (what shows while the content is pulled down) in the given colour
     * resource, e.g. R.color.white.
     */
    public void initRefresh(TwinklingRefreshLayout refresh, int colorRes, boolean enableLoadMore, RefreshListenerAdapter listener) {
        // This overload checks for a null layout before setting its colour.
        if (refresh == null) {
            return;
        }
        refresh.setBackgroundColor(getResources().getColor(colorRes));
        BaseActivity.setupRefresh(refresh, enableLoadMore, listener);
    }

    public void showButtomToast(String msg) {
        BaseActivity.toast(getActivity(), msg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void showMiddleToast(String msg) {
        BaseActivity.toast(getActivity(), msg, Gravity.CENTER);
    }

    /**
     * A progress dialog over the screen; hideProgressDialog closes it.
     */
    public void showDialogLoading() {
        Activity activity = getActivity();
        // No dialog on a detached or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The returned dialog is kept so hideProgressDialog and onDestroy can close it.
        dialogLoading = BaseActivity.showProgress(activity, dialogLoading);
    }

    public void hideProgressDialog() {
        BaseActivity.dismissQuietly(dialogLoading);
    }

    /**
     * Lets the content draw under a transparent status bar (the tab's own top image shows through it).
     */
    @SuppressWarnings("deprecation")
    public void setStatusBarImmerSive() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor needs API 21 or later.
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Existing flags are kept. These two only let the layout extend under the status bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Moves the view's content below the status bar by adding the bar's height to its top padding (once per view),
     * for a title drawn under an immersive status bar.
     */
    public void setViewImmerSive(View view) {
        // Only the last view padded is remembered, so alternating between two views pads each of
        // them again.
        if (view == null || view == immersiveView) {
            return;
        }
        int height = getStatusBarHeight();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        // Only a fixed pixel height grows. match_parent and wrap_content are negative and left
        // alone, and so is 0.
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            // A fixed height grows too, so the text keeps its room.
            view.getLayoutParams().height += height;
            view.setLayoutParams(view.getLayoutParams());
        }
        immersiveView = view;
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension, which leaves the padding unchanged.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    public void onDestroy() {
        // Closes the dialog with the fragment so it does not outlive it.
        hideProgressDialog();
        super.onDestroy();
    }
}
