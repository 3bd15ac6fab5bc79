package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TodoMonthListActivity extends Activity {
	private Todo mTodo;
	private static final int BOOK_ID = 1;
	private List<Osirase> mOsiraseList;
	private String mHiduke;
	private TodoDao mTodoDao;
	private TextView mTextEmpty;
	private OsiraseDao mOsiraseDao;
	private ExpandableListView mExapandlistView;
	private ExpandableListAdapter mExpAdapter;
	private ArrayList<String> groupData;
	private ArrayList<ArrayList<Todo>> childData;
	private Osirase mOsirase;
	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";
	private int mListNum = 0;
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	private int mSeleHusen = 0;
	private Dialog mDialog;
	private String mSeekWord;
	private EditText mEditTextTag;
	private int year;
	private int month;
	private int day;
	private String mNengetu;
	private ImageView mBtnNextDay;
	private ImageView mBtnPrevDay;
	private Calendar mTmpcal = Calendar.getInstance();
	private static Display mDisplay;
	private SharedPreferences sharedPreferences;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.todomonthlist);
		mDisplay = getWindowManager().getDefaultDisplay();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		mListNum = 0;
		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);
		mSeekWord = "";
		// レイアウトを取得する。
		LinearLayout layout = (LinearLayout) findViewById(R.id.main);
		mExapandlistView = (ExpandableListView) this
				.findViewById(R.id.ExpandableListView);
		mTextEmpty = (TextView) this.findViewById(R.id.TextviewEmpty);
		mExapandlistView.setEmptyView(mTextEmpty);
		// 日付
		mBtnPrevDay = (ImageView) this.findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevClickListener);
		mBtnNextDay = (ImageView) this.findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextClickListener);
		mHiduke = "";
		// インテントから日付を取得する。
		Bundle extras = getIntent().getExtras();
		// The date string is read by position: characters 0–3 are the year, 5–6 the month and 8–9
		// the day, so it must be at least ten characters long. setList takes its first seven
		// characters, so the screen depends on this extra; without it mHiduke stays empty.
		if (extras != null && extras.get(KEY_HIDUKE) != null) {
			mHiduke = extras.getString(KEY_HIDUKE);
			mNengetu = mHiduke.substring(0, 7);
			year = Integer.parseInt(mHiduke.substring(0, 4));
			month = Integer.parseInt(mHiduke.substring(5, 7));
			day = Integer.parseInt(mHiduke.substring(8, 10));
		}
		// When a single pet is selected, its name is appended to the title; the same flag adds the
		// idpet filter in setList.
		if (!FuncApp.mIsAllorOne) {
			setTitle(this.getString(R.string.app_name)
					+ " "
					+ FuncApp.getNowCode(this).getName());
		}

	}

	public void onResume() {
		super.onResume();
		outList();
	}

	public void outList() {
		// mListNum is set to 0 in onCreate and never changed here, so every call reaches setList.
		if (mListNum == 0) {
			setList();
		}
	}

	/**
	 * Rebuilds everything from the database for the month in year and month. groupData and
	 * childData are kept index-parallel: entry n of groupData is the date string whose items are
	 * in entry n of childData, and days with no items get no entry in either.
	 */
	public void setList() {
		mNengetu = mHiduke.substring(0, 7);
		mTextEmpty.setText(mNengetu + " "
				+ getText(R.string.emptymemo).toString());
		Calendar calmap = Calendar.getInstance();
		// SQL文字列リテラル用にシングルクォートをエスケープ
		String seekWord = mSeekWord.replace("'", "''");
		String where = "";
		// An empty search word adds no content filter, so clearing the search field shows
		// everything again.
		if (!mSeekWord.equals("")) {
			where += "content like '%" + seekWord + "%'";
		}
		if (!FuncApp.mIsAllorOne) {
			if (!where.equals("")) {
				where += " and ";
			}
			where += "idpet = " + FuncApp.mPet;
		}
		// The repeating entries are loaded once per rebuild and tested against each day below,
		// while one-off entries are queried per day.
		mOsiraseList = mOsiraseDao.list(where, null,
				"idpet,jikanfrom,title,_id");
		groupData = new ArrayList<String>();
		childData = new ArrayList<ArrayList<Todo>>();
		Calendar mycal1 = Calendar.getInstance();
		// clear() drops the current time fields before setting day 1; Calendar months are 0-based,
		// hence month - 1. For February in a non-leap year maxdate is 28, so the loop runs over
		// days 1 through 28.
		mycal1.clear();
		mycal1.set(year, month - 1, 1);
		int maxdate = mycal1.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= maxdate; i++) {
			calmap = UtilString.toCalendar(year, month, i, calmap);
			int youbi = 0;
			int weekOfMonth = 0;
			int dayOfWeekInMonth = 0;
			try {
				youbi = calmap.get(Calendar.DAY_OF_WEEK);
				weekOfMonth = calmap.get(Calendar.WEEK_OF_MONTH);
				dayOfWeekInMonth = calmap.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			} catch (Exception e) {
				youbi = calmap.get(Calendar.DAY_OF_WEEK);
				weekOfMonth = calmap.get(Calendar.WEEK_OF_MONTH);
				dayOfWeekInMonth = calmap.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			}
			String wkhiduke = UtilString.dateformat(year, month, i);
			where = "hiduke = ?";
			if (!FuncApp.mIsAllorOne) {
				where += " AND idpet = " + FuncApp.mPet;
			}
			if (!mSeekWord.equals("")) {
				where += " AND content like '%" + seekWord + "%'";
			}
			String[] selectionArgs = { wkhiduke };
			List<Todo> mlistTodo = mTodoDao.list(where, selectionArgs,
					"idpet,hiduke,jikanfrom,_id");
			ArrayList<Todo> childPerson = new ArrayList<Todo>();
			boolean bolAru = false;
			// 繰り返し・・・予定
			if (mOsiraseList != null) {
				for (Osirase mlist : mOsiraseList) {
					// chkCalen decides from the weekday, week of month, nth weekday in month and
					// month length whether the repeating entry falls on day i.
					if (CalenUtil.chkCalen(mlist, year, month, i,youbi, weekOfMonth,dayOfWeekInMonth, maxdate)) {
						Todo todo = new Todo();
						todo.setRowid(mlist.getRowid()*-1);
						todo.setTitle(mlist.getTitle());
						todo.setIdpet(mlist.getIdpet());
						todo.setIdosirase(mlist.getRowid());
						todo.setHiduke(wkhiduke);
						todo.setJikanFrom(mlist.getJikanFrom());
						todo.setJikanTo(mlist.getJikanTo());
						todo.setIcon(mlist.getIcon());
						// Todoがあるか確認
						for (Todo mtodo : mlistTodo) {
							if (mtodo.getIdosirase().equals(mlist.getRowid())) {// Todoと重複
								todo = mtodo;
								break;
							}
						}
						childPerson.add(todo);
						bolAru = true;
					}
				}
			}
			// 単発・・・Todo
			if (mlistTodo != null) {
				// Todoと重複してない
				for (int k = 0; k < mlistTodo.size(); k++) {
					boolean bol = false;
					if (mOsiraseList != null) {
						for (Osirase mlist : mOsiraseList) {
							if (mlistTodo.get(k).getIdosirase()
									.equals(mlist.getRowid())) {
								bol = true;
								break;
							}
						}
					}
					if (!bol) {
						childPerson.add(mlistTodo.get(k));
						bolAru = true;
					}
				}
			}
			// Only days with at least one item become groups.
			if (bolAru) {
				groupData.add(wkhiduke);
				childData.add(childPerson);
			}
		}
		mExpAdapter = new TodoMonthListAdapter(this, groupData, childData,
				FuncApp.mIsAllorOne);
		mExapandlistView.setAdapter(mExpAdapter);
		// クリック時の動作を記述。
		mExapandlistView.setOnChildClickListener(childClickListener);
		// 階層を全て展開
		for (int i = 0; i < mExpAdapter.getGroupCount(); i++) {
			if (!mExapandlistView.isGroupExpanded(i)) {
				mExapandlistView.expandGroup(i);
			}
		}
	}

	// アイテムを選択した時の動作を記述。
	private View.OnClickListener bookClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoMonthListActivity.this,
					FuncApp.mIsVibrate);
			Intent intent = new Intent(TodoMonthListActivity.this,
					BookViewActivity.class);
			intent.putExtra(KEY_HIDUKE,
					UtilString.dateformat(year, month, day));
			startActivityForResult(intent, BOOK_ID);
		}
	};
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoMonthListActivity.this,
					FuncApp.mIsVibrate);
			// Calendar.add clamps the day to the target month's length, so moving from the 31st
			// into a 30-day month lands on the 30th; only year and month matter to setList.
			mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
			mTmpcal.add(Calendar.MONTH, +1);
			year = mTmpcal.get(Calendar.YEAR);
			month = mTmpcal.get(Calendar.MONTH) + 1;
			day = mTmpcal.get(Calendar.DATE);
			mHiduke = UtilString.dateformat(year, month, day);
			setList();
		}
	};
	private View.OnClickListener prevClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoMonthListActivity.this,
					FuncApp.mIsVibrate);
			mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
			mTmpcal.add(Calendar.MONTH, -1);
			year = mTmpcal.get(Calendar.YEAR);
			month = mTmpcal.get(Calendar.MONTH) + 1;
			day = mTmpcal.get(Calendar.DATE);
			mHiduke = UtilString.dateformat(year, month, day);
			setList();
		}
	};
	// クリック時の動作を記述。
	public OnChildClickListener childClickListener = new OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			UtilEtc.exeVibrator(TodoMonthListActivity.this,
					FuncApp.mIsVibrate);
			Todo todo = (Todo) mExpAdapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(TodoMonthListActivity.this,
					TodoEditActivity.class);
			intent.putExtra(TodoEditActivity.KEY_TODO, todo);
			startActivityForResult(intent, 0);
			// Returning false lets the list view continue its own default click handling.
			return false;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The dialog built in onMenuItemSelected sets mEditTextTag before this button can be
			// pressed; the text becomes the content filter for the rebuilt list.
			mSeekWord = mEditTextTag.getText().toString();
			setList();
			mDialog.dismiss();
		}
	};

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		// Item id 0 opens the search dialog, reusing the tag dialog layout with the OK button
		// relabelled as search.
		case 0:
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);
			TableRow trTitle = (TableRow) mDialog
					.findViewById(R.id.TableRowTitle);
			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
			Button btnOk = (Button) mDialog.findViewById(R.id.BtnRegist);
			btnOk.setText(R.string.todosearch);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnOk.setOnClickListener(seekDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);
			mDialog.show();
			break;
		}
		return true;
	}

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};

}
