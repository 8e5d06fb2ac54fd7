/*
 * View ids of the passport screens' layouts.
 */
package nfc;

import com.alrodor.identity.nfc.R;

/**
 * Constants that copy the R.id view ids of the passport screens' layouts, each equal to its
 * resource id: title, close and back controls, the passport number, birth date and expiry texts
 * with their labels and containers, the next and start-read buttons, the message overlay, and
 * title and hint texts. Callers find views through these names; the private constructor keeps the
 * class from being instantiated.
 */
public final class IdRes {
    public static final int tv_nfc_input_title = R.id.tv_nfc_input_title;
    public static final int close_nfc_btn = R.id.close_nfc_btn;
    public static final int iv_back = R.id.iv_back;
    public static final int tv_passport = R.id.tv_passport;
    public static final int tv_birthday = R.id.tv_birthday;
    public static final int tv_validity = R.id.tv_validity;
    public static final int ll_birthday = R.id.ll_birthday;
    public static final int ll_validity = R.id.ll_validity;
    public static final int txt_birthday = R.id.txt_birthday;
    public static final int txt_valid_date = R.id.txt_valid_date;
    public static final int txt_passport_num = R.id.txt_passport_num;
    public static final int nfc_next_button = R.id.nfc_next_button;
    public static final int message_box_overlay = R.id.message_box_overlay;
    public static final int btn_start_read = R.id.btn_start_read;
    public static final int txt_title = R.id.txt_title;
    public static final int txt_hint = R.id.txt_hint;

    private IdRes() {
    }
}
