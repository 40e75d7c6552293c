/*
 * Fetches one ad as an Observable: the AdEntry adcode supplies path, zone and device, the WebView
 * user agent becomes the request header, and Gson maps the JSON reply onto MobwithResponse.
 * Nothing runs until subscription; each subscription repeats the request on the io scheduler and
 * delivers the result or error on the Android main thread.
 */
package com.prilatec.sdk.adapter.mobwith;

import android.content.Context;
import android.webkit.WebView;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapter.mobwith.data.MobwithResponse;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MobwithRequestManager {
    public static Observable<MobwithResponse> requestAd(final Context context, final AdEntry mAdObj) {
        final Map<String, String> headerMap;

        headerMap = new HashMap<>();
        // Created on the calling thread only to read its default user-agent string, then destroyed
        // at once.
        WebView webView = new WebView(context);
        String useragent = webView.getSettings().getUserAgentString();
        headerMap.put("User-Agent", useragent);
        webView.destroy();

        return Observable.fromCallable(() -> {
            // Split on a literal |: "123|456|dev" gives path 123, zone 456 and device dev. A
            // missing or empty third part keeps techlabs, and fewer than two parts throws, which
            // reaches the subscriber as onError.
            String[] adcodes = mAdObj.getAdcode().split("\\|");
            String device = "techlabs";

            if(adcodes.length >= 3 && !adcodes[2].isEmpty()) {
                device = adcodes[2];
            }

            //Step1. Get URL
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("https://www.mobwithad.com");
            urlBuilder.append("/api/banner/app/");
            urlBuilder.append(device);
            urlBuilder.append("/v1/");
            urlBuilder.append(adcodes[0]);
            urlBuilder.append("?zone=");
            urlBuilder.append(adcodes[1]);
            urlBuilder.append("&adid=");
            urlBuilder.append(mAdObj.getAdid());
            urlBuilder.append("&output=json&os_type=android&cntsr=&sdkYn=");

            String url = urlBuilder.toString();
            LogUtil.write_Log(MobwithAdapter.TAG, "mobwith url : " + url);

            JSONObject json = ConnectionUtil.getJSONDataFromUrl(url, headerMap);
            //Step2.GSON
            return new GsonBuilder().serializeNulls().create().fromJson(json.toString(), MobwithResponse.class);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
