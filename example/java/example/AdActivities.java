package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import standin.FullScreenAd;

/**
 * The ads that the SDK shows in its own activities (Coupang, Mobwith, AdMixer's video). Under Robolectric nothing
 * starts an activity that the app asks for: the example's loop does the system's part here
 * (start it, end it once finished), and the user's taps on the ad wait until it is on screen.
 */
final class AdActivities {
    /**
     * The controller of the ad activity on screen, or null when none is. A later start replaces
     * it, so only the last activity started with a component is driven.
     */
    private static ActivityController<? extends Activity> showing;
    /**
     * Null means no close is pending; true taps the ad before the close button, false taps only
     * the close button. It stays set across steps until the close has been done.
     */
    private static Boolean visitThenClose;
    /**
     * Set from the step that prepares a video until the step that sees it playing.
     */
    private static MediaPlayer player;

    private AdActivities() {
    }

    /**
     * The user ends the ad on screen: a stand-in's placeholder is finished (watched to its end
     * with visit); the dialog of an SDK carried as source gets the back key; an ad activity gets a
     * tap on the ad first with visit, then on its close button; a video ad is watched to its end.
     */
    static void close(boolean visit) {
        if (FullScreenAd.finishShowing(visit)) {
            return;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog is closed at once. An ad activity may not have been started yet, so its
            // close waits for step.
            dialog.cancel();
        } else {
            // Applied by step once the activity is on screen.
            visitThenClose = visit;
        }
    }

    /** The system's part, run by the example's loop on the main thread. */
    static void step(Activity app) {
        Intent intent;
        // Drains every start the app asked for since the last step. An intent without an explicit
        // component is dropped.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                showing = Robolectric.buildActivity(activityClass(intent), intent).setup();
            }
        }
        if (showing == null) {
            return;
        }
        // A close waits here until an activity is showing, and is skipped for one that is already
        // finishing.
        if (visitThenClose != null && !showing.get().isFinishing()) {
            View content = showing.get().getWindow().getDecorView();
            VideoView video = (VideoView) first(content, VideoView.class);
            if (video != null) {
                // A video takes two steps: this one prepares it, and a later one ends it once it
                // plays and clears the pending close.
                watch(showing.get(), video);
            } else if (visitThenClose) {
                find(content, false).performClick();
            }
            // A video ad is closed only by the back key in watch, never by a tap.
            if (video == null) {
                find(content, true).performClick();
                visitThenClose = null;
            }
        }
        // A finished activity is taken through the rest of its lifecycle here. A further close
        // then needs a new start.
        if (showing.get().isFinishing()) {
            showing.pause().stop().destroy();
            showing = null;
        }
    }

    /**
     * A video ad (AdMixer's reward): the system's media player (Robolectric's, given the file's
     * length) prepares it and seeks to its start; once it plays, it plays to its end and the user
     * presses back (the video cannot be closed before its end).
     */
    private static void watch(Activity ad, VideoView view) {
        ShadowVideoView video = shadowOf(view);
        if (player == null) {
            try {
                // MediaInfo(duration, preparationDelay): a 10000 ms video that prepares at once.
                // It must be registered before setDataSource, which looks the source up.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
                player = new MediaPlayer();
                player.setDataSource(video.getVideoPath());
                player.prepare();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The view's own listener gets the prepared player, as the system would hand it to the
            // ad.
            video.getOnPreparedListener().onPrepared(player);
            player.seekTo(0);
        } else if (view.isPlaying()) {
            video.getOnCompletionListener().onCompletion(player);
            // Both halves are sent, because an Activity acts on back at the key's release after
            // tracking its press.
            ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            // Cleared so that a later video is prepared afresh.
            player = null;
            visitThenClose = null;
        }
    }

    /**
     * Depth-first: the view itself, then its children in order. Returns null when none matches.
     */
    private static View first(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class must be on the test's classpath.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view that takes a tap: the close button, or else the ad. */
    private static View find(View view, boolean close) {
        // A view counts as a close button only when it has an id whose resource entry name
        // contains "close".
        boolean isClose = view.getId() != View.NO_ID && view.getResources().getResourceEntryName(view.getId()).contains("close");
        // The first clickable view of the wanted kind in depth-first order. An ad tap never lands
        // on a close button, and a close tap never lands on the ad.
        if (view.hasOnClickListeners() && isClose == close) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), close);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
