/*
 * Runs a single countdown inside a service and keeps the CPU awake with a partial wake lock from
 * onCreate until onDestroy. Callers start or cancel it through actionStart and actionCancel, which
 * send intents that onStartCommand routes to startTimer or cancelTimer. Bound clients hand a
 * TimerListener to CDTimerBinder. The binder keeps that listener, so a timer started later is
 * wired to it, and it also attaches the listener to a timer that is already running. At most one
 * timer is kept; starting again cancels and replaces the previous one.
 */
package com.telnobex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.telnobex.utils.timer.CountDownTimer2;

/**
 * 服务 -> 计时器
 */
public class CdTimerService extends Service {

    private static final String TAG = "CdTimerService";

    /**
     * Extra key for the duration in seconds; when it is missing, onStartCommand falls back to 300
     * (five minutes).
     */
    private static final String KEY_SECONDS = "key_seconds";
    private static final String ACTION_START_TIMER = "action_start_timer";
    /**
     * Any action other than the start action is handled as a cancel in onStartCommand, so this
     * value only has to differ from the start action.
     */
    private static final String ACTION_CANCEL_TIMER = "action_stop_timer";

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Created once per service instance, so the listener it holds stays available to every timer
     * started until it is unregistered.
     */
    private CDTimerBinder mBinder = new CDTimerBinder();

    /**
     * Null until the first start, replaced on each start and kept after a cancel; cancelTimer and
     * the binder both check it for null.
     */
    private CdTimer mTimer;


    /**
     * If the service is not running, the system creates it first, so onCreate acquires the wake
     * lock before this start command is handled.
     */
    public static void actionStart(Context context, long seconds) {
        Intent intent = new Intent(context, CdTimerService.class);
        intent.setAction(ACTION_START_TIMER);
        intent.putExtra(KEY_SECONDS, seconds);
        context.startService(intent);
    }


    /**
     * No seconds extra is sent; onStartCommand still reads the 300 default, but the cancel path
     * ignores it.
     */
    public static void actionCancel(Context context) {
        Intent intent = new Intent(context, CdTimerService.class);
        intent.setAction(ACTION_CANCEL_TIMER);
        context.startService(intent);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWakeLock();
        // The wake lock is taken once per service lifetime, not per timer, and is held even while
        // no timer runs.
        acquireWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system restarts the service without one; nothing is
        // started or cancelled then.
        if (intent == null || intent.getAction() == null)
            return super.onStartCommand(intent, flags, startId);
        long seconds = intent.getLongExtra(KEY_SECONDS, 300);
        Log.d(TAG, "onStartCommand: " + seconds);
        switch (intent.getAction()) {
            case ACTION_START_TIMER:
                startTimer(seconds);
                break;
            default:
                cancelTimer();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void startTimer(long seconds) {
        // The old timer is cancelled so that two timers never tick at once into the same listener.
        if (mTimer != null && !mTimer.cancelled()) {
            mTimer.cancel();
        }

        // Converts seconds to milliseconds with a one-second tick interval; for example, 90
        // seconds becomes 90000 ms.
        mTimer = new CdTimer(seconds * 1000, 1000);
        // The binder's listener may still be null if no client has registered; CdTimer drops
        // callbacks in that case.
        mTimer.registerTimerListener(mBinder.getTimerListener());
        mTimer.start();
    }

    private void cancelTimer() {
        if (mTimer == null)
            return;
        mTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimer();
        // The timer is cancelled before the wake lock is released, so no tick runs after the CPU
        // may sleep.
        releaseWakeLock();
    }

    /**
     * 通过PowerManager类型的系统服务拿到该类
     */
    private void initWakeLock() {
        mPowerManager = (PowerManager) getBaseContext().getSystemService(Context.POWER_SERVICE);
        // The lock tag is the class name; a partial wake lock keeps the CPU running while the
        // screen may turn off.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
    }


    private void acquireWakeLock() {
        // Acquired with no timeout, so it stays held until releaseWakeLock runs in onDestroy.
        mWakeLock.acquire();
    }


    private void releaseWakeLock() {
        // The isHeld check keeps release from being called on a lock that is not held; release on
        // a reference-counted lock that is not held throws.
        if (mWakeLock.isHeld())
            mWakeLock.release();
    }


    /**
     * A static nested class with no reference to the service; it forwards each tick and the finish
     * to one optional listener.
     */
    private static class CdTimer extends CountDownTimer2 {

        private TimerListener mListener;

        public CdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void registerTimerListener(TimerListener listener) {
            mListener = listener;
        }

        /**
         * Clears the listener whatever argument is passed.
         */
        public void unregisterListener(TimerListener listener){
            mListener = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mListener == null)
                return;
            mListener.onTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if (mListener == null)
                return;
            mListener.onFinish();
        }
    }

    /**
     * Callbacks a bound client implements; onTick receives the milliseconds still remaining.
     */
    public interface TimerListener {

        void onStart();

        void onTick(long millisUntilFinished);

        void onFinish();
    }


    /**
     * An inner class, so it reaches the service's current timer directly when listeners change.
     */
    public class CDTimerBinder extends Binder {

        private TimerListener mListener;

        public CdTimerService getService() {
            return CdTimerService.this;
        }

        public void registerTimerListener(TimerListener listener){
            mListener = listener;
            // 计时器Service销毁前 绑定时继续回调
            if (mTimer != null)
                mTimer.registerTimerListener(mListener);
        }

        /**
         * Detaches the listener from both the binder and any current timer, so later timers start
         * with no listener.
         */
        public void unregisterTimerListener(TimerListener listener){
            mListener = null;
            if (mTimer != null)
                mTimer.unregisterListener(listener);
        }


        public TimerListener getTimerListener() {
            return mListener;
        }
    }

}
