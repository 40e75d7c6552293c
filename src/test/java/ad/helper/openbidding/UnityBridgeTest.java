package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ad.helper.openbidding.adview.UnityAdView;
import ad.helper.openbidding.interstitial.UnityInterstitial;
import ad.helper.openbidding.rewardinterstitial.UnityRewardInterstitial;

import com.prilatec.sdk.AdFrequency;
import com.prilatec.sdk.userinfo.consent.GoogleGDPRConsent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.Engine;
import standin.FullScreenAd;

/** Unity's C# side: it calls the bridges by name and hears back through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdServer.start("src/test/resources/zones.json");
        // Listening starts before initialisation, so the messages sent during it are recorded too.
        Engine.listen();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Waits for the exact text, arguments included, of a message to BidmadManager.
     */
    private static void await(String message) {
        Await.until(() -> Engine.messages.contains("UnitySendMessage BidmadManager." + message));
    }

    private void initialize(String appDomain) {
        // Called by name through Engine, the way Unity's side calls it.
        Engine.call(BidmadCommon.class, "initializeSdkWithUnityListener", activity, appDomain);
    }

    @Test
    public void initialisesThenAnswersTheAdFreeAndConsentCalls() {
        initialize("test-serving-bidmad.example");
        await("OnInitialized(true)");

        Engine.call(AdFreeInformation.getInstance(activity), "setOnAdFreeWithUnityListener");
        await("OnAdFree(false)");
        // An ad-free time starts (a Coupang click starts one).
        AdFrequency.getInstance(activity).start();
        await("OnAdFree(true)");

        GoogleGDPRConsent consent = GoogleGDPRConsent.getInstance(activity);
        Engine.call(consent, "setListenerForUnity");
        // The consent steps run in order (update, load the form, show it), and each waits for its
        // callback before the next.
        consent.requestConsentInfoUpdate();
        await("onConsentInfoUpdateSuccess()");
        consent.loadForm();
        await("onConsentFormLoadSuccess()");
        consent.showForm();
        // The dismissal carries no form error, hence this text. The status after it must be
        // OBTAINED.
        await("onConsentFormDismissed(FormError Instance is Null)");
        assertEquals(GoogleGDPRConsent.ConsentStatus.OBTAINED, consent.getConsentStatus());
    }

    @Test
    public void loadsBannersAndAnInterstitial() {
        initialize("test-serving-bidmad.example");
        await("OnInitialized(true)");

        // Both banners start loading before either is awaited. The final list expects the admob
        // banner's message first.
        for (String zone : new String[] {"banner-admob", "banner-nofill"}) {
            UnityAdView banner = UnityAdView.getInstance(zone);
            banner.setActivity(activity);
            Engine.call(banner, "makeAdView");
            Engine.call(banner, "setAdPosition", 2);
            Engine.call(banner, "loadWithAdPosition");
        }
        await("OnBannerLoad(banner-admob)");
        // The text is built from BMAdError(111), so it follows the SDK's own message for that
        // code.
        await("OnBannerLoadFail(banner-nofill+[code: 111][message: " + new com.prilatec.sdk.BMAdError(111).getMsg() + "])");

        UnityInterstitial interstitial = UnityInterstitial.getInstance("inter-applovin");
        interstitial.setActivity(activity);
        Engine.call(interstitial, "makeInterstitial");
        interstitial.load();
        Await.until(interstitial::isLoaded);
        interstitial.show();
        await("OnInterstitialShow(inter-applovin)");
        // Auto reload, then the user closes the ad.
        Await.until(interstitial::isLoaded);
        // Passing false, unlike the reward test's true, means the expected list here has no
        // complete message.
        FullScreenAd.finishShowing(false);
        await("OnInterstitialClose(inter-applovin)");

        // Only UnitySendMessage entries count. The prefix is stripped, and the nofill failure's
        // text is cut after its name. OnInterstitialLoad appears twice: the first load, then the
        // auto reload during the show.
        assertEquals(List.of("OnInitialized(true)", "OnBannerLoad(banner-admob)", "OnBannerLoadFail", "OnInterstitialLoad(inter-applovin)",
                "OnInterstitialShow(inter-applovin)", "OnInterstitialLoad(inter-applovin)", "OnInterstitialClose(inter-applovin)"),
                Engine.messages.stream().filter(m -> m.startsWith("UnitySendMessage"))
                        .map(m -> m.replaceFirst("UnitySendMessage BidmadManager\\.", "").replaceFirst("\\(banner-nofill.*", ""))
                        .collect(Collectors.toList()));
    }

    @Test
    public void loadsShowsAndRewardsARewardInterstitial() {
        initialize("test-serving-bidmad.example");
        await("OnInitialized(true)");

        UnityRewardInterstitial ad = UnityRewardInterstitial.getInstance("ri-admob");
        Engine.call(ad, "setActivity", activity);
        Engine.call(ad, "setContext", activity);
        Engine.call(ad, "makeRewardInterstitial");
        // With auto reload off, no second load message follows the show, and the expected list
        // ends at close.
        Engine.call(ad, "setAutoReload", false);
        Engine.call(ad, "setAdInfo", "ri-admob");
        Engine.call(ad, "load");
        await("OnRewardInterstitialLoad(ri-admob)");
        Engine.call(ad, "show");
        await("OnRewardInterstitialShow(ri-admob)");
        // The user watches the ad to its end.
        FullScreenAd.finishShowing(true);
        await("OnRewardInterstitialClose(ri-admob)");

        // Complete comes between show and close because finishShowing got true.
        assertEquals(List.of("OnInitialized(true)", "OnRewardInterstitialLoad(ri-admob)", "OnRewardInterstitialShow(ri-admob)",
                "OnRewardInterstitialComplete(ri-admob)", "OnRewardInterstitialClose(ri-admob)"),
                Engine.messages.stream().filter(m -> m.startsWith("UnitySendMessage"))
                        .map(m -> m.replaceFirst("UnitySendMessage BidmadManager\\.", ""))
                        .collect(Collectors.toList()));
    }
}
