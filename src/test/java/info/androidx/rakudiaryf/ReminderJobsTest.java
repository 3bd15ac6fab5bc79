package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver.PendingResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Repeating reminders, their alarms, the alarm sound. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

	/**
	 * Application context, taken again for each test in setUp.
	 */
	private Context app;
	private OsiraseDao osiraseDao;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		osiraseDao = new OsiraseDao(app);
		// Static, so it is set for every test instead of keeping an earlier test's value.
		FuncApp.mIsAllorOne = false;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws Exception {
		// The class is loaded by name from the intent's component, so one helper opens whichever
		// step the previous one chose; the cast is unchecked, so a wrong T at the caller fails
		// with a ClassCastException.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** Taps a wizard step's BtnRegist and opens the step it starts. */
	private static <T extends Activity> T next(Activity step) throws Exception {
		step.findViewById(R.id.BtnRegist).performClick();
		// A step that stays open, for example after a validation toast, fails here and not later.
		assertTrue(step.isFinishing());
		return start(shadowOf(step).getNextStartedActivity());
	}

	/** MainActivity's BtnRepeated: the reminder list. */
	private ActivityController<AlarmViewActivity> list() {
		Intent intent = new Intent(app, AlarmViewActivity.class).putExtra("KEY_HIDUKE", "2024-03-13");
		return Robolectric.buildActivity(AlarmViewActivity.class, intent).setup();
	}

	/** The list's BtnAdd, then the wizard's first step with a title and a repeat kind. */
	private AlarmaEditActivity alarma(AlarmViewActivity list, String title, int kind) throws Exception {
		list.findViewById(R.id.BtnAdd).performClick();
		// The list's BtnAdd is expected to start the wizard's first step.
		AlarmaEditActivity a = start(shadowOf(list).getNextStartedActivity());
		((EditText) a.findViewById(R.id.EditTextTitle)).setText(title);
		// kind is a radio button id; radioRepsyurui1 to 4 decide which step follows.
		a.findViewById(kind).performClick();
		return a;
	}

	/** The last step: alarm A at 08:30, saved. */
	private static Osirase save(AlarmzEditActivity z) {
		z.findViewById(R.id.CheckBoxAlarma).performClick();
		// BtnJikana opens a TimePickerDialog; updateTime followed by the positive button sets
		// 08:30, later read back through getJikana.
		z.findViewById(R.id.BtnJikana).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		z.findViewById(R.id.BtnRegist).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(z).getResultCode());
		// The saved row comes back in the result intent under KEY_OSIRASE.
		return (Osirase) shadowOf(z).getResultIntent().getSerializableExtra("KEY_OSIRASE");
	}

	/** Is the reminder on this day, as the screens ask CalenUtil? */
	private static boolean on(Osirase o, Calendar c) {
		// MONTH is zero-based, hence the + 1; the last argument is the month's length, for example
		// 29 for a leap February, which month-end reminders need.
		return CalenUtil.chkCalen(o, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
				c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.WEEK_OF_MONTH), c.get(Calendar.DAY_OF_WEEK_IN_MONTH),
				c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static Calendar plus(Calendar c, int field, int n) {
		// Works on a clone, so the caller's Calendar is left as it was.
		Calendar d = (Calendar) c.clone();
		d.add(field, n);
		return d;
	}

	private static String ymd(Calendar c) {
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
	}

	@Test
	public void listAndWizardSaveAReminderOnItsDay() throws Exception {
		Osirase bath = new Osirase();
		bath.setIdpet(1); bath.setTitle("Bath");
		osiraseDao.save(bath);
		bath.setIdpet(2);
		// The same object is saved again with pet 2; the list below shows one row, the one of pet
		// 1.
		osiraseDao.save(bath);
		ActivityController<AlarmViewActivity> controller = list();
		ListView list = (ListView) controller.get().findViewById(R.id.ListView01);
		assertEquals(1, list.getAdapter().getCount()); // the current pet's only

		AlarmaEditActivity a = alarma(controller.get(), "", R.id.radioRepsyurui3);
		a.findViewById(R.id.BtnRegist).performClick(); // a harmless mistake: no title
		assertEquals(a.getText(R.string.emptitle).toString(), ShadowToast.getTextOfLatestToast());
		// No started intent means the empty title kept the wizard on its first step.
		assertNull(shadowOf(a).getNextStartedActivity());

		// weekly: Alarmb (weekdays) -> Alarmc (which week) -> Alarmy (memo) -> Alarmz (alarms)
		((EditText) a.findViewById(R.id.EditTextTitle)).setText("Pill");
		AlarmbEditActivity b = next(a);
		b.findViewById(R.id.CheckBoxWed).performClick();
		AlarmcEditActivity c = next(b);
		c.findViewById(R.id.radioWeekkbn2).performClick(); // the n-th Wednesday: only the 2nd
		// Clicking toggles each box; weeks 1 and 3 to 6 are clicked, week 2 is not.
		for (int w : new int[] {R.id.CheckBoxWeek1, R.id.CheckBoxWeek3, R.id.CheckBoxWeek4, R.id.CheckBoxWeek5, R.id.CheckBoxWeek6}) {
			c.findViewById(w).performClick();
		}
		AlarmyEditActivity y = next(c);
		((EditText) y.findViewById(R.id.EditTextContent)).setText("with food");
		save((AlarmzEditActivity) next(y));

		Osirase pill = osiraseDao.load("title = ?", new String[] {"Pill"});
		assertEquals(1, pill.getIdpet());
		assertEquals("with food", pill.getContent());
		// The alarm flag and the time joined by a space: "Y 08:30".
		assertEquals("Y 08:30", pill.getAlarma() + " " + pill.getJikana());
		Calendar day = Calendar.getInstance(); // from today on
		// Steps forward day by day to a second Wednesday, whose date is always between the 8th and
		// the 14th.
		while (day.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || day.get(Calendar.DAY_OF_WEEK_IN_MONTH) != 2) {
			day.add(Calendar.DATE, 1);
		}
		assertTrue(on(pill, day));
		// The next day is a Thursday, and a week later is the third Wednesday, so neither matches.
		assertFalse(on(pill, plus(day, Calendar.DATE, 1)));
		assertFalse(on(pill, plus(day, Calendar.DATE, 7)));
		// Saving is expected to leave an alarm whose intent type is "1", the same key the boot
		// test's hourly scan has.
		assertEquals("1", shadowOf(alarms().get(0).operation).getSavedIntent().getType()); // the hourly scan re-armed

		// Pause and resume reload the list: Bath of pet 1 plus the new Pill.
		controller.pause().resume();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void wizardOffersEveryRepeatKind() throws Exception {
		AlarmViewActivity list = list().get();
		// 1: straight to the memo step; every day
		Osirase walk = save((AlarmzEditActivity) next(next(alarma(list, "Walk", R.id.radioRepsyurui1))));
		// An every-day reminder matches both today and tomorrow.
		assertTrue(on(walk, Calendar.getInstance()) && on(walk, plus(Calendar.getInstance(), Calendar.DATE, 1)));

		// 2: days of the month (Alarmd): the 15th and the month's end
		AlarmdEditActivity d = next(alarma(list, "Flea", R.id.radioRepsyurui2));
		d.findViewById(R.id.CheckBox15).performClick();
		d.findViewById(R.id.CheckBoxGetumatu).performClick();
		Osirase flea = save((AlarmzEditActivity) next(next(d)));
		// Next month, so the 15th is still ahead; the 16th must not match, while the month's last
		// day matches through the month-end box.
		Calendar month = plus(Calendar.getInstance(), Calendar.MONTH, 1);
		month.set(Calendar.DATE, 15);
		assertTrue(on(flea, month));
		assertFalse(on(flea, plus(month, Calendar.DATE, 1)));
		month.set(Calendar.DATE, month.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertTrue(on(flea, month));

		// 3 (weekdays) is the test above; 4: the full editor, nothing carried over
		AlarmaEditActivity a = alarma(list, "", R.id.radioRepsyurui4);
		// With kind 4, the empty title does not stop the step.
		a.findViewById(R.id.BtnRegist).performClick();
		Intent full = shadowOf(a).getNextStartedActivity();
		assertEquals(AlarmEditActivity.class.getName(), full.getComponent().getClassName());
		assertNull(full.getExtras());
		// Only Walk and Flea were saved; the kind-4 step added no row.
		assertEquals(2, osiraseDao.list(null, null, null).size());
	}

	@Test
	public void editAndDeleteAReminder() throws Exception {
		Osirase bath = new Osirase();
		// "Y" marks Monday.
		bath.setIdpet(1); bath.setTitle("Bath"); bath.setMon("Y");
		Long rowid = osiraseDao.save(bath).getRowid();
		AlarmViewActivity view = list().get();
		ListView list = (ListView) view.findViewById(R.id.ListView01);

		// tap the row; the editor shows it: new title, Sunday added
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent edit = shadowOf(view).getNextStartedActivity();
		AlarmEditActivity e = start(edit);
		EditText title = (EditText) e.findViewById(R.id.EditTextTitle);
		assertEquals("Bath", title.getText().toString());
		title.setText("Bath time");
		e.findViewById(R.id.CheckBoxSun).performClick();
		e.findViewById(R.id.BtnRegist).performClick();
		Osirase saved = osiraseDao.load(rowid);
		// The unset Tuesday reads as an empty string, hence the trailing space; Sunday is now "Y"
		// and Monday kept its "Y".
		assertEquals("Bath time Y Y ", saved.getTitle() + " " + saved.getSun() + " " + saved.getMon() + " " + saved.getTue());
		// Hands the editor's result back to the list, which is expected to refresh from it.
		shadowOf(view).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("Bath time", ((Osirase) list.getAdapter().getItem(0)).getTitle());

		// delete, confirmed
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		e = start(edit = shadowOf(view).getNextStartedActivity());
		e.findViewById(R.id.BtnDelete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper before the deletion is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(osiraseDao.load(rowid));
		shadowOf(view).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void wizardStepsKeepWhatTheRecordCarries() throws Exception {
		Osirase o = new Osirase();
		// The kind travels in the record as "4", so no radio button is clicked.
		o.setTitle("Pill"); o.setExtetion("4");
		AlarmaEditActivity a = start(new Intent(app, AlarmaEditActivity.class).putExtra("KEY_OSIRASE", o));
		a.findViewById(R.id.BtnRegist).performClick(); // kind 4 goes on to the full editor
		assertEquals(AlarmEditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		AlarmbEditActivity b = start(new Intent(app, AlarmbEditActivity.class).putExtra("KEY_OSIRASE", o));
		b.findViewById(R.id.BtnRegist).performClick();
		// Delivering RESULT_CANCELED with no data must not throw; the test passes only if the step
		// copes.
		shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // the next step backed out
	}

	@Test
	public void listSortDialogOrdersTheList() throws Exception {
		Osirase o = new Osirase();
		o.setIdpet(1); o.setTitle("A"); o.setHidukeFrom("2024-05-01");
		osiraseDao.save(o);
		o.setTitle("B"); o.setHidukeFrom("2024-04-01");
		osiraseDao.save(o);
		AlarmViewActivity view = list().get();
		ListView list = (ListView) view.findViewById(R.id.ListView01);
		for (int[] pick : new int[][] {{R.id.radiobuttonSort1, R.id.radiobuttonDesc}, {R.id.radiobuttonSort2, R.id.radiobuttonAsc}}) {
			// Menu item id 1 opens the sort dialog.
			view.onMenuItemSelected(0, new RoboMenuItem(1));
			Dialog sort = ShadowDialog.getLatestDialog();
			sort.findViewById(pick[0]).performClick();
			sort.findViewById(pick[1]).performClick();
			sort.findViewById(R.id.BtnOk).performClick();
			// B has the later title and the earlier date, so it comes first under both picks.
			assertEquals("B", ((Osirase) list.getAdapter().getItem(0)).getTitle()); // title descending, then date ascending
		}
	}

	private List<ScheduledAlarm> alarms() {
		// Alarms as the shadow AlarmManager recorded them.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** What tells the alarms apart: the intent's type, or its data (setData clears the type). */
	private static String key(ScheduledAlarm a) {
		Intent i = shadowOf(a.operation).getSavedIntent();
		return i.getType() != null ? i.getType() : i.getDataString();
	}

	/** Delivers an alarm as AlarmManager does: its intent plus the alarm count extra. */
	private void fire(ScheduledAlarm a) throws Exception {
		// The saved intent is copied, so the alarm's own intent keeps no extra.
		receive(new Intent(shadowOf(a.operation).getSavedIntent()).putExtra(Intent.EXTRA_ALARM_COUNT, 1));
	}

	@Test
	public void bootArmsTheScanWhichArmsTheDaysAlarmsWhichNotify() throws Exception {
		// Waits while now is 23:58 or 23:59, so the time two minutes ahead is still today.
		while (plus(Calendar.getInstance(), Calendar.MINUTE, 2).get(Calendar.HOUR_OF_DAY) == 0
				&& Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23) {
			Thread.sleep(1000); // the alarm below must fall on today
		}
		Calendar now = Calendar.getInstance(), soon = plus(now, Calendar.MINUTE, 2); // a whole minute ahead, however long the steps take
		String today = ymd(now), tomorrow = ymd(plus(now, Calendar.DATE, 1));
		// jikan is the "HH:mm" of soon.
		String jikan = UtilString.timeFormat(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
		Code pet = new Code();
		pet.setNocode(1); pet.setName("Pochi");
		// Pet code 1 named Pochi gives the name that begins the notification texts.
		new CodeDao(app).save(pet);
		Osirase o = new Osirase(); // every day, alarm A within the hour (C's time set but not ticked)
		o.setIdpet(1); o.setAlarma("Y"); o.setJikana(jikan); o.setJikanc(jikan); o.setTitle("Pill");
		Osirase pill = osiraseDao.save(o);
		o.setTitle("Done");
		// The same settings saved again under another title; the two rows get separate rowids.
		Osirase done = osiraseDao.save(o);
		TodoDao todoDao = new TodoDao(app);
		Todo t = new Todo(); // today's "Done" is ticked done
		t.setHiduke(today); t.setIdosirase(done.getRowid()); t.setChecka("Y");
		// Marks today's "Done" as ticked, so it is expected to give no notification.
		todoDao.save(t);
		t = new Todo(); // an entry with a reminder tomorrow at 08:00
		t.setIdpet(1); t.setTitle("Vet"); t.setHiduke(tomorrow); t.setRhiduke(tomorrow); t.setRjikan("08:00");
		Todo vet = todoDao.save(t);

		new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, alarms().size());
		// Boot arms exactly one alarm: type "1", repeating every hour.
		assertEquals("1 " + AlarmManager.INTERVAL_HOUR, key(alarms().get(0)) + " " + alarms().get(0).interval);

		fire(alarms().get(0)); // the hourly scan
		String slot = "http://galleryapp/";
		List<String> keys = new ArrayList<String>(); // the scan itself again in an hour (time not compared)
		for (ScheduledAlarm a : alarms()) {
			// The scan is recorded by key alone, and the others by key plus trigger time in
			// milliseconds.
			keys.add(key(a).equals("1") ? "1" : key(a) + " " + a.triggerAtTime);
		}
		// Both lists are sorted, so the order of scheduling does not matter.
		keys.sort(null);
		// at is today's date at jikan, in milliseconds.
		long at = UtilString.toCalendar(today + " " + jikan, null).getTimeInMillis();
		List<String> expected = new ArrayList<String>(List.of("1", slot + pill.getRowid() + "1 " + at, slot + done.getRowid() + "1 " + at,
				vet.getRowid() + "@ " + UtilString.toCalendar(tomorrow + " 08:00", null).getTimeInMillis()));
		expected.sort(null);
		assertEquals(expected, keys);

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// User settings made beforehand, so the assertion after the alarms ring can show they were
		// put back.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mCountSound", 0).commit(); // no player is made
		// Iterates over a copy, since firing an alarm can change the scheduled list.
		for (ScheduledAlarm a : new ArrayList<ScheduledAlarm>(alarms())) {
			if (!key(a).equals("1")) {
				fire(a);
			}
		}
		List<String> texts = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		// Pill and Vet; Done was ticked for today.
		assertEquals(2, texts.size()); // not "Done"
		assertEquals("3 " + AudioManager.RINGER_MODE_VIBRATE, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + " " + audio.getRingerMode()); // restored
		assertTrue(texts.toString(), texts.contains("Pochi Pill ") && texts.contains(tomorrow + "Pochi Vet "));
	}

	@Test
	public void alarmSoundSettingsAreSavedAndReadBack() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Kept to check that leaving the screen puts the music volume back.
		int volumeBefore = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		Intent intent = new Intent(app, SelectSoundActivity.class); // MainActivity's menu item 5
		SelectSoundActivity s = Robolectric.buildActivity(SelectSoundActivity.class, intent).setup().get();
		ListView sounds = (ListView) s.findViewById(R.id.listview);
		// Picks sound row 3.
		sounds.performItemClick(sounds.getAdapter().getView(3, null, sounds), 3, 3);
		((SeekBar) s.findViewById(R.id.seekbarVolume)).setProgress(11);
		calc(s, R.id.BtnVibrate, "3");
		calc(s, R.id.BtnCountSount, "2");
		// Back closes the screen, which must save the settings and restore the volume.
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(volumeBefore, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Set to -1 first, so the values read back can only come from the stored preferences.
		FuncApp.mSelectSound = FuncApp.mAlermVolume = FuncApp.mAlermVibrator = FuncApp.mCountSound = -1;
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(app), app);
		assertEquals("3 11 3 2", FuncApp.mSelectSound + " " + FuncApp.mAlermVolume + " " + FuncApp.mAlermVibrator + " " + FuncApp.mCountSound);

		s = Robolectric.buildActivity(SelectSoundActivity.class, intent).setup().get(); // opened again
		// Reopened, the screen shows the stored row, volume and both counts.
		assertEquals("3 11 3 2", ((ListView) s.findViewById(R.id.listview)).getCheckedItemPosition() + " "
				+ ((SeekBar) s.findViewById(R.id.seekbarVolume)).getProgress() + " "
				+ ((Button) s.findViewById(R.id.BtnVibrate)).getText() + " " + ((Button) s.findViewById(R.id.BtnCountSount)).getText());
	}

	/** Taps a number button, then a key of the number pad it opens, then OK. */
	private static void calc(Activity a, int button, String key) {
		a.findViewById(button).performClick();
		// The number pad is the latest dialog; its keys are found by a tag equal to the digit.
		View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		pad.findViewWithTag(key).performClick();
		ArrayList<View> ok = new ArrayList<View>();
		// The OK button is found by its text, the platform's ok string.
		pad.findViewsWithText(ok, a.getText(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
	}

	/** Delivers a broadcast to a new TodoReceiver and waits until the receiver finishes it. */
	private TodoReceiver receive(Intent intent) throws Exception {
		TodoReceiver receiver = new TodoReceiver();
		// A PendingResult of an unregistered receiver, neither ordered nor sticky, set on the
		// receiver before onReceive so that goAsync has one to hand over.
		PendingResult result = new PendingResult(0, null, null,
				PendingResult.TYPE_UNREGISTERED, false, false, null, 0, 0);
		receiver.setPendingResult(result);
		receiver.onReceive(app, intent);
		// If the receiver went async, it must finish the result itself.
		if (!shadowOf(receiver).wentAsync()) {
			result.finish(); // as the system does when onReceive returns
		}
		((ShadowBroadcastPendingResult) Shadow.extract(result)).getFuture()
				.get(10, TimeUnit.SECONDS);
		return receiver;
	}

	/** A notice partway through the hour rings off the main thread and leaves the next scan's time as it was. */
	@Test
	public void aNoticeRingsOffTheMainThreadAndLeavesTheNextScan() throws Exception {
		Osirase o = new Osirase();
		o.setIdpet(1); o.setTitle("Pill");
		Long rowid = osiraseDao.save(o).getRowid();
		new OnBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		fire(alarms().get(0)); // the hourly scan, next one in an hour
		// The trigger time of the next scan, compared after the notice.
		long scan = alarms().get(0).triggerAtTime;

		Thread.sleep(50); // the notice comes later in the hour
		// A notice for the reminder's rowid with DAY "1", delivered directly and not through an
		// alarm.
		TodoReceiver receiver = receive(new Intent(app, TodoReceiver.class).putExtra("KEY", rowid).putExtra("DAY", "1"));
		assertTrue(shadowOf(receiver).wentAsync()); // the main thread was not kept while it rang
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
		// The notice armed no alarm of its own and left the scan's trigger time unchanged.
		assertEquals(1, alarms().size());
		assertEquals(scan, alarms().get(0).triggerAtTime);

		osiraseDao.delete(osiraseDao.load(rowid)); // deleted, its alarm still armed: it fires and tells nothing
		receive(new Intent(app, TodoReceiver.class).putExtra("KEY", rowid).putExtra("DAY", "2"));
		receive(new Intent(app, TodoReceiver.class).putExtra("KEY", 99L).putExtra("TODO", "Y"));
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
	}

	/** The sound screen left by home, rotated, then closed: the user's ringer and volume come back, each preview's player is released. */
	@Test
	public void soundScreenPutsBackRingerAndVolumeHoweverItIsLeft() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The user's state, which every way of leaving the screen must put back.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Gives every data source default media info, so the previews can be prepared without real
		// files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Collects each MediaPlayer the screen creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<SelectSoundActivity> c = Robolectric.buildActivity(SelectSoundActivity.class).setup();
		ListView sounds = (ListView) c.get().findViewById(R.id.listview);
		sounds.performItemClick(null, 3, 3);
		((SeekBar) c.get().findViewById(R.id.seekbarVolume)).setProgress(11);
		sounds.performItemClick(null, 4, 4);
		// Each preview makes its own player, and choosing the second one released the first (END).
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		String user = "3 " + AudioManager.RINGER_MODE_SILENT;

		// Leaving by home: stop must already have restored volume and ringer.
		c.pause().stop(); // home
		assertEquals(user, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + " " + audio.getRingerMode());
		c.restart().start().resume();
		// Coming back switches the ringer to normal again for previews.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		c.recreate(); // rotated
		// recreate makes a new activity instance, so the list view is looked up again.
		sounds = (ListView) c.get().findViewById(R.id.listview);
		sounds.performItemClick(null, 3, 3);
		c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(user, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + " " + audio.getRingerMode());
		c.pause().stop().destroy();
		// After destroy, the last preview's player has also been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
	}
}
