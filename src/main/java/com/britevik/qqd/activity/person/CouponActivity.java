/*
 * Lists the user's coupons and, when opened with a nonzero money extra, lets the user pick one to
 * hand back to the caller. initCoupon wires the adapter, pull-to-refresh and item taps, then loads
 * the list. getCouponData replaces the couponModels list on success and updates the blank view
 * either way. onClickRetry runs it again from that blank view.
 */
package com.britevik.qqd.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.qqd.R;
import com.britevik.qqd.activity.loan.LoanActivity;
import com.britevik.qqd.adapter.CouponAdapter;
import com.britevik.qqd.api.APIManager;
import com.britevik.qqd.model.CouponModel;
import com.britevik.qqd.utils.MyToast;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description:优惠券
 */
@EActivity(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {

    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ListView coupon_LV;
    CouponAdapter couponAdapter;
    private List<CouponModel> couponModels = new ArrayList<>();
    @ViewById
    View blankLayout;

    /**
     * Loan amount the coupon would apply to; 0 turns the screen into a view-only list where taps
     * do nothing.
     */
    @Extra
    float money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initCoupon() {
        setTitleTv("优惠券");
        couponAdapter = new CouponAdapter(this, couponModels, R.layout.item_coupon);
        coupon_LV.setAdapter(couponAdapter);
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getCouponData();
            }
        });

        coupon_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("优惠券----", position + "heheh" + id);
                if (money == 0) return;
                final CouponModel couponModel = couponModels.get(position);
                // Coupons flagged isOver == 1 or state == 1 are ignored silently, with no toast.
                if (couponModel.getIsOver() == 1 || couponModel.getState() == 1) return;
                // Threshold check: with money 500 and fullmoney 1000 the user gets a toast and
                // stays on this screen; with money 1000 the coupon is returned.
                if (money < couponModel.getFullmoney()) {
                    MyToast.showToast(CouponActivity.this, "该借款金额不足以使用该优惠券!");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(CouponActivity.this, LoanActivity.class);
                    //把返回数据存入Intent
                    Bundle bundle = new Bundle();
                    // The result carries the coupon as a Serializable extra under "CouponModel",
                    // so any caller reading it back has to use the same key.
                    bundle.putSerializable("CouponModel", couponModel);
                    intent.putExtras(bundle);
                    //设置返回数据
                    CouponActivity.this.setResult(Activity.RESULT_OK, intent);
                    //关闭Activity
                    CouponActivity.this.finish();
                }
            }
        });

        getCouponData();
    }

    void getCouponData() {
        APIManager.getInstance().getCouponInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                Log.e("优惠券----", list.toString());
                refresh.finishRefreshing();
                // The server list replaces the old one rather than being appended, so
                // pull-to-refresh never duplicates entries.
                couponModels.clear();
                couponModels.addAll(list);
                couponAdapter.notifyDataSetChanged();
                // Passes the new count and true for success, so the blank view reflects an empty
                // result. On failure the old list stays and false is passed instead.
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    /**
     * This is an instance field, so it is already set when the network callbacks above pass it to
     * setBlank, even though it is declared after them.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCouponData();
        }
    };

    @Click
    void iv_back() {
        finish();
    }
}
