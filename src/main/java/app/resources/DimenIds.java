/*
 * Holds fixed integer ids for named dimension entries. Each id is a public static final int, so
 * callers read it as DimenIds.name without creating an instance. Most values are compile-time
 * constants that javac copies into every class reading them. Four wheel fields are blank finals
 * filled in by the static block at the end, so their values are read from this class at run time.
 * Read in declaration order, the ids are distinct and rise by one per name, with some gaps; no
 * method uses them, as the class only maps names to numbers.
 */
package app.resources;

/**
 * Final, and every member is static, so this type serves only as a namespace of numbers; nothing
 * here depends on instance state or on any call order.
 */
public final class DimenIds {

    /**
     * Blank final: its value comes from the static block at the bottom, not from this line, so it
     * is not a constant variable. A reading class fetches it when DimenIds is initialized instead
     * of having the number compiled in, and it cannot be used as a switch case label.
     */
    public static final int DtfWheelIndicatorSize;
    /**
     * Also assigned in the static block, to 2131165185, one above DtfWheelIndicatorSize
     * (2131165184).
     */
    public static final int DtfWheelItemSpace;
    /**
     * Assigned 2131165186 in the static block; adding an initializer on this line as well would
     * not compile, because a final field can be assigned only once.
     */
    public static final int DtfWheelItemTextSize;
    /**
     * Constant written inline, sitting numerically among the blank finals: DtfWheelItemTextSize
     * gets 2131165186 and DtfWheelSelectedItemTextSize gets 2131165188 from the static block. All
     * five wheel fields therefore form one run from 2131165184 to 2131165188.
     */
    public static final int DtfWheelMargins = 2131165187;
    /**
     * Blank final like the other wheel fields, so a value changed here must be changed in the
     * static block, where its assignment lives.
     */
    public static final int DtfWheelSelectedItemTextSize;
    /**
     * From here each value is written inline. javac copies it into any class that reads it, so
     * changing a number also needs those readers recompiled, or they keep the old value. This run
     * goes up by one per name, from 2131165189 to 2131165269.
     */
    public static final int abc_action_bar_content_inset_material = 2131165189;
    public static final int abc_action_bar_content_inset_with_nav = 2131165190;
    public static final int abc_action_bar_default_height_material = 2131165191;
    public static final int abc_action_bar_default_padding_end_material = 2131165192;
    public static final int abc_action_bar_default_padding_start_material = 2131165193;
    public static final int abc_action_bar_elevation_material = 2131165194;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165195;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165196;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165197;
    public static final int abc_action_bar_stacked_max_height = 2131165198;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165199;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165200;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165201;
    public static final int abc_action_button_min_height_material = 2131165202;
    public static final int abc_action_button_min_width_material = 2131165203;
    public static final int abc_action_button_min_width_overflow_material = 2131165204;
    public static final int abc_alert_dialog_button_bar_height = 2131165205;
    public static final int abc_alert_dialog_button_dimen = 2131165206;
    public static final int abc_button_inset_horizontal_material = 2131165207;
    public static final int abc_button_inset_vertical_material = 2131165208;
    public static final int abc_button_padding_horizontal_material = 2131165209;
    public static final int abc_button_padding_vertical_material = 2131165210;
    /**
     * Same stride as its neighbours, 2131165211, one above abc_button_padding_vertical_material;
     * inserting a name here without renumbering would collide with the next field's value.
     */
    public static final int abc_cascading_menus_min_smallest_width = 2131165211;
    public static final int abc_config_prefDialogWidth = 2131165212;
    public static final int abc_control_corner_material = 2131165213;
    public static final int abc_control_inset_material = 2131165214;
    public static final int abc_control_padding_material = 2131165215;
    public static final int abc_dialog_corner_radius_material = 2131165216;
    public static final int abc_dialog_fixed_height_major = 2131165217;
    public static final int abc_dialog_fixed_height_minor = 2131165218;
    public static final int abc_dialog_fixed_width_major = 2131165219;
    public static final int abc_dialog_fixed_width_minor = 2131165220;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165221;
    public static final int abc_dialog_list_padding_top_no_title = 2131165222;
    public static final int abc_dialog_min_width_major = 2131165223;
    public static final int abc_dialog_min_width_minor = 2131165224;
    public static final int abc_dialog_padding_material = 2131165225;
    public static final int abc_dialog_padding_top_material = 2131165226;
    public static final int abc_dialog_title_divider_material = 2131165227;
    public static final int abc_disabled_alpha_material_dark = 2131165228;
    public static final int abc_disabled_alpha_material_light = 2131165229;
    public static final int abc_dropdownitem_icon_width = 2131165230;
    public static final int abc_dropdownitem_text_padding_left = 2131165231;
    public static final int abc_dropdownitem_text_padding_right = 2131165232;
    public static final int abc_edit_text_inset_bottom_material = 2131165233;
    public static final int abc_edit_text_inset_horizontal_material = 2131165234;
    public static final int abc_edit_text_inset_top_material = 2131165235;
    public static final int abc_floating_window_z = 2131165236;
    public static final int abc_list_item_height_large_material = 2131165237;
    public static final int abc_list_item_height_material = 2131165238;
    public static final int abc_list_item_height_small_material = 2131165239;
    public static final int abc_list_item_padding_horizontal_material = 2131165240;
    public static final int abc_panel_menu_list_width = 2131165241;
    public static final int abc_progress_bar_height_material = 2131165242;
    public static final int abc_search_view_preferred_height = 2131165243;
    public static final int abc_search_view_preferred_width = 2131165244;
    public static final int abc_seekbar_track_background_height_material = 2131165245;
    public static final int abc_seekbar_track_progress_height_material = 2131165246;
    public static final int abc_select_dialog_padding_start_material = 2131165247;
    public static final int abc_star_big = 2131165248;
    public static final int abc_star_medium = 2131165249;
    public static final int abc_star_small = 2131165250;
    public static final int abc_switch_padding = 2131165251;
    public static final int abc_text_size_body_1_material = 2131165252;
    public static final int abc_text_size_body_2_material = 2131165253;
    public static final int abc_text_size_button_material = 2131165254;
    public static final int abc_text_size_caption_material = 2131165255;
    public static final int abc_text_size_display_1_material = 2131165256;
    public static final int abc_text_size_display_2_material = 2131165257;
    public static final int abc_text_size_display_3_material = 2131165258;
    public static final int abc_text_size_display_4_material = 2131165259;
    public static final int abc_text_size_headline_material = 2131165260;
    public static final int abc_text_size_large_material = 2131165261;
    public static final int abc_text_size_medium_material = 2131165262;
    public static final int abc_text_size_menu_header_material = 2131165263;
    public static final int abc_text_size_menu_material = 2131165264;
    public static final int abc_text_size_small_material = 2131165265;
    public static final int abc_text_size_subhead_material = 2131165266;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165267;
    public static final int abc_text_size_title_material = 2131165268;
    public static final int abc_text_size_title_material_toolbar = 2131165269;
    /**
     * The run jumps from 2131165269 to 2131165274 here, so 2131165270 through 2131165273 belong to
     * no name in this class.
     */
    public static final int compat_button_inset_horizontal_material = 2131165274;
    public static final int compat_button_inset_vertical_material = 2131165275;
    public static final int compat_button_padding_horizontal_material = 2131165276;
    public static final int compat_button_padding_vertical_material = 2131165277;
    public static final int compat_control_corner_material = 2131165278;
    public static final int compat_notification_large_icon_max_height = 2131165279;
    public static final int compat_notification_large_icon_max_width = 2131165280;
    /**
     * Has its own id, 2131165281, apart from abc_disabled_alpha_material_dark (2131165228) despite
     * the shared suffix; the two names are not interchangeable in a lookup by number.
     */
    public static final int disabled_alpha_material_dark = 2131165281;
    public static final int disabled_alpha_material_light = 2131165282;
    /**
     * Another gap: disabled_alpha_material_light ends at 2131165282 and this field starts at
     * 2131165287.
     */
    public static final int highlight_alpha_material_colored = 2131165287;
    public static final int highlight_alpha_material_dark = 2131165288;
    public static final int highlight_alpha_material_light = 2131165289;
    public static final int hint_alpha_material_dark = 2131165290;
    public static final int hint_alpha_material_light = 2131165291;
    public static final int hint_pressed_alpha_material_dark = 2131165292;
    public static final int hint_pressed_alpha_material_light = 2131165293;
    /**
     * Skips from 2131165293 to 2131165295, then to 2131165315 for the next identity field; the
     * numbers in between have no name in this class.
     */
    public static final int identity_alert_padding = 2131165295;
    public static final int identity_loading_frame_animation_size = 2131165315;
    public static final int identity_loading_frame_scan_line_size = 2131165316;
    /**
     * Jumps from 2131165316 to 2131165349; margin_10 and margin_48 are then consecutive,
     * 2131165349 and 2131165350, and the number names do not relate to the ids.
     */
    public static final int margin_10 = 2131165349;
    public static final int margin_48 = 2131165350;
    public static final int notification_action_icon_size = 2131165352;
    public static final int notification_action_text_size = 2131165353;
    public static final int notification_big_circle_margin = 2131165354;
    public static final int notification_content_margin_start = 2131165355;
    public static final int notification_large_icon_height = 2131165356;
    public static final int notification_large_icon_width = 2131165357;
    public static final int notification_main_column_padding_top = 2131165358;
    public static final int notification_media_narrow_margin = 2131165359;
    public static final int notification_right_icon_size = 2131165360;
    public static final int notification_right_side_padding_top = 2131165361;
    public static final int notification_small_icon_background_padding = 2131165362;
    public static final int notification_small_icon_size_as_large = 2131165363;
    public static final int notification_subtext_size = 2131165364;
    public static final int notification_top_pad = 2131165365;
    public static final int notification_top_pad_large_text = 2131165366;
    /**
     * sp_12 and sp_14 are consecutive ids, 2131165367 and 2131165368; the digits in the names play
     * no part in the values.
     */
    public static final int sp_12 = 2131165367;
    public static final int sp_14 = 2131165368;
    public static final int tooltip_corner_radius = 2131165369;
    public static final int tooltip_horizontal_padding = 2131165370;
    public static final int tooltip_margin = 2131165371;
    public static final int tooltip_precise_anchor_extra_offset = 2131165372;
    public static final int tooltip_precise_anchor_threshold = 2131165373;
    public static final int tooltip_vertical_padding = 2131165374;
    public static final int tooltip_y_offset_non_touch = 2131165375;
    /**
     * Highest id in this class, 2131165376; the static block below still runs after all inline
     * constants are fixed.
     */
    public static final int tooltip_y_offset_touch = 2131165376;

    static {
        // Runs once, when DimenIds is first initialized, assigning each blank final exactly once;
        // dropping a line leaves that field unassigned and the class fails to compile.
        DtfWheelIndicatorSize = 2131165184;
        DtfWheelItemSpace = 2131165185;
        DtfWheelItemTextSize = 2131165186;
        DtfWheelSelectedItemTextSize = 2131165188;
    }
}
