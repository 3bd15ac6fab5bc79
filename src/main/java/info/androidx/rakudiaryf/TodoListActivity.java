package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;

import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.RecodeDateTime;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.util.Calendar;
import java.util.List;

/**
 * Todo一覧画面
 * 
 */
public class TodoListActivity  extends Activity implements DialogCalcImple  {

	public static final int NUM_SUMPRICE = 0;//合計額計算

	/**
	 * Built once when the class loads, from the external storage root; SCREENFILE is a file inside
	 * this folder.
	 */
	private final static String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/handcalen/";	
	public final static String SCREENFILE = APPDIR + "pic.png";

	private TodoDao mMemoDao;
	private ListView listView;
	/**
	 * Row last tapped in the list; menu handlers and dialog listeners read it, and the register
	 * listeners replace it with the object returned by save.
	 */
	private Todo mMemo;

	public static final String KEY_ROWID = "KEY_ROWID";// クラス間
	public static final int REQUEST_EDIT = 0; // 編集画面呼び出し

	/**
	 * Extra key carrying the date string that selects which rows are listed and what the title
	 * shows.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";// クラス間日付
	private String mHiduke;
	private ArrayAdapter<Todo> mAdapter;
	private SharedPreferences sharedPreferences;

	private Dialog mDialog;
	private EditText mEditTextTag;
	private CheckBox mCheckBoxCheck;
	private Button		mBtnRhiduke;
	private Button		mBtnRjikan;
	private Button		mBtnRhidukeClear;
	/**
	 * Mirror of the "check_key" preference, which holds "Y" or "N".
	 */
	private String mCheck = "N";

	private static Display mDisplay;
	/**
	 * Reused calendar that UtilString.toCalendar fills from mHiduke when building the title.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	private int mviewWidth = 0;
	private int mviewHeight = 0;

	private boolean mIs24Hours = true;

	private TableRow mTableLayoutTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todolist);

		mDisplay = getWindowManager().getDefaultDisplay();

		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);


		// An empty date means none was passed; setTitleEx then leaves the default title.
		mHiduke = "";

		mMemoDao = new TodoDao(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.get(KEY_HIDUKE) != null) {
				mHiduke = bundle.getString(KEY_HIDUKE);
			}
		}
		setTitleEx();

		LinearLayout linearlayoutMain = (LinearLayout) findViewById(R.id.main);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		mCheck = settings.getString("check_key","N");
		//リスト
		setList();

	}

	@Override
	public void onResume() {
		// Rebuilding on each resume makes changes made in other screens show up when the user
		// returns here.
		setList();
		super.onResume();
	}

	/**
	 * 日付形式をわかりやすくする
	 */
	private void setTitleEx() {
		if (!mHiduke.equals("")) {
			// The title becomes the app name followed by mHiduke parsed into mTmpcal and formatted
			// without a time part.
			setTitle(getString(R.string.app_name) + " " + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mHiduke, mTmpcal).getTimeInMillis()));
		}
	}

	/**
	 * データ表示
	 */
	public void setList(){
		// リスト
		String [] selectionArgs = {mHiduke};
		// The placeholder is bound to mHiduke, so only rows whose hiduke matches exactly are
		// loaded; a fresh adapter is made each call, with false so no category name is shown.
		List<Todo> list = mMemoDao.list("hiduke= ?", selectionArgs);
		mAdapter = new TodoListAdapter(this, R.layout.todolist_row, list,false);

		listView = (ListView) findViewById(R.id.ListView01);
		// The empty-text view is shown in place of the list whenever the query returns no rows.
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));
		listView.setOnItemClickListener(listOnItemClickListener);
		listView.setAdapter(mAdapter);
	}

	/**
	 * チェッククリックリスナー
	 */
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoListActivity.this, FuncApp.mIsVibrate);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// The checkbox state is saved as "Y" or "N", then notifyDataSetChanged makes the rows
			// redraw.
			if (((CheckBox) v).isChecked()) {
				editor.putString("check_key", "Y");
			} else {
				editor.putString("check_key", "N");
			}
			editor.commit();
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 編集画面へ
	 */
	private View.OnClickListener newClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoListActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(TodoListActivity.this,
					TodoEditActivity.class);
			// The editor is given only the row id of mMemo here, not the whole object.
			intent.putExtra(KEY_ROWID, mMemo.getRowid());
			startActivityForResult(intent, REQUEST_EDIT);
		}
	};

	/**
	 * リストクリックリスナー
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View iview, int position, long id) {

			UtilEtc.exeVibrator(TodoListActivity.this, FuncApp.mIsVibrate);
			mMemo = mAdapter.getItem(position);

			/** 編集画面へ **/
			Intent intent ;
			intent = new Intent(TodoListActivity.this,
					TodoEditActivity.class);
			intent.putExtra(TodoEditActivity.KEY_TODO, mMemo);
			startActivityForResult(intent, REQUEST_EDIT);

		}
	};

	@Override
	protected void onActivityResult(int id, int resid, Intent it) {
		super.onActivityResult(id, resid, it);
		// リスト再表示
		if (id == REQUEST_EDIT && resid == RESULT_OK) {
			setList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	/**
	 * メニュー選択
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		// The item id picks the action: 0 opens the tag dialog, 1 does nothing, 2 shares, 3
		// deletes; any other id just returns true.
		int pos = item.getItemId();

		switch (pos) {
		case 0:/** タグ一覧 */
			// A plain Dialog is rebuilt on each choice; its text field starts with mMemo's content
			// and the register button saves the edit.
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);

			mTableLayoutTitle  = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

			mEditTextTag = (EditText)mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mMemo.getContent());

			// 登録ボタン
			Button btnRegist = (Button)mDialog
			.findViewById(R.id.BtnRegist);
			// 取消ボタン
			Button btnCancel = (Button)mDialog
			.findViewById(R.id.BtnCancel);

			btnRegist.setOnClickListener(registDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mDialog.show();
			return true;
		case 1:
			return true;

		case 2:/**  メール */
			execMail();
			return true;

		case 3:/**  消去 */
			AlertDialog.Builder msgdlg = new AlertDialog.Builder(this);
			msgdlg.setTitle(mMemo.getTitle());
			msgdlg.setMessage(R.string.deleteMsg);

			// After deleting, the screen finishes instead of reloading the list.
			msgdlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mMemoDao.delete(mMemo);
					finish();
				}

			});
			msgdlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//何もしない
				}

			});
			msgdlg.create().show();

			return true;

		}
		return true;
	}


	/**
	 * メール送信
	 */
	private void execMail() {
		// Nothing is sent when the list is empty; otherwise the message is mMemo's title followed
		// by the platform line separator.
		if ( mAdapter.getCount() > 0 ) {
			String message = "";

			// 件名
			message = mMemo.getTitle() + System.getProperty("line.separator");

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, message);

			// The receiving app is started in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	}

	/**
	 * キャンセル
	 */
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes the tag dialog without writing the edited text.
			mDialog.dismiss();
		}
	};


	/**
	 * 登録
	 */
	private View.OnClickListener registDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The text field is copied into mMemo before saving, and save's return value replaces
			// mMemo so later actions use the stored object.
			mMemo.setContent(mEditTextTag.getText().toString());
			mMemo = mMemoDao.save(mMemo);
			mDialog.dismiss();
		}
	};

	/**
	 * リマインダー登録
	 */
	private View.OnClickListener registRemainderDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			mMemo = mMemoDao.save(mMemo);

			Calendar cal = Calendar.getInstance();

			int year = cal.get(Calendar.YEAR);          // 年を取得 
			int month = cal.get(Calendar.MONTH) + 1 ;      // 月を取得 
			int date = cal.get(Calendar.DATE);         // 日を取得

			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int min = cal.get(Calendar.MINUTE);
			String dateStr = UtilString.dateformat(year, month, date);
			String timeStr = UtilString.timeFormat(hour , min);

			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			Intent broadcastIntent = new Intent(getApplicationContext(), TodoReceiver.class);
			// Using the row id as the MIME type makes intents for different rows distinct, so
			// FLAG_UPDATE_CURRENT with request code 0 updates only this row's PendingIntent, not
			// another row's.
			broadcastIntent.setType(String.valueOf(mMemo.getRowid()));
			broadcastIntent.putExtra("KEY", mMemo.getRowid() );


			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);


			mDialog.dismiss();
		}
	};


	/**
	 * 日付選択
	 */
	private View.OnClickListener hidukeClickListener = new View.OnClickListener(){
		public void onClick(View v){
			Calendar cal ;
			cal = Calendar.getInstance();
			if (null==cal) {
				cal =Calendar.getInstance();
			}
			int year = cal.get(Calendar.YEAR);          // 年を取得 
			// Calendar months count from 0, which is what DatePickerDialog expects as well.
			int month = cal.get(Calendar.MONTH);      // 月を取得 
			int date = cal.get(Calendar.DATE);         // 日を取得

			DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
				//OKボタンが押された時実行されるメソッド
				public void onDateSet(DatePicker view, int year, int month, int day) {
					String tmpvalue;
					//年と月と日からなる日付を準備
					tmpvalue = "0000" + String.valueOf(year); 
					tmpvalue = tmpvalue.substring(tmpvalue.length() -4);
					tmpvalue += "-";
					String tmpmonth = "00" + String.valueOf(month +1 ); 
					tmpvalue += tmpmonth.substring(tmpmonth.length() -2);
					tmpvalue += "-";
					String tmpday = "00" + String.valueOf(day); 
					tmpvalue += tmpday.substring(tmpday.length() -2);
				}
			};

			//日付を選択するダイアログを表示
			DatePickerDialog datePicker =
				new DatePickerDialog(TodoListActivity.this, callBack, year, month, date);
			datePicker.onCreatePanelView(year);
			datePicker.onCreatePanelView(month);
			datePicker.onCreatePanelView(date);
			datePicker.show();

		}
	};



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/** 電卓からの戻り */
	public void backCalc(int poiti) {}


	public boolean dispatchKeyEvent(KeyEvent event) {
		// バックキーの制御
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

		}

		// Back needs no extra handling here, so every key goes to the default dispatch.
		return super.dispatchKeyEvent(event);
	}

	public void execCalc(String pInput,String pInput2,int poiti) {
	}




}
