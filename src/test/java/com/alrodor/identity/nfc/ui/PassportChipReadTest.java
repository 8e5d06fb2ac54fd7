/*
 * Reads a passport chip end to end. The form and read screen are driven as a user would drive
 * them, and the chip's answers come from a StandInPassportChip reached through the
 * ShadowChipIsoDep shadow registered in @Config. The read runs on another thread, so waitFor
 * alternates real sleeps with advancing the main looper's clock until a condition holds. setUp
 * clears the session's OCR info, face image and NFC config as well as the attempt counter, so a
 * retry limit set by one test cannot carry into another.
 */
package com.alrodor.identity.nfc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import app.resources.AppSession;
import app.resources.ResultCodes;

import chip.ShadowChipIsoDep;
import chip.StandInPassportChip;

import com.alrodor.identity.nfc.R;
import com.alrodor.identity.platform.model.IDCardOcrResult;
import com.alrodor.identity.platform.model.NfcConfigRes;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import nfc.ReadAttemptCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChipIsoDep.class)
public class PassportChipReadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The chip holds yyMMdd dates, while the form is typed with the same dates in yyyy-MM-dd;
     * 740812 is entered as 1974-08-12.
     */
    private final StandInPassportChip chip = new StandInPassportChip("L898902C3", "740812", "340415",
            "ERIKSSON", "ANNA MARIA", "UTO", "UTO", "M");

    @Before
    public void setUp() {
        ReadAttemptCounter.count = 0;
        AppSession.getInstance().setOcrInfo(null);
        AppSession.getInstance().setFaceImage(null);
        AppSession.getInstance().setNfcConfig(null);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** Runs the main looper, 100 ms of its clock at a time, while the chip is read on its own thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 200 rounds, each sleeping 20 ms in real time and advancing the
        // looper by 100 ms. That gives about 4 seconds of real time and 20 seconds of looper time
        // before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void readsThePassportTypedInTheForm() throws InterruptedException {
        NfcInfoInputActivity form = NfcInfoInputActivityTest.openForm();
        form.getPassportNumEdit().setText("L898902C3");
        form.getBirthdayText().setText("1974-08-12");
        form.getValidityText().setText("2034-04-15");
        form.getNextButton().performClick();
        Intent read = shadowOf(form).getNextStartedActivityForResult().intent;
        NfcReadActivity screen = Robolectric.buildActivity(NfcReadActivity.class, read).setup().get();

        screen.startReadButton.performClick();
        // The tag is dispatched after Start, so it reaches the screen while reader mode is on.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(chip.tag());
        waitFor(screen::isFinishing);

        // The chip's yyMMdd dates come back day-first, so 740812 becomes 12-08-1974. The face
        // image read from DG2 must also be stored.
        IDCardOcrResult.OcrResult ocr = AppSession.getInstance().getOcrData().ocrResult.ocrResult;
        assertEquals("ERIKSSON", ocr.surname);
        assertEquals("ANNA MARIA", ocr.givenname);
        assertEquals("L898902C3", ocr.passportNo);
        assertEquals("UTO", ocr.nationality);
        assertEquals("UTO", ocr.countryCode);
        assertEquals("M", ocr.sex);
        assertEquals("12-08-1974", ocr.birthDate);
        assertEquals("15-04-2034", ocr.expiryDate);
        assertNotNull(AppSession.getInstance().getFaceImage());
        assertTrue(form.isFinishing());
        NfcInfoInputActivityTest.assertNotLogged("L898902C3", "1974", "740812", "2034", "340415", "ERIKSSON");
    }

    @Test
    public void aWrongNumberIsRefusedUntilTheRetryLimit() throws InterruptedException {
        // The number is one character off the chip's, so BAC fails with 6300 on every press. The
        // test expects the screen to stay open through the first four failures and finish after
        // the fifth, with MAX_RETRY_LIMIT recorded.
        AppSession.getInstance().setNfcConfig(new NfcConfigRes("2"));
        NfcInfoInputActivity form = Robolectric.setupActivity(NfcInfoInputActivity.class);
        NfcReadActivity screen = NfcReadActivityTest.openReadScreen("L898902C4", "740812", "340415");
        // The first press uses the tag set here directly, and each later press gets a freshly
        // dispatched tag.
        screen.nfcTag = chip.tag();
        for (int press = 1; press <= 5; press++) {
            assertFalse(screen.isFinishing());
            screen.startReadButton.performClick();
            if (press > 1) {
                shadowOf(NfcAdapter.getDefaultAdapter(app)).dispatchTagDiscovered(chip.tag());
            }
            // shown is an effectively final copy of press for use in the lambda. Each failure must
            // add exactly one toast carrying the 0x6300 message and show the failure step, and the
            // dialog must close before the next press.
            int shown = press;
            waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(screen.getNfcErrorMessage((short) 0x6300), ShadowToast.getTextOfLatestToast());
            assertEquals(app.getString(R.string.identity_nfc_step_failure), ((TextView) screen.readDialog.findViewById(R.id.tv_read_step)).getText().toString());
            waitFor(() -> !screen.readDialog.isShowing());
        }
        assertTrue(screen.isFinishing());
        assertEquals(ResultCodes.MAX_RETRY_LIMIT, AppSession.getInstance().getExitResult());
        assertTrue(form.isFinishing());
    }
}
