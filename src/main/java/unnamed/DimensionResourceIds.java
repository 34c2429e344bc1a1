/*
 * Holds int identifiers as named constants, one per field, grouped by name prefix. The fields are
 * listed in alphabetical order, with values rising in the same order. Most fields get their value
 * inline, but three get it in the static block, which changes how the compiler treats them. The
 * class has no methods and serves only as a namespace for these values.
 */
package unnamed;

/**
 * Being final, the class can't be subclassed. With no declared constructor, Java still gives it an
 * implicit public no-argument one, so it can be instantiated, though an instance holds no state
 * because every field is static.
 */
public final class DimensionResourceIds{
    /**
     * Each field set from an int literal is a compile-time constant, so javac copies its value
     * into every class that reads it. Changing a number here reaches other classes only once they
     * are recompiled too.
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
     * The cardview_ group continues the rising order: each value is higher than the last abc_
     * value above, keeping one sorted sequence across prefixes.
     */
    public static final int cardview_compat_inset_shadow = 2131165346;
    public static final int cardview_default_elevation = 2131165347;
    public static final int cardview_default_radius = 2131165348;
    /**
     * No two fields in the class share a value, so each number belongs to exactly one field. A new
     * entry that reused a value would break that one-to-one match.
     */
    public static final int com_facebook_auth_dialog_corner_radius = 2131165353;
    public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131165354;
    public static final int com_facebook_button_corner_radius = 2131165355;
    public static final int com_facebook_button_login_corner_radius = 2131165356;
    public static final int com_facebook_likeboxcountview_border_radius = 2131165357;
    public static final int com_facebook_likeboxcountview_border_width = 2131165358;
    public static final int com_facebook_likeboxcountview_caret_height = 2131165359;
    public static final int com_facebook_likeboxcountview_caret_width = 2131165360;
    public static final int com_facebook_likeboxcountview_text_padding = 2131165361;
    public static final int com_facebook_likeboxcountview_text_size = 2131165362;
    public static final int com_facebook_likeview_edge_padding = 2131165363;
    public static final int com_facebook_likeview_internal_padding = 2131165364;
    public static final int com_facebook_likeview_text_size = 2131165365;
    /**
     * These three finals have no initializer and are each assigned exactly once in the static
     * block below, as Java requires for blank static finals. Reading any of them first runs class
     * initialization, which sets them.
     */
    public static final int com_facebook_profilepictureview_preset_size_large;
    public static final int com_facebook_profilepictureview_preset_size_normal;
    public static final int com_facebook_profilepictureview_preset_size_small;
    /**
     * The compat_ group returns to inline literals. Its first value comes after the three
     * static-block values, so the sorted order holds across both styles of assignment.
     */
    public static final int compat_button_inset_horizontal_material = 2131165370;
    public static final int compat_button_inset_vertical_material = 2131165371;
    public static final int compat_button_padding_horizontal_material = 2131165372;
    public static final int compat_button_padding_vertical_material = 2131165373;
    public static final int compat_control_corner_material = 2131165374;
    public static final int disabled_alpha_material_dark = 2131165429;
    public static final int disabled_alpha_material_light = 2131165430;
    /**
     * The highlight_ and hint_ groups, like the disabled_ pair above, come in _dark and _light
     * variants that sit next to each other, with the _dark value exactly one below its _light
     * partner.
     */
    public static final int highlight_alpha_material_colored = 2131165452;
    public static final int highlight_alpha_material_dark = 2131165453;
    public static final int highlight_alpha_material_light = 2131165454;
    public static final int hint_alpha_material_dark = 2131165455;
    public static final int hint_alpha_material_light = 2131165456;
    public static final int hint_pressed_alpha_material_dark = 2131165457;
    public static final int hint_pressed_alpha_material_light = 2131165458;
    /**
     * The notification_ values form an unbroken run, each one exactly one above the one before it,
     * from notification_action_icon_size to notification_top_pad_large_text.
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
    /**
     * The tooltip_ group closes the class with the highest values. An entry added after it in name
     * order needs a value above tooltip_y_offset_touch to keep the rising sequence.
     */
    public static final int tooltip_corner_radius = 2131165918;
    public static final int tooltip_horizontal_padding = 2131165919;
    public static final int tooltip_margin = 2131165920;
    public static final int tooltip_precise_anchor_extra_offset = 2131165921;
    public static final int tooltip_precise_anchor_threshold = 2131165922;
    public static final int tooltip_vertical_padding = 2131165923;
    public static final int tooltip_y_offset_non_touch = 2131165924;
    public static final int tooltip_y_offset_touch = 2131165925;

    static {
        // Because these three are assigned here rather than in their declarations, they are not
        // compile-time constants. Other classes read them at run time instead of inlining them,
        // and they can't be used as case labels in a switch.
        com_facebook_profilepictureview_preset_size_large = 2131165366;
        com_facebook_profilepictureview_preset_size_normal = 2131165367;
        com_facebook_profilepictureview_preset_size_small = 2131165368;
    }
}
