/*
 * A reward ad that loads in stages and reports each stage. load or start marks the ad as loading
 * and runs AdidTask, which reads the advertising ID on an io thread and then, on the main thread,
 * builds a RewardTask for a URL made from the ad info and the device country. RewardTask fetches
 * JSON, requires command "ok", parses label info and reads "type" into zoneType, then builds
 * either a BiddingReward or a WaterFallReward to carry the ad. Those objects call back into
 * loadAd, showAd, loadCompleted and the others, which send logs and forward to the bridge
 * listener. executeDataTask is a second entry that takes JSON already in hand and always goes the
 * waterfall route.
 */
package com.prilatec.sdk.reward;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.BaseAdLayout;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.arpm.ARPMLabel;
import com.prilatec.sdk.arpm.model.ARPMEntry;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class BaseReward extends BaseAdLayout {
	/**
	 * Holds zone ID, advertising ID and cuid for requests; it is null until setAdInfo, so setCUID
	 * and load need setAdInfo first.
	 */
	protected AdEntry adinfo;
	/**
	 * Reset in initUI and then changed by the setters and by the direct flag that load and start
	 * write.
	 */
	protected AdOption adOpt = new AdOption();
	private RewardListener mRewardListener = null;
	/**
	 * Not assigned in this class; every forwarding method skips the call while it is null.
	 */
	protected BridgeRewardListener mBridgemRewardListener = null;
	private Context mContext;
	private Activity mActivity;

	public String nSuccesCode = "-1";
	private DeviceInfo info;
	/**
	 * Starts IDLE, becomes LOADING in load or start, and returns to IDLE in showAd or on a failure
	 * with no entry; isLoaded compares it with LOADED.
	 */
	protected String loadStatus = ADS.LOADSTATUS.IDLE.getName();
	/**
	 * Set from the server's "type" field; it chooses the bidding or waterfall object in show,
	 * onPause and onResume, and while it is null those methods take the waterfall branch.
	 */
	private String zoneType;
	private RewardTask mRewardTask;
	private WaterFallReward mWaterFallReward = null;
	private BiddingReward mBiddingReward = null;

	/**
	 * Set by the data constructor of RewardTask and passed on to WaterFallReward in executeByData.
	 */
	private ad.helper.openbidding.reward.BaseReward _obhobj = null;
	public ARPMLabel mArpmLabel;
	protected ARPMEntry labelInfo;

	public BaseReward(Activity activity) {
		super(activity);
		mContext = activity.getApplicationContext();
		mActivity = activity;
		initUI();
	}
	
	/**
	 * BaseReward init 초기화
	 * BaseReward(context)로 초기화는 deprecated 예정이며 BaseReward(Activity) 사용을 권장드립니다
	 *
	 * @param context the application context
	 */
	@Deprecated
	public BaseReward(Context context) {
		// This constructor leaves mActivity null, and the one below leaves mContext null as well.
		super(context);
		mContext = context;
		initUI();
	}

	/**
	 * BaseReward init 초기화
	 * BaseReward(context, attr)로 초기화는 deprecated 예정이며 BaseReward(Activity) 사용을 권장드립니다
	 *
	 * @param context the application activity
	 * @param attrs the attr
	 */
	@Deprecated
	public BaseReward(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	/**
	 * BaseReward init 초기화
	 * BaseReward(context, attr, defStyleAttr)로 초기화는 deprecated 예정이며 BaseReward(Activity) 사용을 권장드립니다
	 *
	 * @param context the application activity
	 * @param attrs the attr
	 * @param defStyleAttr
	 */
	@Deprecated
	public BaseReward(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI();
	}

	/**
	 * Reward AD의 연결된 zoneid를 설정 한다.
	 *
	 * @param _zoneid Zone ID
	 */
	public void setAdInfo(String _zoneid) {		
		adinfo = new AdEntry(_zoneid); 
	}

	public void setCUID(String _cuid) {
		adinfo.setCuid(_cuid);
	}

	/**
	 * 유저ID를 설정한다.
	 *
	 * @param _UserId UserId
	 */	
	public void setUserId(String _UserId) {
		adOpt.setUserId(_UserId);
	}
	
	/**
	 * 광고의 음소거 기능을 설정합니다.
	 *
	 * @param _isMute the is mute
	 */
	public void setMute(boolean _isMute) {
		adOpt.setMute(_isMute);
	}
	
	/**
	 * 광고 요청시 COPPA 준수 여부를 설정합니다.
	 *
	 * @param _isChildDirected the is child directed
	 */
	public void setChildDirected(boolean _isChildDirected) {
		adOpt.setChildDirected(_isChildDirected);
	}
	
	/**
	 * The device info read here supplies the country used in the request URL built by AdidTask.
	 * ARPMLabel.AdidTask is a separate class from the inner AdidTask below.
	 */
	protected void initUI() {
		try {
			info = new DeviceInfo(getContext());
			info.getDeviceInfo();
			adOpt.reset();
			
			new ARPMLabel.AdidTask(this).execute();			
		} catch (Exception e) {
			LogUtil.write_Log("", "initUI error : " + e.getMessage());
		}
	}
	
	/**
	 * 광고 데이터를 로딩 한다.
	 */
	public void load() {
		try {
			adOpt.setDirect(false);

			// Only IDLE starts a request; a call made while LOADING matches neither branch and
			// does nothing.
			if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
				loadStatus = ADS.LOADSTATUS.LOADING.getName();
				new AdidTask(this, getContext()).execute();
			} else if (isLoaded()) {
				// Loaded.
				loadAd(null);
			}
		} catch (Exception e) {
			LogUtil.write_Log("", "Bidmad BaseReward load error : " + e.toString());
		}
	}
	
	/**
	 * 광고 데이터를 로딩하고 로딩된 즉시 광고를 노출 한다.( 광고의 사전 로딩 노출 필요시 사용하지 말것을 권장 드립니다. )
	 */
	@Deprecated
	public void start() {
		try {
			adOpt.setDirect(true);
			
			if (loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())) {
				loadStatus = ADS.LOADSTATUS.LOADING.getName();
				new AdidTask(this, getContext()).execute();
				// Loading.
			} else if (isLoaded()) {
				// Unlike load, start reports an already loaded ad to mRewardListener directly.
				mRewardListener.onLoadAd(getZoneId());
			}
		} catch (Exception e) {
			LogUtil.write_Log("", "Bidmad BaseReward start error : " + e.toString());
		}
	}

	/**
	 *  광고를 화면에 노출 한다.
	 */
	public void show() {
		LogUtil.write_Log("", "mBiddingReward shiw zoneType : "+zoneType);
		// The zone type is known only after the server reply; calling show before then reaches a
		// reward object that has not been built.
		if (ADS.COMPASSADTYPE.BIDDING.getName().equals(zoneType)) {
			mBiddingReward.show();		
		} else {
			mWaterFallReward.show();
		}
		
		
	}
	
	 private String getZoneId() {
	      if( null != adinfo ) {
	         return adinfo.getZoneid();
	      }
	      return null;
	   }
	 
	 /**
		 * Reward AD의 load 여부를 확인 한다.
		 */
	 public boolean isLoaded() {
		 if (loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())) {
			return true;
		 }
		 
		 return false;
	 }
	 
	public void setRewardListener(RewardListener rewardListener) {
		mRewardListener = rewardListener;
	}

	public RewardListener getRewardListener() {
		return mRewardListener;
	}
	
	public void loadAd(AdEntry adEnteyInfo){
		if(mBridgemRewardListener != null) {
			mBridgemRewardListener.loadAd(adEnteyInfo);
		}
	}
		
	/**
	 * Setting the status back to IDLE lets the next load call start a fresh request.
	 */
	public void showAd(AdEntry adEnteyInfo){ 
		loadStatus = ADS.LOADSTATUS.IDLE.getName();
		nSuccesCode = "-1";
		
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), adEnteyInfo);
		
		if(mBridgemRewardListener != null) {
			mBridgemRewardListener.showAd();
		}
	}
	
	public void loadCompleted(AdEntry adEnteyInfo){
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_COMPLETE.getName(), adEnteyInfo);
		
		if(mBridgemRewardListener != null) {
			mBridgemRewardListener.loadCompleted();
		}
	}
	
	/**
	 * Open and close events are forwarded without sending a log; load, show, complete, click, skip
	 * and failure events send one.
	 */
	public void loadOpened(AdEntry adEnteyInfo){
		if(mBridgemRewardListener != null) {
			mBridgemRewardListener.loadOpened();
		}
	}
	
	public void loadClosed(AdEntry adEnteyInfo){
		if(mBridgemRewardListener != null) {
			mBridgemRewardListener.loadClosed();
		}		
	}
	
	public void loadClicked(AdEntry adEnteyInfo){
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_CLICK.getName(), adEnteyInfo);
		
		if(mBridgemRewardListener != null) {
			mBridgemRewardListener.loadClicked();
		}
	}

	public void loadSkipped(AdEntry adEnteyInfo){
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), ADS.LOGTYPE.TYPE_SKIP.getName(), adEnteyInfo);

		if(mBridgemRewardListener != null) {
			mBridgemRewardListener.loadSkipped();
		}
	}

	/**
	 * A null entry means the whole request failed: the status goes back to IDLE so load can retry,
	 * and mRewardListener, which must be set, is told. A non-null entry is logged with the error
	 * code as its log type and forwarded, leaving the status unchanged.
	 */
	public void loadFailed(String nErrorCode, AdEntry adEnteyInfo) {
		if(adEnteyInfo == null) {
			loadStatus = ADS.LOADSTATUS.IDLE.getName();
			mRewardListener.onFailedAd(getZoneId());
		} else {
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_REWARD.getName(), nErrorCode, adEnteyInfo);
			LogUtil.write_Log("", "loadFailed adEntryInfo : " + adEnteyInfo.toString());
			
			if(mBridgemRewardListener != null) {
				mBridgemRewardListener.loadFailed(nErrorCode, adEnteyInfo);
			}
		}		
	}

	/**
	 * Reward 사용중 어플리케이션이 시작 또는 중단될 때 호출 한다. 만일 분리되어 있거나 새 Activity로 전환한다.
	 */
	public void onPause() {
		// Only the object matching the current zoneType is paused; if it has not been built yet
		// nothing happens.
		if (ADS.COMPASSADTYPE.BIDDING.getName().equals(zoneType)) {
			if (mBiddingReward != null) {
				mBiddingReward.onPause();
			}
		} else if (mWaterFallReward != null) {
			mWaterFallReward.onPause();
		}
	}

	/**
	 * Reward 사용후 나머지를 다시 시작하는 정상 활동에 대한 각각 Activity를 호출 한다.
	 */
	public void onResume() {
		if (ADS.COMPASSADTYPE.BIDDING.getName().equals(zoneType)) {
			if (mBiddingReward != null) {
				mBiddingReward.onResume();
			}
		} else if (mWaterFallReward != null) {
			mWaterFallReward.onResume();
		}
	}

	/**
	 * Rebuilds adinfo from the given entry's zone, advertising ID and cuid, then skips AdidTask
	 * and the loadStatus check by running RewardTask on JSON already in hand.
	 */
	public void executeDataTask(ad.helper.openbidding.reward.BaseReward reward, AdEntry adEnteyInfo, JSONObject jsonObj) {
		setAdInfo(adEnteyInfo.getZoneid());
		adinfo.setAdid(adEnteyInfo.getAdid());
		adinfo.setCuid(adEnteyInfo.getCuid());

		new RewardTask(reward, adinfo, jsonObj).executeByData();
	}

	public void processCallResult(String typeName, AdEntry adEnteyInfo){
		// Any typeName other than the load type is passed to loadFailed as an error code.
		if(ADS.LOGTYPE.TYPE_LOAD.getName().equals(typeName)) {
			loadAd(adEnteyInfo);
		} else {
			loadFailed(typeName, adEnteyInfo);
		}
	}

	public void setActivity(Activity activity){
		mActivity = activity;
	}

	public Activity getCurrentActivity() {
		return mActivity;
	}

	private class AdidTask  {
		Disposable backgroundTask;
		final Object layout;
		final Context context;

		public AdidTask(Object layout, Context context) {
			this.layout = layout;
			this.context = context;
		}

		protected void execute() {
			// If reading the advertising ID throws, an empty string is used and the request still
			// goes ahead.
			backgroundTask = Observable.fromCallable(() -> {
				String adid = "";
				try{
					adid = Common.getADID(context);
				} catch (Exception e){
					LogUtil.write_Log("", "AdidTask Adid Check Fail : " +  e.getMessage());
				}
				return adid;
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						data -> {
							adinfo.setAdid(data);
							// Runs on the main thread after the ID is known, so adinfo carries it
							// when the URL is made.
							mRewardTask = new RewardTask(ConnectionUtil.makeUrl(adinfo, info.getCountry().toUpperCase()), adinfo);
							LogUtil.write_Log("", "BaseReward AdidTask adinfo cuid : "+adinfo.getCuid());
							mRewardTask.execute();
							backgroundTask.dispose();
						},
						throwable -> LogUtil.write_Log("", "AdidTask api connection onError : " + throwable.toString())
					);
		}
	}

	private class RewardTask  {
		Disposable backgroundTask;
		private boolean noData = false;
		private boolean isCancelled = false;
		private String _zoneid = "";
		private String _adid = "";
		private String _cuid = "";
		private String _url;
		private JSONObject _jsonobj;		

		/**
		 * Copies the entry's fields and stores obhobj in the outer field, where executeByData
		 * later hands it to WaterFallReward.
		 */
		public RewardTask(ad.helper.openbidding.reward.BaseReward obhobj, AdEntry adEnteyInfo, JSONObject jsonobj) {
			_jsonobj = jsonobj;
			_zoneid = adEnteyInfo.getZoneid();
			_adid = adEnteyInfo.getAdid();
			_cuid = adEnteyInfo.getCuid();
			_obhobj = obhobj;
		}
		
		/**
		 * Only the URL is kept; execute reads nothing else.
		 */
		public RewardTask(String url, AdEntry adEnteyInfo) {
			_url = url;
		}

		protected void execute() {
			backgroundTask = Observable.fromCallable(() -> {
				JSONObject jsonObj = null;
				List<AdEntry> logList = new ArrayList<>();
				try {
					// The network fetch runs on an io thread, under subscribeOn below.
					jsonObj = ConnectionUtil.getJSONFromUrl(_url);
					LogUtil.write_Log("", "AD_URL : " + _url);

					if(jsonObj == null) {
						throw new Exception("RewardTask jsonObj null");
					}

					// A missing "command" field throws from getString, which the catch handles
					// just like a command other than "ok".
					if(!jsonObj.getString("command").equals("ok")){
						throw new Exception("RewardTask Not the ok command");
					}

					//라벨 정보 파싱
					mArpmLabel = new ARPMLabel();
					labelInfo = mArpmLabel.labelInfoParsing(jsonObj);
					// Written on the io thread and read on the main thread in the subscriber
					// below.
					zoneType = jsonObj.getString("type");
				} catch(Exception e){
					// Every failure here sets both flags. If jsonObj is null, RxJava 2 reports the
					// null return as an error, so that case goes to the error handler, which ends
					// the same way.
					noData = true;
					isCancelled = true;
				}

				Iterator<AdEntry> iterator = logList.iterator();
				while (iterator.hasNext()) {
					LogUtil.write_Log("", "BaseReward log : " + iterator.next().toString());
				}

				return jsonObj;
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						data -> {
							// A cancelled task ends in loadFailed with a null entry, which resets
							// the status and notifies mRewardListener.
							if(isCancelled) {
								cancel();
							} else {
								try {
									LogUtil.write_Log("", "zoneType = "+zoneType);
									// Any type other than BIDDING, including a missing one, takes
									// the waterfall path.
									if (ADS.COMPASSADTYPE.BIDDING.getName().equals(zoneType)) {
										mBiddingReward = new BiddingReward(BaseReward.this, data);
										mBiddingReward.load();
									} else {
										mWaterFallReward = new WaterFallReward(BaseReward.this, data);
										mWaterFallReward.load();
									}
								} catch (Exception e) {
									LogUtil.write_Log("", "RewardTask onPostExecute Error");
									e.printStackTrace();
								}
							}
							backgroundTask.dispose();
						},
						throwable -> {
							LogUtil.write_Log("", "RewardTask subscribe onError : " + throwable.toString());
							isCancelled = true;
							noData = true;
							cancel();
						}
					);
		}
		
		/**
		 * Makes the same checks as execute, but does not read zoneType and always builds a
		 * WaterFallReward that carries the stored obhobj.
		 */
		protected void executeByData() {
			backgroundTask = Observable.fromCallable(() -> {
			List<AdEntry> logList = new ArrayList<>();
			try {
				if(_jsonobj == null) {
					throw new Exception("RewardTask jsonObj null");
				}

				if(!_jsonobj.getString("command").equals("ok")){
					throw new Exception("RewardTask Not the ok command");
				}

				//라벨 정보 파싱
				mArpmLabel = new ARPMLabel();
				labelInfo = mArpmLabel.labelInfoParsing(_jsonobj);
			} catch(Exception e){
				noData = true;
				isCancelled = true;
			}

			Iterator<AdEntry> iterator = logList.iterator();
			while (iterator.hasNext()) {
				LogUtil.write_Log("", "BaseReward log : " + iterator.next().toString());
			}

			return _jsonobj;
		}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							data -> {
								if(isCancelled) {
									cancel();
								} else {
									try {
										mWaterFallReward = new WaterFallReward(BaseReward.this, data, _obhobj);
										mWaterFallReward.load();
									} catch (Exception e) {
										LogUtil.write_Log("", "RewardTask onPostExecute Error");
										e.printStackTrace();
									}
								}
								backgroundTask.dispose();
							},
							throwable -> {
								LogUtil.write_Log("", "RewardTask subscribe onError : " + throwable.toString());
								isCancelled = true;
								noData = true;
								cancel();
							}
					);
		}


		protected void cancel() {
			// Both flags are set together on every failure path, so each cancel call reports the
			// failure.
			if(noData){
				try {
					LogUtil.write_Log("", "Fail Load AD");
					loadFailed(ADS.LOGTYPE.TYPE_FAIL.getName(), null);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
	}
	
}
