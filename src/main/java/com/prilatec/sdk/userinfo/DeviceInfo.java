/*
 * Builds JSON log records that describe an ad entry together with device details, and posts JSON
 * objects over HTTPS. getAdidLogData reads fields from the given AdEntry, fills in package name,
 * country, API level and model from the private helpers, tells the static log listener about the
 * event and returns the object. callApiForPost is separate: it sends any JSON object and reports
 * the HTTP status code as text. Each helper catches its own exceptions and falls back to a default
 * string, so one failed lookup does not stop the rest of the record.
 */
package com.prilatec.sdk.userinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.AdOption;
import com.prilatec.sdk.Common;
import com.prilatec.sdk.LogUtil;
import com.prilatec.sdk.adapters.AdapterUtil;
import com.prilatec.sdk.defined.ADS;
import com.prilatec.sdk.userinfo.entity.UserEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class DeviceInfo {
      private Context mContext;
      /**
       * Static, so the listener set through setLogListener is shared by every instance; while it
       * is null, getAdidLogData skips the notification.
       */
      private static LogListener mLogListener = null;

      public DeviceInfo(Context context) {
            mContext = context;
      }

      /**
       * Fills a new UserEntity with empty latitude, longitude and address; any exception is only
       * written to the log.
       */
      public void getDeviceInfo() {
            try {
                  UserEntity ue = new UserEntity();
                  ue.setLatitude("");
                  ue.setLongitude("");
                  ue.setAddr("");
            } catch (Exception e) {
                  LogUtil.write_Log("","Bidmad deviceInfo error : "+e.toString());
            }
      }

      // 최초 실행이면 true 반환
      private boolean checkAppFirstExecute() {
            // Starts false so that a failure while reading preferences makes the method report a
            // first run.
            boolean result = false;
            try {
                  SPUtil spUtil = new SPUtil(mContext, "adopPref");
                  // The flag lives in the "adopPref" preferences under "isAdopFirstCheck" and
                  // defaults to false before anything has been written.
                  boolean data = spUtil.getData("isAdopFirstCheck", false);
                  LogUtil.write_Log("","checkAppFirstExecute : "+data);

                  if (!data) {  // 최초 실행 여부 기록
                        spUtil.setData("isAdopFirstCheck", true);
                  }
                  result = data;
            } catch (Exception e) {
                  LogUtil.write_Log("","Bidmad checkAppFirstExecute error : "+e.toString());
            }
            // Inverted because the stored flag means "already seen": on the first call the flag
            // reads false and is then set, so true is returned; on later calls it reads true, so
            // false is returned.
            return !result;
      }

      /**
       * type and logType are copied into adType and logType. If item is null or any step throws,
       * the exception is logged and the object is returned with only the fields added before the
       * failure.
       */
      public JSONObject getAdidLogData(String type, String logType, AdEntry item) {
            JSONObject obj = new JSONObject();
            try {
                  String netName = ADS.getNetworkName(item.getAdtype());
                  String adcode = "";
                  // param stays empty for the three listed ADS network types. For other types it
                  // is the adcode, with "/" and the pubid appended when the pubid is not empty, so
                  // adcode "abc" with pubid "123" gives "abc/123".
                  if(!ADS.AD_ADOP.equals(item.getAdtype()) && !ADS.AD_ADOP_REWARD_NEW.equals(item.getAdtype()) && !ADS.AD_REVIVE.equals(item.getAdtype())) {
                        adcode = item.getAdcode();
                        if (!item.getPubid().isEmpty())
                              adcode += "/" + item.getPubid();
                  }

                  obj.put("id", item.getAdid());
                  obj.put("uuid", item.getUuid());
                  obj.put("packageNm", getPackageName());
                  obj.put("p", "a");
                  obj.put("originIdx", item.getRealzoneid());
                  obj.put("areaIdx", item.getAreaidx());
                  obj.put("networkIdx", item.getAdtype());
                  obj.put("networkNm", netName);
                  obj.put("fp", item.getPrice());
                  obj.put("param", adcode);
                  obj.put("order",item.getOrder());
                  obj.put("country", getCountry());
                  obj.put("adType", type);
                  obj.put("logType", logType);
                  obj.put("sessionId", item.getSsid());
                  obj.put("sdkVer",Common.getSDKVersion());
                  obj.put("obhVer",item.getObhversion());
                  obj.put("apiVer",getApiVersion());
                  obj.put("modelNm",getModelName());
                  obj.put("cuid",AdOption.getInstance().getCuid());
                  obj.put("adaptersver", AdapterUtil.getVersions());

                  // The listener runs only after every field is in place, and it receives the
                  // network name, log type and session id.
                  if(mLogListener != null)
                        mLogListener.onRead(netName, logType,item.getSsid());

                  LogUtil.write_Log("", "Bidmad getAdidLogData : " + obj.toString());
            } catch (Exception e) {
                  LogUtil.write_Log("","Bidmad getAdidLogData : "+e.toString());
            }
            return obj;
      }

      public static void setLogListener(LogListener listener)
      {
            mLogListener = listener;
      }

      // 패키지명
      private String getPackageName() {
            String packageName = "";
            try {
                  packageName = mContext.getPackageName();
            } catch (Exception ex) {
                  LogUtil.write_Log("","Bidmad getPackageName error : "+ex.toString());
            }
            return packageName;
      }

      /**
       * Holds Build.MODEL, or "" when reading it throws.
       */
      private String getModelName() {
            String model;
            try {
                  model = Build.MODEL;
            } catch (Exception e) {
                  model = "";
                  LogUtil.write_Log("","Bidmad modelName error : "+e.toString());
            }

            return model;
      }

      // API Level
      private String getApiVersion() {
            // Set to the SDK_INT level as text (for example "33"), or left as "" when reading it
            // fails.
            String apiVersion = "";
            try{
                  apiVersion = String.valueOf(Build.VERSION.SDK_INT);
            }catch(Exception e){
                  LogUtil.write_Log("","Bidmad getApiVersion error : "+e.toString());
            }
            return apiVersion;
      }
      // Release 버전
      private String getRelVersion() {
            // Set to the OS release string, or left as "" when reading it fails.
            String relVersion = "";
            try {
                  relVersion = Build.VERSION.RELEASE;
            } catch(Exception e) {
                  LogUtil.write_Log("","Bidmad getRelVersion error : "+e.toString());
            }
            return relVersion;
      }

      // 단말기 국가 정보
      public String getCountry(){
            // Takes the country from the default Locale, which may be "" when the locale has no
            // region.
            String country ="";
            try {
                  country = Locale.getDefault().getCountry();
            } catch(Exception e){
                  LogUtil.write_Log("","Bidmad getCountry error : "+e.toString());
            }
            return country;
      }

      // 네트워크 단말기 연결 정보
      private String getNetworkType() {
            // Stays "N" when there is no active network, when it is not connected, or when it is
            // neither Wi-Fi nor mobile.
            String networkType = "N";
            try {
                  final NetworkInfo networkInfo = getNetworkInfo();

                  if (networkInfo != null && networkInfo.isConnected()) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                              networkType = "W";
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                              networkType = "M";
                        }
                  }
            } catch (Exception e) {
                  LogUtil.write_Log("","Bidmad getNetworkType error : "+e.toString());
                  // An exception gives "" rather than "N", which keeps a failed check apart from a
                  // missing connection.
                  networkType = "";
            }
            return networkType;
      }

      private NetworkInfo getNetworkInfo() {
            ConnectivityManager conman = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, and
            // getNetworkType handles that case.
            return conman.getActiveNetworkInfo();
      }

      /**
       * Returns the HTTP status code as a string, such as "201", or "" when the connection, the
       * write or the response fails before a code is read.
       */
      public String callApiForPost(String url, JSONObject obj) {

            HttpsURLConnection conn = null;
            OutputStream os = null;
            BufferedReader br = null;
            String result = "";

            try {
                  URL apiUrl = new URL(url);

                  // A URL that is not https gives a connection that is not an HttpsURLConnection,
                  // so this cast throws and the result stays "".
                  conn = (HttpsURLConnection) apiUrl.openConnection();
                  conn.setRequestMethod("POST");
                  conn.setRequestProperty("Content-Type", "application/json");
                  conn.setRequestProperty("Accept", "application/json");
                  // Both connecting and reading are limited to 3000 ms; a timeout goes to the
                  // catch block.
                  conn.setConnectTimeout(3000);
                  conn.setReadTimeout(3000);
                  conn.setDoOutput(true);

                  os = conn.getOutputStream();
                  os.flush();
                  // Sends the JSON text as UTF-8 bytes, which matches the application/json content
                  // type.
                  os.write(obj.toString().getBytes(Charset.forName("UTF-8")));

                  // Reading the response code completes the request, so the body must have been
                  // written before this call.
                  int responseCode = conn.getResponseCode();
                  result = String.valueOf(responseCode);

                  // A 2xx code opens the normal input stream; any other code opens the error
                  // stream.
                  if (200 <= Integer.parseInt(result) && Integer.parseInt(result) <= 299) {
                        br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                  } else {
                        br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                  }
            } catch (Exception e) {
                  LogUtil.write_Log("","Bidmad callApiForPost Error URL : "+url);
                  LogUtil.write_Log("","Bidmad callApiForPost Error : "+e.toString());
            } finally {
                  // Each cleanup step swallows its own exception, so a failed close does not
                  // replace the result or skip the later steps.
                  try { br.close(); } catch (Exception e2) {}
                  if (os != null) {
                        try {
                              os.close();
                        } catch (Exception e) {
                        }
                  }
                  if (conn != null) {
                        try {
                              conn.disconnect();
                        } catch (Exception e) {
                        }
                  }
            }
            return result;
      }
}
