/*
 * Copies the app's folder on primary external storage to the folder of the same name on the
 * removable SD card, or the other way when mIsFromOut is set, as an AsyncTask. onPreExecute shows
 * a non-cancelable spinner, doInBackground copies recursively through copyDir and
 * UtilFileCmn.copyFile, and onPostExecute closes the spinner and shows OK or NG in a toast.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import info.androidx.rakudiaryf.R;

import java.io.File;

/**
 * アプリのフォルダを外部SDカードへコピーする非同期処理
 */
public class FileSdToOutTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "FileSdToOutTask";

	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;
	private String mAppName;
	// trueの場合は外部SDカードからコピーする
	private boolean mIsFromOut;

	public FileSdToOutTask(Activity activity, String appName) {
		this(activity, appName, false);
	}

	/**
	 * Package-private; FileSdFromOutTask uses it to choose the reverse direction.
	 */
	FileSdToOutTask(Activity activity, String appName, boolean isFromOut) {
		this.mActivity = activity;
		this.mAppName = appName;
		this.mIsFromOut = isFromOut;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setTitle(R.string.sdcopy);
		mProgressDialog.setMessage(mActivity.getText(mIsFromOut ? R.string.sdcopyfromout : R.string.sdcopytoout));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... string) {
		final String sdpath = UtilEtcCmn.getExternalSdPath();
		// No removable card found gives false, shown as NG.
		if (sdpath.equals("")) {
			return false;
		}
		final File local = new File(Environment.getExternalStorageDirectory().getPath() + "/" + mAppName);
		final File out = new File(sdpath + "/" + mAppName);
		if (mIsFromOut) {
			return copyDir(out, local);
		}
		return copyDir(local, out);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();
		Toast.makeText(mActivity, mActivity.getText(mIsFromOut ? R.string.sdcopyfromout : R.string.sdcopytoout)
				+ (result ? " OK" : " NG"), Toast.LENGTH_LONG).show();
	}

	/**
	 * フォルダをサブフォルダごとコピーします
	 */
	private static boolean copyDir(final File from, final File to) {
		final File[] files = from.listFiles();
		// A source that cannot be listed or a target folder that cannot be created makes this
		// level fail.
		if (files == null || (!to.exists() && !to.mkdirs())) {
			return false;
		}
		boolean ret = true;
		for (final File file : files) {
			final File dest = new File(to, file.getName());
			if (file.isDirectory()) {
				// The recursion runs first, so later folders are still copied after one has
				// failed.
				ret = copyDir(file, dest) && ret;
			} else {
				// copyFile returns nothing, so one file's failure does not change ret.
				UtilFileCmn.copyFile(file.getPath(), dest.getPath());
			}
		}
		return ret;
	}

}
