/*
 * Draws each Osirase row of AlarmViewActivity's list as an icon, a title, an optional content line
 * and a one-line schedule summary. getView builds that summary in order: the date range in
 * brackets, the weekdays, the week-of-month numbers, the month-end flag, the month, the repeat
 * interval, the numeric days and the enabled alarm times. The constructor reads the "time24_key"
 * preference (default true) and the locale date format once, so changes apply only to a new
 * adapter. getPosition and remove match records by row id rather than by object identity.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmViewAdapter extends ArrayAdapter<Osirase> {

	private Context mcontext;
	private List<Osirase> items;
	private Osirase item;
	private LayoutInflater inflater;
    private SharedPreferences sharedPreferences;
	private OsiraseDao calenDao;
	private String mNowdate;
	private DateFormat mDateFormat;
	private ImageView imageviewEdit;
	private Calendar mTmpcal = Calendar.getInstance();
	private Calendar mTmpcal2 = Calendar.getInstance();
	private String mMode;
	private boolean mIs24Hours;

	public final static String KEY_ROWID = "KEY_ROWID";
	public final static String KEY_CATEGORI = "KEY_CATEGORI";
	public static final int ACTIVITY_EDIT = 0;

	public AlarmViewAdapter(Context context, int textViewResourceId,List<Osirase> osiraseList) {
		super(context, textViewResourceId, osiraseList);
		mcontext = context;
		((Activity)mcontext).getWindowManager().getDefaultDisplay();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mIs24Hours = sharedPreferences.getBoolean("time24_key",true);
		calenDao = new OsiraseDao(context);
		items = osiraseList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		Date now = new Date();
		mNowdate = simpleDateFormat.format(now);
		mDateFormat = android.text.format.DateFormat.getDateFormat(mcontext);
	}

	@Override
	public View getView(final int position, final View convertView,final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Rows are inflated only when no recycled view is offered; otherwise every field below
			// is overwritten so nothing stale stays visible.
			v = inflater.inflate(R.layout.calen_row, null);
		}
		item = items.get(position);
		if (item != null) {

			ImageView imgLbl1 = (ImageView) v.findViewById(R.id.imgLbl1);
			// The icon is a drawable name looked up in this package at run time; a null or empty
			// name falls back to the alarm drawable.
			if(item.getIcon() != null && !item.getIcon().equals("")) {
				imgLbl1.setBackgroundResource(mcontext.getResources().getIdentifier(item.getIcon(),"drawable",mcontext.getPackageName()));
			} else {
				imgLbl1.setBackgroundResource(R.drawable.alarm);
			}

			TextView textviewCalen = (TextView) v.findViewById(R.id.TextviewCalen);
			TextView textviewContent = (TextView) v.findViewById(R.id.TextviewContent);
			TextView textviewContent2 = (TextView) v.findViewById(R.id.TextviewContent2);


			textviewCalen.setText(item.getTitle());


			if(item.getContent().equals("")) {
				textviewContent.setVisibility(View.GONE);
			} else {
				textviewContent.setVisibility(View.VISIBLE);
			}
			textviewContent.setText(item.getContent());
			
			// The summary starts with the formatted start date; when the end date differs, " - "
			// and the end date follow, e.g. "[from - to] ", and with no start date it is just "[]
			// ".
			String date = "[";
			if(!item.getHidukeFrom().equals("")) {
				mTmpcal = UtilString.toCalendar(item.getHidukeFrom(), mTmpcal);
				if(mTmpcal!=null) 
					date = date +mDateFormat.format(mTmpcal.getTime());
					if(!item.getHidukeFrom().equals(item.getHidukeTo())){
						date = date + " - ";
							if(!item.getHidukeTo().equals("")) {
							mTmpcal = UtilString.toCalendar(item.getHidukeTo(), mTmpcal);
							if(mTmpcal!=null) 
								date = date +mDateFormat.format(mTmpcal.getTime());
						}
				}
			} 
			date = date + "] ";
			String days = "";
			days = days + date;

			// Each weekday set to "Y" appends its short name; if all seven are set, the names are
			// dropped and only the bracketed range remains, e.g. Mon and Wed give the range
			// followed by the two names.
			boolean isEveryDay = true;
			if(item.getSun().equals("Y")) {
				days = days + mcontext.getText(R.string.sun);
			} else {
				isEveryDay = false;
			} 

			if(item.getMon().equals("Y")) {
				days = days + mcontext.getText(R.string.mon);
			} else {
				isEveryDay = false;
			} 

			if(item.getTue().equals("Y")) {
				days = days + mcontext.getText(R.string.tue);
			} else {
				isEveryDay = false;
			} 
			if(item.getWed().equals("Y")) {
				days = days + mcontext.getText(R.string.wed);
			} else {
				isEveryDay = false;
			} 
			if(item.getThu().equals("Y")) {
				days = days + mcontext.getText(R.string.thu);
			} else {
				isEveryDay = false;
			} 
			if(item.getFri().equals("Y")) {
				days = days + mcontext.getText(R.string.fri);
			} else {
				isEveryDay = false;
			} 
			if(item.getSat().equals("Y")) {
				days = days + mcontext.getText(R.string.sat);
			} else {
				isEveryDay = false;
			} 
			if(!isEveryDay) {
				date = days;
			}

			// Week-of-month numbers are joined with commas, e.g. weeks 1 and 3 append " 1,3" plus
			// the week label; nothing is appended when none or all six are set.
			isEveryDay = true;
			String weeks = "";
			if(item.getWeek1().equals("Y")) {
				weeks = weeks + "1";
			} else {
				isEveryDay = false;
			} 

			if(item.getWeek2().equals("Y")) {
				if(!weeks.equals("")) weeks = weeks + ",";
				weeks = weeks + "2";
			} else {
				isEveryDay = false;
			} 

			if(item.getWeek3().equals("Y")) {
				if(!weeks.equals("")) weeks = weeks + ",";
				weeks = weeks + "3";
			} else {
				isEveryDay = false;
			} 
			if(item.getWeek4().equals("Y")) {
				if(!weeks.equals("")) weeks = weeks + ",";
				weeks = weeks + "4";
			} else {
				isEveryDay = false;
			} 
			if(item.getWeek5().equals("Y")) {
				if(!weeks.equals("")) weeks = weeks + ",";
				weeks = weeks + "5";
			} else {
				isEveryDay = false;
			} 
			if(item.getWeek6().equals("Y")) {
				if(!weeks.equals("")) weeks = weeks + ",";
				weeks = weeks + "6";
			} else {
				isEveryDay = false;
			} 
			if(!isEveryDay && !weeks.equals("")) {
				date = date + " " +weeks + mcontext.getText(R.string.week); 
			}

			if(item.getGetumatu().equals("Y")) {
				date = date + " " + mcontext.getText(R.string.getumatus);
			}

			if(!item.getTuki().equals("")) {
				date = date + " " + item.getTuki() + mcontext.getText(R.string.siteimonth);
			}
			
			// Interval "1" adds nothing and "2" adds its own label; any other value is shown after
			// the generic label, e.g. "3" gives label + ":3".
			if(!item.getKakusyu().equals("1")) {
				if(item.getKakusyu().equals("2")) {
					date = date + " " + mcontext.getText(R.string.repeatinterval2);
				} else {
					date = date + " " +mcontext.getText(R.string.repeatinterval) + ":" + item.getKakusyu();
				}
			}
			
			// Days are stored "@"-separated; only entries passing checkNum are kept, so "5@x@20"
			// yields "5,20".
			String dates[] = item.getDays().split("@");
			String monthDays = "";
			for(int i=0;i< dates.length;i++) {
				if(UtilString.checkNum(dates[i])) {
					if(!monthDays.equals("")) {
						monthDays =  monthDays + ",";
					}
					monthDays =  monthDays + dates[i];
				}
			}
			if(!monthDays.equals("")) {
				date = date + " " + monthDays; 
			}
			
			date = date + " ";

			// Each enabled alarm appends its time, formatted with the 24-hour flag read in the
			// constructor.
			if(item.getAlarma().equals("Y")) {
				date = date + " " + UtilString.getHour12(item.getJikana(), mIs24Hours);
			}
			if(item.getAlarmb().equals("Y")) {
				date = date + " " + UtilString.getHour12(item.getJikanb(), mIs24Hours);
			}
			if(item.getAlarmc().equals("Y")) {
				date = date + " " + UtilString.getHour12(item.getJikanc(), mIs24Hours)+ " ";
			}
			textviewContent2.setText(date);
		}
		return v;
	}

	private String getDateFormat(Osirase osirase) {
		Calendar cal = Calendar.getInstance();
		String dateString ="";
		return dateString;
	}

	// リストの要素数を返す
	@Override
	public int getCount() {
		return items.size();
	}

	// リストIDが等しいアイテムのインデックスを返す
	public int getPosition(Osirase item) {
		// Returns the index of the first row with an equal row id, or -1 when none matches.
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i).getRowid().equals(item.getRowid()))
				return i;
		}
		return -1;
	}

	// リストIDが等しいアイテムを削除
	@Override
	public void remove(Osirase item) {
		// Removes only the first row with a matching row id from the backing list; a missing id
		// leaves the list unchanged.
		for (int i = 0; i < items.size(); ++i) {
			if (items.get(i).getRowid().equals(item.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}

	@Override
	public Osirase getItem(int position) {
		return (items.get(position));
	}
}
