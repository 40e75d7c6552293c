/*
 * Runs one interstitial request cycle for a zone. It fetches serving data for the device's
 * country, hands the returned ad entries to the SDK's own interstitial module, and tracks a load
 * status string that moves from idle to loading to loaded and back to idle. The outer listener set
 * through setInterstitialListener receives the events. setAdInfo has to be called before
 * setObhVersion or load, since both use the ad entry it creates. The inner SDK module is created
 * anew for every request and cleared once an ad is shown.
 */
package ad.helper.openbidding.interstitial;

import ad.helper.openbidding.Constant;
import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.DataParsingTask;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.interstitial.InterstitialListener;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class InterstitialModule extends BaseAdLayout {

    private InterstitialListener mInterstitialListener = null;

    private com.prilatec.sdk.interstitial.InterstitialModule mBidmadInterstitial;
    protected AdEntry mAdinfo;
    protected String nSuccesCode = "-1";
    /**
     * Holds one of the LOADSTATUS names; load and isLoaded compare against it as strings.
     */
    private String loadStatus = ADS.LOADSTATUS.IDLE.getName();

    /**
     * Info from the last successful load, replayed when load is called while already loaded, and
     * cleared after a show.
     */
    private BMAdInfo loadedAdInfo;
    private Activity mActivity;
    private DeviceInfo info;

    public InterstitialModule( Activity activity)  {
        // The base layout gets the application context, while the activity itself is kept for
        // creating the SDK module.
        super(activity.getApplicationContext());
        mActivity = activity;
        initUI();
    }

    public void setAdInfo(String zoneId) {
        mAdinfo = new AdEntry(zoneId);
    }

    public void setObhVersion(String obhVersion) {
        mAdinfo.setObhversion(obhVersion);
    }

    @Override
    protected void initUI() {
        try {
            // Device info supplies the country for each request; errors here are logged and do not
            // escape the constructor.
            info = new DeviceInfo(getContext());
            info.getDeviceInfo();

            OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial Interstitial");
        } catch (Exception e) {
            OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial initUI error : " + e.toString());
        }
    }

    public void load() {
        try {
            // Only an idle module starts a request. While loading, the call does nothing; when
            // already loaded, it reports the stored ad info again instead of fetching a new ad.
            if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
                // Set before the request, so a second load during the fetch does not start another
                // one.
                loadStatus = ADS.LOADSTATUS.LOADING.getName();
                reqServingData(getContext());
            } else {
                if(isLoaded()){
                    if(mInterstitialListener != null) {
                        mInterstitialListener.onLoadAd(loadedAdInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not passed to the caller.
            OBHLog.write("AdmobOpenBiddingHeler", "BaseInterstitial load error : " + e.toString());
        }
    }

    public void show() {
        // Does nothing and sends no event when no request has produced an SDK module or that
        // module reports nothing loaded.
        if(mBidmadInterstitial != null) {
            if (mBidmadInterstitial.isLoaded()) {
                mBidmadInterstitial.show();
            }
        }
    }

    public boolean isLoaded() {
        // Only the loaded status counts; loading and idle both give false.
        if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
            return true;
        } else {
            return false;
        }
    }

    public void setInterstitialListener(InterstitialListener interstitialListener) {
        this.mInterstitialListener = interstitialListener;
    }

    public InterstitialListener getInterstitialListener() {
        return this.mInterstitialListener;
    }

    private void callBidmadAd(final InterstitialModule baseOBInterstitial, List<AdEntry> adEntries) {
        // A fresh SDK module per request, replacing any earlier one; its callbacks look up the
        // outer listener each time they fire.
        mBidmadInterstitial = new com.prilatec.sdk.interstitial.InterstitialModule(getCurrentActivity());
        mBidmadInterstitial.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onLoadAd(BMAdInfo adInfo) {
                // Marks the module loaded and keeps the info, so a later load can replay it.
                loadStatus = ADS.LOADSTATUS.LOADED.getName();
                loadedAdInfo = adInfo;

                InterstitialListener interstitialListener = baseOBInterstitial.getInterstitialListener();
                if (interstitialListener != null) {
                    interstitialListener.onLoadAd(adInfo);
                }
            }

            @Override
            public void onShowAd(BMAdInfo bmAdInfo) {
                // Clears the SDK module and status after a show, so the next load starts a new
                // request from idle.
                mBidmadInterstitial = null;
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                loadedAdInfo = null;

                InterstitialListener interstitialListener = baseOBInterstitial.getInterstitialListener();
                if (interstitialListener != null) {
                    interstitialListener.onShowAd(bmAdInfo);
                }
            }

            @Override
            public void onLoadFailAd(BMAdError bmAdError) {
                // Back to idle, so the next load can retry.
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                InterstitialListener interstitialListener = baseOBInterstitial.getInterstitialListener();
                if (interstitialListener != null) {
                    interstitialListener.onLoadFailAd(bmAdError);
                }
            }

            @Override
            public void onShowFailAd(BMAdError bmAdError, BMAdInfo bmAdInfo) {
                // A show failure also returns to idle, so the next load fetches again.
                loadStatus = ADS.LOADSTATUS.IDLE.getName();

                InterstitialListener interstitialListener = baseOBInterstitial.getInterstitialListener();
                if (interstitialListener != null) {
                    interstitialListener.onShowFailAd(bmAdError, bmAdInfo);
                }
            }

            @Override
            public void onClickAd(BMAdInfo bmAdInfo) {
                InterstitialListener interstitialListener = baseOBInterstitial.getInterstitialListener();
                if (interstitialListener != null) {
                    interstitialListener.onClickAd(bmAdInfo);
                }
            }

            @Override
            public void onCloseAd(BMAdInfo bmAdInfo) {
                InterstitialListener interstitialListener = baseOBInterstitial.getInterstitialListener();
                if (interstitialListener != null) {
                    interstitialListener.onCloseAd(bmAdInfo);
                }
            }
        });

        // Overwrites any version set through setObhVersion with the constant's value right before
        // the request.
        mAdinfo.setObhversion(Constant.getSDKVersion());
        mBidmadInterstitial.load(mAdinfo, adEntries);
    }

    private void reqServingData(Context context){
        // Each fetch writes the device country, upper-cased, into the ad entry, for example "kr"
        // becomes "KR".
        mAdinfo.setCountry(info.getCountry().toUpperCase());
        nSuccesCode = "-1";
        // The fetch runs as a started task. complete passes the returned ad list to callBidmadAd,
        // while fail resets to idle and reports an error built from code 113 with the task's
        // message.
        new DataParsingTask(ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), mAdinfo, context, new DataParsingTask.DataParsingTaskCallback() {
            @Override
            public void complete(List<AdEntry> adList) {
                callBidmadAd(InterstitialModule.this, adList);
            }

            @Override
            public void fail(String errorMsg) {
                BMAdError bmAdError = new BMAdError(113).printMsg(null, errorMsg);
                loadStatus = ADS.LOADSTATUS.IDLE.getName();
                if(mInterstitialListener != null) {
                    mInterstitialListener.onLoadFailAd(bmAdError);
                }
            }
        }).start();
    }

    public Activity getCurrentActivity() {
        return mActivity;
    }
}
