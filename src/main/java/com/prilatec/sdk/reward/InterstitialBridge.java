/*
 * Lets a BaseReward serve an interstitial ad. init builds a BaseInterstitial from the reward's
 * activity and passback ad info, and maps its events to the reward's load, show, fail, complete
 * and close reports, each tagged with the reward's adinfo. init must run before load or show,
 * because both use the interstitial that init creates.
 */
package com.prilatec.sdk.reward;

import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.BaseInterstitial;
import com.prilatec.sdk.interstitial.InterstitialListener;

public class InterstitialBridge {
    BaseInterstitial interstitial;
    BaseReward reward;

    InterstitialBridge(BaseReward reward) {
        this.reward = reward;
    }

    public void init() {
        interstitial = new BaseInterstitial(this.reward.getCurrentActivity());
        // The interstitial uses the passback entry of the reward's ad info, not the reward's own
        // entry.
        interstitial.setAdInfo(this.reward.adinfo.getPassback());
        interstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log("", "InterstitialBridge onLoadAd");
                reward.loadAd(reward.adinfo);
            }

            @Override
            public void onShowAd() {
                LogUtil.write_Log("", "InterstitialBridge onShowAd");
                reward.showAd(reward.adinfo);
            }

            @Override
            public void onFailedAd() {
                LogUtil.write_Log("", "InterstitialBridge onFailedAd");
                reward.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), reward.adinfo);
            }

            // Closing the interstitial counts as earning the reward, so completion is reported
            // before the close.
            @Override
            public void onCloseAd() {
                LogUtil.write_Log("", "InterstitialBridge onCloseAd");
                reward.loadCompleted(reward.adinfo);
                reward.loadClosed(reward.adinfo);
            }
        });

        interstitial.setMute(reward.adOpt.isMute());
    }

    public void load() {
        // In direct mode start is called instead of load; the same option makes the rewarded
        // adapters show an ad as soon as it loads.
        if (reward.adOpt.isDirect()) {
            interstitial.start();
        } else {
            interstitial.load();
        }

    }

    public void show() {
        interstitial.show();
    }
}
