/*
 * Stand-in for the part of AndroidX core that the screens use (AndroidX is not served here): it
 * hands out a StatusBarController for a window's decor view.
 */
package i0;

import android.view.View;

public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * Null when there is no view to control.
     */
    public static StatusBarController getController(View decorView) {
        return decorView == null ? null : new StatusBarController(decorView);
    }
}
