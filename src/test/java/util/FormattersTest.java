/*
 * Unit tests of the date, time and number formatting helpers, pinned to the US locale for the
 * whole class. The locale is saved before the first test and restored after the last, so AM/PM
 * markers, day names and decimal separators come out in a fixed form. Each test feeds sample
 * strings or numbers and compares the exact text that comes back.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.util.date.DateFormatter;
import m1.NumberParser;
import m1.NumberUtil;

/** The date and number text rules that the order, report and edit screens rest on. */
public class FormattersTest {

    private static Locale saved;

    @BeforeClass
    public static void useUsLocale() {
        saved = Locale.getDefault();
        // Locale.setDefault changes the default for the whole JVM, so the old value is kept and
        // put back when the class finishes.
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void storedDateTimeShowsInSettingsPatterns() {
        assertEquals("05/01/2024 02:05 PM",
                DateFormatter.formatDateTime("2024-05-01 14:05", "MM/dd/yyyy", "hh:mm a"));
        assertEquals("14:05", DateFormatter.formatTime("14:05", "HH:mm"));
        assertEquals("2024_05_01", DateFormatter.formatDate("2024-05-01 14:05", "yyyy_MM_dd"));
    }

    @Test
    public void arriveDateJoinedToTimeWithoutSpaceStillReads() {
        // The date and time are joined with an empty string, which gives "2024-05-0109:30". The
        // expected text shows the formatter still reads both the date and the time, and that
        // formatDay gives the short day name "Wed".
        assertEquals("Wed 2024-05-01 09:30",
                DateFormatter.formatDay("2024-05-01") + " "
                        + DateFormatter.format("2024-05-01" + "" + "09:30", "yyyy-MM-dd", "HH:mm"));
    }

    @Test
    public void emptyOrUnreadableDateShowsNothing() {
        assertNull(DateFormatter.parse(""));
        assertEquals("", DateFormatter.format(null, "yyyy-MM-dd"));
    }

    @Test
    public void dailyWindowMayRunPastMidnight() {
        // The window 22:00 to 02:00 crosses midnight: 01:30 falls inside it and 12:00 does not.
        assertTrue(DateTimeUtils.isTimeInRange("22:00", "02:00", "01:30"));
        assertFalse(DateTimeUtils.isTimeInRange("22:00", "02:00", "12:00"));
        assertTrue(DateTimeUtils.isOvernight("22:00", "02:00"));
        // 2024 is a leap year, so the day after 29 February is 1 March.
        assertEquals("2024-03-01 00:00", DateTimeUtils.nextDay("2024-02-29 00:00"));
    }

    @Test
    public void numbersForFieldsUseFixedDecimalsRoundedHalfUp() {
        assertEquals("2.50", NumberFormatter.format(2.5, 2));
        // The double nearest 1.005 is slightly below it, yet the expected result is 1.01.
        assertEquals("1.01", NumberFormatter.format(1.005, 2));
        assertEquals("3", NumberFormatter.formatDecimal(3, 0));
    }

    @Test
    public void numbersForDisplayDropTrailingZeros() {
        assertEquals("2", NumberUtil.formatNumber(2.0));
        assertEquals("0.13", NumberUtil.format(0.125, 2));
        // Rounding -0.001 to 2 places gives zero, and the expected text is "0", with no minus
        // sign.
        assertEquals("0", NumberFormatter.formatWithScale(-0.001, 2));
    }

    @Test
    public void typedNumbersParseLeniently() {
        assertEquals(0, NumberParser.parseDouble(""), 0);
        assertEquals(0, NumberParser.parseDouble("abc"), 0);
        // Surrounding spaces are ignored and a comma is read as the decimal point, even under the
        // US default locale.
        assertEquals(12.5, NumberParser.parseDouble(" 12,5 "), 0);
    }
}
