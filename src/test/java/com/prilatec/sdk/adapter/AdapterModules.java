package com.prilatec.sdk.adapter;

import ad.helper.openbidding.Await;
import ad.helper.openbidding.SdkTestBase;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.reward.RewardModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * For the tests of a network's adapters: an initialised SDK, and each format's engine module
 * loading a zone of src/test/resources/zones.json, its callbacks kept in events.
 */
public abstract class AdapterModules extends SdkTestBase {

    /** The zone's ad list, as the format's wrapper fetches it. */
    private List<AdEntry> adList(String format, String zoneId) {
        // Thread-safe, because the callback may fill it off the test thread while Await polls it.
        List<List<AdEntry>> result = new CopyOnWriteArrayList<>();
        new DataParsingTask(format, new AdEntry(zoneId), activity, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                result.add(adList);
            }

            @Override
            public void fail(String errorMsg) {
                // Every zone these tests load is expected to have ads, so a failure here is an
                // error in the test setup.
                throw new AssertionError(errorMsg);
            }
        }).start();
        Await.until(() -> !result.isEmpty());
        // complete is called once, so the first list is the zone's whole ad list.
        return result.get(0);
    }

    protected AdViewModule banner(String zoneId) {
        return banner(zoneId, false);
    }

    /** The zone's banner module, loading; on the app's screen before it loads when onScreen is set. */
    protected AdViewModule banner(String zoneId, boolean onScreen) {
        AdViewModule module = new AdViewModule(activity);
        module.setAdViewListener(bannerRecorder());
        if (onScreen) {
            // The module goes on screen before load(), so the ad views are attached when the
            // adapter builds them.
            activity.setContentView(module);
        }
        // The same zone is given both as the entry and as the source of the fetched list.
        module.load(new AdEntry(zoneId), adList("banner", zoneId));
        return module;
    }

    protected InterstitialModule interstitial(String zoneId) {
        InterstitialModule module = new InterstitialModule(activity);
        module.setInterstitialListener(interstitialRecorder());
        module.load(new AdEntry(zoneId), adList("interstitial", zoneId));
        return module;
    }

    protected RewardModule reward(String zoneId) {
        RewardModule module = new RewardModule(activity);
        module.setRewardListener(rewardRecorder());
        module.load(new AdEntry(zoneId), adList("reward", zoneId));
        return module;
    }
}
