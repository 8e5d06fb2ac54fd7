/*
 * The start: plays a host app under Robolectric. It opens the SDK's screens through IdentityNfcApi as
 * an app would, drives them as a person would, and reads stand-in passport chips (stubs/passport-chip).
 * Run: mvn -B -q test -Dtest=HostAppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.alrodor.identity.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import app.resources.AppSession;

import chip.ShadowChipIsoDep;
import chip.StandInPassportChip;

import com.alrodor.identity.nfc.ui.NfcInfoInputActivity;
import com.alrodor.identity.nfc.ui.NfcReadActivity;
import com.alrodor.identity.platform.model.IDCardOcrResult;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChipIsoDep.class)
public class HostAppExample {
    /**
     * The plain Activity playing the host app; run sets it before readDirectly starts screens from
     * it.
     */
    private Activity host;

    @Test
    public void run() throws InterruptedException {
        host = Robolectric.setupActivity(Activity.class);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        // NfcSupport asks the package manager for FEATURE_NFC, so this feature is set along with
        // the shadow's hardware flag before any screen checks for NFC.
        shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(host);

        IdentityNfcApi.getInstance().startNfcInput(host);
        // The intent that startNfcInput started is taken from the host's shadow, and open builds
        // the entry form from it.
        NfcInfoInputActivity form = open(NfcInfoInputActivity.class, shadowOf(host).getNextStartedActivity());
        System.out.println("Entry form opened; next enabled: " + form.getNextButton().isEnabled());
        // The first Next is pressed with the dates swapped: birth 2034-04-15 after expiry
        // 1974-08-12, the case whose notice is printed next.
        form.getPassportNumEdit().setText("L898902C3");
        form.getBirthdayText().setText("2034-04-15");
        form.getValidityText().setText("1974-08-12");
        form.getNextButton().performClick();
        System.out.println("Expiry before birth -> notice: " + text(form, R.id.tv_alert_message));
        form.findViewById(R.id.btn_alert_confirm).performClick();
        form.getBirthdayText().setText("1974-08-12");
        form.getValidityText().setText("2034-04-15");
        form.getNextButton().performClick();
        // The form starts the read screen for a result, and the dates entered are read back from
        // that intent's extras.
        Intent read = shadowOf(form).getNextStartedActivityForResult().intent;
        System.out.println("Next -> read screen with birth " + read.getStringExtra("intent_param_key_birthday")
                + ", expiry " + read.getStringExtra("intent_param_key_validity"));

        // With the adapter off, start is pressed and the alert's title and message are read; NFC
        // is then turned on for the second press.
        shadowOf(nfc).setEnabled(false);
        NfcReadActivity screen = open(NfcReadActivity.class, read);
        screen.startReadButton.performClick();
        System.out.println("Start with NFC off -> " + text(screen, R.id.tv_alert_title) + ": " + text(screen, R.id.tv_alert_message));
        screen.findViewById(R.id.btn_alert_confirm).performClick();

        shadowOf(nfc).setEnabled(true);
        screen.startReadButton.performClick();
        System.out.println("Start with NFC on -> dialog: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_read_step)).getText());
        // The chip's birth 740812 and expiry 340415 are the YYMMDD forms of 1974-08-12 and
        // 2034-04-15, and its number equals the one typed, so the chip agrees with the form.
        shadowOf(nfc).dispatchTagDiscovered(new StandInPassportChip("L898902C3", "740812", "340415",
                "ERIKSSON", "ANNA MARIA", "UTO", "UTO", "F").tag());
        // Waits up to 200 rounds of idle, about 4 s of sleep and 20 s of looper time, and stops
        // early once the screen is finishing.
        runUntil(screen);
        print("First passport");

        screen = readDirectly("X4821973", "1988-11-30", "2031-02-28");
        runUntil(screen);
        print("Second passport (startNfcRead)");

        // The number is one character off the chip's X4821973, and the dates are given as YYMMDD;
        // the loop waits up to 100 rounds for a toast.
        readDirectly("X4821974", "881130", "310228");
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        System.out.println("Number one character off -> toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Opens the read screen through startNfcRead and presses start with the second passport already on the phone. */
    private NfcReadActivity readDirectly(String number, String birth, String expiry) {
        IdentityNfcApi.getInstance().startNfcRead(host, number, birth, expiry);
        NfcReadActivity screen = open(NfcReadActivity.class, shadowOf(host).getNextStartedActivity());
        // The chip always holds the second passport, whatever number is passed, so a different
        // number meets this same chip.
        screen.nfcTag = new StandInPassportChip("X4821973", "881130", "310228", "OKAFOR", "CHIDI", "NLD", "NLD", "M").tag();
        screen.startReadButton.performClick();
        return screen;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives create, start and resume, so the screen's views exist and can be clicked
        // once it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The sleep gives other threads real time to work; idleFor then moves the main looper's clock
     * on by 100 ms and runs the tasks due in that span.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void runUntil(Activity screen) throws InterruptedException {
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            idle();
        }
    }

    private static void print(String what) {
        // Results come from the AppSession singleton, so each print shows the latest OCR data
        // stored there; face only tells whether a face bitmap is set.
        IDCardOcrResult.OcrResult ocr = AppSession.getInstance().getOcrData().ocrResult.ocrResult;
        System.out.println(what + " -> " + ocr.surname + ", " + ocr.givenname + ", " + ocr.passportNo + ", "
                + ocr.nationality + ", sex " + ocr.sex + ", born " + ocr.birthDate + ", expires " + ocr.expiryDate
                + ", face " + (AppSession.getInstance().getFaceImage() != null));
    }
}
