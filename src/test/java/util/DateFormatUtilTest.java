/*
 * Pins the behaviour of the date helpers. format gives a GMT string for signatures, so epoch 0
 * becomes Thu, 01 Jan 1970 00:00:00 GMT, and it gives null for null. formatDate turns day-first
 * OCR dates into yyyy-MM-dd and returns "" for anything else. isMatch checks a pattern strictly,
 * refusing month 13 and null. convert shortens yyyy-MM-dd to yyMMdd and throws ParseException for
 * other forms.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.ParseException;
import java.util.Date;

import org.junit.Test;

public class DateFormatUtilTest {

    @Test
    public void formatsTheSignatureDateInGmt() {
        assertNull(DateFormatUtil.format(null));
        assertEquals("Thu, 01 Jan 1970 00:00:00 GMT", DateFormatUtil.format(new Date(0)));
    }

    @Test
    public void formatDateTurnsOcrDatesIntoFormDates() {
        assertEquals("1990-05-01", DateFormatUtil.formatDate("01-05-1990"));
        assertEquals("", DateFormatUtil.formatDate("1990-05-01"));
        assertEquals("", DateFormatUtil.formatDate(null));
    }

    @Test
    public void isMatchIsStrict() {
        assertTrue(DateFormatUtil.isMatch("900501", "yyMMdd"));
        assertFalse(DateFormatUtil.isMatch("1990-05-01", "yyMMdd"));
        assertFalse(DateFormatUtil.isMatch("901301", "yyMMdd"));
        assertFalse(DateFormatUtil.isMatch(null, "yyMMdd"));
    }

    @Test
    public void convertShortensFormDates() throws ParseException {
        assertEquals("900501", DateFormatUtil.convert("1990-05-01"));
    }

    @Test(expected = ParseException.class)
    public void convertRefusesOtherForms() throws ParseException {
        DateFormatUtil.convert("01-05-1990");
    }
}
