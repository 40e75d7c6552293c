package com.prilatec.sdk.adapter.taboola;

public final class R {
    private R() {}

    public static final class drawable {

        private drawable() {}

        public static int button_white_radius_100 = 0x7f0800ce;
        public static int ic_close = 0x7f080122;
    }

    public static final class id {

        private id() {}

        public static int taboola_close = 0x7f09039b;
        public static int taboola_intersitial_container = 0x7f09039c;
    }

    public static final class layout {

        private layout() {}

        public static int activity_taboola_interstitial = 0x7f0c0023;
    }

    public static final class style {

        private style() {}

        public static int TransparentActivityTheme = 0x7f1202ec;
    }

    public static final class xml {

        private xml() {}

        public static int network_security_config = 0x7f140005;
    }
}
