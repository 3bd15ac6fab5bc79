package info.androidx.rakudiaryf;

import info.androidx.library.util.LibraryTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;


import info.androidx.rakudiaryf.db.Bunrui;
import info.androidx.rakudiaryf.db.BunruiDao;
import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.UtilCipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** Password, backups and restores, net backup, battery and links, first start and crash report. */
@RunWith(RobolectricTestRunner.class)
public class SafetyJobsTest {

	private Context ctx;
	private SharedPreferences prefs;

	/**
	 * Runs before every test, so each test gets the application context and its default
	 * preferences after the fresh-process reset.
	 */
	@Before
	public void setUp() throws Exception {
		LibraryTest.freshProcess();
		ctx = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// AsyncTasks run at once; their onPostExecute waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * setup() carries the activity through create, start and resume, so any dialog it shows at
	 * launch already exists when this returns; callers pass null for a plain launch.
	 */
	private static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Taps the digits and OK on the keypad (DialogCalc) on top. */
	private void keypad(String digits) {
		// Works on the latest dialog, so it must follow the tap that opened the keypad; each digit
		// is looked up by a view tag equal to that character, for example "0" for the zero key.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (char c : digits.toCharArray()) {
			root.findViewWithTag(String.valueOf(c)).performClick();
		}
		// OK is found by the platform's OK text rather than an id, and the first match is clicked;
		// with no match, get(0) throws IndexOutOfBoundsException.
		ArrayList<View> ok = new ArrayList<View>();
		root.findViewsWithText(ok, ctx.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
	}

	private static void okOnLatestAlert() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets posted work, such as the onPostExecute of the AsyncTasks
		// that setUp runs inline, finish before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String latestAlertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Every row goes on the same fixed day, which is the day titles() queries.
	 */
	private void addTodo(String title) {
		Todo todo = new Todo();
		todo.setTitle(title);
		todo.setHiduke("2024-05-06");
		new TodoDao(ctx).save(todo);
	}

	/**
	 * Rows are ordered by _id, so titles come out in insertion order, for example "[old, ver]"
	 * after adding "old" and then "ver".
	 */
	private String titles() {
		List<String> list = new ArrayList<String>();
		for (Todo todo : new TodoDao(ctx).list("hiduke = ?", new String[] {"2024-05-06"}, "_id")) {
			list.add(todo.getTitle());
		}
		return list.toString();
	}

	@Test
	public void passwordIsSetThenAskedAtStart() {
		MainActivity main = start(null);
		// Menu item 4 opens the password dialog, which is kept because the keypad dialogs replace
		// it as the latest dialog.
		shadowOf(main).clickMenuItem(4);
		Dialog passset = ShadowDialog.getLatestDialog();
		passset.findViewById(R.id.BtnPass).performClick();
		keypad("0123");
		passset.findViewById(R.id.BtnRepass).performClick();
		keypad("0132");
		passset.findViewById(R.id.BtnOk).performClick();
		// the confirmation was mistyped: told so, nothing stored
		assertEquals(ctx.getString(R.string.passwordconfirm), latestAlertMessage());
		assertEquals("", prefs.getString("password_key", ""));
		passset.findViewById(R.id.BtnRepass).performClick();
		keypad("0123");
		passset.findViewById(R.id.BtnOk).performClick();
		// The password is stored as the typed digit string, leading zero included.
		assertEquals("0123", prefs.getString("password_key", ""));

		// Each new MainActivity reads the stored password and prompts with the keypad, so keypad()
		// here answers the start prompt.
		MainActivity wrong = start(null);
		keypad("123"); // the same number without its leading zero
		// "123" does not match "0123" as a string, so the wrong entry finishes the activity.
		assertTrue(wrong.isFinishing());
		MainActivity right = start(null);
		keypad("0123");
		assertFalse(right.isFinishing());
	}

	@Test
	public void backupsAreMadeAndEachKindRestores() throws Exception {
		// Base path of the backups; the test checks the suffixes "-BEF", "-1" and "-CMN" on it.
		String backup = MainActivity.APPDIR + "RAKUDIARY.db";
		new File(MainActivity.APPDIR).mkdirs();
		addTodo("old");
		UtilCipher.versionBackupFile(ctx, 0); // left by the version before (versionCode 1)
		addTodo("ver");
		// The controller is kept, not just the activity, so the test can pause and stop it later
		// to trigger the backup it checks.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		addTodo("bef");
		first.pause().stop();
		// The first 15 bytes of "-BEF" must not read as the SQLite header text, so that backup is
		// not a plain database copy.
		assertNotEquals("SQLite format 3", new String(Arrays.copyOf(Files.readAllBytes(new File(backup + "-BEF").toPath()), 15), "US-ASCII"));
		assertTrue(new File(backup + "-1").exists());

		MainActivity main = start(null);
		// Radios and expected lists pair by index: radioRecover3 restores only "old",
		// radioRecover2 adds "ver", and radioRecover1 also brings back "bef".
		int[] radios = {R.id.radioRecover3, R.id.radioRecover2, R.id.radioRecover1};
		String[] expected = {"[old]", "[old, ver]", "[old, ver, bef]"};
		for (int i = 0; i < radios.length; i++) {
			// Menu item 11 opens the recovery dialog, and the confirming alert is accepted before
			// the rows are read.
			shadowOf(main).clickMenuItem(11);
			Dialog recover = ShadowDialog.getLatestDialog();
			recover.findViewById(radios[i]).performClick();
			recover.findViewById(R.id.BtnOk).performClick();
			okOnLatestAlert();
			assertEquals(expected[i], expected[i], titles());
		}

		// reinstalled: no data, first start again, the backup still on the card
		ctx.deleteDatabase("RAKUDIARY.db");
		// Clearing the preferences makes the next start behave as a first start.
		prefs.edit().clear().commit();
		start(null);
		assertEquals(ctx.getString(R.string.recoveryreinstall), latestAlertMessage());
		okOnLatestAlert();
		assertEquals("[old, ver, bef]", titles());

		// a database this version cannot open (made by a newer one) is replaced by the backup,
		// here by the encrypted -BEF alone (without the plain -CMN copy)
		addTodo("late");
		// The assert also proves "-CMN" existed, so the restore below has to come from "-BEF".
		assertTrue(new File(backup + "-CMN").delete());
		// Setting user_version to 99 makes the file look as if a newer schema wrote it.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("RAKUDIARY.db"), null);
		db.setVersion(99);
		db.close();
		start(null);
		// "late" is gone, so the database was replaced by the backup instead of being opened.
		assertEquals("[old, ver, bef]", titles());
	}

	@Test
	public void netBackupIsSentAndItsZipRestores() {
		addTodo("net");
		MainActivity main = start(null);
		// Menu item 12 builds the zip in background work, so the looper is idled before the
		// started intent is read.
		shadowOf(main).clickMenuItem(12);
		shadowOf(Looper.getMainLooper()).idle();
		// The started intent is a chooser, and the actual send intent sits in its EXTRA_INTENT.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File zip = new File(ctx.getFilesDir(), "work/rakudialy.zip");
		assertTrue(zip.length() > 0);

		addTodo("after");
		// Set to false after the zip was made; the assert after the restore expects true again.
		prefs.edit().putBoolean("gallerydisp_key", false).commit();
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)));
		assertEquals(ctx.getString(R.string.msgnetrecover), latestAlertMessage());
		okOnLatestAlert();
		assertEquals("[net]", titles());
		assertTrue(prefs.getBoolean("gallerydisp_key", false));
		// The restored zip is removed once its data is back.
		assertFalse(zip.exists());
	}

	@Test
	public void batterySettingHelpAndAppLinks() {
		MainActivity main = start(null);
		shadowOf(main).clickMenuItem(15);
		Intent battery = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
		// The request names this app's package through a "package:" data URI.
		assertEquals("package:info.androidx.rakudiaryf", battery.getDataString());
		main.findViewById(R.id.imageHelp).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(ctx.getString(R.string.helpurl), help.getDataString());
		main.findViewById(R.id.imageApp).performClick();
		assertEquals(ctx.getString(R.string.appurl), shadowOf(main).getNextStartedActivity().getDataString());
	}

	/**
	 * Keeps the first comma-separated field of each asset line; a TreeSet makes the comparison
	 * with bunruiNames() ignore order and duplicates.
	 */
	private TreeSet<String> namesIn(String asset) throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(asset), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			names.add(line.split(",")[0]);
		}
		reader.close();
		return names;
	}

	private TreeSet<String> bunruiNames() {
		TreeSet<String> names = new TreeSet<String>();
		for (Bunrui bunrui : new BunruiDao(ctx).list()) {
			names.add(bunrui.getName());
		}
		return names;
	}

	@Test
	public void firstStartFillsPetAndCategoriesAndOffersTheCrashReport() throws Exception {
		// A bugreport.txt present before the first start makes MainActivity offer to send it.
		FileWriter crash = new FileWriter(new File(ctx.getFilesDir(), "bugreport.txt"));
		crash.write("java.lang.RuntimeException: boom");
		crash.close();
		MainActivity main = start(null);
		List<Code> pets = new CodeDao(ctx).list();
		// The first start seeds exactly one pet, with nocode 1 and the default pet name.
		assertEquals(1, pets.size());
		assertEquals(1, pets.get(0).getNocode());
		assertEquals(ctx.getString(R.string.petdef), pets.get(0).getName());
		assertEquals(namesIn("USbunrui.txt"), bunruiNames());

		// Accepting the crash-report alert starts a chooser whose wrapped send intent carries the
		// report text, and the file is then deleted.
		okOnLatestAlert();
		Intent report = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, report.getAction());
		assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
		assertFalse(new File(ctx.getFilesDir(), "bugreport.txt").exists());

		// With the database deleted and the locale switched to Japanese, the next start seeds
		// categories from the Japanese asset instead.
		ctx.deleteDatabase("RAKUDIARY.db");
		RuntimeEnvironment.setQualifiers("ja-rJP");
		start(null);
		assertEquals(namesIn("JPbunrui.txt"), bunruiNames());
	}
}
