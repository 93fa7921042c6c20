/*
 * Lists system messages in a pull-to-refresh, paged list, marks one message read when it is
 * tapped, and marks all read from the title's right-hand button. initView attaches the refresh
 * listener and header, then createView binds the adapter to mData and starts the first loadData.
 * loadData requests page pageIndex and either replaces mData (page 1) or appends to it. onRefresh
 * resets pageIndex to 1 and onLoadMore raises it by one before loading. Changes to read state post
 * UserEvent events on the default EventBus for any subscriber.
 */
package com.britevik.qqd.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.adapter.MessageAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.model.MessageModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    @ViewById
    ListView listView;

    /**
     * Backing list for the adapter; it is cleared and refilled in place and never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    List<MessageModel> mData = new ArrayList<MessageModel>();
    @ViewById
    SmartRefreshLayout refresh;
    @ViewById
    View blankLayout;
    MessageAdapter myadapter;

    @AfterViews
    void initView() {
        // The activity itself handles both pull-down refresh and pull-up load-more from this
        // layout.
        refresh.setOnRefreshLoadMoreListener(this);
        setTitleTv("系统消息","全部已读");
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        refresh.setRefreshHeader(classicsHeader);
        createView();
    }

    void createView() {
        // The adapter gets mData itself, so loadData and the tap handler only need to change that
        // list and notify the adapter.
        myadapter = new MessageAdapter(this, mData, R.layout.item_message);
        listView.setAdapter(myadapter);
        loadData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final MessageModel model = mData.get(position);
                // Only a status of 0 sends a request; after success the item is set to 1, so
                // tapping it again does nothing.
                if (model.getStatus() == 0) {
                    APIManager.getInstance().tool_UMessageStatus(MessageActivity.this, model.getID(), new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            // The item is updated locally after the server confirms, so the list
                            // is not reloaded for a single read.
                            model.setStatus(1);
                            myadapter.notifyDataSetChanged();
                            //使用EventBus
                            EventBus.getDefault().post(new UserEvent.messageEvent());

                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {

                        }
                    });

                }
            }
        });

    }

    void loadData() {
        // Both callbacks call hideProgressDialog, so the loader shown here is dismissed on success
        // and on failure.
        showBlackLoading();
        APIManager.getInstance().getMessage(this, pageIndex, pageSize, new APIManager.APIManagerInterface.common_list<MessageModel>() {
            @Override
            public void Success(Context context, List<MessageModel> list, PageInfo pageInfo) {
                hideProgressDialog();
                // Page 1 replaces the list: after pages 1 to 3 are shown, a refresh clears them
                // and shows only page-1 items, while a load-more with pageIndex 2 appends to what
                // is there.
                if (pageIndex == 1) {
                    mData.clear();
                }
                mData.addAll(list);

                myadapter.notifyDataSetChanged();
                // Both finish calls are made because the request may have come from a refresh or
                // from a load-more.
                if (refresh != null) {
                    refresh.finishRefresh();
                    refresh.finishLoadMore();
                }
                // The blank view is chosen from the item count and a success flag; its retry
                // listener calls loadData again with the current pageIndex.
                BlankViewDisplay.setBlank(mData.size(), MessageActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                if (refresh != null) {
                    refresh.finishRefresh();
                    refresh.finishLoadMore();
                }
                // On failure mData is left as it was, so items already shown stay in the list.
                BlankViewDisplay.setBlank(mData.size(), MessageActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };
    @Click
    void tv_right(){
        // Uses the same status call as a single tap, with 0 as the id; on success the list is
        // reloaded from page 1 instead of being edited locally.
        APIManager.getInstance().tool_UMessageStatus(this,0,new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                pageIndex = 1;
                loadData();
                //使用EventBus
                EventBus.getDefault().post(new UserEvent.allMessageEvent());
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    /**
     * 返回
     */
    @Click
    void iv_back() {
        finish();
    }

    @Click
    void fl_kefu() {
        ServiceActivity_.intent(this).start();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the request, so loadData appends that next page to
        // mData.
        pageIndex++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to page 1 makes loadData clear mData before adding the results.
        pageIndex = 1;
        loadData();
    }
}
