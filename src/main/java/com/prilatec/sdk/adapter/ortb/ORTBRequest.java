/*
 * Builds the ad request body from the ad entry and device details, then posts it to the bid
 * endpoint for the entry's real zone id. requestAd returns a cold Observable: the POST runs on the
 * io scheduler only when subscribed, and the result or error is delivered on the Android main
 * thread. A response whose statusCode field isn't 200 becomes an Exception carrying that code as
 * its message.
 */
package com.prilatec.sdk.adapter.ortb;

import android.os.Build;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class ORTBRequest {
    public Observable<JSONObject> requestAd(final AdEntry adInfo) {
        return Observable.fromCallable(() -> {
            JSONObject jsonObject = ConnectionUtil.callApiForPost(String.format("https://log.adsdk.example/bid/%s", adInfo.getRealzoneid()), getAdRequestInfo(adInfo));

            int statusCode = jsonObject.getInt("statusCode");
            if (statusCode != 200) {
                LogUtil.write_Log("bidmad", "statusCode : " + statusCode);
                // The message is the bare code, e.g. "204", which AdViewORTBAdapter checks to
                // report no fill.
                throw new Exception(String.valueOf(statusCode));
            }
            return jsonObject;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public JSONObject getAdRequestInfo(AdEntry adInfo) {
        JSONObject object = new JSONObject();

        // A failed put is logged and the partly filled object is still returned, so the request is
        // sent with whatever fields were set.
        try {
            object.put("appId", adInfo.getAdcode());
            object.put("type", adInfo.getPubid());
            object.put("requestId", adInfo.getSsid());
            object.put("areaIdx", adInfo.getAreaidx());
            object.put("width", adInfo.getWidth());
            object.put("height", adInfo.getHeight());
            // The entry's price goes out as the bid floor.
            object.put("bidfloor", adInfo.getPrice());
            object.put("device", getDeviceRequest(adInfo));
        } catch (Exception e) {
            LogUtil.write_Log(ORTBAdapter.TAG, e.toString());
        }
        return object;
    }

    public JSONObject getDeviceRequest(AdEntry adInfo) {
        JSONObject object = new JSONObject();

        try {
            object.put("make", Build.MANUFACTURER);
            object.put("model", Build.MODEL);
            object.put("os", "Android");
            object.put("osVersion", Build.VERSION.RELEASE);
            // The entry's advertising id is sent as the device's ifa.
            object.put("ifa", adInfo.getAdid());
        } catch (Exception e) {
            LogUtil.write_Log(ORTBAdapter.TAG, e.toString());
        }

        return object;
    }
}
