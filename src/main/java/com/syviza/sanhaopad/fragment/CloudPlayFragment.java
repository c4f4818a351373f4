/*
 * Plays a looping video from a URL given by the caller, and shows an empty-state layout until the
 * player reports it is prepared. onCreateView inflates the layout, sets up touch handling and
 * builds the player through initVideoView. After that, callers drive playback with setVideoUrl,
 * setPause, seekTo and closeCloudPlay. Each of those calls setVideoViewParams, which re-applies
 * the container size that VideoUiUtils computes from mVLAct. Those public methods dereference
 * videoView without a check, so they must only be called after onCreateView has run.
 */
package com.syviza.sanhaopad.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.appvideo.VideoUiUtils;
import com.syviza.sanhaopad.utils.LogUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class CloudPlayFragment extends BaseVideoFragment {
    protected boolean isVisible;
    private LinearLayout ll_playEmpty;
    private View view;
    private StandardGSYVideoPlayer videoView;
    private boolean isPause;
    private int intPositionWhenPause;
    private RelativeLayout relative;
    private RelativeLayout rl_cloudplay_container;

    public CloudPlayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cloud_play, null);
        rl_cloudplay_container = (RelativeLayout) view.findViewById(R.id.rl_cloudplay_container);
        ll_playEmpty = (LinearLayout) view.findViewById(R.id.ll_cloudplayEmpty);
        relative = (RelativeLayout) view.findViewById(R.id.relative);
        // When mVLAct.isOpenPaint() is true, the touch is not consumed and passes on to other
        // views. Otherwise every event is consumed, and refreshUI runs once per gesture, on
        // ACTION_UP only.
        relative.setOnTouchListener((v, event) -> {
            if (mVLAct.isOpenPaint()) {
                return false;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    uiListener.refreshUI();
                }
                return true;
            }
        });
        initVideoView();
        return view;
    }

    public void initVideoView() {
        videoView = (StandardGSYVideoPlayer) view.findViewById(R.id.videoView1);
        // The player gets the same size rules from VideoUiUtils that setVideoViewParams later
        // applies to the container.
        videoView.setLayoutParams(VideoUiUtils.getRLparamsVideo(mVLAct));
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        // setStartAfterPrepared(true) makes playback begin as soon as preparation finishes, with
        // no further call needed.
        gsyVideoOption
                .setAutoFullWithSize(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new VideoAllCallBack() {
                    @Override
                    public void onClickStartThumb(String url, Object... objects) {

                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {
                        LogUtils.e("onClickBlank");
                        uiListener.refreshUI();
                    }

                    @Override
                    public void onClickBlankFullscreen(String url, Object... objects) {
                        LogUtils.e("onClickBlankFullscreen");
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // Hides the empty placeholder only once a stream is actually prepared;
                        // closeCloudPlay shows it again.
                        ll_playEmpty.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {
                        LogUtils.e("onClickStop");
                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {
                        LogUtils.e("onClickStopFullscreen");
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                        LogUtils.e("onClickResume");
                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {
                        LogUtils.e("onClickResumeFullscreen");
                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {

                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {

                    }

                    @Override
                    public void onEnterSmallWidget(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekPosition(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {

                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {

                    }

                    @Override
                    public void onStartPrepared(String url, Object... objects) {

                    }

                }).build(videoView);
        // Looping is set after build, so a finished video restarts instead of staying at its end.
        videoView.setLooping(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Guards against hide/show changes that arrive before onCreateView has created the player.
        if (videoView == null) {
            return;
        }
        // When hidden, the player's elevation is dropped to 0. When shown, it is raised with
        // bringToFront only if it is currently playing. Both branches re-apply the container size.
        if (hidden) {
            if (videoView instanceof StandardGSYVideoPlayer) {

                videoView.setZ(0);
            }
            setVideoViewParams();

        } else {
            if (videoView.isInPlayingState()) {
                videoView.bringToFront();
            }
            setVideoViewParams();

        }

    }

    /**
     * The order matters: the view is made visible and sized first, then the URL is set up with an
     * empty title and the touch, fullscreen, control-timeout and Wi-Fi-tip options are applied.
     * startPlayLogic runs last, so playback starts with all of these settings in place.
     */
    public void setVideoUrl(String url, String title) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setIsTouchWigetFull(false);
        setVideoViewParams();
        videoView.setUp(url, true, "");
        videoView.setIfCurrentIsFullscreen(false);
        videoView.setIsTouchWiget(false);
        videoView.setDismissControlTime(0);
        videoView.setNeedShowWifiTip(false);
        videoView.startPlayLogic();

    }

    /**
     * true pauses the current video; false resumes it through onVideoResume(false).
     */
    public void setPause(boolean isPause) {
        if (isPause) {
            videoView.onVideoPause();
        } else {
            videoView.onVideoResume(false);
        }
    }

    /**
     * Re-applies the container size and then forwards the position unchanged to the player.
     */
    public void seekTo(int position) {
        setVideoViewParams();
        videoView.seekTo(position);
    }

    /**
     * release stops the player, and the view is then hidden and the placeholder shown. Playing
     * again needs a new setVideoUrl call, which sets the view visible and sets the URL up again.
     */
    public void closeCloudPlay() {
        videoView.release();
        videoView.setVisibility(View.GONE);
        setVideoViewParams();
        ll_playEmpty.setVisibility(View.VISIBLE);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (rl_cloudplay_container != null) {
            rl_cloudplay_container.setLayoutParams(VideoUiUtils.getRLparamsVideo(mVLAct));

        }
        if (this.getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }


    /**
     * The container exists only after onCreateView; before that this does nothing.
     */
    public void setVideoViewParams() {
        if (rl_cloudplay_container != null) {
            rl_cloudplay_container.setLayoutParams(VideoUiUtils.getRLparamsVideo(mVLAct));
        }

    }

}
