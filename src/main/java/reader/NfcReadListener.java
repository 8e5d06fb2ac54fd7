/*
 * Receives the steps of one passport read from NfcAdapterHelper.readPassport, on the main thread:
 * onStart when the chip answers, then onSuccess with the result or onFailure with the card's status
 * word (-1 when the connection is lost) and a message.
 */
package reader;

import passport.PassportResult;

public abstract class NfcReadListener {

    public void onStart() {
    }

    public abstract void onFailure(int code, String message);

    public abstract void onSuccess(PassportResult result);
}
