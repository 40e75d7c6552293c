/*
 * Provides a one-shot 5-second timeout. startTimer schedules onTimerFinish on a java.util.Timer
 * thread. stopTimer cancels the timer and reports whether it already fired, so a load callback can
 * tell whether the timeout path ran.
 */
package com.prilatec.sdk.adapter.ortb;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimeoutTimer {

    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean isTimeout = false;
    private final int TIMER_DELAY = 5000;

    public abstract void onTimerFinish();

    public void startTimer() {
        // The flag is reset so a restarted timer does not report an earlier timeout.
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

    /**
     * Returns false if called before startTimer, or before 5000 ms have passed. For example, a
     * call at 6000 ms returns true.
     */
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
        return isTimeout;
    }
}
