package info.androidx.rakudiaryf;

import static info.androidx.rakudiaryf.MainJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import info.androidx.rakudiaryf.db.*;
import info.androidx.rakudiaryf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The entry editor, opened by a tap on a row of the main screen's day list. */
@RunWith(RobolectricTestRunner.class)
public class TodoEditJobTest {

	/**
	 * Field initializers run for every test instance, so each test gets its own today; months are
	 * stored plus one because Calendar counts them from zero.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final TodoDao dao = new TodoDao(ctx);
	private final Calendar now = Calendar.getInstance();
	private final String today = UtilString.dateformat(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
			now.get(Calendar.DAY_OF_MONTH));

	@Before
	public void setUp() {
		// The shared setUp runs before the entry is saved, so the seeded row belongs to the state
		// it prepares.
		new MainJobsTest().setUp();
		Todo t = new Todo();
		t.setIdpet(1);
		t.setHiduke(today);
		t.setTitle("Walk");
		t.setJikanFrom("07:00");
		t.setJikanTo("07:30");
		dao.save(t);
	}

	/** Today's row with that title on the main screen, tapped: the editor it starts. */
	private static TodoEditActivity open(String title) throws Exception {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.ListView01);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Todo) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				list.performItemClick(null, i, 0);
			}
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(TodoEditActivity.class, intent).setup().get();
	}

	/**
	 * A down and an up event together make one full Back press, which the editor handles by saving
	 * or skipping the save.
	 */
	private static void back(TodoEditActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The alarm set for TodoReceiver for that entry, or null. */
	static ScheduledAlarm alarm(Context c, Long rowid) {
		for (ScheduledAlarm s : shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent i = shadowOf(s.operation).getSavedIntent();
			if ((rowid + "@").equals(i.getType()) && TodoReceiver.class.getName().equals(i.getComponent().getClassName())) {
				return s;
			}
		}
		return null;
	}

	/**
	 * month0 is zero-based like Calendar, and the reminder time is always set to 06:45.
	 */
	private static void reminder(TodoEditActivity a, int year, int month0, int day) {
		a.findViewById(R.id.ImgAlarm).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		pick(d.findViewById(R.id.BtnHiduke), year, month0, day);
		pick(d.findViewById(R.id.BtnJikan), 6, 45, 0);
		d.findViewById(R.id.BtnRegist).performClick();
	}

	/** Mail, then every field, a reminder (a past one sets no alarm), a move to the next day, saved by Back. */
	@Test
	public void entryIsEditedRemindedMovedAndSaved() throws Exception {
		TodoEditActivity a = open("Walk");
		Long rowid = dao.list("title = ?", new String[] { "Walk" }).get(0).getRowid();
		assertEquals("Walk", ((EditText) a.findViewById(R.id.EditTextTitle)).getText().toString());

		// Menu.FIRST + 1 is the mail item; its send intent carries the title as the subject and
		// the time range in the text.
		shadowOf(a).clickMenuItem(Menu.FIRST + 1);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Walk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("07:00 - 07:30"));

		((EditText) a.findViewById(R.id.EditTextTitle)).setText("Long walk");
		((EditText) a.findViewById(R.id.EditContent)).setText("park");
		pick(a.findViewById(R.id.BtnJikanfrom), 9, 0, 0);
		pick(a.findViewById(R.id.BtnJikanto), 10, 15, 0);
		a.findViewById(R.id.imageCheck).performClick();
		a.findViewById(R.id.ImgIcon).performClick();
		// Picks the fourth mark in the icon grid, which is stored as
		// SelectMarkAdapter.mThumbIds[3].
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class, g -> true).performItemClick(null, 3, 0);
		a.findViewById(R.id.BtnKazu).performClick();
		calc("3");

		int year = now.get(Calendar.YEAR);
		// A reminder dated last year is registered but schedules no alarm; the next one, dated
		// next year, does.
		reminder(a, year - 1, 0, 2);
		assertNull(alarm(a, rowid));
		reminder(a, year + 1, 0, 2);
		Calendar at = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the expected time is exactly 06:45 on 2
		// January next year; one second of tolerance covers rounding.
		at.clear();
		at.set(year + 1, 0, 2, 6, 45);
		assertTrue(Math.abs(alarm(a, rowid).triggerAtTime - at.getTimeInMillis()) < 1000);

		// The next-day move is confirmed first and stored when Back saves the entry.
		a.findViewById(R.id.BtnNextMove).performClick();
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		back(a);
		assertTrue(a.isFinishing());
		Todo t = dao.load(rowid);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DATE, 1);
		assertEquals(UtilString.dateformat(next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DATE)), t.getHiduke());
		// All edited fields are compared in one joined string, so a mismatch shows every value at
		// once; "Y" is the ticked check mark.
		assertEquals("Long walk|park|09:00|10:15|Y|" + SelectMarkAdapter.mThumbIds[3] + "|3|" + (year + 1) + "-01-02|06:45",
				t.getTitle() + "|" + t.getContent() + "|" + t.getJikanFrom() + "|" + t.getJikanTo() + "|" + t.getCheckm() + "|"
						+ t.getIcon() + "|" + t.getKazu() + "|" + t.getRhiduke() + "|" + t.getRjikan());
	}

	/** A reminder's row left with an empty title is not stored; a plain entry is deleted. */
	@Test
	public void emptyTitleIsNotSavedAndEntryIsDeleted() throws Exception {
		Osirase o = new Osirase();
		o.setIdpet(1);
		o.setTitle("Pill");
		new OsiraseDao(ctx).save(o);
		TodoEditActivity a = open("Pill");
		// An unsaved reminder row has nothing to delete, so the Delete button is hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.BtnDelete).getVisibility());
		((EditText) a.findViewById(R.id.EditTextTitle)).setText("");
		back(a);
		// Only Walk remains today, so the reminder row with the emptied title was not saved.
		assertEquals(1, dao.list("hiduke = ?", new String[] { today }).size());

		a = open("Walk");
		a.findViewById(R.id.BtnDelete).performClick();
		ok((AlertDialog) ShadowDialog.getLatestDialog());
		assertTrue(a.isFinishing());
		assertEquals(0, dao.list("hiduke = ?", new String[] { today }).size());
	}

	/** A reminder's row, not stored yet, is rotated while edited: it keeps its day, pet, reminder and edits. */
	@Test
	public void unsavedEntryKeepsItsStateWhenRotated() throws Exception {
		Osirase o = new Osirase();
		o.setIdpet(1);
		o.setTitle("Pill");
		Long idosirase = new OsiraseDao(ctx).save(o).getRowid();
		// A second editor is built from the same intent and kept in a controller, so recreate()
		// can rotate it; the one open() built is left as is.
		ActivityController<TodoEditActivity> c =
				Robolectric.buildActivity(TodoEditActivity.class, open("Pill").getIntent()).setup();
		((EditText) c.get().findViewById(R.id.EditTextTitle)).setText("Pill taken");
		pick(c.get().findViewById(R.id.BtnJikanfrom), 9, 0, 0);
		// recreate() destroys and rebuilds the activity with its saved state, so the edits must
		// live in that state to survive.
		c.recreate();
		back(c.get());
		Todo t = dao.list("title = ?", new String[] { "Pill taken" }).get(0);
		assertEquals(today + " 1 " + idosirase + " 09:00", t.getHiduke() + " " + t.getIdpet() + " " + t.getIdosirase() + " " + t.getJikanFrom());
	}
}
