/*
 * Holds int resource identifiers for dimension values, one public static final field per name, for
 * code that looks up sizes, paddings, margins, alphas and text sizes by identifier. Nearly every
 * field is a compile-time constant, so javac copies its value into each class that reads it. Three
 * fastscroll__ fields are assigned in the static initializer instead, so their values are read at
 * run time.
 */
package unnamed;

public final class DimenResources {
    /**
     * The abc_ fields, through abc_text_size_title_material_toolbar, keep their names as they
     * stand, and each field's value should stay unique within this class so that lookups by
     * identifier cannot collide.
     */
    public static final int abc_action_bar_content_inset_material = 2131165203;
    public static final int abc_action_bar_content_inset_with_nav = 2131165204;
    public static final int abc_action_bar_default_height_material = 2131165205;
    public static final int abc_action_bar_default_padding_end_material = 2131165206;
    public static final int abc_action_bar_default_padding_start_material = 2131165207;
    public static final int abc_action_bar_elevation_material = 2131165208;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165209;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165210;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165211;
    public static final int abc_action_bar_stacked_max_height = 2131165212;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165213;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165214;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165215;
    public static final int abc_action_button_min_height_material = 2131165216;
    public static final int abc_action_button_min_width_material = 2131165217;
    public static final int abc_action_button_min_width_overflow_material = 2131165218;
    public static final int abc_alert_dialog_button_bar_height = 2131165219;
    public static final int abc_button_inset_horizontal_material = 2131165221;
    public static final int abc_button_inset_vertical_material = 2131165222;
    public static final int abc_button_padding_horizontal_material = 2131165223;
    public static final int abc_button_padding_vertical_material = 2131165224;
    public static final int abc_cascading_menus_min_smallest_width = 2131165225;
    public static final int abc_config_prefDialogWidth = 2131165226;
    public static final int abc_control_corner_material = 2131165227;
    public static final int abc_control_inset_material = 2131165228;
    public static final int abc_control_padding_material = 2131165229;
    public static final int abc_dialog_fixed_height_major = 2131165231;
    public static final int abc_dialog_fixed_height_minor = 2131165232;
    public static final int abc_dialog_fixed_width_major = 2131165233;
    public static final int abc_dialog_fixed_width_minor = 2131165234;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165235;
    public static final int abc_dialog_list_padding_top_no_title = 2131165236;
    public static final int abc_dialog_min_width_major = 2131165237;
    public static final int abc_dialog_min_width_minor = 2131165238;
    public static final int abc_dialog_padding_material = 2131165239;
    public static final int abc_dialog_padding_top_material = 2131165240;
    public static final int abc_dialog_title_divider_material = 2131165241;
    public static final int abc_disabled_alpha_material_dark = 2131165242;
    public static final int abc_disabled_alpha_material_light = 2131165243;
    public static final int abc_dropdownitem_icon_width = 2131165244;
    public static final int abc_dropdownitem_text_padding_left = 2131165245;
    public static final int abc_dropdownitem_text_padding_right = 2131165246;
    public static final int abc_edit_text_inset_bottom_material = 2131165247;
    public static final int abc_edit_text_inset_horizontal_material = 2131165248;
    public static final int abc_edit_text_inset_top_material = 2131165249;
    public static final int abc_floating_window_z = 2131165250;
    public static final int abc_list_item_padding_horizontal_material = 2131165254;
    public static final int abc_panel_menu_list_width = 2131165255;
    public static final int abc_progress_bar_height_material = 2131165256;
    public static final int abc_search_view_preferred_height = 2131165257;
    public static final int abc_search_view_preferred_width = 2131165258;
    public static final int abc_seekbar_track_background_height_material = 2131165259;
    public static final int abc_seekbar_track_progress_height_material = 2131165260;
    public static final int abc_select_dialog_padding_start_material = 2131165261;
    public static final int abc_switch_padding = 2131165265;
    public static final int abc_text_size_body_1_material = 2131165266;
    public static final int abc_text_size_body_2_material = 2131165267;
    public static final int abc_text_size_button_material = 2131165268;
    public static final int abc_text_size_caption_material = 2131165269;
    public static final int abc_text_size_display_1_material = 2131165270;
    public static final int abc_text_size_display_2_material = 2131165271;
    public static final int abc_text_size_display_3_material = 2131165272;
    public static final int abc_text_size_display_4_material = 2131165273;
    public static final int abc_text_size_headline_material = 2131165274;
    public static final int abc_text_size_large_material = 2131165275;
    public static final int abc_text_size_medium_material = 2131165276;
    public static final int abc_text_size_menu_header_material = 2131165277;
    public static final int abc_text_size_menu_material = 2131165278;
    public static final int abc_text_size_small_material = 2131165279;
    public static final int abc_text_size_subhead_material = 2131165280;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165281;
    public static final int abc_text_size_title_material = 2131165282;
    public static final int abc_text_size_title_material_toolbar = 2131165283;
    /**
     * Two alpha entries outside the abc_ group; their names match abc_disabled_alpha_material_dark
     * and abc_disabled_alpha_material_light, but the values are distinct, so the two pairs are not
     * interchangeable.
     */
    public static final int disabled_alpha_material_dark = 2131165429;
    public static final int disabled_alpha_material_light = 2131165430;
    /**
     * The fastscroll__ group mixes constant fields with blank finals; code that reads these names
     * should not assume every member can serve as a case label.
     */
    public static final int fastscroll__bubble_corner = 2131165440;
    public static final int fastscroll__bubble_size = 2131165441;
    /**
     * Blank final with no initializer: it gets its value only when the static block below runs, so
     * it is not a constant expression and cannot be used as a switch case label.
     */
    public static final int fastscroll__handle_clickable_width;
    public static final int fastscroll__handle_corner = 2131165443;
    /**
     * Blank final, assigned once in the static block; each blank final must be assigned there
     * exactly once or the class will not compile.
     */
    public static final int fastscroll__handle_height;
    public static final int fastscroll__handle_inset;
    /**
     * Ordinary constant again, so a class that uses it keeps a copy of this value until that class
     * itself is recompiled.
     */
    public static final int fastscroll__handle_padding = 2131165446;
    public static final int fastscroll__handle_width = 2131165447;
    /**
     * Alpha entries for highlight and hint states, each in a dark and a light form, with the
     * colored form only for highlight.
     */
    public static final int highlight_alpha_material_colored = 2131165452;
    public static final int highlight_alpha_material_dark = 2131165453;
    public static final int highlight_alpha_material_light = 2131165454;
    public static final int hint_alpha_material_dark = 2131165455;
    public static final int hint_alpha_material_light = 2131165456;
    public static final int hint_pressed_alpha_material_dark = 2131165457;
    public static final int hint_pressed_alpha_material_light = 2131165458;
    /**
     * The item_touch_helper_ entries sit together here.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165467;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165468;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165469;
    /**
     * The notification_ fields run to the end of the class, and each keeps a value of its own.
     */
    public static final int notification_action_icon_size = 2131165865;
    public static final int notification_action_text_size = 2131165866;
    public static final int notification_big_circle_margin = 2131165867;
    public static final int notification_content_margin_start = 2131165868;
    public static final int notification_large_icon_height = 2131165869;
    public static final int notification_large_icon_width = 2131165870;
    public static final int notification_main_column_padding_top = 2131165871;
    public static final int notification_media_narrow_margin = 2131165872;
    public static final int notification_right_icon_size = 2131165873;
    public static final int notification_right_side_padding_top = 2131165874;
    public static final int notification_small_icon_background_padding = 2131165875;
    public static final int notification_small_icon_size_as_large = 2131165876;
    public static final int notification_subtext_size = 2131165877;
    public static final int notification_top_pad = 2131165878;
    public static final int notification_top_pad_large_text = 2131165879;

    static {
        fastscroll__handle_clickable_width = 2131165442;
        fastscroll__handle_height = 2131165444;
        fastscroll__handle_inset = 2131165445;
    }
}
