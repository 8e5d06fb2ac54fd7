/*
 * String resources of the passport screens.
 */
package res;

import com.alrodor.identity.nfc.R;

/**
 * String resource ids of the passport screens, each constant equal to its R.string id, so callers
 * can name a text through this holder rather than through R. They cover a notice and an
 * invalid-input error, confirm and cancel labels, alert title and button texts, prompts about NFC
 * being off and retrying, operation and read time-outs, a prompt to hold still and retry, and an
 * error-info text; which screen shows which is left to callers. Unlike the colour, id and layout
 * holders, this one sits in package res, and the private constructor likewise keeps it from being
 * instantiated.
 */
public final class StringRes {
    public static final int identity_nfc_notice = R.string.identity_nfc_notice;
    public static final int identity_nfc_input_invalidity_err = R.string.identity_nfc_input_invalidity_err;
    public static final int identity_nfc_sure = R.string.identity_nfc_sure;
    public static final int identity_nfc_cancel = R.string.identity_nfc_cancel;
    public static final int identity_ocr_alert_title = R.string.identity_ocr_alert_title;
    public static final int identity_ocr_alert_ok_text = R.string.identity_ocr_alert_ok_text;
    public static final int identity_ocr_alert_cancel_text = R.string.identity_ocr_alert_cancel_text;
    public static final int identity_nfc_is_close = R.string.identity_nfc_is_close;
    public static final int identity_nfc_open_nfc_and_retry = R.string.identity_nfc_open_nfc_and_retry;
    public static final int identity_nfc_vivo_read_card_not_open = R.string.identity_nfc_vivo_read_card_not_open;
    public static final int identity_message_box_title_operation_time_out = R.string.identity_message_box_title_operation_time_out;
    public static final int identity_message_box_message_retry_face_scan = R.string.identity_message_box_message_retry_face_scan;
    public static final int identity_message_box_btn_retry_ok = R.string.identity_message_box_btn_retry_ok;
    public static final int identity_nfc_read_time_out = R.string.identity_nfc_read_time_out;
    public static final int identity_nfc_read_time_out_exit = R.string.identity_nfc_read_time_out_exit;
    public static final int identity_nfc_do_not_move_and_retry = R.string.identity_nfc_do_not_move_and_retry;
    public static final int identity_nfc_error_info = R.string.identity_nfc_error_info;

    private StringRes() {
    }
}
