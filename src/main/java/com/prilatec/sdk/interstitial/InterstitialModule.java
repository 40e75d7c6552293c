/*
 * Runs one interstitial placement through a waterfall of ad entries. load picks a starting entry
 * by weight, and callAdNetwork builds the matching InterstitialBidmad adapter by reflection and
 * calls its loadAd. The adapter reports back through loadAd, loadFailed, showAd, loadClicked,
 * loadClose or showFailed, which update loadStatus, send logs and forward to the
 * InterstitialListener. Each failure moves nFailCount to the next entry in mAdList until the list
 * runs out.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdWeight;
import com.prilatec.sdk.BMAdError;
import com.prilatec.sdk.BMAdInfo;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.Reflection;
import com.prilatec.sdk.ReflectionFactor;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import java.util.List;

public class InterstitialModule extends BaseAdLayout{

	private Activity mActivity;
	private InterstitialBidmad AdNetworkAdapter = null;
	private InterstitialListener mInterstitialListener = null;

	/**
	 * Index of the current entry in mAdList, reset to 0 after a show, a show failure or an
	 * exhausted list.
	 */
	private int nFailCount = 0;

	protected List<AdEntry> mAdList;

	protected AdEntry mAdinfo = null;
	protected ARPMEntry labelInfo = null;

	/**
	 * Static, so every module in the process shares it: set in showAd, cleared in loadClose and
	 * checked by show.
	 */
	private static boolean isShowing = false;
	/**
	 * Moves from IDLE to LOADING in load, to LOADED in loadAd, and back to IDLE in showAd, in
	 * showFailed or when every entry has failed.
	 */
	private String loadStatus = ADS.LOADSTATUS.IDLE.getName();
	
	private DeviceInfo info;

	public String nSuccesCode = "-1";
	
	public InterstitialModule(Activity activity) {
		super(activity.getApplicationContext());
		this.mActivity = activity;
		initUI();
	}
	
	public void setAdInfo(String zoneid){
		this.mAdinfo = new AdEntry(zoneid);
	}
	
	private void setAge(int age) {
		mAdinfo.setAge(age);
	}

	private void setGender(String gender) {
		mAdinfo.setGender(gender);
	}

	private void setKeyword(String Keyword) {
		mAdinfo.setKeyword(Keyword);
	}

	protected void initUI() {
		try {
			info = new DeviceInfo(getContext());
			info.getDeviceInfo();
			new ARPMLabel.AdidTask(this).execute();

		} catch (Exception e) {
			LogUtil.write_Log("", "Bidmad BaseInterstitial initUI error : "+e.toString());
		}
	}

	/**
	 * Loads an interstitial ad from the given ad list,
	 * or reports the already loaded ad again.
	 * @param adInfo entry carrying the ad id, uuid and version
	 * @param adinfoList candidate ad entries
	 */
	public void load(AdEntry adInfo, List<AdEntry> adinfoList){
		// Only an IDLE module starts a new waterfall, and nFailCount is 0 whenever the status is
		// IDLE, so adinfoList must be non-empty; the caller's id, uuid and version are copied onto
		// that first entry.
		if(loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())){
				loadStatus = ADS.LOADSTATUS.LOADING.getName();
				this.mAdList = adinfoList;
				this.mAdinfo = mAdList.get(nFailCount);
				mAdinfo.setAdid(adInfo.getAdid());
				mAdinfo.setUuid(adInfo.getUuid());
				mAdinfo.setObhversion(adInfo.getObhversion());
				callAdNetwork(this.mAdinfo.getAdtype());
		} else {
			// While LOADING the call does nothing; while LOADED it sends onLoadAd again for the
			// same entry without logging again.
			if(isLoaded()){
					loadAd();
			}
		}
	}

	/**
	 * Show the loaded Interstitial ad.
	 */
	public void show(){
		// Because the flag is static, an ad showing from another module also blocks this one, and
		// showFailed then resets this module to IDLE.
		if(isShowing){
			this.showFailed("You have already showing the ad. Please wait until close the ad");
			return;
		}
			// If no adapter has been built yet, nothing happens and the listener gets no callback.
			if (AdNetworkAdapter != null) {
				AdNetworkAdapter.showAd();
			}
	}

	/**
	 * Returns whether an ad is loaded.
	 */
	public boolean isLoaded(){
		if(loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())){
			return true;
		}
		return false;
	}

	public void setInterstitialListener(InterstitialListener listener){
		this.mInterstitialListener = listener;
	}

	public void loadAd() {
		// The load log goes out only on the move from LOADING to LOADED; the listener is told on
		// every call.
		if(!isLoaded()){
			loadStatus = ADS.LOADSTATUS.LOADED.getName();
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), mAdinfo);
		}
		if(this.mInterstitialListener != null){
			mInterstitialListener.onLoadAd(createBMAdInfo(mAdinfo));
		} 
	}

	public void showAd() {
		// Going back to IDLE lets the next load start a fresh waterfall with weighting.
		loadStatus = ADS.LOADSTATUS.IDLE.getName();
		nSuccesCode = "-1";
		nFailCount = 0;
		isShowing = true;
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), mAdinfo);
		if(this.mInterstitialListener != null){
			mInterstitialListener.onShowAd(createBMAdInfo(mAdinfo));
		}
	}

	public void loadFailed(String msg) {

		nFailCount++;
		removeAllViews();
		LogUtil.write_Log("bidmad", mAdinfo.toString());
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), msg, mAdinfo);

		// Example: with three entries, weighting picks weightorder 1; its failure gives nFailCount
		// 2, so entry 2 is tried; that failure gives 3, equal to the size, so the listener gets
		// onLoadFailAd.
		if((nFailCount < mAdList.size())){
			mAdinfo = mAdList.get(nFailCount);
			callAdNetwork(this.mAdinfo.getAdtype());
		} else {
			loadStatus = ADS.LOADSTATUS.IDLE.getName();
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), mAdinfo);
			if(mInterstitialListener != null){
				// A no-fill on the last entry reports error 111; any other reason reports 301.
				if(ADS.LOGTYPE.TYPE_NOFILL.getName().equals(msg)){
					mInterstitialListener.onLoadFailAd(new BMAdError(111).printMsg());
				} else {
					mInterstitialListener.onLoadFailAd(new BMAdError(301));
				}
			}
			nFailCount = 0;
		}
	}

	public void loadClicked() {
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), mAdinfo);
		if(mInterstitialListener != null) {
			mInterstitialListener.onClickAd(createBMAdInfo(mAdinfo));
		}
	}

	public void loadClose() {
		isShowing = false;
		if (mInterstitialListener != null) {
			mInterstitialListener.onCloseAd(createBMAdInfo(mAdinfo));
		}
	}

	/**
	 * Call when ad show failed
	 */
	public void showFailed(final String errorMsg){
		loadStatus = ADS.LOADSTATUS.IDLE.getName();
		nSuccesCode = "-1";
		nFailCount = 0;
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOWFAIL.getName(), mAdinfo);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BMAdInfo vo = createBMAdInfo(mAdinfo);
				try {
					if (mInterstitialListener != null) {
						mInterstitialListener.onShowFailAd(new BMAdError(302).printMsg(mAdinfo != null ? mAdinfo.getAdtype() : "", errorMsg), vo);
			        }
				} catch(AbstractMethodError e) {
					// If calling onShowFailAd throws AbstractMethodError, the listener receives
					// onShowAd instead.
					e.printStackTrace();
					if (mInterstitialListener != null) {
						mInterstitialListener.onShowAd(vo);
			        }
				}
			}
		});
	}

	private void callAdNetwork(String adtype) {

		try {
			// Only the first attempt runs weighting; later attempts take entries in list order and
			// send a request log, continuing from the entry after the chosen weightorder.
			if(nFailCount < 1){
				final AdEntry entry = new AdWeight(mActivity, mAdList, ADS.ADTYPE.TYPE_INTERSTITIAL.getName()).applyWeight(mAdinfo, 0);
				LogUtil.write_Log("AdWeight","getOrder : "+mAdinfo.getOrder());
				if(entry == null){
					// With no weighted entry, nFailCount jumps to the last index, so the
					// loadFailed call below raises it to the size and ends the waterfall at once.
					nFailCount = mAdList.size() -1;
					mAdinfo = mAdList.get(nFailCount);
					new BMAdError(114).printMsg();
					loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
					return;

				} else {
					LogUtil.write_Log("AdWeight","weightEntry getOrder : "+entry.getOrder());
					nFailCount = entry.getWeightorder();
					mAdinfo = entry;
					adtype = entry.getAdtype();
				}
			}else {
				ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), mAdinfo);
			}
			final String interstitialPackage = AdapterUtil.getAdNetworkPath(ReflectionFactor.AdTypeName.INTERSTITIAL.VALUE, adtype);

			Reflection<InterstitialBidmad> reflection = new Reflection<>();
			// The adapter class is found from the ad type and must have a constructor taking this
			// module, the entry and labelInfo.
			AdNetworkAdapter = reflection.createInstance(Reflection.getConstructor(interstitialPackage, InterstitialModule.class, AdEntry.class, ARPMEntry.class), this, mAdinfo, labelInfo);

			if(AdNetworkAdapter == null){
				throw new Exception(interstitialPackage + " is not supported!!");
			}else{
				AdNetworkAdapter.loadAd();
			}


		} catch (Exception e) {
			// Any exception here, including an unsupported adapter class, counts as a load failure
			// and moves on to the next entry.
			new BMAdError(115).printMsg(null,e.getMessage());
			loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName());
		}
	}

	public Activity getCurrentActivity() {
		return mActivity;
	}

	/**
	 * Create an BMAdInfo object
	 */
	private BMAdInfo createBMAdInfo(AdEntry entry)
	{
		BMAdInfo vo = null;
		try{
			vo = new BMAdInfo(ADS.getNetworkName(entry.getAdtype()), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), null, entry.getRealzoneid());
		} catch(Exception e) {
			// A failure above, such as a null entry, yields info built from an empty ad type and a
			// null zone id.
			vo = new BMAdInfo(ADS.getNetworkName(""), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), null, null);
			LogUtil.write_Log("", "createBMAdInfo Exception: "+e.getMessage());
		}
		return vo;
	}

}
