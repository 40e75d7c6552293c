/*
 * Builds a Google Mobile Ads banner for a BaseAdView host and reports the outcome back to that
 * host. loadAdview stores the host and entry, sets up the SDK request configuration, starts the
 * load and returns the banner view right away. The result arrives later through googleAdListener,
 * which adds the banner on success or reports a no-fill or general failure. mAdview, adEntry and
 * GoogleAdView are shared between loadAdview and the listener, so loadAdview must run first. The
 * lifecycle methods forward to the banner once it exists.
 */
package ad.helper.openbidding.adview;

import ad.helper.openbidding.OBHLog;

import android.view.View;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.adview.BaseAdView;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.defined.ADS;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public class AdViewGoogleAdMob {
    private AdView GoogleAdView = null;
    private AdEntry adEntry = null;
    private BaseAdView mAdview;

    public AdViewGoogleAdMob() { }

    /**
     * Returns the banner before it has loaded, so callers learn the outcome only through the
     * host's loadSuccess or loadFailed. If setup throws, failure is reported at once and the
     * returned value is whatever GoogleAdView held at that moment.
     */
    public View loadAdview(BaseAdView _adview, AdEntry _entry)
    {
        mAdview = _adview;
        adEntry = _entry;
        try {
            MobileAds.initialize(_adview.getContext());

            GoogleAdView = new AdView(_adview.getContext());
            GoogleAdView.setAdUnitId(_entry.getAdcode());

            // Size strings are matched exactly: "320x100" gives LARGE_BANNER, "300x250" gives
            // MEDIUM_RECTANGLE, and any other value, such as "728x90", falls back to BANNER. A
            // null size string throws here and ends in the catch block.
            if (_entry.getbSize().equals("320x100")) {
                GoogleAdView.setAdSize(AdSize.LARGE_BANNER);
            } else if (_entry.getbSize().equals("300x250")) {
                GoogleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                GoogleAdView.setAdSize(AdSize.BANNER);
            }
            
            // Attached before loadAd so that the load result reaches googleAdListener.
            GoogleAdView.setAdListener(googleAdListener);

            // RequestConfiguration is immutable, so each optional setting rebuilds it through
            // toBuilder. Test device ids are added only when the configured id is non-empty, and
            // child-directed tagging only when the host's options ask for it.
            RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
            RequestConfiguration configuration = configBuilder.build();
            if (!Common.getGgTestDeviceid().isEmpty()) {
                List<String> testDeviceIds = Arrays.asList(Common.getGgTestDeviceid());
                configuration = configuration.toBuilder().setTestDeviceIds(testDeviceIds).build();
            }

            if(mAdview.adOpt.isChildDirected())
            {
                configuration = configuration.toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
            }
            // This configuration is set on the SDK as a whole, so it also applies to later
            // requests from other ad objects in the process.
            MobileAds.setRequestConfiguration(configuration);
        
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            GoogleAdView.loadAd(adRequest);
        } catch (Exception e) {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","Exception loadAdview : "+e.getMessage());
            mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
        }

        return GoogleAdView;
    }

    private AdListener googleAdListener = new AdListener() {

        @Override
        public void onAdLoaded() {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","banner AD loaded.");
            // The banner is wrapped by setPlaceCenter before it is added. The host background is
            // cleared to color 0 (transparent) before success is reported.
            mAdview.addView(mAdview.setPlaceCenter(GoogleAdView, adEntry));
            mAdview.setBackgroundColor(0);
            mAdview.loadSuccess(adEntry);
        }


        @Override
        public void onAdFailedToLoad(LoadAdError e) {
            int code = e.getCode();
            String message = "";
            // The switch only builds a readable prefix for the log. A code not listed leaves the
            // prefix empty and logs as just the number.
            switch (code)
            {
                case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                    message=  "Internal error ";
                    break;
                case AdRequest.ERROR_CODE_INVALID_REQUEST:
                    message= "Invalid request ";
                    break;
                case AdRequest.ERROR_CODE_NETWORK_ERROR:
                    message= "Network Error ";
                    break;
                case AdRequest.ERROR_CODE_NO_FILL:
                    message= "No fill ";
                    break;
            }
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdFailedToLoad : " + message + code);
            if (mAdview != null) {
                // Only ERROR_CODE_NO_FILL is reported as no-fill. Every other code is reported as
                // a general failure, including the internal, request and network errors named
                // above.
                if(AdRequest.ERROR_CODE_NO_FILL == code) {
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_NOFILL.getName(), adEntry);
                } else {
                    mAdview.loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), adEntry);
                }
            }
        }

        @Override
        public void onAdOpened() {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdOpened");
        }


        @Override
        public void onAdClosed() {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdClosed");
            if(mAdview != null)
            {
                mAdview.loadClose();
            }
        }

        @Override
        public void onAdClicked() {
            OBHLog.write("ce56da00-1a18-11e9-9ed2-02c31b446301","onAdClicked");
            if(mAdview != null)
            {
                mAdview.loadClicked(adEntry);
            }
        }
    };

    /**
     * onPause, onResume and onDestroy do nothing until loadAdview has created the banner.
     */
    public void onPause() {
        if (GoogleAdView != null) {
            GoogleAdView.pause();
        }
    }

    public void onResume() {
        if (GoogleAdView != null) {
            GoogleAdView.resume();
        }
    }

    public void onDestroy() {
        if (GoogleAdView != null) {
            GoogleAdView.destroy();
        }
    }
}
