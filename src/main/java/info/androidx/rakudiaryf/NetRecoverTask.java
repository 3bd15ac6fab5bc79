/*
 * Restores app data from a backup zip in the background, behind a spinner that cannot be
 * cancelled. doInBackground validates the archive, waits for the database and moves the existing
 * data directory to a back copy. It then unzips into external storage, sets the gallery preference
 * according to which directory the archive held, and calls UtilCipher.recoverFile. When no step
 * throws, the zip file is deleted whether or not it was valid. onPostExecute closes the database,
 * reinitialises a MainActivity host, and reports an error for an invalid archive or a thrown
 * exception.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import info.androidx.rakudiaryf.db.DatabaseOpenHelper;
import info.androidx.rakudiaryf.db.HolidayDao;
import info.androidx.rakudiaryf.util.UtilCipher;
import info.androidx.rakudiaryf.util.UtilFile;
import info.androidx.rakudiaryf.util.UtilZip;

import java.io.File;

public class NetRecoverTask  extends AsyncTask<String, Integer, Boolean>  {
    public static final String TAG = "NetBackupTask";

    private Activity mActivity = null;
    
    private ProgressDialog mProgressDialog = null;

    private String mFilename = "";
    
    /**
     * Written on the background thread and read in onPostExecute; it stays empty when validation
     * fails or the check throws.
     */
    private String mCheckdir = "";

    public NetRecoverTask(Activity activity,String filename) {

        this.mActivity = activity;
        this.mFilename = filename;
        
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setIndeterminate(false);
        // スタイル設定
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // メッセージ設定
        mProgressDialog.setMessage(mActivity.getText(R.string.exeing));
        // キャンセル無効
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
    	// False when a step throws; an invalid backup is reported by an empty check directory.
    	boolean ret = true;
    	try {
    	    //ファイルのチェック
    	    mCheckdir = UtilZip.unzipCheckFile(mFilename,"rakudialy",".rakudialy");
    	    if (!mCheckdir.equals("")) {
    	        //Db接続待ち
    	        HolidayDao holidayDao = new HolidayDao(mActivity);
    	        // Before any files are replaced, runs a throwaway query on the holiday table, then
    	        // closes a newly created helper.
    	        holidayDao.list("_id = 0",null);
    	        DatabaseOpenHelper mDatabaseOpenHelper = new DatabaseOpenHelper(mActivity);
    	        try {
    	            mDatabaseOpenHelper.close();
    	        }catch(Exception e) {
    	            
    	        }
    	        
    	        //ファイルの待避
    	        File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/" + mCheckdir + "/");
    	        if (dir.exists()) {
    	            // 以前の待避ディレクトリを削除
    	            UtilFile.deleteDirectory(Environment.getExternalStorageDirectory().getPath()+"/" + mCheckdir + "back");
    	            dir.renameTo(new File(Environment.getExternalStorageDirectory().getPath()+"/" + mCheckdir + "back/"));
    	        }
    	        //zipファイルの展開
    	        UtilZip.unzipFile(mFilename,Environment.getExternalStorageDirectory().getPath());
            
    	        //設定の復旧対応
                SharedPreferences shardPrfe = PreferenceManager.getDefaultSharedPreferences(mActivity);
                // Gallery display is turned on only when the check directory is rakudialy, and the
                // edit is committed before FuncApp rereads the preferences.
                SharedPreferences.Editor        editor    = shardPrfe.edit();
    	        
                //ギャラリー選択設定
                if (mCheckdir.equals("rakudialy")) {
                    editor.putBoolean("gallerydisp_key", true);
                } else {
                    editor.putBoolean("gallerydisp_key", false);
                }
                editor.commit();
                //反映
                FuncApp.getSharedPreferences(shardPrfe, mActivity);
                
                UtilCipher.recoverFile(mActivity);
    	        
    	    }
    	    // Runs for valid and invalid archives alike, but is skipped when an earlier step
    	    // throws.
    	    UtilFile.deleteFile(mFilename);
    	} catch (Exception e) {
    		ret = false;
    		Log.e("DEBUGTAG", "Exception", e);
    	}
        return ret;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // ＤＢクローズ
        try {
            // Opens a writable database after the restore and closes it again; any failure is
            // ignored, so the screen is still reset and the dialog dismissed.
            DatabaseOpenHelper mDatabaseOpenHelper = new DatabaseOpenHelper(mActivity);
            SQLiteDatabase sdDb = mDatabaseOpenHelper.getWritableDatabase();
            sdDb.close();
            mDatabaseOpenHelper.close();
        }catch(Exception e) {
            
        }

        //画面の再初期化
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).init();
        }

        mProgressDialog.dismiss();
        // An invalid backup or a failed background step shows the error.
        if (mCheckdir.equals("") || !result) {
            //エラー時のメッセージ表示
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(mActivity);
            alertDlg.setTitle(R.string.netrecover);
            alertDlg.setMessage(R.string.msgerrnetrecover);
            alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                });
            alertDlg.create().show();
        }
    }
}
