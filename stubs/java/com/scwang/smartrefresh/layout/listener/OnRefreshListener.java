/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): called when a refresh starts (stubs/). */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
