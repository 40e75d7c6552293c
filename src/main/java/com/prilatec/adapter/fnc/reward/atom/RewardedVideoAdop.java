/*
 * Turns an ad's JSON ad code into a RewardAdopEntry, reports the impression, and starts
 * RewardAdopActivity with the entry. The constructor stores the parsed entry in a static field
 * shared by all instances, so loadAd, show and requestAtomVideoLog all use the last successful
 * parse. setRewardAdopListener must run before loadAd or show, which call the listener directly,
 * and it also passes the listener to both activities' static slots. Tracking calls run on an IO
 * thread and log their result on the main thread.
 */
package com.prilatec.adapter.fnc.reward.atom;

import android.content.Context;
import android.content.Intent;

import com.prilatec.adapter.fnc.FNCLog;
import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RewardedVideoAdop {

    private Context mContext;
    private AdEntry mAdinfo;

    private RewardAdopListener mRewardAdopListener = null;

    /**
     * Static and overwritten by each successful construction; a failed parse leaves the earlier
     * entry in place.
     */
    private static RewardAdopEntry rewardAdopEntry;

    /**
     * A parse error is logged with the ad info and rethrown as a plain Exception carrying only the
     * message. Any entry logged here comes from an earlier construction, because the failed parse
     * never assigned one.
     */
    public RewardedVideoAdop(Context context, AdEntry adinfo) throws Exception {
        mContext = context;
        mAdinfo = adinfo;
        try {
            rewardAdopEntry = adopRewardInfoJsonToObject(mAdinfo.getAdcode());
        } catch (Exception e) {
            e.printStackTrace();

            if (adinfo != null) {
                FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", adinfo.toString());
            }
            if (rewardAdopEntry != null) {
                FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", rewardAdopEntry.toString());
            }

            throw new Exception(e.getMessage());
        }
    }

    /**
     * Starts the "imp" tracking call in the background and reports onLoadAd at once, without
     * waiting for its result.
     */
    public void loadAd() {
        requestAtomVideoLog("imp");
        mRewardAdopListener.onLoadAd();
    }

    public void setRewardAdopListener(RewardAdopListener rewardAdopListener) {
        mRewardAdopListener = rewardAdopListener;
        RewardAdopActivity.setRewardAdopListener(rewardAdopListener);
        RewardAdopCard.setRewardAdopListener(rewardAdopListener);
    }

    /**
     * onShowAd fires right after the start request is made, before the screen appears.
     */
    public void show() {
        Intent intent = new Intent(mContext, RewardAdopActivity.class);
        intent.putExtra("adcode", rewardAdopEntry);
        mContext.startActivity(intent);
        mRewardAdopListener.onShowAd();
    }

    /**
     * Forwards to the activity held in RewardAdopActivity.mContext, which must hold a
     * RewardAdopActivity when this runs.
     */
    public void onPause() {
        ((RewardAdopActivity) RewardAdopActivity.mContext).onPause();
    }

    public void onResume() {
        ((RewardAdopActivity) RewardAdopActivity.mContext).onResume();
    }

    /**
     * Gson ignores unknown keys and leaves absent ones null.
     */
    private RewardAdopEntry adopRewardInfoJsonToObject(String objectJson) throws Exception {
        Gson gson = new Gson();
        return gson.fromJson(objectJson, RewardAdopEntry.class);
    }

    /**
     * Static so other code can log an event for the current entry; each call builds and runs a new
     * task.
     */
    public static void requestAtomVideoLog(String type) {
        new AtomRewardTask(rewardAdopEntry, type).execute();
    }

    /**
     * One fire-and-forget tracking request; the Disposable is kept so the success handler can
     * dispose of the subscription after logging.
     */
    public static class AtomRewardTask {
        Disposable backgroundTask;
        private RewardAdopEntry e;
        private String type;

        public AtomRewardTask(RewardAdopEntry e, String type) {
            this.e = e;
            this.type = type;
        }

        protected void execute() {

            backgroundTask = Observable.fromCallable(() -> {
                try {

                    String requestTrackingUrl = "";
                    // Both branches build the same URL, and any type other than "imp" is still
                    // sent as ty=imp: "click", for example, produces ty=imp.
                    switch (type) {
                        case "imp":
                            requestTrackingUrl = String.format("https://atomvideolog.adnetwork.example/imp_v?u=%s&g=%s&c=%s&cm=%s&ta=%s&i=%s&ig=%s&ar=%s&tp=%s&pa=%s&pf=%s&pp=%s&rg=%s&ty=%s",
                                    e.getUi(),
                                    e.getGi(),
                                    e.getCi(),
                                    e.getCmi(),
                                    e.getTi(),
                                    e.getIi(),
                                    e.getIgi(),
                                    e.getArea_idx(),
                                    e.getTp(),
                                    e.getTar_price_agency(),
                                    e.getTar_price_fee(),
                                    e.getTar_price_adop(),
                                    e.getTr(),
                                    type);
                            break;
                        default:
                            requestTrackingUrl = String.format("https://atomvideolog.adnetwork.example/imp_v?u=%s&g=%s&c=%s&cm=%s&ta=%s&i=%s&ig=%s&ar=%s&tp=%s&pa=%s&pf=%s&pp=%s&rg=%s&ty=%s",
                                    e.getUi(),
                                    e.getGi(),
                                    e.getCi(),
                                    e.getCmi(),
                                    e.getTi(),
                                    e.getIi(),
                                    e.getIgi(),
                                    e.getArea_idx(),
                                    e.getTp(),
                                    e.getTar_price_agency(),
                                    e.getTar_price_fee(),
                                    e.getTar_price_adop(),
                                    e.getTr(),
                                    "imp");
                            break;
                    }

                    // Whatever callApi returns becomes the result that is logged on the main
                    // thread.
                    return ConnectionUtil.callApi(requestTrackingUrl);
                } catch (Exception error) {
                    FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "AdNet Atom Reward Tracking url encode error : " + error.toString());
                }

                // Errors while building or sending the request end with "400" as the result, so
                // the success handler logs it instead of the error handler.
                return "400";
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                FNCLog.write("143e7311-4538-11e9-9e1d-02c31b446301", "AdNet Atom Reward Tracking result : " + type + " : " + result);

                backgroundTask.dispose();
            }, error -> {
                // The callable catches its own exceptions, so only failures outside it arrive
                // here.
                FNCLog.write("", "AdNet Atom Reward subscribe onError : " + error.toString());
            });
        }
    }
}
