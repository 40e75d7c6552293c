/*
 * Fetches ad configuration for one zone on a background thread and turns it into a list of ad
 * entries. start() fills the device identifiers into the given AdEntry, requests JSON from a URL
 * built from it, and makes one AdEntry for each item under "ads" whose adtype has a registered
 * adapter. Any failure sets mDataReset, which empties the list. On the main thread the flag then
 * picks between the callback's complete and, through cancel(), fail.
 */
package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.adapters.Adapter;
import com.prilatec.sdk.defined.ADS;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class DataParsingTask {
    /**
     * JSON keys: ADFORMAT is read from the top level of the response, all the others from each
     * item inside "ads".
     */
    private final String ADFORMAT = "type";
    private final String ADCODE = "adcode";
    private final String PUBID = "pubid";
    private final String PASSBACK = "passback";
    private final String ADTYPE = "adtype";
    private final String ADVIDX = "advidx";
    private final String AREAIDX = "areaidx";
    private final String ADWEIGHT = "adweight";
    private final String ORDER = "order";
    private final String WIDTH = "width";
    private final String HEIGHT = "height";
    private final String PRICE = "adv_price";

    private String mAdType;
    private DataParsingTaskCallback mCallback;
    private Context mContext;
    private JSONObject mJsonObj;
    /**
     * Set on the background thread when any step throws; the main-thread subscriber reads it to
     * report failure instead of an empty list.
     */
    private boolean mDataReset = false;
    private String mZoneid = "";
    /**
     * Area index of the item whose order is 1, copied into each entry built after that item is
     * read.
     */
    private String mRealzoneid = "";
    private String mAdid = "";
    private String mCuid = "";
    private String _obhversion = "";
    private AdEntry mAdEntry;
    private Disposable mBackgroundTask;
    
    /**
     * complete gets the sorted, processed entries on the main thread; fail gets a message naming
     * the ad type.
     */
    public interface DataParsingTaskCallback {
        void complete(List<AdEntry> adList);
        
        void fail(String errorMsg);
    }
    
    public DataParsingTask(String adType, AdEntry data, Context context, DataParsingTaskCallback callback){
        mAdType  = adType;
        mContext = context;
        mCallback = callback;
        mAdEntry = data;
        mZoneid = data.getZoneid();
        _obhversion = data.getObhversion();
    }

    public void start(){
        // The callable runs on an io thread because it does network access; its result is observed
        // on the Android main thread, so both callbacks run there.
        mBackgroundTask = Observable.fromCallable(() -> {
            List<AdEntry> adList = new ArrayList<>();

            try {
                // The identifiers go into the shared mAdEntry before makeUrl receives it, and each
                // built entry later copies them from it.
                mAdEntry.setAdid(Common.getADID(mContext));
                mAdEntry.setUuid(Common.getUUID(mContext));

                mJsonObj = ConnectionUtil.getJSONFromUrl(
                        ConnectionUtil.makeUrl(mAdEntry, mAdEntry.getCountry())
                );

                // A missing response logs error 200 and throws, so the catch below marks the task
                // as failed.
                if (mJsonObj == null) {
                    new BMAdError(200).printMsg();
                    throw new Exception("jsonObj null");
                }

                // getJSONObject throws if "ads" is absent or not an object, which also ends in the
                // failure path; one ssid is generated per response and shared by every entry built
                // below.
                JSONObject ads = mJsonObj.getJSONObject("ads");
                String adformat = mJsonObj.has(ADFORMAT) ? mJsonObj.getString(ADFORMAT) : "";
                String ssid = UUID.randomUUID().toString();

                Iterator<String> keys = ads.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject jsonData = ads.getJSONObject(key);

                    // getInt throws JSONException for a value that can't be read as a number,
                    // which fails the whole task.
                    if (jsonData.has(AREAIDX) && jsonData.has(ORDER) && jsonData.getInt(ORDER) == 1) {
                        mRealzoneid = jsonData.getString(AREAIDX);
                    }

                    String adtype = jsonData.has(ADTYPE) ? jsonData.getString(ADTYPE) : "";

                    AdEntry adData = new AdEntry("");
                    adData.setAdFormat(adformat);
                    adData.setAdid(mAdEntry.getAdid());
                    adData.setUuid(mAdEntry.getUuid());
                    adData.setZoneid(mZoneid);
                    adData.setSsid(ssid);
                    adData.setAdcode(jsonData.has(ADCODE) ? jsonData.getString(ADCODE) : "");
                    adData.setPubid(jsonData.has(PUBID) ? jsonData.getString(PUBID) : "");
                    adData.setPassback(jsonData.has(PASSBACK) ? jsonData.getString(PASSBACK) : "");
                    adData.setAdtype(adtype);
                    adData.setAdvidx(jsonData.has(ADVIDX) ? jsonData.getString(ADVIDX) : "");
                    adData.setAreaidx(jsonData.has(AREAIDX) ? jsonData.getString(AREAIDX) : "");
                    adData.setWeight(jsonData.has(ADWEIGHT) ? jsonData.getInt(ADWEIGHT) : 0);
                    adData.setOrder(jsonData.has(ORDER) ? jsonData.getInt(ORDER) : 0);

                    String width = jsonData.has(WIDTH) ? jsonData.getString(WIDTH) : "";
                    String height = jsonData.has(HEIGHT) ? jsonData.getString(HEIGHT) : "";
                    adData.setWidth(width);
                    adData.setHeight(height);
                    // For width 320 and height 50 the size string is "320x50"; with both fields
                    // absent it is just "x".
                    adData.setbSize(width + "x" + height);
                    adData.setPrice(jsonData.has(PRICE) ? jsonData.getString(PRICE) : "");

                    adData.setRealzoneid(mRealzoneid);
                    adData.setObhversion(_obhversion);

                    if (Adapter.adaptedMap.containsKey(adtype)) {
                        LogUtil.write_Log("", "adList add network name : " + ADS.getNetworkName(adtype));
                        adList.add(adData);
                    }
                }

                // If no item passed the adapter filter, error 110 is logged and the exception
                // routes to the failure path.
                if (adList.isEmpty()) {
                    LogUtil.write_Log("", "adList null");
                    new BMAdError(110).printMsg();
                    throw new Exception("Ad Data size 0");
                }
            } catch (Exception e) {
                // Every exception, including the two thrown above, is swallowed here so the
                // callable still returns; failure is signalled only by the flag.
                mDataReset = true;
                e.printStackTrace();
            }

            if (mDataReset) {
                // Discards entries added before a mid-loop exception, so a failed parse never
                // yields a partial list.
                adList.clear();
            }

            if (!adList.isEmpty()) {
                // Sorted with CompareFPDesc before processNewAdList, which receives the list in
                // that order and may return a different list.
                Collections.sort(adList, new AdEntry.CompareFPDesc());
                adList = AdEntry.processNewAdList(adList);
                LogUtil.write_Log("", "processNewAdList : " + adList.size());
            }

            return adList;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adList -> {
                    // Because exceptions are caught inside the callable, this branch, not the
                    // error consumer, is the usual failure route.
                    if (mDataReset) {
                        cancel();
                    } else {
                        if (mCallback != null ) {
                            mCallback.complete(adList);
                        }
                    }
                    mBackgroundTask.dispose();
                }, e -> {
                    // Reached for throwables the callable doesn't catch, such as an Error, and for
                    // exceptions thrown by the complete callback, which RxJava routes here; both
                    // end in fail.
                    LogUtil.write_Log("", "Subscribe onError : " + e.toString());
                    cancel();
                });
    }
    
    /**
     * Reports failure through the callback, if one was given.
     */
    protected void cancel(){
        if (mCallback != null) {
            mCallback.fail(mAdType + " ad data parsing failed");
        }
    }

}
