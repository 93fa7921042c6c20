/*
 * A RecyclerView holder that keeps only the row view and the Context it was made with;
 * creatRecyclerHoldr is a static factory that calls that same constructor.
 */
package com.britevik.qqd.adapter.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row holder of BaseRecyclerViewAdapter and its HeaderAndFooterWrapper.
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    protected final Context context;

    public BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static BaseRecyclerHolder creatRecyclerHoldr(Context context, View itemView) {
        return new BaseRecyclerHolder(context, itemView);
    }
}
