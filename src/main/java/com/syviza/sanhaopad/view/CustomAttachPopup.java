package com.syviza.sanhaopad.view;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.AttachPopupView;
import com.syviza.sanhaopad.R;

/**
 * The "课时说明" note that CourseListFragment attaches below its explanation bar: when a lesson's
 * room can be entered. A tap on the note closes it.
 */
public class CustomAttachPopup extends AttachPopupView {

    public CustomAttachPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_custom_attach;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_attach_desc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
