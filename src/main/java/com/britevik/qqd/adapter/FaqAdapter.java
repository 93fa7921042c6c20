/*
 * Shows each FAQ entry as a single row holding only its title; no other field of the model is
 * used.
 */
package com.britevik.qqd.adapter;

import android.content.Context;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.FAQModel;

import java.util.List;

public class FaqAdapter extends CommonAdapter<FAQModel> {
    public FaqAdapter(Context context, List<FAQModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FAQModel faqModel) {
        holder.setText(R.id.tv_name, faqModel.getTitle());
    }
}
