// Stand-in for the Flutter engine API (io.flutter.embedding.engine), in stubs/, written for this
// project: the engine of one Flutter app, its messenger and platform view registry, with the Dart
// side's end. The tests and the example play the Dart side: they call methods on channels
// (invokeMethod), get the platform's calls (setDartHandler) and make platform views by view type
// (createPlatformView), as Dart widgets do. Everything runs on the calling thread.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterEngine implements BinaryMessenger, PlatformViewRegistry {
    /** The Dart side's end: the platform's calls to Dart. */
    public interface DartHandler {
        void onMethodCall(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(this, this);
    private DartHandler dartHandler;
    private Activity activity;
    private FrameLayout flutterView;
    private int nextViewId;

    public void addPlugin(FlutterPlugin plugin) {
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    /** Shows the Flutter view in the Activity and tells the plug-ins. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        flutterView = new FrameLayout(activity);
        activity.addContentView(flutterView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
            }
        }
    }

    public void destroy() {
        for (FlutterPlugin plugin : plugins) {
            if (activity != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
        activity = null;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call) {
        if (dartHandler != null) {
            dartHandler.onMethodCall(channel, call);
        }
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public void setDartHandler(DartHandler dartHandler) {
        this.dartHandler = dartHandler;
    }

    /** A call from Dart: the channel's handler answers through result; no handler is "not implemented". */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** A Dart platform view widget of the view type: its view goes into the Flutter view; returns its id. */
    public int createPlatformView(String viewType, Object creationParams) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("no platform view factory for view type " + viewType);
        }
        int viewId = nextViewId++;
        PlatformView view = factory.create(activity, viewId, creationParams);
        views.put(viewId, view);
        flutterView.addView(view.getView());
        view.onFlutterViewAttached(flutterView);
        return viewId;
    }

    public View getPlatformView(int viewId) {
        return views.get(viewId).getView();
    }

    public void disposePlatformView(int viewId) {
        PlatformView view = views.remove(viewId);
        view.onFlutterViewDetached();
        flutterView.removeView(view.getView());
        view.dispose();
    }
}
