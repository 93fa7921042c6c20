/*
 * Shows the FAQ list and opens a tapped entry's title and contents in WebActivity_. init sets up
 * pull-to-refresh, the adapter and item taps, then calls getData. getData shows a loading dialog,
 * fetches the entries and, on success, replaces the data list before notifying the adapter.
 */
package com.britevik.qqd.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.WebActivity_;
import com.britevik.qqd.adapter.FaqAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.FAQModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description:FAQ页面
 */
@EActivity(R.layout.activity_faq)
public class FAQActivity extends BaseActivity {

    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ListView listView;
    FaqAdapter adapter;
    /**
     * Passed to the adapter and read by the tap handler by position, so it is only ever changed by
     * clearing it and refilling it in place.
     */
    private List<FAQModel> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getData();
            }
        });
        setTitleTv("帮助中心");
        adapter = new FaqAdapter(this, data, R.layout.item_faq);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped entry from data by position. This matches the visible rows only
                // while getData keeps data and the adapter in step.
                WebActivity_.intent(FAQActivity.this)
                        .contentData(data.get(position).getContents())
                        .title(data.get(position).getTitle())
                        .start();
            }
        });
        getData();
    }

    void getData() {
        showDialogLoading();
        // Runs on the first load and on every pull-to-refresh, each time with the blocking loading
        // dialog.
        APIManager.getInstance().tool_faq(this, new APIManager.APIManagerInterface.common_list<FAQModel>() {
            @Override
            public void Success(Context context, List<FAQModel> list, PageInfo info) {
                // Clearing before adding replaces the list instead of appending to it, so
                // refreshes don't duplicate questions.
                data.clear();
                hideProgressDialog();
                data.addAll(list);
                refresh.finishRefreshing();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // On failure the previous entries stay; only the dialog and the refresh spinner
                // are dismissed.
                hideProgressDialog();
                refresh.finishRefreshing();
            }
        });

    }

    @Click
    void iv_back() {
        finish();
    }
}
