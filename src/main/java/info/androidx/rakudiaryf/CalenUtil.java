/*
 * Decides whether a repeating notification (Osirase) falls on a given date by checking its
 * conditions in turn: period, weekdays, week of month, month, days and month end, then
 * every-n-weeks. Any failed condition returns false, and empty fields impose no limit.
 */
package info.androidx.rakudiaryf;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import info.androidx.rakudiaryf.db.Osirase;

/**
 * 繰り返し予定（お知らせ）の日付判定
 */
public class CalenUtil {

	/**
	 * お知らせがその日に当たるか判定する。
	 * 期間(hidukefrom～hiduketo、空は制限なし)、曜日(sun～sat、全部空は制限なし)、
	 * 週(week1～week6、全部空は制限なし。weekkbn "N"は月内で何回目の曜日か、それ以外は月内の週番号)、
	 * 月(tuki、空は毎月)、日(days "@"区切り)と月末(getumatu)、隔週(kakusyu 2以上は開始週からの週間隔)
	 *
	 * @param dayOfWeek Calendar.DAY_OF_WEEK (日曜:1～土曜:7)
	 * @param weekOfMonth Calendar.WEEK_OF_MONTH
	 * @param dayOfWeekInMonth Calendar.DAY_OF_WEEK_IN_MONTH
	 * @param lastDay その月の最終日
	 */
	public static boolean chkCalen(Osirase osirase, int year, int month, int day,
			int dayOfWeek, int weekOfMonth, int dayOfWeekInMonth, int lastDay) {

		// Zero padding makes string comparison follow date order, e.g. "2024-03-05" sorts before
		// "2024-03-10".
		String hiduke = String.format("%04d-%02d-%02d", year, month, day);

		// 期間
		if (!osirase.getHidukeFrom().equals("") && hiduke.compareTo(osirase.getHidukeFrom()) < 0) {
			return false;
		}
		if (!osirase.getHidukeTo().equals("") && hiduke.compareTo(osirase.getHidukeTo()) > 0) {
			return false;
		}

		// 曜日
		String[] youbi = { osirase.getSun(), osirase.getMon(), osirase.getTue(), osirase.getWed(),
				osirase.getThu(), osirase.getFri(), osirase.getSat() };
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Sunday checks youbi[0].
		if (!join(youbi).equals("") && !youbi[dayOfWeek - 1].equals("Y")) {
			return false;
		}

		// 第n週 / 第n曜日
		String[] weeks = { osirase.getWeek1(), osirase.getWeek2(), osirase.getWeek3(),
				osirase.getWeek4(), osirase.getWeek5(), osirase.getWeek6() };
		int week = osirase.getWeekkbn().equals("N") ? dayOfWeekInMonth : weekOfMonth;
		// Weeks outside 1 to 6 never match when any week flag is set.
		if (!join(weeks).equals("") && (week < 1 || week > 6 || !weeks[week - 1].equals("Y"))) {
			return false;
		}

		// 月指定
		if (!osirase.getTuki().equals("") && Integer.parseInt(osirase.getTuki()) != month) {
			return false;
		}

		// 日指定・月末
		boolean getumatu = osirase.getGetumatu().equals("Y");
		if (!osirase.getDays().equals("") || getumatu) {
			// Example: days "1@15" with getumatu "Y" in a 30-day month matches the 1st, 15th and
			// 30th.
			boolean hit = getumatu && day == lastDay;
			for (String d : osirase.getDays().split("@")) {
				if (d.equals(String.valueOf(day))) {
					hit = true;
				}
			}
			if (!hit) {
				return false;
			}
		}

		// 隔週：開始日の週(日曜始まり)から数えた週がkakusyuの倍数のときだけ
		if (osirase.getKakusyu().matches("[0-9]+") && Integer.parseInt(osirase.getKakusyu()) > 1
				&& osirase.getHidukeFrom().length() >= 10) {
			String from = osirase.getHidukeFrom();
			long weekFrom = weekNo(Integer.parseInt(from.substring(0, 4)),
					Integer.parseInt(from.substring(5, 7)), Integer.parseInt(from.substring(8, 10)));
			// Example with kakusyu 2 and start 2024-01-03: 2024-01-17 is two weeks on and passes,
			// while 2024-01-10 is one week on and fails.
			if ((weekNo(year, month, day) - weekFrom) % Integer.parseInt(osirase.getKakusyu()) != 0) {
				return false;
			}
		}

		return true;
	}

	private static String join(String[] flags) {
		StringBuilder sb = new StringBuilder();
		for (String s : flags) {
			sb.append(s);
		}
		return sb.toString();
	}

	// 1970-01-04(日)からの週番号
	private static long weekNo(int year, int month, int day) {
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(year, month - 1, day);
		// Epoch day plus 4 makes weeks break on Sundays: 1970-01-03 gives 6, week 0, and
		// 1970-01-04 gives 7, week 1. Negative days round down, so earlier dates stay aligned.
		long days = cal.getTimeInMillis() / 86400000L + 4;
		return days >= 0 ? days / 7 : (days - 6) / 7;
	}
}
