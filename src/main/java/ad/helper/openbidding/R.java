package ad.helper.openbidding;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int banner_item_list = 2130903040;
        public static int native_item_list = 2130903041;
    }

    public static final class color {
        private color() {}

        public static int black = 2131099706;
        public static int divColor = 2131099780;
        public static int purple_200 = 2131100357;
        public static int purple_500 = 2131100358;
        public static int purple_700 = 2131100359;
        public static int teal_200 = 2131100378;
        public static int teal_700 = 2131100379;
        public static int white = 2131100400;
    }

    public static final class drawable {
        private drawable() {}

        public static int activity_btn = 2131230815;
        public static int activity_btn_normal = 2131230816;
        public static int activity_btn_press = 2131230817;
        public static int adcolony = 2131230818;
        public static int adfit = 2131230819;

        public static int admanager = 2131230844;

        public static int admob = 2131230845;

        public static int adop = 2131230849;
        public static int adopcoupang = 2131230853;
        public static int adpie = 2131230854;
        public static int applovin = 2131230855;
        public static int applovinmax = 2131230906;
        public static int atom = 2131230908;
        public static int border_bottom_stroke = 2131230913;
        public static int cbimage = 2131230930;
        public static int coupang = 2131230956;
        public static int criteo = 2131230958;
        public static int fyber = 2131230968;
        public static int ic_baseline_chevron_right_24 = 2131231006;
        public static int ic_baseline_close_24 = 2131231007;
        public static int icon_arrow_down = 2131231024;
        public static int icon_arrow_up = 2131231025;
        public static int icon_close = 2131231026;
        public static int icon_copy = 2131231027;
        public static int icon_information = 2131231029;

        public static int ironsource = 2131231034;

        public static int mobon = 2131231208;
        public static int pangle = 2131231238;
        public static int pubmatic = 2131231241;
        public static int shape_round_white_fill_color = 2131231249;
        public static int shape_testtools_tab_gray_fill_color = 2131231250;
        public static int shape_testtools_tab_white_fill_color = 2131231251;
        public static int unityads = 2131231345;
        public static int vungle = 2131231346;
        public static int xml_circle = 2131231349;
    }

    public static final class id {
        private id() {}

        public static int AD_BODY = 2131296256;
        public static int AD_BUTTON = 2131296257;
        public static int AD_ICON = 2131296258;
        public static int AD_MAIN = 2131296259;
        public static int AD_TITLE = 2131296260;

        public static int adCallToActionButton = 2131296332;
        public static int adminVertical = 2131296348;

        public static int adopARPMCloseBtn = 2131296349;
        public static int adopIconView = 2131296350;

        public static int appopen_container = 2131296389;

        public static int appopen_m_container = 2131296390;

        public static int bannerLayout = 2131296399;

        public static int banner_container = 2131296401;

        public static int banner_m_container = 2131296405;

        public static int btn_common_load = 2131296427;
        public static int btn_common_reset = 2131296428;
        public static int btn_common_show = 2131296429;

        public static int btn_remove = 2131296440;

        public static int container_native_ad = 2131296490;

        public static int ecpmLayout = 2131296551;
        public static int ecpmPercent = 2131296552;
        public static int ecpmRevInfo = 2131296553;
        public static int ecpmValue = 2131296554;

        public static int fab_dev = 2131296571;

        public static int fl_arpm = 2131296583;

        public static int fl_support_mediation = 2131296584;

        public static int fl_support_network = 2131296585;

        public static int fl_testtool = 2131296586;

        public static int flutterBannerWidgetLayout = 2131296589;

        public static int iconGroup = 2131296656;

        public static int imageGroup = 2131296664;

        public static int img_icon = 2131296667;
        public static int impEcpmRevLayout = 2131296670;
        public static int impLayout = 2131296671;
        public static int impPercent = 2131296672;
        public static int impValue = 2131296673;
        public static int interstitial_container = 2131296680;

        public static int interstitial_m_container = 2131296684;

        public static int inventoryNameDesc = 2131296686;

        public static int inventoryNameLayout = 2131296687;

        public static int inventoryNameText = 2131296688;

        public static int inventoryTypeDesc = 2131296689;

        public static int inventoryTypeLayout = 2131296690;

        public static int inventoryTypeText = 2131296691;

        public static int iv_arrow_1 = 2131296701;
        public static int iv_arrow_2 = 2131296702;
        public static int iv_arrow_3 = 2131296703;
        public static int iv_back = 2131296704;
        public static int iv_detail = 2131296706;
        public static int iv_logo = 2131296708;

        public static int iv_mediation_back = 2131296710;

        public static int layout_ad = 2131296721;
        public static int layout_date = 2131296724;
        public static int layout_item = 2131296725;
        public static int layout_tt_tab = 2131296727;
        public static int ll_empty = 2131296740;
        public static int ll_history_list = 2131296741;
        public static int lv_attach_ad_networks = 2131296745;
        public static int lv_dettach_ad_networks = 2131296746;

        public static int main_container = 2131296748;

        public static int mediaView = 2131296959;

        public static int mediationTypeDesc = 2131296960;

        public static int mediationTypeLayout = 2131296961;

        public static int mediationTypeText = 2131296962;

        public static int native_ad_container = 2131297019;

        public static int nativead_m_container = 2131297025;

        public static int publisherTypeDesc = 2131297074;

        public static int publisherTypeLayout = 2131297075;

        public static int publisherTypeText = 2131297076;

        public static int revLayout = 2131297088;
        public static int revPercent = 2131297089;
        public static int revValue = 2131297090;
        public static int reward_container = 2131297092;

        public static int reward_m_container = 2131297093;

        public static int rv_area = 2131297106;
        public static int rv_arpm_area_list = 2131297107;
        public static int rv_callback_list = 2131297108;
        public static int spinner_banner = 2131297154;

        public static int tb_title = 2131297194;

        public static int title = 2131297218;

        public static int top_bar = 2131297224;

        public static int tv_ad_name = 2131297235;

        public static int tv_ad_version = 2131297236;

        public static int tv_area_name = 2131297239;

        public static int tv_area_zone_id = 2131297240;

        public static int tv_callback_name = 2131297244;

        public static int tv_callback_title = 2131297245;
        public static int tv_callback_value = 2131297246;
        public static int tv_date_value = 2131297256;
        public static int tv_desc_1_1 = 2131297257;
        public static int tv_desc_1_2 = 2131297258;
        public static int tv_desc_1_2_date = 2131297259;
        public static int tv_history = 2131297262;
        public static int tv_history_title = 2131297263;
        public static int tv_type = 2131297278;

        public static int txt_body = 2131297280;

        public static int txt_title = 2131297281;

        public static int vp_mediation_adtype = 2131297301;
        public static int vp_type = 2131297302;
        public static int zoneIdDesc = 2131297327;

        public static int zoneIdLayout = 2131297328;

        public static int zoneIdText = 2131297329;
        public static int zone_item_layout = 2131297330;
    }

    public static final class layout {
        private layout() {}

        public static int activity_ad_network = 2131492892;
        public static int activity_arpm_layout = 2131492894;
        public static int activity_testtools_ad_type = 2131492901;
        public static int activity_testtools_mediation = 2131492902;
        public static int ads_item_layout = 2131492913;
        public static int arpm_area_item_layout = 2131492916;

        public static int callback_item_layout = 2131492919;

        public static int dialog_arpm = 2131492941;

        public static int floating_button_layout = 2131492945;

        public static int flutter_banner_widget = 2131492946;

        public static int flutter_nativead_container_widget = 2131492947;

        public static int fragment_app_open = 2131492948;

        public static int fragment_app_open_m = 2131492949;

        public static int fragment_banner_m = 2131492950;

        public static int fragment_banner_standard = 2131492951;

        public static int fragment_interstitial = 2131492952;

        public static int fragment_interstitial_m = 2131492953;

        public static int fragment_native_ad = 2131492954;

        public static int fragment_native_ad_m = 2131492955;

        public static int fragment_reward = 2131492956;

        public static int fragment_reward_m = 2131492957;

        public static int histroy_item_layout = 2131492959;

        public static int include_callback = 2131492973;

        public static int include_controller = 2131492974;

        public static int include_controller2 = 2131492975;

        public static int include_log_history = 2131492976;

        public static int include_separation = 2131492977;

        public static int include_testtool_tablayout = 2131492978;

        public static int include_title_bar = 2131492979;

        public static int native_ad_view = 2131493105;

        public static int native_large_ad = 2131493106;

        public static int native_small_ad = 2131493107;

        public static int spinner_item = 2131493136;

        public static int zone_item_layout = 2131493164;
    }

    public static final class string {
        private string() {}

        public static int floating_sub_network = 2131820702;

        public static int inventory_name = 2131820725;

        public static int inventory_type = 2131820726;
        public static int inventory_zone_id = 2131820727;
        public static int mediation_type = 2131820814;
        public static int ok = 2131820871;
        public static int publisher_type = 2131820880;
        public static int title_activity_arpm = 2131820949;
        public static int title_arpm_alert_title = 2131820950;
        public static int title_arpm_desc1 = 2131820951;
        public static int title_arpm_desc2 = 2131820952;
        public static int title_arpm_sub = 2131820953;
    }

    public static final class style {

        private style() {}

        public static int TestToolsTheme = 2131886505;
    }
}
