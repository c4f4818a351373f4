/*
 * Handles SDK Pkg messages for the live-class activity by logging their arrival and body through
 * LogTools. It also holds the activity's fragment manager and the user name read once at
 * construction.
 */
package com.syviza.sanhaopad.appvideo;

import android.support.v4.app.FragmentManager;

import com.syviza.sanhaopad.activity.VideoLiveActivity;

import tv.buka.sdk.entity.Pkg;

public class PkgProcessor {
    private VideoLiveActivity mVLAct;
    private FragmentManager fm;
    private String userName;
    private String TAG = "PkgProcessor";
    public PkgProcessor(VideoLiveActivity videoLiveActivity) {
        this.mVLAct = videoLiveActivity;
        fm = mVLAct.getSupportFragmentManager();
        userName = mVLAct.userName;
    }

    public void dealPkgListener(Pkg pkg) {
        LogTools.i(TAG, "PkgListener接收...");
        LogTools.i(TAG, "pkg.getBody()：" + pkg.getBody());
    }
}
