package com.prilatec.sdk;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131099724;
        public static int colorPrimary = 2131099725;
        public static int colorPrimaryDark = 2131099726;
        private color() {
        }
    }
    public static final class drawable {
        public static int adop_border = 2131230850;
        public static int adop_symbol = 2131230852;
        public static int cancel = 2131230927;
        public static int cancel_white = 2131230928;
        public static int house_300x250 = 2131230974;
        public static int house_320x50 = 2131230975;
        public static int icon_arrow_down = 2131231024;
        public static int icon_arrow_up = 2131231025;
        public static int icon_close = 2131231026;
        public static int icon_copy = 2131231027;
        public static int icon_drag_list = 2131231028;
        public static int icon_information = 2131231029;
        public static int indi_close = 2131231032;
        public static int info_outline_black_24dp = 2131231033;
        public static int shape_round_white_fill_color = 2131231249;
        public static int xml_circle = 2131231349;
        private drawable() {
        }
    }
    public static final class id {
        public static int adStateText = 2131296333;
        public static int adminVertical = 2131296348;
        public static int adopARPMCloseBtn = 2131296349;
        public static int adopIconView = 2131296350;
        public static int advIdxText = 2131296359;
        public static int areaNoText = 2131296392;
        public static int ecpmLayout = 2131296551;
        public static int ecpmPercent = 2131296552;
        public static int ecpmRevInfo = 2131296553;
        public static int ecpmValue = 2131296554;
        public static int hamburgerImage = 2131296606;
        public static int impEcpmRevLayout = 2131296670;
        public static int impLayout = 2131296671;
        public static int impPercent = 2131296672;
        public static int impValue = 2131296673;
        public static int inventoryNameDesc = 2131296686;
        public static int inventoryNameLayout = 2131296687;
        public static int inventoryNameText = 2131296688;
        public static int inventoryTypeDesc = 2131296689;
        public static int inventoryTypeLayout = 2131296690;
        public static int inventoryTypeText = 2131296691;
        public static int itemConstraint = 2131296696;
        public static int itemLayout = 2131296697;
        public static int iv_adop_handler = 2131296700;
        public static int iv_arrow_1 = 2131296701;
        public static int iv_arrow_2 = 2131296702;
        public static int iv_arrow_3 = 2131296703;
        public static int layout_adop_handler = 2131296722;
        public static int layout_date = 2131296724;
        public static int mediationTypeDesc = 2131296960;
        public static int mediationTypeLayout = 2131296961;
        public static int mediationTypeText = 2131296962;
        public static int msgText = 2131296994;
        public static int netIdxText = 2131297033;
        public static int netNmText = 2131297034;
        public static int publisherTypeDesc = 2131297074;
        public static int publisherTypeLayout = 2131297075;
        public static int publisherTypeText = 2131297076;
        public static int revLayout = 2131297088;
        public static int revPercent = 2131297089;
        public static int revValue = 2131297090;
        public static int title = 2131297218;
        public static int tv_date_value = 2131297256;
        public static int tv_desc_1_1 = 2131297257;
        public static int tv_desc_1_2 = 2131297258;
        public static int tv_desc_1_2_date = 2131297259;
        public static int weightText = 2131297315;
        public static int zoneIdDesc = 2131297327;
        public static int zoneIdLayout = 2131297328;
        public static int zoneIdText = 2131297329;
        private id() {
        }
    }
    public static final class layout {
        public static int activity_arpm = 2131492893;
        public static int adop_widget = 2131492911;
        public static int mediation_item = 2131493074;
        private layout() {
        }
    }
    public static final class string {
        public static int action_settings = 2131820572;
        public static int btn_cancel = 2131820628;
        public static int btn_edit = 2131820629;
        public static int btn_save = 2131820630;
        public static int inventory_name = 2131820725;
        public static int inventory_type = 2131820726;
        public static int inventory_zone_id = 2131820727;
        public static int mediation_type = 2131820814;
        public static int ok = 2131820871;
        public static int publisher_type = 2131820880;
        public static int reward_loading = 2131820881;
        public static int skip_dialog_cancle_btn = 2131820893;
        public static int skip_dialog_contents = 2131820894;
        public static int skip_dialog_ok_btn = 2131820895;
        public static int skip_dialog_title = 2131820896;
        public static int title_activity_arpm = 2131820949;
        public static int title_arpm_alert_title = 2131820950;
        public static int title_arpm_desc1 = 2131820951;
        public static int title_arpm_desc2 = 2131820952;
        public static int title_arpm_sub = 2131820953;
        private string() {
        }
    }
    public static final class style {
        public static int loading_dialog_style = 2131887220;
        private style() {
        }
    }
}
