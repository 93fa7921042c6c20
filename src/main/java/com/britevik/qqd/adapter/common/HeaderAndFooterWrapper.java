/*
 * Maps outer positions onto three ranges and gives each header and footer view its own view type,
 * so the inner adapter only ever sees its own positions and types. The caller builds the header
 * and footer views, and they are handed out as holders as they are; only inner rows are bound.
 */
package com.britevik.qqd.adapter.common;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a BaseRecyclerViewAdapter with header views before and footer views after its rows.
 * Positions: headers first, then the inner adapter's rows (shifted by getHeadersCount()), then the footers.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * The n-th header added gets type 100000 + n and the n-th footer 200000 + n, which stay apart
     * from the inner types while those are below 100000.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArray<View> mHeaderViews = new SparseArray<View>();
    private final SparseArray<View> mFootViews = new SparseArray<View>();
    private final BaseRecyclerViewAdapter<T> mInnerAdapter;

    public HeaderAndFooterWrapper(BaseRecyclerViewAdapter<T> adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        // The key is taken before the put, so headers get 100000, 100001 and so on; SparseArray
        // keeps its keys sorted, so keyAt(i) is the i-th header added.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = mHeaderViews.get(viewType);
        if (header != null) {
            return BaseRecyclerHolder.creatRecyclerHoldr(parent.getContext(), header);
        }
        View footer = mFootViews.get(viewType);
        if (footer != null) {
            return BaseRecyclerHolder.creatRecyclerHoldr(parent.getContext(), footer);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // With 2 headers and 5 rows, position 8 is footer index 1, which is type 200001.
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) {
            return;
        }
        // Header and footer views come already filled by their creator, so only inner rows are
        // bound, at the position minus the headers.
        mInnerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }
}
