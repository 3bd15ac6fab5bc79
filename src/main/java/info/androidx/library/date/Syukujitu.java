/*
 * Gives the Japanese holiday name for a yyyy-MM-dd date, or "" when the date is no holiday or the
 * device's locale country is not JP. getSyukuName asks getName for a fixed-date or Monday-rule
 * holiday. If there is none, it looks for a substitute holiday by walking back over earlier
 * holidays, then for a citizens' holiday between two named holidays. equinox supplies the spring
 * and autumn equinox days.
 */
package info.androidx.library.date;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日本の祝日(現行の祝日法による)
 */
public class Syukujitu {

	/**
	 * 祝日名を返します(祝日でない場合・日本以外の地域では"")
	 * 
	 * @param hiduke
	 *            日付(yyyy-MM-dd)
	 */
	public static String getSyukuName(final Context context, final String hiduke) {
		if (!context.getResources().getConfiguration().locale.getCountry().equals("JP")) {
			return "";
		}
		// Fixed offsets assume exactly yyyy-MM-dd, e.g. "2024-05-06" gives year 2024, month index
		// 4, day 6.
		final Calendar cal = new GregorianCalendar(Integer.parseInt(hiduke.substring(0, 4)),
				Integer.parseInt(hiduke.substring(5, 7)) - 1, Integer.parseInt(hiduke.substring(8, 10)));
		final String name = getName(cal);
		if (!name.equals("")) {
			return name;
		}
		// 振替休日: 日曜日の祝日から祝日が続いた後の最初の日
		final Calendar work = (Calendar) cal.clone();
		work.add(Calendar.DATE, -1);
		// Example: 2024-05-06 is no named holiday, and the day before, 2024-05-05, is こどもの日 and a
		// Sunday, so 振替休日 is returned; a non-holiday day ends the walk.
		while (!getName(work).equals("")) {
			if (work.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				return "振替休日";
			}
			work.add(Calendar.DATE, -1);
		}
		// 国民の休日: 前日と翌日が祝日の日
		final Calendar prev = (Calendar) cal.clone();
		prev.add(Calendar.DATE, -1);
		final Calendar next = (Calendar) cal.clone();
		next.add(Calendar.DATE, 1);
		// Example: 2026-09-22 lies between 敬老の日 on 09-21 and 秋分の日 on 09-23.
		if (!getName(prev).equals("") && !getName(next).equals("")) {
			return "国民の休日";
		}
		return "";
	}

	/**
	 * 国民の祝日の名前(振替休日・国民の休日を除く)
	 */
	private static String getName(final Calendar cal) {
		final int y = cal.get(Calendar.YEAR);
		final int m = cal.get(Calendar.MONTH) + 1;
		final int d = cal.get(Calendar.DAY_OF_MONTH);
		final boolean monday = cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
		// 第何週の曜日か
		final int week = (d - 1) / 7 + 1;
		// 2020年・2021年は東京オリンピックの特例で海の日・スポーツの日・山の日が移動
		final boolean olympic = y == 2020 || y == 2021;
		switch (m) {
		case 1:
			if (d == 1) {
				return "元日";
			}
			// Days 8 to 14 give week 2, so this matches the second Monday.
			if (monday && week == 2) {
				return "成人の日";
			}
			break;
		case 2:
			if (d == 11) {
				return "建国記念の日";
			}
			if (d == 23) {
				return "天皇誕生日";
			}
			break;
		case 3:
			if (d == equinox(y, 20.8431)) {
				return "春分の日";
			}
			break;
		case 4:
			if (d == 29) {
				return "昭和の日";
			}
			break;
		case 5:
			if (d == 3) {
				return "憲法記念日";
			}
			if (d == 4) {
				return "みどりの日";
			}
			if (d == 5) {
				return "こどもの日";
			}
			break;
		case 7:
			if (olympic ? d == (y == 2020 ? 23 : 22) : monday && week == 3) {
				return "海の日";
			}
			if (olympic && d == (y == 2020 ? 24 : 23)) {
				return "スポーツの日";
			}
			break;
		case 8:
			if (d == (y == 2020 ? 10 : y == 2021 ? 8 : 11)) {
				return "山の日";
			}
			break;
		case 9:
			if (monday && week == 3) {
				return "敬老の日";
			}
			if (d == equinox(y, 23.2488)) {
				return "秋分の日";
			}
			break;
		case 10:
			if (!olympic && monday && week == 2) {
				return "スポーツの日";
			}
			break;
		case 11:
			if (d == 3) {
				return "文化の日";
			}
			if (d == 23) {
				return "勤労感謝の日";
			}
			break;
		default:
			break;
		}
		return "";
	}

	/**
	 * 春分日・秋分日(1980～2099年の近似式)
	 */
	private static int equinox(final int y, final double base) {
		// Example, spring 2024: (int)(20.8431 + 0.242194 * 44) = 31, minus 44 / 4 = 11, gives
		// March 20.
		return (int) (base + 0.242194 * (y - 1980)) - (y - 1980) / 4;
	}

}
