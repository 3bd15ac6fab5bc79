/*
 * Static helpers for runtime permissions, the battery optimization settings screen, plain copies
 * of the database file, and finding a removable SD card path.
 */
package info.androidx.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 共通処理
 */
public class UtilEtcCmn {

	/**
	 * アプリが使う実行時パーミッション（ストレージ、カメラ、通知）を要求します
	 */
	public static void checkPermission(final Activity activity) {
		// Before Android 6 these permissions are granted at install, so nothing is requested.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		final List<String> perms = new ArrayList<String>();
		perms.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		perms.add(Manifest.permission.CAMERA);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			perms.add(Manifest.permission.POST_NOTIFICATIONS);
		}
		final List<String> req = new ArrayList<String>();
		for (final String perm : perms) {
			if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				req.add(perm);
			}
		}
		if (!req.isEmpty()) {
			// Only missing permissions are requested, and no dialog appears when all are granted;
			// request code 1 comes back in onRequestPermissionsResult.
			activity.requestPermissions(req.toArray(new String[0]), 1);
		}
	}

	/**
	 * このアプリの電池の最適化を解除する設定画面を開きます
	 */
	public static void checkPowerPermission(final Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			// The package: URI makes the settings screen ask about this app only.
			intent.setData(Uri.parse("package:" + activity.getPackageName()));
			activity.startActivity(intent);
		}
	}

	/**
	 * DBファイルをそのまま(暗号化せずに)フォルダに控えます
	 * 
	 * @param db
	 *            DBファイル名
	 * @param dir
	 *            控えるフォルダ(末尾は/)
	 */
	public static void execCmnBacup(final Context context, final String db, final String dir) {
		// Example: dir "/x/" and db "a.db" give "/x/a.db-CMN", the same name execCmnRecover reads
		// back.
		UtilFileCmn.copyFile(context.getDatabasePath(db).getPath(), dir + db + "-CMN");
	}

	/**
	 * execCmnBacupで控えたDBファイルに戻します(控えが無い場合は何もしません)
	 */
	public static void execCmnRecover(final Context context, final String db, final String dir) {
		if (new File(dir + db + "-CMN").exists()) {
			UtilFileCmn.copyFile(dir + db + "-CMN", context.getDatabasePath(db).getPath());
		}
	}

	/**
	 * 外部SDカードのパスを返します(無い場合は"")
	 */
	public static String getExternalSdPath() {
		// From Android 11 the storage root comes from Environment.getStorageDirectory; earlier,
		// /storage is used.
		final File[] files = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.getStorageDirectory() : new File("/storage")).listFiles();
		if (files != null) {
			for (final File file : files) {
				try {
					// The first removable, readable volume wins; if listFiles returns null, the
					// result is "".
					if (Environment.isExternalStorageRemovable(file) && file.canRead()) {
						return file.getPath();
					}
				} catch (final IllegalArgumentException e) {
					// ストレージではないフォルダ
				}
			}
		}
		return "";
	}

}
