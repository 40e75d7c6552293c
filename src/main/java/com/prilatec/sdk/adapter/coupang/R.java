package com.prilatec.sdk.adapter.coupang;

public final class R {
	private R() {}

	public static final class color {
		private color() {}

		public static int black = 2131099706;
		public static int colorAccent = 2131099724;
		public static int colorPrimary = 2131099725;
		public static int colorPrimaryDark = 2131099726;
		public static int white = 2131100400;
	}

	public static final class drawable {
		private drawable() {}

		public static int adop_border = 2131230850;
		public static int adop_logo_65 = 2131230851;
		public static int adop_symbol = 2131230852;
		public static int button_green_radius_5 = 2131230925;
		public static int button_white_radius_100 = 2131230926;
		public static int check_box_fill0_wght400_grad0_opsz48 = 2131230931;
		public static int check_box_outline_blank_fill0_wght400_grad0_opsz48 = 2131230933;
		public static int checkbox_selector = 2131230936;
		public static int coupang_icon = 2131230957;
		public static int dialog_white_radius_10 = 2131230965;
		public static int ic_coupang_close_gray = 2131231011;
		public static int ic_launcher = 2131231013;
		public static int icon_arrow_down = 2131231024;
		public static int icon_arrow_up = 2131231025;
		public static int icon_close = 2131231026;
		public static int icon_copy = 2131231027;
		public static int icon_drag_list = 2131231028;
		public static int icon_information = 2131231029;
		public static int indi_close = 2131231032;
		public static int shape_round30_white_fill_color = 2131231248;
	}

	public static final class id {
		private id() {}

		public static int adopcoupang_ad_close = 2131296351;
		public static int adopcoupang_ad_container = 2131296352;
		public static int adopcoupang_ad_content_layout = 2131296353;
		public static int adopcoupang_ad_image_1 = 2131296354;
		public static int adopcoupang_ad_image_2 = 2131296355;
		public static int adopcoupang_ad_image_layout_1 = 2131296356;
		public static int adopcoupang_ad_image_layout_2 = 2131296357;
		public static int btn_click = 2131296426;
		public static int btn_report_dialog_close = 2131296441;
		public static int cb_report_dialog_one = 2131296455;
		public static int cb_report_dialog_two = 2131296456;
		public static int coupang_ad_close = 2131296498;
		public static int coupang_ad_container = 2131296499;
		public static int coupang_ad_content_layout = 2131296500;
		public static int coupang_ad_image_1 = 2131296501;
		public static int coupang_ad_image_2 = 2131296502;
		public static int coupang_ad_image_layout = 2131296503;
		public static int coupang_ad_image_layout_1 = 2131296504;
		public static int coupang_ad_image_layout_2 = 2131296505;
		public static int coupang_ad_text = 2131296506;
		public static int coupang_ad_text_1 = 2131296507;
		public static int coupang_ad_text_2 = 2131296508;
		public static int iv_main_image = 2131296709;
		public static int iv_report_dialog_one = 2131296712;
		public static int iv_report_dialog_two = 2131296713;
		public static int layout_coupang_adop_banner = 2131296723;
		public static int rl_dialog_coupang_report = 2131297100;
		public static int tv_price = 2131297265;
		public static int tv_report_dialog_guide = 2131297267;
		public static int tv_report_dialog_move_to_url = 2131297268;
		public static int tv_report_dialog_title = 2131297269;
		public static int tv_title = 2131297271;
	}

	public static final class layout {
		private layout() {}

		public static int activity_interstitial_adop_coupang = 2131492895;
		public static int activity_reward_adop_coupang = 2131492898;
		public static int coupang_dialog_report = 2131492920;
		public static int coupang_interstitial_ad_layout = 2131492921;
		public static int coupang_reward_ad_layout = 2131492922;
		public static int layout_coupang_adop_banner_300_250 = 2131492982;
		public static int layout_coupang_adop_banner_320_100 = 2131492983;
		public static int layout_coupang_adop_banner_320_50 = 2131492984;
	}

	public static final class string {
		private string() {}

		public static int ad_report_dialog_guide = 2131820573;
		public static int ad_report_dialog_landing_txt = 2131820574;
		public static int ad_report_dialog_title = 2131820575;
	}

	public static final class style {
		private style() {}

		public static int loading_dialog_style = 2131887220;
	}
}
