/*
 * Shows a plain courseware area beside the video that passes touches through while the pen is on
 * and otherwise consumes them, refreshing the class UI when a finger lifts. Hiding the fragment
 * resets the area's elevation, and showing it moves the area to the front.
 */
package com.syviza.sanhaopad.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syviza.sanhaopad.R;

/**
 * @Desc 课件页面 Fragment .带有视频
 */

public class KejianNormalFragment extends BaseVideoFragment {
    private View view;
    private RelativeLayout relative;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.courseware_normal, container, false);
        relative = (RelativeLayout) view.findViewById(R.id.relative);

        relative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mVLAct.isOpenPaint()){
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {//抬起时 刷新界面
                    uiListener.refreshUI();
                }
                return true;//返回值是布尔型, 当返回true的话,如果传递过来的事件非UP,也会截断
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // relative stays null until onCreateView has run, so a visibility change before then does
        // nothing; hiding drops the area to z 0, and showing moves it to the front of its parent's
        // drawing order.
        if (relative == null) {
            return;
        }
        if (hidden) {
            relative.setZ(0);//不置顶
        } else {
            relative.bringToFront();
        }
    }
}
