/*
 * Polls a view's on-screen visibility every 300 ms on a java.util.Timer thread and passes each
 * result to a listener until stop is called. Each result says whether the view's window is
 * visible. It also gives the percentage of the view's area inside its global visible rectangle, or
 * 0 when the window or that rectangle is not visible.
 */
package com.prilatec.sdk.adapter.ortb;

import android.graphics.Rect;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class VisibilityChecker {

    private VisibilityCheckerListener listener;
    private View target;
    private Timer timer;
    private int CHECK_INTERVAL_TIME = 300;

    public VisibilityChecker(View targetView, VisibilityCheckerListener visibilityCheckerListener) {
        this.target = targetView;
        this.listener = visibilityCheckerListener;
    }

    public void start() {
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // If the target is null, the task cancels itself and polling ends.
                if (target != null) {
                    Rect rect = new Rect();
                    target.getGlobalVisibleRect(rect);

                    boolean isWindowVisible = target.getWindowVisibility() == View.VISIBLE;
                    boolean isGlobalVisible = target.getGlobalVisibleRect(rect);

                    double percentage = 0.0;
                    if (isWindowVisible && isGlobalVisible) {
                        percentage = getPercentage(target, rect);
                    }

                    if (listener != null) {
                        listener.onResult(isWindowVisible, percentage);
                    }
                } else {
                    cancel();
                }
            }
        };

        timer = new Timer();
        // The first check runs at once, and later checks follow every 300 ms.
        timer.schedule(timerTask, 0, CHECK_INTERVAL_TIME);
    }

    /**
     * Divides the visible area by the full area and multiplies by 100. For example, a 320x50 view
     * with a 320x30 visible rectangle gives 9600 / 16000 * 100 = 60.
     */
    private double getPercentage(View target, Rect rect) {
        int width = target.getWidth();
        int height = target.getHeight();

        double viewArea = width * height;
        double visibleArea = rect.width() * rect.height();
        return (visibleArea / viewArea) * 100;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
}
