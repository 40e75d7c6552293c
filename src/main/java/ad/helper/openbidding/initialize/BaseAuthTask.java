/*
 * Initializes the ad SDK once per process from an app domain string and reports the outcome to a
 * listener. execute validates the domain, checks IAB consent and initializes each adapter that
 * AdapterUtil reports. When that stream completes, it sets the static flag that full-screen ads
 * check before loading, records adapter versions, and for one domain key fetches extra ad values
 * on an IO thread. After the flag is set, later execute calls skip all of this, reset one adapter
 * and report the stored flag. getManifestSiteId reads a domain value from manifest meta-data.
 */
package ad.helper.openbidding.initialize;

import ad.helper.openbidding.OBHLog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.defined.ApiUrl;
import com.prilatec.sdk.models.BMAdValue;
import com.prilatec.sdk.registries.BMAdValueRegistry;
import com.prilatec.sdk.userinfo.consent.Consent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAuthTask {

    /**
     * Static, so every instance and getInitStatus share the result of the first successful
     * execute.
     */
    private static boolean isInit;
    private Activity mActivity = null;
    private BidmadInitializeListener initializeListener = null;
    /**
     * Holds the domain prefix returned by checkDomain. getAdDataForJeomsin uses it to decide
     * whether to fetch.
     */
    private String validationKey = null;
    private Context mContext;

    public BaseAuthTask(Context context) {
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void execute(final String domain) {
        if (!isInit) {
            validationKey = checkDomain(domain);
            // When the domain is invalid, the listener receives false and nothing else is set up.
            if (validationKey == null) {
                if (initializeListener != null)
                    initializeListener.onInitialized(isInit);
                return;
            }

            ApiUrl.setDomain(domain);

            // With a null context nothing is initialized and the listener is never called.
            if (mContext != null) {
                Consent consent = new Consent(mContext);
                consent.checkIABConsent();

                AdapterUtil.checkAdapter(mContext).filter(adapter -> adapter != null).subscribe(adapter -> {
                    adapter.init();
                }, throwable -> {
                    new BMAdError(102).printMsg();
                    OBHLog.exact("", "Bidmad Adapter Check Error : " + throwable.getMessage(), "e");
                }, () -> {
                    // If no adapter was registered in Adapter.adaptedMap, the completion block
                    // throws a warning exception instead of calling the listener. Its overridden
                    // fillInStackTrace skips capturing a stack trace.
                    if (Adapter.adaptedMap.size() <= 0) {
                        isInit = false;

                        IllegalStateException exception = new IllegalStateException("\n" +
                                "*************************************  WARING  **************************************\n" +
                                "* The initialization of the BidmadSDK has failed.                                   *\n" +
                                "* This is because BidmadSDK does not have any compatible ad adapters to rely on.    *\n" +
                                "* Please configure the ad adapter dependencies and try initializing again.          *\n" +
                                "*************************************************************************************") {
                            @Override
                            public synchronized Throwable fillInStackTrace() {
                                return this;
                            }
                        };
                        throw exception;
                    }

                    // The flag is set before the listener fires, so code reacting to onInitialized
                    // can load ads.
                    isInit = true;
                    setAdaptersVersion(domain);
                    getAdDataForJeomsin();
                    if (initializeListener != null)
                        initializeListener.onInitialized(isInit);
                });
            }
        } else {
            // Later calls reset one adapter and then report the already stored flag.
            resetAdapter();
            if (initializeListener != null)
                initializeListener.onInitialized(isInit);
        }
    }

    private void resetAdapter() {
        try {
            AdapterUtil.resetAdapter(mContext, ReflectionFactor.ClassNameNetwork.ADMOB);
        } catch (Exception e) {
            LogUtil.write_Log(AdapterUtil.class.getName(), "do not reset action");
        }
    }

    private void setAdaptersVersion(String domain) {
        try {
            JSONObject adaptersObject = new JSONObject();
            List<String> adpList = new ArrayList<>(Adapter.adaptedMap.keySet());

            // Sorting makes the version listing follow key order.
            Collections.sort(adpList);

            for (String key : adpList) {
                // These three adapter keys are left out of the version listing.
                if (!"e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(key) && !"41350b05-4415-44b2-8e17-b5fe52d1bd6e".equals(key) && !"31534d43-944a-11ec-8e02-021baddf8c08".equals(key)) {
                    adaptersObject.put(ADS.getNetworkName(key), Adapter.adaptedMap.get(key).getVersion());
                }
            }

            OBHLog.exact("", "[Bidmad Adapter Version Info]" + '\n' + adaptersObject, "d");

            // Domain is added after logging, so it appears only in the string passed to
            // AdapterUtil.setVersions.
            if (domain != null) {
                adaptersObject.put("Domain", domain);
            } else {
                adaptersObject.put("Domain", "isNull");
            }

            AdapterUtil.setVersions(adaptersObject.toString());
        } catch (JSONException e) {
            OBHLog.exact("", "Bidmad Adapter Version Info Error : " + e.getMessage(), "d");
        }
    }

    private void getAdDataForJeomsin() {
        // Only the fixed validation key fetches; every other domain returns here.
        if (!"17639".equals(validationKey))
            return;

        // Runs on the IO scheduler and discards the result, so any failure is only logged.
        Observable.fromCallable(() -> {
            String url = "https://ad-data.example/PROD/ad-data";
            JSONObject jsonObject = ConnectionUtil.getJSONFromUrl(url);
            if (jsonObject == null)
                throw new Exception("Additional ad data jsonObject null");

            JSONObject areasObject = jsonObject.getJSONObject("areas");
            if (areasObject == null)
                throw new Exception("ad data value none");

            // The registry is cleared before re-registering, so a failure part-way through the
            // loop leaves only the keys already registered.
            BMAdValueRegistry.getInstance().release();

            Iterator<String> keys = areasObject.keys();
            // One updated_at value is shared by every area, and only areas whose BMAdValue reports
            // valid are registered.
            String updatedAt = jsonObject.getString("updated_at");
            while (keys.hasNext()) {
                String key = keys.next();
                BMAdValue adValue = new BMAdValue(key, updatedAt, areasObject);
                if (adValue.isValid()) BMAdValueRegistry.getInstance().register(key, adValue);
            }

            return jsonObject;
        }).subscribeOn(Schedulers.io()).subscribe(object -> {
        }, throwable -> {
            OBHLog.write("", "Additional ad data error : " + throwable.toString());
        });
    }

    /**
     * Example: " app1-serving-bidmad " is trimmed, split to "app1" and accepted because it
     * contains "serving-bidmad". "-serving-bidmad" gives an empty prefix and is rejected. A null
     * domain throws on trim and returns null.
     */
    private String checkDomain(String domain) {
        String trimedDomain;
        try {
            domain = domain.trim();
            trimedDomain = domain.split("-")[0];
            if (trimedDomain.isEmpty() || !domain.contains("serving-bidmad")) {
                throw new Exception("Invalid Bidmad App Domain!!");
            }
        } catch (Exception e) {
            new BMAdError(102).printMsg();
            OBHLog.exact("", "Bidmad AppDomain Error : " + e.getMessage(), "e");
            return null;
        }
        OBHLog.exact("", "Bidmad AppDomain : " + trimedDomain, "d");
        return trimedDomain;
    }

    public static boolean getInitStatus() {
        return isInit;
    }

    /**
     * Returns the com.prilatec.sdk.APP_DOMAIN manifest meta-data value, or "" when it is absent or the
     * package cannot be found.
     */
    public String getManifestSiteId() {
        String result = "";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String siteId = appInfo.metaData.getString("com.prilatec.sdk.APP_DOMAIN");
                if (siteId != null) {
                    result = siteId;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            OBHLog.exact("", "Manifest empty AppDomain Info", "e");
        }
        return result;
    }

    /**
     * This must be set before execute, or the initialization result is not reported.
     */
    public void setInitializeListener(BidmadInitializeListener initializeListener) {
        this.initializeListener = initializeListener;
    }
}
