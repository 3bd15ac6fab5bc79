/*
 * Formats times as date-only strings with one shared static DateFormat.
 */
package info.androidx.rakudiaryf.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

/**
 * 日付の表示形式（端末の設定に合わせる）
 */
public class RecodeDateTime {

	/**
	 * Uses the JVM default locale format until setFormat replaces it with the device's date
	 * setting.
	 */
	private static DateFormat mDateFormat = DateFormat.getDateInstance();

	/**
	 * 端末の日付表示形式を読み込む
	 */
	public static void setFormat(Context context) {
		mDateFormat = android.text.format.DateFormat.getDateFormat(context);
	}

	/**
	 * 時刻なしの日付文字列
	 */
	public static String toStaticStringNotime(long time) {
		return mDateFormat.format(new Date(time));
	}
}
