/*
 * The state one passport flow shares with its host: the nfc settings the host hands in, and what the
 * flow leaves behind (the OCR info and face read from the chip, and the ResultCodes value the flow
 * ended with).
 */
package app.resources;

import android.graphics.Bitmap;

import com.alrodor.identity.platform.api.IdentityOcrInfo;
import com.alrodor.identity.platform.model.NfcConfigRes;

public class AppSession {
    private static final AppSession instance = new AppSession();

    private IdentityOcrInfo ocrInfo;
    private Bitmap faceImage;
    private String exitResult;
    private NfcConfigRes nfcConfig;

    public static AppSession getInstance() {
        return instance;
    }

    public IdentityOcrInfo getOcrData() {
        return ocrInfo;
    }

    public void setOcrInfo(IdentityOcrInfo ocrInfo) {
        this.ocrInfo = ocrInfo;
    }

    public Bitmap getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(Bitmap faceImage) {
        this.faceImage = faceImage;
    }

    public String getExitResult() {
        return exitResult;
    }

    public void setExitResult(String exitResult) {
        this.exitResult = exitResult;
    }

    public NfcConfigRes getNfcConfig() {
        return nfcConfig;
    }

    public void setNfcConfig(NfcConfigRes nfcConfig) {
        this.nfcConfig = nfcConfig;
    }
}
