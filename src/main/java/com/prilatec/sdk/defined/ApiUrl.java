package com.prilatec.sdk.defined;

import java.util.HashMap;
import java.util.Map;

public class ApiUrl {
    // 도메인 설정
    private static String domain;
    /**
     * A bare host with no scheme, the form getUrl expects for domain because it prepends the
     * protocol itself.
     */
    public  static final String DEV_URL         = "dev.adnet.example";
    public  static final String ADOP_URL        = "https://adnet.example";
    /**
     * Log templates with two %s slots, filled in order for z and a.
     */
    public  static final String LOG2_RES        = "https://log2.adnet.example/compass/res?z=%s&a=%s&adver_type=compass";
    public  static final String LOG2_IMP        = "https://log2.adnet.example/compass/imp?z=%s&a=%s&adver_type=compass";

    public  static final String ATOMV_IMPV      = "https://videolog.adnet.example/imp_v?u=%s&g=%s&c=%s&cm=%s&ta=%s&i=%s&ig=%s&ar=%s&tp=%s&pa=%s&pf=%s&pp=%s&rg=%s&ty=%s"; // 어드랍 동영상 리워드
    public  static final String DSP_C           = "https://dsp.adnet.example/serving/c?u=%s&g=%s&c=%s&cm=%s&ta=%s&i=%s&ig=%s&ar=%s&tp=%s&pa=%s&pf=%s&pp=%s&adt=video&rg=%s&r=%s";
    public  static final String COUPANG_PASS_URL= "https://partner-api.adnet.example/ad?adid=%s&subId=%s";
    public  static final String MOBWITH_URL     = "%s/api/banner/app/%s/v1/%s?zone=%s&adid=%s&output=json&os_type=android&cntsr=&sdkYn=";
    public  static final String COVI_URL        = "%s/vast/vast.covi?type=%s&pcode=%s&category=%s&dty=a&browser=2&adid=%s";
    public  static final String JEOMSIN_AD_DATA_URL = "https://partner-data.example/PROD/ad-data";

    public  static final String PRIVACY_URL = "https://sdk-site.example/privacy_policy.html";

    // protocol
    private static String protocol = "https://";

    // ARPM URL
    public static final String AUTH_URL     = "authUrl";
    public static final String SITE_URL     = "siteUrl";
    public static final String ARPM_AREA    = "arpmArea";
    public static final String ARPM_DATA    = "arpmData";
    public static final String COMPASS_MS   = "compassServing";
    public static final String Nas_Media_Init   = "MiteTixInit";

    public static final String INSIGHT_URL  = "https://insight.adnet.example/label";
    public static final String ORTB_URL     = "https://diffusion.adnet.example/bid/%s";
    public static final String ORTB_LOG_URL = "https://diffusion.adnet.example/log/%s";

    public static final String APPINFO_AC = "https://appinfo.adnet.example/app_collect.php";


    /**
     * Keys are the constants above and values are path templates; one with no entry makes getUrl
     * append the text "null".
     */
    public static final Map<String, String> URLs = new HashMap<String, String>() {
        {
            put(AUTH_URL, "/api/bidmadAuthCheck.php?sid=%s&uid=%s&platform=%s");
            put(COMPASS_MS, "/serving/ms3.php?area_idx=%s&id=%s&ct=%s&ai=%s");
            put(ARPM_AREA, "/api/bidmadArpmArea.php?sid=%s");
            put(ARPM_DATA, "/api/bidmadArpmInfo.php?aidx=%s");
            put(SITE_URL, "/api/bidmadPriorityInfo.php?sid=%s");
            put(Nas_Media_Init, "/serving/mitetix.php?domain=%s");
        }
    };

    public static void setDomain(String domainUrl) {
        domain = domainUrl;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getUrl(String key) {
        return protocol + domain + URLs.get(key);
    }
}
