// Stand-in for the com.applovin ad network SDK (com.applovin.adview), in stubs/, written for this
// project: the full-screen ads (interstitial, rewarded). Show puts a full-screen dialog with a text
// and a close button over the given context and reports adDisplayed and videoPlaybackBegan. One ad
// shows at a time: a second one shows nothing and reports nothing. StandInAds ends or clicks the ad
// on screen. Every callback is posted on the main looper, in order.
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

final class StandInFullScreenAd {
    private static final String TAG = "StandInFullScreenAd";

    /** The ad now on screen (or about to be); guarded by the class lock. */
    private static StandInFullScreenAd showing;

    private final String format;
    private final AppLovinAd ad;
    private final AppLovinAdRewardListener rewardListener;
    private final AppLovinAdVideoPlaybackListener videoListener;
    private final AppLovinAdDisplayListener displayListener;
    private final AppLovinAdClickListener clickListener;
    private Dialog dialog;

    StandInFullScreenAd(String format, AppLovinAd ad, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener videoListener, AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        this.format = format;
        this.ad = ad;
        this.rewardListener = rewardListener;
        this.videoListener = videoListener;
        this.displayListener = displayListener;
        this.clickListener = clickListener;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    void present(final Context context) {
        synchronized (StandInFullScreenAd.class) {
            if (showing != null) {
                Log.w(TAG, "another full-screen ad is showing");
                return;
            }
            showing = this;
        }
        post(() -> open(context));
    }

    private void open(Context context) {
        Dialog d = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.DKGRAY);
        TextView text = new TextView(context);
        text.setText("Test ad (" + format + ")\n" + ad);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> end(false));
        content.addView(text);
        content.addView(close);
        content.setOnClickListener(v -> click());
        d.setContentView(content);
        d.setOnCancelListener(di -> end(false));
        try {
            d.show();
        } catch (RuntimeException e) {
            Log.w(TAG, "show failed", e);
            synchronized (StandInFullScreenAd.class) {
                showing = null;
            }
            return;
        }
        dialog = d;
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        if (videoListener != null) {
            videoListener.videoPlaybackBegan(ad);
        }
    }

    private void click() {
        if (clickListener != null && current() == this) {
            clickListener.adClicked(ad);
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
        post(() -> close(watchedToEnd));
        return true;
    }

    private void close(boolean watchedToEnd) {
        if (dialog != null) {
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog = null;
        }
        if (watchedToEnd && rewardListener != null) {
            Map<String, String> response = new HashMap<>();
            response.put("currency", "coin");
            response.put("amount", "1");
            rewardListener.userRewardVerified(ad, response);
        }
        if (videoListener != null) {
            videoListener.videoPlaybackEnded(ad, watchedToEnd ? 100 : 0, watchedToEnd);
        }
        if (displayListener != null) {
            displayListener.adHidden(ad);
        }
    }

    private static synchronized StandInFullScreenAd current() {
        return showing;
    }

    static boolean finishCurrent(boolean watchedToEnd) {
        StandInFullScreenAd current = current();
        return current != null && current.end(watchedToEnd);
    }

    static boolean clickCurrent() {
        final StandInFullScreenAd current = current();
        if (current == null) {
            return false;
        }
        post(current::click);
        return true;
    }
}
