/*
 * Holds named int constants grouped by name prefix (abc_, notification_, select_dialog_, and a
 * single fastscroll__ and support_ entry), whose values are distinct and rise in declaration
 * order; nothing in the class computes or checks them.
 */
package unnamed;

/**
 * Each field is a static final int with a literal value, so it is a compile-time constant that
 * Java copies into any class reading it, and a changed value only reaches those classes once they
 * are recompiled.
 */
public final class LayoutIds3 {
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
    /**
     * The value jumps by two here, so a constant's value is not a plain index of its declaration
     * position.
     */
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
    /**
     * Larger gaps separate the prefix groups, yet all 46 values stay distinct, which is what lets
     * them serve together as switch labels or map keys.
     */
    public static final int fastscroll__default_bubble = 2131492989;
    public static final int notification_action = 2131493060;
    public static final int notification_action_tombstone = 2131493061;
    public static final int notification_media_action = 2131493062;
    public static final int notification_media_cancel_action = 2131493063;
    public static final int notification_template_big_media = 2131493064;
    public static final int notification_template_big_media_custom = 2131493065;
    public static final int notification_template_big_media_narrow = 2131493066;
    public static final int notification_template_big_media_narrow_custom = 2131493067;
    public static final int notification_template_custom_big = 2131493068;
    public static final int notification_template_icon_group = 2131493069;
    public static final int notification_template_lines_media = 2131493070;
    public static final int notification_template_media = 2131493071;
    public static final int notification_template_media_custom = 2131493072;
    public static final int notification_template_part_chronometer = 2131493073;
    public static final int notification_template_part_time = 2131493074;
    public static final int select_dialog_item_material = 2131493100;
    public static final int select_dialog_multichoice_material = 2131493101;
    public static final int select_dialog_singlechoice_material = 2131493102;
    /**
     * This is the last and largest value; a constant added after it keeps the ascending order only
     * if its value is larger.
     */
    public static final int support_simple_spinner_dropdown_item = 2131493108;
}
