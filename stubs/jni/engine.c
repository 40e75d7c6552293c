/*
 * Stand-in for the C++ side of the Cocos2d-x and Unreal bridges (the game's own native library),
 * in stubs/, written for this project from the Java callers. It implements every `native`
 * callback of the bridge classes and prints each one with its arguments on System.out, e.g.
 * "native Cocos2dxReward.onCompleteAdCb(zone)". The build makes target/jni/libengine.so with gcc;
 * the engine side (standin.Engine) loads it with System.load.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *method, int n, jstring a, jstring b, jstring c)
{
    jstring args[3] = { a, b, c };
    char line[2048];
    int len = snprintf(line, sizeof line, "native %s(", method);
    for (int i = 0; i < n && len < (int) sizeof line; i++) {
        const char *s = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : NULL;
        len += snprintf(line + len, sizeof line - len, "%s%s", i ? ", " : "", s ? s : "null");
        if (s)
            (*env)->ReleaseStringUTFChars(env, args[i], s);
    }
    if (len < (int) sizeof line)
        snprintf(line + len, sizeof line - len, ")");
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define CB0(cls, pkg, name) \
    JNIEXPORT void JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jobject self) \
    { say(env, #cls "." #name, 0, NULL, NULL, NULL); }
#define CB1(cls, pkg, name) \
    JNIEXPORT void JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jobject self, jstring a) \
    { say(env, #cls "." #name, 1, a, NULL, NULL); }
#define CB2(cls, pkg, name) \
    JNIEXPORT void JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jobject self, jstring a, jstring b) \
    { say(env, #cls "." #name, 2, a, b, NULL); }
#define CB3(cls, pkg, name) \
    JNIEXPORT void JNICALL Java_##pkg##_##cls##_##name(JNIEnv *env, jobject self, jstring a, jstring b, jstring c) \
    { say(env, #cls "." #name, 3, a, b, c); }

#define OB ad_helper_openbidding
#define OB_ADVIEW ad_helper_openbidding_adview
#define OB_INTER ad_helper_openbidding_interstitial
#define OB_REWARD ad_helper_openbidding_reward
#define CONSENT com_prilatec_sdk_userinfo_consent
/* Expands the package macro before the name is pasted together. */
#define CB(n, cls, pkg, name) CB##n(cls, pkg, name)

CB(1, BidmadCommon, OB, onInitializedCb)
CB(1, AdFreeInformation, OB, onAdFreeCb)

CB(0, GoogleGDPRConsent, CONSENT, onConsentInfoUpdateSuccessCb)
CB(1, GoogleGDPRConsent, CONSENT, onConsentInfoUpdateFailureCb)
CB(0, GoogleGDPRConsent, CONSENT, onConsentFormLoadSuccessCb)
CB(1, GoogleGDPRConsent, CONSENT, onConsentFormLoadFailureCb)
CB(1, GoogleGDPRConsent, CONSENT, onConsentFormDismissedCb)

CB(1, Cocos2dxAdView, OB_ADVIEW, onLoadAdCb)
CB(2, Cocos2dxAdView, OB_ADVIEW, onLoadFailAdCb)

CB(1, Cocos2dxInterstitial, OB_INTER, onLoadAdCb)
CB(1, Cocos2dxInterstitial, OB_INTER, onShowAdCb)
CB(2, Cocos2dxInterstitial, OB_INTER, onLoadFailAdCb)
CB(1, Cocos2dxInterstitial, OB_INTER, onCloseAdCb)

CB(1, Cocos2dxReward, OB_REWARD, onLoadAdCb)
CB(2, Cocos2dxReward, OB_REWARD, onLoadFailAdCb)
CB(1, Cocos2dxReward, OB_REWARD, onShowAdCb)
CB(1, Cocos2dxReward, OB_REWARD, onCompleteAdCb)
CB(1, Cocos2dxReward, OB_REWARD, onCloseAdCb)
CB(1, Cocos2dxReward, OB_REWARD, onSkipAdCb)

CB(2, UnrealInterstitial, OB_INTER, onLoadAdCb)
CB(3, UnrealInterstitial, OB_INTER, onLoadFailAdCb)
CB(2, UnrealInterstitial, OB_INTER, onShowAdCb)
CB(2, UnrealInterstitial, OB_INTER, onCloseAdCb)
