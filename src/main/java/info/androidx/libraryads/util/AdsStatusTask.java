/*
 * Runs AdsViewCmn.setAdsStatus on an AsyncTask worker thread, using the activity, free string and
 * FuncAppImple that the task holds. The pre, progress and post callbacks do nothing, and the
 * empty-string result is discarded.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import info.androidx.library.FuncAppImple;

/**
 * 広告表示可否設定非同期
 */
public class AdsStatusTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = "AdsStatusTask";

    private String mFree;

    private Context mContext = null;
    private Activity mActivity = null;
    private FuncAppImple mFuncApp;

    public AdsStatusTask(Context ctx) {
        mContext = ctx;
    }

    public AdsStatusTask(Activity ctx) {
        mActivity = ctx;
    }

    /**
     * Only this constructor sets mFree and mFuncApp; the other constructors leave them null, and
     * they are passed to setAdsStatus as they are.
     */
    public AdsStatusTask(Activity ctx, String free, FuncAppImple func) {
        mActivity = ctx;
        mFree = free;
        mFuncApp = func;
    }

    @Override
    protected void onPreExecute() {
        // バックグラウンドを開始する前に処理（メインUIスレッド）
    }

    @Override
    protected String doInBackground(String... string) {
        // バックグラウンドで広告表示可否を設定
        AdsViewCmn.setAdsStatus(mActivity, mFree, mFuncApp);
        return "";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String string) {
    }


}
