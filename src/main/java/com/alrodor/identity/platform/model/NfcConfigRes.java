/*
 * The nfc settings a host hands in. The nfc mode decides whether a failed read also closes the entry
 * form: mode "2" always does, any other mode for every status word but 0x6984 (SW_DATA_INVALID).
 */
package com.alrodor.identity.platform.model;

public class NfcConfigRes {
    private final String nfcMode;

    public NfcConfigRes(String nfcMode) {
        this.nfcMode = nfcMode;
    }

    public String getNfcMode() {
        return nfcMode;
    }
}
