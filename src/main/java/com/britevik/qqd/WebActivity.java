/*
 * Hosts a WebView that shows one page chosen by the launching intent's extras: a remote URL,
 * inline HTML, a contract or policy page fetched from the server, or a phone verification page
 * whose URL comes from the API. Once views are bound, initWebActivity configures the WebView,
 * installs webViewClient and the local_obj bridge, then picks the source. pagePolicyCode also
 * steers callbacks. Sesame and PhoneH5 watch for BackSuccess URLs. Bank and Pay pages have their
 * body read through the bridge for a JSON result, which may finish the activity or switch to a
 * payment URL.
 */
package com.britevik.qqd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britevik.common.Global;
import com.britevik.common.htmltext.URLSpanNoUnderline;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.utils.MyToast;
import com.blankj.utilcode.util.LogUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {


    @Extra
    protected String url;
    @Extra
    protected String title;
    @Extra
    protected String contentData;
    @Extra
    int loanID;

    /**
     * Decides both the loading branch and the callback handling. Comparisons use ==, so a null
     * value matches no policy case.
     */
    @Extra
    WebActivity.PagePolicyCode pagePolicyCode;
    @ViewById
    protected WebView webView;

    /**
     * Runs only after webView has been injected, so the settings calls below never see an unbound
     * view.
     */
    @AfterViews
    protected final void initWebActivity() {
        WebSettings ws = webView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setGeolocationEnabled(true);

        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setBuiltInZoomControls(false);
        // setMixedContentMode exists only from API 21, hence the guard. Compatibility mode lets
        // some http subresources load inside https pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new webViewClient());
        // Page scripts reach InJavaScriptLocalObj as window.local_obj. onPageFinished calls its
        // showSource for Bank and Pay pages.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        // Order matters. PhoneH5 and QQ win even when url is set, and contentData is used only
        // without a url. The last branch dereferences pagePolicyCode, so a launch with no url and
        // no contentData must supply one.
        if (pagePolicyCode == PagePolicyCode.PhoneH5) {
            setTitleTv("手机认证");
            getPhone();
        } else if (pagePolicyCode == PagePolicyCode.QQ) {
            webView.loadUrl(url, null);
            setTitleTv(pagePolicyCode.getName());
        } else if (url != null) {
            webView.loadUrl(url, null);
            setTitleTv(this.getResources().getString(R.string.app_name));
        } else if (contentData != null) {
            setTitleTv(title);
            webView.loadDataWithBaseURL(null, contentData, "text/html", "utf-8", null);
        } else {
            loadNoUrlByType();
            setTitleTv(pagePolicyCode.getName());
        }


    }


    /**
     * Fetches the verification page URL through cert_phone, stores it in url and loads it. A
     * failed request, or a result without a data string, closes the activity.
     */
    void getPhone() {

        showBlackLoading();
        APIManager.getInstance().cert_phone(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject result, int tag) {
                hideProgressDialog();
                try {
                    WebActivity.this.url = result.getString("data");
                    Log.e("url", WebActivity.this.url);
                    webView.loadUrl(WebActivity.this.url, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void Failure(Context context, JSONObject result, int tag) {
                hideProgressDialog();
                finish();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    public static class CustomWebViewClient extends WebViewClient {

        Context mContext;

        public CustomWebViewClient(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return URLSpanNoUnderline.openActivityByUri(mContext, url, false, false);
        }

    }

    private class webViewClient extends WebViewClient {
        //重写shouldOverrideUrlLoading使点击链接后不使用其他的浏览器打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("网页地址" + url);
            // Catching the callback here and returning true stops the WebView from loading it. For
            // example, a redirect to ".../BackSuccess?type=1" reloads the certificate state and
            // closes the activity.
            if (pagePolicyCode == PagePolicyCode.Sesame || pagePolicyCode == PagePolicyCode.PhoneH5) {
                // Handled here, the callback page is not loaded, so onPageFinished does not repeat it.
                if (url.lastIndexOf("BackSuccess?type=1") != -1) {
                    MyToast.showToast(WebActivity.this, "认证完成，请耐心等候审核结果");
                    reloadCert(WebActivity.this);
                    finish();
                    return true;
                }
                if (url.lastIndexOf("BackSuccess?type=0") != -1) {
                    MyToast.showToast(WebActivity.this, "认证失败，请重新尝试");
                    finish();
                    return true;
                }
            }

            // Returning false lets the WebView load http and https itself. Any other scheme goes
            // to the system as an ACTION_VIEW intent.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            // Otherwise allow the OS to handle it
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // If no app handles the URI, the exception is swallowed. The method still returns
                // true, so the WebView does not try to load it either.
                startActivity(intent);
            } catch (Exception ignored) {
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            LogUtils.e("网页地址" + url);
            // The function definition must be injected before the call that runs it. The page then
            // hides every element of class header, and the body HTML is sent to showSource.
            if (pagePolicyCode == PagePolicyCode.Bank || pagePolicyCode == PagePolicyCode.Pay) {
                view.loadUrl(("javascript:function initStyle(){ var x = document.getElementsByClassName('header');" +
                        "var i; for (i = 0; i < x.length; i++) { x[i].style.display='none'; };" +
                        "}"));//隐藏掉html头部
                view.loadUrl("javascript:initStyle();");//隐藏掉html头部
                view.loadUrl("javascript:window.local_obj.showSource(document.body.innerHTML);");
            } else if (pagePolicyCode == PagePolicyCode.PhoneH5 || pagePolicyCode == PagePolicyCode.Sesame) {
                // A URL passed to loadUrl does not go through shouldOverrideUrlLoading, so a
                // callback page loaded that way is caught here instead.
                if (url.lastIndexOf("BackSuccess?type=1") != -1) {
                    MyToast.showToast(WebActivity.this, "认证完成，请耐心等候审核结果");
                    reloadCert(WebActivity.this);
                    finish();
                }
                if (url.lastIndexOf("BackSuccess?type=0") != -1) {
                    MyToast.showToast(WebActivity.this, "认证失败，请重新尝试");
                    finish();
                }
            }

            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error. No prompt is shown and the page
            // stays blank.
            handler.cancel();
        }


    }


    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            // Only bodies containing a {"result" fragment are parsed. After Global.removeHtmlTag
            // the text must be a JSON object with message and result. Result 1 finishes, Bank
            // after reloading the certificate and Pay after posting the payment event. Result 2
            // switches to a payment URL, and any other value finishes. A parse error is ignored
            // and the activity stays open.
            if (html.lastIndexOf("{\"result\"") != -1) {
                try {
                    html = Global.removeHtmlTag(html);
                    JSONObject jsonObject = new JSONObject(html);
                    MyToast.showToast(WebActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getInt("result") == 1) {

                        if (pagePolicyCode == PagePolicyCode.Bank) {
                            reloadCert(WebActivity.this);
                            finish();
                        } else if (pagePolicyCode == PagePolicyCode.Pay) {
                            EventBus.getDefault().post(new LoanEvent.paymennted());
                            finish();
                        }

                    } else if (jsonObject.getInt("result") == 2) {
                        // Switching to Pay first means the next onPageFinished reads the payment
                        // page, and its result 1 then posts the payment event.
                        pagePolicyCode = PagePolicyCode.Pay;
                        final String payUrl = jsonObject.getString("url");
                        // The bridge calls in on its own thread; the WebView is only used on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(payUrl);
                            }
                        });
                    } else {
                        finish();
                    }

                } catch (JSONException e) {

                }
            } else if (html.lastIndexOf("支付成功") != -1) {
                // The payment event is posted here without closing the page.
                EventBus.getDefault().post(new LoanEvent.paymennted());
            }

        }

    }


    class Splashhandler implements Runnable {

        @Override
        public void run() {
        }
    }

    /**
     * AndroidAnnotations binds this to the view with id iv_back, matching the method name.
     */
    @Click
    void iv_back() {
        finish();
    }

    /***
     * 加载默认的url根据类型
     */
    void loadNoUrlByType() {
        showBlackLoading();
        // HT fetches the contract for loanID, and every other code fetches a single page by its
        // val, for example UserAgreement sends 6. The return keeps only one request running.
        if (pagePolicyCode == PagePolicyCode.HT) {
            APIManager.getInstance().getLoanContract(this, this.loanID, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject result, int tag) {
                    hideProgressDialog();
                    try {
                        // The data field holds JSON as a string, so it is parsed again to reach
                        // the content HTML.
                        JSONObject data = new JSONObject(result.getString("data"));
                        webView.loadDataWithBaseURL(null, data.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        MyToast.showToast(WebActivity.this, "请求失败");
                    }


                }

                @Override
                public void Failure(Context context, JSONObject result, int tag) {
                    hideProgressDialog();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            });
            return;
        }
        APIManager.getInstance().getSinglePage(this, pagePolicyCode.getVal(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject result, int tag) {
                hideProgressDialog();
                try {
                    JSONObject data = new JSONObject(result.getString("data"));
                    webView.loadDataWithBaseURL(null, data.getString("content"), "text/html", "utf-8", null);
                } catch (JSONException e) {
                    MyToast.showToast(WebActivity.this, "请求失败");
                }


            }

            @Override
            public void Failure(Context context, JSONObject result, int tag) {
                hideProgressDialog();
                MyToast.showToast(WebActivity.this, "请求失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and closes the activity only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // The WebView is destroyed before super.onDestroy. Nulling the field drops the activity's
        // reference to it.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }


    /**
     * Each constant pairs a number, sent to getSinglePage as the page id, with a title shown
     * through setTitleTv. The setters change the shared enum constant, so a change affects every
     * later use in the process.
     */
    public enum PagePolicyCode {

        HT(-4, "借款合同"),
        LoanPolicy(9, "借款协议"),
        UserAgreement(6, "用户协议"),
        Liability(3, "法律责任"),
        Sesame(-1, "芝麻信用授权"),
        Bank(7, "银行卡授权"),
        Pay(8, "线上付款"),
        PhoneH5(-2, "手机认证"),
        JieKuanGongLv(16, "借款攻略"),
        QQ(-3, "联系客服");
        private int val;
        private String name;

        PagePolicyCode(int val, String name) {
            this.val = val;
            this.name = name;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
