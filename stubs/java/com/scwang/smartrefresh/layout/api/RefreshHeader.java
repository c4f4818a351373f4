/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): a header shown while refreshing (stubs/). */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
