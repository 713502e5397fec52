/*
 * Runs a countdown toward an end point on the elapsed-realtime clock, posting ticks to a
 * main-looper handler. start sets the end and fires the first tick at once; pause stores the
 * remainder and drops the pending tick; resume rebuilds the end from that remainder and ticks at
 * once; cancel drops the pending tick. Each tick reports the time left and reschedules itself
 * until the end has passed, then calls onFinish. The end, the remainder and the two flags are
 * shared by the synchronized control methods and the tick runnable.
 */
package com.telnobex.utils.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停的倒计时, 回调在主线程; start 和 resume 时立即回调一次 onTick
 */
public abstract class CountDownTimer2 {

    private final long mMillisInFuture;
    private final long mCountdownInterval;

    /**
     * Kept on elapsedRealtime, which ignores wall-clock changes and keeps counting through deep
     * sleep.
     */
    private long mStopTimeInFuture;
    /**
     * Time left when pause ran; resume adds it to the current clock to get a new end.
     */
    private long mPauseTimeLeft;
    private boolean mCancelled = false;
    private boolean mPaused = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            // With a 1000 ms interval and 1500 ms left, the delay is (1499 % 1000) + 1 = 500, so
            // the next tick lands at 1000 ms left; with exactly 1000 left it is a full 1000.
            onTick(millisLeft);
            // 下一次回调落在距结束整数个间隔处, 如 60000 之后是 59000
            mHandler.postDelayed(this, (millisLeft - 1) % mCountdownInterval + 1);
        }
    };

    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final CountDownTimer2 start() {
        mCancelled = false;
        mPaused = false;
        // Clearing any pending tick first means a restart never leaves two tick chains running.
        mHandler.removeCallbacks(mTick);
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick runs on the calling thread, not through the handler.
        mTick.run();
        return this;
    }

    /**
     * 暂停, 保留剩余时间
     */
    public synchronized final void pause() {
        // A second pause returns here, so the first captured remainder is kept.
        if (mCancelled || mPaused) {
            return;
        }
        mPaused = true;
        // If the end has already passed this is zero or negative, and resume then calls onFinish
        // straight away.
        mPauseTimeLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        mHandler.removeCallbacks(mTick);
    }

    /**
     * 从暂停时的剩余时间继续
     */
    public synchronized final void resume() {
        if (mCancelled || !mPaused) {
            return;
        }
        mPaused = false;
        // Rebuilding the end from now excludes the paused span from the countdown.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mPauseTimeLeft;
        mTick.run();
    }

    public synchronized final void cancel() {
        // Cancel never calls onFinish and leaves mPaused as it was; only start clears both flags
        // again.
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public boolean cancelled() {
        return mCancelled;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
