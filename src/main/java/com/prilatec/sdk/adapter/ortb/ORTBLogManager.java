/*
 * Sends impression and click logs for one rendered ORTB ad to the log endpoint as GET query
 * strings. The constructor captures the ad's identifiers and bid details once. sendLog picks the
 * path from the log type and starts a background request, sending impressions at most once per
 * instance and clicks on every call.
 */
package com.prilatec.sdk.adapter.ortb;

import com.prilatec.sdk.AdEntry;
import com.prilatec.sdk.ConnectionUtil;
import com.prilatec.sdk.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ORTBLogManager {
    // 호출 여부를 확인하기 위해 사용
    private Map<String, Boolean> isFirstCallMap = new HashMap<>();
    // 파라미터를 담을 맵
    private Map<String, String> paramMap = new HashMap<>();

    /**
     * Values may be null or empty here; makeGetParam drops those keys rather than sending them
     * blank.
     */
    ORTBLogManager(final AdEntry adInfo, final String domain, final String price, final String netIdx, final String netName) {
        paramMap.put("request_id", adInfo.getSsid());
        paramMap.put("adid", adInfo.getAdid());
        paramMap.put("origin_area_idx", adInfo.getRealzoneid());
        paramMap.put("area_idx", adInfo.getAreaidx());
        paramMap.put("domain", domain);
        paramMap.put("net_idx", netIdx);
        paramMap.put("net_name", netName);
        paramMap.put("price", price);
    }

    /**
     * 로그 발송 API를 호출하기 위한 파라미터를 만드는 메소드
     * @return parameter
     */
    private String makeGetParam() {
        // With request_id "r1", price "1.2" and domain "", the result is
        // "?request_id=r1&price=1.2" or "?price=1.2&request_id=r1", since HashMap order is
        // unspecified; if every value is empty the result is "", leaving a bare path.
        String param = "";

        try {
            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key);
                if (null == value || value.isEmpty()) {
                    continue;
                }

                if (param.isEmpty()) {
                    param += "?";
                    param += key + "=" + value;
                } else {
                    param += "&";
                    param += key + "=" + value;
                }
            }
        } catch (Exception e) {
            LogUtil.write_Log("", "ORTBLogManager makeGetParam error : " + e.toString());
            e.printStackTrace();
        }

        return param;
    }

    public void sendLog(final ORTBLogType type) {
        try {
            String key = type.getName();

            // 노출 로그는 한 번만 발송
            if (isFirstCallMap.get(key) != null) {
                // The flag is recorded before the thread starts, so a repeat impression returns at
                // once even while the first request is still running; click entries are recorded
                // but never block.
                if (ORTBLogType.TYPE_IMPRESSION == type) {
                    return;
                }
            }

            isFirstCallMap.put(key, true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = type.getName();
                    // The query is built on the worker thread from paramMap, which only the
                    // constructor writes.
                    url += makeGetParam();
                    url = String.format("https://log.adsdk.example/log/%s",url);
                    ConnectionUtil.callApi(url);
                }
            }).start();
        } catch (Exception e) {
            LogUtil.write_Log("", "ORTBLogManager sendLog error : " + e.toString());
            e.printStackTrace();
        }
    }
}
