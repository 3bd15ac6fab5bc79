/*
 * Checks UtilString's conversions between stored date/time strings, Calendars and display text,
 * and its elapsed-years text. Results are formatted through text so they compare as plain strings.
 * Cases cover the three stored string shapes, invalid dates, normalizing dateformat, 24- and
 * 12-hour display, and getKeikaNen including its empty-result cases.
 */
package info.androidx.rakudiaryf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * 日付・時刻の変換と経過年月(en-US: 12時間表示は "h:mm AM/PM")
 */
@RunWith(RobolectricTestRunner.class)
public class UtilStringTest {

	private static String text(Calendar c) {
		// %tF gives yyyy-MM-dd and %<tT reuses the same Calendar argument for HH:mm:ss.
		return String.format("%tF %<tT", c);
	}

	@Test
	public void dateTimeConversionsAndAge() {
		// 保存値の3つの形。calがnullなら新しいCalendar
		assertEquals("2026-05-03 00:00:00", text(UtilString.toCalendar("2026-05-03", null)));
		assertEquals("2026-05-03 07:45:00", text(UtilString.toCalendar("2026-05-03 07:45", Calendar.getInstance())));
		assertEquals("2026-05-03 07:45:30", text(UtilString.toCalendar("2026-05-03 07:45:30", Calendar.getInstance())));
		// Empty and time-only strings both give null instead of a Calendar.
		assertNull(UtilString.toCalendar("", Calendar.getInstance()));
		assertNull(UtilString.toCalendar("12:00", Calendar.getInstance()));
		// 存在しない日はMainActivityが例外で月末に直す
		try {
			// Month is 1-based here, so 2 is February, which has 28 days in 2026; day 30 is
			// rejected when get forces the fields to be computed.
			UtilString.toCalendar(2026, 2, 30, Calendar.getInstance()).get(Calendar.DAY_OF_MONTH);
			fail("2026-02-30");
		} catch (IllegalArgumentException e) {
			// 期待どおり
		}
		assertEquals(28, UtilString.toCalendar(2026, 2, 28, Calendar.getInstance()).get(Calendar.DAY_OF_MONTH));

		assertEquals("2026-05-03", UtilString.dateformat(2026, 5, 3));
		// A trailing time is dropped, and the next case pads single-digit month and day to two
		// digits.
		assertEquals("2026-12-31", UtilString.dateformat("2026-12-31 23:59"));
		assertEquals("2026-05-03", UtilString.dateformat("2026-5-3"));
		assertEquals("", UtilString.dateformat(""));
		assertEquals("07:05", UtilString.timeFormat(7, 5));
		assertEquals("13:05", UtilString.getHour12("13:05", true));
		// false selects the 12-hour form: 13:05 becomes 1:05 PM, and hour 0 shows as 12, so 00:30
		// becomes 12:30 AM.
		assertEquals("1:05 PM", UtilString.getHour12("13:05", false));
		assertEquals("12:30 AM", UtilString.getHour12("00:30", false));
		assertEquals("", UtilString.getHour12("", false));

		// Only whole months count: 2020-03-15 to 2026-03-14 is one day short of six years, giving
		// 5y11m, while the anniversary gives 6y0m.
		assertEquals("5y11m", UtilString.getKeikaNen("2020-03-15", "2026-03-14", "y", "m"));
		assertEquals("6y0m", UtilString.getKeikaNen("2020-03-15", "2026-03-15", "y", "m"));
		assertEquals("0y1m", UtilString.getKeikaNen("2025-12-20", "2026-01-20", "y", "m"));
		// A start after the end, or an empty start, gives an empty string.
		assertEquals("", UtilString.getKeikaNen("2026-03-15", "2026-03-14", "y", "m"));
		assertEquals("", UtilString.getKeikaNen("", "2026-03-14", "y", "m"));
	}
}
