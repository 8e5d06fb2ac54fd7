/*
 * Presses of the read screen's start button, counted across its instances against the retry limit.
 */
package nfc;

public final class ReadAttemptCounter {
    public static int count = 0;

    private ReadAttemptCounter() {
    }
}
