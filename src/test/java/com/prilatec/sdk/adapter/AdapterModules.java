package com.prilatec.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.BidmadCommon;
import ad.helper.openbidding.initialize.BaseAuthTask;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adview.AdViewListener;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;

import standin.AdServer;

/**
 * For the tests of a network's adapters: an initialised SDK, and each format's engine module
 * loading a zone of src/test/resources/zones.json, its callbacks kept in events.
 */
public abstract class AdapterModules {
    protected Activity activity;
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BidmadCommon.initializeSdk(activity, "test-serving-bidmad.example");
        Await.until(BaseAuthTask::getInitStatus);
    }

    /** The zone's ad list, as the format's wrapper fetches it. */
    private List<AdEntry> adList(String format, String zoneId) {
        List<List<AdEntry>> result = new CopyOnWriteArrayList<>();
        new DataParsingTask(format, new AdEntry(zoneId), activity, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                result.add(adList);
            }

            @Override
            public void fail(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        }).start();
        Await.until(() -> !result.isEmpty());
        return result.get(0);
    }

    protected AdViewModule banner(String zoneId) {
        AdViewModule module = new AdViewModule(activity);
        module.setAdViewListener(new AdViewListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }
        });
        module.load(new AdEntry(zoneId), adList("banner", zoneId));
        return module;
    }

    protected InterstitialModule interstitial(String zoneId) {
        InterstitialModule module = new InterstitialModule(activity);
        module.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
            }

            @Override
            public void onClickAd(BMAdInfo info) {
                events.add("click");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }
        });
        module.load(new AdEntry(zoneId), adList("interstitial", zoneId));
        return module;
    }

    protected RewardModule reward(String zoneId) {
        RewardModule module = new RewardModule(activity);
        module.setRewardListener(new RewardListener() {
            @Override
            public void onLoadAd(BMAdInfo info) {
                events.add("load " + info.getZoneId());
            }

            @Override
            public void onLoadFailAd(BMAdError error) {
                events.add("loadFail " + error.getErrorcode());
            }

            @Override
            public void onShowAd(BMAdInfo info) {
                events.add("show");
            }

            @Override
            public void onCompleteAd(BMAdInfo info) {
                events.add("complete");
            }

            @Override
            public void onSkipAd(BMAdInfo info) {
                events.add("skip");
            }

            @Override
            public void onCloseAd(BMAdInfo info) {
                events.add("close");
            }
        });
        module.load(new AdEntry(zoneId), adList("reward", zoneId));
        return module;
    }

    /** Whether the SDK sent an event log of the type for the entry with the ad code/unit given. */
    protected static boolean logged(String logType, String param) {
        for (String log : new ArrayList<>(AdServer.logs())) {
            JsonObject json = JsonParser.parseString(log).getAsJsonObject();
            if (json.get("logType").getAsString().equals(logType) && json.get("param").getAsString().equals(param)) {
                return true;
            }
        }
        return false;
    }

    /** The first view of the type in the tree. */
    protected static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
