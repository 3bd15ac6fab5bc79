package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The week view and the month list, started as MainActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class WeekMonthJobsTest {

	private TodoDao todoDao;
	private OsiraseDao osiraseDao;

	@Before
	public void setUp() {
		FuncApp.mIsAllorOne = false; // MainActivity starts in one-pet mode (pet_key 1)
		todoDao = new TodoDao(RuntimeEnvironment.getApplication());
		osiraseDao = new OsiraseDao(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the saved entry, so callers can compare its rowid with the one the editor receives.
	 */
	private Todo todo(int pet, String hiduke, String title) {
		Todo t = new Todo();
		t.setIdpet(pet); t.setHiduke(hiduke); t.setTitle(title);
		return todoDao.save(t);
	}

	/** A reminder on these days of every month ("@" between them, as AlarmdEditActivity saves). */
	private Osirase osirase(int pet, String title, String days) {
		Osirase o = new Osirase();
		o.setIdpet(pet); o.setTitle(title); o.setHidukeFrom("2024-01-01"); o.setDays(days);
		return osiraseDao.save(o);
	}

	/** Titles of a ListView's rows, in order. */
	private static List<String> titles(ListAdapter adapter) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(((Todo) adapter.getItem(i)).getTitle());
		}
		return list;
	}

	/**
	 * mWeekView holds the seven day cells in order, index 0 being Sunday in these tests, and each
	 * cell has its own ListView01.
	 */
	private static ListView day(View week, int i) {
		return (ListView) week.findViewById(WeekActivity.mWeekView[i]).findViewById(R.id.ListView01);
	}

	/**
	 * Only a down and an up 100 ms apart at the same height, with no move events in between.
	 */
	private static void swipe(View v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void weekShowsSevenDaysSwipesAndOpensTheEditor() {
		todo(1, "2024-03-13", "walk");
		Todo vet = todo(1, "2024-03-20", "vet");
		// The pet 2 rows must not show, because the week view runs in one-pet mode.
		todo(2, "2024-03-13", "other pet");
		osirase(1, "pill", "13@20");
		osirase(2, "other pill", "13");

		// MainActivity's weekClickListener
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekActivity.class)
				.putExtra("KEY_STATUS", 25).putExtra("KEY_HIDUKE", "2024-03-13");
		// Status 25 is passed as MainActivity's weekClickListener passes it.
		WeekActivity activity = Robolectric.buildActivity(WeekActivity.class, intent).setup().get();

		// Sunday 10 to Saturday 16; Wednesday 13 holds the reminder then the pet's entry
		View week1 = activity.findViewById(R.id.LinearLayoutWeek1);
		for (int i = 0; i < 7; i++) {
			TextView title = (TextView) week1.findViewById(WeekActivity.mWeekView[i]).findViewById(R.id.TextviewTitle);
			// Cell i shows day 10 + i, so only Wednesday, index 3, holds rows, and pet 1's
			// reminder comes before its entry.
			assertTrue(title.getText().toString(), title.getText().toString().contains(String.valueOf(10 + i)));
			assertEquals(i == 3 ? List.of("pill", "walk") : List.of(), titles(day(week1, i).getAdapter()));
		}

		// swipe right to left: next week, 17 to 23, on the other page
		swipe(week1.findViewById(WeekActivity.mWeekView[0]).findViewById(R.id.TextviewTitle), 300, 100);
		View week2 = activity.findViewById(R.id.LinearLayoutWeek2);
		assertEquals(1, ((ViewFlipperExt) activity.findViewById(R.id.flipper)).getDisplayedChild());
		ListView wed = day(week2, 3);
		// Wednesday of that week holds the reminder's second day, 20, and the "vet" entry, in that
		// order.
		assertEquals(List.of("pill", "vet"), titles(wed.getAdapter()));

		// tap the entry: the editor gets that Todo
		wed.performItemClick(wed.getAdapter().getView(1, null, wed), 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TodoEditActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(vet.getRowid(), ((Todo) started.getSerializableExtra("KEY_TODO")).getRowid());
	}

	@Test
	public void monthListStepsMonthsAndKeepsTheReminderPet() {
		// In all-pets mode, pet 2's reminder and pet 1's entry both produce groups.
		FuncApp.mIsAllorOne = true; // all pets, as after MainActivity's switch
		Osirase flea = osirase(2, "flea", "5");
		todo(1, "2024-03-20", "bath");

		// MainActivity's mlistClickListener passes the shown day
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoMonthListActivity.class)
				.putExtra("KEY_HIDUKE", "2024-03-13");
		TodoMonthListActivity activity = Robolectric.buildActivity(TodoMonthListActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.ExpandableListView);
		// Groups are the days that have rows: day 5 from the reminder and day 20 from the bath
		// entry.
		assertEquals(List.of("2024-03-05", "2024-03-20"), groups(list));

		activity.findViewById(R.id.BtnPrevDay).performClick();
		// The previous month has only the reminder's day, because the bath entry is in the shown
		// month.
		assertEquals(List.of("2024-02-05"), groups(list));
		// Two steps forward pass the starting month and land on the month after it.
		activity.findViewById(R.id.BtnNextDay).performClick();
		activity.findViewById(R.id.BtnNextDay).performClick();
		assertEquals(List.of("2024-04-05"), groups(list));

		// tap the reminder's row: the editor's Todo keeps the reminder's pet
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), pos, 0);
		Todo todo = (Todo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("KEY_TODO");
		assertEquals("flea 2024-04-05 " + flea.getRowid() + " pet 2",
				todo.getTitle() + " " + todo.getHiduke() + " " + todo.getIdosirase() + " pet " + todo.getIdpet());
	}

	/**
	 * Reads every group through the adapter and casts it to a String day.
	 */
	private static List<String> groups(ExpandableListView list) {
		List<String> g = new ArrayList<String>();
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			g.add((String) list.getExpandableListAdapter().getGroup(i));
		}
		return g;
	}
}
