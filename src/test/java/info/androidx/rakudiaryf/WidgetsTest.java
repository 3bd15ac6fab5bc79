/*
 * Checks the mark chooser and the album's page turning through real activities. The mark test
 * hides two marks through the "nousemark" preference, then checks the grid's count and first item
 * and the mark stored under "mMarkId". The album test stores one photo with its JPEG, opens
 * BookViewActivity for that month, and swipes CurlView both ways, checking the page index, which
 * stops at the last page.
 */
package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import info.androidx.library.util.LibraryTest;
import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.db.PhotoDao;
import info.androidx.rakudiaryf.util.CurlView;
import info.androidx.rakudiaryf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 数値入力(DialogCalc)、マーク選択(DialogMark)、アルバムのページめくり(CurlView)
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private SharedPreferences mPrefs;

	@Before
	public void setUp() throws Exception {
		LibraryTest.freshProcess();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void markDialogLeavesOutHiddenMarks() {
		// Marks are hidden by a comma-separated list of names, so mThumbIds.length - 2 items
		// should remain.
		mPrefs.edit().putString("nousemark", "mark01,mark02").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Menu item 3 shows the view holding BtnMark, and the chooser then opens as a dialog whose
		// content's first child is the grid.
		shadowOf(main).clickMenuItem(3);
		main.findViewById(R.id.BtnMark).performClick();
		GridView grid = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(SelectMarkAdapter.mThumbIds.length - 2, grid.getAdapter().getCount());
		assertEquals("mark03", grid.getAdapter().getItem(0));
		// Position 1 in the filtered grid is "mark04", and it is stored only when BtnMarkClose is
		// tapped.
		grid.performItemClick(null, 1, 1);
		main.findViewById(R.id.BtnMarkClose).performClick();
		assertEquals("mark04", mPrefs.getString("mMarkId", null));
	}

	/**
	 * Down, one move at the midpoint, then up, at 0, 100 and 200 ms, all at height 100.
	 */
	private static void swipe(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void albumPageTurnsOnSwipe() throws Exception {
		// 表紙と写真1枚の2ページ
		Photo photo = new Photo();
		photo.setIdpet(1);
		// The photo's image is the JPEG "1.jpg" written to APPDIR below, a 40 by 30 bitmap.
		photo.setBackid(1L);
		photo.setHiduke(UtilString.dateformat(2024, 5, 10));
		new PhotoDao(RuntimeEnvironment.getApplication()).save(photo);
		new File(MainActivity.APPDIR).mkdirs();
		FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + "1.jpg");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookViewActivity.class);
		intent.putExtra(BookViewActivity.KEY_HIDUKE, UtilString.dateformat(2024, 5, 1));
		BookViewActivity book = Robolectric.buildActivity(BookViewActivity.class, intent).setup().get();
		CurlView curl = (CurlView) book.findViewById(R.id.curl);
		// The view must be laid out by setup(), because the swipe positions are fractions of its
		// width.
		int w = curl.getWidth();
		assertTrue(w > 0);
		// Right to left, from 80% to 20% of the width, turns to page 1; a second such swipe stays
		// there because there are only two pages.
		swipe(curl, w * 0.8f, w * 0.2f);
		assertEquals(1, curl.getCurrentIndex());
		swipe(curl, w * 0.8f, w * 0.2f);
		assertEquals(1, curl.getCurrentIndex());
		// Left to right turns back to the cover, index 0.
		swipe(curl, w * 0.2f, w * 0.8f);
		assertEquals(0, curl.getCurrentIndex());
	}
}
