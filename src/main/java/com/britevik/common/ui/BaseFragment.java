package com.britevik.common.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Base of list fragments: a progress dialog, a confirm dialog, pull-to-refresh set-up and paging,
 * done the same way as in BaseActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * Page being loaded, 1-based; reset to 1 on refresh and advanced on load more.
     */
    public int pageIndex = 1;
    public int pageSize = 10;

    private ProgressDialog dialogLoading;

    public void showDialogLoading() {
        // getActivity is null while detached, and a dialog needs a live Activity to show on.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Made on the Activity's context and kept, so later calls reuse it and hideProgressDialog
        // can close it.
        dialogLoading = BaseActivity.showProgress(getActivity(), dialogLoading);
    }

    public void hideProgressDialog() {
        BaseActivity.dismissQuietly(dialogLoading);
    }

    /**
     * A confirm dialog: "确定" runs onOk, "取消" only closes it.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        BaseActivity.showAlert(getActivity(), title, message, onOk);
    }

    public void initRefresh(TwinklingRefreshLayout refresh, boolean enableLoadMore, RefreshListenerAdapter listener) {
        BaseActivity.setupRefresh(refresh, enableLoadMore, listener);
    }

    @Override
    public void onDestroy() {
        // Closed before the fragment goes, so a showing dialog does not outlive the screen's
        // window.
        hideProgressDialog();
        super.onDestroy();
    }
}
