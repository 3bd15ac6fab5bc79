package info.androidx.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import info.androidx.rakudiaryf.MainActivity;
import info.androidx.rakudiaryf.R;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ネットバックアップ(UtilNetCmn)、SDカードとのコピー(FileSdToOutTask/FileSdFromOutTask)、インポート・エクスポート
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * テストごとに変わる外部ストレージとファイル置き場を、アプリの起動し直しと同じく読み直させる
	 * (MainActivityのフォルダ名とFileProviderのキャッシュは、同じサンドボックスの前のテストの値が残る)
	 */
	public static void freshProcess() throws Exception {
		// Robolectric gives each test its own external storage root, but these static paths keep
		// the previous test's values unless set again.
		MainActivity.ZIPDIR = Environment.getExternalStorageDirectory().getPath() + "/";
		MainActivity.APPDIR = MainActivity.ZIPDIR + "rakudialy/";
		// FileProvider keeps its parsed path roots in the private static map sCache; clearing it
		// by reflection makes the next getUriForFile read the roots against the new storage.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Before
	public void setUp() throws Exception {
		freshProcess();
		// AsyncTaskのdoInBackgroundをexecute()の中で実行させる
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Idling the main looper after the click runs what the click posted, so the work behind OK has
	 * finished when the caller asserts.
	 */
	private static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void netBackupZipIsRestoredByOpeningIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TodoDao dao = new TodoDao(main);
		Todo todo = new Todo();
		todo.setTitle("walk");
		todo = dao.save(todo);

		// Menu item 12 shares a backup: the test expects a chooser wrapping ACTION_SEND whose
		// stream is the zip.
		shadowOf(main).clickMenuItem(12);
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri zip = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("rakudialy.zip", send.getStringExtra(Intent.EXTRA_SUBJECT));

		// With the row deleted, the later load can only succeed if the restore put it back.
		dao.delete(todo);
		assertNull(dao.load(todo.getRowid()));

		// メールの添付(zip)を開くとMainActivityがVIEWで起動され、確認のOKでNetRecoverTaskが復元する
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(zip, "application/zip");
		// A second MainActivity started with the VIEW intent, as when the mail attachment is
		// opened.
		Robolectric.buildActivity(MainActivity.class, view).setup();
		clickOk();
		assertEquals("walk", dao.load(todo.getRowid()).getTitle());

		// 中身の壊れたバックアップは、確認のOKのあとエラーを表示する
		File bad = new File(MainActivity.ZIPDIR + "bad.zip");
		// The single entry carries the database's path name so the archive looks like a backup,
		// with 100 zero bytes as content.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(bad));
		ZipEntry entry = new ZipEntry("rakudialy/RAKUDIARY.db");
		out.putNextEntry(entry);
		out.write(new byte[100]);
		out.closeEntry();
		out.close();
		byte[] bytes = Files.readAllBytes(bad.toPath());
		// A local file header is 30 fixed bytes followed by the entry name, with no extra field
		// here, so the compressed data starts at 30 plus the name length; filling it with -1
		// breaks the deflate stream while the central directory still lets the zip open.
		Arrays.fill(bytes, 30 + entry.getName().length(), 30 + entry.getName().length() + (int) entry.getCompressedSize(), (byte) -1);
		Files.write(bad.toPath(), bytes);
		Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(bad))).setup();
		clickOk();
		assertEquals(main.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** メニュー10のダイアログで「カードへ」(POSITIVE)か「カードから」(NEGATIVE)を押し、確認のOKで実行する */
	private static String sdCopy(MainActivity main, int which) {
		shadowOf(main).clickMenuItem(10);
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		clickOk();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sdCopyToRemovableCardAndBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 外部SDカードが無い場合はNG
		assertTrue(sdCopy(main, DialogInterface.BUTTON_POSITIVE).endsWith(" NG"));

		// A temporary folder becomes the storage root and a folder inside it is marked removable,
		// which the copy then uses as the card.
		Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
		File card = storage.resolve("1234-ABCD").toFile();
		assertTrue(card.mkdir());
		ShadowEnvironment.setStorageDirectory(storage);
		ShadowEnvironment.setExternalStorageRemovable(card, true);
		File photo = new File(MainActivity.APPDIR + "12.jpg");
		File backup = new File(MainActivity.APPDIR + "RAKUDIARY.db");
		Files.write(photo.toPath(), "jpg".getBytes());
		Files.write(backup.toPath(), "db".getBytes());

		assertTrue(sdCopy(main, DialogInterface.BUTTON_POSITIVE).endsWith(" OK"));
		assertEquals("jpg", new String(Files.readAllBytes(new File(card, "rakudialy/12.jpg").toPath())));
		assertEquals("db", new String(Files.readAllBytes(new File(card, "rakudialy/RAKUDIARY.db").toPath())));

		// Removing the photo and changing the database copy lets the copy back from the card show
		// that it both recreates missing files and overwrites existing ones.
		assertTrue(photo.delete());
		Files.write(backup.toPath(), "changed".getBytes());
		assertTrue(sdCopy(main, DialogInterface.BUTTON_NEGATIVE).endsWith(" OK"));
		assertEquals("jpg", new String(Files.readAllBytes(photo.toPath())));
		assertEquals("db", new String(Files.readAllBytes(backup.toPath())));
	}

	@Test
	public void exportThenImportBringsTheDataBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TodoDao dao = new TodoDao(main);
		Todo todo = new Todo();
		todo.setTitle("walk");
		todo = dao.save(todo);

		// メニュー9でエクスポート(1)を選びOK、確認のOKでDBの控えがAPPDIRに書かれる
		impExp(main, 1);
		assertTrue(new File(MainActivity.APPDIR + "RAKUDIARY.db").length() > 0);

		dao.delete(todo);
		assertNull(dao.load(todo.getRowid()));
		// インポート(0)で控えから戻る
		impExp(main, 0);
		assertEquals("walk", dao.load(todo.getRowid()).getTitle());
	}

	/**
	 * Menu 9 shows a list where 0 imports and 1 exports; the first clickOk answers the dialog that
	 * follows the choice and the second the confirmation after it.
	 */
	private static void impExp(MainActivity main, int choice) {
		shadowOf(main).clickMenuItem(9);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		clickOk();
		clickOk();
	}
}
