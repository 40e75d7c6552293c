/*
 * Turns raw ad-server payloads into the SDK's model objects. parseAdResponse reads a JSON reply
 * into an AdResponse. parseVast first has XmlToJsonParser convert VAST XML into a JSON tree, then
 * walks that tree into a VideoAdAsset. parseNativeAd reads native-ad JSON into a NativeAdAsset.
 * The three static methods share no state, can be called in any order and build a fresh result
 * object on each call; they absorb failures instead of throwing, through a status code in
 * AdResponse or a null (or, for VAST, sometimes partly filled) asset.
 */
package com.mitetix.admixerssp.common.util;

import com.mitetix.admixerssp.common.AdMixerLog;
import com.mitetix.admixerssp.common.core.AdResponse;
import com.mitetix.admixerssp.common.nativeads.NativeAdAsset;
import com.mitetix.admixerssp.common.util.xml.parser.XmlToJsonParser;
import com.mitetix.admixerssp.common.videoads.VideoAdAsset;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holding only static methods, so callers use it through the class name and
 * cannot instantiate it directly.
 */
public abstract class AdParser {

	/**
	 * Always returns a non-null AdResponse, even for unparseable input; callers must inspect its
	 * status rather than expect an exception.
	 */
	public static AdResponse parseAdResponse(String data, boolean checksum) {
		AdResponse adResponse = new AdResponse();
		try {
			JSONObject response = new JSONObject(data);
			// A reply with "success": true gives status 0; false, a missing key or a non-boolean
			// value gives 200.
			adResponse.setStatus(response.optBoolean("success", false) ? 0 : 200);
			adResponse.setErrorCode(response.optString("error_code"));
			adResponse.setErrorMessage(response.optString("error_message"));
			
			// dataObj is null when "data" is absent or not an object; the branch below relies on
			// that to skip the house/rtb lookup.
			JSONObject dataObj = response.optJSONObject("data");
			if(response.has("data")) {
				// getJSONObject throws if "data" exists but is not an object, which lands in the
				// outer catch and turns the status into 3002.
				adResponse.setBody(response.getJSONObject("data"));
			}
						
			if(dataObj != null) {
				JSONObject media = dataObj.optJSONObject("media");
				JSONObject house = dataObj.optJSONObject("house_ads");
				JSONObject rtb = dataObj.optJSONObject("ads");
				
				// House ads take priority: when both "house_ads" and "ads" are present, only the
				// house_ads object becomes the body, replacing the full "data" object set above.
				if (dataObj.optJSONObject("house_ads") != null) {
					int adsId = house.optInt("ads_id");
					adResponse.setBody(dataObj.optJSONObject("house_ads"));
					
					String adm = house.optString("adm");
					
				} else if (dataObj.optJSONObject("ads") != null) {
					int dspId = rtb.optInt("dsp_id");
					int dspName = rtb.optInt("dsp_name");
					
					adResponse.setBody(dataObj.optJSONObject("ads"));
					
					String adm = rtb.optString("adm");
				}
				
			}
			
			// When asked, hashes the raw reply with SHA-1 over the platform default charset; a
			// missing algorithm is only printed and does not change the response.
			if(checksum) {
				try {
					MessageDigest md = MessageDigest.getInstance("SHA-1");
			        byte[] mdbytes = md.digest(data.getBytes());

			        // convert the bytes to hex format
			        for (int i = 0; i < mdbytes.length; i++) {
			        	String.format("%02x", mdbytes[i]);
			        }
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			adResponse.setStatus(3002);
			adResponse.setErrorMessage("Invalid JSON Format");
		}
		
		return adResponse;
	}
	
	/**
	 * Returns null when the input has no VAST root, no Ad, a JSON structure error, or a MediaFiles
	 * block without a usable MediaFile; returns a partly filled asset when Ad is neither InLine
	 * nor Wrapper or the Creative node has an unexpected type.
	 */
	public static VideoAdAsset parseVast(String vast) {
		VideoAdAsset vastAd = new VideoAdAsset();
		// String.valueOf turns a null argument into the text "null" instead of passing null to the
		// parser.
		XmlToJsonParser xmlParser = new XmlToJsonParser(String.valueOf(vast));
		JSONObject vastResponse = xmlParser.parse().toJson();
		if(vastResponse==null) {
			return null;
		}

		try{
			// Every key below follows the element and attribute names of the VAST XML, so a
			// document without a VAST root element is rejected.
			if(!vastResponse.has("VAST")) {
				return null;
			}
			JSONObject vastJSONRoot = vastResponse.optJSONObject("VAST");			
			vastAd.setVersion(vastJSONRoot.optString("version"));
			
			JSONObject vastJSONAdElement;
			JSONObject vastJSONCreativeElement;
			JSONObject vastJSONLinearElement;
			JSONObject vastJSONCompanionAdsElement;

			// getJSONObject("Ad") below throws if Ad is an array, which the JSONException handler
			// turns into a null result, so only a single Ad element is supported.
			if(!vastJSONRoot.has("Ad")) {
				return null;
			}
			// InLine is checked before Wrapper, so an Ad carrying both is read as InLine and its
			// VASTAdTagURI is not stored.
			if(vastJSONRoot.getJSONObject("Ad").has("InLine")) {
				vastJSONAdElement = vastJSONRoot.getJSONObject("Ad").getJSONObject("InLine");
			} else if(vastJSONRoot.getJSONObject("Ad").has("Wrapper")){
				vastJSONAdElement = vastJSONRoot.getJSONObject("Ad").getJSONObject("Wrapper");
				if(vastJSONAdElement.has("VASTAdTagURI")) {
					vastAd.setVASTAdTagURI(vastJSONAdElement.optString("VASTAdTagURI"));
				}
			} else {
				// An Ad with neither child returns the asset holding only the version.
				return vastAd;
			}
			if(vastJSONAdElement.has("Description")) {
				vastAd.setDescription(vastJSONAdElement.optString("Description"));
			}

			// Only one Error value is kept; optString returns the JSON text if the element was
			// converted into an object or array.
			if(vastJSONAdElement.has("Error")) {
				ArrayList<String> errorList = vastAd.getError()==null ? new ArrayList<String>() : vastAd.getError();
				errorList.add(vastJSONAdElement.optString("Error"));
				vastAd.setError(errorList);
			}

			// Element text arrives in one of three shapes, handled here and in the blocks below:
			// an object whose text sits under "content", an array of such objects, or a plain
			// string.
			if(vastJSONAdElement.has("Impression")) {
				ArrayList<String> impressionList = vastAd.getImpression()==null ? new ArrayList<String>() : vastAd.getImpression();
				if(vastJSONAdElement.get("Impression") instanceof JSONObject){
					impressionList.add(vastJSONAdElement.getJSONObject("Impression").optString("content"));
				} else if(vastJSONAdElement.get("Impression") instanceof JSONArray) {
					JSONArray vastAdImpressionArr = vastJSONAdElement.getJSONArray("Impression");
					for(int g=0; g<vastAdImpressionArr.length();g++) {
						impressionList.add(vastAdImpressionArr.getJSONObject(g).optString("content"));
					}
				} else if(vastJSONAdElement.get("Impression") instanceof String){
					impressionList.add(vastJSONAdElement.optString("Impression"));
				}
				vastAd.setImpression(impressionList);
			}			

			// Creatives is required; getJSONObject throws when it is absent and the whole parse
			// returns null.
			vastJSONCreativeElement = vastJSONAdElement.getJSONObject("Creatives");
			if(vastJSONCreativeElement.has("Creative")) {
				JSONArray creativeJSONResponseArr;
				// A single Creative is wrapped into a one-element array so both loops below can
				// treat one or many creatives alike.
				if(vastJSONCreativeElement.get("Creative") instanceof JSONObject) {
					creativeJSONResponseArr = new JSONArray();
					creativeJSONResponseArr.put(vastJSONCreativeElement.get("Creative"));
				} else if(vastJSONCreativeElement.get("Creative") instanceof JSONArray){
					creativeJSONResponseArr = vastJSONCreativeElement.getJSONArray("Creative");
				} else {
					return vastAd;
				}
				
				// First pass over all creatives collects companion data; the second pass below
				// handles linear data, so companion lists are filled before linear ones regardless
				// of creative order.
				for(int i=0; i<creativeJSONResponseArr.length(); i++) {
					if(creativeJSONResponseArr.getJSONObject(i).has("CompanionAds")) {
						vastJSONCompanionAdsElement = creativeJSONResponseArr.getJSONObject(i).getJSONObject("CompanionAds");
						if(vastJSONCompanionAdsElement.has("Companion")) {
							// The lists are created fresh for each creative and the setters below
							// replace the previous ones, so when several creatives carry
							// companions only the last one's lists survive.
							ArrayList<String> staticResourceList = new ArrayList<String>();
							ArrayList<String> companionClickThroughList = new ArrayList<String>();
							ArrayList<String> companionClickTrackingList = new ArrayList<String>();
							JSONObject companionJSON = null;
							// The bound is recomputed on each iteration: the array length when
							// Companion is an array, otherwise 1, so a lone Companion object is
							// read exactly once.
							for(int x=0; x<(vastJSONCompanionAdsElement.get("Companion") instanceof JSONArray ? vastJSONCompanionAdsElement.getJSONArray("Companion").length() : 1); x++) {
								if(vastJSONCompanionAdsElement.get("Companion") instanceof JSONArray) {
									companionJSON = vastJSONCompanionAdsElement.getJSONArray("Companion").getJSONObject(x);
								} else if(vastJSONCompanionAdsElement.get("Companion") instanceof JSONObject) {
									companionJSON = vastJSONCompanionAdsElement.getJSONObject("Companion");
								}

								// opt is used so a missing StaticResource simply falls through all
								// three branches and adds nothing.
								if(companionJSON.opt("StaticResource") instanceof JSONObject) {
									staticResourceList.add(companionJSON.getJSONObject("StaticResource").optString("content"));	
								} else if(companionJSON.opt("StaticResource") instanceof JSONArray) {
									for(int y=0; y<companionJSON.getJSONArray("StaticResource").length(); y++) {
										staticResourceList.add(companionJSON.getJSONArray("StaticResource").getJSONObject(y).optString("content"));	
									}
								} else if(companionJSON.has("StaticResource")) {
									staticResourceList.add(companionJSON.optString("StaticResource"));
								}

								// The final else catches any other value type, including a plain
								// string, via optString.
								if(companionJSON.has("CompanionClickThrough")) {
									if(companionJSON.get("CompanionClickThrough") instanceof JSONObject) {
										companionClickThroughList.add(companionJSON.getJSONObject("CompanionClickThrough").optString("content"));
									} else if(companionJSON.get("CompanionClickThrough") instanceof JSONArray) {
										for(int y=0; y<companionJSON.getJSONArray("CompanionClickThrough").length();y++) {
											companionClickThroughList.add(companionJSON.getJSONArray("CompanionClickThrough").getJSONObject(y).optString("content"));	
										}
									} else {
										companionClickThroughList.add(companionJSON.optString("CompanionClickThrough"));
									}
								}

								if(companionJSON.has("CompanionClickTracking")) {
									if(companionJSON.get("CompanionClickTracking") instanceof JSONObject) {
										companionClickTrackingList.add(companionJSON.getJSONObject("CompanionClickTracking").optString("content"));	
									} else if(companionJSON.get("CompanionClickTracking") instanceof JSONArray) {
										for(int y=0; y<companionJSON.getJSONArray("CompanionClickTracking").length();y++) {
											companionClickTrackingList.add(companionJSON.getJSONArray("CompanionClickTracking").getJSONObject(y).optString("content"));	
										}
									} else {
										companionClickTrackingList.add(companionJSON.optString("CompanionClickTracking"));
									}
								}
							}

							vastAd.setStaticResource(staticResourceList);
							vastAd.setCompanionClickThrough(companionClickThroughList);
							vastAd.setCompanionClickTracking(companionClickTrackingList);
						}
					}
				}
				
				// Unlike companions, each linear list starts from the getter's current value, so
				// URLs from several Linear creatives accumulate in one list.
				for(int i=0; i<creativeJSONResponseArr.length(); i++) {
					if(creativeJSONResponseArr.getJSONObject(i).has("Linear")) {
						vastJSONLinearElement = creativeJSONResponseArr.getJSONObject(i).getJSONObject("Linear");
						if(vastJSONLinearElement.has("skipoffset")) {
							vastAd.setSkipOffset(vastJSONLinearElement.optString("skipoffset"));
						}
	
						// Reads named callback elements directly under TrackingEvents, each in the
						// three shapes described above; each list is stored only when its element
						// is present.
						if(vastJSONLinearElement.has("TrackingEvents")) {
							if(vastJSONLinearElement.getJSONObject("TrackingEvents").has("VideoCompleteCallback")) {
								ArrayList<String> videoCompletedList = vastAd.getVideoCompleteCallback()==null ? new ArrayList<String>() : vastAd.getVideoCompleteCallback();
								if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoCompleteCallback") instanceof JSONObject){
									videoCompletedList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONObject("VideoCompleteCallback").optString("content"));
								} else if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoCompleteCallback") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoCompleteCallback").length();g++) {
										videoCompletedList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoCompleteCallback").getJSONObject(g).optString("content"));	
									}
								} else {
									videoCompletedList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").optString("VideoCompleteCallback"));	
								}
								vastAd.setVideoCompleteCallback(videoCompletedList);
							}
							if(vastJSONLinearElement.getJSONObject("TrackingEvents").has("VideoFirstQuartileCallback")) {
								ArrayList<String> videoFirstQuartileList = vastAd.getVideoFirstQuartileCallback()==null ? new ArrayList<String>() : vastAd.getVideoFirstQuartileCallback();
								if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoFirstQuartileCallback") instanceof JSONObject){
									videoFirstQuartileList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONObject("VideoFirstQuartileCallback").optString("content"));
								}else if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoFirstQuartileCallback") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoFirstQuartileCallback").length();g++) {
										videoFirstQuartileList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoFirstQuartileCallback").getJSONObject(g).optString("content"));	
									}
								}else {
									videoFirstQuartileList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").optString("VideoFirstQuartileCallback"));	
								}
								vastAd.setVideoFirstQuartileCallback(videoFirstQuartileList);
							}
							if(vastJSONLinearElement.getJSONObject("TrackingEvents").has("VideoMidpointCallback")) {
								ArrayList<String> videoMidpointList = vastAd.getVideoMidpointCallback()==null ? new ArrayList<String>() : vastAd.getVideoMidpointCallback();
								if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoMidpointCallback") instanceof JSONObject){
									videoMidpointList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONObject("VideoMidpointCallback").optString("content"));
								}else if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoMidpointCallback") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoMidpointCallback").length();g++) {
										videoMidpointList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoMidpointCallback").getJSONObject(g).optString("content"));	
									}
								}else {
									videoMidpointList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").optString("VideoMidpointCallback"));	
								}
								vastAd.setVideoMidpointCallback(videoMidpointList);
							}
							if(vastJSONLinearElement.getJSONObject("TrackingEvents").has("VideoThirdQuartileCallback")) {
								ArrayList<String> videoThirdQuartileList = vastAd.getVideoThirdQuartileCallback()==null ? new ArrayList<String>() : vastAd.getVideoThirdQuartileCallback();
								if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoThirdQuartileCallback") instanceof JSONObject){
									videoThirdQuartileList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONObject("VideoThirdQuartileCallback").optString("content"));
								}
								else if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoThirdQuartileCallback") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoThirdQuartileCallback").length();g++) {
										videoThirdQuartileList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoThirdQuartileCallback").getJSONObject(g).optString("content"));	
									}
								}
								else {
									videoThirdQuartileList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").optString("VideoThirdQuartileCallback"));	
								}
								vastAd.setVideoThirdQuartileCallback(videoThirdQuartileList);
							}
							if(vastJSONLinearElement.getJSONObject("TrackingEvents").has("VideoImpressionCallback")) {
								ArrayList<String> videoImpressionList = vastAd.getVideoImpressionCallback()==null ? new ArrayList<String>() : vastAd.getVideoImpressionCallback();
								if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoImpressionCallback") instanceof JSONObject){
									videoImpressionList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONObject("VideoImpressionCallback").optString("content"));
								}else if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoImpressionCallback") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoImpressionCallback").length();g++) {
										videoImpressionList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoImpressionCallback").getJSONObject(g).optString("content"));	
									}
								}else {
									videoImpressionList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").optString("VideoImpressionCallback"));	
								}
								vastAd.setVideoImpressionCallback(videoImpressionList);
							}
							// The key here is spelled "VideoStartCallBack" with a capital B; the
							// lookup, getter and setter must keep that exact spelling to match.
							if(vastJSONLinearElement.getJSONObject("TrackingEvents").has("VideoStartCallBack")) {
								ArrayList<String> videoStartList = vastAd.getVideoStartCallBack()==null ? new ArrayList<String>() : vastAd.getVideoStartCallBack();
								if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoStartCallBack") instanceof JSONObject){
									videoStartList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONObject("VideoStartCallBack").optString("content"));
								}else if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("VideoStartCallBack") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoStartCallBack").length();g++) {
										videoStartList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("VideoStartCallBack").getJSONObject(g).optString("content"));	
									}
								}else {
									videoStartList.add(vastJSONLinearElement.getJSONObject("TrackingEvents").optString("VideoStartCallBack"));	
								}
								vastAd.setVideoStartCallBack(videoStartList);
							}
						}
	
						// Standard VAST Tracking elements are handled separately from the named
						// callbacks above and may appear alongside them.
						if(vastJSONLinearElement.has("TrackingEvents") && vastJSONLinearElement.getJSONObject("TrackingEvents").has("Tracking")) {
							JSONArray vastJSONLinearTrackingElementArr;
							// A single Tracking object is wrapped into an array; any other
							// non-array value makes getJSONArray throw, and the parse returns
							// null.
							if(vastJSONLinearElement.getJSONObject("TrackingEvents").get("Tracking") instanceof JSONObject) {
								vastJSONLinearTrackingElementArr = new JSONArray();
								vastJSONLinearTrackingElementArr.put(vastJSONLinearElement.getJSONObject("TrackingEvents").get("Tracking"));
							} else {
								vastJSONLinearTrackingElementArr = vastJSONLinearElement.getJSONObject("TrackingEvents").getJSONArray("Tracking");
							}
							HashMap<String, ArrayList<String>> trackingEventList = vastAd.getTrackingEventList()==null ? new HashMap<String, ArrayList<String>>() : vastAd.getTrackingEventList();
							for(int g=0; g<vastJSONLinearTrackingElementArr.length(); g++) {
								// Groups URLs by their event attribute, e.g. two Tracking elements
								// with event "start" and one with "complete" give {"start": [url1,
								// url2], "complete": [url3]}; a missing event attribute groups
								// under the empty-string key.
								ArrayList<String> tempArrayList = trackingEventList.get(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("event"))==null ? new ArrayList<String>() : trackingEventList.get(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("event"));
								tempArrayList.add(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("content"));
								trackingEventList.put(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("event"), tempArrayList);

								// Progress events are stored twice: once under "progress" in the
								// event map and again in a map keyed by the string form of
								// TimeUtil.parseOffset of the offset attribute, so entries sharing
								// an offset share one list.
								if(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("event").equals("progress")) {
									HashMap<String, ArrayList<String>> trackingEventProgressList = vastAd.getTrackingEventProgressList()==null ? new HashMap<String, ArrayList<String>>() : vastAd.getTrackingEventProgressList();
									ArrayList<String> tempTrackingEventProgressArrayList = trackingEventProgressList.get(String.valueOf(TimeUtil.parseOffset(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("offset"))))==null ? new ArrayList<String>() : vastAd.getTrackingEventProgressList().get(String.valueOf(TimeUtil.parseOffset(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("offset"))));
									tempTrackingEventProgressArrayList.add(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("content"));
									trackingEventProgressList.put(String.valueOf(TimeUtil.parseOffset(vastJSONLinearTrackingElementArr.getJSONObject(g).optString("offset"))), tempTrackingEventProgressArrayList);
									vastAd.setTrackingEventProgressList(trackingEventProgressList);
								}

							}
							vastAd.setTrackingEventList(trackingEventList);
						}
	
						// ClickThrough and ClickTracking follow the same three-shape rule and
						// accumulate across Linear creatives like the tracking lists.
						if(vastJSONLinearElement.has("VideoClicks")) {
							if(vastJSONLinearElement.getJSONObject("VideoClicks").has("ClickThrough")) {
								ArrayList<String> clickThroughList = vastAd.getClickThrough()==null ? new ArrayList<String>() : vastAd.getClickThrough();
								if(vastJSONLinearElement.getJSONObject("VideoClicks").get("ClickThrough") instanceof JSONObject){
									clickThroughList.add(vastJSONLinearElement.getJSONObject("VideoClicks").getJSONObject("ClickThrough").optString("content"));
								}else if(vastJSONLinearElement.getJSONObject("VideoClicks").get("ClickThrough") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("VideoClicks").getJSONArray("ClickThrough").length();g++) {
										clickThroughList.add(vastJSONLinearElement.getJSONObject("VideoClicks").getJSONArray("ClickThrough").getJSONObject(g).optString("content"));	
									}
								}else {
									clickThroughList.add(vastJSONLinearElement.getJSONObject("VideoClicks").optString("ClickThrough"));	
								}
								vastAd.setClickThrough(clickThroughList);
							}
	
							if(vastJSONLinearElement.getJSONObject("VideoClicks").has("ClickTracking")) {
								ArrayList<String> clickTrackingList = vastAd.getClickTracking()==null ? new ArrayList<String>() : vastAd.getClickTracking();
								if(vastJSONLinearElement.getJSONObject("VideoClicks").get("ClickTracking") instanceof JSONObject){
									clickTrackingList.add(vastJSONLinearElement.getJSONObject("VideoClicks").getJSONObject("ClickTracking").optString("content"));
								}else if(vastJSONLinearElement.getJSONObject("VideoClicks").get("ClickTracking") instanceof JSONArray){
									for(int g=0; g<vastJSONLinearElement.getJSONObject("VideoClicks").getJSONArray("ClickTracking").length();g++) {
										clickTrackingList.add(vastJSONLinearElement.getJSONObject("VideoClicks").getJSONArray("ClickTracking").getJSONObject(g).optString("content"));	
									}
								}else {
									clickTrackingList.add(vastJSONLinearElement.getJSONObject("VideoClicks").optString("ClickTracking"));	
								}
								vastAd.setClickTracking(clickTrackingList);
							}
						}
	
						// MediaFiles must contain a MediaFile: a missing one makes get throw a
						// JSONException, and a plain string returns null directly, both discarding
						// everything parsed so far.
						if(vastJSONLinearElement.has("MediaFiles")) {
							JSONArray mediaFilesResponseArr;
							if(vastJSONLinearElement.getJSONObject("MediaFiles").get("MediaFile") instanceof JSONObject) {
								mediaFilesResponseArr = new JSONArray();
								mediaFilesResponseArr.put(vastJSONLinearElement.getJSONObject("MediaFiles").get("MediaFile")); 
							} else if(vastJSONLinearElement.getJSONObject("MediaFiles").get("MediaFile") instanceof JSONArray){
								mediaFilesResponseArr = vastJSONLinearElement.getJSONObject("MediaFiles").getJSONArray("MediaFile");
							} else {
								return null;
							}
								
							ArrayList<String> mediaFileLists = vastAd.getMediaFileList()==null ? new ArrayList<String>() : vastAd.getMediaFileList();
							for(int x=0; x<mediaFilesResponseArr.length(); x++) {
								// Trimmed because the URL text can carry surrounding whitespace or
								// newlines from the XML layout.
								mediaFileLists.add(mediaFilesResponseArr.getJSONObject(x).optString("content").trim());
							}
							vastAd.setMediaFileList(mediaFileLists);
						}
					} // end vastJSONLinearElement
				}
			}
		} catch(JSONException e1) {
			e1.printStackTrace();
			AdMixerLog.e(e1.getMessage());
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vastAd;
	}
	/**
	 * Returns null on any failure, discarding fields already read; otherwise an asset with
	 * whichever assets and trackers were present.
	 */
	public static NativeAdAsset parseNativeAd(String request) {
		NativeAdAsset nativeAsset = new NativeAdAsset();
		try {
			JSONObject objResponse = new JSONObject(request);
			// optString yields the JSON text whether "native" is an object or a string holding
			// JSON, so both forms parse; a missing key gives an empty string whose parse throws
			// and makes the method return null.
			JSONObject objDataNative = new JSONObject(objResponse.optString("native"));
			// The assets array is required; its absence fails the whole parse.
			JSONArray arrDataAssets = objDataNative.getJSONArray("assets");
			for(int a = 0;a < arrDataAssets.length();a++) {
				JSONObject objDataAssets = arrDataAssets.getJSONObject(a);
				// Each asset's id is compared as a string with the enum constant's toString form;
				// a later asset with the same id overwrites an earlier one, and an id matching no
				// constant is ignored.
				if(objDataAssets.optString("id").equals(NativeAdAsset.AssetId.TITLE_ASSET.toString())) {
					// Each setter reads its own sub-object (title, data, img or video); if the
					// matched asset lacks that sub-object, getJSONObject throws and the whole
					// result becomes null.
					nativeAsset.setTitle(objDataAssets.getJSONObject("title").optString("text"));
				}
				if(objDataAssets.optString("id").equals(NativeAdAsset.AssetId.ADVERTISER_ASSET.toString())) {
					nativeAsset.setAdvertiser(objDataAssets.getJSONObject("data").optString("value"));
				}
				if(objDataAssets.optString("id").equals(NativeAdAsset.AssetId.CTA_ASSET.toString())) {
					nativeAsset.setCta(objDataAssets.getJSONObject("data").optString("value"));
				}
				if(objDataAssets.optString("id").equals(NativeAdAsset.AssetId.DESCRIPTION_ASSET.toString())) {
					nativeAsset.setDescription(objDataAssets.getJSONObject("data").optString("value"));
				}
				if(objDataAssets.optString("id").equals(NativeAdAsset.AssetId.MAIN_IMAGE_ASSET.toString())) {
					nativeAsset.setMainImage(objDataAssets.getJSONObject("img").optString("url"));
				}
				if(objDataAssets.optString("id").equals(NativeAdAsset.AssetId.ICON_IMAGE_ASSET.toString())) {
					nativeAsset.setIconImage(objDataAssets.getJSONObject("img").optString("url"));
				}

				if(objDataAssets.optString("id").equals(NativeAdAsset.AssetId.MAIN_VIDEO_ASSET.toString())) {
					nativeAsset.setVideoVAST(objDataAssets.getJSONObject("video").optString("vasttag"));
				}
			}
			if(objDataNative.has("link")) {
				JSONObject objDataLinks = objDataNative.getJSONObject("link");
				// The link is stored as a one-entry map under the key "url"; an absent url inside
				// link stores an empty string.
				LinkedHashMap<String, String> url = new LinkedHashMap<String, String>();
				url.put("url", objDataLinks.optString("url"));
				nativeAsset.setLink(url);
				if(objDataLinks.has("clicktrackers")) {
					JSONArray arrDataClickTracksLinks = objDataLinks.getJSONArray("clicktrackers");
					LinkedHashMap<String, String> clickTrackers = new  LinkedHashMap<String, String>();
					for(int c = 0;c < arrDataClickTracksLinks.length();c++) {
						// Click trackers are keyed by their array position as text, e.g. two
						// trackers give {"0": first, "1": second}, and the insertion order is
						// kept.
						clickTrackers.put(String.valueOf(c), arrDataClickTracksLinks.optString(c));
					}
					nativeAsset.setClickTrackers(clickTrackers);
				}
			}
			if(objDataNative.has("eventtrackers")) {
				JSONArray arrDatasEventTrackers = objDataNative.getJSONArray("eventtrackers");
				LinkedHashMap<String, String> eventsTrackers = new  LinkedHashMap<String, String>();
				// Loop variable e is an index here, distinct from the Throwable of the outer
				// catch.
				for(int e = 0;e < arrDatasEventTrackers.length();e++) {
					JSONObject objDatasEvents = arrDatasEventTrackers.getJSONObject(e);
					// Only trackers whose event is "1" (as a number or string) and that carry a
					// url are kept.
					if(objDatasEvents.has("event") && objDatasEvents.optString("event").equals("1")) {
						if(objDatasEvents.has("url")) {
							// Keys are the original array positions, so they can have gaps:
							// [{event 2}, {event 1, url A}] gives {"1": A}.
							eventsTrackers.put(String.valueOf(e), objDatasEvents.optString("url"));
						}
					}
				}
				// Set even when no tracker qualified, giving an empty map rather than leaving the
				// field untouched.
				nativeAsset.setEventTrackers(eventsTrackers);	
				
			}
			if(objDataNative.has("ext")) {
				if(objDataNative.getJSONObject("ext").has("privacy")) {
					JSONObject objDataExt = objDataNative.getJSONObject("ext").getJSONObject("privacy");
					// Privacy data is stored only when both imageurl and clickurl exist; either
					// one alone is ignored.
					if(objDataExt.has("imageurl") && objDataExt.has("clickurl")) {
						LinkedHashMap<String, String> ext = new  LinkedHashMap<String, String>();
						ext.put("imageurl", objDataExt.optString("imageurl"));
						ext.put("clickurl", objDataExt.optString("clickurl"));
						nativeAsset.setPrivacy(ext);
					}
				}
			}
		} catch(Throwable e) {
			AdMixerLog.e(e.getMessage());
			return null;
		}
		
		return nativeAsset;
	}
}
