/*
 * Drives the passport-details form under Robolectric. The form is opened the way a host opens it,
 * through IdentityNfcApi, and is then filled by OCR prefill, by direct typing or through the date
 * dialog. The tests check Next's enabled state and colour, the date-order check, the launch of the
 * read screen with yyMMdd dates, and the confirmation shown on back or close. setUp clears the OCR
 * info in the AppSession singleton, which outlives each test, and reports NFC hardware and the NFC
 * feature as present. openForm and assertNotLogged are static so PassportChipReadTest can reuse
 * them.
 */
package com.alrodor.identity.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import app.resources.AppSession;
import app.resources.ResultCodes;

import com.alrodor.identity.nfc.IdentityNfcApi;
import com.alrodor.identity.nfc.R;
import com.alrodor.identity.platform.api.IdentityOcrInfo;
import com.alrodor.identity.platform.model.IDCardOcrResult;

import dialog.DateInputDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcInfoInputActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppSession.getInstance().setOcrInfo(null);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** Opens the form as a host does, through IdentityNfcApi. */
    static NfcInfoInputActivity openForm() {
        // A bare host Activity is used. startNfcInput must return true and leave its intent queued
        // on the host's shadow. The form is then built from that intent, so any extras the API set
        // reach it.
        Activity host = Robolectric.setupActivity(Activity.class);
        assertTrue(IdentityNfcApi.getInstance().startNfcInput(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NfcInfoInputActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NfcInfoInputActivity.class, intent).setup().get();
    }

    /** Fails when a log line holds any of the passport's values. */
    static void assertNotLogged(String... values) {
        // Each message Robolectric logged is checked against every value. Even a fragment such as
        // the year "1990" fails the test if it was printed, and the failure names the tag and
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String value : values) {
                assertFalse(item.tag + ": " + item.msg, item.msg.contains(value));
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void fill(NfcInfoInputActivity form, String birth, String expiry) {
        // Sets the fields directly, bypassing the date dialog. This lets a test put in dates the
        // dialog would never produce, such as an expiry before the birth date.
        form.getPassportNumEdit().setText("X1234567");
        form.getBirthdayText().setText(birth);
        form.getValidityText().setText(expiry);
    }

    @Test
    public void startNfcInputOpensTheFormWithNextDisabled() {
        NfcInfoInputActivity form = openForm();
        assertFalse(form.getNextButton().isEnabled());
        assertEquals(app.getString(R.string.identity_nfc_input_title), text(form, R.id.tv_nfc_input_title));
    }

    @Test
    public void formIsPrefilledFromOcrDataAndNextFollowsTheFields() {
        // OCR dates are day-month-year with dashes, and the form must show them as yyyy-MM-dd. For
        // example, 01-05-1990 becomes 1990-05-01 and 02-01-2030 becomes 2030-01-02.
        IDCardOcrResult.OcrResult ocr = new IDCardOcrResult.OcrResult();
        ocr.passportNo = "E1234567";
        ocr.birthDate = "01-05-1990";
        ocr.expiryDate = "02-01-2030";
        IdentityOcrInfo info = new IdentityOcrInfo();
        info.ocrResult = new IDCardOcrResult();
        info.ocrResult.ocrResult = ocr;
        AppSession.getInstance().setOcrInfo(info);

        NfcInfoInputActivity form = openForm();
        Button next = form.getNextButton();
        assertEquals("E1234567", form.getPassportNumEdit().getText().toString());
        assertEquals("1990-05-01", form.getBirthdayText().getText().toString());
        assertEquals("2030-01-02", form.getValidityText().getText().toString());
        assertTrue(next.isEnabled());
        // None of the prefilled passport values, nor their years, may appear in the log.
        assertNotLogged("E1234567", "1990", "2030");
        // Next's background is a ColorDrawable whose colour follows the enabled state: the main
        // colour when enabled, the un-enabled colour when not.
        assertEquals(app.getColor(R.color.identity_color_nfc_main_color), ((ColorDrawable) next.getBackground()).getColor());

        // A number made only of spaces counts as empty, so Next must be disabled again.
        form.getPassportNumEdit().setText("   ");
        assertFalse(next.isEnabled());
        assertEquals(app.getColor(R.color.identity_color_nfc_un_enabled_color), ((ColorDrawable) next.getBackground()).getColor());
    }

    /**
     * DatePicker months are zero-based, so month 4 is May and month 0 is January. After confirm,
     * idling the main looper runs whatever the dialog posted, so the field is set before the
     * caller asserts.
     */
    private static void pickDate(NfcInfoInputActivity form, int layoutId, int year, int month, int day) {
        form.findViewById(layoutId).performClick();
        DateInputDialog dialog = (DateInputDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
        dialog.findViewById(R.id.btn_date_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void datesArePickedInTheDialog() {
        NfcInfoInputActivity form = openForm();
        form.getPassportNumEdit().setText("X1234567");
        form.findViewById(R.id.ll_birthday).performClick();
        DateInputDialog dialog = (DateInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dismissing the dialog without confirming must leave the birthday field empty.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", form.getBirthdayText().getText().toString());

        pickDate(form, R.id.ll_birthday, 1990, 4, 1);
        assertEquals("1990-05-01", form.getBirthdayText().getText().toString());
        // With only the number and birth date set, Next stays off. Picking the expiry completes
        // the three fields and turns it on.
        assertFalse(form.getNextButton().isEnabled());

        pickDate(form, R.id.ll_validity, 2030, 0, 2);
        assertEquals("2030-01-02", form.getValidityText().getText().toString());
        assertTrue(form.getNextButton().isEnabled());
    }

    @Test
    public void nextRefusesAnExpiryBeforeTheBirthDate() {
        NfcInfoInputActivity form = openForm();
        // The arguments are swapped, so the birth date 2030-01-02 falls after the expiry
        // 1990-05-01. Next must show the alert overlay with the invalid-date message and start
        // nothing. Confirming hides the overlay as INVISIBLE rather than GONE.
        fill(form, "2030-01-02", "1990-05-01");
        form.getNextButton().performClick();
        assertEquals(View.VISIBLE, form.getAlertOverlay().getVisibility());
        assertEquals(app.getString(R.string.identity_nfc_input_invalidity_err), text(form, R.id.tv_alert_message));
        assertEquals(null, shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.btn_alert_confirm).performClick();
        assertEquals(View.INVISIBLE, form.getAlertOverlay().getVisibility());
    }

    @Test
    public void nextOpensTheReadScreenWithShortDatesAndOkClosesTheForm() {
        NfcInfoInputActivity form = openForm();
        fill(form, "1990-05-01", "2030-01-02");
        form.getNextButton().performClick();
        // The read screen is started for a result, with the dates shortened to yyMMdd: 1990-05-01
        // becomes 900501. A cancelled read keeps the form open for correction, and only RESULT_OK
        // finishes it.
        Intent read = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(NfcReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("X1234567", read.getStringExtra("intent_param_key_passportnum"));
        assertEquals("900501", read.getStringExtra("intent_param_key_birthday"));
        assertEquals("300102", read.getStringExtra("intent_param_key_validity"));

        shadowOf(form).receiveResult(read, Activity.RESULT_CANCELED, null);
        assertFalse(form.isFinishing());
        shadowOf(form).receiveResult(read, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
    }

    @Test
    public void dateRangeMustRunForward() {
        NfcInfoInputActivity form = openForm();
        // Equal dates are refused, so expiry must fall strictly after birth. An expiry not in
        // yyyy-MM-dd, such as 01-05-2030, also gives false. One day later, 1990-05-02, passes.
        fill(form, "1990-05-01", "1990-05-01");
        assertFalse(form.isDateRangeValid());
        fill(form, "1990-05-01", "01-05-2030");
        assertFalse(form.isDateRangeValid());
        fill(form, "1990-05-01", "1990-05-02");
        assertTrue(form.isDateRangeValid());
    }

    @Test
    public void backAsksBeforeLeavingAndNfcDispatchFollowsTheForm() {
        // The form is built without an intent here. The shadow adapter records that NFC foreground
        // dispatch is enabled for the form on resume and disabled on pause.
        ActivityController<NfcInfoInputActivity> controller = Robolectric.buildActivity(NfcInfoInputActivity.class).setup();
        NfcInfoInputActivity form = controller.get();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(form));
        assertSame(form, nfc.getEnabledActivity());
        controller.pause();
        assertSame(form, nfc.getDisabledActivity());
        controller.resume();

        // Back and the close button open the same confirmation overlay. Cancel hides it and keeps
        // the form, while confirm finishes the form and records USER_BACK as the session's exit
        // result.
        form.onBackPressed();
        assertEquals(View.VISIBLE, form.getAlertOverlay().getVisibility());
        assertEquals(app.getString(R.string.identity_ocr_alert_title), text(form, R.id.tv_alert_title));
        form.findViewById(R.id.btn_alert_cancel).performClick();
        assertEquals(View.INVISIBLE, form.getAlertOverlay().getVisibility());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.close_nfc_btn).performClick();
        form.findViewById(R.id.btn_alert_confirm).performClick();
        assertTrue(form.isFinishing());
        assertEquals(ResultCodes.USER_BACK, AppSession.getInstance().getExitResult());
    }
}
