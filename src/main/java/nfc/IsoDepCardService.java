/*
 * A scuba CardService over Android's IsoDep, so that JMRTD's PassportService can talk to a chip
 * found by NFC: open connects, transmit sends one APDU and wraps the reply. Stands in for the
 * scuba-sc-android service, which ships only as an AAR.
 */
package nfc;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

import java.io.IOException;

public class IsoDepCardService extends CardService {

    private final IsoDep isoDep;

    public IsoDepCardService(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    /**
     * Connects to the chip; the timeout is raised because the chip's crypto can take seconds.
     */
    @Override
    public void open() throws CardServiceException {
        if (isOpen()) {
            return;
        }
        try {
            isoDep.connect();
            isoDep.setTimeout(5000);
            state = SESSION_STARTED_STATE;
        } catch (IOException e) {
            throw new CardServiceException("Could not connect to the chip: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isOpen() {
        return isoDep.isConnected();
    }

    /**
     * A lost tag or any other I/O error becomes a CardServiceException without a status word.
     */
    @Override
    public ResponseAPDU transmit(CommandAPDU command) throws CardServiceException {
        try {
            return new ResponseAPDU(isoDep.transceive(command.getBytes()));
        } catch (IOException e) {
            throw new CardServiceException("Transceive failed: " + e.getMessage(), e);
        }
    }

    /**
     * The historical bytes (NFC-A) or the higher-layer response (NFC-B).
     */
    @Override
    public byte[] getATR() {
        byte[] historical = isoDep.getHistoricalBytes();
        return historical != null ? historical : isoDep.getHiLayerResponse();
    }

    @Override
    public void close() {
        try {
            isoDep.close();
        } catch (IOException e) {
            // Closing a tag that is already gone has nothing left to release.
        }
        state = SESSION_STOPPED_STATE;
    }

    @Override
    public boolean isConnectionLost(Exception e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof TagLostException) {
                return true;
            }
        }
        return false;
    }
}
