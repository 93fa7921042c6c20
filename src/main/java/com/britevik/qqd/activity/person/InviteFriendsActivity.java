/*
 * Invite-friends screen: fetches a personal share link plus a reward amount, pages through the
 * user's referral list, and shares the link through the share SDK. initInviteView styles its own
 * toolbar, sets page to 1 and row to 20, wires refresh and load-more to obtainTuiJianList, and
 * starts both fetches. The four share buttons all route through share, which needs the shareUrl
 * set by obtainShareUrl. Share results come back through onActivityResult to umShareListener.
 */
package com.britevik.qqd.activity.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.adapter.InviteAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.InviteModel;
import com.blankj.utilcode.util.BarUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_invite_friends)
public class InviteFriendsActivity extends BaseActivity {

    @ViewById
    ListView invite_LV;
    InviteAdapter inviteAdapter;
    private List<InviteModel> inviteModels = new ArrayList<>();
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    TextView tv_successTip;
    /**
     * One-based page number sent with the referral list request; refresh resets it to 1 and
     * load-more increments it before fetching.
     */
    int page;//当前第几页
    int row;//每页条数
    /**
     * Empty until obtainShareUrl succeeds; share treats an empty or null value as not yet loaded.
     */
    String shareUrl = "";

    @AfterViews
    void initInviteView() {
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.main_btn_color), 1);
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("邀请好友");
        row = 20;
        page = 1;
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                obtainTuiJianList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                obtainTuiJianList();
            }
        });
        inviteAdapter = new InviteAdapter(this, inviteModels, R.layout.item_invite);
        invite_LV.setAdapter(inviteAdapter);
        obtainShareUrl();
        obtainTuiJianList();
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    void obtainTuiJianList() {
        showBlackLoading("正在获取推荐列表...");
        APIManager.getInstance().MyTuiJianList(this, row,
                page, new APIManager.APIManagerInterface.common_list() {
                    @Override
                    public void Success(Context context, List list, PageInfo info) {
                        hideProgressDialog();
                        // Both spinners are stopped because this one method serves both refresh
                        // and load-more.
                        refresh.finishRefreshing();
                        refresh.finishLoadmore();
                        // Page 1 replaces the list and later pages append to it. After a refresh
                        // the first 20 rows are shown; one load-more then fetches page 2 and adds
                        // that page's rows after them.
                        if (page == 1) inviteModels.clear();
                        inviteModels.addAll(list);
                        inviteAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Failure(Context context, JSONObject response) {
                        refresh.finishRefreshing();
                        refresh.finishLoadmore();
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 获取分享链接
     */
    void obtainShareUrl() {
        showBlackLoading("正在获取分享链接...");
        APIManager.getInstance().tool_MemberShareUrl(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // The data field is itself a JSON string, which is parsed again to read
                    // ShareUrl and Money.
                    String data = response.getString("data");
                    // shareUrl is stored before Money is read, so a response missing Money still
                    // enables sharing; any JSONException leaves the tip as it was.
                    shareUrl = new JSONObject(data).getString("ShareUrl");
                    double money = new JSONObject(data).getDouble("Money");
                    // A reward of 0 hides the tip; a reward of 5, for example, shows the tip with
                    // the amount formatted by Global.fmtMoney.
                    if (money == 0) {
                        tv_successTip.setVisibility(View.GONE);
                    } else {
                        tv_successTip.setVisibility(View.VISIBLE);
                        tv_successTip.setText("邀请新用户注册成功，可获得" + Global.fmtMoney(money) + "元优惠券一张");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Each share button only picks a SHARE_MEDIA target; building and sending the link happens in
     * share.
     */
    @Click
    void weixin() {
        share(SHARE_MEDIA.WEIXIN);
    }

    @Click
    void QQ() {
        share(SHARE_MEDIA.QQ);
    }

    @Click
    void QQKJ() {
        share(SHARE_MEDIA.QZONE);
    }

    @Click
    void pyq() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    void share(SHARE_MEDIA share_media) {
        // With no link yet, the tap only retries obtainShareUrl and shares nothing; the user has
        // to tap again once the link has loaded.
        if (shareUrl == null || shareUrl.length() == 0) {
            obtainShareUrl();
        } else {
            UMImage image = new UMImage(this, R.mipmap.app_icon);
            // The shared item is a web link titled with the app name, with the app icon as
            // thumbnail and a fixed description.
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(getResources().getString(R.string.app_name));//标题
            web.setThumb(image);  //缩略图
            web.setDescription("小额借贷，为您解决资金问题");//描述
            new ShareAction(this)
                    .setPlatform(share_media)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which finishes the platform's share flow and then
        // calls umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports each share outcome with a toast naming the platform; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * This screen draws its own toolbar, so its back button is mToolbarLeftIB rather than iv_back.
     */
    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
