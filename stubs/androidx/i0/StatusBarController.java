/*
 * Stand-in for the part of AndroidX core that the screens use (AndroidX is not served here): it
 * switches the status bar between dark icons (for a light bar) and light icons.
 */
package i0;

import android.view.View;

public class StatusBarController {
    private final View decorView;

    StatusBarController(View decorView) {
        this.decorView = decorView;
    }

    public void setLightStatusBars(boolean light) {
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
