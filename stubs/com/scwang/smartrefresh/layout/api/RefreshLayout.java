// Stand-in for scwang's RefreshLayout interface: what a SmartRefreshLayout listener gets to end a refresh or load.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();
}
