package com.syviza.sanhaopad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The update description text of UpdateDialogActivity (scrollable there through its movement
 * method).
 */
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
