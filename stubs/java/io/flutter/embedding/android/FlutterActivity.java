// Stand-in for the Flutter engine API (io.flutter.embedding.android), in stubs/, written for this
// project: the Activity a Flutter app runs in. It makes the app's engine, lets the app add its
// plug-ins (configureFlutterEngine), shows the engine's Flutter view, and is a LifecycleOwner
// whose state follows the Activity's, as the SDK's Flutter banners read it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity implements LifecycleOwner {
    private FlutterEngine flutterEngine;
    private Lifecycle.State state = Lifecycle.State.INITIALIZED;
    /**
     * Observers are ignored in this stub, unlike androidx, which tells them each state change;
     * only getCurrentState works.
     */
    private final Lifecycle lifecycle = new Lifecycle() {
        @Override
        public void addObserver(LifecycleObserver observer) {
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
        }

        @Override
        public State getCurrentState() {
            return state;
        }
    };

    /** The app's hook: adds its plug-ins to the engine. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = Lifecycle.State.CREATED;
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
        flutterEngine.attachToActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        state = Lifecycle.State.STARTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = Lifecycle.State.RESUMED;
    }

    @Override
    protected void onPause() {
        super.onPause();
        state = Lifecycle.State.STARTED;
    }

    @Override
    protected void onStop() {
        super.onStop();
        state = Lifecycle.State.CREATED;
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        state = Lifecycle.State.DESTROYED;
        super.onDestroy();
    }
}
