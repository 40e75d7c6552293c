package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/**
 * Starts the ad server stand-in with the zones file, then the host's part of the example under
 * Robolectric, and waits until it is done. Arguments come from example/run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws Exception {
        AdServer.start(System.getProperty("example.zones"));
        String host = System.getProperty("example.host");
        ExampleActivity.appDomain = System.getProperty("example.domain");
        ExampleActivity.format = System.getProperty("example.format");
        ExampleActivity.zoneIds = System.getProperty("example.ids", "").trim().split("\\s+");
        if ("unity".equals(host) || "cocos2dx".equals(host) || "unreal".equals(host)) {
            new EngineExample(host, Robolectric.buildActivity(Activity.class).setup().get())
                    .run(ExampleActivity.appDomain, ExampleActivity.format, ExampleActivity.zoneIds);
            return;
        }
        if (!"android".equals(host)) {
            System.out.println("unknown host " + host);
            return;
        }
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // The app's clock runs ten times faster than the real one, so that a banner refresh
        // comes within seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!ExampleActivity.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
