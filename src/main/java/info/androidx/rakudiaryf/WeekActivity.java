package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.Kubun;
import info.androidx.rakudiaryf.util.RecodeDateTime;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *	週表示画面
 */
public class WeekActivity extends Activity {
	/**
	 * Cell ids in week order; setData and initView both loop over them by index, so cell i always
	 * shows the week's start day plus i.
	 */
	public static final Integer[] mWeekView = {R.id.weekviewcell1, R.id.weekviewcell2, R.id.weekviewcell3, R.id.weekviewcell4, R.id.weekviewcell5, R.id.weekviewcell6, R.id.weekviewcell7};

	/**
	 * Extras keys; KEY_HIDUKE must hold a "yyyy-MM-dd" string, since onCreate slices it at fixed
	 * offsets.
	 */
	public static final String	KEY_STATUS		= "KEY_STATUS";
	public static final String	KEY_HIDUKE		= "KEY_HIDUKE";

	/**
	 * Codes for setData: INICAL keeps the date and page, NEXTCAL/PREVCAL shift by seven days,
	 * NEXTCALNUM/PREVCALNUM shift by a month.
	 */
	public	static final int	INICAL	= 9;
	private static final int	NEXTCAL	= 2;
	private static final int	NOWCAL	= 3;
	private static final int	PREVCAL	= 4;

	private static final int	NEXTCALNUM	= 0;
	private static final int	PREVCALNUM  = 1;

	private ViewFlipperExt	mFlipper;

	/**
	 * Cell size in pixels, computed once in onCreate and applied to every cell by initView.
	 */
	private int	mViewWidth;
	private int	mViewHeight;

	private int	mStatusBarHeight;

	private int	year;
	private int	month;
	private int	day;

	/**
	 * Anchor date as "yyyy-MM-dd"; setData rewrites it after each shift, so the next swipe starts
	 * from the shown week.
	 */
	private String	mHiduke;
	private String	mNengetu;

	private String	mStartHiduke;
	private String	mEndHiduke;

	/**
	 * mTmpcal is the scratch calendar for setData, while initView parses into mTmpcal2 instead.
	 */
	private Calendar	mTmpcal = Calendar.getInstance();
	private Calendar	mTmpcal2 = Calendar.getInstance();

	private DateFormat  dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");

	private TodoDao		mTodoDao;
	private OsiraseDao	mOsiraseDao;

	private SharedPreferences sharedPreferences;

	private Osirase	mOsirase;

	private List<Osirase> mOsiraseList;

	/**
	 * Recorded on ACTION_DOWN and compared on ACTION_UP to classify a swipe.
	 */
	private float lastTouchX;
	private float lastTouchY;

	/**
	 * Two page layouts in the flipper; mViewNow is the one setData fills, and it flips between
	 * them on every non-initial setData call.
	 */
	private View	mViewWeek1;
	private View	mViewWeek2;
	private View	mViewNow;

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// タイトルなし
	    requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		// 自動でキーボード表示しない
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.weekview);

	    // 環境設定取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    FuncApp.getSharedPreferences(sharedPreferences, this);

	    mTodoDao = new TodoDao(this);
	    mOsiraseDao = new OsiraseDao(this);

		mHiduke = "";
		String	addweb = "";

		// 呼び出し元から情報取得
		Bundle bundle = this.getIntent().getExtras();
		// The date is parsed at fixed positions: year from 0-4, month from 5-7, day from 8-10.
		if (bundle != null) {
			if (bundle.get(KEY_HIDUKE) != null) {
				mHiduke = bundle.getString(KEY_HIDUKE);	// 日付

				mNengetu = mHiduke.substring(0,7); // yyyy-mm
				year = Integer.parseInt(mHiduke.substring(0,4));
				month = Integer.parseInt(mHiduke.substring(5,7));
				day = Integer.parseInt(mHiduke.substring(8,10));
			}
			if (bundle.get(KEY_STATUS) != null) {
				// A positive value here replaces the guessed status bar height below.
				mStatusBarHeight = bundle.getInt(KEY_STATUS);	// ステータスバーの高さ
			}
		}

		Display disp = getWindowManager().getDefaultDisplay();	// ディスプレイのインスタンス生成

		// (縦 画面の高さ + 横 画面の幅)から推測する
		int waku = 0;
		// The status bar height is guessed from the sum of width and height for a few known screen
		// sizes. Otherwise the height of a system notification icon is used, or 0 when it can't be
		// decoded. A positive KEY_STATUS from the caller overrides both.
		if ((disp.getHeight() + disp.getWidth()) == 560) {
			waku = 19;// ステータスバーの高さ
		} else
		if ((disp.getHeight() + disp.getWidth()) == 800) {
			waku = 25;// ステータスバーの高さ
		} else
		if ((disp.getHeight() + disp.getWidth()) == 1280) {
			waku = 38;// ステータスバーの高さ
		} else
		if ((disp.getHeight() + disp.getWidth()) == 1334) {
			waku = 29;// ステータスバーの高さ
		} else {
			int bitmapID = getResources().getIdentifier("stat_notify_sync_noanim", "drawable", "android");
			Bitmap icon = BitmapFactory.decodeResource(getResources(), bitmapID);
			if (icon != null) waku = icon.getHeight();// ステータスバーの高さ
		}

		// 呼び出し元の情報で上書き
		if (mStatusBarHeight > 0) {
			waku = mStatusBarHeight;
		}

		// The sizes give six equal slots (two rows of three in landscape, three rows of two in
		// portrait), and initView makes the last two cells half height so seven days fit. Example:
		// 320x480 portrait sums to 800, so waku is 25, the height is (480-50)/3 = 143 and the
		// width is 160.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横
			// 表示高さをディスプレイの中心に合わせる
			mViewHeight = (disp.getHeight() - waku*2)*1 /(2); // 表示枠の数
			mViewWidth = (disp.getWidth())*1/(3);
		} else {
			// 縦
			// 表示高さをディスプレイの中心に合わせる
			mViewHeight = (disp.getHeight() - waku*2)*1 /(3);  // 表示枠の数
			mViewWidth = (disp.getWidth())*1/(2);
		}
		mViewWeek1 = findViewById(R.id.LinearLayoutWeek1);
		mViewWeek2 = findViewById(R.id.LinearLayoutWeek2);
		// The first fill goes into week1, because setData(INICAL) does not toggle the page.
		mViewNow = mViewWeek1;

		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);	// フリッパー

		mFlipper.setOnTouchListener(flipperTouchListener);

		Calendar cal = Calendar.getInstance();
		String	where = "";

		// In single mode, Osirase rows are limited to the current idpet.
		if (FuncApp.mIsAllorOne == false) {
			// 個別モード
			setTitle(getString(R.string.app_name) + " " + FuncApp.getNowCode(this).getName());

			where = "idpet = " + FuncApp.mPet;
		}

		// Loaded only once here, so later week changes reuse this list.
		mOsiraseList = mOsiraseDao.list(where, null, "priority,jikanfrom,title,_id");

		// 日付に応じて表示
		setData(INICAL);
	}


	/**
	 * データ表示
	 * @param num	表示切替区分
	 */
	public void setData(int num) {
		// The date is shifted first, then the start of the week is found, then each of the seven
		// days is filled.
		int tmpNum = 0;
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal); // 今日の日付

		// Any move fills the other page, so the outgoing page keeps the old week during the flip
		// animation.
		if (num != INICAL) {
			if (mViewNow == mViewWeek1) {
				mViewNow = mViewWeek2;
			} else {
				mViewNow = mViewWeek1;
			}
		}

		if (num == NEXTCALNUM) {
			mTmpcal.add(Calendar.MONTH, 1);
		}
		if (num == PREVCALNUM) {
			mTmpcal.add(Calendar.MONTH, -1);
		}
		if (num == NEXTCAL) {
			mTmpcal.add(Calendar.DATE, 7);
		}
		if (num == PREVCAL) {
			mTmpcal.add(Calendar.DATE, -7);
		}
		mHiduke = dfyyyymmdd.format(mTmpcal.getTime());	// yyyy-MM-dd

		// The calendar is rebuilt from the formatted string so that later steps start from a clean
		// date.
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal); // 今日の日付

		// title用
		initView();

		// 該当週の最初の日付取得
		int	yobi = UtilString.toCalendar(mHiduke, mTmpcal).get(Calendar.DAY_OF_WEEK);	// 指定日が何曜日か
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal); // 今日の日付
		// This gives the offset back to the configured first weekday, limited to -6..0 for
		// mStartweek_key 0..6. Example: with key 1 and a Wednesday (yobi 4), -(4-1-1) = -2. With a
		// Sunday (yobi 1), the result 1 is positive, so it becomes -6, the Monday before.
		tmpNum = -(yobi-Calendar.SUNDAY-FuncApp.mStartweek_key);
		if (tmpNum > 0) {
			tmpNum = tmpNum - 7;
		}
		mTmpcal.add(Calendar.DATE, tmpNum);

		// 一週間日付設定
		String startHiduke = dfyyyymmdd.format(mTmpcal.getTime());	// yyyy-MM-dd
		// The week covers start to start+6, inclusive on both ends in the query.
		mTmpcal.add(Calendar.DATE, 6);
		String endHiduke = dfyyyymmdd.format(mTmpcal.getTime());	// yyyy-MM-dd


		// Plain string comparison works because "yyyy-MM-dd" sorts in date order.
		String where = " (hiduke >= ?" +
		" and hiduke <= ?)";

		// 個別対応
		if (FuncApp.mIsAllorOne == false) {
			where = where + " and idpet = " + FuncApp.mPet;
		}
		String[] args = {startHiduke, endHiduke};

		List<Todo> todoAll = mTodoDao.list(where, args, "hiduke,priority,jikanfrom,_id");

		// cal walks the seven days and advances by one at the end of each loop.
		Calendar cal = UtilString.toCalendar(startHiduke, mTmpcal); // 今日の日付

		for (int i = 0; i < 7; i++) {
			Todo tmpTodo;

			List<Todo> todoList = new ArrayList<Todo>();

			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DATE);

			int dayOfWeek = 0;
			int weekOfMonth = 0;
			int dayOfWeekInMonth = 0;
			int lastday = 0;
			try {
				// 1 - 7 : 日曜:1 月曜:2 火曜:3 水曜:4 木曜:5 金曜:6 土曜:7
				dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				// Calendar.WEEK_OF_MONTH・・・その日の週（月の最初の週からカウント）
				weekOfMonth = cal.get(Calendar.WEEK_OF_MONTH);
				// DAY_OF_WEEK_IN_MONTH・・・その日の週（月の最初の日に関わらず同じ曜日からをカウント）
				dayOfWeekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);

				lastday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			} catch(Exception e) {
				// 1 - 7 : 日曜:1 月曜:2 火曜:3 水曜:4 木曜:5 金曜:6 土曜:7
				dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				// Calendar.WEEK_OF_MONTH・・・その日の週（月の最初の週からカウント）
				weekOfMonth = cal.get(Calendar.WEEK_OF_MONTH);
				// DAY_OF_WEEK_IN_MONTH・・・その日の週（月の最初の日に関わらず同じ曜日からをカウント）
				dayOfWeekInMonth = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);

				lastday = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			String date0 = UtilString.dateformat(year, month, day);
			String date = "";

			// Osirase用
			if (mOsiraseList != null) {
				for (Osirase osirase : mOsiraseList ) {
					if (CalenUtil.chkCalen(osirase, year, month, day, dayOfWeek, weekOfMonth, dayOfWeekInMonth, lastday)) {
						// 該当日がDBに保存済みならDBの内容を使う
						date = date0;
						tmpTodo = new Todo();
						tmpTodo.setTitle(osirase.getTitle());
						tmpTodo.setIdpet(osirase.getIdpet());
						tmpTodo.setIdosirase(osirase.getRowid());
						tmpTodo.setHiduke(date);
						tmpTodo.setJikanFrom(osirase.getJikanFrom());
						tmpTodo.setJikanTo(osirase.getJikanTo());
						tmpTodo.setIcon(osirase.getIcon());

						for (Todo todo : todoAll) {
							if (todo.getHiduke().equals(date) && todo.getIdosirase().equals(osirase.getRowid())) {
								tmpTodo = todo;
								break;
							}
						}
						todoList.add(tmpTodo);
					}
				}
			}

			// DB用
			if (todoAll != null) {

				// The second pass adds the day's stored rows whose idosirase matches no loaded
				// Osirase. Rows linked to any loaded Osirase are skipped, even when that Osirase
				// did not match this day.
				for (int j = 0; j < todoAll.size(); j++) {

					// 該当日ＤＢ無＆日付時はセット
					boolean existDb = false;

					date = date0;
					if (todoAll.get(j).getHiduke().equals(date)) {

						existDb = false;
						if (mOsiraseList != null) {
							for (Osirase osirase : mOsiraseList ) {
								if (todoAll.get(j).getIdosirase().equals(osirase.getRowid())) {
									existDb = true;
									break;
								}
							}
						}

						// Osirase分として追加済みでない場合のみ追加
						if (!existDb) {
							tmpTodo = todoAll.get(j);
							todoList.add(tmpTodo);
						}
					}
				}
			}

			// The list is found inside the matching cell of the page currently being filled.
			ListView listView = (ListView)mViewNow.findViewById(mWeekView[i]).findViewById(R.id.ListView01);
			listView.setOnItemClickListener(listOnItemClickListener);

			// A new adapter replaces the null one that initView set.
			TodoListAdapter todoListAdapter = new TodoListAdapter(this, R.layout.mainlist_row, todoList, FuncApp.mIsAllorOne);
			listView.setAdapter(todoListAdapter);

			cal.add(Calendar.DATE, 1);
		}
	}


	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case TodoEditActivity.REQUEST_EDIT:

			// After editing, the same week is reloaded without changing the page or the date.
			setData(INICAL);

			return;
		}
	}


	/**
	 *	フリッパータッチリスナー
	 */
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

    	    // The sensitivity setting maps 1-5 to a swipe threshold in pixels; any other value
    	    // keeps 25.
    	    int MIN_DISTANCE = 25;

    	    switch(FuncApp.mTouchsensitivity){
    	    case 1:
        		MIN_DISTANCE  = 10;
    	    	break;
    	    case 2:
        		MIN_DISTANCE  = 15;
    	    	break;
    	    case 3:
        		MIN_DISTANCE  = 25;
    	    	break;
    	    case 4:
        		MIN_DISTANCE  = 30;
    	    	break;
    	    case 5:
        		MIN_DISTANCE  = 40;
    	    	break;
    	    }

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float currentX = event.getX();
                float currentY = event.getY();

                // dir is 1 for up, 2 for down, 3 for right and 4 for left. A horizontal result
                // replaces a vertical one only when the horizontal distance is larger. Example:
                // down at (100,100) and up at (140,120) with a threshold of 25 gives dy 20, so dir
                // stays 0; dx is 40, so dir becomes 3.
                int dir = 0;
                if (lastTouchY > currentY && lastTouchY - currentY > MIN_DISTANCE) {
                	dir = 1;
                }
                if (lastTouchY < currentY && currentY - lastTouchY > MIN_DISTANCE) {
                	dir = 2;
                }

                if (lastTouchX < currentX && currentX - lastTouchX > MIN_DISTANCE
                && (
                		dir == 0
                		|| Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)
                   )
                ) {
                	dir = 3;
	            }
	            if (lastTouchX > currentX && lastTouchX - currentX > MIN_DISTANCE
	            && (
	            		dir == 0
	            		|| Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY)
	               )
	            ) {
	            	dir = 4;
	            }

	            // A long vertical drag on a list (more than five times the threshold) becomes 11
	            // or 12, which the switch below ignores.
	            if (v instanceof ListView) {
	                if ( dir == 1 || dir == 2) {
	        	        if (Math.abs(lastTouchY - currentY) > MIN_DISTANCE * 5) {
	        	        	dir = dir + 10;
	        	        }
	                }
	            }

	            // Only horizontal swipes consume the event; every other case returns false, so
	            // taps and list scrolling still reach the view.
	            switch (dir) {
	            case 0:
	            	// 変化なし
	        		Log.v("aaa", "click");

	            	if (v instanceof TextView) {
	            		// タイトル押下
	        		}
	            	break;
	            case 3:
	            	// 戻る

	            	// left to right
	            	Log.v("aaa", "right");
	            	mFlipper.setInAnimation(Kubun.inFromLeft);
            		mFlipper.setOutAnimation(Kubun.outToRight);

            		// setData runs before the flip, so the page being shown already holds the new
            		// week.
            		setData(PREVCAL);
	    			mFlipper.showPrevious();
	            	return true;
	            case 4:
	            	// 進む

            		// right to left
	            	Log.v("aaa", "left");
            		mFlipper.setInAnimation(Kubun.inFromRight);
            		mFlipper.setOutAnimation(Kubun.outToLeft);

            		setData(NEXTCAL);
	    			mFlipper.showNext();
	            	return true;
	            default:
	            	break;
	            }

                break;
            default:
            	break;
            }
            return false;
        }
    };

	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(
			AdapterView<?> parent,
			View view,
			int position,
			long id) {

   			Todo tmpTodo = (Todo)parent.getAdapter().getItem(position);
			UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate );// バイブ

			// 実行
		    Intent intent = new Intent(WeekActivity.this, TodoEditActivity.class);
			intent.putExtra(TodoEditActivity.KEY_TODO, tmpTodo);

			// The REQUEST_EDIT result is handled in onActivityResult, which reloads the week.
			startActivityForResult(intent, TodoEditActivity.REQUEST_EDIT) ;
		}
	};

	/**
	 * 各要素の生成
	 */
	private void initView(){
		// Uses the same first-weekday offset as setData, so the titles match the days that setData
		// fills.
		Calendar cal = UtilString.toCalendar(mHiduke, mTmpcal2);

		int	yobi = cal.get(Calendar.DAY_OF_WEEK);	// 指定日が何曜日か
		int tmpNum = -(yobi-Calendar.SUNDAY-FuncApp.mStartweek_key);
		if (tmpNum > 0) {
			tmpNum = tmpNum - 7;
		}
		cal.add(Calendar.DATE, tmpNum);

		for (int i = 0; i < mWeekView.length; i++) {

			View parentView = mViewNow.findViewById(mWeekView[i]);
			LinearLayout outerLayout = (LinearLayout)parentView.findViewById(R.id.weekviewcell);
			outerLayout.getLayoutParams().width = mViewWidth;
			// Cells at index 5 and 6 get half height and share one slot.
			if (i >= 5) {
				outerLayout.getLayoutParams().height = mViewHeight/2;
			} else {
				outerLayout.getLayoutParams().height = mViewHeight;
			}
			// Cell, title, empty view and list all share the swipe listener, so a swipe works
			// wherever it starts.
			outerLayout.setOnTouchListener(flipperTouchListener);
			outerLayout.setOnLongClickListener(weekLongClickListener);

			// タイトル
			TextView titleView = (TextView) parentView.findViewById(R.id.TextviewTitle);
			// Converts DAY_OF_WEEK to a 0-based index for WEEKNAME, with Sunday as 0.
			tmpNum = cal.get(Calendar.DAY_OF_WEEK)-1;
			// Sunday and Saturday titles get their own colors, and all other days use the default
			// title color.
			switch (tmpNum) {
			case Calendar.SUNDAY-1:
				titleView.setTextColor(FuncApp.mFont_WeekTitleSunColor);
				break;
			case Calendar.SATURDAY-1:
				titleView.setTextColor(FuncApp.mFont_WeekTitleSatColor);
				break;
			default:
				titleView.setTextColor(FuncApp.mFont_WeekTitleColor);
				break;
			}

			String yobiStr = RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis());
			// WEEKNAME is indexed 0-6 from Sunday, using tmpNum from above.
			titleView.setText(yobiStr+" "+this.getText(ConstApp.WEEKNAME[tmpNum]));
			titleView.setOnTouchListener(flipperTouchListener);
			titleView.setOnLongClickListener(weekLongClickListener);

			ListView listView = (ListView)parentView.findViewById(R.id.ListView01);

			TextView empyView = (TextView)parentView.findViewById(R.id.TextviewEmpty);
			empyView.setOnTouchListener(flipperTouchListener);
			empyView.setOnLongClickListener(weekLongClickListener);

			// The empty view is shown while the list has no rows.
			listView.setEmptyView(empyView);
			listView.setOnTouchListener(flipperTouchListener);

			// The old week's rows are cleared until setData sets this cell's new adapter.
			listView.setAdapter(null);

			cal.add(Calendar.DATE, 1);
		}
	}

	private View.OnLongClickListener weekLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {

			// Returning false leaves the long press unconsumed.
			return false;
		}
	};


	public void onDestroy() {
		super.onDestroy();
	}
}
