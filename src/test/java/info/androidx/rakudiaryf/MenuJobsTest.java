/*
 * Drives MainActivity's options menu through Robolectric, resetting process state before each
 * test. The search test saves two to-dos for today and two reminders with no day set; searching
 * for "walk" must list only the matching titles, reminder first. The settings test picks Monday as
 * the start of the week in PreferenceAppActivity and expects the first calendar header to change
 * once the result returns. The mark test toggles a DayMemo mark on today and hides a mark in
 * UseMarkActivity, then checks the mark grid.
 */
package info.androidx.rakudiaryf;

import static info.androidx.rakudiaryf.PhotoJobsTest.next;
import static info.androidx.rakudiaryf.PhotoJobsTest.start;
import static info.androidx.rakudiaryf.PhotoJobsTest.today;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import info.androidx.rakudiaryf.db.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** From MainActivity's menu: search, settings, day marks and marks in use. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Set only by startMain, so tests can store rows before the activity first loads them.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Clears state left by earlier tests so each one starts with a new process's statics.
		PhotoJobsTest.freshProcess();
	}

	private void startMain() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void searchFiltersEntriesAndReminders() {
		// Both rows use pet 1 and today's date, so both fall in the shown day.
		for (String title : new String[] { "walk in the park", "vet visit" }) {
			Todo t = new Todo();
			t.setIdpet(1);
			t.setHiduke(today());
			t.setTitle(title);
			new TodoDao(RuntimeEnvironment.getApplication()).save(t);
		}
		for (String title : new String[] { "evening walk", "feed" }) {
			Osirase o = new Osirase(); // every day
			o.setIdpet(1);
			o.setTitle(title);
			new OsiraseDao(RuntimeEnvironment.getApplication()).save(o);
		}
		startMain();
		// Item id 0 opens the search dialog whose EditTextTag and BtnRegist are used next.
		shadowOf(main).clickMenuItem(0);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.EditTextTag)).setText("walk");
		search.findViewById(R.id.BtnRegist).performClick();
		ListView list = (ListView) main.findViewById(R.id.ListView01);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			shown.add(((Todo) list.getItemAtPosition(i)).getTitle());
		}
		assertEquals("[evening walk, walk in the park]", shown.toString());
	}

	@Test
	public void startWeekSettingMovesTheFirstCalendarColumn() {
		startMain();
		TextView first = (TextView) main.findViewById(R.id.caltitle01);
		// Before any setting, the first header column reads Sunday.
		assertEquals(main.getText(R.string.sun).toString(), first.getText().toString());
		shadowOf(main).clickMenuItem(2); // settings (PREFERENCE_ID)
		Intent intent = next(main);
		PreferenceAppActivity settings = start(PreferenceAppActivity.class, intent);
		// Runs posted work so the preference list is filled before one of its rows is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		settings.getListView().performItemClick(null, 2, 2); // startweek_key
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Position 1 stores "1", checked below.
		choices.getListView().performItemClick(null, 1, 1); // Monday
		choices.dismiss(); // ListPreference posts this on the dialog's view, which Robolectric does not run
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("startweek_key", "0"));

		// Delivering the result to main is what makes it reload the start week into
		// FuncApp.mStartweek_key and redraw the headers.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null); // the back key
		assertEquals(1, FuncApp.mStartweek_key);
		assertEquals(main.getText(R.string.mon).toString(), first.getText().toString());
	}

	private void tapToday() {
		View calendar = main.findViewById(R.id.calender1);
		// Turns the date's day part into the cell label, e.g. "2024-05-06" gives "06", then 6,
		// then "6".
		String day = String.valueOf(Integer.parseInt(today().substring(8)));
		// Checks every cell and taps each one whose label equals the day.
		for (Integer[] row : MainActivity.mCellsId) {
			for (Integer id : row) {
				TextView cell = (TextView) calendar.findViewById(id).findViewById(R.id.calcell);
				if (cell.getText().toString().equals(day)) {
					// DOWN and UP at the same point make a tap rather than a swipe.
					cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
					cell.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
				}
			}
		}
	}

	/** Menu "mark", then the mark button: DialogMark's grid. */
	private GridView openMarks() {
		// Item id 3 shows the mark bar; BtnMark opens the dialog whose content's first child is
		// the grid.
		shadowOf(main).clickMenuItem(3);
		main.findViewById(R.id.BtnMark).performClick();
		return (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void dayMarksAndMarksInUse() {
		startMain();
		DayMemoDao memos = new DayMemoDao(main);
		String[] today = { today() };
		// Position 2 selects SelectMarkAdapter.mThumbIds[2], which the tap then stores on today's
		// DayMemo.
		openMarks().performItemClick(null, 2, 0);
		tapToday();
		List<DayMemo> day = memos.list("hiduke = ?", today, "hiduke");
		assertEquals(1, day.size());
		assertEquals(SelectMarkAdapter.mThumbIds[2], day.get(0).getMark());
		tapToday(); // the same mark again takes it off
		assertEquals(0, memos.list("hiduke = ?", today, "hiduke").size());
		main.findViewById(R.id.BtnMarkClose).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// Closing the bar keeps the chosen mark in the mMarkId preference and empties marklayout.
		assertEquals(SelectMarkAdapter.mThumbIds[2], prefs.getString("mMarkId", ""));
		assertEquals(0, ((LinearLayout) main.findViewById(R.id.marklayout)).getChildCount());

		// Item id 7 opens UseMarkActivity.
		shadowOf(main).clickMenuItem(7);
		Intent intent = next(main);
		UseMarkActivity use = start(UseMarkActivity.class, intent);
		GridView grid = (GridView) use.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // hide the first mark
		use.findViewById(R.id.BtnRegist).performClick();
		assertEquals(SelectMarkAdapter.mThumbIds[0], prefs.getString("nousemark", ""));
		// Returning the result makes main re-read nousemark before the grid is opened again.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		GridView marks = openMarks();
		// One mark fewer, and the list now starts at the second mark.
		assertEquals(SelectMarkAdapter.mThumbIds.length - 1, marks.getCount());
		assertEquals(SelectMarkAdapter.mThumbIds[1], marks.getAdapter().getItem(0));
	}
}
