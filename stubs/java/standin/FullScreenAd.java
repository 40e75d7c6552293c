/*
 * Part of the stand-ins (stubs/, not part of the SDK): the full-screen placeholder ad that the ad
 * network stand-ins show, one at a time: a full-screen dialog with a text and a close button. The
 * network's stand-in reports its events its own way. Tests and the example end or click the ad on
 * screen with finishShowing and clickShowing. Every event is posted on the main looper, in order.
 */
package standin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class FullScreenAd {
    /** What happens to the ad, for its network's stand-in to report. */
    public interface Events {
        void shown();

        void clicked();

        /** watchedToEnd: the ad ran to its end, so a reward is due. */
        void closed(boolean watchedToEnd);
    }

    private static FullScreenAd showing;

    private final Events events;
    private Dialog dialog;

    private FullScreenAd(Events events) {
        this.events = events;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Puts an ad up over context; returns false, showing nothing, while another ad is on screen.
     */
    public static boolean show(Context context, String text, boolean immersive, Events events) {
        FullScreenAd ad = new FullScreenAd(events);
        synchronized (FullScreenAd.class) {
            if (showing != null) {
                return false;
            }
            showing = ad;
        }
        post(() -> ad.open(context, text, immersive));
        return true;
    }

    /**
     * Closes the ad on screen, watched to its end or not (as its close button does). Returns
     * false when no ad is showing.
     */
    public static boolean finishShowing(boolean watchedToEnd) {
        FullScreenAd ad;
        synchronized (FullScreenAd.class) {
            ad = showing;
            showing = null;
        }
        if (ad == null) {
            return false;
        }
        post(() -> ad.close(watchedToEnd));
        return true;
    }

    /**
     * Clicks the ad on screen. Returns false when no ad is showing.
     */
    public static synchronized boolean clickShowing() {
        if (showing == null) {
            return false;
        }
        post(showing.events::clicked);
        return true;
    }

    private void open(Context context, String text, boolean immersive) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.DKGRAY);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> endIfShowing());
        content.addView(label);
        content.addView(close);
        content.setOnClickListener(v -> events.clicked());
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.setOnCancelListener(d -> endIfShowing());
        if (immersive) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        dialog.show();
        events.shown();
    }

    private void endIfShowing() {
        synchronized (FullScreenAd.class) {
            if (showing != this) {
                return;
            }
        }
        finishShowing(false);
    }

    private void close(boolean watchedToEnd) {
        dialog.setOnCancelListener(null);
        dialog.dismiss();
        events.closed(watchedToEnd);
    }
}
