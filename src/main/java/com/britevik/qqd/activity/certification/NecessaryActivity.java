/*
 * Shows the list of required certification items and only lets the user move on to the loan form
 * once their status allows it. getCertInfo loads the items into list, then checkStatus fetches the
 * member's certification status, and applyStatus writes that status onto each item through
 * Global.changeStatus before redrawing. Tapping an item opens its certification through
 * Global.toCert; on success reload fetches the status again and posts it as a
 * CertificationEvent.reloadEvent. This activity also receives that event in onMessage, because it
 * registers with EventBus in onCreate. authenModel and memberId are shared by these callbacks and
 * change only when a status response arrives.
 */
package com.britevik.qqd.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.activity.loan.WantLoanActivity_;
import com.britevik.qqd.adapter.NecessaryAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.customview.NoScrollListView;
import com.britevik.qqd.event.CertificationEvent;
import com.britevik.qqd.event.LoanEvent;
import com.britevik.qqd.model.AuthenModel;
import com.britevik.qqd.model.CertificationModel;
import com.britevik.qqd.utils.MyToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 必备认证
 */
@EActivity(R.layout.activity_necessary)
public class NecessaryActivity extends BaseActivity implements OnRefreshLoadMoreListener {


    @ViewById
    TextView btn_next;
    @ViewById
    SmartRefreshLayout refresh_layout;
    @ViewById
    NoScrollListView rootScrollView;

    /**
     * The adapter is built on the same List instance as list, so rows change by editing list and
     * calling notifyDataSetChanged.
     */
    NecessaryAdapter adapter ;
    List<CertificationModel> list = new ArrayList<>();

    /**
     * Latest certification status from the server; null until checkStatus or a reloadEvent
     * supplies one, and btn_next refuses to continue while it is null.
     */
    AuthenModel authenModel;
    @AfterViews
    void initView() {
        setTitleTv("必备认证");
        adapter = new NecessaryAdapter(this,list,R.layout.item_necessary);
        rootScrollView.setAdapter(adapter);
        rootScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly because the adapter shows that same list.
                CertificationModel model = list.get(position);
                // The last argument is memberId as text; it stays 0 until a status response with a
                // non-null model has arrived.
                Global.toCert(NecessaryActivity.this, authenModel, model.getCode(), model.getIsTiJiao(), null, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After a successful submission the status is fetched again, so every
                        // item's state is refreshed, not just the tapped one.
                        reload();
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },memberId+"");
            }
        });
        refresh_layout.setRefreshHeader( new ClassicsHeader(this));
        refresh_layout.setOnRefreshLoadMoreListener(this);
        // Pull-to-refresh only rechecks status, so the item list is loaded only here and from the
        // blank view's retry.
        getCertInfo();
    }

    void reload(){
        APIManager.getInstance().cert_CertStatus(NecessaryActivity.this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // The button is enabled on every successful status fetch, even when the model is
                // null.
                btn_next.setEnabled(true);
                // This local hides the field; the field itself is updated only when onMessage
                // handles the event posted below.
                AuthenModel authenModel = (AuthenModel) model;
                if(authenModel != null){
                    memberId = authenModel.getMemberID();
                }
                // The event carries the model even when it is null, and onMessage then sets
                // authenModel to null and applyStatus does nothing.
                EventBus.getDefault().post(new CertificationEvent.reloadEvent(authenModel));
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }
    @Click
    void btn_next(View v){
        // Any item whose isTiJiao is -1 or 2 blocks the loan form, and every other value passes.
        // For example, items with values 1, 1, 2 reach the third item and show the toast.
        if(authenModel !=null){
            for(CertificationModel model : list){
                if(model.getIsTiJiao() == -1 || model.getIsTiJiao() == 2){
                    MyToast.showToast(this,"请先完成必备认证");
                    return;
                }
            }
            // Request code 888 pairs with onResult below, which closes this screen once the loan
            // form reports RESULT_OK.
            WantLoanActivity_.intent(this).startForResult(888);
        }else {
            MyToast.showToast(this,"请重新获取认证状态");
        }
    }
    @OnActivityResult(888)
    void onResult(int resultCode){

        if(resultCode == RESULT_OK){
            finish();
        }
    }
    View blankLayout;
    /**
     * Retry listener handed to the blank view; it loads the item list from the server again.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCertInfo();
        }
    };
    void getCertInfo(){
        showBlackLoading();
        APIManager.getInstance().cert_CertSetInfo(this, new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List biBeiList, List keXuanList, PageInfo info) {
                hideProgressDialog();
                // New items are added to whatever list already holds; it is not cleared first.
                list.addAll(biBeiList);
                adapter.notifyDataSetChanged();
                // Status is fetched only after the items exist, because applyStatus walks list and
                // would update nothing on an empty list.
                checkStatus();
                // With zero items the blank view offers onClickRetry; the boolean passes whether
                // the request succeeded.
                BlankViewDisplay.setBlank(list.size(), NecessaryActivity.this, true, blankLayout, onClickRetry);

            }
            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                BlankViewDisplay.setBlank(list.size(), NecessaryActivity.this, false, blankLayout, onClickRetry);

            }
        });
    }
    private int memberId;
    void checkStatus(){
        // Uses a new APIManager instance rather than the shared one; both outcomes end the
        // pull-to-refresh animation, and failure marks it as unsuccessful.
        new APIManager().cert_CertStatus(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                refresh_layout.finishRefresh();
                authenModel = (AuthenModel) model;
                if(authenModel != null){
                    memberId = authenModel.getMemberID();
                }
                applyStatus();
            }
            @Override
            public void Failure(Context context, JSONObject response) {
                refresh_layout.finishRefresh(false);
            }
        });
    }
    /**
     * Does nothing without a status model; otherwise it updates each item in place and redraws the
     * list once.
     */
    void applyStatus(){
        if(authenModel != null){
            for(CertificationModel model : list){
                Global.changeStatus(model,authenModel);
            }
            adapter.notifyDataSetChanged();
        }


    }
    @Click
    void iv_back(){
        finish();
    }

    /**
     * Runs on the main thread because it touches the adapter; it handles events posted by reload
     * here and by any other poster of reloadEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(CertificationEvent.reloadEvent event) {
        authenModel = event.authenModel;
        if(authenModel != null){
            memberId = authenModel.getMemberID();
        }
        applyStatus();
    }
    /**
     * No thread mode is given, so EventBus delivers this on the posting thread; it closes this
     * screen once a loan application is reported.
     */
    @Subscribe
    public void onMessage(LoanEvent.applyed event) {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh does not reload the items, only their status.
        checkStatus();
    }
}
