package ad.helper.openbidding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import ad.helper.openbidding.adview.Cocos2dxAdView;
import ad.helper.openbidding.interstitial.UnrealInterstitial;
import ad.helper.openbidding.reward.Cocos2dxReward;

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

/**
 * The C++ side of Cocos2d-x and Unreal: it loads its native library (stubs/jni), calls the bridges
 * by name, and the bridges answer through their native callbacks into that library.
 */
@RunWith(RobolectricTestRunner.class)
public class CppBridgeTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The ad server answers ad requests with the zones of this file.
        AdServer.start("src/test/resources/zones.json");
        Engine.load();
        // Engine.messages collects each native callback as a "native ..." message.
        Engine.listen();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge is called by name, with the same arguments the C++ side passes.
        Engine.call(BidmadCommon.class, "initializeSdkWithCbListener", activity, "test-serving-bidmad.example");
        await("BidmadCommon.onInitializedCb(true)");
    }

    private static void await(String callback) {
        // Waits until the native library has received this exact callback text.
        Await.until(() -> Engine.messages.contains("native " + callback));
    }

    private static List<String> callbacks() {
        // substring(7) drops the 7-character "native " prefix.
        return Engine.messages.stream().filter(m -> m.startsWith("native ")).map(m -> m.substring(7)).collect(Collectors.toList());
    }

    @Test
    public void answersTheAdFreeAndConsentCalls() {
        Engine.call(AdFreeInformation.getInstance(activity), "setOnAdFreeCbListener");
        await("AdFreeInformation.onAdFreeCb(false)");

        GoogleGDPRConsent consent = GoogleGDPRConsent.getInstance(activity);
        Engine.call(consent, "setListenerForCpp");
        // No form before the consent info is known.
        consent.loadForm();
        // The three callbacks are the start, the ad-free state and the form load failure.
        Await.until(() -> callbacks().size() == 3);
        consent.requestConsentInfoUpdate();
        await("GoogleGDPRConsent.onConsentInfoUpdateSuccessCb()");
        consent.loadForm();
        await("GoogleGDPRConsent.onConsentFormLoadSuccessCb()");
        consent.showForm();
        await("GoogleGDPRConsent.onConsentFormDismissedCb(Form closed)");

        assertEquals(List.of("BidmadCommon.onInitializedCb(true)", "AdFreeInformation.onAdFreeCb(false)",
                "GoogleGDPRConsent.onConsentFormLoadFailureCb(Error [Message : No available form can be built (consent status 0).][Code : 1])",
                "GoogleGDPRConsent.onConsentInfoUpdateSuccessCb()", "GoogleGDPRConsent.onConsentFormLoadSuccessCb()",
                "GoogleGDPRConsent.onConsentFormDismissedCb(Form closed)"), callbacks());
    }

    @Test
    public void cocos2dxBannerAndReward() {
        Cocos2dxAdView banner = Cocos2dxAdView.getInstance("banner-admob");
        banner.setActivity(activity);
        Engine.call(banner, "makeAdView");
        // The position is set before loadWithY, the load that uses it.
        Engine.call(banner, "setBottom", 10);
        Engine.call(banner, "loadWithY");
        await("Cocos2dxAdView.onLoadAdCb(banner-admob)");
        Cocos2dxAdView noFill = Cocos2dxAdView.getInstance("banner-nofill");
        noFill.setActivity(activity);
        Engine.call(noFill, "makeAdView");
        Engine.call(noFill, "loadWithXY");
        // A no-fill zone reports its error text in the load-fail callback.
        await("Cocos2dxAdView.onLoadFailAdCb(banner-nofill, [111] Ad request failed. Reason: No ads)");

        // With auto reload off, no new load callback follows the close, so the callback list stays
        // fixed.
        Cocos2dxReward.setAutoReload(false);
        Cocos2dxReward reward = Cocos2dxReward.getInstance("reward-admob");
        reward.setActivity(activity);
        Engine.call(reward, "makeReward");
        reward.load();
        await("Cocos2dxReward.onLoadAdCb(reward-admob)");
        reward.show();
        await("Cocos2dxReward.onShowAdCb(reward-admob)");
        // true means the ad was watched to its end, so onCompleteAd comes before onCloseAd.
        FullScreenAd.finishShowing(true);
        await("Cocos2dxReward.onCloseAdCb(reward-admob)");

        assertEquals(List.of("BidmadCommon.onInitializedCb(true)", "Cocos2dxAdView.onLoadAdCb(banner-admob)",
                "Cocos2dxAdView.onLoadFailAdCb(banner-nofill, [111] Ad request failed. Reason: No ads)",
                "Cocos2dxReward.onLoadAdCb(reward-admob)", "Cocos2dxReward.onShowAdCb(reward-admob)",
                "Cocos2dxReward.onCompleteAdCb(reward-admob)", "Cocos2dxReward.onCloseAdCb(reward-admob)"), callbacks());
    }

    @Test
    public void unrealInterstitial() {
        // The second argument "7" is echoed in every callback after the zone id.
        UnrealInterstitial interstitial = UnrealInterstitial.getInstance("inter-applovin", "7");
        interstitial.setActivity(activity);
        Engine.call(interstitial, "makeInterstitial");
        interstitial.load();
        await("UnrealInterstitial.onLoadAdCb(inter-applovin, 7)");
        // Auto reload is turned off after the load but before the show, so no reload follows the
        // close.
        UnrealInterstitial.setAutoReload(false);
        interstitial.show();
        await("UnrealInterstitial.onShowAdCb(inter-applovin, 7)");
        // false closes the ad before its end.
        FullScreenAd.finishShowing(false);
        await("UnrealInterstitial.onCloseAdCb(inter-applovin, 7)");
    }
}
