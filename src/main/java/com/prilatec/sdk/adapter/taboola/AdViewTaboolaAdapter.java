/*
 * Loads a Taboola classic unit into the ad view. loadAd reads the placement and page settings from
 * the ad entry and initializes the Taboola SDK. It then builds a unit whose listener maps the SDK
 * callbacks onto the ad view's success, failure and click reports, fetches content and starts a
 * timeout. The success and failure callbacks first stop the timer and skip the rest when it
 * returns true. onDestroy stops the timer, drops pending main-thread posts and destroys the unit.
 */
package com.prilatec.sdk.adapter.taboola;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.taboola.util.TimeoutTimer;
import com.prilatec.sdk.adview.AdViewBidmad;
import com.prilatec.sdk.adview.AdViewModule;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.cyratra.android.TBLClassicPage;
import com.cyratra.android.TBLClassicUnit;
import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.Taboola;
import com.cyratra.android.listeners.TBLClassicListener;

public class AdViewTaboolaAdapter extends AdViewBidmad {
    /**
     * Main-thread handler through which the timeout callback posts its failure report.
     */
    private Handler mHandler;
    private TimeoutTimer mTimer;
    private TBLClassicPage tblClassicPage;
    private TBLClassicUnit tblClassicUnit;

    public AdViewTaboolaAdapter(AdViewModule adView, AdEntry adEntry, ARPMEntry arpmEntry) {
        super(adView, adEntry, arpmEntry);
    }

    @Override
    public void loadAd() {
        try {

            // The timer is created before any SDK call, so the callbacks and onDestroy can use it.
            // It is started only after fetchContent.
            setTimer();

            TaboolaAdInfo taboolaAdInfo = new TaboolaAdInfo(adEntry);
            final String mode = taboolaAdInfo.mode;
            final String placement = taboolaAdInfo.placement;

            TBLPublisherInfo publisherInfo = new TBLPublisherInfo(taboolaAdInfo.publisherName);

            Taboola.init(publisherInfo);

            tblClassicPage = Taboola.getClassicPage(taboolaAdInfo.pageUrl, taboolaAdInfo.pageType);

            tblClassicUnit = tblClassicPage.build(mAdview.getCurrentContext(), placement, mode, 2, new TBLClassicListener() {
                @Override
                public void onUpdateContentCompleted() {
                    LogUtil.write_Log("20740912-f034-11ef-b6ba-021407ef2d0b", "onUpdateContentCompleted");
                }

                @Override
                public void onEvent(int actionType, String data) {
                    LogUtil.write_Log("20740912-f034-11ef-b6ba-021407ef2d0b", "onEvent : " + data);
                }

                @Override
                public void onAdReceiveSuccess() {
                    LogUtil.write_Log("20740912-f034-11ef-b6ba-021407ef2d0b", "onAdReceiveSuccess");
                    // set view
                    if (mTimer.stopTimer()) {
                        return;
                    }

                    RelativeLayout.LayoutParams relativeParams;
                    RelativeLayout layout_banner = new RelativeLayout(mAdview.getCurrentContext());

                    // Width and height come from the entry as strings and are scaled by screen
                    // density. For example, "320" at density 2.0 gives 640 pixels. A non-numeric
                    // size makes parseInt throw.
                    int measureWidth = (int) (Integer.parseInt(adEntry.getWidth()) * mAdview.getCurrentContext().getResources().getDisplayMetrics().density);
                    int measureHeight = (int) (Integer.parseInt(adEntry.getHeight()) * mAdview.getCurrentContext().getResources().getDisplayMetrics().density);

                    relativeParams = new RelativeLayout.LayoutParams(measureWidth, measureHeight);

                    // A white, centered RelativeLayout of that size wraps the unit before it is
                    // centered in the ad view and success is reported.
                    layout_banner.setBackgroundColor(Color.WHITE);
                    layout_banner.setGravity(Gravity.CENTER);
                    layout_banner.setLayoutParams(relativeParams);
                    layout_banner.addView(tblClassicUnit);

                    mAdview.addView(mAdview.setPlaceCenter(layout_banner, adEntry));
                    mAdview.loadSuccess(adEntry);
                }

                @Override
                public void onAdReceiveFail(String errorMessage) {
                    LogUtil.write_Log("20740912-f034-11ef-b6ba-021407ef2d0b", "onAdReceiveFail : " + errorMessage);

                    // set fail
                    if (mTimer.stopTimer()) {
                        return;
                    }

                    // Error 301 is used for a failure the SDK reports with a message. Error 300
                    // below is used for an exception thrown during setup.
                    BMAdError error = new BMAdError(301);
                    error.printMsg("20740912-f034-11ef-b6ba-021407ef2d0b", errorMessage);
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }

                @Override
                public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
                    LogUtil.write_Log("20740912-f034-11ef-b6ba-021407ef2d0b", "onItemClick : " + placementName);
                    // Every item click is reported to the ad view as an ad click, and the method
                    // returns false.
                    mAdview.loadClicked(adEntry);
                    return false;
                }
            });
            tblClassicUnit.setTargetType(taboolaAdInfo.targetType);
            tblClassicUnit.fetchContent();

            mTimer.startTimer();
        } catch (Exception e) {
            // Any exception thrown while setting up or starting the fetch is reported as a load
            // failure.
            BMAdError error = new BMAdError(300);
            error.printMsg("20740912-f034-11ef-b6ba-021407ef2d0b", e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }
    }

    /**
     * Creates a fresh handler and timer on each loadAd call. The timeout report is posted to the
     * main looper, so loadFailed runs on the main thread whatever thread the timer fires on.
     */
    private void setTimer() {
        mHandler = new Handler(Looper.getMainLooper());
        mTimer = new TimeoutTimer() {
            @Override
            public void onTimerFinish() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BMAdError error = new BMAdError(120);
                        error.printMsg();
                        mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                        LogUtil.write_Log("20740912-f034-11ef-b6ba-021407ef2d0b", "ad load failed by timeout");
                    }
                });
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps a late timeout from reporting failure after destroy. Clearing
        // the handler drops a timeout report that was posted but has not yet run.
        if (mTimer != null) {
            mTimer.stopTimer();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The unit is destroyed and both references are cleared, so the adapter keeps no SDK
        // objects after destroy.
        if (tblClassicUnit != null) {
            tblClassicUnit.onDestroy();
            tblClassicUnit = null;
        }
        if (tblClassicPage != null) {
            tblClassicPage = null;
        }
    }
}
