/*
 * Maps drawable names to fixed integer ids through public static final int fields, read as
 * DrawableIds.name with no instance or method involved. auto_scan_card, identity_nfc_guide_page
 * and take_3d_card are blank finals whose numbers come from the static block at the end, so
 * readers get them from this class when it initializes. Every other value is a compile-time
 * constant copied into reading classes. Declaration order is not numeric order: the abc_ group,
 * declared last, holds the lowest numbers.
 */
package app.resources;

/**
 * Final with only static members, so the class is a lookup of names to numbers and holds no state
 * that calls could change.
 */
public final class DrawableIds {

    /**
     * Left blank here and assigned 2131230799 in the static block, one above abc_vector_test
     * (2131230798). Because it is not a constant variable, readers fetch it at run time and it
     * cannot be a switch case label.
     */
    public static final int auto_scan_card;
    /**
     * From here the values rise with the names but skip numbers, for example from 2131230808 to
     * 2131230819 between btn_radio_on_to_off_mtrl_animation and identity_alert_round_shape; no
     * field here holds the skipped values.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230801;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230802;
    public static final int btn_checkbox_unchecked_mtrl = 2131230803;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230804;
    public static final int btn_radio_off_mtrl = 2131230805;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230806;
    public static final int btn_radio_on_mtrl = 2131230807;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230808;
    /**
     * Inline constants like this one are copied into readers by javac, so a changed number reaches
     * them only after they are recompiled.
     */
    public static final int identity_alert_round_shape = 2131230819;
    public static final int identity_nfc_dialog_bg = 2131230825;
    /**
     * Blank final set to 2131230828 below, which falls between identity_nfc_dialog_bg (2131230825)
     * and identity_ocr_id_card_symbol (2131230835).
     */
    public static final int identity_nfc_guide_page;
    public static final int identity_ocr_id_card_symbol = 2131230835;
    public static final int identity_ocr_img_comm_close_black = 2131230840;
    public static final int identity_ocr_img_comm_close_grey = 2131230841;
    /**
     * The two result shapes are consecutive, 2131230855 and 2131230856, and are separate ids
     * despite the similar names.
     */
    public static final int identity_result_round_no_click_shape = 2131230855;
    public static final int identity_result_round_shape = 2131230856;
    public static final int identity_text_cursor_shape = 2131230858;
    /**
     * Together with the lines through notify_panel_notification_icon_bg, this forms one gap-free
     * run from 2131230874 to 2131230885.
     */
    public static final int notification_action_background = 2131230874;
    public static final int notification_bg = 2131230875;
    public static final int notification_bg_low = 2131230876;
    public static final int notification_bg_low_normal = 2131230877;
    public static final int notification_bg_low_pressed = 2131230878;
    public static final int notification_bg_normal = 2131230879;
    public static final int notification_bg_normal_pressed = 2131230880;
    public static final int notification_icon_background = 2131230881;
    public static final int notification_template_icon_bg = 2131230882;
    public static final int notification_template_icon_low_bg = 2131230883;
    public static final int notification_tile_bg = 2131230884;
    public static final int notify_panel_notification_icon_bg = 2131230885;
    public static final int shape_identity_ocr_id_result_edit_bg_blue = 2131230904;
    /**
     * Blank final set to 2131230908 below, one less than take_back_card (2131230909), and so also
     * read at class initialization rather than inlined.
     */
    public static final int take_3d_card;
    public static final int take_back_card = 2131230909;
    public static final int test_level_drawable = 2131230910;
    public static final int tooltip_frame_dark = 2131230911;
    public static final int tooltip_frame_light = 2131230912;
    /**
     * The abc_ group starts at 2131230720 and runs without gaps to 2131230798 in declaration
     * order, 79 names for 79 numbers. It is declared after the other fields, so reading the file
     * top to bottom does not show ascending ids.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230720;
    public static final int abc_action_bar_item_background_material = 2131230721;
    public static final int abc_btn_borderless_material = 2131230722;
    public static final int abc_btn_check_material = 2131230723;
    public static final int abc_btn_check_material_anim = 2131230724;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230725;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230726;
    public static final int abc_btn_colored_material = 2131230727;
    public static final int abc_btn_default_mtrl_shape = 2131230728;
    public static final int abc_btn_radio_material = 2131230729;
    public static final int abc_btn_radio_material_anim = 2131230730;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230731;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230732;
    /**
     * The numeric suffixes in names such as 00001 and 00012 are part of the names only; the ids
     * stay consecutive, 2131230733 and 2131230734.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230733;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230734;
    public static final int abc_cab_background_internal_bg = 2131230735;
    public static final int abc_cab_background_top_material = 2131230736;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230737;
    public static final int abc_control_background_material = 2131230738;
    public static final int abc_dialog_material_background = 2131230739;
    public static final int abc_edit_text_material = 2131230740;
    public static final int abc_ic_ab_back_material = 2131230741;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230742;
    public static final int abc_ic_clear_material = 2131230743;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230744;
    public static final int abc_ic_go_search_api_material = 2131230745;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230746;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230747;
    public static final int abc_ic_menu_overflow_material = 2131230748;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230749;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230750;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230751;
    public static final int abc_ic_search_api_material = 2131230752;
    public static final int abc_ic_voice_search_api_material = 2131230753;
    public static final int abc_item_background_holo_dark = 2131230754;
    public static final int abc_item_background_holo_light = 2131230755;
    public static final int abc_list_divider_material = 2131230756;
    public static final int abc_list_divider_mtrl_alpha = 2131230757;
    public static final int abc_list_focused_holo = 2131230758;
    public static final int abc_list_longpressed_holo = 2131230759;
    public static final int abc_list_pressed_holo_dark = 2131230760;
    public static final int abc_list_pressed_holo_light = 2131230761;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230762;
    public static final int abc_list_selector_background_transition_holo_light = 2131230763;
    public static final int abc_list_selector_disabled_holo_dark = 2131230764;
    public static final int abc_list_selector_disabled_holo_light = 2131230765;
    public static final int abc_list_selector_holo_dark = 2131230766;
    public static final int abc_list_selector_holo_light = 2131230767;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230768;
    public static final int abc_popup_background_mtrl_mult = 2131230769;
    public static final int abc_ratingbar_indicator_material = 2131230770;
    public static final int abc_ratingbar_material = 2131230771;
    public static final int abc_ratingbar_small_material = 2131230772;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230773;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230774;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230775;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230776;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230777;
    public static final int abc_seekbar_thumb_material = 2131230778;
    public static final int abc_seekbar_tick_mark_material = 2131230779;
    public static final int abc_seekbar_track_material = 2131230780;
    public static final int abc_spinner_mtrl_am_alpha = 2131230781;
    public static final int abc_spinner_textfield_background_material = 2131230782;
    public static final int abc_star_black_48dp = 2131230783;
    public static final int abc_star_half_black_48dp = 2131230784;
    public static final int abc_switch_thumb_material = 2131230785;
    public static final int abc_switch_track_mtrl_alpha = 2131230786;
    public static final int abc_tab_indicator_material = 2131230787;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230788;
    public static final int abc_text_cursor_material = 2131230789;
    public static final int abc_text_select_handle_left_mtrl = 2131230790;
    public static final int abc_text_select_handle_middle_mtrl = 2131230791;
    public static final int abc_text_select_handle_right_mtrl = 2131230792;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230793;
    public static final int abc_textfield_default_mtrl_alpha = 2131230794;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230795;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230796;
    public static final int abc_textfield_search_material = 2131230797;
    /**
     * Last constant of the abc_ group; auto_scan_card, set to 2131230799 in the static block,
     * continues the sequence after it.
     */
    public static final int abc_vector_test = 2131230798;

    static {
        // Runs once at class initialization, assigning each blank final exactly once; removing a
        // line leaves that field unassigned and the class fails to compile.
        auto_scan_card = 2131230799;
        identity_nfc_guide_page = 2131230828;
        take_3d_card = 2131230908;
    }
}
