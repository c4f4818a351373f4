/*
 * Counts elapsed class time on a java.util.Timer thread that ticks every 1000 ms from
 * construction. A second is added only while counting is enabled, and the formatted text is handed
 * to a main-looper Handler that writes it to the activity's top time view. startCountTimer and
 * pauseCountTimer flip a volatile flag, setTime replaces the base value, and stopCourseTimer ends
 * the timer for good.
 */
package com.syviza.sanhaopad.appvideo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.syviza.sanhaopad.activity.VideoLiveActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 课时
 * 进度
 */

public class CourseTime {
    //听课的计时
    private Timer mTimer;
    private TimerTask mTimerTask;
    private volatile boolean isStopCount = true;
    /**
     * Elapsed milliseconds, updated by the timer thread and by setTime from other threads, hence
     * atomic.
     */
    private final AtomicLong time = new AtomicLong(0);
    private VideoLiveActivity mVLAct;
    private Handler mHandler;
    private TextView tv_topCourseTime;

    public CourseTime(VideoLiveActivity vLAct) {
        this.mVLAct = vLAct;
        tv_topCourseTime = mVLAct.tv_topCourseTime;
        mHandler = new CourseTimerHandler(mVLAct.getMainLooper());
        countTimer();
    }

    /**
     * 设置显示计时器的时间
     */
    private void countTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                // Paused ticks still fire but change nothing, so resuming continues from the same
                // total.
                if (isStopCount) {
                } else {
                    // Example: after setTime(60000) and startCountTimer, the next tick makes the
                    // total 61000 before formatting.
                    time.addAndGet(1000);
                    String timeStr = TimeUtils.getFormatTime(time.get());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("timeStr", timeStr);
                    msg.setData(bundle);
                    // The text view may only be touched on the main thread, so the timer thread
                    // posts a message instead of setting the text itself.
                    mHandler.sendMessage(msg);
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }
    public void startCountTimer() {
        isStopCount = false;
    }

    public void pauseCountTimer() {
        isStopCount = true;
    }
    /**
     * 获取当前时间,设置显示计时器
     *
     * @param time
     */
    public void setTime(long time) {
        this.time.set(time);
    }

    /**
     * 停止计时器
     */
    public void stopCourseTimer() {
        // Nothing recreates the timer afterwards, because countTimer runs only from the
        // constructor; a stopped instance stays stopped.
        if (mTimerTask != null) {
            mTimerTask.cancel();  // 将原任务从队列中移除
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel(); // 将原任务从队列中移除
            mTimer = null;
        }
    }

    private class CourseTimerHandler extends Handler {

        private CourseTimerHandler(Looper mainLooper) {
            this(mainLooper, null);
        }

        private CourseTimerHandler(Looper mainLooper, Callback callback) {
            super(mainLooper, callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String timeStr = msg.getData().getString("timeStr");
            tv_topCourseTime.setText(timeStr);
        }
    }
}
