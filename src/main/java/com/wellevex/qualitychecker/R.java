package com.wellevex.qualitychecker;

public final class R {

    public static final class anim {
        public static int slide_in_left = 2130772016;
        public static int slide_in_right = 2130772017;
        public static int slide_out_left = 2130772018;
        public static int slide_out_right = 2130772019;

        private anim() {
        }
    }

    public static final class color {
        public static int bg_canvas = 2131034145;
        public static int black = 2131034146;
        public static int border = 2131034147;
        public static int colorAccent = 2131034160;
        public static int colorPrimary = 2131034161;
        public static int colorPrimaryDark = 2131034162;
        public static int cp_bg_color = 2131034163;
        public static int dark_grey = 2131034164;
        public static int error_600 = 2131034207;
        public static int grey_400 = 2131034212;
        public static int ic_launcher_background = 2131034215;
        public static int light_blue = 2131034216;
        public static int light_blue_2 = 2131034217;
        public static int navy_900 = 2131034842;
        public static int red = 2131034854;
        public static int success = 2131034861;
        public static int success_050 = 2131034862;
        public static int success_700 = 2131034863;
        public static int surface = 2131034864;
        public static int tab_bg_selected = 2131034871;
        public static int tab_bg_unselected = 2131034872;
        public static int tabcolor_bg = 2131034873;
        public static int teal_050 = 2131034874;
        public static int teal_200 = 2131034875;
        public static int teal_600 = 2131034876;
        public static int teal_700 = 2131034877;
        public static int text_primary = 2131034878;
        public static int text_secondary = 2131034879;
        public static int warning_050 = 2131034882;
        public static int warning_600 = 2131034883;
        public static int white = 2131034884;

        private color() {
        }
    }

    public static final class dimen {
        public static int auth_card_width = 2131099730;
        public static int card_elevation = 2131099731;
        public static int card_radius = 2131099732;
        public static int content_max_width = 2131099744;
        public static int field_height = 2131099799;
        public static int space_0 = 2131100441;
        public static int space_1 = 2131100442;
        public static int space_2 = 2131100443;
        public static int space_3 = 2131100444;
        public static int space_4 = 2131100445;
        public static int space_5 = 2131100446;
        public static int step_rail_width = 2131100447;
        public static int text_body = 2131100452;
        public static int text_caption = 2131100453;
        public static int text_display = 2131100454;
        public static int text_section = 2131100455;
        public static int text_title = 2131100456;
        public static int touch_min = 2131100465;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int background_image = 2131165305;
        public static int bg_alert_text = 2131165306;
        public static int bg_chip = 2131165307;
        public static int bg_chip_red = 2131165308;
        public static int bg_dialog_round = 2131165309;
        public static int box_border = 2131165310;
        public static int card_background = 2131165319;
        public static int chip_offline = 2131165320;
        public static int chip_online = 2131165321;
        public static int chip_outline = 2131165322;
        public static int circle_background = 2131165323;
        public static int circular_progress_ring = 2131165324;
        public static int custom_button = 2131165325;
        public static int dialog_btn_outline = 2131165331;
        public static int dialog_btn_primary = 2131165332;
        public static int dot_offline = 2131165333;
        public static int dot_online = 2131165334;
        public static int edittext_border = 2131165335;
        public static int et_border = 2131165336;
        public static int et_border_fnsku = 2131165337;
        public static int et_border_fnsku_error = 2131165338;
        public static int failed_bg = 2131165339;
        public static int hold_bg = 2131165340;
        public static int ic_add = 2131165341;
        public static int ic_check = 2131165343;
        public static int ic_close = 2131165346;
        public static int ic_delete = 2131165347;
        public static int ic_down = 2131165348;
        public static int ic_left = 2131165350;
        public static int ic_right = 2131165358;
        public static int ic_search = 2131165359;
        public static int ic_spinner_arrow = 2131165361;
        public static int ic_user = 2131165362;
        public static int icon_calendar = 2131165363;
        public static int image_picker = 2131165364;
        public static int img_load = 2131165365;
        public static int passed_bg = 2131165438;
        public static int rounded_corners_bg = 2131165439;
        public static int rounded_white = 2131165440;
        public static int scan = 2131165441;
        public static int section_border = 2131165442;
        public static int spinner_background = 2131165443;
        public static int spinner_border = 2131165444;
        public static int tab_selected_color = 2131165445;
        public static int utopia_svg_logo = 2131165449;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_firstStepFragment_to_secondStepFragment = 2131230782;
        public static int action_footer = 2131230783;
        public static int action_forthStepFragment_to_thirdStepFragment = 2131230784;
        public static int action_secondStepFragment_to_firstStepFragment = 2131230791;
        public static int action_secondStepFragment_to_thirdStepFragment = 2131230792;
        public static int action_thirdStepFragment_to_forthStepFragment = 2131230794;
        public static int action_thirdStepFragment_to_secondStepFragment = 2131230795;
        public static int actual = 2131230798;
        public static int add_defect = 2131230800;
        public static int add_dimension_item = 2131230801;
        public static int alertHeading = 2131230802;
        public static int alertText = 2131230803;
        public static int app_update_btn = 2131230814;
        public static int asin = 2131230817;
        public static int auditor = 2131230819;
        public static int auth_card = 2131230820;
        public static int box_carton = 2131230836;
        public static int box_carton_selected = 2131230837;
        public static int btn_close = 2131230838;
        public static int button_close = 2131230840;
        public static int button_draft_first = 2131230841;
        public static int button_draft_second = 2131230842;
        public static int button_draft_third = 2131230843;
        public static int button_left_frag_1 = 2131230844;
        public static int button_left_frag_2 = 2131230845;
        public static int button_left_frag_3 = 2131230846;
        public static int button_left_frag_4 = 2131230847;
        public static int button_move_to_bottom = 2131230848;
        public static int button_open_dimension = 2131230849;
        public static int button_right_frag_1 = 2131230850;
        public static int button_right_frag_2 = 2131230851;
        public static int button_right_frag_3 = 2131230852;
        public static int button_right_frag_4 = 2131230853;
        public static int button_show_history = 2131230854;
        public static int card_view = 2131230859;
        public static int check_point_no = 2131230869;
        public static int check_point_ok = 2131230870;
        public static int check_point_recycler_view = 2131230871;
        public static int check_point_remarks = 2131230872;
        public static int check_point_spinner = 2131230873;
        public static int checked_box_carton_selected = 2131230876;
        public static int checked_item_per_box_selected = 2131230877;
        public static int checked_pieces_selected = 2131230878;
        public static int chipContainer = 2131230879;
        public static int code = 2131230887;
        public static int color = 2131230889;
        public static int create_report_btn = 2131230902;
        public static int created_by = 2131230903;
        public static int critical_count = 2131230904;
        public static int custom_tab = 2131230908;
        public static int date = 2131230910;
        public static int defect_layout = 2131230916;
        public static int defect_quantity = 2131230917;
        public static int defect_spinner = 2131230918;
        public static int defect_type_spinner = 2131230919;
        public static int defects_recyclerview = 2131230920;
        public static int delete_defect = 2131230921;
        public static int delete_image = 2131230922;
        public static int dialogCancelBtn = 2131230930;
        public static int dialogOkBtn = 2131230931;
        public static int dialogTitle = 2131230932;
        public static int difference = 2131230934;
        public static int dimension_actual = 2131230935;
        public static int dimension_difference = 2131230936;
        public static int dimension_item_delete = 2131230937;
        public static int dimension_recycler_view = 2131230938;
        public static int dimension_required = 2131230939;
        public static int dimension_type = 2131230940;
        public static int dimension_type_spinner = 2131230941;
        public static int dimension_unit = 2131230942;
        public static int dimension_unit_spinner = 2131230943;
        public static int draft_auditor = 2131230951;
        public static int draft_floor = 2131230952;
        public static int draft_inspection_type = 2131230953;
        public static int draft_recyclerview = 2131230954;
        public static int empty_report_text = 2131230972;
        public static int et_aql_sample_size = 2131230978;
        public static int et_carton_height = 2131230979;
        public static int et_carton_length = 2131230980;
        public static int et_carton_weight = 2131230981;
        public static int et_carton_width = 2131230982;
        public static int et_floor = 2131230983;
        public static int et_graderNo = 2131230984;
        public static int et_hand_feel_not_ok = 2131230985;
        public static int et_hand_feel_ok = 2131230986;
        public static int et_lineNo = 2131230987;
        public static int et_not_ok_percent = 2131230988;
        public static int et_pack_height = 2131230989;
        public static int et_pack_length = 2131230990;
        public static int et_pack_weight = 2131230991;
        public static int et_pack_width = 2131230992;
        public static int et_prod_represent = 2131230993;
        public static int et_qc_represent = 2131230994;
        public static int et_quality_auditor = 2131230995;
        public static int et_tpu_film = 2131230996;
        public static int fetch_message = 2131231001;
        public static int fetch_percent = 2131231002;
        public static int fetch_product_btn = 2131231003;
        public static int fetch_progress = 2131231004;
        public static int fetch_remaining = 2131231005;
        public static int firstStepFragment = 2131231010;
        public static int first_step_name = 2131231011;
        public static int first_step_profile_image = 2131231012;
        public static int fnsku = 2131231021;
        public static int forthStepFragment = 2131231023;
        public static int fragment_tag = 2131231025;
        public static int fri = 2131231026;
        public static int general_remarks = 2131231029;
        public static int guide_block = 2131231039;
        public static int guide_lne = 2131231040;
        public static int header_bar = 2131231041;
        public static int health = 2131231043;
        public static int imageRecyclerView = 2131231055;
        public static int imageView = 2131231056;
        public static int image_picker = 2131231057;
        public static int img_calendar = 2131231058;
        public static int img_view = 2131231059;
        public static int inspection_type = 2131231064;
        public static int item = 2131231068;
        public static int item_dimensions_recyclerview = 2131231069;
        public static int item_history_asin = 2131231070;
        public static int item_history_cartons = 2131231071;
        public static int item_history_date = 2131231072;
        public static int item_history_packs = 2131231073;
        public static int item_history_pieces = 2131231074;
        public static int item_history_recyclerview = 2131231075;
        public static int item_history_sku = 2131231076;
        public static int item_per_box = 2131231077;
        public static int item_per_box_selected = 2131231078;
        public static int item_sample = 2131231079;
        public static int layout_report_type = 2131231085;
        public static int linearLayout = 2131231092;
        public static int login_btn = 2131231096;
        public static int logout_btn = 2131231097;
        public static int main = 2131231100;
        public static int main_container = 2131231101;
        public static int main_scroll_view = 2131231102;
        public static int major_count = 2131231103;
        public static int marketplace = 2131231104;
        public static int message = 2131231131;
        public static int minor_count = 2131231134;
        public static int model_number = 2131231135;
        public static int nav_host_fragment = 2131231168;
        public static int nav_view = 2131231170;
        public static int navigation_graph = 2131231177;
        public static int packaging = 2131231210;
        public static int password = 2131231217;
        public static int pieces = 2131231223;
        public static int pieces_selected = 2131231224;
        public static int profile_image = 2131231229;
        public static int progressBar = 2131231230;
        public static int recyclerAlerts = 2131231236;
        public static int refresh_btn = 2131231237;
        public static int refri = 2131231238;
        public static int relativeLayout = 2131231239;
        public static int remarks = 2131231240;
        public static int report_floor = 2131231242;
        public static int report_type = 2131231243;
        public static int reports_recyclerview = 2131231244;
        public static int reports_upload_btn = 2131231245;
        public static int required = 2131231246;
        public static int result_spinner = 2131231247;
        public static int save_report_progress = 2131231258;
        public static int scan_sku_btn = 2131231261;
        public static int scanner_close = 2131231262;
        public static int scanner_overlay = 2131231263;
        public static int scanner_title = 2131231264;
        public static int scrollLayout = 2131231269;
        public static int search_sku_btn = 2131231280;
        public static int secondStepFragment = 2131231283;
        public static int second_profile_name = 2131231284;
        public static int second_step_profile_image = 2131231285;
        public static int sectionHeading = 2131231286;
        public static int section_spinner = 2131231287;
        public static int selected_image = 2131231290;
        public static int size = 2131231299;
        public static int sku = 2131231302;
        public static int sp_inspectionLevel = 2131231311;
        public static int sp_qLevelMajor = 2131231312;
        public static int sp_qLevelMinor = 2131231313;
        public static int standard = 2131231325;
        public static int status = 2131231332;
        public static int sync_btn = 2131231339;
        public static int sync_status = 2131231340;
        public static int tab_layout = 2131231342;
        public static int textView = 2131231363;
        public static int textView3 = 2131231364;
        public static int textView4 = 2131231365;
        public static int textView5 = 2131231366;
        public static int textView7 = 2131231367;
        public static int thirdStepFragment = 2131231377;
        public static int third_profile_name = 2131231378;
        public static int third_step_profile_image = 2131231379;
        public static int title = 2131231381;
        public static int top_bar = 2131231387;
        public static int txtPassword = 2131231397;
        public static int txtTesting = 2131231398;
        public static int txtUsername = 2131231399;
        public static int txt_carton_height_cosmos = 2131231400;
        public static int txt_carton_length_cosmos = 2131231401;
        public static int txt_carton_width_cosmos = 2131231402;
        public static int txt_date = 2131231403;
        public static int txt_department = 2131231404;
        public static int txt_dimension_variation = 2131231405;
        public static int txt_major = 2131231406;
        public static int txt_minor = 2131231407;
        public static int txt_name = 2131231408;
        public static int txt_pack_height_cosmos = 2131231409;
        public static int txt_pack_length_cosmos = 2131231410;
        public static int txt_pack_width_cosmos = 2131231411;
        public static int txt_production_type = 2131231412;
        public static int txt_version = 2131231413;
        public static int upload_message = 2131231418;
        public static int upload_percent = 2131231419;
        public static int upload_progress = 2131231420;
        public static int upload_remaining = 2131231421;
        public static int username = 2131231423;
        public static int username_title = 2131231424;
        public static int viewpager = 2131231432;
        public static int voc_item_imageview = 2131231435;
        public static int voc_recyclerview = 2131231436;
        public static int zxing_barcode_scanner = 2131231447;
        public static int zxing_barcode_surface = 2131231448;
        public static int zxing_status_view = 2131231457;
        public static int zxing_viewfinder_view = 2131231458;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_home = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_modern_scanner = 2131427359;
        public static int alert_list_item = 2131427360;
        public static int check_point = 2131427361;
        public static int custom_spinner_dropdown_item = 2131427363;
        public static int custom_spinner_item = 2131427364;
        public static int custom_tab = 2131427365;
        public static int defect_item = 2131427366;
        public static int dialog_alerts = 2131427382;
        public static int dialog_fetch_progress = 2131427383;
        public static int dialog_fullscreen_image = 2131427384;
        public static int dialog_upload_progress = 2131427385;
        public static int dimension_dialog = 2131427386;
        public static int dimension_item = 2131427387;
        public static int draft_report_item = 2131427388;
        public static int fragment_draft = 2131427389;
        public static int fragment_first_step = 2131427390;
        public static int fragment_forth_step = 2131427391;
        public static int fragment_reports = 2131427392;
        public static int fragment_second_step = 2131427393;
        public static int fragment_third_step = 2131427394;
        public static int item_dimension = 2131427395;
        public static int item_history = 2131427396;
        public static int item_history_item = 2131427397;
        public static int item_image = 2131427398;
        public static int layout_for_closure = 2131427399;
        public static int layout_for_logout = 2131427400;
        public static int layout_for_report_delete = 2131427401;
        public static int report_item = 2131427468;
        public static int save_report_dialog = 2131427469;
        public static int voc_item = 2131427474;
        public static int zxing_modern_scanner = 2131427477;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int navigation_graph = 2131689472;

        private navigation() {
        }
    }

    public static final class raw {
        public static int application = 2131820544;
        public static int certificate = 2131820545;

        private raw() {
        }
    }

    public static final class string {
        public static int actual = 2131886107;
        public static int app_name = 2131886109;
        public static int btn_title = 2131886118;
        public static int checkpoint_guide_lines = 2131886122;
        public static int difference = 2131886125;
        public static int fab_content_description = 2131886129;
        public static int guide_line_text = 2131886132;
        public static int hello_blank_fragment = 2131886133;
        public static int home_title = 2131886135;
        public static int required = 2131886254;
        public static int scan_close = 2131886255;
        public static int scan_hint = 2131886256;
        public static int scan_title = 2131886257;
        public static int screen_title = 2131886258;
        public static int section_title = 2131886263;
        public static int spinner_title = 2131886266;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogTheme = 2131951618;
        public static int AppTheme = 2131951637;
        public static int App_Badge = 2131951628;
        public static int App_Button_Danger = 2131951629;
        public static int App_Button_Primary = 2131951630;
        public static int App_Button_Secondary = 2131951631;
        public static int App_Card = 2131951632;
        public static int App_Field = 2131951633;
        public static int App_Text_Caption = 2131951634;
        public static int App_Text_Display = 2131951635;
        public static int App_Text_Section = 2131951636;
        public static int Base_Theme_QualityChecker = 2131951747;
        public static int BorderButton = 2131951915;
        public static int MyTabLayoutTextAppearance = 2131951939;
        public static int RedBorderButton = 2131951954;
        public static int ScannerTheme = 2131951972;
        public static int ShapeAppearance_App_FloatingActionButton_Rectangular = 2131951973;
        public static int Theme_QualityChecker = 2131952263;
        public static int ToolbarPopupTheme = 2131952378;
        public static int Widget_App_FloatingActionButton_Rectangular = 2131952379;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_paths = 2132082690;
        public static int network_security_config = 2132082691;

        private xml() {
        }
    }

    private R() {
    }
}
