/*
 * Fills a repayment detail line with a name and a detail text, and colours both with the model's
 * colour or a default.
 */
package com.britevik.qqd.adapter;

import android.content.Context;
import android.widget.TextView;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.RepaymentDetailModel;

import java.util.List;

public class RepaymentDetailAdapter extends CommonAdapter<RepaymentDetailModel> {
    public RepaymentDetailAdapter(Context context, List<RepaymentDetailModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RepaymentDetailModel model) {
        holder.setText(R.id.tv_name, model.getName());
        holder.setText(R.id.tv_detail, model.getDetail());

        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_detail = holder.getView(R.id.tv_detail);

        // getColor holds a colour resource id rather than an ARGB value, since it is resolved
        // through getResources. A value of 0 means no colour was set and falls back to
        // repayment_text. Both text views always get the same colour.
        if (model.getColor() != 0) {
            tv_name.setTextColor(context.getResources().getColor(model.getColor()));
            tv_detail.setTextColor(context.getResources().getColor(model.getColor()));
        } else {
            tv_name.setTextColor(context.getResources().getColor(R.color.repayment_text));
            tv_detail.setTextColor(context.getResources().getColor(R.color.repayment_text));
        }
    }
}
