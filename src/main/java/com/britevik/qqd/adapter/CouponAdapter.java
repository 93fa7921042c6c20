/*
 * Renders a coupon row: it uses the theme colour while the coupon is usable, and greys it out with
 * a used or expired badge otherwise. It then fills the amount, minimum spend, description and end
 * date.
 */
package com.britevik.qqd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.CouponModel;

import java.util.List;

public class CouponAdapter extends CommonAdapter<CouponModel> {
    public CouponAdapter(Context context, List<CouponModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CouponModel couponModel) {
        View headView = holder.getView(R.id.top_view);
        TextView moneyTV = holder.getView(R.id.money_TV);
        TextView fhTV = holder.getView(R.id.fh_TV);
        // 未过期且未使用
        if (couponModel.getIsOver() != 1 && couponModel.getState() != 1) {
            // Usable means neither isOver nor state equals 1, so values such as 0 or 2 count as
            // not expired and not used; the status badge is hidden in this case.
            headView.setBackgroundColor(context.getResources().getColor(R.color.common_nav_bg));
            moneyTV.setTextColor(context.getResources().getColor(R.color.common_nav_bg));
            fhTV.setTextColor(context.getResources().getColor(R.color.common_nav_bg));
            holder.setHide(R.id.status_IV);
        } else {
            headView.setBackgroundColor(Color.rgb(229, 229, 229));
            moneyTV.setTextColor(Color.rgb(154, 154, 154));
            fhTV.setTextColor(Color.rgb(154, 154, 154));
            // When both flags are 1, the used badge wins over the expired one because state is
            // checked first.
            holder.setShow(R.id.status_IV);
            if (couponModel.getState() == 1) {
                holder.setImageResource(R.id.status_IV, R.mipmap.used);
            } else {
                holder.setImageResource(R.id.status_IV, R.mipmap.out_datetime);
            }
        }
        // Appending "" turns the number into a string; the limit line reads 满X元可用 (usable on
        // spending X yuan), e.g. a full money of 100 gives 满100元可用.
        holder.setText(R.id.money_TV, couponModel.getMoney() + "");


        holder.setText(R.id.limit_TV, "满" + couponModel.getFullmoney() + "元可用");

        holder.setText(R.id.detail_TV, couponModel.getDes());
        holder.setText(R.id.time_TV, "有效期至：" + couponModel.getEndTime());
    }
}
