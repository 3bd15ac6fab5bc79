package info.androidx.rakudiaryf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * To Do登録時のアラーム受け取り
 */
public class TodoReceiver extends BroadcastReceiver {
    /** To Do DAO */
    private TodoDao mTodoDao;
    /** To Do 表示用 */
    private Todo mTodo;
    /** オシラセDAO */
    private OsiraseDao mOsiraseDao;
    /** オシラセ表示用 */
    private Osirase mOsirase;
    /** コード DAO */
    private CodeDao mCodeDao;

    /** 本日 */
    private Calendar mNowcalen;
    /** 本日(文字型) */
    private String mNowdate;
    /** アプリ共通設定 */
    private SharedPreferences sharedPreferences;
    /** 音楽 */
    private MediaPlayer mp;
    /** 音声マネージャー */
    private AudioManager audio;
    /** To Do LIST */
    private List<Todo> mTodoList = new ArrayList<Todo>();
    /** 作業カレンダー */
    private Calendar mTmpcal = Calendar.getInstance();


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The alarm sound is played to its end, which takes seconds. So the work runs on a thread
        // of its own, and goAsync keeps the broadcast open until it is finished.
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            public void run() {
                receive(context, intent);
                // finish is called after receive returns, so the system keeps the broadcast open
                // for the whole run, sound playback included.
                pendingResult.finish();
            }
        }).start();
    }

    /**
     * Chooses its path from the extras: with "KEY" it handles one notice or To Do alarm and
     * returns before the self-alarm code; otherwise it runs the scan and resets the hourly
     * self-alarm. mNowcalen and calafter are both read once here, so the scan window and the next
     * scan time come from one clock reading.
     */
    private void receive(Context context, Intent intent) {

        // 共通設定を取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Called before any FuncApp setting is read below, such as the vibration length used for
        // notifications.
        FuncApp.getSharedPreferences(sharedPreferences, context);

        UtilEtc.logWrite("TodoReceiver.start");

        //-- 時刻の表示書式 --
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        mTodoDao = new TodoDao(context);
        mOsiraseDao = new OsiraseDao(context);
        mCodeDao = new CodeDao(context);

        int notifyId;

        // 本日を取得
        mNowcalen = Calendar.getInstance();
        // Calendar months start at 0, hence the +1: a month field of 2 is written as 3. The result
        // is the whereArg matched against hiduke and the date part of every notice trigger time
        // built in the scan.
        mNowdate = UtilString.dateformat(String.valueOf(mNowcalen.get(Calendar.YEAR)) + "-" + String.valueOf(mNowcalen.get(Calendar.MONTH) + 1) + "-"
                + String.valueOf(mNowcalen.get(Calendar.DATE)));

        // リストの日付
        String where =  "hiduke = ?";
        String[] whereArrrgs = {mNowdate};
        String orderBy = "hiduke,priority,_id";
        // Today's entries, used by the notice path to see whether a linked entry is already
        // checked; a null result is allowed for by the check below.
        mTodoList = mTodoDao.list(where, whereArrrgs, orderBy);
        
        Long row;
        // １時間後
        Calendar calafter = Calendar.getInstance();
        // One hour after the run began: the end of the scan window and the time of the next scan.
        calafter.add(Calendar.HOUR_OF_DAY,1);
        // アラームマネージャー
        AlarmManager mAlarmManager;

        // The window is inclusive at both ends: a slot time today from now up to exactly one hour
        // later is armed by this scan, and later ones are left to a later scan.
        long from = mNowcalen.getTimeInMillis();
        long to = calafter.getTimeInMillis();
        
        // オシラセ実行からの呼び出し
        Bundle extras = intent.getExtras();
        // With no extras at all, both branches are skipped and only the hourly self-alarm is reset
        // at the end.
        if (extras != null) {
            if (extras.get("KEY") != null) {
                // Row id of the notice or To Do entry the alarm was armed for.
                row = extras.getLong("KEY");
                if (extras.get("TODO") == null) {
                    String daytype = "";
                    if (extras.get("DAY") != null) {
                        daytype = extras.getString("DAY");
                    }
                    UtilEtc.logWrite("daytype:" + daytype);

                    mOsirase = mOsiraseDao.load(row);
                    // The reminder was deleted after its alarm was armed: nothing to tell.
                    if (mOsirase == null) {
                        return;
                    }
                    Code code;
                    // Optional label from the code table for the notice's idpet; null when there
                    // is no matching code, in which case nothing is prefixed.
                    code = getCode(mOsirase.getIdpet());

                    String alerm = "";
                    if (code != null) {
                        alerm += code.getName() + " ";
                    }

                    alerm += mOsirase.getTitle();
                    // Only the first line of the content goes into the text. For content "a\nb"
                    // the text ends with " a"; an empty content splits to one empty string, so the
                    // text just gains a trailing space.
                    String strTmps[] = mOsirase.getContent().split("\n");
                    if (strTmps.length > 0) {
                        alerm += " " + strTmps[0];
                    }

                    // TODOの完了チェック
                    boolean exec = true;
                    // The notice stays silent when any entry dated today has idosirase equal to
                    // this notice's row and checka "Y"; unchecked entries and entries linked to
                    // other notices leave exec true.
                    if (mTodoList != null) {
                        for (Todo todo : mTodoList) {
                            if (mOsirase.getRowid().longValue() == todo.getIdosirase().longValue()) {
                                if (todo.getChecka().equals("Y")) {
                                    exec = false;
                                    UtilEtc.logWrite("false a todo:" + todo.getTitle());
                                }
                            }
                        }
                    }
                    // exeEcho blocks until every sound repetition has finished, so on this path
                    // the notification appears only after the sound ends.
                    if (exec == true) {
                        // バイブレーターを鳴らす/音を鳴らす
                        exeEcho(context);
                        
                        // notification
                        NotificationManager notificationManager;
                        NotificationCompat.Builder builder;
                        Notification note;

                        notificationManager = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The slot number is appended to the channel id, so each notice slot
                            // gets a channel of its own.
                            String idstring = "rakudialy" + daytype;
                            NotificationChannel channel = new NotificationChannel(idstring, idstring,
                                    NotificationManager.IMPORTANCE_HIGH);
                            channel.enableLights(true);   // ライトの点滅有無
                            channel.setLightColor(Color.RED); // ライトの色

                            // Creating a channel whose id already exists is allowed, so this runs
                            // on every alarm.
                            notificationManager.createNotificationChannel(channel);

                            builder = new NotificationCompat.Builder(context.getApplicationContext(), channel.getId());
                        } else {
                            builder = new NotificationCompat.Builder(context.getApplicationContext());
                        }

                        Intent intentw = new Intent(context, MainActivity.class);

                	    // 通知をタップ時の遷移先設定
                        intentw.putExtra(MainActivity.ALARM_KEY, true);
                        // The row id is turned into an int through its decimal string; a row id
                        // beyond int range makes Integer.valueOf throw.
                        int keyno2 = Integer.valueOf(String.valueOf(mOsirase.getRowid()));
                        intentw.putExtra(MainActivity.ALARM_ID, keyno2);
                        // Type and data carry the row id plus the slot, so tap intents for
                        // different notices or slots are not equal under Intent.filterEquals.
                        // Without them, request code 0 and FLAG_UPDATE_CURRENT would make them
                        // share one PendingIntent, and a later alarm would overwrite the extras of
                        // an earlier notification.
                        intentw.setType(mOsirase.getRowid() + daytype);
                        intentw.setData(Uri.parse("http://galleryapp/" + mOsirase.getRowid() + daytype));
                        // NEW_TASK is needed to start an activity from a receiver's context;
                        // CLEAR_TOP clears activities above an existing MainActivity instead of
                        // stacking another one.
                        intentw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentw,
                                        PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);

                        builder.setTicker(context.getText(R.string.app_name));
                        builder.setSmallIcon(R.drawable.icon);
                        builder.setContentTitle(context.getText(R.string.app_name));
                        builder.setContentText(alerm);
                        builder.setWhen(System.currentTimeMillis());

                        if (FuncApp.mAlermVibrator > 0) {	// バイブレーターを設定した場合
                            // Pattern: no delay, then vibrate for the configured seconds, e.g. 3
                            // becomes 3000 ms.
                            builder.setVibrate(new long[] { 0, FuncApp.mAlermVibrator * 1000 });
                        }
                        builder.setAutoCancel(true);

                        note = builder.build();
                        // The notification id is the notice row, so a later alarm for the same
                        // notice, from any slot, replaces the one shown.
                        notifyId = Integer.valueOf(String.valueOf(mOsirase.getRowid()));
                        notificationManager.notify(notifyId, note);

                    }

                    // TODO処理
                } else {
                    mTodo = mTodoDao.load(row);
                    // The entry was deleted after its reminder was armed: nothing to tell.
                    if (mTodo == null) {
                        return;
                    }
                    // The text starts with the entry's date, followed by the optional code name,
                    // the title and the first content line.
                    String alerm = mTodo.getHiduke();
                    Code code;
                    code = getCode(mTodo.getIdpet());
                    if (code != null) {
                        alerm += code.getName() + " ";
                    }

                    alerm += mTodo.getTitle();
                    String strTmps[] = mTodo.getContent().split("\n");
                    if (strTmps.length > 0) {
                        alerm += " " + strTmps[0];
                    }

                    if (!alerm.equals("")) {
                        // notification
                        NotificationManager notificationManager;
                        NotificationCompat.Builder builder;
                        Notification note;
                        // NotificationはAndroid OS標準で提供されている通知ドロワーにアイコンと共に通知を表示する仕組み
                        // ドロワーをスライド or ドラッグさせることで表示するTextViewとImageViewから出来ているView
                
                        notificationManager = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String idstring = "rakudialy";
                            NotificationChannel channel = new NotificationChannel(idstring, idstring,
                                    NotificationManager.IMPORTANCE_HIGH);
                            channel.enableLights(true);   // ライトの点滅有無
                            channel.setLightColor(Color.RED); // ライトの色
                            notificationManager.createNotificationChannel(channel);

                            builder = new NotificationCompat.Builder(context.getApplicationContext(), channel.getId());
                        } else {
                            builder = new NotificationCompat.Builder(context.getApplicationContext());
                        }

                        Intent intentw = new Intent(context, MainActivity.class);
                	
                        // 通知をタップ時の遷移先設定
                        intentw.putExtra(MainActivity.ALARM_KEY, true);
                        // Unlike the notice path, the tap intent also carries the entry's date.
                        intentw.putExtra(MainActivity.ALARM_DATE, mTodo.getHiduke());
                        int keyno2 = Integer.valueOf(String.valueOf(mTodo.getRowid()));
                        intentw.putExtra(MainActivity.ALARM_ID, keyno2);
                        // Only the row id tells To Do tap intents apart; no data URI is set here.
                        intentw.setType(String.valueOf(mTodo.getRowid()));
                        intentw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentw,
                               PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);

                        builder.setTicker(context.getText(R.string.app_name));
                        builder.setSmallIcon(R.drawable.icon);
                        builder.setContentTitle(context.getText(R.string.app_name));
                        builder.setContentText(alerm);
                        builder.setWhen(System.currentTimeMillis());

                        if (FuncApp.mAlermVibrator > 0) {	// バイブレーターを設定した場合
                            builder.setVibrate(new long[] { 0, FuncApp.mAlermVibrator * 1000 });
                        }
                        builder.setAutoCancel(true);

                        note = builder.build();
                        // The id is the To Do row; on this path the notification is posted first
                        // and the sound follows.
                        notifyId = Integer.valueOf(String.valueOf(mTodo.getRowid()));
                        notificationManager.notify(notifyId, note);

                        // バイブレーターを鳴らす
                        exeEcho(context);
                    }
                }
            } else {
                // 起動時は全てのオシラセ実行をセットする
                List<Osirase> tasks;
                // Notices with at least one slot enabled whose calendar check includes today.
                tasks = getListSelecedAllTask();
                UtilEtc.logWrite("row:" + tasks.toString());

                for (Osirase task : tasks) {
                    String alerma = "";
                    String jikan = "00:00";
                    String daytype = "";

                    // Each notice has three slots (a, b, c), each with its own enable flag and
                    // time. daytype "1" to "3" records which slot armed an alarm, and the intent
                    // carries it so the notice path can build that slot's channel and tap intent.
                    for (int befo = 0; befo < 3; befo++) {
                        if (befo == 0) {
                            alerma = task.getAlarma();
                            jikan = task.getJikana();
                            daytype = "1";
                        }
                        if (befo == 1) {
                            alerma = task.getAlarmb();
                            jikan = task.getJikanb();
                            daytype = "2";
                        }
                        if (befo == 2) {
                            alerma = task.getAlarmc();
                            jikan = task.getJikanc();
                            daytype = "3";
                        }
                        // An empty slot time is read as 00:00 of today.
                        if (jikan.equals("")) jikan = "00:00";
                        try {
                            long nowlong = 0L;
                            Calendar st = Calendar.getInstance();
                            boolean exec = false;
                            if (alerma.equals("Y")) {
                                // The slot's time today, without seconds, is tested against the
                                // window: a scan at 09:30 arms a 10:00 slot, while an 11:00 slot
                                // waits for the scan at 10:30.
                                nowlong = UtilString.toCalendar(mNowdate + " " + jikan, st).getTimeInMillis();
                                UtilEtc.logWrite(daytype + " medicine:" + task.getTitle() + " "  + mNowdate + " " + jikan);

                                if (from <= nowlong && to >= nowlong) {
                                    exec = true;
                                    UtilEtc.logWrite("ok " + daytype + " osirase:" + task.getTitle());
                                }
                            }
                            if (exec) {
                                UtilEtc.logWrite("ok osirase:" + task.getTitle());

                                Calendar calend = Calendar.getInstance();
                                mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                                // ToDo予定 アラーム実行
                                Intent intents = new Intent(context.getApplicationContext(), TodoReceiver.class);
                                // Type and data join the row id and slot, so each slot of each
                                // notice has its own PendingIntent. cancel then replaces only that
                                // slot's earlier alarm, and rescanning the same slot does not arm
                                // it twice.
                                intents.setType(task.getRowid()+daytype);
                                intents.setData(Uri.parse("http://galleryapp/" + task.getRowid()+daytype));
                                intents.putExtra("KEY", task.getRowid());
                                intents.putExtra("DAY", daytype);

                                PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                                        intents, PendingIntent.FLAG_UPDATE_CURRENT);

                                // The trigger is today at the slot time, with seconds set to 00.
                                st = UtilString.toCalendar(mNowdate + " " + jikan + ":00", calend);
                                mAlarmManager.cancel(pendingIntent);
                                // From API 23, setExactAndAllowWhileIdle is used so the alarm also
                                // fires in Doze; older releases use set.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, st.getTimeInMillis(), pendingIntent);
                                } else {
                                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, st.getTimeInMillis(), pendingIntent);
                                }
                            }

                        } catch (Exception e) {
                            // A bad time string or other failure in one slot is logged, and the
                            // loop goes on to the next slot.
                            Log.e("DEBUGTAG", "Exception", e);
                        }
                    }
                }
                //ToDo
                int ye = 0;
                int mo = 0;
                int da = 0;
                int ho = 0;
                int mi = 0;
                Calendar c = Calendar.getInstance();
                ye = c.get(Calendar.YEAR);
                mo = c.get(Calendar.MONTH) + 1;
                da = c.get(Calendar.DAY_OF_MONTH);
                ho = c.get(Calendar.HOUR_OF_DAY);
                mi = c.get(Calendar.MINUTE);
                // Today's date and the current time, built with the UtilString formatters; the
                // query and the comparison below depend on them.
                String nowDay = UtilString.dateformat(ye,mo,da);
                String nowTime = UtilString.timeFormat(ho,mi);
                where =  "rhiduke >= ?" + " AND rjikan <> ''";
                whereArrrgs = new String[] {nowDay};
                orderBy = "hiduke,_id";
                // Entries whose reminder date is today or later, compared as strings, and whose
                // reminder time is set.
                List<Todo> mTodoList2 = mTodoDao.list(where, whereArrrgs, orderBy);
                // アラーム実行
                for (Todo todo : mTodoList2) {
                    boolean exec = true;
                    // Only today's entries whose time sorts before now as a string are skipped: at
                    // 14:05 a "13:50" reminder is dropped and a "14:30" one is armed. Entries on
                    // later dates are always armed, however far ahead they are.
                    if (todo.getRhiduke().equals(nowDay) && todo.getRjikan().compareTo(nowTime) < 0) {
                        exec = false;
                    }
                    if (exec) {
                        // The reminder date and time, with seconds set to 00, are parsed into c,
                        // which becomes the trigger time.
                        c = UtilString.toCalendar(todo.getRhiduke() + " " + todo.getRjikan() + ":00", c);

                        Intent intents = new Intent(context, TodoReceiver.class);
                        intents.setType(todo.getRowid()+"@");
                        intents.putExtra("KEY", todo.getRowid());
                        intents.putExtra("TODO", "Y");

                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                                intents, PendingIntent.FLAG_UPDATE_CURRENT);

                        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        // Cancelling first removes any earlier alarm for the same entry before the
                        // new time is armed.
                        mAlarmManager.cancel(pendingIntent);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
                        } else {
                            mAlarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
                        }
                    }
                }
            }
        }

        // A notice or To Do broadcast leaves the next hourly scan where it is.
        if (extras != null && extras.get("KEY") != null) {
            return;
        }

        // 再度アラーム
        Intent upintentw = new Intent(context.getApplicationContext(), TodoReceiver.class);
        // The type "1" marks the hourly self-alarm. Only the scan (no "KEY") cancels and resets
        // it to one hour from now, so the next scan starts where this one's window ends.
        upintentw.setType("1");
        
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent for this intent and makes a fresh
        // one; cancel then clears its pending alarm, so only one hourly scan stays armed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, upintentw, PendingIntent.FLAG_CANCEL_CURRENT);
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calafter.getTimeInMillis(), pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, calafter.getTimeInMillis(), pendingIntent);
        }
    }
    
    /**
     * Looks up the code whose nocode equals idpet. A result without a row id counts as no match
     * and is returned as null, so callers only test for null.
     */
    private Code getCode(int idpet) {
        String where = "";
        where += "nocode = ?";
        String[] whereArgsn = {String.valueOf(idpet)};
        Code code = mCodeDao.load(where, whereArgsn);
        if (code.getRowid() == null) {
            code = null;
        }
        return code;
    }

    /**
     * 音 or バイブレーター実行
     */
    private void exeEcho(Context context) {
        // Runs on the receiver's worker thread and returns only after playback ends, which keeps
        // the broadcast open for that time.
        try {
            int cnt = 0;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            FuncApp.getSharedPreferences(sharedPreferences, context);
            
            // 指定時間スクリーンON
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wlsc
               = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                                   | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                   | PowerManager.ON_AFTER_RELEASE, "medi");
            // Turns the screen on. The 20000 ms timeout releases the lock with no explicit
            // release, and ON_AFTER_RELEASE keeps the screen lit a little longer after that.
            wlsc.acquire(20000);

            // Half-second pause after waking the screen, before vibration and sound.
            Thread.sleep(500);
            
            UtilEtc.logWrite("vibrator:" + String.valueOf(FuncApp.mAlermVibrator));
            if (FuncApp.mAlermVibrator > 0) {
                Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
                // Vibrates for the configured seconds, e.g. 2 gives 2000 ms; 0 skips vibration.
                vib.vibrate(FuncApp.mAlermVibrator * 1000);
            }

            // mSelectSound indexes SelectSoundActivity.mSoundIds; 0 means no sound.
            if (FuncApp.mSelectSound > 0) {
                audio = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
                int vol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Music volume and ringer mode are saved first and restored after the loop, so the
                // forced normal ringer and the alarm volume last only while the sound plays.
                int oldvo = audio.getRingerMode();
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, FuncApp.mAlermVolume, 0);

                // Plays the sound mCountSound times in a row, e.g. 3 plays it three times; 0 plays
                // nothing but still restores volume and ringer.
                for (cnt = 1; cnt <= FuncApp.mCountSound; cnt++) {
                    try {
                        // The player of the play before is released before the next is made.
                        if (mp != null) {
                            mp.release();
                        }
                        mp = MediaPlayer.create(context, SelectSoundActivity.mSoundIds[FuncApp.mSelectSound]);
                        mp.setWakeMode(context, PowerManager.FULL_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.ON_AFTER_RELEASE);
                        mp.start();
                
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The volume from before the change, kept in preferences while the alarm
                        // volume is applied.
                        editor.putInt("mAlermOldVolume", vol);
                        editor.commit();
                
                        // wait for track to end
                        while (mp.isPlaying()) {
                            UtilEtc.logWrite("music:music is active " + String.valueOf(FuncApp.mAlermVolume));
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                UtilEtc.logWrite("music:interrupted waiting for music to stop");
                                UtilEtc.logWrite("music:" + e.toString());
                            }
                            UtilEtc.logWrite("music:done playing music");
                        }
                    } catch (Exception e) {
                        // A failed play is logged and the loop moves on to the next repetition, so
                        // volume and ringer are still restored afterwards.
                        UtilEtc.logWrite("mp Err");
                        UtilEtc.logWrite("music:" + e.toString());
                    }
                }
                // Releases the last player once all plays are done.
                if (mp != null) {
                    mp.release();
                }
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                audio.setRingerMode(oldvo);
            }
        } catch (Exception e) {
            // A failure outside the play loop, such as from the wake lock or a system service, is
            // only logged.
            UtilEtc.logWrite("music a:" + e.toString());
        }
    }

    /**
     * 対象の日のオシラセリストのみ取得
     */
	private List<Osirase> getListSelecedAllTask() {
		// Returns an empty list, not null, when nothing matches or the DAO returns null.
		List<Osirase> ret = new ArrayList<Osirase>();
		
        // リストの日付
        int yearNow = mNowcalen.get(Calendar.YEAR);
        int monNow = mNowcalen.get(Calendar.MONTH) + 1;
        int dayNow = mNowcalen.get(Calendar.DAY_OF_MONTH);
        int dayofweek = mNowcalen.get(Calendar.DAY_OF_WEEK);	// SUN = 1 MON=2
        int dayofweekmonth = mNowcalen.get(Calendar.DAY_OF_WEEK_IN_MONTH); // 月内で何回目の曜日か
        int weekOfMonth = mNowcalen.get(Calendar.WEEK_OF_MONTH);	// 月内の週番号
        // 月の日数
        int lastDay = mTmpcal.getActualMaximum(Calendar.DATE);

		// リストの日付
		String where = "(";
		List<String> valuesl = new ArrayList<String>();
		where += "alarma = ?";
		
		valuesl.add("Y");
		where += " OR alarmb = ?";
		valuesl.add("Y");
		where += " OR alarmc = ?";
		valuesl.add("Y");
		where += ")";

		// The three "Y" values fill the three placeholders in order.
		String whereArgs[] = new String[valuesl.size()];
		valuesl.toArray(whereArgs);

	    String orderBy = "title,_id";

        List<Osirase> mOsiraseList = mOsiraseDao.list(where, whereArgs, orderBy);

        if (mOsiraseList != null) {
            for (Osirase osirase : mOsiraseList) {
            	// CalenUtil.chkCalen decides from today's parts whether the notice applies today;
            	// on the second Tuesday of a month it gets dayofweek 3 and dayofweekmonth 2.
            	boolean incld = CalenUtil.chkCalen(osirase, yearNow, monNow, dayNow, dayofweek, weekOfMonth, dayofweekmonth, lastDay);
            	if (incld) {
            		ret.add(osirase);
            	}
            }
        }
		return ret;
	}

}
