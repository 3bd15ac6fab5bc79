/*
 * Backs up the app's data in the background with UtilCipher.backupFile while a horizontal progress
 * dialog is shown. Afterwards, on the UI thread, it dismisses the dialog and starts a
 * FileSdToOutTask that moves the backup from the SD card to the output location. The second task
 * starts only from onPostExecute, so it always runs after backupFile has returned.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import info.androidx.library.util.FileSdToOutTask;
import info.androidx.rakudiaryf.util.UtilCipher;

import java.io.BufferedWriter;
import java.io.FileOutputStream;

public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "FileWriteReqTask";

	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;
	private BufferedWriter mBw;
	private FileOutputStream mFileOutputStream;
	private int mFileRecs;

	public FileWriteReqTask(Activity activity){
		this.mActivity = activity;
		
	}
	
	@Override
	protected void onCancelled() {
		// Each stream is closed in its own try, so a failure closing one still lets the other
		// close.
		try {
			if (mBw != null) {
				mBw.close();
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}
		try {
			if (mFileOutputStream != null) {
				mFileOutputStream.close();
			}
		} catch (Exception e) {
			Log.e("DEBUGTAG", "Exception", e);
		}

		super.onCancelled();
	}
	
	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(this.mActivity);
		mProgressDialog.setIndeterminate(true);  
		mProgressDialog.setMessage(this.mActivity.getText(R.string.exporting));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();
	}
	

	@Override
	protected Boolean doInBackground(String... urls) {
		
		UtilCipher.backupFile(this.mActivity);

		// Always true; onPostExecute ignores the result and starts the move regardless.
		return true;
	}

	
	@Override
	protected void onProgressUpdate(Integer... values) {
		mProgressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		mProgressDialog.dismiss();		
		
		//SDカードから出力先に移動
		new FileSdToOutTask(mActivity,"rakudialy").execute();
	}
	
}
