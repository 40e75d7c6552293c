package com.prilatec.sdk.adapter.adpopcorn;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int adpopcorn_native_layout = 2131492912;

        private layout() {
        }
    }

    public static final class id {
        public static int adpopcorn_native_ad = 2131296358;
        public static int gfp_native_simple_ad = 2131296595;

        private id() {
        }
    }
}
