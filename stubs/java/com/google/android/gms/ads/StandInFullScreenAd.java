// Stand-in for Google Mobile Ads (com.google.android.gms.ads), in stubs/, written for this
// project: common part of the stand-in's full-screen ads (rewarded, app open). Show puts a
// full-screen dialog with a text and a close button over the given activity. One ad shows at a
// time; StandInAds ends it. Every callback is posted on the main looper, in order.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class StandInFullScreenAd {
    private static final String TAG = "StandInFullScreenAd";
    private static final int SHOW_ERROR_INTERNAL = 0;
    private static final int SHOW_ERROR_REUSED = 1;
    private static final int SHOW_ERROR_NO_ACTIVITY = 2;

    /** The ad now on screen (or about to be); guarded by the class lock. */
    private static StandInFullScreenAd showing;

    private final String adUnitId;
    private final String format;
    private FullScreenContentCallback callback;
    private boolean shown;
    private Dialog dialog;

    protected StandInFullScreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    /** Null when the ad unit fills, otherwise the no-fill error (code 3). */
    protected static LoadAdError noFillFor(String adUnitId) {
        return StandInFill.noFillFor(adUnitId);
    }

    protected static void postToMain(Runnable task) {
        StandInFill.post(task);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Called before the dismissal when the ad was watched to its end. */
    protected void onWatchedToEnd() {
    }

    /**
     * Starts showing; returns false (and reports the failure) when there is no activity, this ad
     * was shown before, or another ad is on screen.
     */
    protected final boolean present(final Activity activity, final boolean immersive) {
        final AdError error;
        synchronized (StandInFullScreenAd.class) {
            if (activity == null) {
                error = new AdError(SHOW_ERROR_NO_ACTIVITY, "No activity to show the ad in.");
            } else if (shown) {
                error = new AdError(SHOW_ERROR_REUSED, "The ad has already been shown.");
            } else if (showing != null) {
                error = new AdError(SHOW_ERROR_INTERNAL, "Another full-screen ad is showing.");
            } else {
                error = null;
                shown = true;
                showing = this;
            }
        }
        if (error != null) {
            postToMain(() -> failedToShow(error));
            return false;
        }
        postToMain(() -> open(activity, immersive));
        return true;
    }

    private void open(Activity activity, boolean immersive) {
        Dialog d = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(activity);
        text.setText("Test ad (" + format + ")" + (MobileAds.isAppMuted() ? ", sound off" : "")
                + "\n" + adUnitId);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> end(false));
        content.addView(text);
        content.addView(close);
        content.setOnClickListener(v -> click());
        d.setContentView(content);
        d.setOnCancelListener(di -> end(false));
        if (immersive && d.getWindow() != null) {
            d.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        try {
            d.show();
        } catch (RuntimeException e) {
            Log.w(TAG, "show failed", e);
            synchronized (StandInFullScreenAd.class) {
                if (showing == this) {
                    showing = null;
                }
            }
            failedToShow(new AdError(SHOW_ERROR_INTERNAL, "The ad could not be shown: " + e));
            return;
        }
        dialog = d;
        FullScreenContentCallback cb = callback;
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
        }
    }

    private void failedToShow(AdError error) {
        FullScreenContentCallback cb = callback;
        if (cb != null) {
            cb.onAdFailedToShowFullScreenContent(error);
        }
    }

    private void click() {
        FullScreenContentCallback cb = callback;
        if (cb != null && current() == this) {
            cb.onAdClicked();
        }
    }

    /** Ends this ad if it is the one on screen; the callbacks follow on the main looper. */
    private boolean end(final boolean watchedToEnd) {
        synchronized (StandInFullScreenAd.class) {
            if (showing != this) {
                return false;
            }
            showing = null;
        }
        postToMain(() -> close(watchedToEnd));
        return true;
    }

    private void close(boolean watchedToEnd) {
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog = null;
        }
        if (watchedToEnd) {
            onWatchedToEnd();
        }
        FullScreenContentCallback cb = callback;
        if (cb != null) {
            cb.onAdDismissedFullScreenContent();
        }
    }

    private static synchronized StandInFullScreenAd current() {
        return showing;
    }

    static boolean finishCurrent(boolean watchedToEnd) {
        StandInFullScreenAd ad = current();
        return ad != null && ad.end(watchedToEnd);
    }

    static boolean clickCurrent() {
        final StandInFullScreenAd ad = current();
        if (ad == null) {
            return false;
        }
        postToMain(ad::click);
        return true;
    }
}
