/*
 * Wraps Android's CountDownTimer to track whether it is running, optionally start itself again
 * after each finish, and allow one forced finish through restartTimer. Subclasses supply the tick
 * and finish callbacks.
 */
package com.prilatec.sdk;

import android.os.CountDownTimer;

public abstract class BidmadTimer extends CountDownTimer{

    boolean isRunning = false;
    boolean isRepeat = false;
    boolean isAllowRestart = false;

    public BidmadTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void setAllowRestart(boolean allowRestart) {
        isAllowRestart = allowRestart;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // isRunning turns true only at the first tick, not when start() is called.
        isRunning = true;
        this.onTimerTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        isRunning = false;
        this.onTimerFinish();

        if(isRepeat){
            // The restart comes after the subclass callback, so a repeating timer counts down the
            // full millisInFuture again.
            start();
        }
    }

    public void restartTimer() {
        if(isAllowRestart) {
            // Cancels the countdown and runs the finish path by hand, so onTimerFinish fires and a
            // repeating timer starts over. The flag is then cleared, so another restart needs
            // setAllowRestart(true) first.
            cancel();
            onFinish();
            isAllowRestart = false;
        }
    }

    public abstract void onTimerTick(long millisUntilFinished);
    public abstract void onTimerFinish();
}
