/*
 * Lists an invited user with a mobile number, a registration date and a coloured review-status
 * label.
 */
package com.britevik.qqd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.InviteModel;

import java.util.List;

public class InviteAdapter extends CommonAdapter<InviteModel> {
    public InviteAdapter(Context context, List<InviteModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, InviteModel inviteModel) {
        holder.setText(R.id.tv_inviteName, inviteModel.getMobile());
        holder.setText(R.id.tv_inviteDate, inviteModel.getRegDate());
        // Status 0 shows 待审核 (pending) in blue, while 1 and 2 show 已通过 (passed) and 未通过 (not
        // passed) in the same green. Any other status sets neither text nor colour, leaving
        // whatever the view already held.
        TextView statusTV = holder.getView(R.id.tv_invteStatus);

        //0：待审核，1：已通过，2:未通过
        if (inviteModel.getStatus()==0 ){
            statusTV.setText("待审核");
            statusTV.setTextColor(Color.rgb(35, 163, 249));

        }else if (inviteModel.getStatus()==1){
            statusTV.setText("已通过");
            statusTV.setTextColor(Color.rgb(40, 179, 122));
        }else if (inviteModel.getStatus()==2){
            statusTV.setText("未通过");
            statusTV.setTextColor(Color.rgb(40, 179, 122));
        }
    }
}
