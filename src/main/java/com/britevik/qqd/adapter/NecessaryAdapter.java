/*
 * Shows one required certification step with its name, a status button and an icon. The submission
 * state chooses the button text, its background and which icon URL is loaded.
 */
package com.britevik.qqd.adapter;

import android.content.Context;
import android.widget.TextView;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.CertificationModel;

import java.util.List;

public class NecessaryAdapter extends CommonAdapter<CertificationModel> {
    public NecessaryAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setText(R.id.name, certificationModel.getName());

        //0审核中，1 认证成功，-1 去认证，其它 认证失败
        String cerStatus = "";
        // Every switch branch, including default, overwrites these starting values. States 0 and 1
        // use btn_cut; -1 and any unlisted value, such as 2, use btn_cut_30dp.
        int cerDra = R.drawable.btn_cut;
        switch (certificationModel.getIsTiJiao()) {
            case 0:
                cerStatus = "审核中...";
                cerDra = R.drawable.btn_cut;
                break;
            case 1:
                cerStatus = "认证成功";
                cerDra = R.drawable.btn_cut;
                break;
            case -1:
                cerStatus = "去认证  >";
                cerDra = R.drawable.btn_cut_30dp;
                break;
            default:
                cerStatus = "认证失败";
                cerDra = R.drawable.btn_cut_30dp;
                break;
        }
        // The text and the background both go to the same certification view, which acts as the
        // status button.
        holder.setText(R.id.certification, cerStatus);
        TextView btn = holder.getView(R.id.certification);
        btn.setBackground(context.getResources().getDrawable(cerDra));

        // Only state 1 (certified) uses getImgUrl here, unlike CertificationAdapter, where state 0
        // does too; every other state uses getImgUrl1.
        holder.setImageUrl(R.id.leftIcon, (certificationModel.getIsTiJiao() == 1 ? certificationModel.getImgUrl() : certificationModel.getImgUrl1()));
    }
}
