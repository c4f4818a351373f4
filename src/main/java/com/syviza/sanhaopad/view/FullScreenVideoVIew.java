package com.syviza.sanhaopad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that takes all the space its parent gives it instead of keeping the video's aspect
 * ratio.
 */
public class FullScreenVideoVIew extends VideoView {

    public FullScreenVideoVIew(Context context) {
        super(context);
    }

    public FullScreenVideoVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
