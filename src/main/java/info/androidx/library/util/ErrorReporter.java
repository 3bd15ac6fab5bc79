/*
 * Records a crash's stack trace, with the device model and Android version, in a file under the
 * app's files directory, and offers to share it on a later start. bugreport installs the handler,
 * then reads, deletes and shows any saved report. uncaughtException writes the file and hands the
 * crash to the handler that was installed before.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import info.androidx.rakudiaryf.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * 異常終了の内容をファイルに残し、次回起動時に送信するか確認します(自動では送信しません)
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String BUGFILE = "bugreport.txt";

	private final File mFile;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private ErrorReporter(final File file, final Thread.UncaughtExceptionHandler defaultHandler) {
		mFile = file;
		mDefaultHandler = defaultHandler;
	}

	/**
	 * 異常終了時の記録を開始し、前回の記録があれば送信するか確認します
	 */
	public static void bugreport(final Activity activity) {
		final File file = new File(activity.getFilesDir(), BUGFILE);
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Checking the current handler keeps a second call from wrapping an ErrorReporter inside
		// another one.
		if (!(handler instanceof ErrorReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new ErrorReporter(file, handler));
		}
		if (!file.exists()) {
			return;
		}
		String text = "";
		try {
			final byte[] buf = new byte[(int) file.length()];
			final FileInputStream fis = new FileInputStream(file);
			fis.read(buf);
			fis.close();
			text = new String(buf, "UTF-8");
		} catch (final Exception e) {
			Log.e("DEBUGTAG", "bugreport Exception", e);
		}
		// Deleted even if reading failed, so each saved report is offered only once.
		file.delete();
		final String report = text;

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.app_name);
		builder.setMessage("The app stopped with an error last time. Send the error report?");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, activity.getText(R.string.app_name) + " bug report");
				intent.putExtra(Intent.EXTRA_TEXT, report);
				// The chooser lets the user pick any app that accepts plain text; nothing leaves
				// the device without this step.
				activity.startActivity(Intent.createChooser(intent, null));
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		try {
			// FileOutputStream truncates the file, so only the latest crash is kept.
			final PrintWriter pw = new PrintWriter(new FileOutputStream(mFile));
			pw.println(Build.MODEL + " Android " + Build.VERSION.RELEASE);
			ex.printStackTrace(pw);
			pw.close();
		} catch (final Exception e) {
			Log.e("DEBUGTAG", "uncaughtException", e);
		}
		// Passing the crash on lets the previously installed handler still do its usual work.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

}
