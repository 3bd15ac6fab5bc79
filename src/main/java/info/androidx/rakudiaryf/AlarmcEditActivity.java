/*
 * Edits the week-selection part of an Osirase record. The screen shows the record's title, time
 * range, date range and weekday flags, and lets the user pick a selection mode in a radio group
 * and tick six numbered week checkboxes. onCreate either loads the Osirase from the KEY_OSIRASE
 * extra or builds a new one, and regist_onClick copies the widgets back into that same mOsirase
 * field. The register button then forwards the record to AlarmyEditActivity and the back key
 * forwards it to AlarmbEditActivity, and each path closes this screen. Widget taps produce
 * feedback through UtilEtc.exeVibrator.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmcEditActivity extends Activity implements DialogCalcImple {

	public static final int NUM_TUKI = 1;

	/**
	 * Stays false while onCreate sets the radio group in code, because RadioGroup.check fires
	 * checkChangeedListener. Radio changes produce feedback only after onCreate sets this to true
	 * at its end.
	 */
	private boolean mIsRadioUpdate = false;

	private Bitmap mBitmap;
	/**
	 * Static, so it holds the display of whichever instance ran onCreate most recently.
	 */
	private static Display mDisplay;

	private RadioGroup mRadioWeekkbn;

	private CheckBox mCheckBoxWeek1;
	private CheckBox mCheckBoxWeek2;
	private CheckBox mCheckBoxWeek3;
	private CheckBox mCheckBoxWeek4;
	private CheckBox mCheckBoxWeek5;
	private CheckBox mCheckBoxWeek6;

	private TextView mTxtTitle;
	private TextView mTxtHiduke;
	private TextView mTxtJikan;
	private TextView mTxtWeek;

	/**
	 * The record being edited. onCreate, regist_onClick, onActivityResult and both navigation
	 * paths all read or replace this one reference.
	 */
	private Osirase mOsirase;
	private Long mrowid;
	private OsiraseDao mOsiraseDao;
	private Button btnRegist;
	private Button btnIcon;
	private ImageView imageviewIcon;
	private Dialog mDialog;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

    /** SharedPreferences */
	private SharedPreferences sharedPreferences;

	//マナー設定
	private Vibrator vibrator;
	private static final int INIVIBRATOR = 30;
    private boolean mIs24Hours;


	private static final int EDIT_ID = 0;
	/**
	 * Request code 0. The navigation calls pass the literal 0, which matches this value in
	 * onActivityResult.
	 */
	private static final int REQUEST_TEXT = 0;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.alarmc);

		//マナー設定
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		mDisplay = getWindowManager().getDefaultDisplay();

        ////////////////////////////////////////////////////////
        // SharedPreferences　取得
        ////////////////////////////////////////////////////////
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences,this);

        //画面の向き
        UtilEtc.setScreenOrientation(this);

        // Read from the time24_key preference, defaulting to true when unset, and passed to
        // UtilString.getHour12 for both ends of the time range.
        mIs24Hours = sharedPreferences.getBoolean("time24_key", true);  // Use 24hour format


		//intent取得
		Bundle extras    = null;
		extras = getIntent().getExtras();

		mrowid = null;
		mOsiraseDao = new OsiraseDao(this);
		mIsRadioUpdate = false;

		btnRegist = (Button) this.findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);

		//TXT
		mTxtTitle = (TextView) findViewById(R.id.lblTitle);
		mTxtHiduke = (TextView) findViewById(R.id.lblHiduke);
		mTxtJikan = (TextView) findViewById(R.id.lblJikan);
		mTxtWeek = (TextView) findViewById(R.id.lblWeek);

		//RadioGroup
		mRadioWeekkbn = (RadioGroup) findViewById(R.id.radioWeekkbn);
		mRadioWeekkbn.setOnCheckedChangeListener(checkChangeedListener);

		//CheckBox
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


		//bundleから値取得
		if(extras != null && extras.get("KEY_OSIRASE") != null){
			mOsirase = (Osirase) extras.get("KEY_OSIRASE");
			mTxtTitle.setText(mOsirase.getTitle());
	        mTxtJikan.setText( UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours) + " - "+ UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours) );


			//期間　取得
	        try{
		        Calendar cFormat = Calendar.getInstance();
		        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);

		        Calendar cal = null;
		        String strDate = "";
		        // The from date is converted with a fresh Calendar, and the to date is converted
		        // with whatever that call returned, so a null first result is passed on to the
		        // second call. With both dates present the label reads "from - to" in the device's
		        // date format. With only the to date, the label starts with " - ".
		        cal = UtilString.toCalendar(mOsirase.getHidukeFrom(), cFormat);
		        if(cal != null){
			        strDate = dateFormat.format(cal.getTime());
		        }
				cal = UtilString.toCalendar(mOsirase.getHidukeTo(), cal);
		        if(cal != null){
			        strDate += " - " + dateFormat.format(cal.getTime());
		        }
		        mTxtHiduke.setText(strDate);
	        }catch(Exception e){
	        	mTxtHiduke.setText("");
	        }

			// 曜日
	        String wAllKey = "";
	        // Appends the localized names of the flagged days in Sunday-to-Saturday order with no
	        // separator, so flags on sun and wed give those two strings back to back. Each getter
	        // must return non-null, since equals is called on its result.
	        if(mOsirase.getSun().equals("Y")){
	        	wAllKey += getText(R.string.sun);
	        }
	        if(mOsirase.getMon().equals("Y")){
	        	wAllKey += getText(R.string.mon);
	        }
	        if(mOsirase.getTue().equals("Y")){
	        	wAllKey += getText(R.string.tue);
	        }
	        if(mOsirase.getWed().equals("Y")){
	        	wAllKey += getText(R.string.wed);
	        }
	        if(mOsirase.getThu().equals("Y")){
	        	wAllKey += getText(R.string.thu);
	        }
	        if(mOsirase.getFri().equals("Y")){
	        	wAllKey += getText(R.string.fri);
	        }
	        if(mOsirase.getSat().equals("Y")){
	        	wAllKey += getText(R.string.sat);
	        }
	        mTxtWeek.setText( wAllKey );

	        //曜日（選択区分）
	        if(mOsirase.getWeekkbn().equals("Y") || mOsirase.getWeekkbn().equals("")){
	        	mRadioWeekkbn.check(R.id.radioWeekkbn1);
	        }else{
	        	mRadioWeekkbn.check(R.id.radioWeekkbn2);
	        }

	        //曜日（第n 曜日
	        if(mOsirase.getWeek1().equals("Y")){
	        	mCheckBoxWeek1.setChecked(true);
	        }else{
	        	mCheckBoxWeek1.setChecked(false);
	        }
	        if(mOsirase.getWeek2().equals("Y")){
	        	mCheckBoxWeek2.setChecked(true);
	        }else{
	        	mCheckBoxWeek2.setChecked(false);
	        }
	        if(mOsirase.getWeek3().equals("Y")){
	        	mCheckBoxWeek3.setChecked(true);
	        }else{
	        	mCheckBoxWeek3.setChecked(false);
	        }
	        if(mOsirase.getWeek4().equals("Y")){
	        	mCheckBoxWeek4.setChecked(true);
	        }else{
	        	mCheckBoxWeek4.setChecked(false);
	        }
	        if(mOsirase.getWeek5().equals("Y")){
	        	mCheckBoxWeek5.setChecked(true);
	        }else{
	        	mCheckBoxWeek5.setChecked(false);
	        }
	        if(mOsirase.getWeek6().equals("Y")){
	        	mCheckBoxWeek6.setChecked(true);
	        }else{
	        	mCheckBoxWeek6.setChecked(false);
	        }

	        ////////////////////////////////////
	        // 週選択のチェックがない場合は、全部チェック
	        ////////////////////////////////////
	        if(!mCheckBoxWeek1.isChecked() && !mCheckBoxWeek2.isChecked() && !mCheckBoxWeek3.isChecked() && !mCheckBoxWeek4.isChecked() && !mCheckBoxWeek5.isChecked() && !mCheckBoxWeek6.isChecked()){
		        mCheckBoxWeek1.setChecked(true);
		        mCheckBoxWeek2.setChecked(true);
		        mCheckBoxWeek3.setChecked(true);
		        mCheckBoxWeek4.setChecked(true);
		        mCheckBoxWeek5.setChecked(true);
		        mCheckBoxWeek6.setChecked(true);
	        }
		}else{
			// 各項目を空初期化
			mOsirase = new Osirase();

			//期間　取得
	        Calendar cFormat = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	         // New record: the start date comes from KEY_HIDUKEFROM when given, otherwise it is
	         // today formatted as yyyy-MM-dd.
	         if(extras != null && extras.get("KEY_HIDUKEFROM") != null){
		        mOsirase.setHidukeFrom(extras.getString("KEY_HIDUKEFROM"));
	         }else{
		        mOsirase.setHidukeFrom((sdf.format(cFormat.getTime())));
	         }

			//曜日初期化（選択区分）
	        mRadioWeekkbn.check(R.id.radioWeekkbn1);
	        mCheckBoxWeek1.setChecked(true);
	        mCheckBoxWeek2.setChecked(true);
	        mCheckBoxWeek3.setChecked(true);
	        mCheckBoxWeek4.setChecked(true);
	        mCheckBoxWeek5.setChecked(true);
	        mCheckBoxWeek6.setChecked(true);
		}

		// Enabled last, so that only user changes to the radio group trigger feedback, not the
		// setup above.
		mIsRadioUpdate = true;
    }

	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent intent) {

		// Icon step: the returned POSITION int is stored as a string icon id, then used as an
		// index into SelectGallaryAdapter.mThumbIds to decode the thumbnail. A bad index or any
		// other failure is only logged.
		if ((requestCode == REQUEST_TEXT) && (resultCode == Activity.RESULT_OK)) {
			Bundle extras    = null;
			extras = intent.getExtras();
			if(extras != null){
				try{
					mOsirase.setIcon(String.valueOf(extras.getInt("POSITION")));

					//ビットマップ
			        mBitmap = BitmapFactory.decodeResource(this.getResources(), SelectGallaryAdapter.mThumbIds[ Integer.valueOf(mOsirase.getIcon()) ]);
			        imageviewIcon.setImageBitmap(mBitmap);
				}catch(Exception ee){
					Log.e("error -- ",  ee.toString(), ee);
				}
			}
		}

		// This runs for request code 0 whatever the result code, after the icon step, when data
		// came back. When the returned intent has extras, it replaces mOsirase with the returned item.
		if(requestCode == REQUEST_TEXT && intent != null){
			Bundle extras    = null;
			extras = intent.getExtras();
			if(extras != null){
				mOsirase = (Osirase) extras.get("KEY_OSIRASE");
			}
		}

    }

	// ラジオグループ選択
	private RadioGroup.OnCheckedChangeListener checkChangeedListener = new RadioGroup.OnCheckedChangeListener(){
	    public void onCheckedChanged(RadioGroup group, int resId) {
	    	// Skips feedback while onCreate is still setting the initial radio state.
	    	if(mIsRadioUpdate){
	    		// マナー設定
	    		UtilEtc.exeVibrator(AlarmcEditActivity.this,FuncApp.mIsVibrate);
	    	}
	    }
	};

	// チェックボックス
	private View.OnClickListener checkClickListener = new View.OnClickListener(){
	    // Runs only on taps. The setChecked calls in onCreate do not reach an OnClickListener, so
	    // no guard flag is needed here.
	    public void onClick(View v) {
	    	// マナー設定
	        UtilEtc.exeVibrator(AlarmcEditActivity.this,FuncApp.mIsVibrate);
	    }
	};

	private View.OnClickListener registClickListener = new View.OnClickListener(){

        public void onClick(View v) {
        	// マナー設定
            UtilEtc.exeVibrator(AlarmcEditActivity.this,FuncApp.mIsVibrate);

        	// Copies the widgets into mOsirase before the record is put into the intent, so the
        	// next screen receives the current selections.
        	regist_onClick(v);
        	Intent intent = new Intent(AlarmcEditActivity.this, AlarmyEditActivity.class);
	        intent.putExtra("KEY_OSIRASE", mOsirase);
	        startActivityForResult(intent, 0);
	        // Closes this screen after launching the next one, so it is not left on the back
	        // stack.
	        finish();
        }
	};

	//------------------------------------
	// 番号選択用
	//------------------------------------
	private View.OnClickListener numberClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
        	// マナー設定
            UtilEtc.exeVibrator(AlarmcEditActivity.this,FuncApp.mIsVibrate);

		}
	};

	//------------------------------------
	// 登録メソッド
	//------------------------------------
	private void regist_onClick(View view)
	{
        // When no button is checked, getCheckedRadioButtonId returns -1, which falls into the last
        // branch and stores "Y", the same as the first button.
        int wRadioid = mRadioWeekkbn.getCheckedRadioButtonId();
        if(wRadioid == R.id.radioWeekkbn1){
        	mOsirase.setWeekkbn("Y");
       	}else if (wRadioid == R.id.radioWeekkbn2){
       		mOsirase.setWeekkbn("N");
       	}else{
       		mOsirase.setWeekkbn("Y");
       	}

        // Checked boxes store "Y" and unchecked ones an empty string, so the six values can be
        // tested together by concatenation below.
        if(mCheckBoxWeek1.isChecked()){
        	mOsirase.setWeek1("Y");
        }else{
        	mOsirase.setWeek1("");
        }

        if(mCheckBoxWeek2.isChecked()){
        	mOsirase.setWeek2("Y");
        }else{
        	mOsirase.setWeek2("");
        }

        if(mCheckBoxWeek3.isChecked()){
        	mOsirase.setWeek3("Y");;
        }else{
        	mOsirase.setWeek3("");
        }

        if(mCheckBoxWeek4.isChecked()){
        	mOsirase.setWeek4("Y");;
        }else{
        	mOsirase.setWeek4("");
        }

        if(mCheckBoxWeek5.isChecked()){
        	mOsirase.setWeek5("Y");;
        }else{
        	mOsirase.setWeek5("");
        }

        if(mCheckBoxWeek6.isChecked()){
        	mOsirase.setWeek6("Y");;
        }else{
        	mOsirase.setWeek6("");
        }

        ////////////////////////////////////
        // 週選択のチェックがない場合は、全部チェック
        ////////////////////////////////////
        if((mOsirase.getWeek1() + mOsirase.getWeek2() + mOsirase.getWeek3() + mOsirase.getWeek4() + mOsirase.getWeek5() + mOsirase.getWeek6()).equals("")){
            mOsirase.setWeek1("Y");
            mOsirase.setWeek2("Y");
            mOsirase.setWeek3("Y");
            mOsirase.setWeek4("Y");
            mOsirase.setWeek5("Y");
            mOsirase.setWeek6("Y");
        }
	}


	//****************************************************
	// 計算 実装
	//****************************************************
	@Override
	public void backCalc(int pBtn) {

	}

	/**
	 * Empty for the same reason: execCalc is part of DialogCalcImple and does nothing here.
	 */
	@Override
	public void execCalc(String pMain, String pSub, int pBtn) {

	}

	/**
	 * Does nothing.
	 */
	public void selectPet() {

	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
	    //ここでキーに応じた処理を行う
	    if( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 ) {

        	// Saves the widget state into mOsirase, passing no view because regist_onClick does
        	// not use its parameter. The record then goes to AlarmbEditActivity instead of the
        	// screen simply closing.
        	regist_onClick(null);
	        new Intent();

	        Intent intent = new Intent(AlarmcEditActivity.this, AlarmbEditActivity.class);
	        intent.putExtra("KEY_OSIRASE", mOsirase);
	    	startActivityForResult(intent, 0);
	        finish();
	    }
	    // The event still goes to the default handling after finish, including for the back key.
	    return super.dispatchKeyEvent(event);
	}
}
