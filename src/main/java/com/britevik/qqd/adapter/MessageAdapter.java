/*
 * Binds each MessageModel to a row of the given layout through the ViewHolder helpers that
 * CommonAdapter hands to convert.
 */
package com.britevik.qqd.adapter;

import android.content.Context;

import com.britevik.qqd.R;
import com.britevik.qqd.adapter.common.CommonAdapter;
import com.britevik.qqd.adapter.common.ViewHolder;
import com.britevik.qqd.model.MessageModel;

import java.util.List;

/**
 * System message rows: title, content, time, and a dot while the message is unread (Status 0).
 */
public class MessageAdapter extends CommonAdapter<MessageModel> {

    public MessageAdapter(Context context, List<MessageModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, MessageModel model) {
        holder.setText(R.id.message_title, model.getTitle());
        holder.setText(R.id.message_content, model.getContents());
        holder.setText(R.id.message_time, model.getAddTime());
        // Both branches are needed because rows are recycled, and a reused row may still show the
        // dot of an unread message it held before.
        if (model.getStatus() == 0) {
            holder.setShow(R.id.message_dot);
        } else {
            holder.setHide(R.id.message_dot);
        }
    }
}
