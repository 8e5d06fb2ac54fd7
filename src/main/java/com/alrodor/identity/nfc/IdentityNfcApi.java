/*
 * Launches the passport NFC screens. It either opens the manual entry form, or opens the chip read
 * screen with values the caller supplies.
 */
package com.alrodor.identity.nfc;

import android.content.Context;
import android.content.Intent;

import com.alrodor.identity.nfc.ui.NfcInfoInputActivity;
import com.alrodor.identity.nfc.ui.NfcReadActivity;

public class IdentityNfcApi {
    private static IdentityNfcApi instance = new IdentityNfcApi();

    public boolean startNfcInput(Context context) {
        Intent intent = new Intent(context, NfcInfoInputActivity.class);
        context.startActivity(intent);
        return true;
    }

    /**
     * The values go into the extras unchanged, so callers must already give them in the form
     * NfcReadActivity reads; the entry form sends six-digit yyMMdd dates. Both methods always
     * return true.
     */
    public boolean startNfcRead(Context context, String passportNum, String birthday, String validity) {
        Intent intent = new Intent(context, NfcReadActivity.class);
        intent.putExtra("intent_param_key_passportnum", passportNum);
        intent.putExtra("intent_param_key_birthday", birthday);
        intent.putExtra("intent_param_key_validity", validity);
        intent.putExtra("intent_param_key_doctype", "00000003");
        context.startActivity(intent);
        return true;
    }

    public static IdentityNfcApi getInstance() {
        return instance;
    }
}
