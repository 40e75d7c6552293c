/*
 * Loads an interstitial from the Taboola SDK and shows it in a separate activity, reporting
 * results to the owning InterstitialModule. loadAd parses the ad code, builds a classic unit and
 * starts a five-second timeout. SDK callbacks go through mInterstitialTaboolaListener, which stops
 * the timer and reports success or failure only if the timeout has not already fired. showAd
 * passes that listener and a centered wrapper view to InterstitialTaboolaActivity through its
 * static maps, keyed by the ad's ssid, then launches the activity. When the activity is destroyed
 * it calls onCloseAd, which reports the close and releases the unit.
 */
package com.prilatec.sdk.adapter.taboola;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.taboola.util.TimeoutTimer;
import com.prilatec.sdk.adapter.taboola.view.InterstitialTaboolaActivity;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialBidmad;
import com.prilatec.sdk.interstitial.InterstitialModule;
import com.cyratra.android.TBLClassicPage;
import com.cyratra.android.TBLClassicUnit;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLClassicListener;

public class InterstitialTaboolaAdapter extends InterstitialBidmad {

    /**
     * Decides what is reported: whichever comes first, the timeout or an SDK result, wins, and the
     * other is dropped.
     */
    private TimeoutTimer mTimer;
    private Handler mHandler;
    private InterstitialTaboolaListener mInterstitialTaboolaListener;
    /**
     * Built in loadAd and released in destroy; showAd wraps it in a view, so a completed load must
     * come between a destroy and the next showAd.
     */
    private TBLClassicUnit tblClassicUnit;
    private TBLClassicPage tblClassicPage;

    public InterstitialTaboolaAdapter(InterstitialModule interstitial, AdEntry model, ARPMEntry arpmEntry) {
        super(interstitial, model, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {
            // The listener and the timer must exist before build, because the SDK callbacks below
            // call into both.
            setListener();
            setTimer();

            // Throws on a malformed ad code; the catch below turns that into a load failure with
            // error 300.
            TaboolaAdInfo adInfo = new TaboolaAdInfo(adEntry);
            String mode = adInfo.mode;
            String placementName = adInfo.placement;

            Taboola.init(new TBLPublisherInfo(adInfo.publisherName));
            tblClassicPage = Taboola.getClassicPage(adInfo.pageUrl, adInfo.pageType);
            tblClassicUnit = tblClassicPage.build(mActivity, placementName, mode, 2, new TBLClassicListener() {

                @Override
                public void onUpdateContentCompleted() {
                    LogUtil.write_Log(TaboolaAdapter.TAG, "onUpdateContentCompleted");
                }

                @Override
                public void onEvent(int event, String data) {
                    LogUtil.write_Log(TaboolaAdapter.TAG, "onEvent : " + data);
                }

                @Override
                public void onAdReceiveSuccess() {
                    LogUtil.write_Log(TaboolaAdapter.TAG, "onAdReceiveSuccess");
                    // Success and failure go through the shared listener so that the timeout check
                    // in setListener applies to them.
                    mInterstitialTaboolaListener.onLoadAd();
                }

                @Override
                public void onAdReceiveFail(String errorMessage) {
                    LogUtil.write_Log(TaboolaAdapter.TAG, "onAdReceiveFail : " + errorMessage);
                    new BMAdError(301).printMsg(TaboolaAdapter.TAG, errorMessage);
                    mInterstitialTaboolaListener.onFailedAd(ADS.LOGTYPE.TYPE_FAIL.getName());
                }

                @Override
                public boolean onItemClick(String placement, String itemId, String clickUrl, boolean isOrganic, String customData) {
                    LogUtil.write_Log(TaboolaAdapter.TAG, "onItemClick : " + placement);
                    mInterstitialTaboolaListener.onClickAd();
                    return false;
                }
            });

            tblClassicUnit.setTargetType(adInfo.targetType);
            tblClassicUnit.fetchContent();

            // The timeout counts from after fetchContent has been issued.
            mTimer.startTimer();
        } catch (Exception e) {
            new BMAdError(300).printMsg(TaboolaAdapter.TAG, e.getMessage());
            mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
        }
    }

    private void setTimer() {
        mHandler = new Handler(Looper.getMainLooper());
        // onTimerFinish runs on the java.util.Timer thread, so the failure report is posted to the
        // main looper.
        mTimer = new TimeoutTimer() {
            @Override
            public void onTimerFinish() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new BMAdError(120).printMsg();
                        mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                        LogUtil.write_Log(TaboolaAdapter.TAG, "ad load failed by timeout");
                    }
                });
            }
        };
    }

    private void setListener() {
        mInterstitialTaboolaListener = new InterstitialTaboolaListener() {
            @Override
            public void onLoadAd() {
                LogUtil.write_Log(TaboolaAdapter.TAG, "onLoadAd");
                // stopTimer returns true once the timeout has fired; the failure was then already
                // reported, so a late success is ignored.
                if (!mTimer.stopTimer()) {
                    // Records this adapter's TAG as the source of the loaded ad before the module
                    // is told about the load.
                    mInterstitial.nSuccesCode = TaboolaAdapter.TAG;
                    mInterstitial.loadAd();
                }
            }

            @Override
            public void onFailedAd(String msg) {
                LogUtil.write_Log(TaboolaAdapter.TAG, "onFailedAd");
                // Same guard as onLoadAd: a failure that arrives after the timeout is not reported
                // a second time.
                if (!mTimer.stopTimer()) {
                    new BMAdError(301).printMsg(TaboolaAdapter.TAG, msg);
                    mInterstitial.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
                }
            }

            @Override
            public void onClickAd() {
                LogUtil.write_Log(TaboolaAdapter.TAG, "onClickAd");
                // loadClicked may be absent from the InterstitialModule on the classpath; the
                // NoSuchMethodError is swallowed, so the click is then not forwarded.
                try {
                    mInterstitial.loadClicked();
                } catch (NoSuchMethodError e) {
                }
            }

            @Override
            public void onCloseAd() {
                LogUtil.write_Log(TaboolaAdapter.TAG, "onCloseAd");

                if (mInterstitial != null) {
                    mInterstitial.loadClose();
                }

                // Releases the unit, so a new loadAd is needed before the next showAd.
                destroy();
            }

            @Override
            public void onShowAd() {
                LogUtil.write_Log(TaboolaAdapter.TAG, "onShowAd");
                mInterstitial.showAd();
            }
        };
    }

    private RelativeLayout centeringView() {
        RelativeLayout centerView = new RelativeLayout(mContext);

        // Converts 300 x 250 dp to pixels, truncated; at density 2.0 that is 600 x 500 px, and at
        // 1.5 it is 450 x 375 px.
        int width = (int) (mContext.getResources().getDisplayMetrics().density * 300);
        int height = (int) (mContext.getResources().getDisplayMetrics().density * 250);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        centerView.setBackgroundColor(Color.WHITE);
        centerView.setGravity(Gravity.CENTER);
        centerView.setLayoutParams(params);

        centerView.addView(tblClassicUnit);
        return centerView;
    }

    @Override
    public void showAd() {
        // Without an activity nothing is launched and onShowAd is not sent.
        if (mActivity != null) {
            // Listener and view travel through static maps keyed by ssid; the activity reads the
            // key from the intent extra and removes both entries in onCreate.
            InterstitialTaboolaActivity.setListener(adEntry.getSsid(), mInterstitialTaboolaListener);
            InterstitialTaboolaActivity.setAdView(adEntry.getSsid(), centeringView());
            Intent intent = new Intent(mContext, InterstitialTaboolaActivity.class);
            intent.putExtra("listener_key", adEntry.getSsid());
            mActivity.startActivity(intent);
            // Reported as soon as the activity is requested, not when it is drawn.
            mInterstitialTaboolaListener.onShowAd();
        }
    }

    @Override
    public boolean isLoaded() {
        // Delegates to the module rather than tracking load state here.
        return mInterstitial.isLoaded();
    }

    private void destroy() {
        if (tblClassicUnit != null) {
            tblClassicUnit.onDestroy();
            tblClassicUnit = null;
        }
        if (tblClassicPage != null) {
            tblClassicPage = null;
        }
    }
}
