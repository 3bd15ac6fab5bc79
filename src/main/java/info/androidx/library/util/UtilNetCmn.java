/*
 * Builds a zip of the app folder in the background and hands it to a share chooser. doInBackground
 * first has UtilCipher.backupFile write the database into that folder, then zips the folder
 * recursively with zipDir. onPostExecute turns the zip into a content URI on Android 7 and later,
 * or a file URI earlier, and sends it with ACTION_SEND.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import info.androidx.rakudiaryf.R;
import info.androidx.rakudiaryf.util.UtilCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * ネットバックアップ共通処理
 */
public class UtilNetCmn {

	/**
	 * DBを含むアプリのフォルダをzipにして、メール等で送ります
	 * 
	 * @param db
	 *            DBファイル名
	 * @param zipDir
	 *            zipの作成先(Android 7未満)
	 * @param appDir
	 *            アプリのフォルダ(末尾は/)
	 * @param appName
	 *            アプリ名(zipのファイル名)
	 * @param packageName
	 *            パッケージ名(FileProviderの権限名に使用)
	 */
	public static void netbackupCmn(final Activity activity, final String db, final String zipDir,
			final String appDir, final String appName, final String packageName) {
		new AsyncTask<String, Integer, File>() {
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				mProgressDialog = new ProgressDialog(activity);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setMessage(activity.getText(R.string.exeing));
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			protected File doInBackground(String... string) {
				// DBをエクスポートと同じ形式でアプリのフォルダ(appDir + db)に出力
				UtilCipher.backupFile(activity);
				File dir = new File(zipDir);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					dir = new File(activity.getFilesDir() + "/work");
					dir.mkdirs();
				}
				// Named after appName, so each run overwrites the previous zip.
				final File zip = new File(dir, appName + ".zip");
				try {
					final ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
					final File app = new File(appDir);
					// 展開時に外部ストレージ直下へ戻るよう、フォルダ名から始まる名前で格納
					zipDir(zos, app, app.getName() + "/");
					zos.close();
				} catch (final Exception e) {
					Log.e("DEBUGTAG", "netbackupCmn Exception", e);
					// null makes onPostExecute skip sharing.
					return null;
				}
				return zip;
			}

			@Override
			protected void onPostExecute(File zip) {
				mProgressDialog.dismiss();
				if (zip == null) {
					return;
				}
				final Uri uri;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					// The authority packageName + ".fileprovider" has to match a FileProvider
					// declared for the app, or getUriForFile throws.
					uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", zip);
				} else {
					uri = Uri.fromFile(zip);
				}
				final Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("application/zip");
				intent.putExtra(Intent.EXTRA_SUBJECT, zip.getName());
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				// Grants the receiving app read access to the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.netbackup)));
			}
		}.execute(new String[0]);
	}

	/**
	 * フォルダの中身をサブフォルダごとzipに追加します
	 */
	private static void zipDir(final ZipOutputStream zos, final File dir, final String name) throws Exception {
		final File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		final byte[] buf = new byte[8192];
		for (final File file : files) {
			if (file.isDirectory()) {
				// Entry names carry the path below the app folder, e.g. app folder "X" holding
				// "img/a.jpg" gives the entry "X/img/a.jpg".
				zipDir(zos, file, name + file.getName() + "/");
				continue;
			}
			zos.putNextEntry(new ZipEntry(name + file.getName()));
			final FileInputStream fis = new FileInputStream(file);
			int len;
			// read returns -1 at end of file, which ends the loop; the 8 KB buffer is reused for
			// every file.
			while ((len = fis.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}
			fis.close();
			zos.closeEntry();
		}
	}

}
