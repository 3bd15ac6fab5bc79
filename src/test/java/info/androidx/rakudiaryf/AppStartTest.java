/*
 * Renders the main screen into a 480 by 800 PNG under the native graphics mode, so the pixels are
 * really drawn, and passes when the file is not empty.
 */
package info.androidx.rakudiaryf;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import info.androidx.library.util.LibraryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a user does (the launcher's MainActivity) and writes a PNG of its window to
 * target/main.png: the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void mainScreenShows() throws Exception {
		// Resets the folder paths and the FileProvider cache as LibraryTest's setUp does, so
		// MainActivity starts with this test's storage.
		LibraryTest.freshProcess();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// The window is measured and laid out by hand at exactly the bitmap's size before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory of the test run.
		File png = new File("target/main.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(png.length() > 0);
	}
}
