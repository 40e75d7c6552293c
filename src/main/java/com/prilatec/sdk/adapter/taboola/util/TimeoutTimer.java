/*
 * A one-shot five-second timeout: startTimer schedules onTimerFinish on a new java.util.Timer
 * thread, and stopTimer cancels it and reports whether the timeout had already fired.
 */
package com.prilatec.sdk.adapter.taboola.util;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimeoutTimer {

    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean isTimeout = false;
    private final int TIMER_DELAY = 1000 * 5;

    public TimeoutTimer() {

    }

    public void startTimer() {
        // Reset on every start so that a timeout from an earlier run does not carry over.
        isTimeout = false;
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                isTimeout = true;
                onTimerFinish();
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, TIMER_DELAY);
    }

    public boolean stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        // True means onTimerFinish has already run; callers treat false as having beaten the
        // timeout.
        return isTimeout;
    }

    public abstract void onTimerFinish();
}
