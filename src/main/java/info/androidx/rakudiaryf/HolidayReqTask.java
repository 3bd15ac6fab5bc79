/*
 * Fetches holidays for a date range off the UI thread: doInBackground calls
 * FuncApp.getHolidayGoogle with the stored start and end days. onPostExecute then hands the
 * returned text, with the same context and dates, to getHolidayGoogleSub on the UI thread.
 */
package info.androidx.rakudiaryf;

import android.content.Context;
import android.os.AsyncTask;

public class HolidayReqTask extends AsyncTask<String, Integer, String> {

	public static final String TAG = "HttpReqTask";
	

	private Context mContext = null;
	private String mStartDay = null;
	private String mEndDay = null;
	private FuncApp mFuncApp;
	
	public HolidayReqTask(Context context,String startDay,String endDay){
		this.mContext = context;
		this.mStartDay = startDay;
		this.mEndDay = endDay;
		this.mFuncApp = new FuncApp();
	}
	
	@Override
	protected void onPreExecute() {

	}
	
	@Override
	protected String doInBackground(String... urls) {
		return this.getOperations();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	@Override
	protected void onPostExecute(String result) {
		this.mFuncApp.getHolidayGoogleSub(mContext,mStartDay,mEndDay,result);
	}
	
	/**
	 * 祝日を取得する。失敗時は空文字を返す。
	 */
	private String getOperations(){

		String result="";
		// Any exception is printed and turned into an empty result, so onPostExecute still runs
		// and receives "".
		try{
				result = this.mFuncApp.getHolidayGoogle(mContext,mStartDay,mEndDay);
		}catch(Exception e){
			e.printStackTrace();
		}

		return result;
	}

	
}
