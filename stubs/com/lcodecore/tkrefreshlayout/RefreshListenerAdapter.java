// Stand-in for lcodecore's RefreshListenerAdapter: the TwinklingRefreshLayout listener, every callback a no-op to override.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
