/*
 * Lists loan products from APIManager.tool_LoanList in a grid, and pull-to-refresh reloads the
 * same list. Tapping an item acts on its remark. An empty remark shows a toast, a remark that
 * MatchUtil.isQQ accepts opens a contact dialog that launches a chat URI, and any other remark is
 * opened as a page in WebActivity with the QQ policy code. The adapter and the click handler share
 * mDatas, which each successful load refills in place.
 */
package com.britevik.qqd.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.adapter.LoanAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.customview.NoScrollGridView;
import com.britevik.qqd.model.CreditModel;
import com.britevik.qqd.utils.MatchUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_cash)
public class CashActivity extends BaseActivity {

    @ViewById NoScrollGridView gv_loan;
    @ViewById ImageView iv_top;

    /**
     * The adapter holds this same list instance. loadData clears and refills it rather than
     * replacing it, so notifyDataSetChanged shows the new rows.
     */
    List<CreditModel> mDatas = new ArrayList<>();
    LoanAdapter loanAdapter=null;
    @ViewById
    TwinklingRefreshLayout refresh_layout;

    @AfterViews
    void initCashView(){
        setTitleTv("详情");
        initRefresh(refresh_layout, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadLoanData();
            }
        });

        //当前选择贷款数据
        loanAdapter = new LoanAdapter(this, mDatas, R.layout.item_loan);

        //设置网格控件适配
        gv_loan.setAdapter(loanAdapter);
        gv_loan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes mDatas directly, because that list is the one the
                // adapter renders.
                CreditModel model=mDatas.get(position);
                if (Global.clearNull(model.getRemark()).isEmpty()){
                    showButtomToast("未添加客服链接！");
                }else{
                    // The negation matters: remarks that are not recognised as a QQ number are
                    // treated as a link and opened in the web page.
                    if (!MatchUtil.isQQ(model.getRemark())){
                        WebActivity_.intent(CashActivity.this).url(model.getRemark()).pagePolicyCode(WebActivity.PagePolicyCode.QQ).start();
                    }else{
                        setDialog(model.getRemark());
                    }
                }
            }
        });

       loadLoanData();
    }

    /**
     * 弹框提示
     */
    void setDialog(final String QQ) {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when shown and would overwrite an earlier setContentView.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.contact_service);
        // Outside touches are ignored, so the dialog closes only through its two buttons.
        alertDialog.setCanceledOnTouchOutside(false);

        Button cancelBn = window.findViewById(R.id.cancelBN);
        Button qqBn = window.findViewById(R.id.qqBN);

        cancelBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Log.e("咨询客服",""+QQ);
        qqBn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin="+QQ;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                alertDialog.dismiss();
            }
        });
    }

    void loadData(){
        showDialogLoading();
        APIManager.getInstance().tool_LoanList(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                hideProgressDialog();
                // Both callbacks hide the loading dialog and stop the refresh animation, so
                // neither path leaves the spinner running. A failure keeps the previous list on
                // screen.
                refresh_layout.finishRefreshing();
                mDatas.clear();
                // The raw list is added unchecked. Its elements must be CreditModel because the
                // click handler reads them as such.
                mDatas.addAll(list);
                loanAdapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                refresh_layout.finishRefreshing();
            }
        });
    }

    void loadLoanData(){
        // Both the first load and every pull-to-refresh go through here.
        loadData();
    }



    /**
     * AndroidAnnotations binds this handler by method name to the view with id iv_back.
     */
    @Click
    void iv_back(){
        finish();
    }

}
