/*
 * Checks CalenUtil.chkCalen, the rule that decides whether a repeating reminder falls on a given
 * day, against chosen days of one month. Each case builds an Osirase the way the edit screens save
 * it; hit turns every date into the same weekday and week numbers the main screen passes, and
 * check asserts that the listed days match and the others do not.
 */
package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.util.UtilString;

/**
 * 繰り返し予定の判定(CalenUtil.chkCalen)。2026年5月: 1日が金曜、31日が日曜(第6週・第5日曜)。
 */
@RunWith(RobolectricTestRunner.class)
public class CalenUtilTest {

	/**
	 * Seven-character weekday masks, Sunday first: every day, or none.
	 */
	private static final String ALL = "YYYYYYY", NONE = ".......";

	/**
	 * 'Y' stays "Y"; anything else is stored as the empty string, meaning not selected.
	 */
	private static String f(String mask, int i) {
		return mask.charAt(i) == 'Y' ? "Y" : "";
	}

	/**
	 * 編集画面が保存する形。youbiは日～土、weeksは第1～6週の"Y"/"."。
	 * AlarmEditActivityは曜日・週が未選択なら全部"Y"、AlarmdEditActivityは曜日を空にする。
	 */
	private static Osirase osirase(String from, String to, String youbi, String kbn, String weeks) {
		Osirase o = new Osirase();
		o.setHidukeFrom(from);
		o.setHidukeTo(to);
		o.setSun(f(youbi, 0)); o.setMon(f(youbi, 1)); o.setTue(f(youbi, 2)); o.setWed(f(youbi, 3));
		o.setThu(f(youbi, 4)); o.setFri(f(youbi, 5)); o.setSat(f(youbi, 6));
		o.setWeek1(f(weeks, 0)); o.setWeek2(f(weeks, 1)); o.setWeek3(f(weeks, 2));
		o.setWeek4(f(weeks, 3)); o.setWeek5(f(weeks, 4)); o.setWeek6(f(weeks, 5));
		o.setWeekkbn(kbn);
		// Kakusyu 1 means every week; empty getumatu, days and tuki leave those rules off.
		o.setKakusyu("1");
		o.setGetumatu("");
		o.setDays("");
		o.setTuki("");
		return o;
	}

	private static Osirase osirase(String from, String youbi) {
		// Open end, weeks read as rows of the month, and all six rows on.
		return osirase(from, "", youbi, "Y", "YYYYYY");
	}

	/** MainActivity.getListSelecedAllTaskと同じ引数で判定する(FuncAppTestも使う) */
	static boolean hit(Osirase o, String ymd) {
		int y = Integer.parseInt(ymd.substring(0, 4));
		int m = Integer.parseInt(ymd.substring(5, 7));
		int d = Integer.parseInt(ymd.substring(8, 10));
		// The Calendar is strict, so a day that does not exist in that month throws on the first
		// get instead of testing the next month.
		Calendar cal = UtilString.toCalendar(y, m, d, Calendar.getInstance());
		// WEEK_OF_MONTH counts calendar rows, so Sunday the 3rd is row 2 with Sunday-first weeks;
		// DAY_OF_WEEK_IN_MONTH counts occurrences, so the 31st is (31 - 1) / 7 + 1 = 5.
		return CalenUtil.chkCalen(o, y, m, d, cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.WEEK_OF_MONTH),
				cal.get(Calendar.DAY_OF_WEEK_IN_MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static void check(Osirase o, String yes, String no) {
		for (String d : yes.split(" ")) {
			// The date is the assertion message, so a failure names the day.
			assertEquals(d, true, hit(o, d));
		}
		for (String d : no.split(" ")) {
			assertEquals(d, false, hit(o, d));
		}
	}

	@Test
	public void periodAndWeekdays() {
		check(osirase("2026-05-10", "2026-05-20", ALL, "Y", "YYYYYY"), "2026-05-10 2026-05-20", "2026-05-09 2026-05-21");
		// With no end date a day in the following year still matches.
		check(osirase("2026-05-10", ALL), "2027-01-01", "2026-05-09");
		// 配列の両端(日曜・土曜)
		check(osirase("2026-05-01", "Y.....Y"), "2026-05-09 2026-05-10", "2026-05-08 2026-05-11");
		check(osirase("2026-05-01", ".Y.Y..."), "2026-05-11 2026-05-13", "2026-05-12 2026-05-10");
	}

	@Test
	public void weeksOfMonthAndNthWeekday() {
		// 月内の週: 3日(日)は第2週、31日(日)は第6週
		check(osirase("2026-05-01", "", "Y......", "Y", ".Y...."), "2026-05-03", "2026-05-10 2026-05-31");
		check(osirase("2026-05-01", "", "Y......", "Y", ".....Y"), "2026-05-31", "2026-05-24");
		// Row 1 holds only Friday the 1st and Saturday the 2nd.
		check(osirase("2026-05-01", "", ALL, "Y", "Y....."), "2026-05-01 2026-05-02", "2026-05-03");
		// 何回目の曜日: 3日は第1日曜、31日は第5日曜
		check(osirase("2026-05-01", "", "Y......", "N", "Y....."), "2026-05-03", "2026-05-10");
		check(osirase("2026-05-01", "", "Y......", "N", "....Y."), "2026-05-31", "2026-05-24 2026-06-28");
		// Friday the 29th is the fifth Friday (1, 8, 15, 22, 29); Sunday the 31st is left out by
		// the weekday mask.
		check(osirase("2026-05-01", "", ".....Y.", "N", "....Y."), "2026-05-29", "2026-05-22 2026-05-31");
	}

	@Test
	public void daysMonthEndAndOneMonth() {
		Osirase days = osirase("2026-01-01", NONE);
		// Days are separated by @ and matched against the day of the month in any month after the
		// start.
		days.setDays("3@15@31");
		check(days, "2026-05-03 2026-05-15 2026-05-31", "2026-05-13 2026-05-01 2026-05-05 2026-06-30");
		Osirase end = osirase("2026-01-01", NONE);
		end.setGetumatu("Y");
		// Month end follows each month's length, so February hits the 28th in a common year and
		// the 29th, not the 28th, in a leap year.
		check(end, "2026-02-28 2026-04-30 2026-05-31 2028-02-29", "2026-02-27 2026-05-30 2028-02-28");
		// With a day added, month end still matches: either rule is enough.
		end.setDays("15");
		check(end, "2026-05-15 2026-05-31", "2026-05-30");
		// 月はDialogCalcの結果を2桁にしたもの
		Osirase tuki = osirase("2026-01-01", NONE);
		tuki.setTuki("05");
		// Tuki limits day 15 to month 5, in every year.
		tuki.setDays("15");
		check(tuki, "2026-05-15 2027-05-15", "2026-06-15 2026-04-15 2026-05-16");
	}

	@Test
	public void everyOtherWeekCountsSundayWeeksFromStart() {
		Osirase mon = osirase("2026-05-04", ".Y.....");
		mon.setKakusyu("2");
		// Every second week from the start week: the Monday 34 weeks after the start is even and
		// hits, the one 35 weeks after misses.
		check(mon, "2026-05-04 2026-05-18 2026-12-28", "2026-05-11 2026-05-25 2027-01-04");
		mon.setKakusyu("3");
		// Every third week: weeks 0 and 3 hit, 1 and 2 miss.
		check(mon, "2026-05-04 2026-05-25", "2026-05-11 2026-05-18");
		// 水曜開始: 同じ週の土曜は当たり、次の日曜から次の週
		Osirase wed = osirase("2026-05-06", ALL);
		wed.setKakusyu("2");
		// Sunday the 10th opens week 1, which misses through Saturday the 16th; Sunday the 17th
		// opens week 2, which hits.
		check(wed, "2026-05-06 2026-05-09 2026-05-17 2026-05-23", "2026-05-10 2026-05-16");
	}
}
