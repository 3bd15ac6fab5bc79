/*
 * Robolectric tests that drive MainActivity's photo and album screens from one screen to the next.
 * Each test seeds database rows and JPEG files through the static helpers, clicks buttons, and
 * reads the next started intent or the delivered result to follow the app. freshProcess runs
 * before every test so that the static photo folder and the storage paths do not carry over from
 * an earlier test. Images are blank JPEGs of known size, and size() reads back only their bounds,
 * so width and height show whether the app copied, rotated or cropped a file.
 */
package info.androidx.rakudiaryf;

import info.androidx.library.util.LibraryTest;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/** Photos (BtnAdd, the photo strip and its viewer, BtnPhotoList) and the album (BtnAddP). */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {

	/**
	 * Each test is a new app process: the photo folder (static APPDIR) and FileProvider's static path
	 * cache would otherwise keep the previous test's storage folders. A stored holiday of this year
	 * keeps MainActivity from fetching the year's holidays.
	 */
	static void freshProcess() throws Exception {
		LibraryTest.freshProcess();
		// Static, so it is set here instead of keeping whatever an earlier test left.
		FuncApp.mIsAllorOne = false;
		Holiday h = new Holiday();
		// The holiday's locale must be the app's configuration locale for it to count.
		h.setLocale(RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.toString());
		// The first four characters of today() are the year, so the row always falls on the
		// current year's first of January.
		h.setHiduke(today().substring(0, 4) + "-01-01");
		new HolidayDao(RuntimeEnvironment.getApplication()).save(h);
	}

	@Before
	public void setUp() throws Exception {
		freshProcess();
	}

	/** The date n months back (n = 0: today), "yyyy-MM-dd". */
	static String monthsAgo(int n) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the year over, so n = 1 in January gives December of the previous
		// year, and it clamps the day, so the 31st of March minus one month gives the last day of
		// February.
		c.add(Calendar.MONTH, -n);
		// MONTH is zero-based, hence the + 1.
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	static String today() {
		return monthsAgo(0);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() carries the activity through create, start and resume and makes it visible, so
		// its views can be clicked at once.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity a) {
		// Each call takes the intent off the shadow's queue, so successive calls return successive
		// starts, and null once none are left.
		return shadowOf(a).getNextStartedActivity();
	}

	static void writeImage(File file, int w, int h) throws Exception {
		// mkdirs is needed because APPDIR or a cache subfolder may not exist yet in a fresh
		// process.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The bitmap is blank: only its dimensions are ever checked.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	static int[] size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile builds no bitmap and only fills outWidth and
		// outHeight, returned as {width, height}.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { o.outWidth, o.outHeight };
	}

	/** A photo of the pet, with its JPEG in APPDIR. */
	static Photo photo(String hiduke, String jikana, long backid, int pet) throws Exception {
		Photo p = new Photo();
		p.setHiduke(hiduke);
		p.setJikana(jikana);
		p.setBackid(backid);
		p.setIdpet(pet);
		// The file is named after backid, which is how the tests later find a row's image under
		// APPDIR.
		writeImage(new File(MainActivity.APPDIR + backid + ".jpg"), 40, 30);
		return new PhotoDao(RuntimeEnvironment.getApplication()).save(p);
	}

	static List<Photo> photosOfToday() {
		return new PhotoDao(RuntimeEnvironment.getApplication()).list("hiduke = ?", new String[] { today() }, "_id");
	}

	@Test
	public void cameraPhotoIsSavedForTheDayAndSelected() throws Exception {
		// A photo with backid 1 already exists for today, so the camera shot is expected to get
		// backid 2 and be second in the _id order.
		photo(today(), "", 1, 1);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		main.findViewById(R.id.BtnAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnPhoto).performClick();
		Intent cam = next(main);
		assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());

		// CameraActivity is expected to write the shot here, and MainActivity to remove the file
		// once it has imported it.
		File ini = new File(MainActivity.APPDIR + "ini.jpg"); // KEY_DIR + KEY_FILE
		CameraActivity camera = start(CameraActivity.class, cam);
		camera.findViewById(R.id.BtnPhoto).performClick();
		assertTrue(ini.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		assertTrue(camera.isFinishing());

		writeImage(ini, 40, 30); // Robolectric's camera gives no bytes
		// The host is paused before the result arrives, as it would be while another activity was
		// in front, and the strip is checked only after the resume below.
		mc.pause();
		shadowOf(main).receiveResult(cam, Activity.RESULT_OK, null);
		// Saving a photo is expected to open BookListActivity next.
		assertEquals(BookListActivity.class.getName(), next(main).getComponent().getClassName());
		mc.resume();
		Photo added = photosOfToday().get(1);
		assertEquals(2L, added.getBackid().longValue());
		// The source was written 40 wide and 30 high; the stored copy is 30 by 40.
		assertArrayEquals(new int[] { 30, 40 }, size(MainActivity.APPDIR + "2.jpg")); // turned upright
		assertFalse(ini.exists());
		Gallery strip = (Gallery) main.findViewById(R.id.gallery1);
		assertEquals(2, strip.getCount());
		assertEquals(added.getRowid(), ((Photo) strip.getSelectedItem()).getRowid());
	}

	@Test
	public void galleryPhotoThenViewerRotateShareCropAndMemo() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "crop.app";
		// Registers a handler for the crop action, so the package manager reports an app that can
		// take the viewer's crop intent.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(crop, cropper);

		main.findViewById(R.id.BtnAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnPicture).performClick();
		Intent pick = next(main);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = new File(main.getCacheDir(), "picked.jpg");
		writeImage(picked, 40, 30);
		// The pick comes back as a file Uri to a JPEG in the cache directory.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(BookListActivity.class.getName(), next(main).getComponent().getClassName());
		Photo photo = photosOfToday().get(0);
		String file = MainActivity.APPDIR + photo.getBackid() + ".jpg";
		// Unlike the camera path, a picked image keeps its 40 by 30 orientation.
		assertArrayEquals(new int[] { 40, 30 }, size(file));

		Gallery strip = (Gallery) main.findViewById(R.id.gallery1);
		assertEquals(1, strip.getCount());
		// Clicks the first item without a view; the viewer dialog is expected to open from it.
		strip.performItemClick(null, 0, 0);
		Dialog viewer = ShadowDialog.getLatestDialog();
		viewer.findViewById(R.id.BtnRotationR).performClick();
		// Rotating right rewrites the same file with width and height swapped.
		assertArrayEquals(new int[] { 30, 40 }, size(file));

		viewer.findViewById(R.id.BtnShare).performClick();
		Intent share = next(main);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Sharing is expected to copy the photo under files/work with its backid name and to send
		// the FileProvider Uri for that copy.
		File shared = new File(main.getFilesDir(), "work/" + photo.getBackid() + ".jpg");
		assertTrue(shared.exists());
		assertEquals(FileProvider.getUriForFile(main, "info.androidx.rakudiaryf.fileprovider", shared),
				share.getParcelableExtra(Intent.EXTRA_STREAM));

		viewer.findViewById(R.id.BtnClip).performClick();
		Intent clip = next(main);
		assertEquals(crop.getAction(), clip.getAction());
		// Stands in for the crop app by writing a 20 by 20 image to TRIMFILE before the result is
		// delivered; the photo file then reads 20 by 20.
		writeImage(new File(MainActivity.APPDIR + MainActivity.TRIMFILE), 20, 20);
		shadowOf(main).receiveResult(clip, Activity.RESULT_OK, null);
		assertArrayEquals(new int[] { 20, 20 }, size(file));

		viewer.findViewById(R.id.BtnEdit).performClick();
		// Opens the detail screen from the intent BtnEdit started.
		PhotoDetailActivity detail = start(PhotoDetailActivity.class, next(main));
		((EditText) detail.findViewById(R.id.EditTextContent)).setText("first walk");
		detail.findViewById(R.id.BtnRegist).performClick();
		assertEquals("first walk", photosOfToday().get(0).getContent());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void photoListShowsTheDaysPhotosOfThePet() throws Exception {
		// Two photos of today, one for pet 1 and one for pet 2.
		photo(today(), "10:00", 1, 1);
		photo(today(), "11:00", 2, 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.BtnPhotoList).performClick();
		PhotoListActivity photos = start(PhotoListActivity.class, next(main));
		GridView grid = (GridView) photos.findViewById(R.id.ListGrid);
		// Only one cell is shown, and the detail intent below carries backid 1, the photo of pet
		// 1.
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Intent detail = next(photos);
		assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row travels as a Serializable Photo under the KEY_ROWID extra.
		assertEquals(1L, ((Photo) detail.getSerializableExtra("KEY_ROWID")).getBackid().longValue());
	}

	@Test
	public void albumPagesMonthsAndOpensTheBookOnThePagedMonth() throws Exception {
		// substring(0, 8) keeps "yyyy-MM-", so prev is the first day of last month.
		String prev = monthsAgo(1).substring(0, 8) + "01";
		photo(today(), "", 1, 1);
		photo(prev, "", 2, 1);
		photo(prev, "", 3, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.BtnAddP).performClick();
		BookListActivity album = start(BookListActivity.class, next(main));
		// The album opens on the current month, which has one photo; BtnPrevDay moves it to last
		// month, which has two.
		assertEquals(1, ((GridView) album.findViewById(R.id.ListGrid)).getCount());
		album.findViewById(R.id.BtnPrevDay).performClick();
		assertEquals(2, ((GridView) album.findViewById(R.id.ListGrid)).getCount());
		album.findViewById(R.id.BtnList).performClick();
		BookViewActivity book = start(BookViewActivity.class, next(album));
		// The toast shows "yyyy-MM", the first seven characters of a date.
		assertEquals(prev.substring(0, 7), ShadowToast.getTextOfLatestToast()); // the month the pages show
		book.findViewById(R.id.BtnNextDay).performClick();
		// BtnNextDay in the book moves forward one month to the current one.
		assertEquals(today().substring(0, 7), ShadowToast.getTextOfLatestToast());
	}
}
