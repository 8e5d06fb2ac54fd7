/*
 * Tells whether this device has NFC hardware, asking the system through the application context
 * that AppConfigHolder keeps.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;

import util.AppConfigHolder;

public final class NfcSupport {

    private NfcSupport() {
    }

    /**
     * False also when no context has been handed in yet.
     */
    public static boolean isSupported() {
        Context context = AppConfigHolder.context;
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }
}
