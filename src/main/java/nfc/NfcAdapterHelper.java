/*
 * The SDK's NFC plumbing: foreground dispatch for the entry form, reader mode for the read screen,
 * and readPassport, which reads a passport chip with JMRTD (BAC, then DG1 and DG2) on a background
 * thread and reports to a NfcReadListener on the main thread.
 */
package nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;

import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;

import java.io.DataInputStream;
import java.util.List;

import passport.PassportResult;
import reader.NfcReadListener;

public final class NfcAdapterHelper {

    private NfcAdapterHelper() {
    }

    /**
     * Sends every tag to this activity while it is in front. A null adapter means the default
     * one; returns the adapter used, or null when the device has none.
     */
    public static NfcAdapter enable(Activity activity, NfcAdapter adapter) {
        if (adapter == null) {
            adapter = NfcAdapter.getDefaultAdapter(activity);
        }
        if (adapter == null) {
            return null;
        }
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The system fills the tag into the intent, so from Android 12 on it must be mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        adapter.enableForegroundDispatch(activity, PendingIntent.getActivity(activity, 0, intent, flags), null, null);
        return adapter;
    }

    public static void disable(Activity activity, NfcAdapter adapter) {
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Hands NFC-A and NFC-B tags straight to the callback, without NDEF checks; returns the
     * adapter, or null when the device has none.
     */
    public static NfcAdapter enableReaderMode(Activity activity, NfcAdapter.ReaderCallback callback) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            int flags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                    | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
            adapter.enableReaderMode(activity, callback, flags, null);
        }
        return adapter;
    }

    public static void disableReaderMode(Activity activity, NfcAdapter adapter) {
        if (adapter != null) {
            adapter.disableReaderMode(activity);
        }
    }

    /**
     * Reads the chip with BAC from the document number and the yyMMdd birth and expiry dates.
     * On the main thread the listener gets onStart once the chip is connected, then onSuccess,
     * or onFailure with the card's status word (-1 when there is none, as when the tag is lost).
     */
    public static void readPassport(Activity activity, Tag tag, String passportNumber, String birthDate,
                                    String expiryDate, NfcReadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PassportService service = null;
                try {
                    IsoDepCardService cardService = new IsoDepCardService(IsoDep.get(tag));
                    cardService.open();
                    activity.runOnUiThread(listener::onStart);
                    service = new PassportService(cardService, PassportService.NORMAL_MAX_TRANCEIVE_LENGTH,
                            PassportService.DEFAULT_MAX_BLOCKSIZE, false, false);
                    service.open();
                    service.sendSelectApplet(false);
                    service.doBAC(new BACKey(passportNumber, birthDate, expiryDate));
                    DG1File dg1 = new DG1File(service.getInputStream(PassportService.EF_DG1));
                    DG2File dg2 = new DG2File(service.getInputStream(PassportService.EF_DG2));
                    PassportResult result = new PassportResult(dg1.getMRZInfo(), facePhoto(dg2));
                    activity.runOnUiThread(() -> listener.onSuccess(result));
                } catch (Exception e) {
                    int code = statusWord(e);
                    String message = String.valueOf(e.getMessage());
                    activity.runOnUiThread(() -> listener.onFailure(code, message));
                } finally {
                    if (service != null) {
                        service.close();
                    }
                }
            }
        }, "passport-read").start();
    }

    /**
     * The first face image's bytes, or null when DG2 holds none.
     */
    static byte[] facePhoto(DG2File dg2) throws java.io.IOException {
        for (FaceInfo faceInfo : dg2.getFaceInfos()) {
            List<FaceImageInfo> images = faceInfo.getFaceImageInfos();
            if (!images.isEmpty()) {
                byte[] bytes = new byte[images.get(0).getImageLength()];
                new DataInputStream(images.get(0).getImageInputStream()).readFully(bytes);
                return bytes;
            }
        }
        return null;
    }

    /**
     * The status word of the first CardServiceException down the cause chain that carries one
     * (JMRTD wraps them in IOExceptions while reading files); -1 when none does.
     */
    static int statusWord(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CardServiceException && ((CardServiceException) t).getSW() != CardServiceException.SW_NONE) {
                return ((CardServiceException) t).getSW();
            }
        }
        return -1;
    }
}
