/*
 * The codes a passport flow ends with, stored in AppSession for the host to read.
 */
package app.resources;

public final class ResultCodes {
    public static final String USER_BACK = "USER_BACK";
    public static final String CANCELLED = "CANCELLED";
    public static final String EXIT = "EXIT";
    public static final String MAX_RETRY_LIMIT = "MAX_RETRY_LIMIT";

    private ResultCodes() {
    }
}
