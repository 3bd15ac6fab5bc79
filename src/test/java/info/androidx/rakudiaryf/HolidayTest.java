/*
 * Checks the holiday code under a Japanese locale in three ways. First, Syukujitu names are looked
 * up for fixed dates, including substitute and in-between days, and must be blank for ordinary
 * days and once the locale is US English. Second, stub .ics files are served from a local HTTP
 * server and the holiday URL resource is pointed at its port. Async work is run inline, so
 * getHoliday's first call only starts a download, and its stored rows are read once the main
 * looper has run. Third, a fake calendar provider feeds GoogleCalendar one event.
 */
package info.androidx.rakudiaryf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import info.androidx.library.date.Syukujitu;
import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.db.Holiday;
import info.androidx.rakudiaryf.db.HolidayDao;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja-rJP")
public class HolidayTest {

	@Test
	public void japaneseHolidayNames() {
		Context c = RuntimeEnvironment.getApplication();
		String[][] days = { { "2026-02-11", "建国記念の日" }, { "2026-01-12", "成人の日" }, { "2026-09-21", "敬老の日" },
				{ "2026-10-12", "スポーツの日" }, { "2026-03-20", "春分の日" }, { "2026-09-23", "秋分の日" },
				{ "2025-02-24", "振替休日" }, { "2026-05-06", "振替休日" }, { "2026-09-22", "国民の休日" },
				{ "2026-01-13", "" }, { "2026-05-07", "" }, { "2026-01-02", "" }, { "2026-10-05", "" } };
		for (String[] d : days) {
			// The date is the assertion message, so a failure names the day whose lookup differed.
			assertEquals(d[0], d[1], Syukujitu.getSyukuName(c, d[0]));
		}
		RuntimeEnvironment.setQualifiers("en-rUS");
		assertEquals("", Syukujitu.getSyukuName(c, "2026-02-11")); // no Japanese names outside Japan
	}

	/**
	 * Volatile because the HttpServer handler reads it on the server's dispatcher thread while the
	 * test thread flips it.
	 */
	private volatile boolean down;

	@Test
	public void fetchedHolidaysAreStoredAndFailedFetchStoresNothing() throws Exception {
		// stubs/holidays/*.icsを127.0.0.1の空きポートで配信する(down中は500)
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only the last path segment is kept, so a request ending in /a.ics is answered from
			// stubs/holidays/a.ics whatever directories precede it.
			File f = new File("stubs/holidays", new File(ex.getRequestURI().getPath()).getName());
			byte[] body = down || !f.isFile() ? new byte[0] : Files.readAllBytes(f.toPath());
			// A length of -1 sends no body. The status is 500 while down, 404 for a missing file,
			// and 200 otherwise.
			ex.sendResponseHeaders(down ? 500 : f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		final int port = server.getAddress().getPort();
		final Context app = RuntimeEnvironment.getApplication();
		final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
				app.getResources().getConfiguration()) {
			@Override
			public String getString(int id) {
				String s = super.getString(id);
				// R.string.holidayurlのポートだけ差し替える
				return id == R.string.holidayurl ? s.replaceFirst("//127\\.0\\.0\\.1:[0-9]+/", "//127.0.0.1:" + port + "/") : s;
			}
		};
		// FuncApp gets this wrapper, so it sees the patched Resources while everything else comes
		// from the application.
		Context context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return res;
			}
		};
		// doInBackground then runs on the calling thread; the result is still posted to the main
		// looper, which is why each download is followed by idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FuncApp funcApp = new FuncApp();
		try {
			down = true;
			// Nothing is stored yet, so the call returns empty and starts a download that gets a
			// 500.
			assertTrue(funcApp.getHoliday(context, "2026-09-01", "2026-09-30").isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(new HolidayDao(context).list().isEmpty());

			down = false;
			// Still empty even with the server up: the rows are written only when the posted
			// result runs on the idled looper.
			assertTrue(funcApp.getHoliday(context, "2026-09-01", "2026-09-30").isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
			List<Holiday> sep = funcApp.getHoliday(context, "2026-09-01", "2026-09-30");
			// Three September holidays; index 1 is the in-between day, and its locale comes from
			// the ja-rJP qualifiers.
			assertEquals(3, sep.size());
			assertEquals("2026-09-22", sep.get(1).getHiduke());
			assertEquals("国民の休日", sep.get(1).getContent());
			assertEquals("ja_JP", sep.get(1).getLocale());
			// Returns a row at once, so the earlier download also stored rows outside the
			// requested month.
			assertEquals("元日", funcApp.getHoliday(context, "2027-01-01", "2027-01-01").get(0).getContent());
		} finally {
			// In finally so a failed assertion does not leave the port bound; 0 means no wait.
			server.stop(0);
		}
	}

	/** GoogleCalendar reads the selected device calendars' events (a two-character release string such as "15"). */
	@Test
	public void deviceCalendarEventsAreRead() {
		// MatrixCursor needs each row to match the projection's length, so the caller's
		// projections must have two columns for /calendars and ten for events.
		ShadowContentResolver.registerProviderInternal("com.android.calendar", new ContentProvider() {
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(columns);
				c.addRow(uri.getPath().equals("/calendars") ? new Object[] { 7, "Home" }
						: new Object[] { 3, "Vet", 0, 0, "0", 0, "0", "shots", "clinic", "" });
				return c;
			}
			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String where, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
		});
		List<Dayevent> events = new GoogleCalendar(RuntimeEnvironment.getApplication()).getCalendar(Calendar.getInstance(), 86400000L);
		assertEquals(1, events.size());
		// Event id 3 is expected to appear as row id 100003, and the eighth and ninth event values
		// are joined by the line separator as the content.
		assertEquals("100003 Vet shots" + System.getProperty("line.separator") + "clinic",
				events.get(0).getRowid() + " " + events.get(0).getTitle() + " " + events.get(0).getContent());
	}
}
