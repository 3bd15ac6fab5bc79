/*
 * Keeps app-wide settings in static fields read from SharedPreferences, along with theme colors
 * derived from them, and adds helpers for the current pet, mark positions, birthday notices and
 * holidays. The color fields stay 0 until getSharedPreferences has run, so it must be called
 * before they are read. getHoliday returns cached Holiday rows and starts a HolidayReqTask when
 * the requested years have none. getHolidayGoogle downloads iCalendar text and joins folded lines.
 * getHolidayGoogleSub parses text of that shape into Holiday rows and can redraw MainActivity.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import info.androidx.library.FuncAppImple;
import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.Holiday;
import info.androidx.rakudiaryf.db.HolidayDao;
import info.androidx.rakudiaryf.db.Osirase;

/**
 * アプリ共通の設定値(SharedPreferences)と共通処理
 *
 * 読み込むキー（型, 初期値）: PreferenceAppActivityは同じキーと型で保存すること
 *   pet_key              int     1      選択中のペット(code.nocode)
 *   password_key         String  ""     パスワード
 *   color_key            String  "0"    色テーマ(ConstAppの添字 "0"～"6")
 *   firsttime_key        boolean true   初回起動
 *   mMarkId              String  SelectMarkAdapter.mThumbIds[0]  マーク名
 *   mMarkPos             int     0      マーク位置
 *   gallerydisp_key      boolean true   写真フォルダをギャラリーに表示
 *   nousemark            String  ""     使わないマーク(","区切り)
 *   mSelectSound         int     1      アラーム音(0:音なし)
 *   mCountSound          int     1      鳴らす回数
 *   mAlermVibrator       int     1      バイブ秒数(0:なし)
 *   mAlermVolume         int     5      アラーム音量
 *   mAlermOldVolume      int     5      アラーム前の音量
 *   vibrate_key          boolean true   タップ時バイブ
 *   nomalcamera_key      boolean false  標準カメラを使う
 *   openend_key          boolean false  終了時に終了画面を出す
 *   standbyoff_key       boolean false  スリープしない
 *   startweek_key        String  "0"    週の開始曜日(0:日曜 1:月曜)
 *   touchsensitivity_key String  "3"    フリック感度(1～5)
 *   dayback_key          String  "0"    "1"で日付セルの背景なし
 */
public class FuncApp implements FuncAppImple {

	/**
	 * nocode of the selected pet. getNowCode and PhotoListActivity filter by it at the moment they
	 * run.
	 */
	public static int		mPet				= 1;
	public static boolean	mIsVibrate			= true;
	/** 全ペット表示(true)／選択ペットのみ(false)。画面の切替ボタンで反転する値で保存しない */
	public static boolean	mIsAllorOne			= false;
	public static boolean	mIsFirstTime		= true;
	public static boolean	mIsNomalcamera		= false;
	public static boolean	mIsGallerydisp		= true;
	public static boolean	mIsOpenEnd			= false;
	public static boolean	mStandbyoff_key		= false;
	public static int		mStartweek_key		= 0;
	public static int		mTouchsensitivity	= 3;
	public static String	mPassword			= "";
	/**
	 * The first mark name is used until preferences are loaded.
	 */
	public static String	mMarkId				= SelectMarkAdapter.mThumbIds[0];
	public static int		mMarkPos			= 0;
	public static String	mNouseMark			= "";
	public static int		mSelectSound		= 1;
	public static int		mCountSound			= 1;
	public static int		mAlermVibrator		= 1;
	public static int		mAlermVolume		= 5;
	public static int		mAlermOldVolume		= 5;
	public static String	mDayback			= "0";
	public static String	mColor_key			= "0";

	// 色（テーマ別にConstAppから）
	public static int		mFontSunColor;
	public static int		mFontSatColor;
	public static int		mFontNoColor;
	// 8,10,11,12月用
	public static int		mFontSunColor2;
	public static int		mFontSatColor2;
	public static int		mFontNoColor2;
	public static int		mFontTodayNowColor;
	public static int		mFontTodayNowSeleColor;
	public static int		mFont_WeekTitleColor;
	public static int		mFont_WeekTitleSunColor;
	public static int		mFont_WeekTitleSatColor;
	public static int		mBuyMainBackColor;

	/** 8,10,11,12月の日付文字色に使うConstAppの添字 */
	private static final int COLOR2 = 4;

	/**
	 * 設定値を読み込む
	 */
	public static void getSharedPreferences(SharedPreferences sp, Context context) {
		// Each default here matches its field's initializer, so a missing key gives the same value
		// as a fresh start.
		mPet = sp.getInt("pet_key", 1);
		mPassword = sp.getString("password_key", "");
		mColor_key = sp.getString("color_key", "0");
		mIsFirstTime = sp.getBoolean("firsttime_key", true);
		mMarkId = sp.getString("mMarkId", SelectMarkAdapter.mThumbIds[0]);
		mMarkPos = sp.getInt("mMarkPos", 0);
		mIsGallerydisp = sp.getBoolean("gallerydisp_key", true);
		mNouseMark = sp.getString("nousemark", "");
		mSelectSound = sp.getInt("mSelectSound", 1);
		mCountSound = sp.getInt("mCountSound", 1);
		mAlermVibrator = sp.getInt("mAlermVibrator", 1);
		mAlermVolume = sp.getInt("mAlermVolume", 5);
		mAlermOldVolume = sp.getInt("mAlermOldVolume", 5);
		mIsVibrate = sp.getBoolean("vibrate_key", true);
		mIsNomalcamera = sp.getBoolean("nomalcamera_key", false);
		mIsOpenEnd = sp.getBoolean("openend_key", false);
		mStandbyoff_key = sp.getBoolean("standbyoff_key", false);
		// These two keys are stored as strings, so they are parsed here; a stored "1" gives 1.
		mStartweek_key = Integer.parseInt(sp.getString("startweek_key", "0"));
		mTouchsensitivity = Integer.parseInt(sp.getString("touchsensitivity_key", "3"));
		mDayback = sp.getString("dayback_key", "0");

		// color_key is the index into every ConstApp color array. For example, "2" reads element 2
		// of each array. The three *2 fields always read index COLOR2, whatever the theme.
		int c = Integer.parseInt(mColor_key);
		mFontSunColor = Color.parseColor(ConstApp.FONT_SUNCOLOR[c]);
		mFontSatColor = Color.parseColor(ConstApp.FONT_SATCOLOR[c]);
		mFontNoColor = Color.parseColor(ConstApp.FONT_NOCOLOR[c]);
		mFontSunColor2 = Color.parseColor(ConstApp.FONT_SUNCOLOR[COLOR2]);
		mFontSatColor2 = Color.parseColor(ConstApp.FONT_SATCOLOR[COLOR2]);
		mFontNoColor2 = Color.parseColor(ConstApp.FONT_NOCOLOR[COLOR2]);
		mFontTodayNowColor = Color.parseColor(ConstApp.FONT_TODAYNOWCOLOR[c]);
		mFontTodayNowSeleColor = Color.parseColor(ConstApp.FONT_TODAYNOWSELECOLOR[c]);
		mFont_WeekTitleColor = Color.parseColor(ConstApp.FONT_WEEKTITLECOLOR[c]);
		mFont_WeekTitleSunColor = Color.parseColor(ConstApp.FONT_WEEKTITLESUNCOLOR[c]);
		mFont_WeekTitleSatColor = Color.parseColor(ConstApp.FONT_WEEKTITLESATCOLOR[c]);
		mBuyMainBackColor = Color.parseColor(ConstApp.BUYMAINBACKCOLOR[c]);
	}

	/**
	 * 選択中のペット
	 */
	public static Code getNowCode(Context context) {
		// Looks the pet up again on every call with no caching, so a change to mPet is seen on the
		// next call.
		return new CodeDao(context).load("nocode = ?", new String[] { String.valueOf(mPet) });
	}

	/**
	 * マーク名のSelectMarkAdapter.mThumbIds内の位置（無ければ-1）
	 */
	public static int getImagePos(String markId) {
		// Linear scan that returns the first match, so a duplicate name gives the lower index. A
		// null markId matches nothing and gives -1.
		for (int i = 0; i < SelectMarkAdapter.mThumbIds.length; i++) {
			if (SelectMarkAdapter.mThumbIds[i].equals(markId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * ペットの誕生日のお知らせ（毎年、誕生月の誕生日）を作る。
	 * osiraseがあればそれを更新し、誕生日が未設定ならnullを返す。
	 */
	public static Osirase getPetBirthday(Context context, int nocode, Osirase osirase) {
		Code code = new CodeDao(context).load("nocode = ?", new String[] { String.valueOf(nocode) });
		String tanjyobi = code.getTanjyobi();
		// The later substrings need at least "yyyy-MM-dd" (10 characters); anything shorter counts
		// as no birthday set.
		if (tanjyobi.length() < 10) {
			return null;
		}
		// A given osirase is updated in place, so fields not set below keep their values.
		Osirase osi = (osirase == null) ? new Osirase() : osirase;
		osi.setIdpet(nocode);
		osi.setTitle(code.getName());
		osi.setHidukeFrom(tanjyobi);
		osi.setHidukeTo("");
		osi.setTuki(tanjyobi.substring(5, 7));
		// The day is passed through parseInt, which drops a leading zero: "09" is stored as "9".
		// The month keeps two digits, as in "04".
		osi.setDays(String.valueOf(Integer.parseInt(tanjyobi.substring(8, 10))));
		osi.setGetumatu("");
		osi.setKakusyu("1");
		return osi;
	}

	/**
	 * 祝日一覧（from～to、"yyyy-MM-dd"）。その年の祝日が未取得なら取得を開始する。
	 */
	public List<Holiday> getHoliday(Context context, String from, String to) {
		// Queries whole years, from January 1 of from's year to December 31 of to's year. Any
		// holiday stored in those years therefore counts as already fetched, even outside the
		// requested range.
		List<Holiday> yearList = new HolidayDao(context).list(
				"locale = ? and hiduke >= ? and hiduke <= ?",
				new String[] { getLocale(context), from.substring(0, 4) + "-01-01",
						to.substring(0, 4) + "-12-31" });
		// The fetch runs asynchronously, so this call still returns the empty list. New rows
		// appear through getHolidayGoogleSub's save and redraw.
		if (yearList.size() == 0) {
			new HolidayReqTask(context, from, to).execute();
		}
		List<Holiday> list = new ArrayList<Holiday>();
		for (Holiday holiday : yearList) {
			// Plain string comparison works because zero-padded "yyyy-MM-dd" sorts in date order.
			if (holiday.getHiduke().compareTo(from) >= 0 && holiday.getHiduke().compareTo(to) <= 0) {
				list.add(holiday);
			}
		}
		return list;
	}

	/**
	 * 祝日カレンダー(iCalendar)を取得する（バックグラウンドで呼ぶ）。
	 * URLはR.string.holidayurlの%sを「言語.国コード(小文字)」(例 ja.jp)に置き換えたもの。
	 */
	public String getHolidayGoogle(Context context, String startDay, String endDay) throws IOException {
		Locale locale = context.getResources().getConfiguration().locale;
		String url = String.format(context.getString(R.string.holidayurl),
				locale.getLanguage() + "." + locale.getCountry().toLowerCase(Locale.US));
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read each time out after 15 seconds, and the resulting IOException goes to
		// the caller.
		con.setConnectTimeout(15000);
		con.setReadTimeout(15000);
		try {
			// A non-200 response returns "", which getHolidayGoogleSub treats as nothing to store.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			// readLine strips line endings, so lines are joined again with "\n". Because of that
			// the result starts with "\n", and its first split element is empty and ignored.
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// 折り返し行(先頭が空白)は前の行に続ける
				if (line.startsWith(" ")) {
					sb.append(line.substring(1));
				} else {
					sb.append("\n").append(line);
				}
			}
			reader.close();
			return sb.toString();
		} finally {
			// Runs on the early "" return as well, so the connection is always released.
			con.disconnect();
		}
	}

	/**
	 * 取得した祝日(VEVENTのDTSTARTとSUMMARY)を保存し、表示中の月に新しい祝日があればカレンダーを再表示する。
	 */
	public void getHolidayGoogleSub(Context context, String startDay, String endDay, String result) {
		if (result == null || result.equals("")) {
			return;
		}
		HolidayDao holidayDao = new HolidayDao(context);
		String locale = getLocale(context);
		boolean redraw = false;
		String hiduke = "";
		String content = "";
		// Splitting on an optional \r accepts both CRLF and LF text.
		for (String line : result.split("\r?\n")) {
			if (line.startsWith("BEGIN:VEVENT")) {
				// Resetting at each event start stops an event with no DTSTART from reusing the
				// previous event's date.
				hiduke = "";
				content = "";
			} else if (line.startsWith("DTSTART")) {
				// Takes the text after the first colon, which skips any parameters before it. The
				// first eight characters, YYYYMMDD, become YYYY-MM-DD. A shorter value leaves
				// hiduke empty, and the event is then skipped at END:VEVENT.
				String v = line.substring(line.indexOf(':') + 1);
				if (v.length() >= 8) {
					hiduke = v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6, 8);
				}
			} else if (line.startsWith("SUMMARY")) {
				content = line.substring(line.indexOf(':') + 1);
			} else if (line.startsWith("END:VEVENT") && !hiduke.equals("")) {
				// 同じ日の祝日は1件だけ
				if (holidayDao.load("locale = ? and hiduke = ?", new String[] { locale, hiduke }).getRowid() == null) {
					Holiday holiday = new Holiday();
					holiday.setLocale(locale);
					holiday.setHiduke(hiduke);
					holiday.setContent(content);
					holidayDao.save(holiday);
					// A redraw is needed only when a newly stored date falls inside
					// startDay..endDay. Dates that already existed, or fall outside the range, do
					// not trigger one.
					if (hiduke.compareTo(startDay) >= 0 && hiduke.compareTo(endDay) <= 0) {
						redraw = true;
					}
				}
			}
		}
		// Only a MainActivity context that is not finishing is redrawn; with any other context the
		// rows are just stored.
		if (redraw && context instanceof MainActivity && !((Activity) context).isFinishing()) {
			((MainActivity) context).setData(MainActivity.INICAL);
		}
	}

	private static String getLocale(Context context) {
		// Locale.toString, such as "ja_JP", is the key stored with each holiday row. It differs
		// from the "ja.jp" form used in the URL.
		return context.getResources().getConfiguration().locale.toString();
	}
}
