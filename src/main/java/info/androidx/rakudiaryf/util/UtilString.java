/*
 * Shared string and date helpers: numbers are checked by regex, dates and times are built as
 * zero-padded text, and date text is parsed back into a Calendar. toCalendar(String, Calendar) is
 * the single parser; dateformat(String) and getKeikaNen build on it, so any date text they accept
 * must fit one of its three patterns.
 */
package info.androidx.rakudiaryf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 文字列・日付の共通処理
 */
public class UtilString {

	/**
	 * 数値（小数可）かどうか。空文字はfalse。
	 */
	public static boolean checkNum(String str) {
		// Accepts "12", "-3.", ".5" and "+1.25"; rejects "", ".", "1e3" and "1,000".
		return str != null && str.matches("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)");
	}

	/**
	 * 2桁ゼロ埋め 例: 7 -> "07"
	 */
	public static String pad(int num) {
		// Only 0 to 9 gain a zero; -5 stays "-5" and 123 stays "123".
		return (num >= 0 && num < 10) ? "0" + num : String.valueOf(num);
	}

	/**
	 * yyyy-MM-dd 形式（月は1から）
	 */
	public static String dateformat(int year, int month, int day) {
		return String.valueOf(year) + "-" + pad(month) + "-" + pad(day);
	}

	/**
	 * "2024-1-5" などをゼロ埋めの yyyy-MM-dd にする。日付でなければそのまま返す（空文字は空文字）。
	 */
	public static String dateformat(String date) {
		Calendar cal = toCalendar(date, Calendar.getInstance());
		if (cal == null) {
			return date;
		}
		// Calendar.MONTH counts from 0, so 1 is added back before padding.
		return dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * HH:mm 形式
	 */
	public static String timeFormat(int hour, int minute) {
		return pad(hour) + ":" + pad(minute);
	}

	/**
	 * 保存値 "HH:mm" を表示用にする。24時間表示ならそのまま、12時間表示なら "h:mm AM/PM"。
	 */
	public static String getHour12(String jikan, boolean is24Hours) {
		if (is24Hours || jikan.equals("")) {
			return jikan;
		}
		try {
			// "13:05" becomes "1:05 PM"; the AM/PM marker comes from the default locale.
			return new SimpleDateFormat("h:mm a").format(new SimpleDateFormat("HH:mm").parse(jikan));
		} catch (ParseException e) {
			return jikan;
		}
	}

	/**
	 * 文字列の日付（"yyyy-MM-dd"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd HH:mm:ss"）をcalに設定して返す。
	 * 空または解析できない場合はnull。calがnullなら新しいCalendarを使う。
	 */
	public static Calendar toCalendar(String date, Calendar cal) {
		String pattern = "yyyy-MM-dd";
		// The number of colons picks the pattern: none means date only, one adds HH:mm, two or
		// more add seconds.
		int colon = date.length() - date.replace(":", "").length();
		if (colon == 1) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (colon >= 2) {
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		Date d;
		try {
			// An empty string, or text that does not fit the chosen pattern, ends here with null.
			d = new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		cal.setTime(d);
		return cal;
	}

	/**
	 * 年月日（月は1から）をcalに設定して返す。
	 * 存在しない日付は、呼び出し側がcalの値を取得した時に例外となる（lenient=false）。
	 */
	public static Calendar toCalendar(int year, int month, int day, Calendar cal) {
		cal.setLenient(false);
		cal.set(year, month - 1, day);
		return cal;
	}

	/**
	 * 生年月日から本日までの経過（年y月d）
	 */
	public static String getKeikaNen(String birthday, String y, String d) {
		return getKeikaNen(birthday, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), y, d);
	}

	/**
	 * 生年月日から指定日までの経過 例: "3" + y + "2" + d。日付が不正か生年月日より前なら空文字。
	 */
	public static String getKeikaNen(String birthday, String hiduke, String y, String d) {
		Calendar from = toCalendar(birthday, Calendar.getInstance());
		Calendar to = toCalendar(hiduke, Calendar.getInstance());
		if (from == null || to == null) {
			return "";
		}
		// Example: born on the 20th and counted to the 19th thirteen calendar months later gives
		// 13, minus 1 because that day is not yet reached, so 12 months, shown as 1 year and 0
		// months.
		int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
		if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		if (months < 0) {
			return "";
		}
		return String.valueOf(months / 12) + y + String.valueOf(months % 12) + d;
	}
}
