/*
 * Shows one credit product as a cover image loaded from its URL, plus its name.
 */
package com.britevik.qqd.adapter;

import android.content.Context;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.CreditModel;

import java.util.List;

public class LoanAdapter extends CommonAdapter<CreditModel> {
    public LoanAdapter(Context context, List<CreditModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CreditModel creditModel) {
        // Both values go from the model to the views unchanged, with no fallback for an empty URL
        // or name.
        holder.setImageUrl(R.id.iv_cover, creditModel.getImgUrl());
        holder.setText(R.id.tv_name, creditModel.getName());
    }
}
