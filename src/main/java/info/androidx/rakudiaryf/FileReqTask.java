/*
 * Restores the app's database in the background behind a horizontal progress dialog:
 * doInBackground closes a DatabaseOpenHelper and calls UtilCipher.recoverFile. Then onPostExecute,
 * on the UI thread, dismisses the dialog and has MainActivity reselect and reload at INICAL. The
 * activity passed in must be a MainActivity, or the casts in onPostExecute throw
 * ClassCastException.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import info.androidx.rakudiaryf.db.DatabaseOpenHelper;
import info.androidx.rakudiaryf.util.UtilCipher;

import java.io.BufferedReader;

public class FileReqTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "FileReqTask";

	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;
	private int mFileRecs;
	private BufferedReader mBr;

	public FileReqTask(Activity activity){
		this.mActivity = activity;
		
	}
	
	@Override
	protected void onCancelled() {
		try {
			if (mBr != null) {
				mBr.close();
			}
		} catch (Exception e) {
		}
		super.onCancelled();
	}
	
	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(this.mActivity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(this.mActivity.getText(R.string.importing));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();
		mProgressDialog.setMax(mFileRecs);
	}
	

	@Override
	protected Boolean doInBackground(String... urls) {
		mFileRecs = 0;
		readDb();
		// Always reports success, so a failure inside recoverFile is not reflected in the result.
		return true;
	}

	/**
	 * DBを閉じてからDBファイルを復元
	 */
	private void readDb() {
		
		DatabaseOpenHelper helper = new DatabaseOpenHelper(this.mActivity);
		// Closing is attempted before the file is replaced, and any exception is ignored so that
		// the restore still runs.
		try {
				helper.close();
		} catch (Exception e) {
		}

		//--- DBファイル復元 ---
		UtilCipher.recoverFile(this.mActivity);
		

	}

	
	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();		
		((MainActivity)mActivity).selectedTask();
		((MainActivity)mActivity).setData(MainActivity.INICAL);
	}

	
}
