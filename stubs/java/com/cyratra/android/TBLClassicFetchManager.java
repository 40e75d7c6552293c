// Stand-in for the missing core of the ad SDK part carried under com.cyratra.android,
// in stubs/, written for this project from its callers.
package com.cyratra.android;

import com.cyratra.android.global_components.configuration.TBLConfigManager;
import com.cyratra.android.global_components.configuration.TBLPropertyResolver;
import com.cyratra.android.global_components.network.TBLNetworkManager;
import com.cyratra.android.utils.TBLExtraProperty;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The units' fetch queue. Serial (the default, or the policy kept in the settings) runs the
 * fetches one at a time, the dedup timeout apart; parallel runs each at once.
 */
public class TBLClassicFetchManager {
    private final TBLNetworkManager mTBLNetworkManager;
    private final ExecutorService mSerialQueue = Executors.newSingleThreadExecutor(TBLClassicFetchManager::thread);
    private long mDedupTimeoutMillis;
    private String mFetchQueuePolicy;

    interface FetchCallback {
        void onReply(JSONObject reply);

        void onError(String error);
    }

    public TBLClassicFetchManager(TBLConfigManager tblConfigManager, TBLNetworkManager tblNetworkManager) {
        mTBLNetworkManager = tblNetworkManager;
        mFetchQueuePolicy = (String) tblConfigManager.getConfigValue(TBLPropertyResolver.resolve(TBLExtraProperty.SET_FETCH_POLICY), FetchPolicy.SERIAL);
    }

    public void setDedupTimeoutMillis(long dedupTimeoutMillis) {
        mDedupTimeoutMillis = dedupTimeoutMillis;
    }

    public void setFetchQueuePolicy(String fetchQueuePolicy) {
        mFetchQueuePolicy = fetchQueuePolicy;
    }

    /** Fetches recommendations for params; the callback runs on the queue's thread. */
    void fetch(Map<String, String> params, FetchCallback callback) {
        Runnable fetch = () -> {
            try {
                callback.onReply(mTBLNetworkManager.getRecommendations(params));
            } catch (IOException | JSONException e) {
                callback.onError(e.toString());
            }
        };
        if (FetchPolicy.PARALLEL.equals(mFetchQueuePolicy)) {
            thread(fetch).start();
            return;
        }
        mSerialQueue.execute(() -> {
            fetch.run();
            try {
                Thread.sleep(mDedupTimeoutMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private static Thread thread(Runnable task) {
        Thread thread = new Thread(task, "TBLClassicFetch");
        thread.setDaemon(true);
        return thread;
    }
}
