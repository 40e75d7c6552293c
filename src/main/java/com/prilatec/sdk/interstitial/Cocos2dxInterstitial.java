/*
 * Connects a native game layer to a BaseInterstitial for one zone id. getInstance keeps one object
 * per zone id in a static map. The private methods build the ad, set its id, load it and show it.
 * Each listener event is forwarded back through a native callback tagged with the zone id.
 * setActivity must run before makeInterstitial, and makeInterstitial must run before setAdInfo,
 * isLoaded, load or show, because those methods dereference activity and mInterstitial.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.util.Log;

import com.prilatec.sdk.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxInterstitial {

	private BaseInterstitial mInterstitial;
	/**
	 * Holds one instance per zone id. Entries are only ever added, so an instance lives as long as
	 * the class.
	 */
	private static Map<String, Cocos2dxInterstitial> mInstanceMap = new HashMap<String, Cocos2dxInterstitial>();
	private String mZoneId;

	/**
	 * @param zoneId
	 */
	public Cocos2dxInterstitial(final String zoneId) {
		mZoneId = zoneId;
	}

	/**
	 * Returns the cached object for zoneId, creating and storing it on the first request. HashMap
	 * accepts a null key, so a null zoneId also gets one shared instance.
	 */
	public static Cocos2dxInterstitial getInstance(String zoneId) {
		Log.d("bidmad","cocos2dx call getInstance");
		if (mInstanceMap.containsKey(zoneId))
			return mInstanceMap.get(zoneId);
		else {
			Cocos2dxInterstitial instance = new Cocos2dxInterstitial(zoneId);
			mInstanceMap.put(zoneId, instance);
			return instance;
		}
	}

	private Activity activity;

	private void setActivity(Activity activity) {
		Log.d("bidmad","cocos2dx call setActivity");
		this.activity = activity;
	}

	/**
	 * 広告オブジェクトとリスナーを生成する
	 *
	 */
	private void makeInterstitial() {
		Log.d("bidmad","cocos2dx call makeInterstitial");
		// Replaces any earlier ad object, so the listener below is attached only to the newest
		// one.
		mInterstitial = new BaseInterstitial(activity);
		Log.d("bidmad","InterstitialListener");
		InterstitialListener listener = new InterstitialListener() {
			@Override
			public void onLoadAd() {
				Log.e("bidmad","onLoadAd");
				onLoadAdCb(mZoneId);
			}

			@Override
			public void onShowAd() {
				Log.e("bidmad","onShowAd");
				onShowAdCb(mZoneId);
				// Starts the next load right after a show event, so a fresh ad can be ready for
				// the following show call.
				load();
			}

			@Override
			public void onFailedAd() {
				Log.e("bidmad","onFailedAd");
				onFailedAdCb(mZoneId);
			}

			@Override
			public void onCloseAd() {
				Log.e("bidmad","onCloseAd");
				onCloseAdCb(mZoneId);
			}
		};
		mInterstitial.setInterstitialListener(listener);
	}

	/**
	 * 広告情報をもつ
	 *
	 * @param adid
	 *            　広告id
	 */
	private void setAdInfo(String adid) {
		Log.d("bidmad","cocos2dx call setAdInfo");
		mInterstitial.setAdInfo(adid);
	}

	/**
	 * 広告読込み完了を確認する
	 *
	 * @return true = 完了
	 */
	private boolean isLoaded() {
		Log.d("bidmad","cocos2dx call isLoaded");
		return mInterstitial.isLoaded();
	}

	/**
	 * 広告の読み込みを行う
	 *
	 */
	private void load() {
		Log.d("bidmad","cocos2dx call load");
		LogUtil.write_Log("", "load call");
		Log.d("bidmad","mInterstitial null check : "+(mInterstitial == null));
		// Load and show are posted to the activity's UI thread, and mInterstitial is read when the
		// Runnable runs there, not when it is posted.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitial.load();
			}
		});
	}

	/**
	 * 広告を表示する
	 *
	 */
	private void show() {
		Log.d("bidmad","cocos2dx call show");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mInterstitial.show();
			}
		});
	}

	/**
	 * Interstitial広告読込み成功
	 *
	 * @param zoneId
	 */
	private native void onLoadAdCb(String zoneId);

	/**
	 * Interstitial広告表示成功
	 *
	 * @param zoneId
	 */
	private native void onShowAdCb(String zoneId);

	/**
	 * Interstitial広告読込み失敗
	 *
	 * @param zoneId
	 */
	private native void onFailedAdCb(String zoneId);

	/**
	 * Interstitial広告閉じる
	 *
	 * @param zoneId
	 */
	private native void onCloseAdCb(String zoneId);



}
