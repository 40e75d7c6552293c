/*
 * Routes one fullscreen ad request to either an interstitial or a reward module, picked once from
 * the ad format of the first entry in the list it is built with. The caller's FullScreenAdListener
 * is wrapped in a listener of the chosen module's type. That wrapper forwards each event and
 * unbinds itself through destroy() after a load failure or a close. The wrapper is handed to the
 * module only inside load(), so setFullScreenAdListener must run before load() for events to
 * arrive. The mAdState field, fixed by the constructor, decides which branch every public method
 * takes.
 */
package com.prilatec.sdk.fullscreenad;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.defined.ADS.ADTYPE;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.prilatec.sdk.reward.RewardListener;
import com.prilatec.sdk.reward.RewardModule;

import java.util.List;

public class FullScreenAdDispatcher {

    /**
     * The full entry list passed to the module on load; only its first entry decides the ad type.
     */
    private List<AdEntry> mAdList;
    private AdEntry mFirstAdInfo;

    /**
     * After the constructor returns, this is always TYPE_INTERSTITIAL or TYPE_REWARD, because the
     * constructor sets one of them or throws, so the TYPE_NONE fallbacks below are not reached.
     */
    private ADS.ADTYPE mAdState = ADTYPE.TYPE_NONE;

    private InterstitialModule mInterstitialModule;
    private RewardModule mRewardModule;

    private InterstitialListener mInterstitialListener;
    private RewardListener mRewardListener;

    public FullScreenAdDispatcher(Activity activity, List<AdEntry> adEntries) throws Exception {
        mAdList = adEntries;
        // An empty list throws IndexOutOfBoundsException here, and a null list throws
        // NullPointerException, before any module is created.
        mFirstAdInfo = adEntries.get(0);

        String adFormat = mFirstAdInfo.getAdFormat();
        LogUtil.write_Log(getClass().getSimpleName(), "fullscreen ad format " + adFormat);

        // The comparison starts from the constant, so a null format falls through to the exception
        // with the message "[null] ad type is not supported".
        if (ADTYPE.TYPE_INTERSTITIAL.getName().equals(adFormat)) {
            mInterstitialModule = new InterstitialModule(activity);
            mAdState = ADTYPE.TYPE_INTERSTITIAL;
        } else if (ADTYPE.TYPE_REWARD.getName().equals(adFormat)) {
            mRewardModule = new RewardModule(activity);
            mAdState = ADTYPE.TYPE_REWARD;
        } else {
            throw new Exception("[" + adFormat + "] ad type is not supported");
        }
    }

    public void setFullScreenAdListener(final FullScreenAdListener listener) {
        // A null listener only clears the stored wrapper; a module that already received the old
        // wrapper in load() keeps it until destroy() or the next load().
        if (listener == null) {
            if (mAdState == ADTYPE.TYPE_INTERSTITIAL) {
                mInterstitialListener = null;
            } else if (mAdState == ADTYPE.TYPE_REWARD) {
                mRewardListener = null;
            }
            return;
        }

        if (mAdState == ADTYPE.TYPE_INTERSTITIAL) {
            mInterstitialListener = new InterstitialListener() {
                @Override
                public void onLoadAd(BMAdInfo adInfo) {
                    listener.onLoadAd(adInfo);
                }

                @Override
                public void onShowAd(BMAdInfo adInfo) {
                    listener.onShowAd(adInfo);
                }

                @Override
                public void onLoadFailAd(BMAdError adError) {
                    listener.onLoadFailAd(adError);
                    // Unbinds the wrapper after a failed load, so calling load() again without a
                    // new setFullScreenAdListener gives the module a null listener.
                    destroy();
                }

                @Override
                public void onShowFailAd(BMAdError adError, BMAdInfo adInfo) {
                    listener.onShowFailAd(adError, adInfo);
                }

                @Override
                public void onClickAd(BMAdInfo adInfo) {
                    listener.onClickAd(adInfo);
                }

                @Override
                public void onCloseAd(BMAdInfo adInfo) {
                    // Interstitials have no separate completion callback, so completion is
                    // reported just before close, in the order FullScreenAdListener promises.
                    listener.onCompleteAd(adInfo);

                    listener.onCloseAd(adInfo);
                    destroy();
                }
            };
        } else if (mAdState == ADTYPE.TYPE_REWARD) {
            mRewardListener = new RewardListener() {
                @Override
                public void onLoadAd(BMAdInfo adInfo) {
                    listener.onLoadAd(adInfo);
                }

                @Override
                public void onShowAd(BMAdInfo adInfo) {
                    listener.onShowAd(adInfo);
                }

                @Override
                public void onLoadFailAd(BMAdError adError) {
                    listener.onLoadFailAd(adError);
                    destroy();
                }

                @Override
                public void onShowFailAd(BMAdError adError, BMAdInfo adInfo) {
                    listener.onShowFailAd(adError, adInfo);
                }

                @Override
                public void onCompleteAd(BMAdInfo adInfo) {
                    listener.onCompleteAd(adInfo);
                }

                @Override
                public void onCloseAd(BMAdInfo adInfo) {
                    listener.onCloseAd(adInfo);

                    // Captures this wrapper so the delayed check below can tell whether a newer
                    // wrapper was installed during the wait.
                    final RewardListener closedListener = this;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            // Destroys only if the same wrapper is still current after the
                            // two-second wait on the background thread; if setFullScreenAdListener
                            // ran in between, the newer wrapper is left in place.
                            if (mRewardListener == closedListener) {
                                destroy();
                            }
                        }
                    }).start();
                }

                @Override
                public void onClickAd(BMAdInfo adInfo) {
                    listener.onClickAd(adInfo);
                }

                @Override
                public void onSkipAd(BMAdInfo adInfo) {
                    listener.onSkipAd(adInfo);
                }
            };
        }
    }

    public void load() {
        LogUtil.write_Log(getClass().getSimpleName(), "[" + mAdState.getName() + "] load");

        if (mAdState == ADTYPE.TYPE_INTERSTITIAL) {
            // The listener is bound here rather than in setFullScreenAdListener, so whichever
            // wrapper is current at this moment is the one the module uses.
            mInterstitialModule.setInterstitialListener(mInterstitialListener);
            // The first entry is passed on its own and also remains inside the full list.
            mInterstitialModule.load(mAdList.get(0), mAdList);
        } else if (mAdState == ADTYPE.TYPE_REWARD) {
            mRewardModule.setRewardListener(mRewardListener);
            mRewardModule.load(mAdList.get(0), mAdList);
        }
    }

    public void show() {
        LogUtil.write_Log(getClass().getSimpleName(), "[" + mAdState.getName() + "] show");

        if (mAdState == ADTYPE.TYPE_INTERSTITIAL) {
            // Calls show() on the chosen module without checking isLoaded();
            // FullScreenAdModule.show() performs that check before calling here.
            mInterstitialModule.show();
        } else if (mAdState == ADTYPE.TYPE_REWARD) {
            mRewardModule.show();
        }
    }

    public boolean isLoaded() {
        LogUtil.write_Log(getClass().getSimpleName(), "[" + mAdState.getName() + "] isLoaded");

        if (mAdState == ADTYPE.TYPE_INTERSTITIAL) {
            return mInterstitialModule.isLoaded();
        } else if (mAdState == ADTYPE.TYPE_REWARD) {
            return mRewardModule.isLoaded();
        }

        return false;
    }

    /**
     * Clears both stored wrappers and unbinds the listener from whichever module exists, but keeps
     * the modules, so load() can run again after a new setFullScreenAdListener.
     */
    public void destroy() {
        if (mInterstitialListener != null) {
            mInterstitialListener = null;
        }

        if (mRewardListener != null) {
            mRewardListener = null;
        }

        if (mInterstitialModule != null) {
            mInterstitialModule.setInterstitialListener(null);
        }

        if (mRewardModule != null) {
            mRewardModule.setRewardListener(null);
        }
    }
}
