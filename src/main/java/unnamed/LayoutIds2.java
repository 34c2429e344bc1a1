/*
 * Holds named int constants in four groups by name prefix; within a group the values mostly rise
 * by one in declaration order. All but one are compile-time constants, so their values are copied
 * into any class that uses them.
 */
package unnamed;

public final class LayoutIds2 {

    /**
     * Because the value is inlined at compile time, changing it requires recompiling every class
     * that reads it.
     */
    public final static int abc_action_bar_title_item = 2131492875;
    public final static int abc_action_bar_up_container = 2131492876;
    public final static int abc_action_menu_item_layout = 2131492877;
    public final static int abc_action_menu_layout = 2131492878;
    public final static int abc_action_mode_bar = 2131492879;
    public final static int abc_action_mode_close_item_material = 2131492880;
    public final static int abc_activity_chooser_view = 2131492881;
    public final static int abc_activity_chooser_view_list_item = 2131492882;
    public final static int abc_alert_dialog_button_bar_material = 2131492883;
    public final static int abc_alert_dialog_material = 2131492884;
    public final static int abc_alert_dialog_title_material = 2131492885;
    /**
     * The sequence skips a value here: 2131492885 is followed by 2131492887.
     */
    public final static int abc_dialog_title_material = 2131492887;
    public final static int abc_expanded_menu_layout = 2131492888;
    public final static int abc_list_menu_item_checkbox = 2131492889;
    public final static int abc_list_menu_item_icon = 2131492890;
    public final static int abc_list_menu_item_layout = 2131492891;
    public final static int abc_list_menu_item_radio = 2131492892;
    public final static int abc_popup_menu_header_item_layout = 2131492893;
    public final static int abc_popup_menu_item_layout = 2131492894;
    public final static int abc_screen_content_include = 2131492895;
    public final static int abc_screen_simple = 2131492896;
    public final static int abc_screen_simple_overlay_action_mode = 2131492897;
    public final static int abc_screen_toolbar = 2131492898;
    public final static int abc_search_dropdown_item_icons_2line = 2131492899;
    public final static int abc_search_view = 2131492900;
    public final static int abc_select_dialog_material = 2131492901;

    /**
     * Second group, starting above the first group's values.
     */
    public final static int com_facebook_activity_layout = 2131492960;
    public final static int com_facebook_device_auth_dialog_fragment = 2131492961;
    public final static int com_facebook_login_fragment = 2131492962;
    public final static int com_facebook_smart_device_dialog_fragment = 2131492963;
    /**
     * Blank final set only in the static initializer, so it is not a compile-time constant.
     * Readers fetch it at run time, which triggers class initialization, and it cannot serve as a
     * switch case label.
     */
    public final static int com_facebook_tooltip_bubble;

    /**
     * Third group; its values run consecutively from 2131493060 to 2131493074.
     */
    public final static int notification_action = 2131493060;
    public final static int notification_action_tombstone = 2131493061;
    public final static int notification_media_action = 2131493062;
    public final static int notification_media_cancel_action = 2131493063;
    public final static int notification_template_big_media = 2131493064;
    public final static int notification_template_big_media_custom = 2131493065;
    public final static int notification_template_big_media_narrow = 2131493066;
    public final static int notification_template_big_media_narrow_custom = 2131493067;
    public final static int notification_template_custom_big = 2131493068;
    public final static int notification_template_icon_group = 2131493069;
    public final static int notification_template_lines_media = 2131493070;
    public final static int notification_template_media = 2131493071;
    public final static int notification_template_media_custom = 2131493072;
    public final static int notification_template_part_chronometer = 2131493073;
    public final static int notification_template_part_time = 2131493074;

    /**
     * Last group, consecutive for its first three entries.
     */
    public final static int select_dialog_item_material = 2131493100;
    public final static int select_dialog_multichoice_material = 2131493101;
    public final static int select_dialog_singlechoice_material = 2131493102;
    /**
     * The values 2131493103 through 2131493107 are skipped before this entry.
     */
    public final static int support_simple_spinner_dropdown_item = 2131493108;

    static {
        // The language requires exactly one assignment of this blank final; removing it or adding
        // another fails to compile.
        com_facebook_tooltip_bubble = 2131492964;
    }
}
