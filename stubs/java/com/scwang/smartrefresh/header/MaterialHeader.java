/* Stand-in for the SmartRefreshLayout header library (com.scwang.smartrefresh.header): a spinning progress header (stubs/). */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar mProgress;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The spinner takes the first colour. */
    public MaterialHeader setColorSchemeResources(int... colorIds) {
        // An empty list keeps the default tint and later colours are dropped, while the library's
        // header cycles through all of them.
        if (colorIds.length > 0) {
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(getContext().getResources().getColor(colorIds[0])));
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
