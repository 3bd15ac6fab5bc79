package info.androidx.rakudiaryf;

import info.androidx.library.util.LibraryTest;
import static org.junit.Assert.*;

import android.app.*;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.*;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.*;

import androidx.core.content.FileProvider;

import info.androidx.rakudiaryf.db.*;
import info.androidx.rakudiaryf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.Predicate;

/** The launcher's month calendar and the chosen day's list. Helpers for the day record and the entry editor tests. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final int year = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Calendar months are 0-based; month here is 1-based.
	 */
	private final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

	/** A returning user (no first-start dialogs) with a holiday row in every year shown, so no download starts. */
	@Before
	public void setUp() {
		// false skips the first-start dialogs.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("firsttime_key", false).commit();
		FuncApp.mIsAllorOne = false;
		// The tests move from last year up to two years ahead (an upward swipe reaches year + 2),
		// and each of those years gets a stored row.
		for (int y = year - 1; y <= year + 2; y++) {
			holiday(y + "-06-30");
		}
	}

	private void holiday(String hiduke) {
		Holiday h = new Holiday();
		// The row must carry the app's current locale to count for this configuration.
		h.setLocale(ctx.getResources().getConfiguration().locale.toString());
		h.setHiduke(hiduke);
		new HolidayDao(ctx).save(h);
	}

	/** The launcher start, as a new process: static storage path and FileProvider's path cache reset. */
	static MainActivity startMain() throws Exception {
		// Static state from an earlier test would otherwise leak into this start.
		LibraryTest.freshProcess();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Depth first, v itself before its children; returns the first match, or null if none.
	 */
	static <T extends View> T find(View v, Class<T> type, Predicate<T> test) {
		if (type.isInstance(v) && test.test(type.cast(v))) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type, test);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Types the keys on the open number pad (DialogCalc) and presses its OK. */
	static void calc(String keys) {
		View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (char k : keys.toCharArray()) {
			// Each key on the pad is found by a tag equal to its character.
			pad.findViewWithTag(String.valueOf(k)).performClick();
		}
		find(pad, Button.class, b -> b.getText().toString().equalsIgnoreCase("OK")).performClick();
	}

	/** The dialog's positive button; its click is delivered through the main looper. */
	static void ok(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click is posted, so the looper must idle before its effect is visible.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the button, sets its time picker (h, m) or date picker (y, m0, d), and presses OK. */
	static void pick(View button, int a, int b, int c) {
		button.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// DatePickerDialog takes a 0-based month.
		if (d instanceof TimePickerDialog) {
			((TimePickerDialog) d).updateTime(a, b);
		} else {
			((DatePickerDialog) d).updateDate(a, b, c);
		}
		ok((AlertDialog) d);
	}

	/** A finger from (x1,y1) to (x2,y2); the same point is a tap. */
	private static void touch(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		// The up comes 50 ms after the down.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** The calendar cell (calcell) showing that day number; "" gives a blank one. */
	private static TextView cell(MainActivity a, Object day) {
		// Matches on the text, so "" finds the first blank cell.
		return find(a.findViewById(R.id.calender1), TextView.class,
				t -> t.getId() == R.id.calcell && t.getText().toString().equals(day.toString()));
	}

	private static View part(TextView cell, int id) {
		// The day number and icons are siblings in the same cell layout.
		return ((View) cell.getParent()).findViewById(id);
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String monthName(int y, int m) {
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, 1);
		// Default-locale month name, the same text the header shows.
		return new SimpleDateFormat("MMMM").format(c.getTime());
	}

	/** Holiday colour, mark and reminder icon in the month; swipes, previous / next day, Today. */
	@Test
	@Config(qualifiers = "ja-rJP") // the day title's Japanese holiday names
	public void monthCalendarShowsHolidayMarkIconAndMoves() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int[] days = new int[3]; // weekdays other than today: stored holiday, plain, marked with a reminder
		Calendar c = Calendar.getInstance();
		// Starts at the 2nd and skips today and weekends, so each chosen day shows the plain
		// weekday colour unless marked.
		for (int d = 2, n = 0; n < 3; d++) {
			c.set(year, month - 1, d);
			int w = c.get(Calendar.DAY_OF_WEEK);
			if (d != today && w != Calendar.SUNDAY && w != Calendar.SATURDAY) {
				days[n++] = d;
			}
		}
		holiday(UtilString.dateformat(year, month, days[0]));
		DayMemo memo = new DayMemo();
		memo.setIdpet(1);
		memo.setHiduke(UtilString.dateformat(year, month, days[2]));
		memo.setMark(SelectMarkAdapter.mThumbIds[0]);
		new DayMemoDao(ctx).save(memo);
		Osirase o = new Osirase();
		o.setIdpet(1);
		// Days holds day numbers of the month.
		o.setDays(String.valueOf(days[2]));
		o.setIcon(SelectMarkAdapter.mThumbIds[1]);
		new OsiraseDao(ctx).save(o);

		MainActivity a = startMain();
		assertEquals(monthName(year, month), text(a, R.id.txtmonth));
		// In August and in October to December the second colour set is expected.
		boolean second = month == 8 || month >= 10;
		assertEquals(second ? FuncApp.mFontSunColor2 : FuncApp.mFontSunColor,
				((TextView) part(cell(a, days[0]), R.id.calday)).getCurrentTextColor());
		assertEquals(second ? FuncApp.mFontNoColor2 : FuncApp.mFontNoColor,
				((TextView) part(cell(a, days[1]), R.id.calday)).getCurrentTextColor());
		assertNotNull(part(cell(a, days[2]), R.id.calcellimgrt3).getBackground());
		assertNotNull(part(cell(a, days[2]), R.id.calcellimgt).getBackground());
		assertNull(part(cell(a, days[1]), R.id.calcellimgt).getBackground());

		// swipe left month by month to January of next year: its 1st is a Japanese holiday
		View flipper = a.findViewById(R.id.flipper);
		// One swipe per month up to December lands on January next year; for example, from month 3
		// that is 10 swipes.
		for (int m = month; m <= 12; m++) {
			// A right-to-left drag moves to the next month.
			touch(flipper, 300, 100, 100, 100);
		}
		assertEquals(monthName(year + 1, 1), text(a, R.id.txtmonth));
		touch(cell(a, 1), 10, 10, 10, 10);
		assertTrue(text(a, R.id.txttodotitle).contains("元日"));
		a.findViewById(R.id.BtnPrevDay).performClick(); // crosses into December
		assertEquals(monthName(year, 12), text(a, R.id.txtmonth));
		// The previous day from January 1 selects December 31, shown in bold.
		assertEquals(Typeface.DEFAULT_BOLD, ((TextView) part(cell(a, 31), R.id.calday)).getTypeface());
		assertFalse(text(a, R.id.txttodotitle).contains("元日"));
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals(monthName(year + 1, 1), text(a, R.id.txtmonth));
		assertTrue(text(a, R.id.txttodotitle).contains("元日"));
		touch(flipper, 100, 300, 100, 100); // up: the next year
		assertTrue(text(a, R.id.txtyear).startsWith("" + (year + 2)));
		touch(flipper, 100, 100, 300, 100); // right: the month before
		assertEquals(monthName(year + 1, 12), text(a, R.id.txtmonth));
		a.findViewById(R.id.BtnToday).performClick();
		assertTrue(text(a, R.id.txtyear).startsWith("" + year));
		assertEquals(monthName(year, month), text(a, R.id.txtmonth));
	}

	/** Tap a day; its entries and matching reminders list with their count; collapse / expand. */
	@Test
	public void dayListShowsEntriesAndRemindersWithCount() throws Exception {
		// 15, or 16 when today is the 15th, so the day is never today and day + 2 is at most 18,
		// inside every month.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15;
		for (int d = day; d <= day + 1; d++) {
			Todo t = new Todo();
			t.setIdpet(1);
			t.setHiduke(UtilString.dateformat(year, month, d));
			t.setTitle("Walk " + d);
			new TodoDao(ctx).save(t);
		}
		Osirase o = new Osirase();
		o.setIdpet(1);
		o.setTitle("Heart pill");
		// Day numbers joined by "@": the reminder falls on day and day + 2, not day + 1. So day
		// shows 2 rows (entry and reminder) and day + 1 only 1.
		o.setDays(day + "@" + (day + 2));
		new OsiraseDao(ctx).save(o);

		MainActivity a = startMain();
		touch(cell(a, day), 10, 10, 10, 10);
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		assertEquals(2, list.getAdapter().getCount());
		String rows = "";
		for (int i = 0; i < 2; i++) {
			rows += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.TextviewTitle)).getText() + "|";
		}
		assertTrue(rows, rows.contains("Heart pill") && rows.contains("Walk " + day));
		assertTrue(text(a, R.id.txttodaysum).startsWith("2 "));
		String title = text(a, R.id.txttodotitle);
		touch(cell(a, ""), 10, 10, 10, 10); // a blank cell outside the month changes nothing
		assertEquals(title, text(a, R.id.txttodotitle));
		assertEquals(2, list.getAdapter().getCount());
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(text(a, R.id.txttodaysum).startsWith("1 "));

		// collapse the calendar, then expand it again (the animations played to their end)
		for (int visibility : new int[] { View.GONE, View.VISIBLE }) {
			a.findViewById(R.id.BtnUpdown).performClick();
			Animation an = a.findViewById(R.id.flipper).getAnimation();
			// The animation needs a size before transforming; the first call fixes its start time
			// and the much later second one ends it.
			an.initialize(100, 100, 100, 100);
			an.getTransformation(1000, new Transformation());
			an.getTransformation(100000, new Transformation());
			assertEquals(visibility, a.findViewById(R.id.flipper).getVisibility());
		}
	}
}
