/*
 * Holds the screens' look: the colour and dialog settings in ocrConfig and an optional back icon. A
 * colour getter takes the colour resource the screen would use and returns that colour, resolved
 * through the application context that the base activity hands in.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.TextView;

import com.alrodor.identity.nfc.R;
import com.alrodor.identity.platform.IdentityAlertOverlay;

public final class AppConfigHolder {

    /**
     * The application context, kept for resolving colours and for system checks.
     */
    public static Context context;

    /**
     * A back icon to show instead of the layout's own, or null to keep the layout's.
     */
    public static Bitmap backIcon;

    public static final OcrConfig ocrConfig = new OcrConfig();

    private AppConfigHolder() {
    }

    public static void init(Context anyContext) {
        context = anyContext.getApplicationContext();
    }

    public static Bitmap loadBackIcon() {
        return backIcon;
    }

    /**
     * Colours the overlay's title and confirm button as the dialog's settings say.
     */
    public static void applyDialogConfig(IdentityAlertOverlay overlay, DialogConfig config) {
        if (overlay == null || config == null) {
            return;
        }
        ((TextView) overlay.findViewById(R.id.tv_alert_title)).setTextColor(color(config.titleColor));
        ((Button) overlay.findViewById(R.id.btn_alert_confirm)).setTextColor(color(config.confirmColor));
    }

    static int color(int colorRes) {
        return context.getResources().getColor(colorRes);
    }

    /**
     * Colour resources of an alert overlay's title and confirm button.
     */
    public static class DialogConfig {
        public int titleColor = R.color.identity_nfc_input_title_color;
        public int confirmColor = R.color.identity_color_nfc_main_color;
    }

    /**
     * The settings both screens read; every dialog shares one DialogConfig.
     */
    public static class OcrConfig {
        public final DialogConfig dialogConfig = new DialogConfig();

        public DialogConfig getNfcInputCheckDialogConfig() { return dialogConfig; }
        public DialogConfig getNfcInputBackDialogConfig() { return dialogConfig; }
        public DialogConfig getNfcSettingDialogConfig() { return dialogConfig; }
        public DialogConfig getNfcReadBackDialogConfig() { return dialogConfig; }

        public int getNfcInputTitleColor(int colorRes) { return color(colorRes); }
        public int getNfcInputPassportLabelColor(int colorRes) { return color(colorRes); }
        public int getNfcInputBirthdayLabelColor(int colorRes) { return color(colorRes); }
        public int getNfcInputValidityLabelColor(int colorRes) { return color(colorRes); }
        public int getNfcInputPassportEditColor(int colorRes) { return color(colorRes); }
        public int getNfcInputPassportEditHintColor(int colorRes) { return color(colorRes); }
        public int getNfcInputBirthdayEditColor(int colorRes) { return color(colorRes); }
        public int getNfcInputBirthdayEditHintColor(int colorRes) { return color(colorRes); }
        public int getNfcInputValidityEditColor(int colorRes) { return color(colorRes); }
        public int getNfcInputValidityEditHintColor(int colorRes) { return color(colorRes); }
        public int getNfcInputNextBtnBGSelectColor(int colorRes) { return color(colorRes); }
        public int getNfcInputNextBtnTextSelectColor(int colorRes) { return color(colorRes); }
        public int getNfcInputNextBtnBGUnSelectColor(int colorRes) { return color(colorRes); }
        public int getNfcInputNextBtnTextUnSelectColor(int colorRes) { return color(colorRes); }
        public int getNfcConfirmBtnBGColor(int colorRes) { return color(colorRes); }
        public int getNfcConfirmBtnTextColor(int colorRes) { return color(colorRes); }
        public int getNfcTitleColor(int colorRes) { return color(colorRes); }
        public int getNfcContentColor(int colorRes) { return color(colorRes); }
    }
}
