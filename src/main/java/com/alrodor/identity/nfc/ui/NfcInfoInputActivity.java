/*
 * Collects the three values needed to read a passport chip (document number, birth date and expiry
 * date) and hands them to NfcReadActivity. The fields may be prefilled from OCR data held in
 * AppSession. The passport number is typed, while both dates are set only through a
 * DateInputDialog opened by tapping their layouts. Every passport edit, picker dismissal or
 * prefill reruns updateNextButtonState, which enables the next button only when all three fields
 * are non-blank. Pressing next checks that birth precedes expiry, converts both dates to six
 * digits and starts the read for a result; a RESULT_OK reply closes this form. Back and close both
 * go through a confirmation overlay.
 */
package com.alrodor.identity.nfc.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.AppSession;
import app.resources.ResultCodes;
import app.resources.ThemeColors;

import util.AppConfigHolder;
import util.DateFormatUtil;
import util.LogUtil;
import util.StringUtil;

import com.alrodor.identity.platform.IdentityAlertOverlay;
import com.alrodor.identity.platform.IntlFaceBaseActivity;
import com.alrodor.identity.platform.log.RecordLevel;
import com.alrodor.identity.platform.log.RecordService;

import dialog.DateInputDialog;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import nfc.ColorRes;
import nfc.IdRes;
import nfc.LayoutRes;
import nfc.NfcAdapterHelper;

import res.StringRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NfcInfoInputActivity extends IntlFaceBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * These view fields are filled lazily by the matching getters, which cache the first
     * findViewById result; read them through the getters, since they stay null until a getter has
     * run.
     */
    public EditText passportNumEdit;
    public TextView birthdayText;
    public TextView validityText;
    public Button nextButton;
    public NfcAdapter nfcAdapter;
    public LinearLayout validityLayout;
    public LinearLayout birthdayLayout;
    public IdentityAlertOverlay alertOverlay;

    /**
     * Set to the wall-clock time at the start of onCreate.
     */
    public long createdAtMillis = 0;
    /**
     * Holds the most recently created picker; applyPickedDate reads the selection from this field
     * when a dialog is dismissed.
     */
    public DateInputDialog datePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdAtMillis = System.currentTimeMillis();
        RecordService.getInstance().recordEventPage(RecordLevel.LOG_INFO, "NFC_INPUT_ENTER", "NFC_INPUT");
        setContentView(LayoutRes.identity_activity_nfc_input);
        setupTitleBar(false, true, ThemeColors.dtf_dialog_title_color);
        // The controller may be null, in which case light status bar icons are simply not
        // requested.
        WindowInsetsControllerCompat statusBarController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if (statusBarController != null) {
            statusBarController.setAppearanceLightStatusBars(true);
        }
        TextView titleTextView = findViewById(IdRes.tv_nfc_input_title);
        titleTextView.setTextColor(AppConfigHolder.ocrConfig.getNfcInputTitleColor(ColorRes.identity_nfc_input_title_color));
        // The button starts disabled; the OCR branch below may enable it once all three fields are
        // prefilled.
        setNextButtonEnabled(getNextButton(), false);
        // The close button shares onClick with the next button and the two date layouts; null
        // entries in this list are skipped.
        setClickListeners(getNextButton(), getBirthdayLayout(), getValidityLayout(), findViewById(IdRes.close_nfc_btn));
        // Only the passport number gets a watcher, because the two date views change only through
        // the picker and the OCR prefill, which both call updateNextButtonState themselves.
        getPassportNumEdit().addTextChangedListener(this);

        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "NfcInfoInputActivity", "", "OnCreate");
        final TextView txtBirthDay = getBirthdayText();
        final TextView txtPassportNum = getPassportNumEdit();
        final TextView txtValidity = getValidityText();

        ImageView backImage = findViewById(IdRes.iv_back);
        Bitmap backIcon = AppConfigHolder.loadBackIcon();
        // The configured back icon replaces the layout's default only when one is returned.
        if (backIcon != null) {
            backImage.setImageBitmap(backIcon);
        }
        // Prefill happens only when OCR data exists; both dates are passed through
        // DateFormatUtil.formatDate before display, and the button state is refreshed at the end.
        if (AppSession.getInstance().getOcrData() != null) {
            String passportNo = AppSession.getInstance().getOcrData().ocrResult.ocrResult.passportNo;
            String birthDate = AppSession.getInstance().getOcrData().ocrResult.ocrResult.birthDate;
            String expiryDate = AppSession.getInstance().getOcrData().ocrResult.ocrResult.expiryDate;
            LogUtil.info("NfcInfoInputActivity", "passportNo:" + (passportNo != null) + "birthDate:" + (birthDate != null) + "expiryDate:" + (expiryDate != null));
            LogUtil.info("NfcInfoInputActivity" ,!DateFormatUtil.formatDate(birthDate).isEmpty() + " " + !DateFormatUtil.formatDate(expiryDate).isEmpty());
            txtPassportNum.setText(passportNo);
            txtBirthDay.setText(DateFormatUtil.formatDate(birthDate));
            txtValidity.setText(DateFormatUtil.formatDate(expiryDate));
            updateNextButtonState();
        }
        // Label and field colors come from AppConfigHolder.ocrConfig getters, each given a color
        // resource id.
        TextView tvPassport = findViewById(IdRes.tv_passport);
        tvPassport.setTextColor(AppConfigHolder.ocrConfig.getNfcInputPassportLabelColor(ColorRes.identity_nfc_input_passport_color));
        TextView tvBirthday = findViewById(IdRes.tv_birthday);
        tvBirthday.setTextColor(AppConfigHolder.ocrConfig.getNfcInputBirthdayLabelColor(ColorRes.identity_nfc_input_passport_color));
        TextView tvValidity = findViewById(IdRes.tv_validity);
        tvValidity.setTextColor(AppConfigHolder.ocrConfig.getNfcInputValidityLabelColor(ColorRes.identity_nfc_input_passport_color));

        txtPassportNum.setTextColor(AppConfigHolder.ocrConfig.getNfcInputPassportEditColor(ColorRes.identity_nfc_input_passport_color));
        txtPassportNum.setHintTextColor(AppConfigHolder.ocrConfig.getNfcInputPassportEditHintColor(ColorRes.identity_nfc_input_hint_color));
        txtBirthDay.setTextColor(AppConfigHolder.ocrConfig.getNfcInputBirthdayEditColor(ColorRes.identity_nfc_input_passport_color));
        txtBirthDay.setHintTextColor(AppConfigHolder.ocrConfig.getNfcInputBirthdayEditHintColor(ColorRes.identity_nfc_input_hint_color));
        txtValidity.setTextColor(AppConfigHolder.ocrConfig.getNfcInputValidityEditColor(ColorRes.identity_nfc_input_passport_color));
        txtValidity.setHintTextColor(AppConfigHolder.ocrConfig.getNfcInputValidityEditHintColor(ColorRes.identity_nfc_input_hint_color));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "NfcInfoInputActivityOnDestroy");
    }

    public void onPause() {
        super.onPause();
        // Pairs with onResume: the adapter returned by enable there is handed back here, so the
        // two calls stay balanced across every pause and resume.
        NfcAdapterHelper.disable(this, this.nfcAdapter);
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume with null as the second argument, and the returned adapter replaces
        // the stored one for the next onPause.
        this.nfcAdapter = NfcAdapterHelper.enable(this, null);
    }

    /**
     * The message is stored in AppSession as the last error before finish runs.
     */
    public final void finishWithMessage(String message) {
        AppSession.getInstance().setExitResult(message);
        finish();
    }

    public final void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Sets both the enabled state and the matching selected or unselected colors from ocrConfig; a
     * null button is ignored.
     */
    public final void setNextButtonEnabled(Button button, boolean isValid) {
        if (button != null) {
            button.setEnabled(isValid);
            if (isValid) {
                button.setBackgroundColor(AppConfigHolder.ocrConfig.getNfcInputNextBtnBGSelectColor(ColorRes.identity_color_nfc_main_color));
                button.setTextColor(AppConfigHolder.ocrConfig.getNfcInputNextBtnTextSelectColor(ColorRes.identity_color_white));
            } else {
                button.setBackgroundColor(AppConfigHolder.ocrConfig.getNfcInputNextBtnBGUnSelectColor(ColorRes.identity_color_nfc_un_enabled_color));
                button.setTextColor(AppConfigHolder.ocrConfig.getNfcInputNextBtnTextUnSelectColor(ColorRes.identity_color_white));
            }
        }
    }


    /**
     * All three texts must be non-blank after trimming. For example, a passport number of three
     * spaces trims to "" and keeps the button disabled.
     */
    public void updateNextButtonState() {
        boolean isDataInputValid =
                getPassportNumEdit().getText() != null
                && ! isBlank(getPassportNumEdit().getText().toString().trim())
                && getBirthdayText().getText() != null
                        && ! isBlank(getBirthdayText().getText().toString().trim())
                && getValidityText().getText() != null
                        && ! isBlank(getValidityText().getText().toString().trim());

        setNextButtonEnabled(getNextButton(), isDataInputValid);
    }

    /**
     * The picker opens at the date already shown in the chosen field. Its dismiss listener writes
     * the selection back to that same field: birthday when the flag is true, validity otherwise.
     */
    public void showDatePicker(final boolean birthday) {
        datePicker = createDatePicker(birthday);
        if(datePicker == null) {
            return;
        }

        TextView dateTV;
        if(birthday) {
            dateTV = getBirthdayText();
        } else {
            dateTV = getValidityText();
        }

        String initialDate = dateTV.getText().toString();
        datePicker.setInitialDate(initialDate);

        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applyPickedDate(birthday ? getBirthdayText() : getValidityText());
            }
        });

        datePicker.show();

    }

    /**
     * A dismissal with no selected date leaves the previous text in place; the button state is
     * refreshed either way.
     */
    public final void applyPickedDate(TextView textView) {
        if(datePicker == null  || textView == null) return;

        if(! StringUtil.isEmpty(datePicker.getSelectedDate())) {
            textView.setText(datePicker.getSelectedDate());
        }
        updateNextButtonState();
    }

    /**
     * Assigns the field as well as returning the new dialog, so datePicker always refers to the
     * latest picker.
     */
    public final DateInputDialog createDatePicker(boolean birthday) {
        return datePicker = new DateInputDialog(this, birthday);
    }

    public final LinearLayout getBirthdayLayout() {
        if (birthdayLayout == null)
            birthdayLayout = findViewById(IdRes.ll_birthday);
        return birthdayLayout;
    }

    public final LinearLayout getValidityLayout() {
        if (validityLayout == null)
            validityLayout = findViewById(IdRes.ll_validity);
        return validityLayout;
    }

    public final TextView getValidityText() {
        if (validityText == null)
            validityText = findViewById(IdRes.txt_valid_date);
        return validityText;
    }

    public final TextView getBirthdayText() {
        if (birthdayText == null)
            birthdayText = findViewById(IdRes.txt_birthday);
        return birthdayText;
    }

    public final EditText getPassportNumEdit() {
        if (passportNumEdit == null)
            passportNumEdit = findViewById(IdRes.txt_passport_num);
        return passportNumEdit;
    }

    /**
     * Returns "" rather than null for a missing view or text, which the emptiness checks in
     * onClick rely on.
     */
    public String getTrimmedText(TextView textView) {
        if (textView == null || textView.getText() == null)
            return "";
        return textView.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes.ll_validity) {
            showDatePicker(false);
        } else if(id == IdRes.ll_birthday) {
            showDatePicker(true);
        } else if (id == IdRes.nfc_next_button) {
            RecordService.getInstance().recordEventBehavior(RecordLevel.LOG_INFO, "PAGER_BEHAVIOR", "nfcInputNextBtn", "NFC_INPUT");
            // Emptiness is checked again here even though the button is only enabled when all
            // three fields are filled.
            String birthdayText = getTrimmedText(getBirthdayText());
            String passportNumText = getTrimmedText(getPassportNumEdit());
            String validityText = getTrimmedText(getValidityText());
            if((birthdayText == null || birthdayText.isEmpty())
                    || (passportNumText == null || passportNumText.isEmpty())
                    || (validityText == null || validityText.isEmpty()))
            {
                return;
            }
           // An inverted, equal or unparsable date pair shows a notice and stops, so nothing is
           // launched.
           if(! isDateRangeValid()) {
                alertOverlay = getAlertOverlay();
                if (alertOverlay != null) {
                    alertOverlay.setTitleText(getResources().getString(StringRes.identity_nfc_notice));
                    alertOverlay.setMessageText(getResources().getString(StringRes.identity_nfc_input_invalidity_err));
                    alertOverlay.setButtonType(false);
                    alertOverlay.setConfirmText(getResources().getString(StringRes.identity_nfc_sure));
                    AppConfigHolder.applyDialogConfig(alertOverlay, AppConfigHolder.ocrConfig.getNfcInputCheckDialogConfig());
                    // Both buttons only hide the overlay, leaving the entered values in place for
                    // correction.
                    alertOverlay.setCommAlertOverlayListener(new IdentityAlertOverlay.AlertListener() {
                        @Override
                        public void onConfirm() {
                            alertOverlay.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onCancel() {
                            alertOverlay.setVisibility(View.INVISIBLE);
                        }
                    });
                    alertOverlay.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Dates go out as yyMMdd
            Intent nfcReadIntent = new Intent(this, NfcReadActivity.class);
            nfcReadIntent.putExtra("intent_param_key_passportnum", getTrimmedText(getPassportNumEdit()));
            // Example: "1990-05-01" loses its dashes to "19900501", then drops its first two
            // characters to "900501"; the expiry date is converted the same way.
            nfcReadIntent.putExtra("intent_param_key_birthday", getTrimmedText(getBirthdayText()).replace("-", "").substring(2));
            nfcReadIntent.putExtra("intent_param_key_validity", getTrimmedText(getValidityText()).replace("-", "").substring(2));
            // The fixed doctype matches the one IdentityNfcApi.startNfcRead sends.
            nfcReadIntent.putExtra("intent_param_key_doctype", "00000003");
            // The request code 0 is never checked; onActivityResult reacts to the result code
            // alone.
            startActivityForResult(nfcReadIntent, 0);
        } else if (id == IdRes.close_nfc_btn) {
            RecordService.getInstance().recordEventBehavior(RecordLevel.LOG_INFO, "PAGER_BEHAVIOR", "exitVerifyBtn", "NFC_INPUT");
            // Close goes through onBackPressed so it shows the same confirmation dialog as the
            // back key.
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the form open with its current values.
        if(resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Only null and "" count as blank; callers trim first, so whitespace-only text is caught
     * there.
     */
    public boolean isBlank(String inputStr) {
        if(inputStr == null || inputStr.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit of the passport number, the only view this watcher is registered on.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateNextButtonState();
    }

    /**
     * super is not called, so the back key never closes the screen directly. Only confirming the
     * overlay does, after ResultCodes.USER_BACK is stored as the last error. If the overlay view
     * is absent, back does nothing.
     */
    @Override
    public void onBackPressed() {
        alertOverlay = getAlertOverlay();
        if(alertOverlay != null) {
            alertOverlay.setTitleText(getResources().getString(StringRes.identity_ocr_alert_title));
            alertOverlay.setMessageText("");
            alertOverlay.setConfirmText(getResources().getString(StringRes.identity_ocr_alert_ok_text));
            alertOverlay.setCancelText(getResources().getString(StringRes.identity_ocr_alert_cancel_text));
            AppConfigHolder.applyDialogConfig(alertOverlay, AppConfigHolder.ocrConfig.getNfcInputBackDialogConfig());
            alertOverlay.setCommAlertOverlayListener(new IdentityAlertOverlay.AlertListener() {
                @Override
                public void onConfirm() {
                    alertOverlay.setVisibility(View.INVISIBLE);
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO,"userBack","type","keyBack");
                    finishWithMessage(ResultCodes.USER_BACK);
                }

                @Override
                public void onCancel() {
                    alertOverlay.setVisibility(View.INVISIBLE);
                }
            });
            alertOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The date notice and the back dialog share this one overlay. Each replaces its texts and
     * listener before making it visible.
     */
    public final IdentityAlertOverlay getAlertOverlay(){
        if(alertOverlay == null) {
            alertOverlay = findViewById(IdRes.message_box_overlay);
        }
        return alertOverlay;
    }

    public final Button getNextButton() {
        if(nextButton == null) {
            nextButton = findViewById(IdRes.nfc_next_button);
        }
        return nextButton;
    }

    /**
     * Parses both texts as yyyy-MM-dd and accepts only a birth date strictly earlier than the
     * expiry date. For example, "1990-05-01" against "2030-05-01" compares below zero and passes,
     * while equal dates give zero and are logged and rejected. A ParseException on either text
     * also yields false.
     */
    public boolean isDateRangeValid() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String birthdayStr = getBirthdayText().getText().toString();
        String validityStr = getValidityText().getText().toString();

        try {
            Date birthdayObj = simpleDateFormat.parse(birthdayStr);
            Date validityObj = simpleDateFormat.parse(validityStr);
            int dateDiff = birthdayObj.compareTo(validityObj);
            if(dateDiff < 0) {
                return true;
            } else {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "Validity is wrong");
            }
        } catch (ParseException e) {
        }

        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
