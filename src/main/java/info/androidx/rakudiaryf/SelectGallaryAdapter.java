/*
 * Holds only a static array of the twelve reminder drawable ids. It has no methods and does not
 * extend any adapter class.
 */
package info.androidx.rakudiaryf;

/**
 * お知らせアイコンの画像(アイコン番号はこの配列の添字)
 */
public class SelectGallaryAdapter {
	public static Integer[] mThumbIds = {
		R.drawable.reminder01, R.drawable.reminder02, R.drawable.reminder03,
		R.drawable.reminder04, R.drawable.reminder05, R.drawable.reminder06,
		R.drawable.reminder07, R.drawable.reminder08, R.drawable.reminder09,
		R.drawable.reminder10, R.drawable.reminder11, R.drawable.reminder12,
	};
}
