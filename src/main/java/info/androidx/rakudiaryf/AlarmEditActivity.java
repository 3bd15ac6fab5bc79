package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmEditActivity extends AbstractPetSelectivity implements DialogCalcImple,DialogMarkImple{
	/**
	 * Mode values passed to DialogMark and DialogCalc and handed back to execMark and execCalc, so
	 * each callback acts only on the request it made.
	 */
	public static final int NUM_MARK = 0;
	public static final int NUM_TUKI = 1;
	/**
	 * Request code checked in onActivityResult; an icon result is accepted only with this code and
	 * RESULT_OK.
	 */
	private static final int REQUEST_TEXT = 0;
	/**
	 * Working copy of the record being edited: dialog callbacks and clear buttons write dates,
	 * times, icon and Tuki here, and regist_onClick reads them back when it builds the record it
	 * saves.
	 */
	private Osirase mOsirase;
	/**
	 * Row id of the record being edited; it stays null for a new record, and regist_onClick and
	 * the delete confirmation pass it as is to the Osirase they save or delete.
	 */
	private Long mrowid;
	private Button btnRegist;
	private Button btnDelete;
	private Button btnHidukeFrom;
	private Button btnHidukeTo;
	private EditText edittextTitle;
	private EditText edittextContent;
	private RadioGroup mRadioWeekkbn;
	private RadioGroup mRadioKakusyu;
	private CheckBox mCheckBoxSun, mCheckBoxMon, mCheckBoxTue, mCheckBoxWed, mCheckBoxThu, mCheckBoxFri, mCheckBoxSat;
	private CheckBox mCheckBoxWeek1, mCheckBoxWeek2, mCheckBoxWeek3, mCheckBoxWeek4, mCheckBoxWeek5, mCheckBoxWeek6;
	private CheckBox mCheckBoxGetumatu;
	private CheckBox mCheckBoxAlarma, mCheckBoxAlarmb, mCheckBoxAlarmc;
	private Bitmap mBitmap;
	private ImageView mImgIcon;
	private Button mBtnJikanfrom;
	private Button mBtnJikanto;
	private Button mBtnJikana;
	private Button mBtnJikanb;
	private Button mBtnJikanc;
	private Button mBtnIconClear;
	private Button mBtnJikanfromClear;
	private Button mBtnJikantoClear;
	private Button mBtnJikanaClear;
	private Button mBtnJikanbClear;
	private Button mBtnJikancClear;
	private Button btnHidukeToClear;
	private Button mBtnTuki;
	private Button btnIcon;
	private ImageView imageviewIcon;
	private SharedPreferences sharedPreferences;
	/**
	 * Keeps the radio listener silent while onCreate checks radio buttons from stored or default
	 * values; it turns true only after loading, so only changes made by the user vibrate.
	 */
	private boolean mIsRadioUpdate = false;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private static Display mDisplay;
	private Vibrator vibrator;
	private static final int INIVIBRATOR = 30;

	/**
	 * Resource ids of the 31 day checkboxes in day order; index i stands for day i+1, which is how
	 * onCreate restores the "@"-joined Days string and how regist_onClick builds it.
	 */
	public static final Integer[] mdayIds = { R.id.CheckBox1, R.id.CheckBox2, R.id.CheckBox3,
			R.id.CheckBox4, R.id.CheckBox5, R.id.CheckBox6, R.id.CheckBox7, R.id.CheckBox8,
			R.id.CheckBox9, R.id.CheckBox10, R.id.CheckBox11, R.id.CheckBox12, R.id.CheckBox13,
			R.id.CheckBox14, R.id.CheckBox15, R.id.CheckBox16, R.id.CheckBox17, R.id.CheckBox18,
			R.id.CheckBox19, R.id.CheckBox20, R.id.CheckBox21, R.id.CheckBox22, R.id.CheckBox23,
			R.id.CheckBox24, R.id.CheckBox25, R.id.CheckBox26, R.id.CheckBox27, R.id.CheckBox28,
			R.id.CheckBox29, R.id.CheckBox30, R.id.CheckBox31 };
	private CheckBox[] mCheckBoxDays = new CheckBox[31];
	private Dialog mDialog;
	/**
	 * Read once in onCreate from the "time24_key" preference, default true; it sets the time
	 * picker mode and how stored times are shown on the buttons.
	 */
	private boolean mIs24Hours;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.alarm);
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

		mDisplay = getWindowManager().getDefaultDisplay();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
	
		// Reset before the extras are read, so a missing KEY_ROWID leaves the screen in new-record
		// mode.
		mrowid = null;
		OsiraseDao mOsiraseDao = new OsiraseDao(this);
		mIsRadioUpdate = false;
		
		
		mImagePet = (ImageView) findViewById(R.id.imagePet);			// 画像ファイル
		mImagePet.setOnClickListener(petClickListener);

		
		btnRegist = (Button) findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);

		btnDelete = (Button) findViewById(R.id.BtnDelete);
		btnDelete.setOnClickListener(deleteClickListener);

		btnHidukeFrom = (Button) findViewById(R.id.BtnHidukeFrom);
		btnHidukeFrom.setOnClickListener(hidukeClickListener);

		btnHidukeTo = (Button) findViewById(R.id.BtnHidukeTo);
		btnHidukeTo.setOnClickListener(hidukeClickListener);

		btnHidukeToClear = (Button) findViewById(R.id.BtnHidukeToClear);
		btnHidukeToClear.setOnClickListener(clearClickListener);

		mBtnJikana = (Button) findViewById(R.id.BtnJikana);
		mBtnJikana.setOnClickListener(jikanClickListener);

		mBtnJikanaClear = (Button) findViewById(R.id.BtnJikanaClear);
		mBtnJikanaClear.setOnClickListener(clearClickListener);

		mBtnJikanb = (Button) findViewById(R.id.BtnJikanb);
		mBtnJikanb.setOnClickListener(jikanClickListener);

		mBtnJikanbClear = (Button) findViewById(R.id.BtnJikanbClear);
		mBtnJikanbClear.setOnClickListener(clearClickListener);

		mBtnJikanc = (Button) findViewById(R.id.BtnJikanc);
		mBtnJikanc.setOnClickListener(jikanClickListener);

		mBtnJikancClear = (Button) findViewById(R.id.BtnJikancClear);
		mBtnJikancClear.setOnClickListener(clearClickListener);

		mBtnJikanfrom = (Button) findViewById(R.id.BtnJikanfrom);
		mBtnJikanfrom.setOnClickListener(jikanClickListener);

		mBtnJikanfromClear = (Button) findViewById(R.id.BtnJikanfromClear);
		mBtnJikanfromClear.setOnClickListener(clearClickListener);

		mBtnJikanto = (Button) findViewById(R.id.BtnJikanto);
		mBtnJikanto.setOnClickListener(jikanClickListener);

		mBtnJikantoClear = (Button) findViewById(R.id.BtnJikantoClear);
		mBtnJikantoClear.setOnClickListener(clearClickListener);

		mImgIcon = (ImageView) findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);
		
		mBtnIconClear = (Button) findViewById(R.id.BtnIconClear);
		mBtnIconClear.setOnClickListener(iconClearClickListener);

		mBtnTuki = (Button) findViewById(R.id.BtnTuki);
		mBtnTuki.setOnClickListener(numberClickListener);
		
		edittextTitle = (EditText) findViewById(R.id.EditTextTitle);
		edittextContent = (EditText) findViewById(R.id.EditTextContent);

		mCheckBoxSun = (CheckBox) findViewById(R.id.CheckBoxSun);
		mCheckBoxSun.setOnClickListener(checkClickListener);

		mCheckBoxMon = (CheckBox) findViewById(R.id.CheckBoxMon);
		mCheckBoxMon.setOnClickListener(checkClickListener);

		mCheckBoxTue = (CheckBox) findViewById(R.id.CheckBoxTue);
		mCheckBoxTue.setOnClickListener(checkClickListener);

		mCheckBoxWed = (CheckBox) findViewById(R.id.CheckBoxWed);
		mCheckBoxWed.setOnClickListener(checkClickListener);

		mCheckBoxThu = (CheckBox) findViewById(R.id.CheckBoxThu);
		mCheckBoxThu.setOnClickListener(checkClickListener);

		mCheckBoxFri = (CheckBox) findViewById(R.id.CheckBoxFri);
		mCheckBoxFri.setOnClickListener(checkClickListener);

		mCheckBoxSat = (CheckBox) findViewById(R.id.CheckBoxSat);
		mCheckBoxSat.setOnClickListener(checkClickListener);

		mRadioWeekkbn = (RadioGroup) findViewById(R.id.radioWeekkbn);
		mRadioWeekkbn.setOnCheckedChangeListener(checkChangeedListener);
		mRadioKakusyu = (RadioGroup) findViewById(R.id.radioKakusyu);
		mRadioKakusyu.setOnCheckedChangeListener(checkChangeedListener);

		mCheckBoxWeek1 = (CheckBox) findViewById(R.id.CheckBoxWeek1);
		mCheckBoxWeek1.setOnClickListener(checkClickListener);

		mCheckBoxWeek2 = (CheckBox) findViewById(R.id.CheckBoxWeek2);
		mCheckBoxWeek2.setOnClickListener(checkClickListener);

		mCheckBoxWeek3 = (CheckBox) findViewById(R.id.CheckBoxWeek3);
		mCheckBoxWeek3.setOnClickListener(checkClickListener);

		mCheckBoxWeek4 = (CheckBox) findViewById(R.id.CheckBoxWeek4);
		mCheckBoxWeek4.setOnClickListener(checkClickListener);

		mCheckBoxWeek5 = (CheckBox) findViewById(R.id.CheckBoxWeek5);
		mCheckBoxWeek5.setOnClickListener(checkClickListener);

		mCheckBoxWeek6 = (CheckBox) findViewById(R.id.CheckBoxWeek6);
		mCheckBoxWeek6.setOnClickListener(checkClickListener);

		mCheckBoxGetumatu = (CheckBox) findViewById(R.id.CheckBoxGetumatu);
		mCheckBoxGetumatu.setOnClickListener(checkClickListener);

		mCheckBoxAlarma = (CheckBox) findViewById(R.id.CheckBoxAlarma);
		mCheckBoxAlarma.setOnClickListener(checkClickListener);
		mCheckBoxAlarmb = (CheckBox) findViewById(R.id.CheckBoxAlarmb);
		mCheckBoxAlarmb.setOnClickListener(checkClickListener);
		mCheckBoxAlarmc = (CheckBox) findViewById(R.id.CheckBoxAlarmc);
		mCheckBoxAlarmc.setOnClickListener(checkClickListener);

		// Binds all 31 day checkboxes and clears them; the edit branch below then checks only the
		// days listed in the stored Days string.
		for (int i = 0; i < mdayIds.length; i++) {
			mCheckBoxDays[i] = (CheckBox) findViewById(mdayIds[i]);
			mCheckBoxDays[i].setOnClickListener(checkClickListener);
			mCheckBoxDays[i].setChecked(false);
		}

		Bundle extras = getIntent().getExtras();
		// When present, the key must hold a long, since getLong is used; any non-null value
		// switches the screen into edit mode with the delete button enabled.
		if (extras != null && extras.get("KEY_ROWID") != null) {
			mrowid = extras.getLong("KEY_ROWID");
			btnDelete.setEnabled(true);
			mOsirase = mOsiraseDao.load(mrowid);
			edittextTitle.setText(mOsirase.getTitle());
			edittextContent.setText(mOsirase.getContent());
			// Stored times are kept as hour and minute text and converted for display by
			// UtilString.getHour12, using the 24-hour preference.
			mBtnJikanfrom.setText(UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours));
			mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours));
			mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(),mIs24Hours));
			mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(),mIs24Hours));
			mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(), mIs24Hours));
			// Each flag is stored as "Y" when on, and any other value leaves its checkbox
			// unchecked; this matches regist_onClick, which writes either "Y" or an empty string.
			if (mOsirase.getSun().equals("Y")) mCheckBoxSun.setChecked(true);
			else mCheckBoxSun.setChecked(false);
			if (mOsirase.getMon().equals("Y")) mCheckBoxMon.setChecked(true);
			else mCheckBoxMon.setChecked(false);
			if (mOsirase.getTue().equals("Y")) mCheckBoxTue.setChecked(true);
			else mCheckBoxTue.setChecked(false);
			if (mOsirase.getWed().equals("Y")) mCheckBoxWed.setChecked(true);
			else mCheckBoxWed.setChecked(false);
			if (mOsirase.getThu().equals("Y")) mCheckBoxThu.setChecked(true);
			else mCheckBoxThu.setChecked(false);
			if (mOsirase.getFri().equals("Y")) mCheckBoxFri.setChecked(true);
			else mCheckBoxFri.setChecked(false);
			if (mOsirase.getSat().equals("Y")) mCheckBoxSat.setChecked(true);
			else mCheckBoxSat.setChecked(false);
			if (mOsirase.getAlarma().equals("Y")) mCheckBoxAlarma.setChecked(true);
			else mCheckBoxAlarma.setChecked(false);
			if (mOsirase.getAlarmb().equals("Y")) mCheckBoxAlarmb.setChecked(true);
			else mCheckBoxAlarmb.setChecked(false);
			if (mOsirase.getAlarmc().equals("Y")) mCheckBoxAlarmc.setChecked(true);
			else mCheckBoxAlarmc.setChecked(false);


			if (mOsirase.getGetumatu().equals("Y")) 
				mCheckBoxGetumatu.setChecked(true);
			else mCheckBoxGetumatu.setChecked(false);

			// An empty Weekkbn is read the same as "Y", which matches the "Y" that regist_onClick
			// writes when the first radio button is checked or none is.
			if (mOsirase.getWeekkbn().equals("Y") || mOsirase.getWeekkbn().equals("")) mRadioWeekkbn.check(R.id.radioWeekkbn1);
			else mRadioWeekkbn.check(R.id.radioWeekkbn2);
			if (mOsirase.getWeek1().equals("Y")) mCheckBoxWeek1.setChecked(true);
			else mCheckBoxWeek1.setChecked(false);
			if (mOsirase.getWeek2().equals("Y")) mCheckBoxWeek2.setChecked(true);
			else mCheckBoxWeek2.setChecked(false);
			if (mOsirase.getWeek3().equals("Y")) mCheckBoxWeek3.setChecked(true);
			else mCheckBoxWeek3.setChecked(false);
			if (mOsirase.getWeek4().equals("Y")) mCheckBoxWeek4.setChecked(true);
			else mCheckBoxWeek4.setChecked(false);
			if (mOsirase.getWeek5().equals("Y")) mCheckBoxWeek5.setChecked(true);
			else mCheckBoxWeek5.setChecked(false);
			if (mOsirase.getWeek6().equals("Y")) mCheckBoxWeek6.setChecked(true);
			else mCheckBoxWeek6.setChecked(false);

			// Any Kakusyu other than "2" or "3" falls back to the first radio button, the same
			// default regist_onClick uses when no button is checked.
			if (mOsirase.getKakusyu().equals("1")) 
				mRadioKakusyu.check(R.id.radioKakusyu1);
			else if (mOsirase.getKakusyu().equals("2")) 
				mRadioKakusyu.check(R.id.radioKakusyu2);
			else if (mOsirase.getKakusyu().equals("3")) 
				mRadioKakusyu.check(R.id.radioKakusyu3);
			else mRadioKakusyu.check(R.id.radioKakusyu1);

			// Days holds 1-based day numbers joined by "@"; for "3@15" the checkboxes at indices 2
			// and 14 are checked, and parts that fail UtilString.checkNum are skipped.
			String sDays[] = mOsirase.getDays().split("@");
			for (int i = 0; i < sDays.length; i++) {
				if (UtilString.checkNum(sDays[i])) {
					mCheckBoxDays[Integer.valueOf(sDays[i]) - 1].setChecked(true);
				}
			}
			
			// The icon is a drawable resource name resolved at run time with getIdentifier; an
			// empty name clears the image by setting resource 0.
			if (mOsirase.getIcon().equals("")) {
				mImgIcon.setImageResource(0);
			}else{
				mImgIcon.setImageResource(getResources().getIdentifier(mOsirase.getIcon(), "drawable", getPackageName()));
			}
			
			if (mOsirase.getTuki().equals("")) mBtnTuki.setText("");
			else mBtnTuki.setText(mOsirase.getTuki());
		} else {		// 新しい情報
			// New record: delete stays disabled because mrowid is null and there is nothing to
			// remove.
			btnDelete.setEnabled(false);
			mOsirase = new Osirase();
			Calendar mCalendar = Calendar.getInstance(); //現在日時を得る
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// The start date comes from the KEY_HIDUKEFROM extra when the caller supplies one,
			// otherwise it is today in yyyy-MM-dd form, the same form onDateSet writes.
			if (extras == null || extras.get("KEY_HIDUKEFROM") == null) {
				mOsirase.setHidukeFrom(sdf.format(mCalendar.getTime()));
			} else {
				mOsirase.setHidukeFrom(extras.getString("KEY_HIDUKEFROM"));
			}
			
			mBtnJikana.setText("");
			
			// All weekdays and all six week boxes start checked, so a record saved without changes
			// applies to every day of the week and to every week.
			mCheckBoxSun.setChecked(true);
			mCheckBoxMon.setChecked(true);
			mCheckBoxTue.setChecked(true);
			mCheckBoxWed.setChecked(true);
			mCheckBoxThu.setChecked(true);
			mCheckBoxFri.setChecked(true);
			mCheckBoxSat.setChecked(true);

			mRadioWeekkbn.check(R.id.radioWeekkbn1);
			mRadioKakusyu.check(R.id.radioKakusyu1);
			mCheckBoxWeek1.setChecked(true);
			mCheckBoxWeek2.setChecked(true);
			mCheckBoxWeek3.setChecked(true);
			mCheckBoxWeek4.setChecked(true);
			mCheckBoxWeek5.setChecked(true);
			mCheckBoxWeek6.setChecked(true);

			mOsirase.setIcon("");
		}
		// Enabled only after all the programmatic radio checks above; the two setHideuke calls
		// then show the dates, and the From call also fills an empty start date with today.
		mIsRadioUpdate = true;
		setHideuke("From");
		setHideuke("To");

	}

	/**
	 * Only gives haptic feedback; checkbox states are not copied anywhere until regist_onClick
	 * reads them at save time.
	 */
	private View.OnClickListener checkClickListener = new Button.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
		}
	};

	private RadioGroup.OnCheckedChangeListener checkChangeedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mIsRadioUpdate) {
				UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			}
		}
	};

	/**
	 * Opens DialogMark in NUM_MARK mode; the chosen mark comes back through execMark.
	 */
	private View.OnClickListener iconClickListener = new Button.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			new DialogMark(AlarmEditActivity.this,-1,NUM_MARK).show();
		}
	};
	// アイコンクリアー
	private View.OnClickListener iconClearClickListener = new Button.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			// Clears both the image and the stored name, so the saved record carries an empty
			// icon, which onCreate later shows as no image.
			mImgIcon.setImageResource(0);
			mOsirase.setIcon("");
			
		}
	};

	// クリアー
	private View.OnClickListener clearClickListener = new Button.OnClickListener() {
		// Each clear button empties its button text and the matching field in mOsirase;
		// regist_onClick saves the field, so clearing only the text would not take effect.
		public void onClick(View view) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			Button mBtn = (Button) view;
			if (view == mBtnJikanfromClear) {
				mBtnJikanfrom.setText("");
				mOsirase.setJikanFrom("");
			}
			if (view == mBtnJikantoClear) {
				mBtnJikanto.setText("");
				mOsirase.setJikanTo("");
			}
			if (view == mBtnJikanaClear) {
				mBtnJikana.setText("");
				mOsirase.setJikana("");
			}
			if (view == mBtnJikanbClear) {
				mBtnJikanb.setText("");
				mOsirase.setJikanb("");
			}
			if (view == mBtnJikancClear) {
				mBtnJikanc.setText("");
				mOsirase.setJikanc("");
			}
			if (view == btnHidukeToClear) {
				btnHidukeTo.setText("");
				mOsirase.setHidukeTo("");
			}
		}
	};
	// 時間
	private View.OnClickListener jikanClickListener = new Button.OnClickListener() {
		public void onClick(View seleView) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			// The picker starts at the current time unless the tapped button already has a stored
			// value.
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String str = "";
			if (seleView == mBtnJikanfrom) str = mOsirase.getJikanFrom();
			if (seleView == mBtnJikanto) str = mOsirase.getJikanTo();
			if (seleView == mBtnJikana) str = mOsirase.getJikana();
			if (seleView == mBtnJikanb) str = mOsirase.getJikanb();
			if (seleView == mBtnJikanc) str = mOsirase.getJikanc();
			// A stored time such as "07:30" splits into two parts and seeds the picker with hour 7
			// and minute 30; a value that does not split into exactly two parts keeps the current
			// time.
			if (!str.equals("")) {
				String times[] = str.split(":");
				if (times.length == 2) {
					hour = Integer.valueOf(times[0]);
					minute = Integer.valueOf(times[1]);
				}
			}
			TimePickerDialog.OnTimeSetListener mTimeSetListener = 
				new TimePickerDialog.OnTimeSetListener() {
					// seleView identifies which of the five time fields the picked value belongs
					// to; the value is stored as the padded hour and minute joined by ":", and the
					// button shows it through getHour12.
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						if (seleView == mBtnJikanfrom) {
							mOsirase.setJikanFrom(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanfrom.setText(UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours));
						}
						if (seleView == mBtnJikanto) {
							mOsirase.setJikanTo(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours));
						}
						if (seleView == mBtnJikana) {
							mOsirase.setJikana(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(),mIs24Hours));
						}
						if (seleView == mBtnJikanb) {
							mOsirase.setJikanb(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(),mIs24Hours));
						}
						if (seleView == mBtnJikanc) {
							mOsirase.setJikanc(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(),mIs24Hours));
						}
					}
				};
			TimePickerDialog tpd = new TimePickerDialog(AlarmEditActivity.this, mTimeSetListener,
					hour, minute, mIs24Hours);
			tpd.show();
		}
	};

	// 日付
	private View.OnClickListener hidukeClickListener = new Button.OnClickListener() {
		public void onClick(View seleView) {
			// Starts the picker from the stored date; UtilString.toCalendar can return null or
			// throw, and both cases fall through to the defaults below.
			Calendar calendar = Calendar.getInstance();
			try {
				if (seleView == btnHidukeFrom)
					calendar = UtilString.toCalendar(mOsirase.getHidukeFrom(), calendar);
				else calendar = UtilString.toCalendar(mOsirase.getHidukeTo(), calendar);

			} catch (Exception e) {
				Log.e ( "error -- " , e.toString() , e );
			}
			// With no usable date the picker opens at today, except that the To picker first tries
			// the From date, so an end date starts near the start date.
			if (calendar == null) {
				calendar = Calendar.getInstance();
				if (seleView != btnHidukeFrom) {
					try {
						calendar = UtilString.toCalendar(mOsirase.getHidukeFrom(), calendar);
					} catch (Exception e) {
						Log.e ( "error -- " , e.toString() , e );
					}
					if (calendar == null) {
						calendar = Calendar.getInstance();
					}
				}
			}

			int iYear = calendar.get(Calendar.YEAR);
			int iMonth = calendar.get(Calendar.MONTH);
			int iDay = calendar.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int pYear, int pMonth, int pDay) {
					String strHiduke;
					// Builds yyyy-MM-dd by padding each part on the left with zeros and keeping
					// its last characters; pMonth is zero-based, so 0 becomes "01", and pDay 7
					// becomes "07".
					String s = "0000" + String.valueOf(pYear);
					strHiduke = s.substring(s.length() - 4);
					s = "00" + String.valueOf(pMonth + 1);
					strHiduke += "-" + s.substring(s.length() - 2);
					s = "00" + String.valueOf(pDay);
					strHiduke += "-" + s.substring(s.length() - 2);
					// After the date is stored, setHideuke refreshes the matching button text in
					// the locale's date format.
					if (seleView == btnHidukeFrom) {
						mOsirase.setHidukeFrom(strHiduke);
						setHideuke("From");
					} else {
						mOsirase.setHidukeTo(strHiduke);
						setHideuke("To");
					}
				}
			};
			DatePickerDialog dd = new DatePickerDialog(AlarmEditActivity.this, mDateSetListener,
					iYear, iMonth, iDay);
			dd.onCreatePanelView(iYear);
			dd.onCreatePanelView(iMonth);
			dd.onCreatePanelView(iDay);
			dd.show();
		}
	};

	// 登録ボタンのクリックイベント処理
	private View.OnClickListener registClickListener = new Button.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);

			regist_onClick(view);
		}
	};

	// 削除ボタンのクリックイベント処理
	private View.OnClickListener deleteClickListener = new Button.OnClickListener() {
		// Asks for confirmation first, and only OK deletes. The delete button is enabled only in
		// edit mode, so mrowid is set whenever this runs.
		public void onClick(View view) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			AlertDialog.Builder dlg = new AlertDialog.Builder(AlarmEditActivity.this);
			dlg.setTitle(R.string.app_name);
			dlg.setMessage(R.string.deleteMsg);
			dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// A fresh Osirase carrying only the row id is passed to delete; this local
					// variable hides the mOsirase field, which stays untouched.
					Osirase mOsirase = new Osirase();
					mOsirase.setRowid(mrowid);
					new OsiraseDao(getApplicationContext()).delete(mOsirase);
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			dlg.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlg.create().show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The POSITION extra is stored as text in the icon field and used as an index into
		// SelectGallaryAdapter.mThumbIds to decode the thumbnail; any exception here is logged and
		// otherwise ignored.
		if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				try{
					mOsirase.setIcon(String.valueOf(extras.getInt("POSITION")));
					mBitmap = BitmapFactory.decodeResource(getResources(),SelectGallaryAdapter.mThumbIds[Integer.valueOf(mOsirase.getIcon())].intValue());
					imageviewIcon.setImageBitmap(mBitmap);
				}catch(Exception e){
					Log.e ( "error -- " , e.toString() , e );
				}
			}
		}
		// Runs for the pet edit request whatever the result code.
		if (requestCode == PETEDIT_ID) {
			setCodeList();
		}
	}
	/**
	 * @see info.androidx.rakudiaryf.AbstractPetSelectivity#selectPet()
	 */
	@Override
	public void selectPet() {
		
	}


	@Override
	public void execMark(String mark,int pMode) {
		// Only NUM_MARK results are handled; mark is a drawable name resolved with getIdentifier
		// and stored so the next save keeps it.
		if (pMode == NUM_MARK) {
			mImgIcon.setImageResource(
					getResources().getIdentifier(mark, "drawable", getPackageName()));
			
			mOsirase.setIcon(mark);
		}
	}

	private void regist_onClick(View view) {
		// This local mOsirase hides the field; values set through dialogs are read from
		// this.mOsirase and widget states are read directly, so the saved record reflects both.
		Osirase mOsirase = new Osirase();
		OsiraseDao mOsiraseDao = new OsiraseDao(getApplicationContext());
		// A null row id comes from new-record mode; the record returned by save supplies the row
		// id sent back to the caller.
		mOsirase.setRowid(mrowid);
		mOsirase.setIdpet(FuncApp.mPet);
		mOsirase.setTitle(edittextTitle.getText().toString());
		mOsirase.setContent(edittextContent.getText().toString());
		// Dates pass through UtilString.dateformat before saving, while times, icon and Tuki are
		// copied unchanged.
		mOsirase.setHidukeFrom(UtilString.dateformat(this.mOsirase.getHidukeFrom()));
		mOsirase.setHidukeTo(UtilString.dateformat(this.mOsirase.getHidukeTo()));
		mOsirase.setJikanFrom(this.mOsirase.getJikanFrom());
		mOsirase.setJikanTo(this.mOsirase.getJikanTo());
		mOsirase.setJikana(this.mOsirase.getJikana());
		mOsirase.setJikanb(this.mOsirase.getJikanb());
		mOsirase.setJikanc(this.mOsirase.getJikanc());
		mOsirase.setIcon(this.mOsirase.getIcon());
		mOsirase.setTuki(this.mOsirase.getTuki());

		// A checked box stores "Y" and an unchecked one an empty string, so empty flags join to ""
		// in the checks below.
		if (mCheckBoxSun.isChecked()) {
			mOsirase.setSun("Y");
		} else {
			mOsirase.setSun("");
		}
		if (mCheckBoxMon.isChecked()) {
			mOsirase.setMon("Y");
		} else {
			mOsirase.setMon("");
		}
		if (mCheckBoxTue.isChecked()) {
			mOsirase.setTue("Y");
		} else {
			mOsirase.setTue("");
		}
		if (mCheckBoxWed.isChecked()) {
			mOsirase.setWed("Y");
		} else {
			mOsirase.setWed("");
		}
		if (mCheckBoxThu.isChecked()) {
			mOsirase.setThu("Y");
		} else {
			mOsirase.setThu("");
		}
		if (mCheckBoxFri.isChecked()) {
			mOsirase.setFri("Y");
		} else {
			mOsirase.setFri("");
		}
		if (mCheckBoxSat.isChecked()) {
			mOsirase.setSat("Y");
		} else {
			mOsirase.setSat("");
		}
		if (mCheckBoxAlarma.isChecked()) {
			mOsirase.setAlarma("Y");
		} else {
			mOsirase.setAlarma("");
		}
		if (mCheckBoxAlarmb.isChecked()) {
			mOsirase.setAlarmb("Y");
		} else {
			mOsirase.setAlarmb("");
		}
		if (mCheckBoxAlarmc.isChecked()) {
			mOsirase.setAlarmc("Y");
		} else {
			mOsirase.setAlarmc("");
		}



		if (mCheckBoxGetumatu.isChecked()) {
			mOsirase.setGetumatu("Y");
		} else {
			mOsirase.setGetumatu("");
		}

		// The first Weekkbn radio button, or no selection, saves "Y"; the second saves "N".
		int id = mRadioWeekkbn.getCheckedRadioButtonId();
		if (id == R.id.radioWeekkbn1) {
			mOsirase.setWeekkbn("Y");
		} else if (id == R.id.radioWeekkbn2) {
			mOsirase.setWeekkbn("N");

		} else {
			mOsirase.setWeekkbn("Y");
		}
		// Kakusyu is saved as "1", "2" or "3" according to the radio button, defaulting to "1".
		id = mRadioKakusyu.getCheckedRadioButtonId();
		if (id == R.id.radioKakusyu1) {
			mOsirase.setKakusyu("1");
		} else if (id == R.id.radioKakusyu2) {
			mOsirase.setKakusyu("2");
		} else if (id == R.id.radioKakusyu3) {
			mOsirase.setKakusyu("3");

		} else {
			mOsirase.setKakusyu("1");
		}

		if (mCheckBoxWeek1.isChecked()) {
			mOsirase.setWeek1("Y");
		} else {
			mOsirase.setWeek1("");
		}
		if (mCheckBoxWeek2.isChecked()) {
			mOsirase.setWeek2("Y");
		} else {
			mOsirase.setWeek2("");
		}
		if (mCheckBoxWeek3.isChecked()) {
			mOsirase.setWeek3("Y");
		} else {
			mOsirase.setWeek3("");
		}
		if (mCheckBoxWeek4.isChecked()) {
			mOsirase.setWeek4("Y");
		} else {
			mOsirase.setWeek4("");
		}
		if (mCheckBoxWeek5.isChecked()) {
			mOsirase.setWeek5("Y");
		} else {
			mOsirase.setWeek5("");
		}
		if (mCheckBoxWeek6.isChecked()) {
			mOsirase.setWeek6("Y");
		} else {
			mOsirase.setWeek6("");
		}
		// If no weekday is checked the joined string is empty and all seven are saved as "Y", so a
		// record never ends up with no weekday; all boxes unchecked therefore saves "Y" in each.
		if ((mOsirase.getSun()+mOsirase.getMon()+mOsirase.getTue()+mOsirase.getWed()+mOsirase.getThu()+mOsirase.getFri()+mOsirase.getSat()).equals("")) {
			mOsirase.setSun("Y");
			mOsirase.setMon("Y");
			mOsirase.setTue("Y");
			mOsirase.setWed("Y");
			mOsirase.setThu("Y");
			mOsirase.setFri("Y");
			mOsirase.setSat("Y");
		}
		// The same rule applies to the six week boxes: none checked means all six are saved as
		// "Y".
		if ((mOsirase.getWeek1()+mOsirase.getWeek2()+mOsirase.getWeek3()+mOsirase.getWeek4()+mOsirase.getWeek5()+mOsirase.getWeek6()).equals("")) {
			mOsirase.setWeek1("Y");
			mOsirase.setWeek2("Y");
			mOsirase.setWeek3("Y");
			mOsirase.setWeek4("Y");
			mOsirase.setWeek5("Y");
			mOsirase.setWeek6("Y");
		}

		// Builds the Days string from the checked day boxes, with "@" only between entries;
		// checking days 1, 5 and 31 gives "1@5@31", and checking none gives "".
		mOsirase.setDays("");
		for (int i = 0; i < mdayIds.length; i++) {
			if (mCheckBoxDays[i].isChecked()) {
				if (!mOsirase.getDays().equals("")) mOsirase.setDays(mOsirase
						.getDays()
						+ "@");
				mOsirase.setDays(mOsirase.getDays()+String.valueOf(i+1));
			}
		}
		// save returns the stored record, whose row id goes into the result intent.
		mOsirase = mOsiraseDao.save(mOsirase);
		Toast.makeText(this.getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT)
		.show();

		// The alarm is rescheduled after the save and before finish, so the hourly scan is in
		// place once this screen closes.
		setAlarm();

		Intent intent = new Intent();
		// The row id is returned as a String, while the incoming KEY_ROWID extra is read as a
		// long.
		intent.putExtra( "KEY_ROWID", String.valueOf( mOsirase.getRowid() ));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}


	public void setAlarm() {
		Intent broadcastIntent = new Intent(this, TodoReceiver.class);
		broadcastIntent.setType("1");
		// The same component, type "1" and request code 0 on every call let FLAG_CANCEL_CURRENT
		// replace the pending intent from any earlier save.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this
				, 0, broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC_WAKEUP reads wall-clock time: the first scan runs now, then hourly.
		long firstTime = System.currentTimeMillis();

		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(pendingIntent);// IDが同じあcanceが行われる
		alarm.setRepeating( AlarmManager.RTC_WAKEUP, firstTime , AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	private View.OnClickListener numberClickListener = new Button.OnClickListener() {
		public void onClick(View view) {
			UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			
			// The current button text is handed to DialogCalc as the start value; the result comes
			// back through execCalc in NUM_TUKI mode.
			if (view == mBtnTuki){
				String str = ((Button) view).getText().toString();
				DialogCalc mDialogCalc = new DialogCalc(AlarmEditActivity.this,str,NUM_TUKI);
				mDialogCalc.setEmpty(true);
				mDialogCalc.show();
			}
		}
	};

	@Override
	public void execCalc(String pValue, String pValue2, int pMode) {
		if (pMode == NUM_TUKI) {
			// 2桁に揃え、"00"は未設定とする
			String str = "00" + pValue;
			// Worked cases: "5" becomes "05", "12" stays "12", "123" keeps its last two digits
			// "23", and an empty value gives "00", which is stored as empty.
			str = str.substring(str.length() - 2);
			if (str.equals("00")) str = "";
			mOsirase.setTuki(str);
			mBtnTuki.setText(mOsirase.getTuki());
		}
	}

	@Override
	public void backCalc(int pMode) {
		
	}

	/**
	 * Shows the stored From or To date on its button. An empty From date is set to today in the
	 * record and shown. An empty To date is left unset.
	 */
	private void setHideuke(String pHidukeType) {
		Button mBtn;
		String date;

		// Any type other than "From" is handled as the To date.
		if (pHidukeType.equals("From")) {
			date = mOsirase.getHidukeFrom();
			mBtn = btnHidukeFrom;
		} else {
			date = mOsirase.getHidukeTo();
			mBtn = btnHidukeTo;
		}
		try {
			// Today is written into the record itself, so the From date is saved even if the user
			// never opens the picker.
			if (date.equals("")){
				Calendar mCalendar = Calendar.getInstance(); //現在日時を得る
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				if (pHidukeType.equals("From")) {
					mOsirase.setHidukeFrom(sdf.format(mCalendar.getTime()));
					date = mOsirase.getHidukeFrom();
				}
			}
			Calendar calendar = Calendar.getInstance();
			calendar = UtilString.toCalendar(date, calendar);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The button shows the date in the device's locale format while the record keeps
			// yyyy-MM-dd; a null calendar leaves the button text as it was.
			java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(this);
			if (calendar != null) mBtn.setText(df.format(calendar.getTime()));
		} catch (Exception e) {
			// Any exception while parsing or formatting blanks the button text and is logged; the
			// value in the record is not reset.
			mBtn.setText("");
			Log.e ( "error -- " , e.toString() , e );
		}

	}

	
}
