/*
 * Records the SDK's events (pages, behaviour, alerts, exceptions) as log lines through LogUtil. An
 * event is its kind and its values joined in order, for example "event: NfcReadCard passportNum
 * true".
 */
package com.alrodor.identity.platform.log;

import util.LogUtil;

public class RecordService {
    private static final String TAG = "RecordService";
    private static final RecordService instance = new RecordService();

    public static RecordService getInstance() {
        return instance;
    }

    /**
     * Every public method funnels into record and differs only in the kind word that starts the
     * line.
     */
    public void recordEvent(RecordLevel level, String... values) {
        record(level, "event", values);
    }

    public void recordEventPage(RecordLevel level, String... values) {
        record(level, "page", values);
    }

    public void recordEventBehavior(RecordLevel level, String... values) {
        record(level, "behavior", values);
    }

    /**
     * Always logged as an error; String.valueOf turns a null exception into "exception: null".
     */
    public void recordException(Exception e) {
        record(RecordLevel.LOG_ERROR, "exception", String.valueOf(e));
    }

    /**
     * The three alert helpers are static and always log at info level through the shared instance.
     */
    public static void recordAlertBtn(String code) {
        instance.record(RecordLevel.LOG_INFO, "alertButton", code);
    }

    public static void recordAlertCancel(String code) {
        instance.record(RecordLevel.LOG_INFO, "alertCancel", code);
    }

    public static void recordAlertClose(String code) {
        instance.record(RecordLevel.LOG_INFO, "alertClose", code);
    }

    private void record(RecordLevel level, String kind, String... values) {
        // Values are joined by single spaces in order, so kind "page" with "NfcRead" and "open"
        // gives "page: NfcRead open"; no values leaves "page: ".
        String line = kind + ": " + String.join(" ", values);
        if (level == RecordLevel.LOG_ERROR) {
            LogUtil.e(TAG, line);
        } else {
            LogUtil.i(TAG, line);
        }
    }
}
