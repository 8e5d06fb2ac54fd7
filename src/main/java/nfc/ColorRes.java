/*
 * Colour resources of the passport screens.
 */
package nfc;

import com.alrodor.identity.nfc.R;

/**
 * Constants that copy seven R.color ids, each equal to its resource id, so the passport screens
 * can name a colour through this holder instead of through R; the private constructor keeps the
 * class from being instantiated.
 */
public final class ColorRes {
    public static final int identity_nfc_input_title_color = R.color.identity_nfc_input_title_color;
    public static final int identity_nfc_input_passport_color = R.color.identity_nfc_input_passport_color;
    public static final int identity_nfc_input_hint_color = R.color.identity_nfc_input_hint_color;
    public static final int identity_color_nfc_main_color = R.color.identity_color_nfc_main_color;
    public static final int identity_color_nfc_un_enabled_color = R.color.identity_color_nfc_un_enabled_color;
    public static final int identity_color_white = R.color.identity_color_white;
    public static final int identity_color_nfc_title_color = R.color.identity_color_nfc_title_color;

    private ColorRes() {
    }
}
