/*
 * Base adapter that binds a list of items either to one layout or, when a flag is set, to several
 * view types chosen by the subclass, and wires item click and long-click callbacks. Header and
 * footer views are added by lazily creating one HeaderAndFooterWrapper around this adapter and
 * handing it back. Once that wrapper exists, the refresh and edit methods send their notifications
 * to it, shifting each data position by the header count. getAdapter returns whichever of the two
 * should be attached to the list.
 */
package com.britevik.qqd.adapter.common;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p> RecyclerView适配器--通过添加RecyclerView封装类实现头布局和底部功能 关键功能:通过封装Adapter来实现多种ViewType
 * </p>
 */
public abstract class BaseRecyclerViewAdapter<T> extends
        RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * 创建ViewHolder--多状态 必须重新遍写
     *
     * @param parent
     * @param viewType
     * @return
     */
    public abstract BaseRecyclerHolder onCreateMultiViewHolder(ViewGroup parent,
                                                               int viewType);

    /**
     * 绑定数据单一布局 --必须重新遍写
     *
     * @param holder
     */
    public abstract void bindSingleView(BaseRecyclerHolder holder, int position,
                                        T t);

    /**
     * 绑定数据一个adapter多状态布局 --必须重新遍写
     *
     * @param holder
     * @param position
     * @param viewType
     */
    public abstract void bindMultiView(BaseRecyclerHolder holder, int position,
                                       T t, int viewType);

    /**
     * 单一状态布局 Id --必须重新遍写
     *
     * @return
     */
    @LayoutRes
    public abstract int bindSingleLayout();

    /**
     * 多状态布局viewType --必须重新遍写
     *
     * @param position
     * @return
     */
    public abstract int getItemViewMultiType(int position);

    //------------------------------基类方法部分---------------------------||

    protected List<T> mDatas = null;

    /**
     * Kept for creating holders in single-layout mode; the inflater below is built from it once.
     */
    protected Context mContext = null;
    private LayoutInflater mLayoutInflater = null;

    /**
     * Defaults to true; only the second constructor flag can turn it off.
     */
    private boolean isNeedItemOnClick = true;

    /**
     * Stays null until a head or foot view is set, which is what the notify methods check to pick
     * their target.
     */
    protected HeaderAndFooterWrapper<T> wrapperAdapter = null;

    protected boolean isItemOtherType = false;//是否多种布局类型

    /**
     * The first flag selects multi-type mode and the second disables item clicks; both are
     * optional. For example (list, ctx, true) gives multi-type with clicks, and (list, ctx, true,
     * false) gives multi-type without clicks. If three or more flags are passed, only the first is
     * read.
     */
    public BaseRecyclerViewAdapter(List<T> datas, Context context,boolean... isItemOtherTypeAndNeedItemOnClick) {
        this.mDatas = datas;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        if (isItemOtherTypeAndNeedItemOnClick.length != 0) {
            this.isItemOtherType = isItemOtherTypeAndNeedItemOnClick[0];
            if (isItemOtherTypeAndNeedItemOnClick.length == 2) {
                this.isNeedItemOnClick = isItemOtherTypeAndNeedItemOnClick[1];
            }
        }
    }

    /**
     * 设置头布局
     *
     * @param layoutRes
     * @param parent
     */
    public HeaderAndFooterWrapper setHeadView(@LayoutRes int layoutRes, RecyclerView parent) {
        // Inflates against the parent without attaching, so the view gets the parent's layout
        // params but is placed by the wrapper.
        View view = mLayoutInflater.inflate(layoutRes, parent, false);
        // Created once and shared by all the head and foot setters, so every extra view goes into
        // the same wrapper.
        if (null == wrapperAdapter) {
            wrapperAdapter = new HeaderAndFooterWrapper<T>(this);
        }
        wrapperAdapter.addHeaderView(view);
        return wrapperAdapter;
    }

    /**
     * 设置底部布局
     *
     * @param layoutRes
     * @param parent
     */
    public HeaderAndFooterWrapper setFootView(@LayoutRes int layoutRes, RecyclerView parent) {
        View view = mLayoutInflater.inflate(layoutRes, parent, false);
        if (null == wrapperAdapter) {
            wrapperAdapter = new HeaderAndFooterWrapper<T>(this);
        }
        wrapperAdapter.addFootView(view);
        return wrapperAdapter;
    }

    /**
     * Same as the layout variant but takes an already built view, so nothing is inflated.
     */
    public HeaderAndFooterWrapper setHeadView(View view) {
        if (null == wrapperAdapter) {
            wrapperAdapter = new HeaderAndFooterWrapper<T>(this);
        }
        wrapperAdapter.addHeaderView(view);
        return wrapperAdapter;
    }

    /**
     * 设置头布局后 刷新时需要通过它刷新
     */
    public HeaderAndFooterWrapper getWrapAdapter() {
        return wrapperAdapter;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        BaseRecyclerHolder holder = null;
        // In single-layout mode every viewType gets the bindSingleLayout view, so the multi-type
        // hooks are never called.
        if (!isItemOtherType) {
            View itemView = mLayoutInflater.inflate(
                    bindSingleLayout(), parent,
                    false);
            holder = BaseRecyclerHolder.creatRecyclerHoldr(mContext,
                    itemView);
        } else {
            holder = onCreateMultiViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder,
                                 final int position) {
        // Position is an index into mDatas, not a wrapper row. When mDatas is null, getItemCount
        // reports zero, so no bind happens.
        final T t = mDatas.get(position);
        int viewType = getItemViewType(position);
        if (!isItemOtherType)
            bindSingleView(holder, position, t);
        else
            bindMultiView(holder, position, t, viewType);

        // Click listeners are skipped when the flag is off, but the long-click listener is always
        // attached. Both read the listener fields at event time, so a listener set after binding
        // still receives events. The position they report is fixed at bind time.
        if (isNeedItemOnClick)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongItemClickListener != null) {
                    return onLongItemClickListener.onLongItemClick(v, position);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        if (mDatas == null || mDatas.size() == 0)
            return 0;
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single-layout mode reports type 0 for every row.
        return isItemOtherType ? getItemViewMultiType(position) : 0;
    }

    private OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnLongItemClickListener onLongItemClickListener = null;

    public void setOnLongItemClickListener(
            OnLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    public interface OnLongItemClickListener {
        boolean onLongItemClick(View view, int position);
    }


    /**
     * 刷新数据 全部刷新
     */


    public void notifyAllDataSetChanged() {
        if (getWrapAdapter() == null)
            this.notifyDataSetChanged();
        else
            getWrapAdapter().notifyDataSetChanged();
    }

    /**
     * 单个改变
     *
     * @param position 要刷新的位置
     */
    public void notifyItemDataChange(int position) {
        if (getWrapAdapter() == null)
            notifyItemChanged(position);
        else {
            // Data rows sit after the headers in the wrapper. For example, with 2 headers, data
            // position 3 is wrapper row 5.
            int headCount = wrapperAdapter.getHeadersCount();
            wrapperAdapter.notifyItemChanged(position + headCount);
        }
    }

    /**
     * 移除item
     *
     * @param position
     */
    public void notifyItemDataRemove(int position) {
        // The item is removed before notifying, so the size below is the new size. The range
        // rebinds every later row so their captured click positions are refreshed. For example,
        // removing index 1 of 5 items gives size 4, and rows 1 through 3 are rebound.
        mDatas.remove(position);
        if (wrapperAdapter == null) {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mDatas.size() - position);
        } else {
            int headCount = wrapperAdapter.getHeadersCount();
            wrapperAdapter.notifyItemRemoved(position + headCount);
            // Only the start is shifted by the header count; the length is still the number of
            // data rows after the removed one.
            wrapperAdapter.notifyItemRangeChanged(position + headCount, mDatas.size()
                    - position);
        }

    }


    /**
     * 移动item
     *
     * @param fromPosition
     * @param toPosition
     */
    public void notifyItemDataMove(int fromPosition, int toPosition) {
        // The item leaves fromPosition and is put at toPosition, shifting the rows between, as
        // the move notification tells the list.
        mDatas.add(toPosition, mDatas.remove(fromPosition));
        // Without a wrapper, the raw data positions are used.
        if (wrapperAdapter == null)
            notifyItemMoved(fromPosition, toPosition);
        else {
            int headCount = wrapperAdapter.getHeadersCount();
            wrapperAdapter.notifyItemMoved(headCount + fromPosition, headCount + toPosition);
        }
    }

    /**
     * 添加某一项
     *
     * @param position
     * @param data
     */
    public void notifyItemDataInserted(int position, T data) {
        // The item is inserted first, so the range covers the new item and all rows after it. For
        // example, inserting at 1 into 4 items gives size 5, and 4 rows from index 1 are rebound.
        mDatas.add(position, data);
        if (wrapperAdapter == null) {
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mDatas.size() - position);
        } else {
            int headCount = wrapperAdapter.getHeadersCount();
            wrapperAdapter.notifyItemInserted(position + headCount);
            wrapperAdapter.notifyItemRangeChanged(position + headCount, mDatas.size()
                    - position);

        }
    }

    /**
     * 获取实际得到的Adapter
     *
     * @return
     */
    public RecyclerView.Adapter getAdapter() {
        // Returns the wrapper once any head or foot view has been set, otherwise this adapter.
        return wrapperAdapter != null ? wrapperAdapter : this;
    }

}
