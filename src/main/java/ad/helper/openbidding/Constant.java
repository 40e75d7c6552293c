/*
 * Holds the log tag and the helper version string that OBHLog prints once.
 */
package ad.helper.openbidding;

public class Constant {
    public static final String LOG_NAME = "AdmobOpenBiddingHeler";

    private static final String API_VERSION = "3.25.0-obh";

    public static String getSDKVersion() {
        return API_VERSION;
    }
}
