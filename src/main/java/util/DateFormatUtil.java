/*
 * Date conversions of the SDK: the HTTP date that signed requests carry, the form's yyyy-MM-dd, and
 * the chip's six-digit yyMMdd.
 */
package util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    /**
     * RFC 1123 date in GMT, for example "Wed, 16 Dec 2026 17:09:41 GMT"; null for null.
     */
    public static String format(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * dd-MM-yyyy (as the OCR data holds it) to yyyy-MM-dd (as the form shows it): "01-05-1990"
     * gives "1990-05-01". Null or any other form gives "", so the field is left to the picker.
     */
    public static String formatDate(String date) {
        Date parsed = parse(date, "dd-MM-yyyy");
        return parsed == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
    }

    /**
     * True only when the whole text is a real date in the pattern: "900501" matches "yyMMdd",
     * "1990-05-01" and "901301" do not.
     */
    public static boolean isMatch(String text, String pattern) {
        return parse(text, pattern) != null;
    }

    /**
     * yyyy-MM-dd to yyMMdd: "1990-05-01" gives "900501".
     */
    public static String convert(String date) throws ParseException {
        Date parsed = parse(date, "yyyy-MM-dd");
        if (parsed == null) {
            throw new ParseException("Not a yyyy-MM-dd date", 0);
        }
        return new SimpleDateFormat("yyMMdd", Locale.US).format(parsed);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return position.getIndex() == text.length() ? date : null;
    }
}
