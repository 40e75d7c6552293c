package com.prilatec.sdk.adapter.mobwith;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int background_ad_text = 2131230912;
        public static int button_black_radius_100 = 2131230924;
        public static int button_white_radius_100 = 2131230926;
        public static int ic_mobwith_close_black = 2131231018;
        public static int ic_mobwith_close_gray = 2131231019;
        public static int mobiwith_logo = 2131231207;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_mobwith_interstitial = 2131492897;
        public static int layout_mobwith_banner_300_250 = 2131492985;
        public static int layout_mobwith_banner_320_100 = 2131492986;
        public static int layout_mobwith_banner_320_50 = 2131492987;
    }

    public static final class style {
        private style() {
        }

        public static int TransparentActivityTheme = 2131886828;
    }

    public static final class id {
        private id() {
        }

        public static int mobwith_action_button = 2131296970;
        public static int mobwith_ad_contents = 2131296971;
        public static int mobwith_ad_text = 2131296972;
        public static int mobwith_banner_container = 2131296973;
        public static int mobwith_close = 2131296974;
        public static int mobwith_image = 2131296975;
        public static int mobwith_image_area = 2131296976;
        public static int mobwith_intersitial_container = 2131296977;
        public static int mobwith_logo = 2131296978;
        public static int mobwith_logo_area = 2131296979;
        public static int mobwith_prod_descript = 2131296980;
        public static int mobwith_prod_name = 2131296981;
        public static int mobwith_text_area = 2131296982;
    }
}
