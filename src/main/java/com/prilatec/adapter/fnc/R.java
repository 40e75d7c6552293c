package com.prilatec.adapter.fnc;

/**
 * The resources of the Adop reward screens (reward.atom); res/values/public.xml pins each to its id
 * here. reward_loading has the id that com.prilatec.sdk.R gives it.
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static int adopCardExitBtn = 2131297331;
        public static int adopCardLogoImage = 2131297332;
        public static int adopCardMainImage = 2131297333;
        public static int adopExitBtn = 2131297334;
        public static int adopRewardView = 2131297335;
        public static int adopSecondsTxtView = 2131297336;
        public static int btn_skip_cancle = 2131297337;
        public static int btn_skip_ok = 2131297338;
        public static int skipDialog = 2131297339;
        public static int webView = 2131297340;
        private id() {
        }
    }
    public static final class layout {
        public static int adop_card = 2131492909;
        public static int adop_reward_portrait = 2131492910;
        private layout() {
        }
    }
    public static final class string {
        public static int reward_loading = 2131820881;
        private string() {
        }
    }
}
