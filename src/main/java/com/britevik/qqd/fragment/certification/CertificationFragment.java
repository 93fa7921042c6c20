/*
 * Shows a certification screen with a banner image, the user's credit limit and two grids of
 * certification items, bb and kx. The first layout or a pull-to-refresh calls getCertInfo, which
 * shows the cached banner, starts the banner and limit requests, and then loads both item lists.
 * Once the lists are filled, checkStatus fetches an AuthenModel and applyStatus marks every item
 * from it. Tapping an item passes it to Global.toCert; a successful submission calls reload, which
 * posts a reloadEvent that this fragment also receives and applies. Login and register events run
 * checkStatus again.
 */
package com.britevik.qqd.fragment.certification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.qqd.R;
import com.britevik.qqd.adapter.CertificationAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.customview.NoScrollGridView;
import com.britevik.qqd.event.CertificationEvent;
import com.britevik.qqd.event.UserEvent;
import com.britevik.qqd.fragment.common.BaseLazyFragment;
import com.britevik.qqd.model.AuthenModel;
import com.britevik.qqd.model.CertificationModel;
import com.britevik.qqd.model.UserModel;
import com.britevik.qqd.utils.BlurBitmapUtil;
import com.britevik.qqd.utils.PrefsUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_certification)
public class CertificationFragment extends BaseLazyFragment {

    /**
     * Each adapter wraps the list declared below it, so the lists are cleared and refilled in
     * place, never replaced, and the adapter is then notified.
     */
    CertificationAdapter bbAdapter, kxAdapter;
    List<CertificationModel> bbList = new ArrayList<>();
    List<CertificationModel> kxList = new ArrayList<>();
    /**
     * Member ID from the latest AuthenModel, passed to Global.toCert as a string; it stays 0 until
     * a status response sets it.
     */
    private int memberId;
    @ViewById
    ImageView img_top;

    @ViewById
    TextView tv_limit;

    @ViewById
    NoScrollGridView gv_bb, gv_kx;

    @ViewById
    RelativeLayout top;

    @ViewById
    TextView tv_more;

    @ViewById
    LinearLayout line_xuan;

    @ViewById
    ImageView iv_repayment;
    @ViewById
    TwinklingRefreshLayout refresh;

    @AfterViews
    void init() {
        BlurBitmapUtil.setImageViewSrcColor(iv_repayment, getResources().getColor(R.color.main_btn_color));
        setStatusBarImmerSive();
        // Pull-to-refresh reruns the whole load in getCertInfo. Both outcomes of the list request,
        // and both outcomes of checkStatus, stop the indicator.
        initRefresh(refresh, R.color.white, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getCertInfo();
            }
        });
        bbAdapter = new CertificationAdapter(getContext(), bbList, R.layout.item_certification);
        gv_bb.setAdapter(bbAdapter);
        gv_bb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes bbList directly, which holds because bbAdapter was built on
                // this same list.
                CertificationModel model = bbList.get(position);
                // authenModel is the field set by checkStatus or by a reloadEvent, and it is null
                // before either has happened. The item's code and its submitted flag are passed
                // along with it.
                Global.toCert(getContext(), authenModel, model.getCode(), model.getIsTiJiao(), null, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After a successful submission, status is fetched again so the grids show
                        // the new state.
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
                }, "" + memberId);
            }
        });
        kxAdapter = new CertificationAdapter(getContext(), kxList, R.layout.item_certification);
        gv_kx.setAdapter(kxAdapter);
        gv_kx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the bb grid, but indexing kxList, the list behind kxAdapter.
                CertificationModel model = kxList.get(position);
                Global.toCert(getContext(), authenModel, model.getCode(), model.getIsTiJiao(), null, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
                }, "" + memberId);
            }
        });
        // First load, run once the views are bound.
        getCertInfo();
    }

    /**
     * 重新请求认证信息
     */
    void reload() {
        // Uses the shared APIManager instance. The result is not applied here; it is posted as a
        // reloadEvent that onMessage below receives, so every subscriber gets the same model.
        APIManager.getInstance().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                AuthenModel authenModel = (AuthenModel) model;
                memberId = authenModel.getMemberID();
                EventBus.getDefault().post(new CertificationEvent.reloadEvent(authenModel));
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    void getCertInfo() {
        // Shows the banner URL that an earlier getImage cached, so the top image is filled before
        // the network reply arrives.
        String img = PrefsUtil.getString(getContext(), "HOME_IMAGE2");
        if (img != null && !img.isEmpty()) {
            ImageLoader.getInstance().displayImage(img, img_top);
        }

        // These two requests run independently of the list request below, and nothing waits for
        // their results.
        getImage();
        getMoneyLimit();
        // Both lists are replaced only on success. While the request is pending, or if it fails,
        // they keep the items the grids show.
        APIManager.getInstance().cert_CertSetInfo(getContext(), new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List biBeiList, List keXuanList, PageInfo info) {
                refresh.finishRefreshing();
                // Clearing and refilling keeps the list objects the adapters hold, so
                // notifyDataSetChanged redraws from the new items.
                bbList.clear();
                kxList.clear();
                bbList.addAll(biBeiList);
                kxList.addAll(keXuanList);
                bbAdapter.notifyDataSetChanged();
                kxAdapter.notifyDataSetChanged();
                // Status is fetched only after the lists are filled, because applyStatus applies it
                // to each item.
                checkStatus();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
            }
        });
    }

    void getImage() {
        APIManager.getInstance().tool_Advertising(getContext(), 2, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // The data field holds a JSON string, so it is parsed a second time to read
                    // ImgUrl. The URL is cached under HOME_IMAGE2 for the next getCertInfo. If
                    // parsing fails, neither the image nor the cache changes.
                    String data = response.getString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    String imgUrl = jsonObject.getString("ImgUrl");
                    PrefsUtil.setString(context, "HOME_IMAGE2", imgUrl);
                    ImageLoader.getInstance().displayImage(imgUrl, img_top);
                } catch (JSONException e) {

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    /**
     * Latest certification status, set by checkStatus or by a reloadEvent; null until one of them
     * arrives.
     */
    AuthenModel authenModel;

    /**
     * Updates each item in both lists in place through Global.changeStatus, then redraws both
     * grids. While authenModel is null nothing changes; if the lists are still empty, only the
     * redraw happens.
     */
    void applyStatus() {
        if (authenModel == null) {
            return;
        }
        for (CertificationModel model : bbList) {
            Global.changeStatus(model, authenModel);
        }
        for (CertificationModel model : kxList) {
            Global.changeStatus(model, authenModel);
        }
        bbAdapter.notifyDataSetChanged();
        kxAdapter.notifyDataSetChanged();
    }

    void checkStatus() {
        // Creates a new APIManager instead of using getInstance. On success the reply replaces
        // authenModel even when it is null.
        new APIManager().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel) model;
                if (authenModel != null) {
                    // If the model is null, memberId keeps its old value and applyStatus returns
                    // early.
                    memberId = authenModel.getMemberID();
                }
                applyStatus();
                // Stops the refresh indicator again; the list callback may already have stopped
                // it.
                refresh.finishRefreshing();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
            }
        });
    }

    boolean checkCer() {
        return true;
    }

    void getMoneyLimit() {
        // Without a saved token, the limit is masked and no request is made; a failed member
        // request masks it the same way.
        if (TextUtils.isEmpty(PrefsUtil.getString(getContext(), "token"))) {
            tv_limit.setText("****");
            return;
        }
        new APIManager().member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                UserModel userModel = (UserModel) model;
                if (userModel != null) {
                    // Shows SXMoney from the member info; a null model leaves the current text.
                    tv_limit.setText(userModel.getSXMoney());
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                tv_limit.setText("****");
            }
        });
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posts it. It stores
     * the posted model and applies it to both grids.
     */
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        authenModel = event.authenModel;
        if (authenModel != null) {
            memberId = authenModel.getMemberID();
        }
        applyStatus();
    }

    /**
     * Login or registration refetches only the status, not the item lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        checkStatus();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        checkStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the
        // fragment's whole lifetime, also while it is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // 注销事件订阅者
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The visibility hooks from BaseLazyFragment stay empty, because loading starts in init.
     */
    @Override
    public void onFirstUserVisible() {
    }

    @Override
    public void onUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {
    }

    @Override
    public void onUserInvisible() {
    }

}
