package info.androidx.rakudiaryf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.LinedEditText;
import info.androidx.rakudiaryf.util.RecodeDateTime;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilFile;
import info.androidx.rakudiaryf.util.UtilString;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements DialogCalcImple and DialogMarkImple so that DialogCalc returns through execCalc and
 * backCalc, and DialogMark returns through execMark. selectPet is overridden from the
 * pet-selecting base class.
 */
public class TodoEditActivity extends AbstractPetSelectivity implements DialogCalcImple, DialogMarkImple {
	public static final int REQUEST_EDIT = 0;
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_TODO = "KEY_TODO";
	public static final String KEY_MEDICINEID = "KEY_MEDICINEID";
	private static final int TODO_ID = Menu.FIRST;
	private static final int MAIL_ID = Menu.FIRST + 1;
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	
	/**
	 * Request codes handed to the dialogs and matched in the callbacks. NUM_MARK and NUM_SUMPRICE
	 * share the value 0, and the two are told apart only by which callback receives them.
	 */
	public static final int NUM_MARK = 0;
	public static final int NUM_SUMPRICE = 0;
	public static final int NUM_KAZU = 2;
	
    public static final int mCompresssize = 80;

	
	//グローバル変数定義
	private ArrayAdapter<String> mDayAdapter;

	private EditText mEditTextTitle;
	private LinedEditText mEditTextMemo;
	private EditText mEditTextTag;
	/**
	 * Notice linked to the entry through idosirase. When it is non-null, outInfo shows its content
	 * and hides the delete button.
	 */
	private Osirase mOsirase;
	private Todo mTodo;

	/**
	 * Reusable calendar handed to UtilString.toCalendar by setTitleEx.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	private int mPosition = -1;
	private Button mBtnJikanfrom;
	private Button mBtnJikanto;
	/**
	 * mBtnRhiduke, mBtnRhidukeClear and mBtnRjikan belong to the reminder dialog. They are
	 * reassigned each time that dialog is built and are null before it is first opened.
	 */
	private Button mBtnRhiduke;
	private Button mBtnRhidukeClear;
	private Button mBtnRjikan;
	private TableRow mTableLayoutTitle;
	private ImageView mImageImage;
	private ImageView mImageCheck;
	private GridView mGridview;
	private Button mBtnDelete;
	private Button mBtnIconClear;
	private Button mBtnPrevMove;
	private String mImageType;
	private Button mBtnNextMove;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private static Display mDisplay;
	private ImageView mImgIcon;
	private Button mBtnJikantoClear;
	private Button mBtnJikanfromClear;
	private TextView mTxtMedicinecontents;
	private Button mBtnKazu;
	private EditText mEditSelei;

	private Button mBtnAlarm;
	private SharedPreferences sharedPreferences;
	/**
	 * Passed to getHour12 and to TimePickerDialog. Nothing in this class changes it from true.
	 */
	private boolean mIs24Hours = true;
	private boolean mIsRadioUpdate = false;
	
	private TodoDao mTodoDao;
	private Long mrowid;
	/**
	 * The reminder dialog currently open. The register and cancel listeners dismiss it through
	 * this field.
	 */
	private Dialog mDialog;
	private String mDetailfile = "";
	private String mDetailfiles = "";
	private boolean mBolPhoto = false;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Bitmap mBitmap;
	
	private Button mBtnPhoto;
	private Button mBtnImgClear;
	private Button mBtnPicture;
	private Uri mImageUri;

	private OsiraseDao mOsiraseDao;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard closed when the screen opens, even though the title field can
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.todoedit);

		//get ViewWidth
		mDisplay = getWindowManager().getDefaultDisplay();
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		// The preferences are loaded into FuncApp before mTodo below takes its pet from
		// FuncApp.mPet.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

        
        mImageUri = Uri.fromFile(new File(MainActivity.APPDIR + "ini.jpg"));
  
 		mrowid = null;
 		
		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);

		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		
		mEditTextMemo = (LinedEditText)findViewById(R.id.EditContent);

		mIsRadioUpdate = false;

		
		mImagePet = (ImageView) findViewById(R.id.imagePet);
		mImagePet.setOnClickListener(petClickListener);
		
		mBtnDelete = (Button) findViewById(R.id.BtnDelete);
		mBtnDelete.setOnClickListener(deleteClickListener);
		
		mBtnPrevMove = (Button) findViewById(R.id.BtnPrevMove);
		mBtnPrevMove.setOnClickListener(prevMoveClickListener);
		
		mBtnNextMove = (Button) findViewById(R.id.BtnNextMove);
		mBtnNextMove.setOnClickListener(nextMoveClickListener);
		
		mImageCheck = (ImageView) findViewById(R.id.imageCheck);
		mImageCheck.setOnClickListener(checkClickListener);

		mEditTextTitle = (EditText) findViewById(R.id.EditTextTitle);
		mTxtMedicinecontents = (TextView) findViewById(R.id.osirasecontents);
                
		mBtnJikanfrom = (Button) findViewById(R.id.BtnJikanfrom);
		mBtnJikanfrom.setOnClickListener(jikanClickListener);

		mBtnJikanfromClear = (Button) findViewById(R.id.BtnJikanfromClear); 
		mBtnJikanfromClear.setOnClickListener(clearClickListener);
		
		mBtnJikanto = (Button) findViewById(R.id.BtnJikanto);
		mBtnJikanto.setOnClickListener(jikanClickListener);
		
		mBtnJikantoClear = (Button) findViewById(R.id.BtnJikantoClear);
		mBtnJikantoClear.setOnClickListener(clearClickListener);

		mImgIcon = (ImageView)findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);
                
		mBtnIconClear = (Button)findViewById(R.id.BtnIconClear);	
		mBtnIconClear.setOnClickListener(iconClearClickListener);
                
		
		mBtnKazu = (Button)findViewById(R.id.BtnKazu);
		mBtnKazu.setOnClickListener(numberClickListener);
		
		mEditSelei = (EditText)findViewById(R.id.EditSelei);
        mBtnAlarm = (Button)findViewById(R.id.ImgAlarm);
        mBtnAlarm.setOnClickListener(alarmClickListener);

        
        // Default for a brand-new entry: current pet, no notice. It is kept only when there is no
        // KEY_TODO extra.
        mTodo = new Todo();
        mTodo.setIdpet(FuncApp.mPet);
        mOsirase = null;
 		Bundle extras = getIntent().getExtras();
 		if (extras != null) {
			if (extras.get(KEY_TODO) != null) {
				mTodo = (Todo) extras.get(KEY_TODO); 
				// A stale notice id (greater than 0 but with no row found) is reset to 0. When the
				// notice does exist, a missing or negative row id is normalised to null.
				mOsirase = mOsiraseDao.load(mTodo.getIdosirase());
				if (mOsirase == null) {
					if (mTodo.getIdosirase() > 0) {
						mTodo.setIdosirase(Long.valueOf(0));
					}
				} else {
					if (mTodo.getRowid() == null || mTodo.getRowid() < 0) {
						mTodo.setRowid(null);
					}
				}
				outInfo();
			}
			
			if (extras.get(KEY_HIDUKE) != null) {
				String hiduke = extras.getString(KEY_HIDUKE);
				mTodo.setHiduke(hiduke);
			}
			
		}

 		// A new entry gets backid = largest stored id + 1. For example, a max id of 41 gives 42,
 		// so its pictures become 42a1.jpg and 42a2.jpg.
 		if (mTodo.getBackid() == null) {
 			mTodo.setBackid(mTodoDao.getMaxId() + 1);
 		}
 		
 		mIsRadioUpdate = true;
		// Shows the entry date in the header once mTodo and any KEY_HIDUKE date are final.
		setTitleEx();
	}
	
	/**
	 * Copies mTodo, and mOsirase when present, into the widgets. onCreate and selectPet call it
	 * after replacing mTodo.
	 */
	private void outInfo(){
		if (mOsirase != null) {
			mEditTextTitle.setText(mTodo.getTitle());
			mTxtMedicinecontents.setText(mOsirase.getContent());
			// Hides the notice text when it is empty. getContent must not return null here.
			if (mOsirase.getContent().equals("")) {
				mTxtMedicinecontents.setVisibility(View.GONE);
			} else {
				mTxtMedicinecontents.setVisibility(View.VISIBLE);
			}
			
			mTodo.getJikanFrom().equals("");
			// Entries created from a notice cannot be deleted from this screen.
			mBtnDelete.setVisibility(View.INVISIBLE);
		} else {
			mEditTextTitle.setText(mTodo.getTitle());
		}
		mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), mIs24Hours));
		mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), mIs24Hours));
		mEditTextMemo.setText(mTodo.getContent());
		// An empty icon name clears the image with resource 0. Any other name is looked up as a
		// drawable, and getIdentifier gives 0 for an unknown name, which also clears the image.
		if (mTodo.getIcon().equals("")) {
			mImgIcon.setImageResource(0);
		} else {
			mImgIcon.setImageResource(getResources().getIdentifier(mTodo.getIcon(), "drawable", getPackageName()));
		}
		mBtnKazu.setText(mTodo.getKazu());
		mEditSelei.setText(mTodo.getValue());
		// The alarm button shows the reminder date and the formatted time joined by one space.
		mBtnAlarm.setText(mTodo.getRhiduke() + " " + UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
		outCheck();
	}
	
	/**
	 * Does nothing for an empty date. Otherwise it formats the date, without time, into the header
	 * text view.
	 */
	private void setTitleEx() {
		if (!mTodo.getHiduke().equals("")) {
			((TextView)findViewById(R.id.txtyear)).setText(RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mTodo.getHiduke(), mTmpcal).getTimeInMillis()));
		}
	}	

	// 対象選択があった（プレファレンスが変更された）場合に起動
	@Override
	public void selectPet() {
		// Starts a blank entry for the newly chosen pet while keeping the old date and backid.
		// Keeping the backid means the picture file names stay the same.
		Todo todo = mTodo;
		mTodo = new Todo();
        mTodo.setIdpet(FuncApp.mPet);
        mTodo.setHiduke(todo.getHiduke());
        mTodo.setBackid(todo.getBackid());
        outInfo();
    }
	
	/**
	 * Only "Y" shows as checked. "N", an empty string or any other value shows as unchecked.
	 */
	private void outCheck(){
		if (mTodo.getCheckm().equals("Y")) {
			mImageCheck.setImageResource(R.drawable.checkbox_on);
		} else {
			mImageCheck.setImageResource(R.drawable.checkbox_off);
		}		
	}
	
	// ボタンクリックで使用
	private void deleteImageFile(){
		String old = "";
		old = MainActivity.APPDIR + mTodo.getBackid() + "a1.jpg";
		UtilFile.deleteFile(old);
		old = MainActivity.APPDIR + mTodo.getBackid() + "a1s.jpg";
		UtilFile.deleteFile(old);
		old = MainActivity.APPDIR + mTodo.getBackid() + "a2.jpg";
		UtilFile.deleteFile(old);
		old = MainActivity.APPDIR + mTodo.getBackid() + "a2s.jpg";
		UtilFile.deleteFile(old);
	}

    @Override
    public void execMark(String fname, int num) {
    	switch(num) {
    	case NUM_MARK:
    		mImgIcon.setImageResource(getResources().getIdentifier(fname, "drawable", getPackageName()));
    		mTodo.setIcon(fname);
    		break;
    	}
    	
    }

	
	/**
	 * The date is read from mTodo only when v is the reminder date button; for any other button an
	 * empty string is parsed. The date is shown in the device's short date format, and an empty
	 * reminder time is filled with the current hour and minute.
	 */
	private void setHideuke(View v) {
    	String rhiduke = "";
    	Button btn = (Button)v;
    	if (v == mBtnRhiduke) {
    		rhiduke = mTodo.getRhiduke();
    	}
    	
		try {
    	 	Calendar calendar = UtilString.toCalendar(rhiduke, Calendar.getInstance());
			new SimpleDateFormat("yyyy-MM-dd");
			btn.setText(android.text.format.DateFormat.getDateFormat(this).format(calendar.getTime()));
			if (v == mBtnRhiduke){
				if (mTodo.getRjikan().equals("")) {
					Calendar cal = Calendar.getInstance();

					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);
					
					mTodo.setRjikan(UtilString.pad(hour) + ":" + UtilString.pad(minute));
					mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
				}
			}

		} catch (Exception e) {
			btn.setText("");
			Log.e("error -- ", e.toString(), e);
		}
    	
	}
	

	/**
	 * Asks before moving the entry. The sign of intmove picks the message, OK calls moveHand and
	 * No leaves everything as it is.
	 */
	private void exeMovdHand(final int intmove) {

    	AlertDialog.Builder aldialog = new AlertDialog.Builder(this);
    	aldialog.setTitle(mTodo.getTitle());
        if (intmove < 0) {
        	aldialog.setMessage(R.string.moveprev);
        } else {
        	aldialog.setMessage(R.string.movenext);
        }
        aldialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				moveHand(intmove);
			}
		});
    	aldialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
    	aldialog.create();
    	aldialog.show();
    
	
		return;
	}
	
	/**
	 * clear() stops the current time of day from leaking into the computed date. The month is
	 * lowered by 1 because Calendar months start at 0. add(DATE) rolls over month and year, so day
	 * 31 of month 1 plus 1 becomes day 1 of month 2.
	 */
	private void moveHand(int intmove) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(mTodo.getHidukey(), mTodo.getHidukem() - 1, mTodo.getHiduked());
		cal.add(Calendar.DATE, intmove);
		String hiduke = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
		mTodo.setHiduke(hiduke);
		// Saves at once and stores mTodo as it stands. Title, memo and value text are copied in
		// only by saveTodo.
		mTodo = mTodoDao.save(mTodo);
		setTitleEx();
	}
	
	/**
	 * Copies the text fields into mTodo and then saves. The save happens only if title, memo,
	 * either time or a picture file is present, so an entry left completely blank is never
	 * written.
	 */
	private void saveTodo() {
		mTodo.setTitle(mEditTextTitle.getText().toString());
		mTodo.setContent(mEditTextMemo.getText().toString());
		mTodo.setValue(mEditSelei.getText().toString());

		boolean hasImage = false;
		// The non-short-circuit | checks both picture files. One existing file is enough to keep
		// the entry.
		hasImage = hasImage | UtilFile.existsFile(MainActivity.APPDIR + mTodo.getBackid() + "a1.jpg");
		hasImage = hasImage | UtilFile.existsFile(MainActivity.APPDIR + mTodo.getBackid() + "a2.jpg");
		if (!mTodo.getTitle().equals("") || !mTodo.getContent().equals("") || !mTodo.getJikanFrom().equals("") || !mTodo.getJikanTo().equals("") || hasImage) {
			 mTodo = mTodoDao.save(mTodo);
		}
		
	}
	
	public boolean dispatchKeyEvent (KeyEvent event) {
		// Saves only on ACTION_DOWN, so one back press saves once. The event is then passed on so
		// the normal back handling still happens.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			saveTodo();
		} 
        return super.dispatchKeyEvent(event);
	}
	
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        saveTodo();
    }

	
	//タッチ時のリスナー
	private OnClickListener numberClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (v == mBtnKazu) {
	    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
	    		String text = mTodo.getKazu();
	    		// A count that is not numeric opens the calculator blank. The result comes back
	    		// through execCalc with NUM_KAZU.
	    		if (!UtilString.checkNum(text)) {
	    			text = "";
	    		}
				(new DialogCalc(TodoEditActivity.this, text, NUM_KAZU, false, getText(R.string.kazu).toString())).show();
			}
		}
	};

	//削除ボタン時のリスナー
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			
			AlertDialog.Builder aldialog = new AlertDialog.Builder(TodoEditActivity.this);
			aldialog.setTitle(mTodo.getTitle());
			aldialog.setMessage(R.string.deleteMsg);
			aldialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				// Pictures go first, then the row, then the screen closes. Choosing No deletes
				// nothing.
				public void onClick(DialogInterface dialog, int which) {
					deleteImageFile();
					mTodoDao.delete(mTodo);
					finish();
				}
			});
			aldialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			aldialog.create();
			aldialog.show();
			
			
		}
	};
	//チェックボタン時のリスナー
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Only flips the value in memory. The change is stored with the next save.
			if (mTodo.getCheckm().equals("Y")) {
				mTodo.setCheckm("N");
			} else {
				mTodo.setCheckm("Y");
			}
			outCheck();
		}
	};
	
	//タッチ時のリスナー
	private OnClickListener iconClickListener = new OnClickListener() {
		public void onClick(View v) {
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
    		(new DialogMark(TodoEditActivity.this, -1, NUM_MARK)).show();
		}
	};
	private OnClickListener iconClearClickListener = new OnClickListener() {
		public void onClick(View v) {
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			mImgIcon.setImageResource(0);
			// The empty name matches the check in outInfo, so the icon stays blank when the screen
			// reopens.
			mTodo.setIcon("");
		}
	};
	
	//アラームボタン時のリスナー
	private OnClickListener alarmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.setContentView(R.layout.dialogreminder);
			mDialog.setTitle(R.string.reminder);
	
			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			
			Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(registRemainderDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mBtnRhiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);

			mBtnRhidukeClear = (Button) mDialog.findViewById(R.id.BtnHidukeClear);	
			mBtnRhidukeClear.setOnClickListener(clearClickListener);

			mBtnRjikan = (Button) mDialog.findViewById(R.id.BtnJikan);
			mBtnRjikan.setOnClickListener(jikanClickListener);
			// The time is shown first. setHideuke may then fill an empty reminder time with the
			// current time and redraw this button.
			mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
			setHideuke(mBtnRhiduke);
			mDialog.show();

		}
	};

	//タッチ時のリスナー
	private OnClickListener prevMoveClickListener = new OnClickListener() {
		public void onClick(View v) {
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			exeMovdHand(-1);
		}
	};

	private OnClickListener nextMoveClickListener = new OnClickListener() {
		public void onClick(View v) {
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			exeMovdHand(1);
		}
	};

	//時間ダイアログのリスナーセット
	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		// Shared by the start time, end time and reminder time buttons, and seleView tells them
		// apart. The picker opens at the current time unless the chosen field holds a value.
		public void onClick(final View seleView) {
			
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);

			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);

			String time = "";
			String[] strings;
			if (seleView == mBtnJikanfrom) {
				time = mTodo.getJikanFrom();
			}
			if (seleView == mBtnJikanto) {
				time = mTodo.getJikanTo();
				// An empty end time opens at the start time. With a start of "10:00" and no end,
				// the picker starts at 10:00.
				if (time.equals("") && !mTodo.getJikanFrom().equals("")) {
					time = mTodo.getJikanFrom();
				}
			}
			if (seleView == mBtnRjikan) {
				time = mTodo.getRjikan();
			}
			
			// Only an "H:M" string that splits into exactly two parts replaces the current time. A
			// part that is not a number makes Integer.valueOf throw.
			if (!time.equals("")){
				strings = time.split(":");
				if (strings.length == 2){
					hour = Integer.valueOf(strings[0]);
					minute = Integer.valueOf(strings[1]);
				}
			}

			// Writes the picked time back to the field that opened the picker, as pad(hour) + ":"
			// + pad(minute).
			TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					if (seleView == mBtnJikanfrom) {
						mTodo.setJikanFrom(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
						mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), mIs24Hours));
					}
					if (seleView == mBtnJikanto) {
						mTodo.setJikanTo(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
						mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), mIs24Hours));
					}
					if (seleView == mBtnRjikan) {
						mTodo.setRjikan(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
						mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
						// Picking a reminder time with no reminder date sets today's date. That
						// raw date string goes onto the date button, not the locale format used by
						// setHideuke.
						if (mTodo.getRhiduke().equals("")) {
							Calendar calendar = Calendar.getInstance();
							String hidukeremain = UtilString.dateformat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
							mTodo.setRhiduke(hidukeremain);
							mBtnRhiduke.setText(mTodo.getRhiduke());
						}
					}
				}
			};

			TimePickerDialog tpd;
			
			tpd = new TimePickerDialog(TodoEditActivity.this, 
					mTimeSetListener, hour, minute, mIs24Hours);
			
			tpd.show();
		}
	};
	
	//クリアボタン時のリスナーセット
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
    		UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			Button btn = (Button) v;
			// Clearing the reminder date also clears the reminder time, so the two are always set
			// or cleared together.
			if (v == mBtnJikanfromClear) {
				mBtnJikanfrom.setText("");
				mTodo.setJikanFrom("");
			}
			if (v == mBtnJikantoClear) {
				mBtnJikanto.setText("");
				mTodo.setJikanTo("");
			}
			if (v == mBtnRhidukeClear) {
				mBtnRhiduke.setText("");
				mTodo.setRhiduke("");
				mTodo.setRjikan("");
				mBtnRjikan.setText("");
			}
		}
	};

	//ダイアログオーケーのリスナーセット
	private View.OnClickListener registDialogClickListener = new View.OnClickListener() {
		// Saves through saveTodo and closes the current dialog.
		public void onClick(View v) {
			saveTodo();
			mDialog.dismiss();

		}
	};
	
	//ダイアログオーケーのリスナーセット
	private View.OnClickListener registRemainderDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			
			// Saves first so the entry has the row id that the alarm intent carries. The alarm
			// button text is refreshed from the saved entry.
			mTodo = mTodoDao.save(mTodo);
	    	mBtnAlarm.setText(mTodo.getRhiduke() + " " + UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
	    	
	    	Calendar cal = Calendar.getInstance();
	    	int year = cal.get(Calendar.YEAR);
	    	int month = cal.get(Calendar.MONTH) + 1;
	    	int day = cal.get(Calendar.DAY_OF_MONTH);
	    	int hour = cal.get(Calendar.HOUR_OF_DAY);
	    	int minute = cal.get(Calendar.MINUTE);
	    	String hidukenow = UtilString.dateformat(year, month, day);
	    	String rjikannow = UtilString.timeFormat(hour, minute);

	    	AlarmManager mgr = (AlarmManager)TodoEditActivity.this.getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(TodoEditActivity.this.getApplicationContext(), TodoReceiver.class);
			// The type includes the row id. PendingIntent matching compares the type, so each
			// entry gets its own alarm, and FLAG_UPDATE_CURRENT replaces only that entry's extras.
			intent.setType(mTodo.getRowid() + "@");
			intent.putExtra("KEY", mTodo.getRowid());
			intent.putExtra("TODO", "Y");
			
			PendingIntent pending = PendingIntent.getBroadcast(
					TodoEditActivity.this.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Builds the trigger time from date, time and ":00" seconds, reusing cal.
			cal = UtilString.toCalendar(mTodo.getRhiduke() + " " + mTodo.getRjikan() + ":00", cal);
			
			// The dates compare correctly as strings because they are zero-padded yyyy-MM-dd, as
			// onDateSet builds them. Times compare the same way: "09:30" sorts before "10:05". An
			// empty date sorts before any date, which cancels the alarm. A time equal to the
			// current minute still counts as not past.
			if (mTodo.getRhiduke().compareTo(hidukenow) >= 0) {
				boolean notPast = true;
				if (mTodo.getRhiduke().equals(hidukenow)) {
					if (mTodo.getRjikan().compareTo(rjikannow) < 0) {
						notPast = false;
					}
				}
				if (notPast == true) {
					mgr.set(AlarmManager.RTC_WAKEUP 
							, cal.getTimeInMillis()
							, pending
							);
				} else {
					// A time already past today replaces no alarm, so the earlier one is cancelled.
					mgr.cancel(pending);
				}
			} else {
				// キャンセルはPendingIntentを指定してキャンセル
				mgr.cancel(pending);
			}

			// The dialog closes whether the alarm was set or cancelled.
			mDialog.dismiss();
		}
	};
	
	//日付ボタン時のリスナー
	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
	    	Calendar calendar = Calendar.getInstance();
	    	try {
		    	// A failed parse is logged, and the picker falls back to now. A null result also
		    	// falls back to now.
		    	calendar = UtilString.toCalendar(mTodo.getRhiduke(), calendar);
	    	} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
	    	}

	    	if (calendar == null) {
		    	calendar = Calendar.getInstance();
	    	}
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			OnDateSetListener datesetlistner = new OnDateSetListener() {
				public void onDateSet(DatePicker seleView, int year, int month, int day) {
					// Pads year to 4 digits and month and day to 2. For example, year 987, month 0
					// and day 5 give "0987-01-05". The month is raised by 1 because the picker
					// counts months from 0.
					String tmp = "0000" + String.valueOf(year);
					String value = tmp.substring(tmp.length() - 4);

					tmp = "00" + String.valueOf(month + 1);
					value += "-" + tmp.substring(tmp.length() - 2);
					tmp = "00" + String.valueOf(day);
					value += "-" + tmp.substring(tmp.length() - 2);
					mTodo.setRhiduke(value);
					// Redraws the reminder date button from the new value.
					setHideuke();
				}
			};

			DatePickerDialog dialog = new DatePickerDialog(TodoEditActivity.this, datesetlistner, year, month, day);
			dialog.onCreatePanelView(year);
			dialog.onCreatePanelView(month);
			dialog.onCreatePanelView(day);
			dialog.show();
		}
	};
	//キャンセルボタン時のリスナー
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Closes without saving. Date and time picked in the dialog stay in mTodo and are
			// stored with the next save.
			mDialog.dismiss();
		}
	};	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	//メニュー
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both items are plain menu entries, handled in onMenuItemSelected.
		menu.add(0, TODO_ID, 0, R.string.reminder).setIcon(android.R.drawable.ic_menu_my_calendar);
		menu.add(0, MAIL_ID, 0, R.string.mail).setIcon(android.R.drawable.ic_menu_send);
		return true;
	}
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	super.onMenuItemSelected(featureId, item);
        switch (item.getItemId()) {
        case TODO_ID:
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.setContentView(R.layout.dialogreminder);
			mDialog.setTitle(R.string.reminder);
	
			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			
			Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(registRemainderDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mBtnRhiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);

			mBtnRhidukeClear = (Button) mDialog.findViewById(R.id.BtnHidukeClear);	
			mBtnRhidukeClear.setOnClickListener(clearClickListener);

			mBtnRjikan = (Button) mDialog.findViewById(R.id.BtnJikan);
			mBtnRjikan.setOnClickListener(jikanClickListener);
			mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
			// This path uses the no-argument setHideuke, which always reads the reminder date.
			setHideuke();
			mDialog.show();

            return true;
        case MAIL_ID:
        	execMail();
            return true;
        }
        return true;
	}

    
    /**
     * Same display logic as the View variant, bound to the reminder buttons. It needs mBtnRhiduke
     * and mBtnRjikan assigned first, as both of its callers arrange.
     */
    private void setHideuke() {
    	String rhiduke = mTodo.getRhiduke();
    	Button btn = mBtnRhiduke;
		try {
    	 	Calendar calendar = UtilString.toCalendar(rhiduke, Calendar.getInstance());
			new SimpleDateFormat("yyyy-MM-dd");
			btn.setText(android.text.format.DateFormat.getDateFormat(this).format(calendar.getTime()));
				if (mTodo.getRjikan().equals("")) {
					Calendar cal = Calendar.getInstance();

					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);
					
					mTodo.setRjikan(UtilString.pad(hour) + ":" + UtilString.pad(minute));
					mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
				}
		} catch (Exception e) {
			btn.setText("");
			Log.e("error -- ", e.toString(), e);
		}
	}



	private void execMail() {
		String sbj = mTodo.getTitle();
		String text = "";
		// The time line is added only when a start time exists, as "start - end" followed by a
		// newline, and the memo follows. An empty end time leaves "start - ".
		if (!mTodo.getJikanFrom().equals("")) {
			text += getText(R.string.jikan) + ":"; 
			text += mTodo.getJikanFrom() + " - "; 
			text += mTodo.getJikanTo() + "\n";
		}
		text += mTodo.getContent();
		// Sends subject and body to any app that accepts text/plain sends.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, sbj);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored entries are saved by row id and reloaded from the DAO. -1 marks an entry without
		// a row, because putLong cannot hold null.
		if (mTodo != null && mTodo.getRowid() != null) {
			outState.putLong("rowid", mTodo.getRowid());
		} else {
			outState.putLong("rowid", -1);
			// Not stored yet: the entry itself is kept, with its date, pet and backid.
			outState.putSerializable(KEY_TODO, mTodo);
		}
		
		outState.putString("mImageType", mImageType);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle icicle) {
        super.onRestoreInstanceState(icicle);
        mImageType = icicle.getString("mImageType");
        long rowid = icicle.getLong("rowid");
        // mTodo is replaced without calling outInfo, so this method does not redraw the widgets.
        if (rowid >= 0) {
        	mTodo = mTodoDao.load(rowid);
        } else {
        	mTodo = (Todo) icicle.getSerializable(KEY_TODO);
        }
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}


	@Override
	public void execCalc(String text, String value, int num) {
		// A result of "0" is stored as empty, so a zero count shows a blank button.
		if (text.equals("0")) {
			text = "";
		}
		// Only NUM_KAZU is handled. The count is stored as text on both the button and the entry.
		switch(num) {
		case NUM_KAZU:
			mBtnKazu.setText(text);
	    	mTodo.setKazu(text);
	    	break;

		}
		
		
		
	}
	/**
	 * Does nothing for any code.
	 */
	@Override
	public void backCalc(int num) {
	}


}
