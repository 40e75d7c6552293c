package com.prilatec.sdk.adapter.coupang.model;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.coupang.CoupangAdapter;
import com.prilatec.sdk.defined.ApiUrl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * The Coupang ad request: the products of the ad code's sub id ("subId|...", the first field) for
 * the device's advertising id, fetched on an io thread and delivered on the main thread. The reply
 * has "Message" ("success") and "data" (the products); no reply ends the stream with an error.
 */
public class CoupangConfig {
    public static Observable<JSONObject> requestAd(final AdEntry adEntry) {
        return Observable.fromCallable(() -> {
            // The pipe is escaped because split takes a regex. An ad code without "|" is used
            // whole, and a null ad code ends the stream with an error.
            String subId = adEntry.getAdcode().split("\\|")[0];
            // The format arguments go in the order advertising id, then sub id.
            String url = String.format(ApiUrl.COUPANG_PASS_URL, adEntry.getAdid(), subId);
            LogUtil.write_Log(CoupangAdapter.TAG, "coupang url : " + url);
            // RxJava 2 does not allow null from fromCallable, so the null that a failed request
            // returns becomes an onError.
            return ConnectionUtil.getJSONDataFromUrl(url);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
