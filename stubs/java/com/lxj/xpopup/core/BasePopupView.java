/*
 * Stand-in for the XPopup library (com.lxj.xpopup): the popup base class. The subclass's layout
 * (getImplLayoutId) is inflated into this view on the first show, then onCreate runs; the view is
 * shown in a PopupWindow (stubs/).
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    private PopupWindow mPopupWindow;
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, after the content layout has been inflated. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!mCreated) {
            mCreated = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (isShow()) {
            return this;
        }
        mPopupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        boolean outside = popupInfo.isDismissOnTouchOutside == null || popupInfo.isDismissOnTouchOutside;
        mPopupWindow.setOutsideTouchable(outside);
        mPopupWindow.setFocusable(outside);
        if (popupInfo.atView != null) {
            mPopupWindow.showAsDropDown(popupInfo.atView);
        } else {
            mPopupWindow.showAtLocation(activityDecorView(), Gravity.CENTER, 0, 0);
        }
        return this;
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            mPopupWindow.dismiss();
        }
    }

    private View activityDecorView() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return ((Activity) context).getWindow().getDecorView();
    }
}
