package info.androidx.rakudiaryf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.androidx.rakudiaryf.db.DayeventDao;

public class OnBootReceiver extends BroadcastReceiver {
	
	public static final int PERIOD = 60*60*1000;
    private DayeventDao mDayeventDao;
	
	@Override
	public void onReceive(Context context, Intent intent) {
        
        /*
         * AlaramManagerで使うPendingIntentの作成 "1"という文字列をtypeにセットします。
         * これは、Alarmが起動したときに、Intent経由で受け取る値になります
         */
        Intent alarmintent = new Intent(context, TodoReceiver.class);
        alarmintent.setType("1");
        //キャンセル用に１日用は１
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, alarmintent,PendingIntent.FLAG_CANCEL_CURRENT);
        // RTC_WAKEUP expects wall-clock time; the first alarm fires now.
        long firstTime = System.currentTimeMillis();
        
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first means a repeated broadcast does not leave two hourly alarms;
        // FLAG_CANCEL_CURRENT has already replaced the old PendingIntent.
        am.cancel(sender);
        
        /*
         * アラームを開始し、firstTime後、PERIODにする。
         * PERIODは定数で、ここでは"3600000"(60分)とした。
         */
        am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,PERIOD, sender);
       
	}
	

}
