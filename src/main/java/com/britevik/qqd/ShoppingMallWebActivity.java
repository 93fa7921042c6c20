package com.britevik.qqd;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britevik.common.ui.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows an HTML text handed over by the caller (the loan agreement, LoanInfo.Process1).
 */
@EActivity(R.layout.activity_shopping_mall_web)
public class ShoppingMallWebActivity extends BaseActivity {

    @Extra
    String HTMLCode;

    @ViewById
    WebView webView;

    @AfterViews
    void init() {
        setTitleTv("借款协议");
        // Links opened from the text stay in this view.
        webView.setWebViewClient(new WebViewClient());
        // A missing extra shows an empty page. With no base URL, relative links in the text do not
        // point at any site.
        webView.loadDataWithBaseURL(null, HTMLCode == null ? "" : HTMLCode, "text/html", "utf-8", null);
    }

    @Click
    void iv_back() {
        // Back first steps through links followed inside the text, and closes the screen only at
        // the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
