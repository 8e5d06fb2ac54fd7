/*
 * A dialog for picking a date of birth or of expiry. It opens at the date given to
 * setInitialDate (yyyy-MM-dd, or today for ""), and getSelectedDate gives the picked date as
 * yyyy-MM-dd once the user confirms, "" before that.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alrodor.identity.nfc.R;

import java.util.Locale;

public class DateInputDialog extends Dialog {
    private final DatePicker datePicker;
    private String selectedDate = "";

    public DateInputDialog(Context context, boolean birthday) {
        super(context);
        setContentView(R.layout.identity_dialog_date_input);
        ((TextView) findViewById(R.id.tv_date_title)).setText(birthday ? R.string.identity_nfc_input_birthday : R.string.identity_nfc_input_validity);
        datePicker = findViewById(R.id.date_picker);
        findViewById(R.id.btn_date_confirm).setOnClickListener(v -> {
            selectedDate = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            dismiss();
        });
    }

    /**
     * Text that is not a yyyy-MM-dd date leaves the picker at today.
     */
    public void setInitialDate(String date) {
        String[] parts = date.split("-");
        if (parts.length == 3) {
            try {
                datePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public String getSelectedDate() {
        return selectedDate;
    }
}
