/*
 * Shows a shared-desktop video renderer in a container sized by VideoUiUtils and falls back to an
 * empty placeholder when no renderer is attached. refreshShowVideo and removeStatus are the only
 * ways the container's contents change. onHiddenChanged relies on that to find the renderer as its
 * single child. Touches on the relative layout either pass through in paint mode or trigger
 * uiListener.refreshUI() on release.
 */
package com.syviza.sanhaopad.fragment;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.appvideo.VideoUiUtils;

import org.webrtc.SurfaceViewRenderer;

public class ShareDeskFragment extends BaseVideoFragment {
    private View view;
    private RelativeLayout rl_share_container;
    private LinearLayout ll_playEmpty;
    private RelativeLayout relative;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the XML layout_ attributes of the top view are ignored.
        view = inflater.inflate(R.layout.share_video, null);
        rl_share_container = (RelativeLayout) view.findViewById(R.id.rl_share_container);
        rl_share_container.setLayoutParams(VideoUiUtils.getRLparamsVideo(mVLAct));
        // Despite the field name, the placeholder here is the ll_shareEmpty view.
        ll_playEmpty = (LinearLayout) view.findViewById(R.id.ll_shareEmpty);
        relative=(RelativeLayout)view.findViewById(R.id.relative);
        relative.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the event to other handlers while painting is on.
                // Otherwise every event is consumed, and refreshUI() fires only on ACTION_UP.
                if (mVLAct.isOpenPaint()) {
                    return false;
                }
                if (motionEvent.getAction()==MotionEvent.ACTION_UP){
                    uiListener.refreshUI();
                }
                return true;
            }
        });
        return view;
    }

    public void refreshShowVideo(SurfaceViewRenderer rxView) {
        ll_playEmpty.setVisibility(View.INVISIBLE);
        rl_share_container.setVisibility(View.VISIBLE);
        // Removing all children first means re-adding the same renderer works. A renderer still
        // attached to another parent makes addView throw.
        rl_share_container.removeAllViews();
        rl_share_container.addView(rxView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rxView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Keeping both z-order flags false places the surface below the window, so overlaid views
        // stay visible above the shared screen.
        rxView.setZOrderOnTop(false);
        rxView.setZOrderMediaOverlay(false);
    }

    public void removeStatus() {
        rl_share_container.setVisibility(View.INVISIBLE);
        ll_playEmpty.setVisibility(View.VISIBLE);
        rl_share_container.removeAllViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Guards against a call before onCreateView and against an empty container. The cast
        // assumes the only child is a SurfaceViewRenderer.
        if(rl_share_container!=null&&rl_share_container.getChildAt(0)!=null){
            SurfaceViewRenderer rxView=(SurfaceViewRenderer)rl_share_container.getChildAt(0);
            if (hidden) {
                rxView.setVisibility(View.INVISIBLE);
                rxView.setZOrderMediaOverlay(false);
            } else {
                rxView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                rxView.setVisibility(View.VISIBLE);
                rxView.setZOrderMediaOverlay(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
