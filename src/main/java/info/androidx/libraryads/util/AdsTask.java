/*
 * Hands an activity, a LinearLayout ad area and an ad id to AdsViewCmn.setAdsSet from
 * onPreExecute. That setup therefore runs on the main thread when execute is called, before the
 * background step.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.LinearLayout;

/**
 * 広告View設定非同期
 */
public class AdsTask extends AsyncTask<String, Integer, Boolean>  {
    public static final String TAG = "AdsTask";

    private Activity activity = null;

    private LinearLayout adsarea;
    private String adid;

    public AdsTask(Activity activity, LinearLayout ll, String adid){
        this.activity = activity;
        adsarea = ll;
        this.adid = adid;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // バックグラウンドを開始する前に処理（メインUIスレッド）
        AdsViewCmn.setAdsSet(activity,adsarea,adid);
    }

    @Override
    protected Boolean doInBackground(String... string) {
        // No work is done in the background; the result is always true and onPostExecute ignores
        // it.
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Boolean bPremium) {
    }


}
