/*
 * Reads events from the device calendar content provider for a time window. getCalendar first
 * queries the calendars table for rows with selected=1 and collects their ids. For each id it then
 * queries the instances/when URI bounded by the window and turns every instance into a Dayevent
 * holding an offset row id, the title, and the description with the location appended. The
 * provider authority is chosen once, in the static block, from the OS release string.
 */
package info.androidx.rakudiaryf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * GoogleCalendarに接続して、予定を取得する。
 */
public class GoogleCalendar  {
	
	/**
	 * Set by the static block below; static initialisers run in textual order, so moving
	 * CONTENT_URI above that block would build it with "null" as the authority.
	 */
	public static String AUTHORITY;
	
	static {
		// Up to the first three characters of the release string are parsed, e.g. "4.1.2" gives
		// 4.1 and "14" gives 14. If they are not numeric, API 8 or later counts as 2.2.
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;
		float osLever = 0;
		String vs = Build.VERSION.RELEASE;
		
		// An empty release string leaves osLever at 0, which selects the old authority.
		if(vs.length() >= 1){
			String ts = vs.substring(0,Math.min(3, vs.length()));
			if(UtilString.checkNum(ts)){
				osLever = Float.parseFloat(ts);
			}
			else if(currentApiVersion >= Build.VERSION_CODES.FROYO){
				osLever = (float) 2.2;
			}
		}

		//Androidのバージョンによって、Google Calendarにアクセスするときの、
		//AUTHORITYの値が異なる。
		if(osLever < 2.2){
			// E.g. "2.1" parses to 2.1 and selects this value, while "4.1.2" gives 4.1 and selects
			// "com.android.calendar"; a non-numeric release below API 8 keeps 0 and also lands
			// here.
			AUTHORITY = "calendar";
		}
		else{
			AUTHORITY = "com.android.calendar";
		}
	}

	
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	Context mcontext;

	public GoogleCalendar(Context context) {
		this.mcontext = context;
	}
	
	/**
	 * 選択中のカレンダーに登録した予定を取得する
	 * 
	 * @param curDay 取得する期間の開始日時
	 * @param allday 取得する期間の長さ（ミリ秒）
	 * @return dTmpArray 予定の一覧
	 */
	public List<Dayevent> getCalendar(Calendar curDay,long allday) {
		
		List<Dayevent> dTmpArray = new ArrayList<Dayevent>();
		
        // An empty list also comes back when no calendar is selected or the calendars query
        // returns null.
        if (curDay == null) {
            return dTmpArray;
        }

		SimpleDateFormat d1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat d2 = new SimpleDateFormat("HH:mm");

		// カレンダーIDのカラム名
		String NAME = "displayName";
		String ID = "_id";

		// カレンダーIDの選択可能なフィールド
		final String CALENDARS_SELECTION = "selected=1";

		ContentResolver cr = mcontext.getContentResolver();

		Uri data_CONTENT_URI = Uri
				.parse("content://" + AUTHORITY + "/calendars");

		// カレンダー情報を呼び出す。。
		Cursor cl = null;
		cl = cr.query(data_CONTENT_URI, new String[] { ID, NAME },
				CALENDARS_SELECTION, null, /* No selection arguments */null);

		// Google Calendarから予定取出し
		if (cl != null && cl.moveToFirst()) {
			// Ids are copied out first so the calendars cursor can be closed before the
			// per-calendar event queries run.
			String[] CalendarName = new String[cl.getCount()];
			int[] CalendarId = new int[cl.getCount()];
			for (int i = 0; i < CalendarName.length; i++) {
				CalendarId[i] = cl.getInt(0);
				CalendarName[i] = cl.getString(1);
				cl.moveToNext();
			}
			
			cl.close();

			if (CalendarId.length > 0) {
				for (int i = 0; i < CalendarId.length; i++) {
					// *** START Period To Search ***
					Uri.Builder eventsUriBuilder = Uri.parse(
							"content://" + AUTHORITY + "/instances/when")
							.buildUpon();

					long starttime = curDay.getTimeInMillis();
					
					ContentUris.appendId(eventsUriBuilder, starttime);
					// The window covers starttime through starttime+allday-1 inclusive, e.g. a day
					// starting at T with allday 86,400,000 ends at T+86,399,999, one millisecond
					// before the next day begins.
					long endtime = starttime + allday - 1;
					ContentUris.appendId(eventsUriBuilder, endtime);
					// *** END Period To Search ***

					Cursor cv = cr.query(eventsUriBuilder.build(), new String[] {
							"_id", "title", "begin", "end", "allDay", "color",
							"hasAlarm", "description", "eventLocation",
							"htmlUri" }, "Calendars._id=" + CalendarId[i],
							null, "startDay ASC, startMinute ASC");

					// Instances are sorted by start day and then start minute, so each calendar's
					// events come out in start order; results from different calendars are
					// appended one after another, not merged.
					if (cv != null) {
						while (cv.moveToNext()) {
							Long Event_id = cv.getLong(0);
							String Event_title = cv.getString(1);
							Date Event_dtStart = new Date(cv.getLong(2));
							Date Event_dtEnd = new Date(cv.getLong(3));
							// Any value other than "0" counts as true.
							Boolean Event_allDay = !cv.getString(4).equals("0");
							int Event_color = cv.getInt(5);
							Boolean Event_hasAlarm = !cv.getString(6).equals("0");
							String Event_description = cv.getString(7);
							String Event_eventLocation = cv.getString(8);
							String Event_htmlUri = cv.getString(9);

							if (Event_description == null) {
								Event_description = "";
							}
							if (Event_eventLocation == null) {
								Event_eventLocation = "";
							}
							// The location goes on its own line after the description; an empty
							// description with a location gives a leading line break.
							if(!Event_eventLocation.equals("")){
								Event_description += System
										.getProperty("line.separator")
										+ Event_eventLocation;
							}
							
							Dayevent d = new Dayevent();

							//重複しない値を生成する
							d.setRowid(Event_id + 100000L);
							d.setTitle(Event_title);
							d.setContent(Event_description);
							dTmpArray.add(d);
						}
						cv.close();
					}
				}
			}


		} else if (cl != null) {
			cl.close();
		}
		return dTmpArray;
	}

}
