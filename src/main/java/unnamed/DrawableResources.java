package unnamed;

/**
 * Drawable resource IDs.
 */
public final class DrawableResources {
  
  /**
   * Compile time resource ID for drawable/abc_ab_share_pack_mtrl_alpha
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230729;
  
  /**
   * Compile time resource ID for drawable/abc_action_bar_item_background_material
   */
  public static final int abc_action_bar_item_background_material = 2131230730;
  
  /**
   * Compile time resource ID for drawable/abc_btn_borderless_material
   */
  public static final int abc_btn_borderless_material = 2131230731;
  
  /**
   * Compile time resource ID for drawable/abc_btn_check_material
   */
  public static final int abc_btn_check_material = 2131230732;
  
  /**
   * Compile time resource ID for drawable/abc_btn_check_material_anim
   */
  public static final int abc_btn_check_material_anim = 2131230733;
  
  /**
   * Compile time resource ID for drawable/abc_btn_check_to_on_mtrl_000
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230734;
  
  /**
   * Compile time resource ID for drawable/abc_btn_check_to_on_mtrl_015
   */
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230735;
  
  /**
   * Compile time resource ID for drawable/abc_btn_colored_material
   */
  public static final int abc_btn_colored_material = 2131230736;
  
  /**
   * Compile time resource ID for drawable/abc_btn_default_mtrl_shape
   */
  public static final int abc_btn_default_mtrl_shape = 2131230737;
  
  /**
   * Compile time resource ID for drawable/abc_btn_radio_material
   */
  public static final int abc_btn_radio_material = 2131230738;
  
  /**
   * Compile time resource ID for drawable/abc_btn_radio_material_anim
   */
  public static final int abc_btn_radio_material_anim = 2131230739;
  
  /**
   * Compile time resource ID for drawable/abc_btn_radio_to_on_mtrl_000
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230740;
  
  /**
   * Compile time resource ID for drawable/abc_btn_radio_to_on_mtrl_015
   */
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230741;
  
  /**
   * Compile time resource ID for drawable/abc_btn_switch_to_on_mtrl_00001
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230742;
  
  /**
   * Compile time resource ID for drawable/abc_btn_switch_to_on_mtrl_00012
   */
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230743;
  
  /**
   * Compile time resource ID for drawable/abc_cab_background_internal_bg
   */
  public static final int abc_cab_background_internal_bg = 2131230744;
  
  /**
   * Compile time resource ID for drawable/abc_cab_background_top_material
   */
  public static final int abc_cab_background_top_material = 2131230745;
  
  /**
   * Compile time resource ID for drawable/abc_cab_background_top_mtrl_alpha
   */
  public static final int abc_cab_background_top_mtrl_alpha = 2131230746;
  
  /**
   * Compile time resource ID for drawable/abc_control_background_material
   */
  public static final int abc_control_background_material = 2131230747;
  
  /**
   * Compile time resource ID for drawable/abc_dialog_material_background
   */
  public static final int abc_dialog_material_background = 2131230748;
  
  /**
   * Compile time resource ID for drawable/abc_edit_text_material
   */
  public static final int abc_edit_text_material = 2131230749;
  
  /**
   * Compile time resource ID for drawable/abc_ic_ab_back_material
   */
  public static final int abc_ic_ab_back_material = 2131230750;
  
  /**
   * Compile time resource ID for drawable/abc_ic_arrow_drop_right_black_24dp
   */
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230751;
  
  /**
   * Compile time resource ID for drawable/abc_ic_clear_material
   */
  public static final int abc_ic_clear_material = 2131230752;
  
  /**
   * Compile time resource ID for drawable/abc_ic_commit_search_api_mtrl_alpha
   */
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230753;
  
  /**
   * Compile time resource ID for drawable/abc_ic_go_search_api_material
   */
  public static final int abc_ic_go_search_api_material = 2131230754;
  
  /**
   * Compile time resource ID for drawable/abc_ic_menu_copy_mtrl_am_alpha
   */
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230755;
  
  /**
   * Compile time resource ID for drawable/abc_ic_menu_cut_mtrl_alpha
   */
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230756;
  
  /**
   * Compile time resource ID for drawable/abc_ic_menu_overflow_material
   */
  public static final int abc_ic_menu_overflow_material = 2131230757;
  
  /**
   * Compile time resource ID for drawable/abc_ic_menu_paste_mtrl_am_alpha
   */
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230758;
  
  /**
   * Compile time resource ID for drawable/abc_ic_menu_selectall_mtrl_alpha
   */
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230759;
  
  /**
   * Compile time resource ID for drawable/abc_ic_menu_share_mtrl_alpha
   */
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230760;
  
  /**
   * Compile time resource ID for drawable/abc_ic_search_api_material
   */
  public static final int abc_ic_search_api_material = 2131230761;
  
  /**
   * Compile time resource ID for drawable/abc_ic_voice_search_api_material
   */
  public static final int abc_ic_voice_search_api_material = 2131230762;
  
  /**
   * Compile time resource ID for drawable/abc_item_background_holo_dark
   */
  public static final int abc_item_background_holo_dark = 2131230763;
  
  /**
   * Compile time resource ID for drawable/abc_item_background_holo_light
   */
  public static final int abc_item_background_holo_light = 2131230764;
  
  /**
   * Compile time resource ID for drawable/abc_list_divider_material
   */
  public static final int abc_list_divider_material = 2131230765;
  
  /**
   * Compile time resource ID for drawable/abc_list_divider_mtrl_alpha
   */
  public static final int abc_list_divider_mtrl_alpha = 2131230766;
  
  /**
   * Compile time resource ID for drawable/abc_list_focused_holo
   */
  public static final int abc_list_focused_holo = 2131230767;
  
  /**
   * Compile time resource ID for drawable/abc_list_longpressed_holo
   */
  public static final int abc_list_longpressed_holo = 2131230768;
  
  /**
   * Compile time resource ID for drawable/abc_list_pressed_holo_dark
   */
  public static final int abc_list_pressed_holo_dark = 2131230769;
  
  /**
   * Compile time resource ID for drawable/abc_list_pressed_holo_light
   */
  public static final int abc_list_pressed_holo_light = 2131230770;
  
  /**
   * Compile time resource ID for drawable/abc_list_selector_background_transition_holo_dark
   */
  public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
  
  /**
   * Compile time resource ID for drawable/abc_list_selector_background_transition_holo_light
   */
  public static final int abc_list_selector_background_transition_holo_light = 2131230772;
  
  /**
   * Compile time resource ID for drawable/abc_list_selector_disabled_holo_dark
   */
  public static final int abc_list_selector_disabled_holo_dark = 2131230773;
  
  /**
   * Compile time resource ID for drawable/abc_list_selector_disabled_holo_light
   */
  public static final int abc_list_selector_disabled_holo_light = 2131230774;
  
  /**
   * Compile time resource ID for drawable/abc_list_selector_holo_dark
   */
  public static final int abc_list_selector_holo_dark = 2131230775;
  
  /**
   * Compile time resource ID for drawable/abc_list_selector_holo_light
   */
  public static final int abc_list_selector_holo_light = 2131230776;
  
  /**
   * Compile time resource ID for drawable/abc_menu_hardkey_panel_mtrl_mult
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
  
  /**
   * Compile time resource ID for drawable/abc_popup_background_mtrl_mult
   */
  public static final int abc_popup_background_mtrl_mult = 2131230778;
  
  /**
   * Compile time resource ID for drawable/abc_ratingbar_indicator_material
   */
  public static final int abc_ratingbar_indicator_material = 2131230779;
  
  /**
   * Compile time resource ID for drawable/abc_ratingbar_material
   */
  public static final int abc_ratingbar_material = 2131230780;
  
  /**
   * Compile time resource ID for drawable/abc_ratingbar_small_material
   */
  public static final int abc_ratingbar_small_material = 2131230781;
  
  /**
   * Compile time resource ID for drawable/abc_scrubber_control_off_mtrl_alpha
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
  
  /**
   * Compile time resource ID for drawable/abc_scrubber_control_to_pressed_mtrl_000
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
  
  /**
   * Compile time resource ID for drawable/abc_scrubber_control_to_pressed_mtrl_005
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
  
  /**
   * Compile time resource ID for drawable/abc_scrubber_primary_mtrl_alpha
   */
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
  
  /**
   * Compile time resource ID for drawable/abc_scrubber_track_mtrl_alpha
   */
  public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
  
  /**
   * Compile time resource ID for drawable/abc_seekbar_thumb_material
   */
  public static final int abc_seekbar_thumb_material = 2131230787;
  
  /**
   * Compile time resource ID for drawable/abc_seekbar_tick_mark_material
   */
  public static final int abc_seekbar_tick_mark_material = 2131230788;
  
  /**
   * Compile time resource ID for drawable/abc_seekbar_track_material
   */
  public static final int abc_seekbar_track_material = 2131230789;
  
  /**
   * Compile time resource ID for drawable/abc_spinner_mtrl_am_alpha
   */
  public static final int abc_spinner_mtrl_am_alpha = 2131230790;
  
  /**
   * Compile time resource ID for drawable/abc_spinner_textfield_background_material
   */
  public static final int abc_spinner_textfield_background_material = 2131230791;
  
  /**
   * Compile time resource ID for drawable/abc_switch_thumb_material
   */
  public static final int abc_switch_thumb_material = 2131230794;
  
  /**
   * Compile time resource ID for drawable/abc_switch_track_mtrl_alpha
   */
  public static final int abc_switch_track_mtrl_alpha = 2131230795;
  
  /**
   * Compile time resource ID for drawable/abc_tab_indicator_material
   */
  public static final int abc_tab_indicator_material = 2131230796;
  
  /**
   * Compile time resource ID for drawable/abc_tab_indicator_mtrl_alpha
   */
  public static final int abc_tab_indicator_mtrl_alpha = 2131230797;
  
  /**
   * Compile time resource ID for drawable/abc_text_cursor_material
   */
  public static final int abc_text_cursor_material = 2131230798;
  
  /**
   * Compile time resource ID for drawable/abc_textfield_activated_mtrl_alpha
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230802;
  
  /**
   * Compile time resource ID for drawable/abc_textfield_default_mtrl_alpha
   */
  public static final int abc_textfield_default_mtrl_alpha = 2131230803;
  
  /**
   * Compile time resource ID for drawable/abc_textfield_search_activated_mtrl_alpha
   */
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230804;
  
  /**
   * Compile time resource ID for drawable/abc_textfield_search_default_mtrl_alpha
   */
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230805;
  
  /**
   * Compile time resource ID for drawable/abc_textfield_search_material
   */
  public static final int abc_textfield_search_material = 2131230806;
  
  /**
   * Compile time resource ID for drawable/abc_vector_test
   */
  public static final int abc_vector_test = 2131230807;
  
  /**
   * Compile time resource ID for drawable/btn_checkbox_checked_mtrl
   */
  public static final int btn_checkbox_checked_mtrl = 2131230880;
  
  /**
   * Compile time resource ID for drawable/btn_checkbox_checked_to_unchecked_mtrl_animation
   */
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230881;
  
  /**
   * Compile time resource ID for drawable/btn_checkbox_unchecked_mtrl
   */
  public static final int btn_checkbox_unchecked_mtrl = 2131230882;
  
  /**
   * Compile time resource ID for drawable/btn_checkbox_unchecked_to_checked_mtrl_animation
   */
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230883;
  
  /**
   * Compile time resource ID for drawable/btn_radio_off_mtrl
   */
  public static final int btn_radio_off_mtrl = 2131230890;
  
  /**
   * Compile time resource ID for drawable/btn_radio_off_to_on_mtrl_animation
   */
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230891;
  
  /**
   * Compile time resource ID for drawable/btn_radio_on_mtrl
   */
  public static final int btn_radio_on_mtrl = 2131230892;
  
  /**
   * Compile time resource ID for drawable/btn_radio_on_to_off_mtrl_animation
   */
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230893;
  
  /**
   * Compile time resource ID for drawable/ccp_down_arrow
   */
  public static final int ccp_down_arrow = 2131230915;
  
  /**
   * Compile time resource ID for drawable/ccp_ic_arrow_drop_down
   */
  public static final int ccp_ic_arrow_drop_down = 2131230916;
  
  /**
   * Compile time resource ID for drawable/ccp_selectable_bg
   */
  public static final int ccp_selectable_bg = 2131230917;
  
  /**
   * Compile time resource ID for drawable/fastscroll__default_bubble
   */
  public static final int fastscroll__default_bubble = 2131230981;
  
  /**
   * Compile time resource ID for drawable/fastscroll__default_handle
   */
  public static final int fastscroll__default_handle = 2131230982;
  
  /**
   * Compile time resource ID for drawable/flag_afghanistan
   */
  public static final int flag_afghanistan = 2131230983;
  
  /**
   * Compile time resource ID for drawable/flag_aland
   */
  public static final int flag_aland = 2131230984;
  
  /**
   * Compile time resource ID for drawable/flag_albania
   */
  public static final int flag_albania = 2131230986;
  
  /**
   * Compile time resource ID for drawable/flag_algeria
   */
  public static final int flag_algeria = 2131230987;
  
  /**
   * Compile time resource ID for drawable/flag_american_samoa
   */
  public static final int flag_american_samoa = 2131230988;
  
  /**
   * Compile time resource ID for drawable/flag_andorra
   */
  public static final int flag_andorra = 2131230989;
  
  /**
   * Compile time resource ID for drawable/flag_angola
   */
  public static final int flag_angola = 2131230990;
  
  /**
   * Compile time resource ID for drawable/flag_anguilla
   */
  public static final int flag_anguilla = 2131230991;
  
  /**
   * Compile time resource ID for drawable/flag_antarctica
   */
  public static final int flag_antarctica = 2131230992;
  
  /**
   * Compile time resource ID for drawable/flag_antigua_and_barbuda
   */
  public static final int flag_antigua_and_barbuda = 2131230993;
  
  /**
   * Compile time resource ID for drawable/flag_argentina
   */
  public static final int flag_argentina = 2131230994;
  
  /**
   * Compile time resource ID for drawable/flag_armenia
   */
  public static final int flag_armenia = 2131230995;
  
  /**
   * Compile time resource ID for drawable/flag_aruba
   */
  public static final int flag_aruba = 2131230996;
  
  /**
   * Compile time resource ID for drawable/flag_australia
   */
  public static final int flag_australia = 2131230997;
  
  /**
   * Compile time resource ID for drawable/flag_austria
   */
  public static final int flag_austria = 2131230998;
  
  /**
   * Compile time resource ID for drawable/flag_azerbaijan
   */
  public static final int flag_azerbaijan = 2131230999;
  
  /**
   * Compile time resource ID for drawable/flag_bahamas
   */
  public static final int flag_bahamas = 2131231000;
  
  /**
   * Compile time resource ID for drawable/flag_bahrain
   */
  public static final int flag_bahrain = 2131231001;
  
  /**
   * Compile time resource ID for drawable/flag_bangladesh
   */
  public static final int flag_bangladesh = 2131231002;
  
  /**
   * Compile time resource ID for drawable/flag_barbados
   */
  public static final int flag_barbados = 2131231003;
  
  /**
   * Compile time resource ID for drawable/flag_belarus
   */
  public static final int flag_belarus = 2131231004;
  
  /**
   * Compile time resource ID for drawable/flag_belgium
   */
  public static final int flag_belgium = 2131231005;
  
  /**
   * Compile time resource ID for drawable/flag_belize
   */
  public static final int flag_belize = 2131231006;
  
  /**
   * Compile time resource ID for drawable/flag_benin
   */
  public static final int flag_benin = 2131231007;
  
  /**
   * Compile time resource ID for drawable/flag_bermuda
   */
  public static final int flag_bermuda = 2131231008;
  
  /**
   * Compile time resource ID for drawable/flag_bhutan
   */
  public static final int flag_bhutan = 2131231009;
  
  /**
   * Compile time resource ID for drawable/flag_bolivia
   */
  public static final int flag_bolivia = 2131231010;
  
  /**
   * Compile time resource ID for drawable/flag_bosnia
   */
  public static final int flag_bosnia = 2131231011;
  
  /**
   * Compile time resource ID for drawable/flag_botswana
   */
  public static final int flag_botswana = 2131231012;
  
  /**
   * Compile time resource ID for drawable/flag_brazil
   */
  public static final int flag_brazil = 2131231013;
  
  /**
   * Compile time resource ID for drawable/flag_british_indian_ocean_territory
   */
  public static final int flag_british_indian_ocean_territory = 2131231014;
  
  /**
   * Compile time resource ID for drawable/flag_british_virgin_islands
   */
  public static final int flag_british_virgin_islands = 2131231015;
  
  /**
   * Compile time resource ID for drawable/flag_brunei
   */
  public static final int flag_brunei = 2131231016;
  
  /**
   * Compile time resource ID for drawable/flag_bulgaria
   */
  public static final int flag_bulgaria = 2131231017;
  
  /**
   * Compile time resource ID for drawable/flag_burkina_faso
   */
  public static final int flag_burkina_faso = 2131231018;
  
  /**
   * Compile time resource ID for drawable/flag_burundi
   */
  public static final int flag_burundi = 2131231019;
  
  /**
   * Compile time resource ID for drawable/flag_cambodia
   */
  public static final int flag_cambodia = 2131231020;
  
  /**
   * Compile time resource ID for drawable/flag_cameroon
   */
  public static final int flag_cameroon = 2131231021;
  
  /**
   * Compile time resource ID for drawable/flag_canada
   */
  public static final int flag_canada = 2131231022;
  
  /**
   * Compile time resource ID for drawable/flag_cape_verde
   */
  public static final int flag_cape_verde = 2131231023;
  
  /**
   * Compile time resource ID for drawable/flag_cayman_islands
   */
  public static final int flag_cayman_islands = 2131231024;
  
  /**
   * Compile time resource ID for drawable/flag_central_african_republic
   */
  public static final int flag_central_african_republic = 2131231025;
  
  /**
   * Compile time resource ID for drawable/flag_chad
   */
  public static final int flag_chad = 2131231026;
  
  /**
   * Compile time resource ID for drawable/flag_chile
   */
  public static final int flag_chile = 2131231027;
  
  /**
   * Compile time resource ID for drawable/flag_china
   */
  public static final int flag_china = 2131231028;
  
  /**
   * Compile time resource ID for drawable/flag_christmas_island
   */
  public static final int flag_christmas_island = 2131231029;
  
  /**
   * Compile time resource ID for drawable/flag_cocos
   */
  public static final int flag_cocos = 2131231030;
  
  /**
   * Compile time resource ID for drawable/flag_colombia
   */
  public static final int flag_colombia = 2131231031;
  
  /**
   * Compile time resource ID for drawable/flag_comoros
   */
  public static final int flag_comoros = 2131231032;
  
  /**
   * Compile time resource ID for drawable/flag_cook_islands
   */
  public static final int flag_cook_islands = 2131231033;
  
  /**
   * Compile time resource ID for drawable/flag_costa_rica
   */
  public static final int flag_costa_rica = 2131231034;
  
  /**
   * Compile time resource ID for drawable/flag_cote_divoire
   */
  public static final int flag_cote_divoire = 2131231035;
  
  /**
   * Compile time resource ID for drawable/flag_croatia
   */
  public static final int flag_croatia = 2131231036;
  
  /**
   * Compile time resource ID for drawable/flag_cuba
   */
  public static final int flag_cuba = 2131231037;
  
  /**
   * Compile time resource ID for drawable/flag_curacao
   */
  public static final int flag_curacao = 2131231038;
  
  /**
   * Compile time resource ID for drawable/flag_cyprus
   */
  public static final int flag_cyprus = 2131231039;
  
  /**
   * Compile time resource ID for drawable/flag_czech_republic
   */
  public static final int flag_czech_republic = 2131231040;
  
  /**
   * Compile time resource ID for drawable/flag_democratic_republic_of_the_congo
   */
  public static final int flag_democratic_republic_of_the_congo = 2131231041;
  
  /**
   * Compile time resource ID for drawable/flag_denmark
   */
  public static final int flag_denmark = 2131231042;
  
  /**
   * Compile time resource ID for drawable/flag_djibouti
   */
  public static final int flag_djibouti = 2131231043;
  
  /**
   * Compile time resource ID for drawable/flag_dominica
   */
  public static final int flag_dominica = 2131231044;
  
  /**
   * Compile time resource ID for drawable/flag_dominican_republic
   */
  public static final int flag_dominican_republic = 2131231045;
  
  /**
   * Compile time resource ID for drawable/flag_ecuador
   */
  public static final int flag_ecuador = 2131231046;
  
  /**
   * Compile time resource ID for drawable/flag_egypt
   */
  public static final int flag_egypt = 2131231047;
  
  /**
   * Compile time resource ID for drawable/flag_el_salvador
   */
  public static final int flag_el_salvador = 2131231048;
  
  /**
   * Compile time resource ID for drawable/flag_equatorial_guinea
   */
  public static final int flag_equatorial_guinea = 2131231049;
  
  /**
   * Compile time resource ID for drawable/flag_eritrea
   */
  public static final int flag_eritrea = 2131231050;
  
  /**
   * Compile time resource ID for drawable/flag_estonia
   */
  public static final int flag_estonia = 2131231051;
  
  /**
   * Compile time resource ID for drawable/flag_ethiopia
   */
  public static final int flag_ethiopia = 2131231052;
  
  /**
   * Compile time resource ID for drawable/flag_falkland_islands
   */
  public static final int flag_falkland_islands = 2131231053;
  
  /**
   * Compile time resource ID for drawable/flag_faroe_islands
   */
  public static final int flag_faroe_islands = 2131231054;
  
  /**
   * Compile time resource ID for drawable/flag_fiji
   */
  public static final int flag_fiji = 2131231055;
  
  /**
   * Compile time resource ID for drawable/flag_finland
   */
  public static final int flag_finland = 2131231056;
  
  /**
   * Compile time resource ID for drawable/flag_france
   */
  public static final int flag_france = 2131231057;
  
  /**
   * Compile time resource ID for drawable/flag_french_polynesia
   */
  public static final int flag_french_polynesia = 2131231058;
  
  /**
   * Compile time resource ID for drawable/flag_gabon
   */
  public static final int flag_gabon = 2131231059;
  
  /**
   * Compile time resource ID for drawable/flag_gambia
   */
  public static final int flag_gambia = 2131231060;
  
  /**
   * Compile time resource ID for drawable/flag_georgia
   */
  public static final int flag_georgia = 2131231061;
  
  /**
   * Compile time resource ID for drawable/flag_germany
   */
  public static final int flag_germany = 2131231062;
  
  /**
   * Compile time resource ID for drawable/flag_ghana
   */
  public static final int flag_ghana = 2131231063;
  
  /**
   * Compile time resource ID for drawable/flag_gibraltar
   */
  public static final int flag_gibraltar = 2131231064;
  
  /**
   * Compile time resource ID for drawable/flag_greece
   */
  public static final int flag_greece = 2131231065;
  
  /**
   * Compile time resource ID for drawable/flag_greenland
   */
  public static final int flag_greenland = 2131231066;
  
  /**
   * Compile time resource ID for drawable/flag_grenada
   */
  public static final int flag_grenada = 2131231067;
  
  /**
   * Compile time resource ID for drawable/flag_guadeloupe
   */
  public static final int flag_guadeloupe = 2131231068;
  
  /**
   * Compile time resource ID for drawable/flag_guam
   */
  public static final int flag_guam = 2131231069;
  
  /**
   * Compile time resource ID for drawable/flag_guatemala
   */
  public static final int flag_guatemala = 2131231070;
  
  /**
   * Compile time resource ID for drawable/flag_guernsey
   */
  public static final int flag_guernsey = 2131231071;
  
  /**
   * Compile time resource ID for drawable/flag_guinea
   */
  public static final int flag_guinea = 2131231072;
  
  /**
   * Compile time resource ID for drawable/flag_guinea_bissau
   */
  public static final int flag_guinea_bissau = 2131231073;
  
  /**
   * Compile time resource ID for drawable/flag_guyana
   */
  public static final int flag_guyana = 2131231074;
  
  /**
   * Compile time resource ID for drawable/flag_guyane
   */
  public static final int flag_guyane = 2131231075;
  
  /**
   * Compile time resource ID for drawable/flag_haiti
   */
  public static final int flag_haiti = 2131231076;
  
  /**
   * Compile time resource ID for drawable/flag_honduras
   */
  public static final int flag_honduras = 2131231077;
  
  /**
   * Compile time resource ID for drawable/flag_hong_kong
   */
  public static final int flag_hong_kong = 2131231078;
  
  /**
   * Compile time resource ID for drawable/flag_hungary
   */
  public static final int flag_hungary = 2131231079;
  
  /**
   * Compile time resource ID for drawable/flag_iceland
   */
  public static final int flag_iceland = 2131231080;
  
  /**
   * Compile time resource ID for drawable/flag_india
   */
  public static final int flag_india = 2131231081;
  
  /**
   * Compile time resource ID for drawable/flag_indonesia
   */
  public static final int flag_indonesia = 2131231082;
  
  /**
   * Compile time resource ID for drawable/flag_iran
   */
  public static final int flag_iran = 2131231083;
  
  /**
   * Compile time resource ID for drawable/flag_iraq
   */
  public static final int flag_iraq = 2131231084;
  
  /**
   * Compile time resource ID for drawable/flag_iraq_new
   */
  public static final int flag_iraq_new = 2131231085;
  
  /**
   * Compile time resource ID for drawable/flag_ireland
   */
  public static final int flag_ireland = 2131231086;
  
  /**
   * Compile time resource ID for drawable/flag_isleof_man
   */
  public static final int flag_isleof_man = 2131231087;
  
  /**
   * Compile time resource ID for drawable/flag_israel
   */
  public static final int flag_israel = 2131231088;
  
  /**
   * Compile time resource ID for drawable/flag_italy
   */
  public static final int flag_italy = 2131231089;
  
  /**
   * Compile time resource ID for drawable/flag_jamaica
   */
  public static final int flag_jamaica = 2131231090;
  
  /**
   * Compile time resource ID for drawable/flag_japan
   */
  public static final int flag_japan = 2131231091;
  
  /**
   * Compile time resource ID for drawable/flag_jersey
   */
  public static final int flag_jersey = 2131231092;
  
  /**
   * Compile time resource ID for drawable/flag_jordan
   */
  public static final int flag_jordan = 2131231093;
  
  /**
   * Compile time resource ID for drawable/flag_kazakhstan
   */
  public static final int flag_kazakhstan = 2131231094;
  
  /**
   * Compile time resource ID for drawable/flag_kenya
   */
  public static final int flag_kenya = 2131231095;
  
  /**
   * Compile time resource ID for drawable/flag_kiribati
   */
  public static final int flag_kiribati = 2131231096;
  
  /**
   * Compile time resource ID for drawable/flag_kosovo
   */
  public static final int flag_kosovo = 2131231097;
  
  /**
   * Compile time resource ID for drawable/flag_kuwait
   */
  public static final int flag_kuwait = 2131231098;
  
  /**
   * Compile time resource ID for drawable/flag_kyrgyzstan
   */
  public static final int flag_kyrgyzstan = 2131231099;
  
  /**
   * Compile time resource ID for drawable/flag_laos
   */
  public static final int flag_laos = 2131231100;
  
  /**
   * Compile time resource ID for drawable/flag_latvia
   */
  public static final int flag_latvia = 2131231101;
  
  /**
   * Compile time resource ID for drawable/flag_lebanon
   */
  public static final int flag_lebanon = 2131231102;
  
  /**
   * Compile time resource ID for drawable/flag_lesotho
   */
  public static final int flag_lesotho = 2131231103;
  
  /**
   * Compile time resource ID for drawable/flag_liberia
   */
  public static final int flag_liberia = 2131231104;
  
  /**
   * Compile time resource ID for drawable/flag_libya
   */
  public static final int flag_libya = 2131231105;
  
  /**
   * Compile time resource ID for drawable/flag_liechtenstein
   */
  public static final int flag_liechtenstein = 2131231106;
  
  /**
   * Compile time resource ID for drawable/flag_lithuania
   */
  public static final int flag_lithuania = 2131231107;
  
  /**
   * Compile time resource ID for drawable/flag_luxembourg
   */
  public static final int flag_luxembourg = 2131231108;
  
  /**
   * Compile time resource ID for drawable/flag_macao
   */
  public static final int flag_macao = 2131231109;
  
  /**
   * Compile time resource ID for drawable/flag_macedonia
   */
  public static final int flag_macedonia = 2131231110;
  
  /**
   * Compile time resource ID for drawable/flag_madagascar
   */
  public static final int flag_madagascar = 2131231111;
  
  /**
   * Compile time resource ID for drawable/flag_malawi
   */
  public static final int flag_malawi = 2131231112;
  
  /**
   * Compile time resource ID for drawable/flag_malaysia
   */
  public static final int flag_malaysia = 2131231113;
  
  /**
   * Compile time resource ID for drawable/flag_maldives
   */
  public static final int flag_maldives = 2131231114;
  
  /**
   * Compile time resource ID for drawable/flag_mali
   */
  public static final int flag_mali = 2131231115;
  
  /**
   * Compile time resource ID for drawable/flag_malta
   */
  public static final int flag_malta = 2131231116;
  
  /**
   * Compile time resource ID for drawable/flag_marshall_islands
   */
  public static final int flag_marshall_islands = 2131231117;
  
  /**
   * Compile time resource ID for drawable/flag_martinique
   */
  public static final int flag_martinique = 2131231118;
  
  /**
   * Compile time resource ID for drawable/flag_mauritania
   */
  public static final int flag_mauritania = 2131231119;
  
  /**
   * Compile time resource ID for drawable/flag_mauritius
   */
  public static final int flag_mauritius = 2131231120;
  
  /**
   * Compile time resource ID for drawable/flag_mexico
   */
  public static final int flag_mexico = 2131231121;
  
  /**
   * Compile time resource ID for drawable/flag_micronesia
   */
  public static final int flag_micronesia = 2131231122;
  
  /**
   * Compile time resource ID for drawable/flag_moldova
   */
  public static final int flag_moldova = 2131231123;
  
  /**
   * Compile time resource ID for drawable/flag_monaco
   */
  public static final int flag_monaco = 2131231124;
  
  /**
   * Compile time resource ID for drawable/flag_mongolia
   */
  public static final int flag_mongolia = 2131231125;
  
  /**
   * Compile time resource ID for drawable/flag_montserrat
   */
  public static final int flag_montserrat = 2131231126;
  
  /**
   * Compile time resource ID for drawable/flag_morocco
   */
  public static final int flag_morocco = 2131231127;
  
  /**
   * Compile time resource ID for drawable/flag_mozambique
   */
  public static final int flag_mozambique = 2131231128;
  
  /**
   * Compile time resource ID for drawable/flag_myanmar
   */
  public static final int flag_myanmar = 2131231129;
  
  /**
   * Compile time resource ID for drawable/flag_namibia
   */
  public static final int flag_namibia = 2131231130;
  
  /**
   * Compile time resource ID for drawable/flag_nauru
   */
  public static final int flag_nauru = 2131231131;
  
  /**
   * Compile time resource ID for drawable/flag_nepal
   */
  public static final int flag_nepal = 2131231132;
  
  /**
   * Compile time resource ID for drawable/flag_netherlands
   */
  public static final int flag_netherlands = 2131231133;
  
  /**
   * Compile time resource ID for drawable/flag_netherlands_antilles
   */
  public static final int flag_netherlands_antilles = 2131231134;
  
  /**
   * Compile time resource ID for drawable/flag_new_caledonia
   */
  public static final int flag_new_caledonia = 2131231135;
  
  /**
   * Compile time resource ID for drawable/flag_new_zealand
   */
  public static final int flag_new_zealand = 2131231136;
  
  /**
   * Compile time resource ID for drawable/flag_nicaragua
   */
  public static final int flag_nicaragua = 2131231137;
  
  /**
   * Compile time resource ID for drawable/flag_niger
   */
  public static final int flag_niger = 2131231138;
  
  /**
   * Compile time resource ID for drawable/flag_nigeria
   */
  public static final int flag_nigeria = 2131231139;
  
  /**
   * Compile time resource ID for drawable/flag_niue
   */
  public static final int flag_niue = 2131231140;
  
  /**
   * Compile time resource ID for drawable/flag_norfolk_island
   */
  public static final int flag_norfolk_island = 2131231141;
  
  /**
   * Compile time resource ID for drawable/flag_north_korea
   */
  public static final int flag_north_korea = 2131231142;
  
  /**
   * Compile time resource ID for drawable/flag_northern_mariana_islands
   */
  public static final int flag_northern_mariana_islands = 2131231143;
  
  /**
   * Compile time resource ID for drawable/flag_norway
   */
  public static final int flag_norway = 2131231144;
  
  /**
   * Compile time resource ID for drawable/flag_of_montenegro
   */
  public static final int flag_of_montenegro = 2131231145;
  
  /**
   * Compile time resource ID for drawable/flag_oman
   */
  public static final int flag_oman = 2131231146;
  
  /**
   * Compile time resource ID for drawable/flag_pakistan
   */
  public static final int flag_pakistan = 2131231147;
  
  /**
   * Compile time resource ID for drawable/flag_palau
   */
  public static final int flag_palau = 2131231148;
  
  /**
   * Compile time resource ID for drawable/flag_palestine
   */
  public static final int flag_palestine = 2131231150;
  
  /**
   * Compile time resource ID for drawable/flag_panama
   */
  public static final int flag_panama = 2131231151;
  
  /**
   * Compile time resource ID for drawable/flag_papua_new_guinea
   */
  public static final int flag_papua_new_guinea = 2131231152;
  
  /**
   * Compile time resource ID for drawable/flag_paraguay
   */
  public static final int flag_paraguay = 2131231153;
  
  /**
   * Compile time resource ID for drawable/flag_peru
   */
  public static final int flag_peru = 2131231154;
  
  /**
   * Compile time resource ID for drawable/flag_philippines
   */
  public static final int flag_philippines = 2131231155;
  
  /**
   * Compile time resource ID for drawable/flag_pitcairn_islands
   */
  public static final int flag_pitcairn_islands = 2131231156;
  
  /**
   * Compile time resource ID for drawable/flag_poland
   */
  public static final int flag_poland = 2131231157;
  
  /**
   * Compile time resource ID for drawable/flag_portugal
   */
  public static final int flag_portugal = 2131231158;
  
  /**
   * Compile time resource ID for drawable/flag_puerto_rico
   */
  public static final int flag_puerto_rico = 2131231159;
  
  /**
   * Compile time resource ID for drawable/flag_qatar
   */
  public static final int flag_qatar = 2131231160;
  
  /**
   * Compile time resource ID for drawable/flag_republic_of_the_congo
   */
  public static final int flag_republic_of_the_congo = 2131231161;
  
  /**
   * Compile time resource ID for drawable/flag_romania
   */
  public static final int flag_romania = 2131231162;
  
  /**
   * Compile time resource ID for drawable/flag_russian_federation
   */
  public static final int flag_russian_federation = 2131231163;
  
  /**
   * Compile time resource ID for drawable/flag_rwanda
   */
  public static final int flag_rwanda = 2131231164;
  
  /**
   * Compile time resource ID for drawable/flag_saint_barthelemy
   */
  public static final int flag_saint_barthelemy = 2131231165;
  
  /**
   * Compile time resource ID for drawable/flag_saint_helena
   */
  public static final int flag_saint_helena = 2131231166;
  
  /**
   * Compile time resource ID for drawable/flag_saint_kitts_and_nevis
   */
  public static final int flag_saint_kitts_and_nevis = 2131231167;
  
  /**
   * Compile time resource ID for drawable/flag_saint_lucia
   */
  public static final int flag_saint_lucia = 2131231168;
  
  /**
   * Compile time resource ID for drawable/flag_saint_martin
   */
  public static final int flag_saint_martin = 2131231169;
  
  /**
   * Compile time resource ID for drawable/flag_saint_pierre
   */
  public static final int flag_saint_pierre = 2131231170;
  
  /**
   * Compile time resource ID for drawable/flag_saint_vicent_and_the_grenadines
   */
  public static final int flag_saint_vicent_and_the_grenadines = 2131231171;
  
  /**
   * Compile time resource ID for drawable/flag_samoa
   */
  public static final int flag_samoa = 2131231172;
  
  /**
   * Compile time resource ID for drawable/flag_san_marino
   */
  public static final int flag_san_marino = 2131231173;
  
  /**
   * Compile time resource ID for drawable/flag_sao_tome_and_principe
   */
  public static final int flag_sao_tome_and_principe = 2131231174;
  
  /**
   * Compile time resource ID for drawable/flag_saudi_arabia
   */
  public static final int flag_saudi_arabia = 2131231175;
  
  /**
   * Compile time resource ID for drawable/flag_senegal
   */
  public static final int flag_senegal = 2131231176;
  
  /**
   * Compile time resource ID for drawable/flag_serbia
   */
  public static final int flag_serbia = 2131231177;
  
  /**
   * Compile time resource ID for drawable/flag_serbia_and_montenegro
   */
  public static final int flag_serbia_and_montenegro = 2131231178;
  
  /**
   * Compile time resource ID for drawable/flag_seychelles
   */
  public static final int flag_seychelles = 2131231179;
  
  /**
   * Compile time resource ID for drawable/flag_sierra_leone
   */
  public static final int flag_sierra_leone = 2131231180;
  
  /**
   * Compile time resource ID for drawable/flag_singapore
   */
  public static final int flag_singapore = 2131231181;
  
  /**
   * Compile time resource ID for drawable/flag_sint_maarten
   */
  public static final int flag_sint_maarten = 2131231182;
  
  /**
   * Compile time resource ID for drawable/flag_slovakia
   */
  public static final int flag_slovakia = 2131231183;
  
  /**
   * Compile time resource ID for drawable/flag_slovenia
   */
  public static final int flag_slovenia = 2131231184;
  
  /**
   * Compile time resource ID for drawable/flag_soloman_islands
   */
  public static final int flag_soloman_islands = 2131231185;
  
  /**
   * Compile time resource ID for drawable/flag_somalia
   */
  public static final int flag_somalia = 2131231186;
  
  /**
   * Compile time resource ID for drawable/flag_south_africa
   */
  public static final int flag_south_africa = 2131231187;
  
  /**
   * Compile time resource ID for drawable/flag_south_georgia
   */
  public static final int flag_south_georgia = 2131231188;
  
  /**
   * Compile time resource ID for drawable/flag_south_korea
   */
  public static final int flag_south_korea = 2131231189;
  
  /**
   * Compile time resource ID for drawable/flag_south_sudan
   */
  public static final int flag_south_sudan = 2131231190;
  
  /**
   * Compile time resource ID for drawable/flag_soviet_union
   */
  public static final int flag_soviet_union = 2131231191;
  
  /**
   * Compile time resource ID for drawable/flag_spain
   */
  public static final int flag_spain = 2131231192;
  
  /**
   * Compile time resource ID for drawable/flag_sri_lanka
   */
  public static final int flag_sri_lanka = 2131231193;
  
  /**
   * Compile time resource ID for drawable/flag_sudan
   */
  public static final int flag_sudan = 2131231194;
  
  /**
   * Compile time resource ID for drawable/flag_suriname
   */
  public static final int flag_suriname = 2131231195;
  
  /**
   * Compile time resource ID for drawable/flag_swaziland
   */
  public static final int flag_swaziland = 2131231196;
  
  /**
   * Compile time resource ID for drawable/flag_sweden
   */
  public static final int flag_sweden = 2131231197;
  
  /**
   * Compile time resource ID for drawable/flag_switzerland
   */
  public static final int flag_switzerland = 2131231198;
  
  /**
   * Compile time resource ID for drawable/flag_syria
   */
  public static final int flag_syria = 2131231199;
  
  /**
   * Compile time resource ID for drawable/flag_taiwan
   */
  public static final int flag_taiwan = 2131231200;
  
  /**
   * Compile time resource ID for drawable/flag_tajikistan
   */
  public static final int flag_tajikistan = 2131231201;
  
  /**
   * Compile time resource ID for drawable/flag_tanzania
   */
  public static final int flag_tanzania = 2131231202;
  
  /**
   * Compile time resource ID for drawable/flag_thailand
   */
  public static final int flag_thailand = 2131231203;
  
  /**
   * Compile time resource ID for drawable/flag_tibet
   */
  public static final int flag_tibet = 2131231204;
  
  /**
   * Compile time resource ID for drawable/flag_timor_leste
   */
  public static final int flag_timor_leste = 2131231205;
  
  /**
   * Compile time resource ID for drawable/flag_togo
   */
  public static final int flag_togo = 2131231206;
  
  /**
   * Compile time resource ID for drawable/flag_tokelau
   */
  public static final int flag_tokelau = 2131231207;
  
  /**
   * Compile time resource ID for drawable/flag_tonga
   */
  public static final int flag_tonga = 2131231208;
  
  /**
   * Compile time resource ID for drawable/flag_transparent
   */
  public static final int flag_transparent = 2131231209;
  
  /**
   * Compile time resource ID for drawable/flag_trinidad_and_tobago
   */
  public static final int flag_trinidad_and_tobago = 2131231210;
  
  /**
   * Compile time resource ID for drawable/flag_tunisia
   */
  public static final int flag_tunisia = 2131231211;
  
  /**
   * Compile time resource ID for drawable/flag_turkey
   */
  public static final int flag_turkey = 2131231212;
  
  /**
   * Compile time resource ID for drawable/flag_turkmenistan
   */
  public static final int flag_turkmenistan = 2131231213;
  
  /**
   * Compile time resource ID for drawable/flag_turks_and_caicos_islands
   */
  public static final int flag_turks_and_caicos_islands = 2131231214;
  
  /**
   * Compile time resource ID for drawable/flag_tuvalu
   */
  public static final int flag_tuvalu = 2131231215;
  
  /**
   * Compile time resource ID for drawable/flag_uae
   */
  public static final int flag_uae = 2131231216;
  
  /**
   * Compile time resource ID for drawable/flag_uganda
   */
  public static final int flag_uganda = 2131231217;
  
  /**
   * Compile time resource ID for drawable/flag_ukraine
   */
  public static final int flag_ukraine = 2131231218;
  
  /**
   * Compile time resource ID for drawable/flag_united_kingdom
   */
  public static final int flag_united_kingdom = 2131231219;
  
  /**
   * Compile time resource ID for drawable/flag_united_states_of_america
   */
  public static final int flag_united_states_of_america = 2131231220;
  
  /**
   * Compile time resource ID for drawable/flag_uruguay
   */
  public static final int flag_uruguay = 2131231221;
  
  /**
   * Compile time resource ID for drawable/flag_us_virgin_islands
   */
  public static final int flag_us_virgin_islands = 2131231222;
  
  /**
   * Compile time resource ID for drawable/flag_uzbekistan
   */
  public static final int flag_uzbekistan = 2131231223;
  
  /**
   * Compile time resource ID for drawable/flag_vanuatu
   */
  public static final int flag_vanuatu = 2131231224;
  
  /**
   * Compile time resource ID for drawable/flag_vatican_city
   */
  public static final int flag_vatican_city = 2131231225;
  
  /**
   * Compile time resource ID for drawable/flag_venezuela
   */
  public static final int flag_venezuela = 2131231226;
  
  /**
   * Compile time resource ID for drawable/flag_vietnam
   */
  public static final int flag_vietnam = 2131231227;
  
  /**
   * Compile time resource ID for drawable/flag_wallis_and_futuna
   */
  public static final int flag_wallis_and_futuna = 2131231228;
  
  /**
   * Compile time resource ID for drawable/flag_yemen
   */
  public static final int flag_yemen = 2131231229;
  
  /**
   * Compile time resource ID for drawable/flag_zambia
   */
  public static final int flag_zambia = 2131231230;
  
  /**
   * Compile time resource ID for drawable/flag_zimbabwe
   */
  public static final int flag_zimbabwe = 2131231231;
  
  /**
   * Compile time resource ID for drawable/ic_backspace_black_24dp
   */
  public static final int ic_backspace_black_24dp = 2131231248;
  
  /**
   * Compile time resource ID for drawable/ic_clear_black_24dp
   */
  public static final int ic_clear_black_24dp = 2131231265;
  
  /**
   * Compile time resource ID for drawable/notification_action_background
   */
  public static final int notification_action_background = 2131231337;
  
  /**
   * Compile time resource ID for drawable/notification_bg
   */
  public static final int notification_bg = 2131231338;
  
  /**
   * Compile time resource ID for drawable/notification_bg_low
   */
  public static final int notification_bg_low = 2131231339;
  
  /**
   * Compile time resource ID for drawable/notification_bg_low_normal
   */
  public static final int notification_bg_low_normal = 2131231340;
  
  /**
   * Compile time resource ID for drawable/notification_bg_low_pressed
   */
  public static final int notification_bg_low_pressed = 2131231341;
  
  /**
   * Compile time resource ID for drawable/notification_bg_normal
   */
  public static final int notification_bg_normal = 2131231342;
  
  /**
   * Compile time resource ID for drawable/notification_bg_normal_pressed
   */
  public static final int notification_bg_normal_pressed = 2131231343;
  
  /**
   * Compile time resource ID for drawable/notification_icon_background
   */
  public static final int notification_icon_background = 2131231344;
  
  /**
   * Compile time resource ID for drawable/notification_template_icon_bg
   */
  public static final int notification_template_icon_bg = 2131231345;
  
  /**
   * Compile time resource ID for drawable/notification_template_icon_low_bg
   */
  public static final int notification_template_icon_low_bg = 2131231346;
  
  /**
   * Compile time resource ID for drawable/notification_tile_bg
   */
  public static final int notification_tile_bg = 2131231347;
  
  /**
   * Compile time resource ID for drawable/notify_panel_notification_icon_bg
   */
  public static final int notify_panel_notification_icon_bg = 2131231348;
  
  /**
   * Compile time resource ID for drawable/tooltip_frame_dark
   */
  public static final int tooltip_frame_dark = 2131231413;
  
  /**
   * Compile time resource ID for drawable/tooltip_frame_light
   */
  public static final int tooltip_frame_light = 2131231414;
}
