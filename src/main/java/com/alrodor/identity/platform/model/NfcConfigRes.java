/*
 * The nfc settings a host hands in. Mode "2" closes the entry form after any failed read.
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
