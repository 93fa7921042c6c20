/*
 * Builds a home-screen loan-term card. The background image is loaded through the universal image
 * loader with the shared home options, and the status decides whether the card's details appear.
 * Status 1 hides all seven detail views; any other status shows them and fills the success count,
 * label, amount, icon, description and coupon count.
 */
package com.britevik.qqd.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.britevik.common.ImageLoadTool;
import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.LoanTermModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeMenuAdapter extends CommonAdapter<LoanTermModel> {

    public HomeMenuAdapter(Context context, List<LoanTermModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, LoanTermModel homeMenuModel) {
        ImageView imageView = holder.getView(R.id.iv_bg);
        // Status 0 picks getImgBgUrl, and every other status, including 1, picks getImgBgUrlJS.
        ImageLoader.getInstance().displayImage((homeMenuModel.getStatus() == 0 ? homeMenuModel.getImgBgUrl() : homeMenuModel.getImgBgUrlJS()), imageView, ImageLoadTool.homeOptions);

        if (homeMenuModel.getStatus() == 1) {//1 未开启
            holder.setHide(R.id.ll_status);
            holder.setHide(R.id.money_TV);
            holder.setHide(R.id.iv_icon);
            holder.setHide(R.id.tip_TV);
            holder.setHide(R.id.yhq_TV);
            holder.setHide(R.id.m_TV);
            holder.setHide(R.id.tv_num);

        } else {//开启
            // These are the same seven views hidden in the status-1 branch; keep the two lists
            // matched when adding a view.
            holder.setShow(R.id.ll_status);
            holder.setShow(R.id.money_TV);
            holder.setShow(R.id.iv_icon);
            holder.setShow(R.id.tip_TV);
            holder.setShow(R.id.yhq_TV);
            holder.setShow(R.id.m_TV);
            holder.setShow(R.id.tv_num);
            holder.setText(R.id.tv_num, " 成功借款" + homeMenuModel.getSuccessSum() + "次 > ");

            // Inside this branch status is never 1, so the label always reads 去借款 (go borrow). The
            // icon is icon_loan for status 0 and icon_lock for any other value, such as 2.
            holder.setText(R.id.ll_status, homeMenuModel.getStatus() == 1 ? "暂未开启，敬请期待" : "去借款");
            holder.setText(R.id.money_TV, homeMenuModel.getMoney() + "");
            holder.setImageResource(R.id.iv_icon, homeMenuModel.getStatus() == 0 ? R.mipmap.icon_loan : R.mipmap.icon_lock);
            holder.setText(R.id.tip_TV, homeMenuModel.getDesc());

            holder.setText(R.id.yhq_TV, "优惠券：" + homeMenuModel.getUseYHQ() + "张可用");
        }

    }
}
