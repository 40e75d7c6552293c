package com.prilatec.sdk;

import android.content.Context;

import com.prilatec.sdk.defined.ApiUrl;
import com.prilatec.sdk.userinfo.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Blocking HTTP(S) calls of the SDK; call them off the main thread. Failures give null (JSON) or
 * the status text of the failure.
 */
public class ConnectionUtil {
    /**
     * The timeout is in milliseconds and applies separately to the connect and to each read, so a
     * call can take longer than 5 s in total.
     */
    private static final int TIMEOUT = 5000;
    private static final String LOG_PATH = "/log";

    /**
     * The ad list request of one zone on the app domain.
     */
    public static String makeUrl(AdEntry entry, String country) {
        // The format arguments go in the order zone id, uuid, country, ad id.
        return String.format(ApiUrl.getUrl(ApiUrl.COMPASS_MS), entry.getZoneid(), entry.getUuid(), country, entry.getAdid());
    }

    public static String makeUrl(String url, String value) {
        return String.format(url, value);
    }

    public static JSONObject getJSONFromUrl(String url) {
        return getJSONDataFromUrl(url);
    }

    public static JSONObject getJSONDataFromUrl(String url) {
        return getJSONDataFromUrl(url, Collections.<String, String>emptyMap());
    }

    public static JSONObject getJSONDataFromUrl(String url, Map<String, String> headers) {
        try {
            // A network error and a reply that is not JSON (an error page, for example) both end
            // in the catch and give null.
            return new JSONObject(request(url, headers, null)[1]);
        } catch (Exception e) {
            LogUtil.write_Log("", "getJSONDataFromUrl error " + url + " : " + e);
            return null;
        }
    }

    public static JSONArray getJSONArrayFromUrl(String url) {
        try {
            return new JSONArray(request(url, Collections.<String, String>emptyMap(), null)[1]);
        } catch (Exception e) {
            LogUtil.write_Log("", "getJSONArrayFromUrl error " + url + " : " + e);
            return null;
        }
    }

    /**
     * Returns the HTTP status code as text, or "400" when no response came.
     */
    public static String callApi(String url) {
        try {
            return request(url, Collections.<String, String>emptyMap(), null)[0];
        } catch (Exception e) {
            LogUtil.write_Log("", "callApi error " + url + " : " + e);
            // "400" here means no response at all, so a caller cannot tell it apart from a real
            // HTTP 400 reply.
            return "400";
        }
    }

    /**
     * Posts body as JSON. Returns the JSON reply (an empty object when the reply is not JSON) with
     * the HTTP status under "statusCode"; 400 when no response came.
     */
    public static JSONObject callApiForPost(String url, JSONObject body) {
        JSONObject result = new JSONObject();
        try {
            // A null body throws at body.toString() and is reported as status 400.
            String[] response = request(url, Collections.singletonMap("Content-Type", "application/json"), body.toString());
            try {
                result = new JSONObject(response[1]);
            } catch (Exception e) {
                LogUtil.write_Log("", "callApiForPost reply is no JSON : " + url);
            }
            // The status is put even when the reply was not JSON, and it replaces any "statusCode"
            // key the reply itself carried.
            result.put("statusCode", Integer.parseInt(response[0]));
        } catch (Exception e) {
            LogUtil.write_Log("", "callApiForPost error " + url + " : " + e);
            try {
                result.put("statusCode", 400);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Posts the event log of one ad entry on an io thread; the result is only logged.
     */
    public static void send_Log(Context context, String adType, String logType, AdEntry entry) {
        // The error consumer is needed. Without it, RxJava passes the failure to its global error
        // handler, which by default crashes the app.
        Observable.fromCallable(() -> {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            return deviceInfo.callApiForPost("https://" + ApiUrl.getDomain() + LOG_PATH, deviceInfo.getAdidLogData(adType, logType, entry));
        }).subscribeOn(Schedulers.io()).subscribe(
                status -> LogUtil.write_Log("", "send_Log " + logType + " : " + status),
                e -> LogUtil.write_Log("", "send_Log error : " + e));
    }

    /**
     * GET, or POST when body is not null; returns the status code and the body read from the
     * input or error stream.
     */
    private static String[] request(String url, Map<String, String> headers, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Replies with a code of 400 or more are read from the error stream. That stream can
            // be null, and then the body is empty.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buffer = new byte[4096];
                    // read() returns -1 at the end of the stream; it cannot return 0 here because
                    // the buffer is not empty.
                    for (int n; (n = is.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new String[]{String.valueOf(code), out.toString("UTF-8")};
        } finally {
            // The connection is disconnected in the finally block, so it is released on an
            // exception as well.
            conn.disconnect();
        }
    }
}
