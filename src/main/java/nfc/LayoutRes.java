/*
 * Layouts of the passport screens.
 */
package nfc;

import com.alrodor.identity.nfc.R;

/**
 * The two R.layout ids of the passport screens, each constant equal to its resource id; not
 * instantiable.
 */
public final class LayoutRes {
    public static final int identity_activity_nfc_input = R.layout.identity_activity_nfc_input;
    public static final int activity_nfc_read = R.layout.activity_nfc_read;

    private LayoutRes() {
    }
}
