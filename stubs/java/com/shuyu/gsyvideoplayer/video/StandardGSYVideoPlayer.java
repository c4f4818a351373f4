/*
 * Stand-in for the GSYVideoPlayer library (com.shuyu.gsyvideoplayer): a player view that decodes
 * nothing. It keeps the play state and position and calls the callbacks as a player does:
 * onStartPrepared when playback is asked for, onPrepared (posted, as after an async prepare), and
 * onClickBlank on a tap (stubs/).
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private int mCurrentState = CURRENT_STATE_NORMAL;
    private long mCurrentPosition;
    private String mUrl;
    private String mTitle;
    private boolean mStartAfterPrepared = true;
    private boolean mIfCurrentIsFullscreen;
    private VideoAllCallBack mVideoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoAllCallBack == null) {
                    return;
                }
                if (mIfCurrentIsFullscreen) {
                    mVideoAllCallBack.onClickBlankFullscreen(mUrl, mTitle, StandardGSYVideoPlayer.this);
                } else {
                    mVideoAllCallBack.onClickBlank(mUrl, mTitle, StandardGSYVideoPlayer.this);
                }
            }
        });
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    /** Without a real surface there is no video size to follow; the flag has no effect here. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored, while the library uses it to cache the stream while playing.
        mUrl = url;
        mTitle = title;
        mCurrentState = CURRENT_STATE_NORMAL;
        mCurrentPosition = 0;
        return true;
    }

    public void startPlayLogic() {
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PREPAREING) {
                    return;
                }
                mCurrentState = mStartAfterPrepared ? CURRENT_STATE_PLAYING : CURRENT_STATE_PAUSE;
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle, StandardGSYVideoPlayer.this);
                }
            }
        });
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume(boolean seek) {
        // seek is ignored, while the library uses it to seek back to the saved position on resume.
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void seekTo(long position) {
        mCurrentPosition = position;
    }

    public int getCurrentPositionWhenPlaying() {
        // The position changes only through seekTo, setUp and release, never with playback time,
        // unlike the library, which reports the player's position.
        return (int) mCurrentPosition;
    }

    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
        mCurrentPosition = 0;
    }

    /** Preparing, playing or paused: a source is loaded. */
    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PREPAREING || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE;
    }

    /** Playback never reaches an end here, so there is nothing to restart. */
    public void setLooping(boolean looping) {
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /** Touch gestures (seek, volume, light) are not modelled; the flags have no effect here. */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setIsTouchWigetFull(boolean isTouchWiget) {
    }

    /** There are no on-screen controls to hide. */
    public void setDismissControlTime(int dismissControlTime) {
    }

    /** No network check is made, so there is no tip to show. */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
    }
}
