/*
 * Fills a certification row with its name and an icon whose URL depends on the submission state:
 * states 0 and 1 use getImgUrl, and every other state uses getImgUrl1.
 */
package com.britevik.qqd.adapter;

import android.content.Context;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.CertificationModel;

import java.util.List;

public class CertificationAdapter extends CommonAdapter<CertificationModel> {
    public CertificationAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setText(R.id.tv_cer, certificationModel.getName());
        // For example, a state of -1 selects getImgUrl1, while 0 and 1 both select getImgUrl.
        holder.setImageUrl(R.id.iv_cer, (certificationModel.getIsTiJiao() == 0 || certificationModel.getIsTiJiao() == 1) ? certificationModel.getImgUrl() : certificationModel.getImgUrl1());
    }
}
