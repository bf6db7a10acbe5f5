package com.evnevia.gymtracker;

public final class R {
  private R() {
    // Utility class.
  }

  public static final class color {
    private color() {
      // Utility class.
    }

    public static int ic_launcher_background = 2130837519;
  }

  public static final class drawable {
    private drawable() {
      // Utility class.
    }

    public static int action_chat = 2130968576;

    public static int action_machines = 2130968577;

    public static int action_machines_1 = 2130968578;

    public static int action_machines_2 = 2130968579;

    public static int action_my_routines = 2130968580;

    public static int action_pending_muscles = 2130968581;

    public static int action_records_1 = 2130968582;

    public static int action_records_2 = 2130968583;

    public static int action_records_3 = 2130968584;

    public static int action_records_4 = 2130968585;

    public static int action_run_routine = 2130968586;

    public static int action_run_routine_1 = 2130968587;

    public static int action_run_routine_2 = 2130968588;

    public static int action_run_routine_3 = 2130968589;

    public static int action_run_routine_4 = 2130968590;

    public static int action_start_workout = 2130968591;

    public static int action_start_workout_original = 2130968592;

    public static int action_workout_history = 2130968593;

    public static int action_workout_history_1 = 2130968594;

    public static int action_workout_history_2 = 2130968595;

    public static int award_calorie_record = 2130968596;

    public static int award_calorie_record_2 = 2130968597;

    public static int award_daily_record = 2130968598;

    public static int award_daily_record_2 = 2130968599;

    public static int award_record_set = 2130968600;

    public static int award_record_set_2 = 2130968601;

    public static int award_weekly_record = 2130968602;

    public static int award_weekly_record_2 = 2130968603;

    public static int bodypart_all = 2130968604;

    public static int bodypart_arms = 2130968605;

    public static int bodypart_back = 2130968606;

    public static int bodypart_chest = 2130968607;

    public static int bodypart_core = 2130968608;

    public static int bodypart_glutes = 2130968609;

    public static int bodypart_legs = 2130968610;

    public static int bodypart_shoulders = 2130968611;

    public static int celebrate_f = 2130968612;

    public static int celebrate_m = 2130968613;

    public static int exercise_battle_ropes = 2130968633;

    public static int exercise_bench_dips = 2130968634;

    public static int exercise_boxing = 2130968635;

    public static int exercise_burpees = 2130968636;

    public static int exercise_calf_raises = 2130968637;

    public static int exercise_crunches = 2130968638;

    public static int exercise_dance_class = 2130968639;

    public static int exercise_glute_bridge = 2130968640;

    public static int exercise_hiit = 2130968641;

    public static int exercise_hiking = 2130968642;

    public static int exercise_jump_rope = 2130968643;

    public static int exercise_jumping_jacks = 2130968644;

    public static int exercise_leg_raises = 2130968645;

    public static int exercise_lf_synrgy360_dip_vkr__dips = 2130968646;

    public static int exercise_lf_synrgy360_dip_vkr__dips_thumb = 2130968647;

    public static int exercise_lf_synrgy360_dip_vkr__vkr = 2130968648;

    public static int exercise_lf_synrgy360_dip_vkr__vkr_thumb = 2130968649;

    public static int exercise_lunges = 2130968650;

    public static int exercise_matrix_g7_s22_pec_fly_rear_delt__pec_fly = 2130968651;

    public static int exercise_matrix_g7_s22_pec_fly_rear_delt__pec_fly_thumb = 2130968652;

    public static int exercise_matrix_g7_s22_pec_fly_rear_delt__rear_delt = 2130968653;

    public static int exercise_matrix_g7_s22_pec_fly_rear_delt__rear_delt_thumb = 2130968654;

    public static int exercise_matrix_g7_s23_shoulder_press = 2130968655;

    public static int exercise_matrix_g7_s23_shoulder_press__wide_grip = 2130968656;

    public static int exercise_matrix_g7_s23_shoulder_press__wide_grip_thumb = 2130968657;

    public static int exercise_matrix_g7_s23_shoulder_press_thumb = 2130968658;

    public static int exercise_matrix_vs_s74_hip_abductor_adductor__hip_abduction = 2130968659;

    public static int exercise_matrix_vs_s74_hip_abductor_adductor__hip_abduction_thumb = 2130968660;

    public static int exercise_matrix_vs_s74_hip_abductor_adductor__hip_adduction = 2130968661;

    public static int exercise_matrix_vs_s74_hip_abductor_adductor__hip_adduction_thumb = 2130968662;

    public static int exercise_mountain_climbers = 2130968663;

    public static int exercise_outdoor_cycling = 2130968664;

    public static int exercise_outdoor_run = 2130968665;

    public static int exercise_outdoor_walk = 2130968666;

    public static int exercise_padel_tennis = 2130968667;

    public static int exercise_plank = 2130968668;

    public static int exercise_pull_ups = 2130968669;

    public static int exercise_push_ups = 2130968670;

    public static int exercise_russian_twist = 2130968671;

    public static int exercise_spinning_class = 2130968672;

    public static int exercise_squats = 2130968673;

    public static int exercise_stair_climbing = 2130968674;

    public static int exercise_stretching = 2130968675;

    public static int exercise_swimming = 2130968676;

    public static int exercise_total_gym_elevate_core_adj__basic_scrunch = 2130968677;

    public static int exercise_total_gym_elevate_core_adj__basic_scrunch_thumb = 2130968678;

    public static int exercise_total_gym_elevate_core_adj__dynamic_plank = 2130968679;

    public static int exercise_total_gym_elevate_core_adj__dynamic_plank_thumb = 2130968680;

    public static int exercise_total_gym_elevate_core_adj__intermediate_plank = 2130968681;

    public static int exercise_total_gym_elevate_core_adj__intermediate_plank_thumb = 2130968682;

    public static int exercise_total_gym_elevate_core_adj__intermediate_scrunch = 2130968683;

    public static int exercise_total_gym_elevate_core_adj__intermediate_scrunch_thumb = 2130968684;

    public static int exercise_total_gym_elevate_core_adj__oblique_scrunch_left = 2130968685;

    public static int exercise_total_gym_elevate_core_adj__oblique_scrunch_left_thumb = 2130968686;

    public static int exercise_total_gym_elevate_core_adj__oblique_scrunch_right = 2130968687;

    public static int exercise_total_gym_elevate_core_adj__oblique_scrunch_right_thumb = 2130968688;

    public static int exercise_wall_sit = 2130968689;

    public static int exercise_warm_up = 2130968690;

    public static int filter_body = 2130968691;

    public static int filter_kind = 2130968692;

    public static int filter_type = 2130968693;

    public static int ic_launcher_foreground_img = 2130968702;

    public static int img_placeholder = 2130968703;

    public static int kind_free = 2130968704;

    public static int kind_machine = 2130968705;

    public static int machine_abs_company_glute_lift_elite = 2130968706;

    public static int machine_axiom_biceps_curl = 2130968707;

    public static int machine_axiom_biceps_triceps = 2130968708;

    public static int machine_axiom_chest_press = 2130968709;

    public static int machine_axiom_hip_abductor_adductor = 2130968710;

    public static int machine_axiom_lat_pulldown = 2130968711;

    public static int machine_axiom_lat_pulldown_low_row = 2130968712;

    public static int machine_axiom_leg_extension = 2130968713;

    public static int machine_axiom_leg_extension_leg_curl = 2130968714;

    public static int machine_axiom_leg_press = 2130968715;

    public static int machine_axiom_multi_press = 2130968716;

    public static int machine_axiom_pectoral_fly_rear_deltoid = 2130968717;

    public static int machine_axiom_shoulder_press = 2130968718;

    public static int machine_cybex_ion_abdominal_bench = 2130968719;

    public static int machine_dumbbells = 2130968720;

    public static int machine_elliptical = 2130968721;

    public static int machine_elliptical_2 = 2130968722;

    public static int machine_elliptical_3 = 2130968723;

    public static int machine_elliptical_4 = 2130968724;

    public static int machine_hammer_strength_plate_loaded_hack_squat = 2130968725;

    public static int machine_hammer_strength_select_assist_dip_chin = 2130968726;

    public static int machine_hs_iso_lateral_wide_pulldown = 2130968727;

    public static int machine_insignia_abdominal = 2130968728;

    public static int machine_insignia_arc_leg_press = 2130968729;

    public static int machine_insignia_assist_dip_chin = 2130968730;

    public static int machine_insignia_biceps_curl = 2130968731;

    public static int machine_insignia_calf_extension = 2130968732;

    public static int machine_insignia_chest_press = 2130968733;

    public static int machine_insignia_dual_axis_pulldown = 2130968734;

    public static int machine_insignia_hip_abductor_adductor = 2130968735;

    public static int machine_insignia_hip_adduction = 2130968736;

    public static int machine_insignia_leg_extension = 2130968737;

    public static int machine_insignia_pectoral_fly_rear_deltoid = 2130968738;

    public static int machine_insignia_pulldown = 2130968739;

    public static int machine_insignia_row = 2130968740;

    public static int machine_insignia_seated_leg_curl = 2130968741;

    public static int machine_insignia_shoulder_press = 2130968742;

    public static int machine_lf_synrgy360_dip_vkr = 2130968743;

    public static int machine_life_fitness_arm_curl_bench = 2130968744;

    public static int machine_life_fitness_dual_adjustable_pulley = 2130968745;

    public static int machine_life_fitness_plate_loaded_shoulder_press = 2130968746;

    public static int machine_life_fitness_smith_machine = 2130968747;

    public static int machine_matrix_g3_s22_rear_delt_fly = 2130968748;

    public static int machine_matrix_g3_s22_rear_delt_fly_2 = 2130968749;

    public static int machine_matrix_g3_s30_lat_pulldown = 2130968750;

    public static int machine_matrix_g3_s45_triceps_extension = 2130968751;

    public static int machine_matrix_g3_s51_abdominal_crunch = 2130968752;

    public static int machine_matrix_g3_s70_leg_press = 2130968753;

    public static int machine_matrix_g3_s71_leg_extension = 2130968754;

    public static int machine_matrix_g3_s72_seated_leg_curl = 2130968755;

    public static int machine_matrix_g3_s74_hip_adductor = 2130968756;

    public static int machine_matrix_g7_s13_chest_press = 2130968757;

    public static int machine_matrix_g7_s22_pec_fly_rear_delt = 2130968758;

    public static int machine_matrix_g7_s23_shoulder_press = 2130968759;

    public static int machine_matrix_g7_s33_lat_pulldown = 2130968760;

    public static int machine_matrix_g7_s34_seated_row = 2130968761;

    public static int machine_matrix_g7_s40_biceps_curl = 2130968762;

    public static int machine_matrix_g7_s41_dependent_arm_curl = 2130968763;

    public static int machine_matrix_g7_s42_triceps_press = 2130968764;

    public static int machine_matrix_g7_s42b_triceps_press = 2130968765;

    public static int machine_matrix_g7_s45_triceps_extension = 2130968766;

    public static int machine_matrix_g7_s45b_triceps_extension = 2130968767;

    public static int machine_matrix_g7_s51_abdominal_crunch = 2130968768;

    public static int machine_matrix_g7_s52_back_extension = 2130968769;

    public static int machine_matrix_g7_s70_leg_press = 2130968770;

    public static int machine_matrix_g7_s71_leg_extension = 2130968771;

    public static int machine_matrix_g7_s72_seated_leg_curl = 2130968772;

    public static int machine_matrix_g7_s73_prone_leg_curl = 2130968773;

    public static int machine_matrix_g7_s77_calf_extension = 2130968774;

    public static int machine_matrix_go_s70_leg_press = 2130968775;

    public static int machine_matrix_go_s72_seated_leg_curl = 2130968776;

    public static int machine_matrix_mg_a61_decline_bench = 2130968777;

    public static int machine_matrix_mg_pl70_45_leg_press = 2130968778;

    public static int machine_matrix_mg_pl71_hack_squat = 2130968779;

    public static int machine_matrix_ms24_adjustable_pulley = 2130968780;

    public static int machine_matrix_ms51_lat_pulldown = 2130968781;

    public static int machine_matrix_ms52_triceps_pressdown = 2130968782;

    public static int machine_matrix_ms53_low_row = 2130968783;

    public static int machine_matrix_vs_s40_biceps_curl = 2130968784;

    public static int machine_matrix_vs_s601_chin_dip_assist = 2130968785;

    public static int machine_matrix_vs_s601_chin_dip_assist_2 = 2130968786;

    public static int machine_matrix_vs_s74_hip_abductor_adductor = 2130968787;

    public static int machine_matrix_vs_s78_glute = 2130968788;

    public static int machine_plate_loaded_linear_leg_press = 2130968789;

    public static int machine_rowing_machine = 2130968790;

    public static int machine_rowing_machine_2 = 2130968791;

    public static int machine_stationary_bike = 2130968792;

    public static int machine_step_mill = 2130968793;

    public static int machine_step_mill_2 = 2130968794;

    public static int machine_step_mill_3 = 2130968795;

    public static int machine_total_gym_elevate_core_adj = 2130968796;

    public static int machine_total_gym_elevate_core_adj_2 = 2130968797;

    public static int machine_treadmill = 2130968798;

    public static int machine_z_bar = 2130968799;

    public static int mark_ideal = 2130968800;

    public static int mark_max = 2130968801;

    public static int mark_warmup = 2130968802;

    public static int muscle_adductors = 2130968803;

    public static int muscle_biceps_brachii = 2130968804;

    public static int muscle_deltoid_anterior = 2130968805;

    public static int muscle_deltoid_lateral = 2130968806;

    public static int muscle_deltoid_posterior = 2130968807;

    public static int muscle_erector_spinae = 2130968808;

    public static int muscle_forearms = 2130968809;

    public static int muscle_gastrocnemius = 2130968810;

    public static int muscle_gluteus_maximus = 2130968811;

    public static int muscle_gluteus_medius = 2130968812;

    public static int muscle_hamstrings = 2130968813;

    public static int muscle_hip_flexors = 2130968814;

    public static int muscle_latissimus_dorsi = 2130968815;

    public static int muscle_obliques = 2130968816;

    public static int muscle_pectoralis_major = 2130968817;

    public static int muscle_quadriceps = 2130968818;

    public static int muscle_rectus_abdominis = 2130968819;

    public static int muscle_rhomboids = 2130968820;

    public static int muscle_soleus = 2130968821;

    public static int muscle_trapezius = 2130968822;

    public static int muscle_triceps_brachii = 2130968823;

    public static int type_cardio = 2130968837;

    public static int type_strength = 2130968838;

    public static int user_alvaro = 2130968839;

    public static int user_angeles = 2130968840;

    public static int user_juan = 2130968841;

    public static int user_marcos = 2130968842;

    public static int watch_start_hint = 2130968843;

    public static int workout_arms = 2130968844;

    public static int workout_core = 2130968845;

    public static int workout_legs = 2130968846;

    public static int workout_mixed = 2130968847;
  }

  public static final class mipmap {
    private mipmap() {
      // Utility class.
    }

    public static int ic_launcher = 2131230720;
  }

  public static final class plurals {
    private plurals() {
      // Utility class.
    }

    public static int chat_q1_weeks = 2131296256;

    public static int import_added = 2131296257;

    public static int import_already = 2131296258;

    public static int import_sessions = 2131296259;

    public static int routine_exercises = 2131296260;
  }

  public static final class string {
    private string() {
      // Utility class.
    }

    public static int about_contact = 2131361792;

    public static int about_contact_desc = 2131361793;

    public static int about_intro = 2131361794;

    public static int about_newer = 2131361795;

    public static int about_subtitle = 2131361796;

    public static int about_title = 2131361797;

    public static int about_version = 2131361798;

    public static int about_what_1 = 2131361799;

    public static int about_what_2 = 2131361800;

    public static int about_what_3 = 2131361801;

    public static int about_what_title = 2131361802;

    public static int about_whatsnew = 2131361803;

    public static int about_whatsnew_one = 2131361804;

    public static int about_whatsnew_since = 2131361805;

    public static int account_data = 2131361806;

    public static int account_help = 2131361807;

    public static int account_legal = 2131361808;

    public static int account_title = 2131361809;

    public static int action_chat = 2131361810;

    public static int action_exit = 2131361811;

    public static int action_finish_session = 2131361812;

    public static int action_machines = 2131361813;

    public static int action_my_routines = 2131361814;

    public static int action_pending_muscles = 2131361815;

    public static int action_run_routine = 2131361816;

    public static int action_start_workout = 2131361817;

    public static int action_start_workout_original = 2131361818;

    public static int action_workout_history = 2131361819;

    public static int add_exercise = 2131361820;

    public static int add_set = 2131361821;

    public static int add_this = 2131361822;

    public static int already_used = 2131361823;

    public static int api_connect = 2131361827;

    public static int api_err_bad = 2131361828;

    public static int api_err_code = 2131361829;

    public static int api_err_conflict = 2131361830;

    public static int api_err_login = 2131361831;

    public static int api_err_notfound = 2131361832;

    public static int api_err_offline = 2131361833;

    public static int app_name = 2131361834;

    public static int assistant_offer_later = 2131361835;

    public static int assistant_offer_no = 2131361836;

    public static int assistant_offer_text = 2131361837;

    public static int assistant_offer_title = 2131361838;

    public static int assistant_offer_yes = 2131361839;

    public static int avail_all = 2131361840;

    public static int avail_no = 2131361841;

    public static int avail_yes = 2131361842;

    public static int available_in_gym = 2131361843;

    public static int award_calorie_record = 2131361844;

    public static int award_calorie_record_big = 2131361845;

    public static int award_calorie_record_near = 2131361846;

    public static int award_daily_record = 2131361847;

    public static int award_daily_record_big = 2131361848;

    public static int award_daily_record_near = 2131361849;

    public static int award_record_set = 2131361850;

    public static int award_record_set_big = 2131361851;

    public static int award_record_set_near = 2131361852;

    public static int award_weekly_record = 2131361853;

    public static int award_weekly_record_big = 2131361854;

    public static int award_weekly_record_month = 2131361855;

    public static int award_weekly_record_near = 2131361856;

    public static int back = 2131361857;

    public static int birth_date = 2131361858;

    public static int body_part_all = 2131361859;

    public static int body_part_arms = 2131361860;

    public static int body_part_back = 2131361861;

    public static int body_part_chest = 2131361862;

    public static int body_part_core = 2131361863;

    public static int body_part_glutes = 2131361864;

    public static int body_part_legs = 2131361865;

    public static int body_part_shoulders = 2131361866;

    public static int body_share_title = 2131361867;

    public static int body_share_value = 2131361868;

    public static int brand = 2131361869;

    public static int by_machine = 2131361870;

    public static int by_muscle = 2131361871;

    public static int cancel = 2131361879;

    public static int cardio_title = 2131361880;

    public static int celebrate_tap = 2131361881;

    public static int center_change = 2131361882;

    public static int center_closed = 2131361883;

    public static int center_error = 2131361884;

    public static int center_find = 2131361885;

    public static int center_find_hint = 2131361886;

    public static int center_no_schedule = 2131361887;

    public static int center_none = 2131361888;

    public static int center_pick_center = 2131361889;

    public static int center_pick_chain = 2131361890;

    public static int center_pick_city = 2131361891;

    public static int center_schedule = 2131361892;

    public static int center_weights = 2131361893;

    public static int chat_cancel = 2131361894;

    public static int chat_chars_left = 2131361895;

    public static int chat_connect = 2131361896;

    public static int chat_connect_text = 2131361897;

    public static int chat_countdown = 2131361898;

    public static int chat_delete = 2131361899;

    public static int chat_delete_all = 2131361900;

    public static int chat_delete_all_text = 2131361901;

    public static int chat_hint = 2131361902;

    public static int chat_history = 2131361903;

    public static int chat_history_empty = 2131361904;

    public static int chat_keep = 2131361905;

    public static int chat_new = 2131361906;

    public static int chat_placeholder = 2131361907;

    public static int chat_q1_now = 2131361908;

    public static int chat_q2 = 2131361909;

    public static int chat_quick = 2131361910;

    public static int chat_quick_1 = 2131361911;

    public static int chat_quick_2 = 2131361912;

    public static int chat_quick_2_off = 2131361913;

    public static int chat_remaining = 2131361914;

    public static int chat_routine_create = 2131361915;

    public static int chat_routine_done = 2131361916;

    public static int chat_routine_name = 2131361917;

    public static int chat_search = 2131361918;

    public static int chat_send = 2131361919;

    public static int chat_thinking = 2131361920;

    public static int chat_thinking_hard = 2131361921;

    public static int chat_timeout = 2131361922;

    public static int chat_title = 2131361923;

    public static int close = 2131361924;

    public static int close_channel = 2131361925;

    public static int close_it = 2131361927;

    public static int close_warn_text = 2131361929;

    public static int close_warn_title = 2131361930;

    public static int closing_ask = 2131361931;

    public static int closing_countdown = 2131361932;

    public static int closing_failed_reason = 2131361933;

    public static int closing_ko_hint = 2131361934;

    public static int closing_ko_send = 2131361935;

    public static int closing_loading = 2131361936;

    public static int closing_none = 2131361937;

    public static int closing_not_connected = 2131361938;

    public static int closing_offline = 2131361939;

    public static int closing_rate_ko_cd = 2131361940;

    public static int closing_rate_ok_cd = 2131361941;

    public static int closing_rate_thanks = 2131361942;

    public static int closing_rate_title = 2131361943;

    public static int closing_retry = 2131361944;

    public static int closing_step_1 = 2131361945;

    public static int closing_step_2 = 2131361946;

    public static int closing_step_3 = 2131361947;

    public static int closing_step_4 = 2131361948;

    public static int confirm_set_done = 2131361967;

    public static int contact_us = 2131361968;

    public static int continue_action = 2131361969;

    public static int delete = 2131361972;

    public static int delete_account = 2131361973;

    public static int delete_account_confirm_text = 2131361974;

    public static int delete_account_confirm_title = 2131361975;

    public static int delete_account_done = 2131361976;

    public static int delete_account_done_retained = 2131361977;

    public static int delete_account_final = 2131361978;

    public static int delete_account_local_error = 2131361979;

    public static int delete_account_retry = 2131361980;

    public static int delete_account_text = 2131361981;

    public static int delete_account_title = 2131361982;

    public static int delete_exercise_msg = 2131361983;

    public static int delete_exercise_title = 2131361984;

    public static int delete_set_title = 2131361985;

    public static int delete_workout = 2131361986;

    public static int delete_workout_msg = 2131361987;

    public static int delete_workout_title = 2131361988;

    public static int distance_km = 2131361989;

    public static int duplicate_edit_set = 2131361991;

    public static int duplicate_set = 2131361992;

    public static int duration_min = 2131361993;

    public static int duration_sec = 2131361994;

    public static int edit = 2131361995;

    public static int edit_name = 2131361996;

    public static int edit_names = 2131361997;

    public static int edit_set = 2131361998;

    public static int edit_subtitle = 2131361999;

    public static int edit_workout_times = 2131362000;

    public static int email = 2131362001;

    public static int exercise_axiom_pectoral_fly_rear_deltoid = 2131362002;

    public static int exercise_axiom_pectoral_fly_rear_deltoid__rear_delt = 2131362003;

    public static int exercise_battle_ropes = 2131362004;

    public static int exercise_bench_dips = 2131362005;

    public static int exercise_boxing = 2131362006;

    public static int exercise_burpees = 2131362007;

    public static int exercise_calf_raises = 2131362008;

    public static int exercise_crunches = 2131362009;

    public static int exercise_dance_class = 2131362010;

    public static int exercise_dumbbells__bench_press = 2131362011;

    public static int exercise_dumbbells__biceps_curl = 2131362012;

    public static int exercise_dumbbells__lateral_raise = 2131362013;

    public static int exercise_dumbbells__one_arm_row = 2131362014;

    public static int exercise_dumbbells__shoulder_press = 2131362015;

    public static int exercise_glute_bridge = 2131362016;

    public static int exercise_hiit = 2131362017;

    public static int exercise_hiking = 2131362018;

    public static int exercise_insignia_pectoral_fly_rear_deltoid = 2131362019;

    public static int exercise_insignia_pectoral_fly_rear_deltoid__rear_delt = 2131362020;

    public static int exercise_jump_rope = 2131362021;

    public static int exercise_jumping_jacks = 2131362022;

    public static int exercise_leg_raises = 2131362023;

    public static int exercise_lf_synrgy360_dip_vkr__dips = 2131362024;

    public static int exercise_lf_synrgy360_dip_vkr__vkr = 2131362025;

    public static int exercise_lunges = 2131362026;

    public static int exercise_matrix_g3_s22_rear_delt_fly__pec_fly = 2131362027;

    public static int exercise_matrix_g3_s22_rear_delt_fly__rear_delt = 2131362028;

    public static int exercise_matrix_g7_s22_pec_fly_rear_delt__pec_fly = 2131362029;

    public static int exercise_matrix_g7_s22_pec_fly_rear_delt__rear_delt = 2131362030;

    public static int exercise_matrix_g7_s23_shoulder_press = 2131362031;

    public static int exercise_matrix_g7_s23_shoulder_press__wide_grip = 2131362032;

    public static int exercise_matrix_vs_s601_chin_dip_assist__assisted_pullups = 2131362033;

    public static int exercise_matrix_vs_s601_chin_dip_assist__parallel_bars = 2131362034;

    public static int exercise_matrix_vs_s74_hip_abductor_adductor__hip_abduction = 2131362035;

    public static int exercise_matrix_vs_s74_hip_abductor_adductor__hip_adduction = 2131362036;

    public static int exercise_mountain_climbers = 2131362037;

    public static int exercise_outdoor_cycling = 2131362038;

    public static int exercise_outdoor_run = 2131362039;

    public static int exercise_outdoor_walk = 2131362040;

    public static int exercise_padel_tennis = 2131362041;

    public static int exercise_plank = 2131362042;

    public static int exercise_position = 2131362043;

    public static int exercise_pull_ups = 2131362044;

    public static int exercise_push_ups = 2131362045;

    public static int exercise_russian_twist = 2131362046;

    public static int exercise_spinning_class = 2131362047;

    public static int exercise_squats = 2131362048;

    public static int exercise_stair_climbing = 2131362049;

    public static int exercise_stretching = 2131362050;

    public static int exercise_swimming = 2131362051;

    public static int exercise_total_gym_elevate_core_adj__basic_scrunch = 2131362052;

    public static int exercise_total_gym_elevate_core_adj__dynamic_plank = 2131362053;

    public static int exercise_total_gym_elevate_core_adj__intermediate_plank = 2131362054;

    public static int exercise_total_gym_elevate_core_adj__intermediate_scrunch = 2131362055;

    public static int exercise_total_gym_elevate_core_adj__oblique_scrunch_left = 2131362056;

    public static int exercise_total_gym_elevate_core_adj__oblique_scrunch_right = 2131362057;

    public static int exercise_type_cardio = 2131362058;

    public static int exercise_type_strength = 2131362059;

    public static int exercise_wall_sit = 2131362060;

    public static int exercise_warm_up = 2131362061;

    public static int exercise_z_bar__biceps_curl = 2131362062;

    public static int exercises_title = 2131362063;

    public static int export_confirm = 2131362064;

    public static int export_done = 2131362065;

    public static int export_explain = 2131362066;

    public static int export_sending = 2131362067;

    public static int export_status_error = 2131362068;

    public static int export_status_migrada = 2131362069;

    public static int export_status_obsoleta = 2131362070;

    public static int export_status_recibida = 2131362071;

    public static int export_title = 2131362072;

    public static int extra_load = 2131362073;

    public static int favorite = 2131362074;

    public static int filter_body = 2131362075;

    public static int filter_kind = 2131362076;

    public static int filter_type = 2131362077;

    public static int filters_block = 2131362078;

    public static int filters_reset = 2131362079;

    public static int first_name = 2131362080;

    public static int free_exercise = 2131362081;

    public static int gym_center = 2131362082;

    public static int gym_center_hint = 2131362083;

    public static int gym_chain = 2131362084;

    public static int gym_chain_hint = 2131362085;

    public static int height = 2131362086;

    public static int history_empty = 2131362087;

    public static int history_title = 2131362088;

    public static int home = 2131362089;

    public static int home_title = 2131362090;

    public static int import_back_to_list = 2131362091;

    public static int import_empty = 2131362092;

    public static int import_intro = 2131362093;

    public static int import_range = 2131362094;

    public static int import_result = 2131362095;

    public static int import_result_extra = 2131362096;

    public static int import_result_failures = 2131362097;

    public static int import_result_skipped = 2131362098;

    public static int import_title = 2131362099;

    public static int import_working = 2131362100;

    public static int in_progress = 2131362101;

    public static int invalid_value = 2131362103;

    public static int kcal_device_edit = 2131362104;

    public static int kcal_device_title = 2131362105;

    public static int kcal_explain = 2131362106;

    public static int kcal_tag_adjusted = 2131362107;

    public static int kcal_tag_device = 2131362108;

    public static int kind_free = 2131362109;

    public static int kind_machine = 2131362110;

    public static int last_name = 2131362111;

    public static int last_time = 2131362112;

    public static int link_opens_browser = 2131362113;

    public static int loads_extra = 2131362114;

    public static int loads_extra_none = 2131362115;

    public static int loads_plates = 2131362116;

    public static int loads_title = 2131362117;

    public static int loads_validated = 2131362118;

    public static int machine_ab_crunch = 2131362185;

    public static int machine_abs_company_glute_lift_elite = 2131362186;

    public static int machine_assisted_pullup = 2131362187;

    public static int machine_axiom_biceps_curl = 2131362188;

    public static int machine_axiom_biceps_triceps = 2131362189;

    public static int machine_axiom_chest_press = 2131362190;

    public static int machine_axiom_hip_abductor_adductor = 2131362191;

    public static int machine_axiom_lat_pulldown = 2131362192;

    public static int machine_axiom_lat_pulldown_low_row = 2131362193;

    public static int machine_axiom_leg_extension = 2131362194;

    public static int machine_axiom_leg_extension_leg_curl = 2131362195;

    public static int machine_axiom_leg_press = 2131362196;

    public static int machine_axiom_multi_press = 2131362197;

    public static int machine_axiom_pectoral_fly_rear_deltoid = 2131362198;

    public static int machine_axiom_shoulder_press = 2131362199;

    public static int machine_back_extension = 2131362200;

    public static int machine_bicep_curl = 2131362201;

    public static int machine_cable_tower = 2131362202;

    public static int machine_calf_extension = 2131362203;

    public static int machine_chest_press = 2131362204;

    public static int machine_code_abs_company_glute_lift_elite = 2131362205;

    public static int machine_code_cybex_ion_abdominal_bench = 2131362206;

    public static int machine_code_elliptical = 2131362207;

    public static int machine_code_lf_synrgy360_dip_vkr = 2131362208;

    public static int machine_code_matrix_g3_s22_rear_delt_fly = 2131362209;

    public static int machine_code_matrix_g3_s30_lat_pulldown = 2131362210;

    public static int machine_code_matrix_g3_s45_triceps_extension = 2131362211;

    public static int machine_code_matrix_g3_s51_abdominal_crunch = 2131362212;

    public static int machine_code_matrix_g3_s70_leg_press = 2131362213;

    public static int machine_code_matrix_g3_s71_leg_extension = 2131362214;

    public static int machine_code_matrix_g3_s72_seated_leg_curl = 2131362215;

    public static int machine_code_matrix_g3_s74_hip_adductor = 2131362216;

    public static int machine_code_matrix_g7_s13_chest_press = 2131362217;

    public static int machine_code_matrix_g7_s22_pec_fly_rear_delt = 2131362218;

    public static int machine_code_matrix_g7_s23_shoulder_press = 2131362219;

    public static int machine_code_matrix_g7_s33_lat_pulldown = 2131362220;

    public static int machine_code_matrix_g7_s34_seated_row = 2131362221;

    public static int machine_code_matrix_g7_s40_biceps_curl = 2131362222;

    public static int machine_code_matrix_g7_s41_dependent_arm_curl = 2131362223;

    public static int machine_code_matrix_g7_s42_triceps_press = 2131362224;

    public static int machine_code_matrix_g7_s42b_triceps_press = 2131362225;

    public static int machine_code_matrix_g7_s45_triceps_extension = 2131362226;

    public static int machine_code_matrix_g7_s45b_triceps_extension = 2131362227;

    public static int machine_code_matrix_g7_s51_abdominal_crunch = 2131362228;

    public static int machine_code_matrix_g7_s52_back_extension = 2131362229;

    public static int machine_code_matrix_g7_s70_leg_press = 2131362230;

    public static int machine_code_matrix_g7_s71_leg_extension = 2131362231;

    public static int machine_code_matrix_g7_s72_seated_leg_curl = 2131362232;

    public static int machine_code_matrix_g7_s73_prone_leg_curl = 2131362233;

    public static int machine_code_matrix_g7_s77_calf_extension = 2131362234;

    public static int machine_code_matrix_go_s70_leg_press = 2131362235;

    public static int machine_code_matrix_go_s72_seated_leg_curl = 2131362236;

    public static int machine_code_matrix_mg_a61_decline_bench = 2131362237;

    public static int machine_code_matrix_mg_pl70_45_leg_press = 2131362238;

    public static int machine_code_matrix_mg_pl71_hack_squat = 2131362239;

    public static int machine_code_matrix_ms24_adjustable_pulley = 2131362240;

    public static int machine_code_matrix_ms51_lat_pulldown = 2131362241;

    public static int machine_code_matrix_ms52_triceps_pressdown = 2131362242;

    public static int machine_code_matrix_ms53_low_row = 2131362243;

    public static int machine_code_matrix_vs_s40_biceps_curl = 2131362244;

    public static int machine_code_matrix_vs_s601_chin_dip_assist = 2131362245;

    public static int machine_code_matrix_vs_s74_hip_abductor_adductor = 2131362246;

    public static int machine_code_matrix_vs_s78_glute = 2131362247;

    public static int machine_code_rowing_machine = 2131362248;

    public static int machine_code_step_mill = 2131362249;

    public static int machine_code_total_gym_elevate_core_adj = 2131362250;

    public static int machine_cybex_ion_abdominal_bench = 2131362251;

    public static int machine_desc_abs_company_glute_lift_elite = 2131362252;

    public static int machine_desc_axiom_biceps_curl = 2131362253;

    public static int machine_desc_axiom_biceps_triceps = 2131362254;

    public static int machine_desc_axiom_chest_press = 2131362255;

    public static int machine_desc_axiom_hip_abductor_adductor = 2131362256;

    public static int machine_desc_axiom_lat_pulldown = 2131362257;

    public static int machine_desc_axiom_lat_pulldown_low_row = 2131362258;

    public static int machine_desc_axiom_leg_extension = 2131362259;

    public static int machine_desc_axiom_leg_extension_leg_curl = 2131362260;

    public static int machine_desc_axiom_leg_press = 2131362261;

    public static int machine_desc_axiom_multi_press = 2131362262;

    public static int machine_desc_axiom_pectoral_fly_rear_deltoid = 2131362263;

    public static int machine_desc_axiom_shoulder_press = 2131362264;

    public static int machine_desc_cybex_ion_abdominal_bench = 2131362265;

    public static int machine_desc_dumbbells = 2131362266;

    public static int machine_desc_elliptical = 2131362267;

    public static int machine_desc_hammer_strength_plate_loaded_hack_squat = 2131362268;

    public static int machine_desc_hammer_strength_select_assist_dip_chin = 2131362269;

    public static int machine_desc_hs_iso_lateral_wide_pulldown = 2131362270;

    public static int machine_desc_insignia_abdominal = 2131362271;

    public static int machine_desc_insignia_arc_leg_press = 2131362272;

    public static int machine_desc_insignia_assist_dip_chin = 2131362273;

    public static int machine_desc_insignia_biceps_curl = 2131362274;

    public static int machine_desc_insignia_calf_extension = 2131362275;

    public static int machine_desc_insignia_chest_press = 2131362276;

    public static int machine_desc_insignia_dual_axis_pulldown = 2131362277;

    public static int machine_desc_insignia_hip_abductor_adductor = 2131362278;

    public static int machine_desc_insignia_hip_adduction = 2131362279;

    public static int machine_desc_insignia_leg_extension = 2131362280;

    public static int machine_desc_insignia_pectoral_fly_rear_deltoid = 2131362281;

    public static int machine_desc_insignia_pulldown = 2131362282;

    public static int machine_desc_insignia_row = 2131362283;

    public static int machine_desc_insignia_seated_leg_curl = 2131362284;

    public static int machine_desc_insignia_shoulder_press = 2131362285;

    public static int machine_desc_lf_synrgy360_dip_vkr = 2131362286;

    public static int machine_desc_life_fitness_arm_curl_bench = 2131362287;

    public static int machine_desc_life_fitness_dual_adjustable_pulley = 2131362288;

    public static int machine_desc_life_fitness_plate_loaded_shoulder_press = 2131362289;

    public static int machine_desc_life_fitness_smith_machine = 2131362290;

    public static int machine_desc_matrix_g3_s30_lat_pulldown = 2131362291;

    public static int machine_desc_matrix_g3_s45_triceps_extension = 2131362292;

    public static int machine_desc_matrix_g3_s51_abdominal_crunch = 2131362293;

    public static int machine_desc_matrix_g3_s70_leg_press = 2131362294;

    public static int machine_desc_matrix_g3_s74_hip_adductor = 2131362295;

    public static int machine_desc_matrix_g7_s73_prone_leg_curl = 2131362296;

    public static int machine_desc_matrix_ms24_adjustable_pulley = 2131362297;

    public static int machine_desc_matrix_vs_s78_glute = 2131362298;

    public static int machine_desc_plate_loaded_linear_leg_press = 2131362299;

    public static int machine_desc_rowing_machine = 2131362300;

    public static int machine_desc_step_mill = 2131362301;

    public static int machine_desc_total_gym_elevate_core_adj = 2131362302;

    public static int machine_desc_z_bar = 2131362303;

    public static int machine_dumbbells = 2131362304;

    public static int machine_elliptical = 2131362305;

    public static int machine_exercises = 2131362306;

    public static int machine_glute_machine = 2131362307;

    public static int machine_hack_squat = 2131362308;

    public static int machine_hammer_strength_plate_loaded_hack_squat = 2131362309;

    public static int machine_hammer_strength_select_assist_dip_chin = 2131362310;

    public static int machine_hanging_leg_raise = 2131362311;

    public static int machine_hip_abductor = 2131362312;

    public static int machine_hip_adductor = 2131362313;

    public static int machine_hs_iso_lateral_wide_pulldown = 2131362314;

    public static int machine_info = 2131362315;

    public static int machine_insignia_abdominal = 2131362316;

    public static int machine_insignia_arc_leg_press = 2131362317;

    public static int machine_insignia_assist_dip_chin = 2131362318;

    public static int machine_insignia_biceps_curl = 2131362319;

    public static int machine_insignia_calf_extension = 2131362320;

    public static int machine_insignia_chest_press = 2131362321;

    public static int machine_insignia_dual_axis_pulldown = 2131362322;

    public static int machine_insignia_hip_abductor_adductor = 2131362323;

    public static int machine_insignia_hip_adduction = 2131362324;

    public static int machine_insignia_leg_extension = 2131362325;

    public static int machine_insignia_pectoral_fly_rear_deltoid = 2131362326;

    public static int machine_insignia_pulldown = 2131362327;

    public static int machine_insignia_row = 2131362328;

    public static int machine_insignia_seated_leg_curl = 2131362329;

    public static int machine_insignia_shoulder_press = 2131362330;

    public static int machine_lat_pulldown = 2131362331;

    public static int machine_lateral_raise = 2131362332;

    public static int machine_leg_curl = 2131362333;

    public static int machine_leg_extension = 2131362334;

    public static int machine_leg_press = 2131362335;

    public static int machine_lf_synrgy360_dip_vkr = 2131362336;

    public static int machine_life_fitness_arm_curl_bench = 2131362337;

    public static int machine_life_fitness_dual_adjustable_pulley = 2131362338;

    public static int machine_life_fitness_plate_loaded_shoulder_press = 2131362339;

    public static int machine_life_fitness_smith_machine = 2131362340;

    public static int machine_matrix_g3_s22_rear_delt_fly = 2131362341;

    public static int machine_matrix_g3_s30_lat_pulldown = 2131362342;

    public static int machine_matrix_g3_s45_triceps_extension = 2131362343;

    public static int machine_matrix_g3_s51_abdominal_crunch = 2131362344;

    public static int machine_matrix_g3_s70_leg_press = 2131362345;

    public static int machine_matrix_g3_s71_leg_extension = 2131362346;

    public static int machine_matrix_g3_s72_seated_leg_curl = 2131362347;

    public static int machine_matrix_g3_s74_hip_adductor = 2131362348;

    public static int machine_matrix_g7_s13_chest_press = 2131362349;

    public static int machine_matrix_g7_s22_pec_fly_rear_delt = 2131362350;

    public static int machine_matrix_g7_s23_shoulder_press = 2131362351;

    public static int machine_matrix_g7_s33_lat_pulldown = 2131362352;

    public static int machine_matrix_g7_s34_seated_row = 2131362353;

    public static int machine_matrix_g7_s40_biceps_curl = 2131362354;

    public static int machine_matrix_g7_s41_dependent_arm_curl = 2131362355;

    public static int machine_matrix_g7_s42_triceps_press = 2131362356;

    public static int machine_matrix_g7_s42b_triceps_press = 2131362357;

    public static int machine_matrix_g7_s45_triceps_extension = 2131362358;

    public static int machine_matrix_g7_s45b_triceps_extension = 2131362359;

    public static int machine_matrix_g7_s51_abdominal_crunch = 2131362360;

    public static int machine_matrix_g7_s52_back_extension = 2131362361;

    public static int machine_matrix_g7_s70_leg_press = 2131362362;

    public static int machine_matrix_g7_s71_leg_extension = 2131362363;

    public static int machine_matrix_g7_s72_seated_leg_curl = 2131362364;

    public static int machine_matrix_g7_s73_prone_leg_curl = 2131362365;

    public static int machine_matrix_g7_s77_calf_extension = 2131362366;

    public static int machine_matrix_go_s70_leg_press = 2131362367;

    public static int machine_matrix_go_s72_seated_leg_curl = 2131362368;

    public static int machine_matrix_mg_a61_decline_bench = 2131362369;

    public static int machine_matrix_mg_pl70_45_leg_press = 2131362370;

    public static int machine_matrix_mg_pl71_hack_squat = 2131362371;

    public static int machine_matrix_ms24_adjustable_pulley = 2131362372;

    public static int machine_matrix_ms51_lat_pulldown = 2131362373;

    public static int machine_matrix_ms52_triceps_pressdown = 2131362374;

    public static int machine_matrix_ms53_low_row = 2131362375;

    public static int machine_matrix_vs_s40_biceps_curl = 2131362376;

    public static int machine_matrix_vs_s601_chin_dip_assist = 2131362377;

    public static int machine_matrix_vs_s74_hip_abductor_adductor = 2131362378;

    public static int machine_matrix_vs_s78_glute = 2131362379;

    public static int machine_notes = 2131362380;

    public static int machine_notes_hint = 2131362381;

    public static int machine_pec_deck = 2131362382;

    public static int machine_plate_loaded_bench_press = 2131362383;

    public static int machine_plate_loaded_linear_leg_press = 2131362384;

    public static int machine_product_abs_company_glute_lift_elite = 2131362385;

    public static int machine_product_matrix_g7_s13_chest_press = 2131362386;

    public static int machine_product_matrix_g7_s22_pec_fly_rear_delt = 2131362387;

    public static int machine_product_matrix_g7_s23_shoulder_press = 2131362388;

    public static int machine_product_matrix_g7_s33_lat_pulldown = 2131362389;

    public static int machine_product_matrix_g7_s34_seated_row = 2131362390;

    public static int machine_product_matrix_g7_s40_biceps_curl = 2131362391;

    public static int machine_product_matrix_g7_s41_dependent_arm_curl = 2131362392;

    public static int machine_product_matrix_g7_s42_triceps_press = 2131362393;

    public static int machine_product_matrix_g7_s45_triceps_extension = 2131362394;

    public static int machine_product_matrix_g7_s51_abdominal_crunch = 2131362395;

    public static int machine_product_matrix_g7_s52_back_extension = 2131362396;

    public static int machine_product_matrix_g7_s70_leg_press = 2131362397;

    public static int machine_product_matrix_g7_s71_leg_extension = 2131362398;

    public static int machine_product_matrix_g7_s72_seated_leg_curl = 2131362399;

    public static int machine_product_matrix_g7_s73_prone_leg_curl = 2131362400;

    public static int machine_product_matrix_g7_s77_calf_extension = 2131362401;

    public static int machine_product_matrix_ms51_lat_pulldown = 2131362402;

    public static int machine_product_matrix_ms53_low_row = 2131362403;

    public static int machine_product_matrix_vs_s601_chin_dip_assist = 2131362404;

    public static int machine_product_matrix_vs_s78_glute = 2131362405;

    public static int machine_rear_delt = 2131362406;

    public static int machine_rowing_machine = 2131362407;

    public static int machine_seated_row = 2131362408;

    public static int machine_shoulder_press = 2131362409;

    public static int machine_smith_machine = 2131362410;

    public static int machine_stationary_bike = 2131362411;

    public static int machine_step_mill = 2131362412;

    public static int machine_torso_rotation = 2131362413;

    public static int machine_total_gym_elevate_core_adj = 2131362414;

    public static int machine_treadmill = 2131362415;

    public static int machine_tricep_extension = 2131362416;

    public static int machine_weight_steps = 2131362417;

    public static int machine_weight_steps_hint = 2131362418;

    public static int machine_weight_steps_hint_kg = 2131362419;

    public static int machine_z_bar = 2131362420;

    public static int machines_title = 2131362421;

    public static int main_muscle = 2131362422;

    public static int mark_ideal = 2131362423;

    public static int mark_max = 2131362424;

    public static int mark_warmup = 2131362425;

    public static int menu_about = 2131362426;

    public static int menu_account = 2131362427;

    public static int menu_assistant_connect = 2131362428;

    public static int menu_assistant_on = 2131362429;

    public static int menu_finish_workout = 2131362430;

    public static int muscle_adductors = 2131362431;

    public static int muscle_biceps_brachii = 2131362432;

    public static int muscle_deltoid_anterior = 2131362433;

    public static int muscle_deltoid_lateral = 2131362434;

    public static int muscle_deltoid_posterior = 2131362435;

    public static int muscle_erector_spinae = 2131362436;

    public static int muscle_forearms = 2131362437;

    public static int muscle_gastrocnemius = 2131362438;

    public static int muscle_gluteus_maximus = 2131362439;

    public static int muscle_gluteus_medius = 2131362440;

    public static int muscle_hamstrings = 2131362441;

    public static int muscle_hip_flexors = 2131362442;

    public static int muscle_latissimus_dorsi = 2131362443;

    public static int muscle_obliques = 2131362444;

    public static int muscle_pectoralis_major = 2131362445;

    public static int muscle_quadriceps = 2131362446;

    public static int muscle_rectus_abdominis = 2131362447;

    public static int muscle_rhomboids = 2131362448;

    public static int muscle_soleus = 2131362449;

    public static int muscle_trapezius = 2131362450;

    public static int muscle_triceps_brachii = 2131362451;

    public static int new_set = 2131362453;

    public static int next_exercise = 2131362454;

    public static int no = 2131362455;

    public static int no_description = 2131362456;

    public static int no_exercises_found = 2131362457;

    public static int no_own_picture = 2131362458;

    public static int no_results = 2131362459;

    public static int not_available_short = 2131362460;

    public static int not_set = 2131362462;

    public static int ok = 2131362463;

    public static int open_machine = 2131362464;

    public static int open_session = 2131362465;

    public static int pending_exercises = 2131362466;

    public static int pending_exercises_heading = 2131362467;

    public static int pending_filter_secondary = 2131362468;

    public static int pending_heading = 2131362469;

    public static int pending_muscles_title = 2131362470;

    public static int pending_no_session = 2131362471;

    public static int pending_none = 2131362472;

    public static int pending_worked = 2131362473;

    public static int pick_body_part_title = 2131362474;

    public static int pick_exercise_title = 2131362475;

    public static int pick_mode_title = 2131362476;

    public static int pick_muscle_title = 2131362477;

    public static int pick_type_title = 2131362478;

    public static int previous_exercise = 2131362479;

    public static int privacy_policy = 2131362480;

    public static int product_name = 2131362481;

    public static int product_name_line = 2131362482;

    public static int qr_failed = 2131362483;

    public static int qr_linked = 2131362484;

    public static int qr_replace_text = 2131362485;

    public static int qr_replace_title = 2131362486;

    public static int qr_replace_yes = 2131362487;

    public static int qr_replaced = 2131362488;

    public static int qr_unknown = 2131362489;

    public static int ref_ideal = 2131362492;

    public static int ref_max = 2131362493;

    public static int ref_warmup = 2131362494;

    public static int reference_sets = 2131362495;

    public static int reps = 2131362496;

    public static int rest_channel = 2131362497;

    public static int rest_done_text = 2131362498;

    public static int rest_done_title = 2131362499;

    public static int rest_edit = 2131362500;

    public static int rest_edit_save = 2131362501;

    public static int rest_edit_text = 2131362502;

    public static int rest_edit_title = 2131362503;

    public static int rest_permission_later = 2131362504;

    public static int rest_permission_ok = 2131362505;

    public static int rest_permission_text = 2131362506;

    public static int rest_permission_title = 2131362507;

    public static int rest_toggle = 2131362508;

    public static int restore_names = 2131362509;

    public static int resume = 2131362510;

    public static int resume_message = 2131362511;

    public static int resume_title = 2131362512;

    public static int retry = 2131362513;

    public static int routine_add_exercise = 2131362514;

    public static int routine_add_set = 2131362515;

    public static int routine_comment = 2131362516;

    public static int routine_copy = 2131362517;

    public static int routine_copy_of = 2131362518;

    public static int routine_delete = 2131362519;

    public static int routine_delete_confirm = 2131362520;

    public static int routine_description = 2131362521;

    public static int routine_discard = 2131362522;

    public static int routine_discard_message = 2131362523;

    public static int routine_discard_title = 2131362524;

    public static int routine_edit = 2131362525;

    public static int routine_edit_title = 2131362526;

    public static int routine_favorite = 2131362527;

    public static int routine_gone = 2131362528;

    public static int routine_keep_editing = 2131362529;

    public static int routine_mine = 2131362530;

    public static int routine_my_rating = 2131362531;

    public static int routine_name = 2131362532;

    public static int routine_need_name_and_exercise = 2131362533;

    public static int routine_new = 2131362534;

    public static int routine_new_title = 2131362535;

    public static int routine_no_rating = 2131362536;

    public static int routine_note = 2131362537;

    public static int routine_open_workout = 2131362538;

    public static int routine_plan = 2131362539;

    public static int routine_rate = 2131362540;

    public static int routine_run = 2131362541;

    public static int routine_saved = 2131362542;

    public static int routine_share = 2131362543;

    public static int routine_share_groups = 2131362544;

    public static int routine_share_users = 2131362545;

    public static int routine_types = 2131362546;

    public static int routine_zones = 2131362547;

    public static int routines_all = 2131362548;

    public static int routines_empty = 2131362549;

    public static int routines_favorites = 2131362550;

    public static int routines_mine = 2131362551;

    public static int save = 2131362552;

    public static int save_as_routine = 2131362553;

    public static int saved = 2131362554;

    public static int scan_qr = 2131362555;

    public static int scan_qr_machine = 2131362556;

    public static int search = 2131362557;

    public static int search_exercise = 2131362558;

    public static int secondary_muscles = 2131362559;

    public static int send_suggestion = 2131362561;

    public static int series = 2131362562;

    public static int session_range = 2131362563;

    public static int session_range_open = 2131362564;

    public static int session_summary = 2131362565;

    public static int set_history_0 = 2131362566;

    public static int set_history_1 = 2131362567;

    public static int set_history_hint = 2131362568;

    public static int set_history_n = 2131362569;

    public static int set_history_title = 2131362570;

    public static int set_kcal_app = 2131362571;

    public static int set_kcal_auto = 2131362572;

    public static int set_kcal_source = 2131362573;

    public static int set_kcal_vpt = 2131362574;

    public static int set_number = 2131362575;

    public static int set_rest_default = 2131362576;

    public static int set_rest_hint = 2131362577;

    public static int set_rest_title = 2131362578;

    public static int set_sch_close = 2131362579;

    public static int set_sch_copy = 2131362580;

    public static int set_sch_open = 2131362581;

    public static int set_sch_warn = 2131362582;

    public static int set_sch_warn_off = 2131362583;

    public static int set_sch_weights = 2131362584;

    public static int set_schedule_hint = 2131362585;

    public static int set_schedule_title = 2131362586;

    public static int set_watch_has = 2131362587;

    public static int set_watch_kcal = 2131362588;

    public static int set_watch_remind = 2131362589;

    public static int sets_copied = 2131362590;

    public static int sets_count = 2131362591;

    public static int sets_empty = 2131362592;

    public static int settings_title = 2131362593;

    public static int sex = 2131362594;

    public static int sex_female = 2131362595;

    public static int sex_info = 2131362596;

    public static int sex_info_title = 2131362597;

    public static int sex_male = 2131362598;

    public static int share_app = 2131362599;

    public static int share_app_hint = 2131362600;

    public static int share_app_link = 2131362601;

    public static int share_app_message = 2131362602;

    public static int share_app_qr_desc = 2131362603;

    public static int share_session = 2131362604;

    public static int share_summary = 2131362605;

    public static int sign_in_hint = 2131362606;

    public static int sign_in_title = 2131362607;

    public static int sign_in_unknown = 2131362608;

    public static int sign_out = 2131362762;

    public static int sort_alpha = 2131362610;

    public static int sort_usage = 2131362611;

    public static int stack_all = 2131362612;

    public static int stack_with = 2131362613;

    public static int stack_without = 2131362614;

    public static int stars_0_5 = 2131362615;

    public static int stars_1 = 2131362616;

    public static int stars_1_5 = 2131362617;

    public static int stars_2 = 2131362618;

    public static int stars_2_5 = 2131362619;

    public static int stars_3 = 2131362620;

    public static int stars_3_5 = 2131362621;

    public static int stars_4 = 2131362622;

    public static int stars_4_5 = 2131362623;

    public static int stars_5 = 2131362624;

    public static int strength_title = 2131362629;

    public static int summary_cardio = 2131362630;

    public static int summary_empty = 2131362631;

    public static int summary_sets_volume = 2131362632;

    public static int summary_time = 2131362633;

    public static int summary_title = 2131362634;

    public static int summary_total_sets = 2131362635;

    public static int summary_total_volume = 2131362636;

    public static int terms_accept = 2131362640;

    public static int terms_decline = 2131362641;

    public static int terms_gate_text = 2131362642;

    public static int terms_gate_title = 2131362643;

    public static int terms_of_use = 2131362644;

    public static int text_bigger = 2131362645;

    public static int text_size_hint = 2131362646;

    public static int text_size_l = 2131362647;

    public static int text_size_m = 2131362648;

    public static int text_size_max = 2131362649;

    public static int text_size_normal = 2131362650;

    public static int text_size_reset = 2131362651;

    public static int text_size_s = 2131362652;

    public static int text_size_sample = 2131362653;

    public static int text_size_title = 2131362654;

    public static int text_size_xl = 2131362655;

    public static int text_size_xs = 2131362656;

    public static int text_size_xxl = 2131362657;

    public static int text_size_xxxl = 2131362658;

    public static int text_smaller = 2131362659;

    public static int this_session = 2131362660;

    public static int totals_cardio = 2131362663;

    public static int totals_cardio_head = 2131362664;

    public static int totals_cardio_head_short = 2131362665;

    public static int totals_duration = 2131362666;

    public static int totals_strength = 2131362667;

    public static int totals_strength_detail = 2131362668;

    public static int unit_cm = 2131362669;

    public static int unit_kg = 2131362670;

    public static int unit_kg_label = 2131362671;

    public static int unit_km = 2131362672;

    public static int unit_lb = 2131362673;

    public static int unit_lb_label = 2131362674;

    public static int unit_reps = 2131362675;

    public static int user_menu = 2131362676;

    public static int version_blocked_title = 2131362677;

    public static int version_later = 2131362678;

    public static int version_obsolete_text = 2131362679;

    public static int version_obsolete_title = 2131362680;

    public static int version_offline_text = 2131362681;

    public static int version_offline_title = 2131362682;

    public static int version_ok = 2131362683;

    public static int version_update = 2131362684;

    public static int view_detail = 2131362685;

    public static int visibility_private = 2131362686;

    public static int visibility_public = 2131362687;

    public static int visibility_shared = 2131362688;

    public static int watch_hint = 2131362689;

    public static int watch_stop_text = 2131362690;

    public static int watch_stop_title = 2131362691;

    public static int weight = 2131362692;

    public static int weight_add = 2131362693;

    public static int weight_step_1 = 2131362694;

    public static int weight_step_2 = 2131362695;

    public static int weight_step_limit = 2131362696;

    public static int weight_subtract = 2131362697;

    public static int weight_unit = 2131362698;

    public static int weight_value = 2131362699;

    public static int weights_confirmed = 2131362700;

    public static int weights_confirmed_no = 2131362701;

    public static int weights_confirmed_yes = 2131362702;

    public static int whatsnew_0_2_0_1 = 2131362703;

    public static int whatsnew_0_2_0_2 = 2131362704;

    public static int whatsnew_0_2_0_3 = 2131362705;

    public static int whatsnew_0_3_0_1 = 2131362706;

    public static int whatsnew_0_3_0_2 = 2131362707;

    public static int whatsnew_0_4_0_1 = 2131362708;

    public static int whatsnew_0_4_0_2 = 2131362709;

    public static int whatsnew_0_4_0_3 = 2131362710;

    public static int whatsnew_0_4_0_4 = 2131362711;

    public static int whatsnew_0_5_0_1 = 2131362712;

    public static int whatsnew_0_5_0_2 = 2131362713;

    public static int whatsnew_0_5_0_3 = 2131362714;

    public static int whatsnew_0_5_0_4 = 2131362715;

    public static int whatsnew_0_6_0_1 = 2131362716;

    public static int whatsnew_0_6_0_2 = 2131362717;

    public static int whatsnew_0_6_0_3 = 2131362718;

    public static int whatsnew_0_6_0_4 = 2131362719;

    public static int whatsnew_0_7_0_1 = 2131362720;

    public static int whatsnew_0_8_0_1 = 2131362721;

    public static int whatsnew_0_8_0_2 = 2131362722;

    public static int whatsnew_0_8_0_3 = 2131362723;

    public static int whatsnew_0_8_0_4 = 2131362724;

    public static int whatsnew_0_9_0_1 = 2131362725;

    public static int whatsnew_0_9_0_2 = 2131362726;

    public static int whatsnew_0_9_0_3 = 2131362727;

    public static int whatsnew_0_9_0_4 = 2131362728;

    public static int whatsnew_0_9_1_1 = 2131362729;

    public static int whatsnew_0_9_1_2 = 2131362730;

    public static int whatsnew_0_9_1_3 = 2131362731;

    public static int whatsnew_0_9_1_4 = 2131362732;

    public static int whatsnew_0_9_2_1 = 2131362733;

    public static int whatsnew_0_9_2_2 = 2131362734;

    public static int whatsnew_0_9_2_3 = 2131362735;

    public static int whatsnew_0_9_2_4 = 2131362736;

    public static int whatsnew_0_9_3_1 = 2131362737;

    public static int whatsnew_0_9_3_2 = 2131362738;

    public static int whatsnew_0_9_3_3 = 2131362739;

    public static int whatsnew_0_9_3_4 = 2131362740;

    public static int whatsnew_0_9_3_5 = 2131362741;

    public static int workout_detail_title = 2131362742;

    public static int workout_empty = 2131362743;

    public static int workout_end = 2131362744;

    public static int workout_start = 2131362745;

    public static int workout_type_arms = 2131362746;

    public static int works_secondary = 2131362747;

    public static int yes = 2131362748;

    public static int chat_answered = 2131362749;

    public static int chat_answered_by = 2131362750;

    public static int chat_error_hint = 2131362751;

    public static int chat_error_link = 2131362752;

    public static int chat_error_link_cta = 2131362753;

    public static int chat_made_routine = 2131362754;

    public static int chat_made_routine_sub = 2131362755;

    public static int chat_tel_call = 2131362756;

    public static int chat_used_dedicated = 2131362757;

    public static int log_volume_action = 2131362758;

    public static int nav_prs = 2131362759;

    public static int routine_by_owner = 2131362760;

    public static int summary_stats_header = 2131362761;
  }

  public static final class style {
    private style() {
      // Utility class.
    }

    public static int Theme_GymTracker = 2131427337;
  }

  public static final class xml {
    private xml() {
      // Utility class.
    }

    public static int _generated_res_locale_config = 2131558400;

    public static int share_paths = 2131558401;
  }
}
