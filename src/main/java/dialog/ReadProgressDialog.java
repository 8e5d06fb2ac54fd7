/*
 * The progress of one chip read: step 0 waits for the passport (showing the seconds allowed), 1
 * reads, 2 has succeeded and 3 has failed.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alrodor.identity.nfc.R;

public class ReadProgressDialog extends Dialog {
    private static final int[] STEP_TEXTS = {
            R.string.identity_nfc_step_waiting,
            R.string.identity_nfc_step_reading,
            R.string.identity_nfc_step_success,
            R.string.identity_nfc_step_failure
    };

    private final int seconds;
    private final TextView stepText;

    public ReadProgressDialog(Activity activity, int seconds) {
        super(activity);
        this.seconds = seconds;
        setContentView(R.layout.identity_dialog_read_progress);
        setCancelable(false);
        stepText = findViewById(R.id.tv_read_step);
    }

    public void setStep(int step) {
        stepText.setText(getContext().getString(STEP_TEXTS[step], seconds));
    }
}
