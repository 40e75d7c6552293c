/*
 * Runs an interstitial ad waterfall. load() or start() first fetches the advertising id off the
 * main thread. It then requests the zone's ad list, parses the JSON reply into AdEntry candidates
 * filtered by adapter availability, consent and an optional direct order, sorts them, and asks the
 * first candidate's adapter to load. Outcomes come back through processCallResult, which either
 * marks the ad loaded or advances nFailCount to the next candidate until the list runs out.
 * loadStatus moves from IDLE to LOADING to LOADED and back to IDLE on showAd or exhaustion, while
 * nSuccesCode picks the adapter show() delegates to. executeDataTask parses a JSON reply supplied
 * with an open-bidding helper instead of fetching one.
 */
package com.prilatec.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.prilatec.adapter.fc.interstitial.InterstitialAdColony;
import com.prilatec.adapter.fc.interstitial.InterstitialApplovin;
import com.prilatec.adapter.fc.interstitial.InterstitialUnity;
import com.prilatec.adapter.fnc.interstitial.InterstitialAdop;
import com.prilatec.adapter.fnc.interstitial.InterstitialMopub;
import com.prilatec.adapter.fnc.interstitial.InterstitialPangle;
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
import com.prilatec.sdk.userinfo.consent.ConsentUtil;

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

public class BaseInterstitial extends BaseAdLayout {
	/**
	 * Sorted candidates from the last successful parse; nFailCount indexes into it, and each parse
	 * that yields entries replaces it whole.
	 */
	protected List<AdEntry> adList;
	/**
	 * Copied from the AdEntry in setAdInfo; when non-empty, the non-cross parse keeps only
	 * candidates whose order equals Integer.parseInt of this value, and when empty every supported
	 * candidate is kept.
	 */
	protected String directNo;
	public ARPMLabel mArpmLabel;
	protected ARPMEntry labelInfo;
	/**
	 * Latest URL-based fetch task, replaced each time AdidTask delivers an advertising id.
	 */
	private InterstitialTask mInterstitialTask;
	private DeviceInfo info;
	private Activity mActivity;


	/**
	 * Adapter fields are null until callAdNetwork tries their adtype, and each attempt creates a
	 * fresh instance; show() reads whichever instance matches nSuccesCode.
	 */
	private InterstitialGoogleAdMob AdNetworkGoogleAdMob = null;
	private InterstitialGoogleAdManager AdNetworkGoogleAdManager = null;
	private InterstitialAdop AdNetworkAdop = null;
	private InterstitialMopub AdNetworkMopub = null;
	private InterstitialPangle AdNetworkPangle = null;
	private InterstitialAdColony AdNetworkAdColony = null;
	private InterstitialUnity AdNetworkUnity = null;
	private InterstitialApplovin AdNetworkApplovin = null;

	/**
	 * Current candidate: starts as the zone request built by setAdInfo, and after a parse becomes
	 * adList.get(nFailCount); request, load and fail logs are all sent with this entry.
	 */
	protected  AdEntry adinfo;
	/**
	 * The same option object is passed to every adapter, so setMute and setChildDirected reach
	 * whichever adapter loads next.
	 */
	protected AdOption adOpt = new AdOption();

	private InterstitialListener InterstitialListener = null;

	/**
	 * Index of the candidate being tried; reset to 0 before each fetch, by executeDataTask, and
	 * after the whole list has failed.
	 */
	private int nFailCount = 0;
	/**
	 * show() switches on this value; "-1", set before each fetch, matches no case, so show() does
	 * nothing until it changes.
	 */
	public String nSuccesCode = "-1"; // 광고 로드 성공한 Code.

	//Fill rate on/off 영역
	private String _FillRate = "";
	//OBH영역
	private ad.helper.openbidding.interstitial.BaseInterstitial _obhobj = null;
	/**
	 * Load state as ADS.LOADSTATUS names: IDLE allows a new fetch, LOADING blocks repeat load()
	 * calls, LOADED makes load() re-notify without fetching.
	 */
	private String loadStatus = ADS.LOADSTATUS.IDLE.getName();

	@Deprecated
	public BaseInterstitial(Context context) {
		super(context);
		initUI();
	}

	@Deprecated
	public BaseInterstitial(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	@Deprecated
	public BaseInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI();
	}

	/**
	 * The layout is built on the application context, while the activity itself is kept for
	 * getCurrentActivity.
	 */
	public BaseInterstitial(Activity activity) {
		super(activity.getApplicationContext());
		this.mActivity = activity;
		initUI();
	}

	/**
	 * Must run before setCUID, load or start, since those write through or read adinfo; calling it
	 * again replaces adinfo, so earlier CUID values are lost.
	 */
	public void setAdInfo(String _zoneid) {
		this.adinfo = new AdEntry(_zoneid);
		this.directNo = adinfo.getDirectNo(); //직접 요청
	}

	/**
	 * Writes into the current adinfo, so it needs setAdInfo first.
	 */
	public void setCUID(String _cuid){
		this.adinfo.setCuid(_cuid);
	}

	public void setChildDirected(boolean _directed){
		this.adOpt.setChildDirected(_directed);
	}

	private void setAge(int age) {
		adinfo.setAge(age);
	}

	private void setGender(String gender) {
		adinfo.setGender(gender);
	}

	private void setKeyword(String keyword) {
		adinfo.setKeyword(keyword);
	}

	/**
	 * Sets the mute.
	 *
	 * @param mute the new mute
	 */
	public void setMute(boolean mute) {
		adOpt.setMute(mute);
	}

	/**
	 * Collects device info, whose country is uppercased later to build the request URL, and starts
	 * the ARPMLabel advertising-id task; any exception here is only logged.
	 */
	protected void initUI() {
		try {
			this.info = new DeviceInfo(getContext());
			info.getDeviceInfo();
			new ARPMLabel.AdidTask(this).execute();
		} catch (Exception e) {
			LogUtil.write_Log("","Bidmad BaseInterstitial initUI error : " + e.toString());
		}
	}

	/**
	 * Sets direct to false, then starts a fetch only from IDLE. From LOADED it calls loadAd again,
	 * which only re-fires onLoadAd, and while LOADING the call has no effect.
	 */
	public void load() {
		try {
			adOpt.setDirect(false);
			if(loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())){
				loadStatus = ADS.LOADSTATUS.LOADING.getName();
				new AdidTask(this).execute();
			} else{
				if(isLoaded()){
					loadAd();
				}
			}
		} catch (Exception e) {
			LogUtil.write_Log("","Bidmad BaseInterstitial load error : " + e.toString());
		}
	}

	/**
	 * Same state handling as load(), but with the direct option set to true.
	 */
	@Deprecated
	public void start() {
		try {
			adOpt.setDirect(true);
			if(loadStatus.equals(ADS.LOADSTATUS.IDLE.getName())){
				loadStatus = ADS.LOADSTATUS.LOADING.getName();
				new AdidTask(this).execute();
			}else{
				if(isLoaded()){
					loadAd();
				}
			}
		} catch (Exception e) {
			LogUtil.write_Log("","Bidmad BaseInterstitial start error : " + e.toString());
		}
	}

	/**
	 * Delegates to the adapter whose adtype equals nSuccesCode; the last case routes to the
	 * open-bidding helper object, and an unmatched code shows nothing.
	 */
	public void show() {
		//fillrate 용도 변수
		_FillRate = "";

		switch (nSuccesCode) {
			case "2e88609b-d916-11e9-9e1d-02c31b446301":
				AdNetworkUnity.Show();
				break;
			case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
				AdNetworkAdColony.Show();
				break;
			case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
				AdNetworkApplovin.Show();
				break;
			case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
				AdNetworkPangle.Show();
				break;
			case "2d4833cf-330b-11e8-bbc3-02c31b446301":
				AdNetworkAdop.Show();
				break;
			case "ce56da00-1a18-11e9-9ed2-02c31b446301":
				AdNetworkGoogleAdMob.Show();
				break;
			case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
				AdNetworkGoogleAdManager.Show();
				break;
			case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
				AdNetworkMopub.Show();
				break;
			case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
				_obhobj.show();
				break;
			default:
		}
	}

	public boolean isLoaded() {
		if(loadStatus.equals(ADS.LOADSTATUS.LOADED.getName())){
			return true;
		}
		return false;
	}

	public void setInterstitialListener(InterstitialListener listener){
		this.InterstitialListener = listener;
	}

	/**
	 * Only the first transition into LOADED sends the load log. For example, a second load() after
	 * success sends no log but the listener still gets onLoadAd.
	 */
	public void loadAd(){
		//fill rate 용도 변수
		_FillRate = "";
		if(!isLoaded()){
			loadStatus = ADS.LOADSTATUS.LOADED.getName();
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_LOAD.getName(), adinfo);
		}
		if(this.InterstitialListener != null){
			InterstitialListener.onLoadAd();
		}
	}

	/**
	 * Returning to IDLE means the next load() fetches a fresh ad list instead of reusing this one.
	 */
	public void showAd(){
		loadStatus = ADS.LOADSTATUS.IDLE.getName();
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_SHOW.getName(), adinfo);
		if(this.InterstitialListener != null){
			this.InterstitialListener.onShowAd();
		}
	}

	/**
	 * One waterfall step: the fail log is sent with the failed entry before adinfo moves on, and
	 * removeAllViews clears whatever the failed attempt attached.
	 */
	public void loadFailed(String adLogType){
		nFailCount++;
		this.removeAllViews();
		LogUtil.write_Log("bidmad", adinfo.toString());
		ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), adLogType, adinfo);
		// With three candidates, the first failure makes nFailCount 1 and tries index 1, and the
		// third makes it 3. Since 3 is not below 3, the list is exhausted: state goes to IDLE, a
		// NOSHOW log is sent, onFailedAd fires and the count resets to 0.
		if(nFailCount < adList.size()){
			this.adinfo = adList.get(nFailCount);
			callAdNetwork(adinfo.getAdtype());
		} else{
			loadStatus = ADS.LOADSTATUS.IDLE.getName();
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_NOSHOW.getName(), adinfo);
			if(this.InterstitialListener != null){
				this.InterstitialListener.onFailedAd();
			}
			nFailCount = 0;
		}
	}

	/**
	 * Only relays the close event to the listener; loadStatus is left unchanged.
	 */
	public void loadClose(){
		if(this.InterstitialListener != null){
			LogUtil.write_Log("","Bidmad InterstitialListener : close" );
			this.InterstitialListener.onCloseAd();
		}
	}

	/**
	 * Looks up the advertising id on an io thread, then on the main thread builds the request URL
	 * and starts an InterstitialTask. A failed lookup yields an empty id, so the request still
	 * goes out.
	 */
	private class AdidTask {
		Disposable backgroundTask;
		final Object layout;
		
		public AdidTask(Object obj){
			this.layout = obj;
		}

		protected void execute() {
			backgroundTask= Observable.fromCallable(() -> {
				String resultString = "";
				try {
					resultString = Common.getADID(getContext());
				} catch (Exception e) {
					LogUtil.write_Log("","ARPMLabel Adid Check Fail : " + e.getMessage());
				}
				return resultString;
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> {
						// Resetting nFailCount and nSuccesCode here makes the new list start at
						// index 0 and keeps show() from reaching an adapter chosen by an earlier
						// load.
						adinfo.setAdid(result);
						nFailCount = 0;
						nSuccesCode = "-1";
						mInterstitialTask = new InterstitialTask(ConnectionUtil.makeUrl(adinfo, info.getCountry().toUpperCase()), adinfo);
						LogUtil.write_Log("","BaseInterstitial AdidTask adinfo cuid : " + adinfo.getCuid());
						mInterstitialTask.execute();
						// The subscription is disposed only after a result arrives; the error path
						// just logs.
						backgroundTask.dispose();
					}, error -> {
						LogUtil.write_Log("","AdidTask api connction onError : " + error.toString());
					});
		}
	}

	/**
	 * Fetches or receives the ad-list JSON, turns its "ads" entries into candidates on a
	 * background thread, and starts the waterfall on the main thread. The URL constructor fetches,
	 * while the JSON constructor parses supplied data and stores the helper object in the outer
	 * _obhobj, which callAdNetwork and show() use for the open-bidding adtype.
	 */
	private class InterstitialTask {
		/**
		 * Key names read from each entry inside the reply's "ads" object.
		 */
		static final String ADCODE = "adcode";
		static final String ADUNITID = "ad_unit_id";
		static final String PUBID = "pubid";
		static final String PASSBACK = "passback";
		static final String ADTYPE_2 = "adtype";
		static final String PRICE = "adv_price";
		static final String ADVIDX = "advidx";
		static final String AREAIDX = "areaidx";
		static final String ADWEIGHT = "adweight";
		static final String ORDER = "order";
		static final String WIDTH = "width";
		static final String HEIGHT = "height";

		Disposable backgroundTask;
		/**
		 * _zoneid, _adid and _cuid are copied from the entry at construction and stamped onto
		 * every candidate; _realzoneid is filled during parsing.
		 */
		private String _zoneid, _realzoneid, _adid, _cuid;
		private JSONObject _jsonobj;
		private Context mContext;
		private String _url;
		private boolean isHouseAd = false;
		/**
		 * Both flags are set together on any parse or stream failure; cancel() reports failure
		 * only when isHouseAd is true.
		 */
		private boolean isCancelled = false;
		/**
		 * Non-empty only when executeByData finds an entry with the open-bidding adtype; that
		 * switches the sort to CompareFPDesc plus processNewAdList.
		 */
		private String _obareaidx = "";

		public InterstitialTask(ad.helper.openbidding.interstitial.BaseInterstitial obhobj, AdEntry entry, JSONObject jsonobj) {
			this.mContext = getContext();
			this._zoneid = "";
			this._realzoneid = "";
			this._adid = "";
			this._cuid = "";
			this._obareaidx = "";
			this._jsonobj = jsonobj;
			this._zoneid = entry.getZoneid();
			this._adid = entry.getAdid();
			this._cuid = entry.getCuid();
			_obhobj = obhobj;
		}


		public InterstitialTask(String url, AdEntry entry) {
			this.mContext = getContext();
			this._zoneid = "";
			this._realzoneid = "";
			this._adid = "";
			this._cuid = "";
			this._obareaidx = "";
			this._url = url;
			this._zoneid = entry.getZoneid();
			this._adid = entry.getAdid();
			this._cuid = entry.getCuid();
		}

		/**
		 * Any exception while parsing, such as a null reply, a command other than "ok", a JSON
		 * type error or zero kept candidates, sets both flags. The list is then returned empty,
		 * and the main thread calls cancel(), which sends a FAIL log, resets to IDLE and fires
		 * onFailedAd.
		 */
		protected void execute(){
			backgroundTask= Observable.fromCallable(()->{
				List<AdEntry> tempList = new ArrayList<AdEntry>();
				try {

					JSONObject _jsonobj = null;
					_jsonobj = ConnectionUtil.getJSONFromUrl(this._url);
					LogUtil.write_Log("","AD_URL : " + this._url);
					if(_jsonobj != null){
						String _command = _jsonobj.getString("command");
						if(_command.equals("ok")){
							mArpmLabel = new ARPMLabel();
							labelInfo = mArpmLabel.labelInfoParsing(_jsonobj);
							JSONObject adsJson = _jsonobj.getJSONObject("ads");
							// One random UUID per reply, shared by every candidate built from it.
							String mUUID = UUID.randomUUID().toString();
							//realzoneid 확인하는 부분
							Iterator<String> jsonKey = adsJson.keys();
							// The first pass must finish before candidates are built, because each
							// one gets _realzoneid: the areaidx of the entry with order 1. If
							// several have order 1 the last one iterated wins, and if none does it
							// stays empty.
							while (jsonKey.hasNext()) {
								JSONObject _chkObj = adsJson.getJSONObject(jsonKey.next());
								if (_chkObj.has(AREAIDX)) {
									if (_chkObj.has(ORDER)) {
										if (_chkObj.getInt(ORDER) == 1) {
											_realzoneid = _chkObj.getString(AREAIDX);
										}
									}
								}

							}
							//ad 공통 파싱
							jsonKey = adsJson.keys();
							while (jsonKey.hasNext()) {
								JSONObject obj = adsJson.getJSONObject(jsonKey.next());
								// Missing keys fall back to an empty string, or to order 0 for
								// ORDER.
								String _adcode = obj.has(ADCODE) ? obj.getString(ADCODE) : "";
								String _pubid = obj.has(PUBID) ? obj.getString(PUBID) : "";
								if(obj.has(PASSBACK)){
									String _passback = obj.getString(PASSBACK);
								}
								String _adtype = obj.has(ADTYPE_2) ? obj.getString(ADTYPE_2) : "";
								String _advidx = obj.has(ADVIDX) ? obj.getString(ADVIDX) : "";
								String _areaidx = obj.has(AREAIDX) ? obj.getString(AREAIDX) : "";
								if(obj.has(ADWEIGHT)){
									String _adweight = obj.getString(ADWEIGHT);
								}
								int _order = obj.has(ORDER) ? obj.getInt(ORDER) : 0;

								String _width = obj.has(WIDTH) ? obj.getString(WIDTH) : "";
								String _height = obj.has(HEIGHT) ? obj.getString(HEIGHT) : "";

								String _price = obj.has(PRICE) ? obj.getString(PRICE) : "";

								AdEntry tmpEntry = new AdEntry("");
								tmpEntry.setAdid(_adid);
								tmpEntry.setZoneid(_zoneid);
								tmpEntry.setCuid(_cuid);
								tmpEntry.setUuid(mUUID);
								tmpEntry.setWidth(_width);
								tmpEntry.setHeight(_height);
								tmpEntry.setAdcode(_adcode);
								tmpEntry.setPubid(_pubid);
								tmpEntry.setAdtype(_adtype);
								tmpEntry.setAdvidx(_advidx);
								tmpEntry.setAreaidx(_areaidx);
								tmpEntry.setOrder(_order);
								tmpEntry.setPrice(_price);
								tmpEntry.setRealzoneid(_realzoneid);

								// checkAdapter adds the adtypes served by the adapter modules,
								// while the switch below handles the two adtypes served by
								// InterstitialGoogleAdMob and InterstitialGoogleAdManager, so an
								// entry is added at most once.
								checkAdapter(mContext, _adtype, tmpEntry, tempList, false);
								switch (_adtype) {
									case "ce56da00-1a18-11e9-9ed2-02c31b446301":
									case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
										// The entry is kept only if ConsentUtil allows the adtype;
										// then, for example, directNo "2" keeps only entries with
										// order 2, while "" keeps them all.
										if (ConsentUtil.checkSupport(mContext, _adtype)) {
											// 직접 광고를 체크를 할 때
											if (!directNo.equals("")) {
												// 순서별 체크
												if (tmpEntry.getOrder() == Integer.parseInt(directNo)) {
													tempList.add(tmpEntry);
												}
											} else {
												tempList.add(tmpEntry);
											}
											LogUtil.write_Log("","Basic add List");
										}
										break;
									default:
										break;
								}
							}
							// No supported candidate counts as a failed fetch, so the error path
							// runs instead of an empty waterfall.
							if (tempList.size() < 1) {
								LogUtil.write_Log("","adList null");
								throw new Exception("InterstitialTask size 0");
							}
						}else {
							throw new Exception("InterstitialTask Not the ok command");
						}
					}else{
						throw new Exception("InterstitialTask jsonObj null");
					}
				}catch (Exception e) {
					isHouseAd = true;
					isCancelled = true;
				}
				// Clearing here means a failure partway through parsing never starts a waterfall
				// on a partial list.
				if (isCancelled) {
					tempList.clear();
				}
				if (!tempList.isEmpty()) {
					// Sorted with AdEntry.CompareOrderAsc so that nFailCount 0, 1, 2 walk the list
					// in that order.
					Collections.sort(tempList, new AdEntry.CompareOrderAsc());
					for (AdEntry logEntry : tempList) {
						LogUtil.write_Log("","BaseInterstitial log : " + logEntry.toString());
					}
				}
				return tempList;
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> {
						// cancel() runs on the main thread, so listener callbacks arrive there.
						if (isCancelled) {
							cancel();
						}
						if (!result.isEmpty()) {
							try {
								adList = result;
								// nFailCount was reset by AdidTask, so this picks the first sorted
								// candidate.
								adinfo = adList.get(nFailCount);
								removeAllViews();
								String _adtype = adinfo.getAdtype();
								callAdNetwork(_adtype);
							} catch (Exception e) {
								LogUtil.write_Log("","InterstitialTask onPostExecute Error");
								e.printStackTrace();
							}
						}
						backgroundTask.dispose();
					}, error -> {
						LogUtil.write_Log("","InterstitialTask subscribe onError : " + error.toString());
						isCancelled = true;
						isHouseAd = true;
						cancel();
					});
		}

		/**
		 * Same parsing as execute() but from the supplied JSON: every candidate is marked
		 * crossCall, the consent and directNo filters are skipped, and the open-bidding adtype
		 * entry is kept as a candidate.
		 */
		protected void executeByData() {
			backgroundTask = Observable.fromCallable(() -> {
				List<AdEntry> tempList = new ArrayList<AdEntry>();
				try {
					if (_jsonobj != null) {
						String _command = _jsonobj.getString("command");
						if (_command.equals("ok")) {
							mArpmLabel = new ARPMLabel();
							labelInfo = mArpmLabel.labelInfoParsing(_jsonobj);
							JSONObject adsJson = _jsonobj.getJSONObject("ads");

							String mUUID = UUID.randomUUID().toString();
							//realzoneid 확인하는 부분
							Iterator<String> jsonKey = adsJson.keys();
							while (jsonKey.hasNext()) {
								JSONObject _chkObj = adsJson.getJSONObject(jsonKey.next());
								if (_chkObj.has(AREAIDX)) {
									if (_chkObj.has(ORDER)) {
										if (_chkObj.getInt(ORDER) == 1) {
											_realzoneid = _chkObj.getString(AREAIDX);
										}
									}
								}
								// Records the open-bidding entry's areaidx. get() throws on an
								// entry without the adtype key, which sends the whole reply down
								// the failure path.
								if ("e2678be7-2fbf-11ec-8e02-021baddf8c08".equals(_chkObj.get(ADTYPE_2))) {
									_obareaidx = _chkObj.getString(AREAIDX);
								}
							}

							//ad 공통 파싱
							jsonKey = adsJson.keys();
							while (jsonKey.hasNext()) {
								JSONObject obj = adsJson.getJSONObject(jsonKey.next());
								String _adcode = obj.has(ADCODE) ? obj.getString(ADCODE) : "";
								String _pubid = obj.has(PUBID) ? obj.getString(PUBID) : "";
								if (obj.has(PASSBACK)) {
									String _passback = obj.getString(PASSBACK);
								}

								String _adtype = obj.has(ADTYPE_2) ? obj.getString(ADTYPE_2) : "";
								String _advidx = obj.has(ADVIDX) ? obj.getString(ADVIDX) : "";
								String _areaidx = obj.has(AREAIDX) ? obj.getString(AREAIDX) : "";
								if (obj.has(ADWEIGHT)) {
									String _adweight = obj.getString(ADWEIGHT);
								}
								int _order = obj.has(ORDER) ? obj.getInt(ORDER) : 0;
								String _width = obj.has(WIDTH) ? obj.getString(WIDTH) : "";
								String _height = obj.has(HEIGHT) ? obj.getString(HEIGHT) : "";
								String _price = obj.has(PRICE) ? obj.getString(PRICE) : "";

								AdEntry tmpEntry = new AdEntry("");
								tmpEntry.setAdid(_adid);
								tmpEntry.setZoneid(_zoneid);
								tmpEntry.setCuid(_cuid);
								tmpEntry.setUuid(mUUID);
								tmpEntry.setWidth(_width);
								tmpEntry.setHeight(_height);
								tmpEntry.setAdcode(_adcode);
								tmpEntry.setPubid(_pubid);
								tmpEntry.setAdtype(_adtype);
								tmpEntry.setAdvidx(_advidx);
								tmpEntry.setAreaidx(_areaidx);
								tmpEntry.setOrder(_order);
								tmpEntry.setPrice(_price);
								tmpEntry.setRealzoneid(_realzoneid);
								tmpEntry.setCrossCall(true);

								// crossCall true makes checkAdapter add adapter-module adtypes
								// without consent or order checks.
								BaseInterstitial.this.checkAdapter(mContext, _adtype, tmpEntry, tempList, true);
								switch (_adtype) {
									case "ce56da00-1a18-11e9-9ed2-02c31b446301":
									case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
									case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
										tempList.add(tmpEntry);
										LogUtil.write_Log("", "Basic add List");
										break;
									default:
										break;
								}
							}
							if (tempList.size() < 1) {
								LogUtil.write_Log("", "adList null");
								throw new Exception("InterstitialTask size 0");
							}
						} else {
							throw new Exception("InterstitialTask Not the ok command");
						}
					} else {
						throw new Exception("InterstitialTask jsonObj null");
					}
				}catch (Exception e) {
					isHouseAd = true;
					isCancelled = true;
				}
				if (isCancelled) {
					tempList.clear();
				}
				if (!tempList.isEmpty()) {
					// With an open-bidding entry present, the list is sorted with CompareFPDesc
					// and replaced by what AdEntry.processNewAdList returns; otherwise it is
					// sorted by order ascending as in execute().
					if (!_obareaidx.isEmpty()) {
						Collections.sort(tempList, new AdEntry.CompareFPDesc());
						List<AdEntry> processList = AdEntry.processNewAdList(tempList);
						tempList = processList;
						LogUtil.write_Log("", "BaseInterstitial processNewAdList : " + tempList.size());
					} else {
						Collections.sort(tempList, new AdEntry.CompareOrderAsc());
					}
					for (AdEntry logEntry : tempList) {
						LogUtil.write_Log("", "BaseInterstitial log : " + logEntry.toString());
					}
				}
				return tempList;
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
				if (isCancelled) {
					cancel();
				}
				if (!result.isEmpty()) {
					try {
						adList = result;
						adinfo = adList.get(nFailCount);
						removeAllViews();
						String _adtype = adinfo.getAdtype();
						callAdNetwork(_adtype);
					} catch (Exception e) {
						LogUtil.write_Log("","InterstitialTask onPostExecute Error");
						e.printStackTrace();
					}
				}
				backgroundTask.dispose();
			}, error -> {
				LogUtil.write_Log("","InterstitialTask subscribe onError : " + error.toString());
				isCancelled = true;
				isHouseAd = true;
				cancel();
			});
		}

		/**
		 * Sends the FAIL log with the current adinfo, returns to IDLE and notifies the listener;
		 * exceptions inside are printed and swallowed.
		 */
		protected void cancel() {
			if (isHouseAd) {
				try {
					LogUtil.write_Log("","Fail Load AD");
					ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
					loadStatus = ADS.LOADSTATUS.IDLE.getName();
					if(InterstitialListener != null){
						InterstitialListener.onFailedAd();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Any result other than the TYPE_LOAD name counts as a failure and is passed on as the log
	 * type for loadFailed.
	 */
	public void processCallResult(String res, AdEntry adEntry){
		if(ADS.LOGTYPE.TYPE_LOAD.getName().equals(res)){
			loadAd();
		}else{
			loadFailed(res);
		}
	}

	private void callAdNetwork(String nAdsFlag){
		callAdNetwork(nAdsFlag,null,null);
	}

	/**
	 * Sends a REQ log for every adtype except the open-bidding one, then builds a new adapter and
	 * hands it this layout, adinfo, adOpt and labelInfo. An adtype that matches no case ends the
	 * whole load with a FAIL log, IDLE and onFailedAd, without trying the remaining candidates.
	 */
	private  void callAdNetwork(String nAdsFlag, AdEntry entry, Double d){
		if(!nAdsFlag.equals("e2678be7-2fbf-11ec-8e02-021baddf8c08")) {
			ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_REQ.getName(), adinfo);
		}
		switch (nAdsFlag) {
			case "2e88609b-d916-11e9-9e1d-02c31b446301":
				AdNetworkUnity =new InterstitialUnity();
				AdNetworkUnity.loadInterstitial(this, adinfo, adOpt, labelInfo);
				LogUtil.write_Log("","interstitial Unity network loaded");
				break;
			case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
				AdNetworkAdColony = new InterstitialAdColony();
				AdNetworkAdColony.loadInterstitial(this, adinfo, adOpt, labelInfo);
				break;
			case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
				AdNetworkApplovin = new InterstitialApplovin();
				AdNetworkApplovin.loadInterstitial(this, adinfo, adOpt, labelInfo);
				break;
			case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
				AdNetworkPangle = new InterstitialPangle();
				AdNetworkPangle.loadInterstitial(this, adinfo, adOpt, labelInfo);
				break;
			case "2d4833cf-330b-11e8-bbc3-02c31b446301":
				AdNetworkAdop = new InterstitialAdop();
				AdNetworkAdop.loadInterstitial(this, adinfo, adOpt, labelInfo);
				break;
			case "ce56da00-1a18-11e9-9ed2-02c31b446301":
				AdNetworkGoogleAdMob = new InterstitialGoogleAdMob();
				AdNetworkGoogleAdMob.loadInterstitial(this, adinfo, adOpt, labelInfo);
				break;
			case "41350b05-4415-44b2-8e17-b5fe52d1bd6e":
				AdNetworkGoogleAdManager = new InterstitialGoogleAdManager();
				AdNetworkGoogleAdManager.loadInterstitial(this, adinfo, adOpt, labelInfo);
				break;
			case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
				AdNetworkMopub = new InterstitialMopub();
				AdNetworkMopub.loadInterstitial(this, adinfo, adOpt, labelInfo);
				break;
			case "e2678be7-2fbf-11ec-8e02-021baddf8c08":
				_obhobj.callOBHAd(adinfo);
				break;
			default:
				ConnectionUtil.send_Log(getContext(), ADS.ADTYPE.TYPE_INTERSTITIAL.getName(), ADS.LOGTYPE.TYPE_FAIL.getName(), adinfo);
				loadStatus = ADS.LOADSTATUS.IDLE.getName();
				if(InterstitialListener != null){
					InterstitialListener.onFailedAd();
				}
		}

	}


	/**
	 * Each group is guarded by constructing its module's Constant class, so a NoClassDefFoundError
	 * skips that group's adtypes while the other group still runs. A non-numeric directNo throws
	 * inside the same try and is caught, so the entry is skipped.
	 */
	private void checkAdapter(Context mContext, String _adtype, AdEntry adEntry, List<AdEntry> tmpList, boolean crossCall){
		//for Fc Adapter
		try{
			new com.prilatec.adapter.fc.Constant();
			LogUtil.write_Log("","Attach : " + "FCNetworkConnect");
			if (!crossCall) {
				switch (_adtype) {
					case "2e88609b-d916-11e9-9e1d-02c31b446301":
					case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
					case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
						if (ConsentUtil.checkSupport(mContext, _adtype)) {
							if (!directNo.equals("")) {
								// 순서별 체크
								if (adEntry.getOrder() == Integer.parseInt(directNo)) {
									tmpList.add(adEntry);
								}
							} else {
								tmpList.add(adEntry);
							}
							LogUtil.write_Log("", "FcAdapter add List");
						}
						break;
					default:
						break;
				}
			} else{
				//cross 케이스
				switch (_adtype) {
					case "2e88609b-d916-11e9-9e1d-02c31b446301":
					case "e0d7c94e-d391-11e9-9e1d-02c31b446301":
					case "b45c4d16-fa13-11e9-9e1d-02c31b446301":
						tmpList.add(adEntry);
						LogUtil.write_Log("", "FcAdapter add List");
						break;
					default:
						break;
				}
			}
		} catch (Exception e){
			e.getMessage();
			LogUtil.write_Log("","Dettach FcAdapter");
		}catch (NoClassDefFoundError err){
			err.getMessage();
			LogUtil.write_Log("","Dettach FcAdapter NoClassDefFoundError!");
		}

		//FnC Lib
		try{
			new com.prilatec.adapter.fnc.Constant();
			LogUtil.write_Log("","Attach : " + "FNCNetworkConnect");
			if (!crossCall) {
				switch (_adtype) {
					case "2d4833cf-330b-11e8-bbc3-02c31b446301":
					case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
					case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
						if (ConsentUtil.checkSupport(mContext, _adtype)) {
							if (!directNo.equals("")) {
								// 순서별 체크
								if (adEntry.getOrder() == Integer.parseInt(directNo)) {
									tmpList.add(adEntry);
								}
							} else {
								tmpList.add(adEntry);
							}
							LogUtil.write_Log("", "FncAdapter add List");
						}
						break;
					default:
						break;
				}
			} else{
				//cross 케이스
				switch (_adtype) {
					case "2d4833cf-330b-11e8-bbc3-02c31b446301":
					case "3419a3a1-4bc1-11ea-a87c-02c31b446301":
					case "640ab9f2-d8b8-11eb-8e02-021baddf8c08":
						tmpList.add(adEntry);
						LogUtil.write_Log("", "FncAdapter add List");
						break;
					default:
						break;
				}
			}
		} catch (Exception e){
			e.getMessage();
			LogUtil.write_Log("","Dettach FncAdapter");
		}catch (NoClassDefFoundError err){
			err.getMessage();
			LogUtil.write_Log("","Dettach FncAdapter NoClassDefFoundError");
		}

	}

	/**
	 * Rebuilds adinfo from the supplied entry's zone, copies its adid and cuid, and resets
	 * nFailCount before parsing the supplied JSON; loadStatus is left as it is.
	 */
	public void executeDataTask(ad.helper.openbidding.interstitial.BaseInterstitial obhobj, AdEntry pAdEntry, JSONObject jsonObject){
		setAdInfo(pAdEntry.getZoneid());
		adinfo.setAdid(pAdEntry.getAdid());
		adinfo.setCuid(pAdEntry.getCuid());
		nFailCount = 0;
		new InterstitialTask(obhobj,adinfo,jsonObject).executeByData();
	}
	/**
	 * Null when one of the Context constructors was used, since only the Activity constructor sets
	 * it.
	 */
	public Activity getCurrentActivity() {
		return this.mActivity;
	}
}
