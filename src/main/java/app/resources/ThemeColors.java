/*
 * Colour resources of the SDK's theme.
 */
package app.resources;

import com.alrodor.identity.nfc.R;

public final class ThemeColors {
    public static final int dtf_dialog_title_color = R.color.dtf_dialog_title_color;

    private ThemeColors() {
    }
}
