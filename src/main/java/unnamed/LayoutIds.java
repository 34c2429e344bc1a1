/*
 * Holds int ids as compile-time constants in strictly ascending order, so no two names share a
 * value. Readers get these values copied in at compile time, so a change here needs callers to be
 * rebuilt.
 */
package unnamed;

public final class LayoutIds {
  /**
   * The abc_ entries run consecutively from 2131492875 to 2131492902, which is 28 values.
   */
  public static final int abc_action_bar_title_item = 2131492875;

  public static final int abc_action_bar_up_container = 2131492876;

  public static final int abc_action_menu_item_layout = 2131492877;

  public static final int abc_action_menu_layout = 2131492878;

  public static final int abc_action_mode_bar = 2131492879;

  public static final int abc_action_mode_close_item_material = 2131492880;

  public static final int abc_activity_chooser_view = 2131492881;

  public static final int abc_activity_chooser_view_list_item = 2131492882;

  public static final int abc_alert_dialog_button_bar_material = 2131492883;

  public static final int abc_alert_dialog_material = 2131492884;

  public static final int abc_alert_dialog_title_material = 2131492885;

  public static final int abc_cascading_menu_item_layout = 2131492886;

  public static final int abc_dialog_title_material = 2131492887;

  public static final int abc_expanded_menu_layout = 2131492888;

  public static final int abc_list_menu_item_checkbox = 2131492889;

  public static final int abc_list_menu_item_icon = 2131492890;

  public static final int abc_list_menu_item_layout = 2131492891;

  public static final int abc_list_menu_item_radio = 2131492892;

  public static final int abc_popup_menu_header_item_layout = 2131492893;

  public static final int abc_popup_menu_item_layout = 2131492894;

  public static final int abc_screen_content_include = 2131492895;

  public static final int abc_screen_simple = 2131492896;

  public static final int abc_screen_simple_overlay_action_mode = 2131492897;

  public static final int abc_screen_toolbar = 2131492898;

  public static final int abc_search_dropdown_item_icons_2line = 2131492899;

  public static final int abc_search_view = 2131492900;

  public static final int abc_select_dialog_material = 2131492901;

  public static final int abc_tooltip = 2131492902;

  /**
   * The list jumps from 2131492902 to 2131492929. Values are not contiguous across prefixes, so
   * none can be computed from a neighbour.
   */
  public static final int afterpay_view = 2131492929;

  /**
   * The design_ entries run consecutively from 2131492972 to 2131492984, which is 13 values.
   */
  public static final int design_bottom_navigation_item = 2131492972;

  public static final int design_bottom_sheet_dialog = 2131492973;

  public static final int design_layout_snackbar = 2131492974;

  public static final int design_layout_snackbar_include = 2131492975;

  public static final int design_layout_tab_icon = 2131492976;

  public static final int design_layout_tab_text = 2131492977;

  public static final int design_menu_item_action_area = 2131492978;

  public static final int design_navigation_item = 2131492979;

  public static final int design_navigation_item_header = 2131492980;

  public static final int design_navigation_item_separator = 2131492981;

  public static final int design_navigation_item_subheader = 2131492982;

  public static final int design_navigation_menu = 2131492983;

  public static final int design_navigation_menu_item = 2131492984;

  /**
   * The next band starts at 2131493046, 62 above 2131492984.
   */
  public static final int mtrl_layout_snackbar = 2131493046;

  public static final int mtrl_layout_snackbar_include = 2131493047;

  public static final int notification_action = 2131493060;

  public static final int notification_action_tombstone = 2131493061;

  /**
   * 2131493061 is followed by 2131493068, skipping six values.
   */
  public static final int notification_template_custom_big = 2131493068;

  public static final int notification_template_icon_group = 2131493069;

  /**
   * The step here is four, from 2131493069 to 2131493073.
   */
  public static final int notification_template_part_chronometer = 2131493073;

  public static final int notification_template_part_time = 2131493074;

  public static final int recycler_list_with_image = 2131493080;

  public static final int select_dialog_item_material = 2131493100;

  public static final int select_dialog_multichoice_material = 2131493101;

  public static final int select_dialog_singlechoice_material = 2131493102;

  /**
   * The step is four from 2131493102 to 2131493106. The next entry, 2131493108, skips one more
   * value.
   */
  public static final int spinner_list_with_image = 2131493106;

  public static final int support_simple_spinner_dropdown_item = 2131493108;

  public static final int tab_view_end_female = 2131493109;

  /**
   * 2131493110 is the largest value in the class. It lies above every value in DrawableIds.
   */
  public static final int tab_view_start_male = 2131493110;
}
