/*
 * Static helpers used across screens: device feedback and window flags, preference-driven
 * orientation, storage and file checks, an optional debug log, view cleanup and a once-per-version
 * database backup. The log and backup helpers depend on paths and flags held in MainActivity.
 */
package info.androidx.rakudiaryf.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import info.androidx.rakudiaryf.MainActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * その他の共通処理
 */
public class UtilEtc {

	/**
	 * ボタン押下時のバイブレーター（isVibrate=trueの時のみ）
	 */
	public static void exeVibrator(Context context, boolean isVibrate) {
		// Vibrates for 50 ms; when isVibrate is false the Vibrator service is not even requested.
		if (isVibrate) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
		}
	}

	/**
	 * スタンバイ（画面消灯）しない設定
	 */
	public static void doStandby(Activity activity, boolean standbyoff) {
		if (standbyoff) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 画面の向き設定（screen_key "1":縦 "3":横 それ以外:端末に従う）
	 */
	public static void setScreenOrientation(Activity activity) {
		// An unset preference reads as "2", which falls to the unspecified branch and follows the
		// device.
		String screen = PreferenceManager.getDefaultSharedPreferences(activity).getString("screen_key", "2");
		if (screen.equals("1")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (screen.equals("3")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * ステータスバーの高さ
	 */
	public static int getStatusBarHeight(Window window) {
		Rect rect = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.top;
	}

	/**
	 * SDカードに書き込めるか
	 */
	public static boolean isWriteSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * ファイル削除
	 */
	public static void deleteFile(String path) {
		UtilFile.deleteFile(path);
	}

	/**
	 * ログファイル(LOGTEXT)に日時付きで追記
	 */
	public static void logWrite(String text) {
		// Returns before touching the file when logging is off, so no file is created.
		if (!MainActivity.ISLOG) {
			return;
		}
		try {
			// Opened in append mode, so each call adds one timestamped line.
			FileWriter writer = new FileWriter(MainActivity.LOGTEXT, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e("DEBUGTAG", "logWrite", e);
		}
	}

	/**
	 * 画像の参照を外してメモリを解放する（子のViewも）
	 */
	public static void cleanupView(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		// Applied to every view, not only ImageView, then repeated for each child so the whole
		// tree is cleared.
		view.setBackground(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				cleanupView(group.getChildAt(i));
			}
		}
	}

	/**
	 * バージョンごとのDBバックアップ（そのバージョンで初回の起動時のみ作成）
	 */
	public static void verupBackup(Context context) {
		try {
			int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).versionCode;
			// The backup runs only when the database file exists and APPDIR has no file named
			// RAKUDIARY.db- plus the current versionCode, e.g. RAKUDIARY.db-12 for version 12.
			if (context.getDatabasePath("RAKUDIARY.db").exists()
					&& !new File(MainActivity.APPDIR + "RAKUDIARY.db-" + versionCode).exists()) {
				UtilCipher.versionBackupFile(context, versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure only logs, so no backup is made on that start.
			Log.e("DEBUGTAG", "package can not be found", e);
		}
	}
}
