/*
 * Shows a three-column grid of one month's photo entries for the currently selected pet, and lets
 * the user step month by month or open an entry. The working date mHiduke arrives as an intent
 * extra, is moved by the previous and next buttons, and is read by setList. setList queries
 * PhotoDao with the month prefix and rebuilds the grid adapter. Each path that can change what is
 * shown ends in setList: a month step, a pet change through selectPet, or a return from a screen
 * launched with request code 1.
 */
package info.androidx.rakudiaryf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.db.PhotoDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

// 一覧画面
public class BookListActivity extends AbstractPetSelectivity {
	/**
	 * Intent extra key for the date string. onCreate slices it at fixed positions, so the sender
	 * must put the four-digit year at 0–3, the month at 5–6 and the day at 8–9.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	private static final int LIST_ID = Menu.FIRST;
	public static final int PETEDIT_ID = Menu.FIRST + 13;

	private PhotoDao mPhotoDao;
	private GridView listView;
	private ArrayAdapter<Photo> mAdapter;
	private EditText mEditTextSeek;

	private ImageView mBtnList;
	private ImageView mBtnNextDay;
	private ImageView mBtnPrevDay;
	private Photo mPhoto;
	private String mHiduke;
	private TextView mTxtMonth;
	private String mNengetu;

	/**
	 * Scratch calendar reused by setList and both month buttons. Each parses mHiduke into it
	 * afresh, so what it holds between calls doesn't matter.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	// 画面サイズ
	private static Display mDisplay;
	private int mviewWidth = 0;
	private int mviewHeight = 0;

	private boolean mIs24Hours = true;
	/**
	 * Filled only from the incoming date extra, with the month 1-based as parsed from the string.
	 */
	private int year, month, day;
	private boolean mIsRadioUpdate = false;
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.booklist);

		// 画面サイズ
		mDisplay = getWindowManager().getDefaultDisplay();
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		// 年月
		mTxtMonth = (TextView) findViewById(R.id.txtmonth);

		// 受け取った日付
		{
			mHiduke = "";
			Bundle extras = getIntent().getExtras();
			// Without the extra, year, month, day and mNengetu keep their defaults.
			if (extras == null || extras.get(KEY_HIDUKE) == null) {
			} else {
				mHiduke = extras.getString(KEY_HIDUKE);
				// The first seven characters are the year, the separator and the month, the same
				// prefix setList uses for its query.
				mNengetu = mHiduke.substring(0, 7);
				year = Integer.parseInt(mHiduke.substring(0, 4));
				month = Integer.parseInt(mHiduke.substring(5, 7));
				day = Integer.parseInt(mHiduke.substring(8, 10));
			}
		}
		mPhotoDao = new PhotoDao(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.main);

		// 一覧ボタン
		mBtnList = (ImageView) findViewById(R.id.BtnList);
		mBtnList.setOnClickListener(listClickListener);

		// ペットイメージ
		mImagePet = (ImageView) findViewById(R.id.imagePet);
		mImagePet.setOnClickListener(petClickListener);

		// 前月ボタン
		mBtnPrevDay = (ImageView) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevClickListener);

		// 翌月ボタン
		mBtnNextDay = (ImageView) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextClickListener);

		// Needs mHiduke set above, since setList slices it.
		setList();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// 翌月ボタン処理
	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// バイブレーション
			UtilEtc.exeVibrator(BookListActivity.this, FuncApp.mIsVibrate);
			int tmpYear;
			int tmpMonth;
			int tmpDay;

			// Parses the current date into the calendar before adding, so the step always starts
			// from mHiduke rather than from leftover calendar state.
			mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
			// Calendar.add keeps the day where it can and clamps it otherwise, so 31 January
			// becomes the last day of February.
			mTmpcal.add(Calendar.MONTH, +1); // 月＋１
			tmpYear = mTmpcal.get(Calendar.YEAR);
			// Calendar months are 0-based, hence the +1 before formatting back into mHiduke.
			tmpMonth = mTmpcal.get(Calendar.MONTH) + 1;
			tmpDay = mTmpcal.get(Calendar.DAY_OF_MONTH);
			mHiduke = UtilString.dateformat(tmpYear, tmpMonth, tmpDay);
			setList();
		}
	};

	// 前月ボタン処理
	private OnClickListener prevClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// バイブレーション
			UtilEtc.exeVibrator(BookListActivity.this, FuncApp.mIsVibrate);
			int tmpYear;
			int tmpMonth;
			int tmpDay;

			mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
			// Same as the next-month step but backwards; from 31 March this lands on the last day
			// of February.
			mTmpcal.add(Calendar.MONTH, -1); // 月－１
			tmpYear = mTmpcal.get(Calendar.YEAR);
			tmpMonth = mTmpcal.get(Calendar.MONTH) + 1;
			tmpDay = mTmpcal.get(Calendar.DAY_OF_MONTH);
			mHiduke = UtilString.dateformat(tmpYear, tmpMonth, tmpDay);
			setList();
		}
	};

	// 一覧ボタンでブック表示へ遷移
	private OnClickListener listClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// バイブレーション
			UtilEtc.exeVibrator(BookListActivity.this, FuncApp.mIsVibrate);

			Intent i = new Intent(BookListActivity.this, BookViewActivity.class);
			// 年月日セット
			i.putExtra(KEY_HIDUKE, mHiduke);
			// Request code 1 makes onActivityResult reload the grid when the book view closes.
			startActivityForResult(i, 1);
		}
	};

	// 写真一覧リストの明細選択で写真詳細へ
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// バイブレーション
			UtilEtc.exeVibrator(BookListActivity.this, FuncApp.mIsVibrate);

			mPhoto = mAdapter.getItem(position);
			Intent i = new Intent(BookListActivity.this,
					PhotoDetailActivity.class);
			// The whole Photo object goes into the extra, under the adapter's key name, rather
			// than just its row id.
			i.putExtra(BookListAdapter.KEY_ROWID, mPhoto);
			startActivityForResult(i, 1);
		}
	};

	// ペットIDの選択イベント
	@Override
	public void selectPet() {
		// リスト再描画
		setList();
	}

	// 写真一覧を設定する
	public void setList() {
		// 年月設定
		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		// Five or more M letters give the full month name in the default locale, for example
		// "March 2012".
		SimpleDateFormat sdf = new SimpleDateFormat("MMMMM yyyy");
		mTxtMonth.setText(sdf.format(mTmpcal.getTime()) + " "
				+ getText(R.string.listtitle));

		String NengetuDay;
		mNengetu = mHiduke.substring(0, 7);
		// A LIKE pattern that matches every hiduke beginning with this year and month, so all days
		// of the month are returned.
		NengetuDay = mNengetu + "%";

		// 写真データ
		String mSelect = "hiduke like ? and idpet = " + FuncApp.mPet;
		String[] mSelectArgs = new String[] { NengetuDay };
		// Sorted by date, then jikana, then row id, which fixes the grid order for entries on the
		// same day.
		List<Photo> items = mPhotoDao.list(mSelect, mSelectArgs,
				"hiduke,jikana,_id");
		// A new adapter is built on every call instead of refreshing the old one, so mAdapter,
		// read by the item click listener, always matches the grid.
		mAdapter = new BookListAdapter(this, R.layout.booklist_row, items);

		listView = (GridView) findViewById(R.id.ListGrid);
		// The empty view shows when the month has no photos for this pet.
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));
		listView.setOnItemClickListener(listOnItemClickListener);
		listView.setAdapter(mAdapter);
		listView.setNumColumns(3); // カラム数

	}

	// 遷移先からの戻りはリスト再表示
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result code triggers a reload, since a launched screen may have edited entries.
		switch (requestCode) {
		case (1):
			setList();
		}
	}

}
