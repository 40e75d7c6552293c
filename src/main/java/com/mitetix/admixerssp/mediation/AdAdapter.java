package com.mitetix.admixerssp.mediation;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mitetix.admixerssp.ads.AdInfo;
import com.mitetix.admixerssp.common.AdMixer;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter interface
 */
public interface AdAdapter {
	/**
	 * Obtain adapter name
	 * 
	 * @return Adapter name
	 * */
	String getAdapterName();

	/**
	 * Receive View
	 * 
	 * @return View
	 * */
	View getView();

	/**
	 * Initialize the adapter.
	 * 
	 * @param context
	 *            Context
	 * @param adNetworkConfigList
	 *            Ad network information
	 * @param adInfo
	 *            AdInfo
	 */
	void initAdapter(Context context, ArrayList<AdMixer.AdnetworkInfo> adNetworkConfigList, AdInfo adInfo);

	/**
	 * Load the banner advertisement
	 * 
	 * @param activity
	 *            Activity
	 * @param parent
	 *            Administration View
	 * @return Whether the loading is successful or not.
	 * */
	boolean loadAd(Context activity, RelativeLayout parent);

	/**
	 * Load the interstitial advertisement
	 * 
	 * @param activity
	 *            Activity
	 * @param parent
	 *            Administration View
	 * @return Whether the loading is successful or not.
	 * */
	boolean loadInterstitialAd(Context activity, RelativeLayout parent);

	/**
	 * load Native AD.
	 * 
	 * @param activity
	 *            activity
	 * @param parent
	 *            Ad parent view
	 * @return Whether the loading is successful or not.
	 */
	boolean loadNativeAd(Context activity, RelativeLayout parent);
	
	/**
	 * load Reward Interstitial AD.
	 * 
	 * @param activity
	 *            activity
	 * @param parent
	 *            Ad parent view
	 * @return Whether the loading is successful or not.
	 */
	boolean loadRewardInterstitialAd(Context activity, RelativeLayout parent);

	/**
	 * Set the AdAdapterListener
	 * 
	 * @param l
	 *            AdAdapterListener
	 */
	void setAdAdapterListener(AdAdapterListener l);

	
	/**
	 * Obtain the loading result
	 * 
	 * @return
	 * 		loading status(true/false)
	 */
	boolean loadResult();
	
	/**
	 * Mark the load result as already fired.
	 * 
	 * @return
	 * 		true / false
	 */
	boolean checkEventFire();

	/**
	 * Advertisement close event
	 */
	void closeAdapter();

	/**
	 * is supported interstitial close 
	 * 
	 * @return   
	 * 		true / false 
	 */
	boolean isSupportInterstitialClose();

	/**
	 * Whether interstitial advertisement is supported.
	 * 
	 * @return
	 * 		true / false
	 */
	boolean canInterstitialAd();

	/**
	 * Whether advertisement can be pop-up.
	 * 
	 * @return
	 * 		true / false
	 */
	boolean canPopupAd();

	/**
	 * Whether advertisement can be loaded and displayed separately.
	 * 
	 * @return
	 * 		True / False
	 */
	boolean canLoadOnly();

	/**
	 * Whether the show was run. This method is used when the advertisement is separately loaded and displayed.
	 * 
	 * @return
	 * 		true / false
	 */
	boolean show();

	/**
	 * Whether the ad is shown
	 * 
	 * @return
	 * 		true / false
	 */
	boolean onShownFired();

	/**
	 * is setting loadOnly
	 * 
	 * @param value	true /false
	 */
	void setLoadOnly(boolean value);

	/**
	 * Adapter event listener
	 */
	public interface AdAdapterListener {
		/**
		 * when View is clicked
		 * 
		 * @param adapterName	Adapter name
		 */
		public void onAdClick(String adapterName);

		/**
		 * Called when the advertising load is failed
		 * 
		 * @param adapterName
		 * 		Adapter Name
		 * @param id
		 * 		Error code
		 * @param error
		 * 		Error Message
		 */
		public void onAdReceiveAdFailed(String adapterName, int id, String error);

		/**
		 * Called when the Ad receive is success.
		 * 
		 * @param adapterName
		 * 		Adapter Name
		 */
		public void onAdReceived(String adapterName);

		/**
		 * Called when the interstitial Ad is removed
		 * 
		 * @param adapterName
		 * 		Adapter Name
		 */
		public void onInterstitialAdClosed(String adapterName);
		
		/**
		 * when the interstitial Ad is displayed.
		 * 
		 * @param adapterName
		 * 		Adapter Name
		 */
		public void onInterstitialAdShown(String adapterName);


		/**
		 * when the Advertisement Left View is clicked
		 * 
		 * @param adapterName
		 * 		Adapter Name
		 */
		public void onLeftClicked(String adapterName);
		
		/**
		 * when the native Ad is displayed.
		 * 
		 * @param adapterName
		 * 		Adapter Name
		 */
		public void onNativeAdShown(String adapterName);

		/**
		 * when the Advertisement Right View is clicked
		 * 
		 * @param adapterName
		 * 		Adapter Name
		 */
		public void onRightClicked(String adapterName);
	}

	/**
	 * Obtain the AdData.
	 */
	JSONObject getAdData();
}
