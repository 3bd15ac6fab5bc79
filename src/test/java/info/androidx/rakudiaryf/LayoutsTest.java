/*
 * Inflates every layout listed in R.layout with a plain Activity's theme and collects the class
 * name of each view in the result. It then scans the layout's XML for tags in the info.androidx
 * package and fails if any of those classes is absent from the inflated tree. The count of layouts
 * inflated must equal the number of files in res/layout.
 */
package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * res/layoutのすべてのレイアウトが、画面と同じテーマで展開でき、独自ビューのクラスになること
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	/**
	 * Depth-first walk that adds the root's class and the class of every descendant.
	 */
	private static void classNames(View view, Set<String> names) {
		names.add(view.getClass().getName());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				classNames(((ViewGroup) view).getChildAt(i), names);
			}
		}
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		// マニフェストの画面はテーマ指定が無いので、同じく指定の無いActivityのテーマで展開する
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A tag such as <info.androidx.x.Y captures info.androidx.x.Y, stopping at the first
		// character that is neither a word character nor a dot.
		Pattern custom = Pattern.compile("<(info\\.androidx\\.[\\w.]+)");
		int count = 0;
		for (Field field : R.layout.class.getFields()) {
			String name = field.getName();
			View view;
			try {
				// The FrameLayout parent supplies layout params without attaching, so the layout's
				// own root view is returned.
				view = inflater.inflate(field.getInt(null), new FrameLayout(activity), false);
			} catch (RuntimeException e) {
				// Wraps the failure so the message names the XML file that would not inflate.
				throw new AssertionError("layout/" + name + ".xml", e);
			}
			Set<String> names = new HashSet<String>();
			classNames(view, names);
			// Path relative to the working directory; the field name is the file name without
			// .xml.
			Matcher m = custom.matcher(new String(Files.readAllBytes(Paths.get("res/layout/" + name + ".xml")), "UTF-8"));
			while (m.find()) {
				if (!names.contains(m.group(1))) {
					fail("layout/" + name + ".xml: " + m.group(1));
				}
			}
			count++;
		}
		// A file in res/layout with no R.layout field, or a field with no file, makes the counts
		// differ.
		assertEquals(new java.io.File("res/layout").list().length, count);
	}
}
