/*
 * Tests the screen that waits for a passport chip and reads it. It covers opening the screen
 * through IdentityNfcApi, what Start does when NFC is off or missing, the progress dialog and wait
 * timer, the retry offered on timeout, the back confirmation, the mapping of card status words to
 * messages, and how the data read is saved as OCR info. setUp zeroes the shared attempt counter
 * and exit result and turns NFC on, and tests that need another state change it before opening the
 * screen. PassportChipReadTest reuses openReadScreen.
 */
package com.alrodor.identity.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.resources.AppSession;
import app.resources.ResultCodes;

import com.alrodor.identity.nfc.IdentityNfcApi;
import com.alrodor.identity.nfc.R;
import com.alrodor.identity.platform.model.IDCardOcrResult;

import dialog.ReadProgressDialog;

import passport.PassportResult;

import net.sf.scuba.data.Gender;

import nfc.ReadAttemptCounter;

import org.jmrtd.lds.icao.MRZInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcReadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // count is static, so it keeps its value across tests unless reset here. Each Start that
        // begins a wait for a tag adds one to it.
        ReadAttemptCounter.count = 0;
        AppSession.getInstance().setExitResult(null);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** Opens the read screen as a host does, through IdentityNfcApi. */
    static NfcReadActivity openReadScreen(String number, String birth, String expiry) {
        Activity host = Robolectric.setupActivity(Activity.class);
        // startNfcRead must return true and queue the read screen on the host. The screen is built
        // from that intent.
        assertTrue(IdentityNfcApi.getInstance().startNfcRead(host, number, birth, expiry));
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(NfcReadActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startNfcReadConvertsLongDates() {
        // Dates may arrive as yyyy-MM-dd or yyMMdd. 1990-05-01 is stored as 900501, while 300102
        // is kept as it is.
        NfcReadActivity screen = openReadScreen("X1234567", "1990-05-01", "300102");
        assertEquals("X1234567", screen.passportNumber);
        assertEquals("900501", screen.birthDate);
        assertEquals("300102", screen.expiryDate);
    }

    @Test
    public void startWithNfcOffAsksToTurnItOn() {
        // With NFC off, Start shows the NFC-closed overlay and disables both Start and the close
        // area while it is shown. Confirm enables them again and opens the system NFC settings. On
        // a second press, cancel ends the screen with CANCELLED in the session and RESULT_OK as
        // the activity result.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        NfcReadActivity screen = openReadScreen("X1234567", "900501", "300102");
        screen.startReadButton.performClick();
        assertEquals(View.VISIBLE, screen.getMessageBoxOverlay().getVisibility());
        assertEquals(app.getString(R.string.identity_nfc_is_close), text(screen, R.id.tv_alert_title));
        assertFalse(screen.startReadButton.isEnabled());
        assertFalse(screen.getCloseNfcLayout().isEnabled());

        screen.findViewById(R.id.btn_alert_confirm).performClick();
        assertTrue(screen.startReadButton.isEnabled());
        assertTrue(screen.getCloseNfcLayout().isEnabled());
        assertEquals("android.settings.NFC_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());

        screen.startReadButton.performClick();
        screen.findViewById(R.id.btn_alert_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ResultCodes.CANCELLED, AppSession.getInstance().getExitResult());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void startWithoutCardReadingSaysSo() {
        // When the device lacks the NFC feature altogether, a different message is shown in the
        // overlay's message line, not its title, and Start stays disabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        NfcReadActivity screen = openReadScreen("X1234567", "900501", "300102");
        screen.startReadButton.performClick();
        assertEquals(View.VISIBLE, screen.getMessageBoxOverlay().getVisibility());
        assertEquals(app.getString(R.string.identity_nfc_vivo_read_card_not_open), text(screen, R.id.tv_alert_message));
        assertFalse(screen.startReadButton.isEnabled());
    }

    @Test
    public void startOpensTheProgressDialogAndWaitsForATag() {
        NfcReadActivity screen = openReadScreen("X1234567", "900501", "300102");
        screen.startReadButton.performClick();
        // Stopping the wait timer keeps the countdown from firing later in this test. The waiting
        // step is expected to show 30 seconds, reader mode is on, and this is attempt 1.
        screen.stopWaitTimer();
        assertEquals(View.GONE, screen.getMessageBoxOverlay().getVisibility());
        ReadProgressDialog dialog = (ReadProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.identity_nfc_step_waiting, 30), ((TextView) dialog.findViewById(R.id.tv_read_step)).getText().toString());
        assertTrue(shadowOf(NfcAdapter.getDefaultAdapter(app)).isInReaderMode());
        assertEquals(1, ReadAttemptCounter.count);
    }

    @Test
    public void timeoutOffersARetry() throws InterruptedException {
        NfcReadActivity screen = openReadScreen("X1234567", "900501", "300102");
        // The wait is cut to 1 second. The loop sleeps in real time and idles the main looper
        // until the exit overlay appears, for up to 250 rounds of 20 ms, about 5 seconds. The
        // timeout overlay hides cancel, so retry is the only choice, and confirming begins attempt
        // 2.
        screen.waitTimeoutSeconds = 1;
        screen.startReadButton.performClick();
        for (int i = 0; i < 250 && screen.getExitOverlay().getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, screen.getExitOverlay().getVisibility());
        assertEquals(app.getString(R.string.identity_message_box_title_operation_time_out), text(screen, R.id.tv_alert_title));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_alert_cancel).getVisibility());

        screen.findViewById(R.id.btn_alert_confirm).performClick();
        screen.stopWaitTimer();
        assertEquals(2, ReadAttemptCounter.count);
        assertEquals(View.GONE, screen.getExitOverlay().getVisibility());
    }

    @Test
    public void backAsksBeforeExitingAndClosesTheForm() {
        // A form opened earlier must also finish when the read screen exits, and EXIT is recorded
        // as the session result.
        NfcInfoInputActivity form = Robolectric.setupActivity(NfcInfoInputActivity.class);
        NfcReadActivity screen = openReadScreen("X1234567", "900501", "300102");
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.getExitOverlay().getVisibility());
        screen.findViewById(R.id.btn_alert_cancel).performClick();
        assertEquals(View.INVISIBLE, screen.getExitOverlay().getVisibility());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.close_nfc_btn).performClick();
        screen.findViewById(R.id.btn_alert_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(form.isFinishing());
        assertEquals(ResultCodes.EXIT, AppSession.getInstance().getExitResult());
    }

    @Test
    public void statusWordsMapToMessages() {
        NfcReadActivity screen = openReadScreen("X1234567", "900501", "300102");
        // 0x6A82 has a fixed text, and -1 asks the user to hold still and retry. 61XX and 6CXX
        // carry their low byte as a count, so 0x6105 gives 5. 63CX carries its low nibble, so
        // 0x63C2 gives 2, while 0x6300, which lacks the C, falls through to Unknown.
        assertEquals("FILE NOT FOUND", screen.getNfcErrorMessage((short) 0x6A82));
        assertEquals(app.getString(R.string.identity_nfc_do_not_move_and_retry), screen.getNfcErrorMessage((short) -1));
        assertEquals(app.getString(R.string.identity_nfc_error_info), screen.getNfcErrorMessage((short) 0x6984));
        assertEquals("BYTES REMAINING 5", screen.getNfcErrorMessage((short) 0x6105));
        assertEquals("CORRECT LENGTH 5", screen.getNfcErrorMessage((short) 0x6C05));
        assertEquals("NON VOLATILE MEMORY CHANGED COUNT 2", screen.getNfcErrorMessage((short) 0x63C2));
        assertEquals("Unknown", screen.getNfcErrorMessage((short) 0x6300));
    }

    @Test
    public void savedOcrInfoKeepsOnlyMOrFAndDayFirstDates() {
        NfcReadActivity screen = openReadScreen("X1234567", "900501", "300102");
        // Gender.UNSPECIFIED is saved as "F". MRZ dates in yyMMdd are saved day-first, so 900501
        // becomes 01-05-1990. reformatDate gives "" for a date with slashes and for null.
        screen.saveOcrResult(new PassportResult(new MRZInfo("P", "UTO", "DOE", "ALEX", "X1234567", "UTO",
                "900501", Gender.UNSPECIFIED, "300102", ""), null));
        IDCardOcrResult.OcrResult ocr = AppSession.getInstance().getOcrData().ocrResult.ocrResult;
        assertEquals("F", ocr.sex);
        assertEquals("01-05-1990", ocr.birthDate);
        assertEquals("02-01-2030", ocr.expiryDate);
        assertEquals("", screen.reformatDate("1990/05/01"));
        assertEquals("", screen.reformatDate(null));
    }
}
