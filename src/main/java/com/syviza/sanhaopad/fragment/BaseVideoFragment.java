/*
 * Gives video fragments shared access to their host: onCreate casts the context to
 * VideoLiveActivity, builds an XLUtils for it and keeps that activity as the refresh listener.
 * Such fragments need that activity as host and can use these fields only after onCreate.
 */
package com.syviza.sanhaopad.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syviza.sanhaopad.activity.VideoLiveActivity;
import com.syviza.sanhaopad.appvideo.XLUtils;

public class BaseVideoFragment extends Fragment {

    protected VideoLiveActivity mVLAct;
    protected XLUtils mXLUtils;
    protected refreshUIListener uiListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVLAct = (VideoLiveActivity)getContext();
        mXLUtils = new XLUtils(mVLAct);
        uiListener = mVLAct;
    }

    public interface refreshUIListener {

        public void refreshUI();
    }
}
