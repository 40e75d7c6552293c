package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.AdServer;

/**
 * Starts the ad server stand-in with the zones file, then the host's part of the example under
 * Robolectric, and waits until it is done. Arguments come from example/run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Set only for the android host, whose app-open format calls leaveAndReturn.
     */
    private static ActivityController<ExampleActivity> controller;

    /** The user leaves the app (the process stops after a short delay) and comes back a second later. */
    static void leaveAndReturn() {
        controller.pause().stop();
        // The 1000 ms are on the looper's clock and run once the loop idles past them.
        new Handler(Looper.getMainLooper()).postDelayed(() -> controller.restart().resume(), 1000);
    }

    @Test
    public void run() throws Exception {
        AdServer.start(System.getProperty("example.zones"));
        String host = System.getProperty("example.host");
        ExampleActivity.appDomain = System.getProperty("example.domain");
        ExampleActivity.format = System.getProperty("example.format");
        // Missing ids give one empty string, which the formats that collect ids skip.
        ExampleActivity.zoneIds = System.getProperty("example.ids", "").trim().split("\\s+");
        // The system starts the providers of the manifest: Picasso's gives Picasso.get() its
        // context, the start-up one starts ProcessLifecycleOwner, as at an app's start.
        Robolectric.buildContentProvider(PicassoProvider.class).create();
        // The authority under which the start-up provider is registered.
        Robolectric.setupContentProvider(InitializationProvider.class, "ad.helper.openbidding.androidx-startup");
        if ("unity".equals(host) || "cocos2dx".equals(host) || "unreal".equals(host)) {
            // An engine host runs its own loop in EngineExample.await, with a plain Activity
            // standing for the game's.
            new EngineExample(host, Robolectric.buildActivity(Activity.class).setup().get())
                    .run(ExampleActivity.appDomain, ExampleActivity.format, ExampleActivity.zoneIds);
            return;
        }
        Activity app;
        if ("flutter".equals(host)) {
            app = Robolectric.buildActivity(FlutterExample.class).setup().get();
        } else if (!"android".equals(host)) {
            System.out.println("unknown host " + host);
            return;
        } else {
            // Assigned before setup: an app-open ad can load, show and close within it.
            controller = Robolectric.buildActivity(ExampleActivity.class);
            app = controller.setup().get();
        }
        // The app's clock runs ten times faster than the real one, so that a banner refresh
        // comes within seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!ExampleActivity.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Run after idling, so that activities started during it are built in the same pass.
            AdActivities.step(app);
            Thread.sleep(10);
        }
    }
}
