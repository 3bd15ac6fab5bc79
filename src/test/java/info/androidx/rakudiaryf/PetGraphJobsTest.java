package info.androidx.rakudiaryf;

import static info.androidx.rakudiaryf.PhotoJobsTest.monthsAgo;
import static info.androidx.rakudiaryf.PhotoJobsTest.next;
import static info.androidx.rakudiaryf.PhotoJobsTest.start;
import static info.androidx.rakudiaryf.PhotoJobsTest.today;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.*;

import info.androidx.rakudiaryf.db.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Pets (the pet dialog, PetEditActivity) and graphs (BtnGraph -> GraphActivity). */
@RunWith(RobolectricTestRunner.class)
public class PetGraphJobsTest {

	@Before
	public void setUp() throws Exception {
		PhotoJobsTest.freshProcess();
	}

	@Test
	public void petDialogSwitchesThePet() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Code momo = new Code();
		// Number 2 makes a second pet; the dialog below is expected to list two.
		momo.setNocode(2);
		momo.setName("Momo");
		new CodeDao(main).save(momo);
		// A photo dated today for pet 2, which the gallery must show once pet 2 is chosen.
		PhotoJobsTest.photo(today(), "", 1, 2);
		main.findViewById(R.id.imagePet).performClick();
		ListView pets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		assertEquals(2, pets.getCount());
		// Position 1 is the second pet; choosing it updates both the pet_key preference and
		// FuncApp.mPet.
		pets.performItemClick(null, 1, 0);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt("pet_key", 1));
		assertEquals(2, FuncApp.mPet);
		assertTrue(((TextView) main.findViewById(R.id.apptext)).getText().toString().endsWith(" Momo"));
		assertEquals(1, ((Gallery) main.findViewById(R.id.gallery1)).getCount()); // Momo's photo of the day
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// Feature id 0 with item id 1 from the menu built by onCreateOptionsMenu opens the editor
		// for the current pet.
		main.onMenuItemSelected(0, menu.findItem(1)); // the menu's pet editor holds the current pet
		PetEditActivity edit = start(PetEditActivity.class, next(main));
		((EditText) edit.findViewById(R.id.EditName)).setText("Momo2");
		edit.findViewById(R.id.BtnAdd).performClick();
		assertEquals("Momo2", new CodeDao(main).load("nocode = ?", new String[] { "2" }).getName());
		// The count stays at two, so saving updated the existing row.
		assertEquals(2, new CodeDao(main).list().size()); // the same row, no new pet
	}

	@Test
	public void newPetKeepsItsNumberAndValuesAcrossRecreation() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CodeDao codes = new CodeDao(main);
		List<Code> before = codes.list();
		// The new pet is expected to take the highest nocode plus one.
		String nocode = String.valueOf(codes.getMaxNocode() + 1);
		ActivityController<PetEditActivity> controller = Robolectric.buildActivity(PetEditActivity.class,
				new Intent(main, PetEditActivity.class)).setup();
		PetEditActivity edit = controller.get();
		nameKoroBornOn20200509(edit);
		// Calls the calculator's callback directly with the answer the dialog would return.
		edit.execCalc("12", "", PetEditActivity.NUM_WEIGHT); // the weight calculator's answer
		// recreate destroys and rebuilds the activity; the weight button must keep "12" through
		// saved state.
		edit = controller.recreate().get(); // the screen is turned
		assertEquals("12", ((Button) edit.findViewById(R.id.BtnWeight)).getText().toString());
		edit.findViewById(R.id.BtnAdd).performClick();
		Code koro = codes.load("nocode = ?", new String[] { nocode });
		assertEquals("Koro 2020-05-09 12", koro.getName() + " " + koro.getTanjyobi() + " " + koro.getWeight());
		assertEquals(before.size() + 1, codes.list().size());
		// The first pet's name is unchanged, so the new values went only to the new row.
		assertEquals(before.get(0).getName(), codes.load(before.get(0).getRowid()).getName()); // the first pet is left as it was
	}

	/** Types the name Koro and picks the birthday 2020-05-09. */
	private static void nameKoroBornOn20200509(PetEditActivity edit) {
		((EditText) edit.findViewById(R.id.EditName)).setText("Koro");
		edit.findViewById(R.id.BtnBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May.
		picker.updateDate(2020, 4, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the listener the positive button posted, so the birthday reaches the form before
		// the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reminders of pet 2 flagged birthdayk Y, oldest first.
	 */
	private static List<Osirase> birthdayReminders() {
		return new OsiraseDao(RuntimeEnvironment.getApplication()).list("idpet = ? and birthdayk = ?",
				new String[] { "2", "Y" }, "_id");
	}

	@Test
	public void petEditorAddsEditsAndDeletesAPetWithPhotoAndBirthdayReminder() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imagePet).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnSelePet).performClick();
		PetEditActivity edit = start(PetEditActivity.class, next(main));
		nameKoroBornOn20200509(edit);
		edit.findViewById(R.id.radioOn).performClick();
		edit.findViewById(R.id.imgPhoto1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnPicture).performClick();
		// Writes a real 40x30 JPEG and offers its bytes as the content of a media Uri, which is
		// returned as the picker's result.
		File picked = new File(edit.getCacheDir(), "dog.jpg");
		PhotoJobsTest.writeImage(picked, 40, 30);
		byte[] jpeg = Files.readAllBytes(picked.toPath());
		Uri uri = Uri.parse("content://media/external/images/media/7"); // the gallery's answer
		shadowOf(edit.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
		shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, new Intent().setData(uri));
		edit.findViewById(R.id.BtnAdd).performClick();
		assertTrue(edit.isFinishing());

		CodeDao codes = new CodeDao(edit);
		Code koro = codes.load("nocode = ?", new String[] { "2" });
		assertEquals("Koro", koro.getName());
		assertEquals("2020-05-09", koro.getTanjyobi());
		assertEquals("Y", koro.getTanjyobia());
		File photo = new File(MainActivity.APPDIR + "C2.jpg");
		assertTrue(photo.exists());
		Osirase birthday = birthdayReminders().get(0);
		// The month is zero-padded and the day is not: 2020-05-09 gives "05" and "9".
		assertEquals("Koro 05 9 Y", birthday.getTitle() + " " + birthday.getTuki() + " " + birthday.getDays() + " " + birthday.getAlarma());

		// Passing the saved Code under KEY_ROWID opens the editor on that pet instead of a new
		// one.
		edit = start(PetEditActivity.class, new Intent(main, PetEditActivity.class).putExtra("KEY_ROWID", koro));
		((EditText) edit.findViewById(R.id.EditName)).setText("Koro2");
		edit.findViewById(R.id.BtnAdd).performClick();
		// Still one reminder after renaming, so editing the pet updated its reminder instead of
		// adding another.
		assertEquals(1, birthdayReminders().size()); // the same reminder, renamed
		assertEquals("Koro2", birthdayReminders().get(0).getTitle());

		edit = start(PetEditActivity.class, new Intent(main, PetEditActivity.class).putExtra("KEY_ROWID", koro));
		edit.findViewById(R.id.BtnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// load returns an object with a null rowid when no row matches.
		assertNull(codes.load("nocode = ?", new String[] { "2" }).getRowid());
		// Deleting the pet also removes its C2.jpg photo.
		assertFalse(photo.exists());
		assertTrue(edit.isFinishing());
	}

	private static void todo(String hiduke, int pet, int bunrui, String kazu) {
		Todo t = new Todo();
		t.setHiduke(hiduke);
		t.setIdpet(pet);
		t.setIdbunrui(bunrui);
		t.setKazu(kazu);
		new TodoDao(RuntimeEnvironment.getApplication()).save(t);
	}

	@Test
	public void graphOfACategoryByPeriod() throws Exception {
		// The "yyyy-MM-" prefix of today, so days can be appended.
		String month = today().substring(0, 8);
		todo(month + "01", 1, 1, "20");
		todo(month + "02", 1, 1, "50");
		todo(month + "02", 1, 1, "30");
		todo(month + "02", 2, 1, "99"); // another pet
		todo(month + "02", 1, 3, "99"); // another category
		todo(monthsAgo(1).substring(0, 8) + "15", 1, 1, "10");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.BtnGraph).performClick();
		GridView picker = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// The first three grid cells are the fixed graphs, so position 3 is category 1.
		picker.performItemClick(null, 3, 0); // after blood pressure, temperature and pulse: category 1
		Intent intent = next(main);
		// -1 marks a category graph; the category comes from other extras.
		assertEquals(-1, intent.getIntExtra("KEY_SYUBETU", 0));
		GraphActivity graph = start(GraphActivity.class, intent);
		WebView web = (WebView) graph.findViewById(R.id.web_view);
		GraphActivity.GraphObj data = (GraphActivity.GraphObj) shadowOf(web).getJavascriptInterface("graph");
		// Day 1 sums to 20 and day 2 to 50+30=80; the other pet and category are left out. The
		// third value is the label, here shown for both the maximum and the minimum.
		assertEquals("[[1,20,'20'],[2,80,'80']]", data.getData()); // this month's sums a day, max and min marked
		// The first label carries the month without a zero, e.g. "5/01", and later labels only the
		// day.
		assertEquals("['" + Integer.parseInt(month.substring(5, 7)) + "/01','02']", data.getLabel());
		assertEquals(intent.getStringExtra("KEY_NAME"), data.getLabel1());
		for (String getter : new String[] { "getData", "getDataEmpty", "getLabel", "getLabel1", "getWidth", "getHeight" }) {
			assertTrue(getter, data.getClass().getMethod(getter).isAnnotationPresent(JavascriptInterface.class)); // readable by the page
		}

		graph.findViewById(R.id.BtnChangeMonth).performClick(); // three months
		data = (GraphActivity.GraphObj) shadowOf(web).getJavascriptInterface("graph");
		// Last month's 15th (10) comes first; 20 is neither the maximum nor the minimum, so its
		// label is empty.
		assertEquals("[[1,10,'10'],[2,20,''],[3,80,'80']]", data.getData());
		graph.findViewById(R.id.BtnChange).performClick(); // counts instead of sums
		data = (GraphActivity.GraphObj) shadowOf(web).getJavascriptInterface("graph");
		// Counts per day are 1, 1 and 2; only the first of the equal minimums is labelled.
		assertEquals("[[1,1,'1'],[2,1,''],[3,2,'2']]", data.getData());
		graph.findViewById(R.id.BtnPrevDay).performClick(); // one month back: only last month's day in the window
		data = (GraphActivity.GraphObj) shadowOf(web).getJavascriptInterface("graph");
		// One month back, the window holds only last month's single row.
		assertEquals("[[1,1,'1']]", data.getData());
	}

	@Test
	public void temperatureGraphCarriesTheLastReadingOverAMissingOne() throws Exception {
		String month = today().substring(0, 8);
		DayeventDao days = new DayeventDao(RuntimeEnvironment.getApplication());
		// "0" stands for no morning reading on the 2nd.
		String[][] readings = { { "01", "38.5", "38.0" }, { "02", "0", "38.2" } }; // no morning reading on the 2nd
		for (String[] r : readings) {
			Dayevent d = new Dayevent();
			d.setHiduke(month + r[0]);
			d.setIdpet(1);
			d.setTaion1(r[1]);
			d.setTaion2(r[2]);
			days.save(d);
		}
		GraphActivity graph = start(GraphActivity.class, new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class)
				.putExtra(GraphActivity.KEY_HIDUKE, today()).putExtra(GraphActivity.KEY_SYUBETU, GraphActivity.GRAPH_TAION));
		WebView web = (WebView) graph.findViewById(R.id.web_view);
		GraphActivity.GraphObj data = (GraphActivity.GraphObj) shadowOf(web).getJavascriptInterface("graph");
		// Two series, morning then evening: the morning's missing value repeats 38.5 with an empty
		// label, while the evening's are read as stored.
		assertEquals("[[1,38.5,'38.5'],[2,38.5,'']],[[1,38.0,'38.0'],[2,38.2,'38.2']]", data.getData());
	}
}
