/*
 * Shows an Osirase record's title, date range and time range, and lets the user pick its weekdays
 * with seven check boxes. The record comes in as the "KEY_OSIRASE" extra; without it a new one is
 * made whose start date is the "KEY_HIDUKEFROM" extra or today. regist_onClick copies the box
 * states into the record as "Y" or "", and the same record is then handed on as "KEY_OSIRASE". The
 * register button sends it forward to AlarmcEditActivity and the Back key sends it to
 * AlarmaEditActivity, and either path finishes this screen. mOsirase is the state all of these
 * steps share, so onCreate must fill it before any listener runs.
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

/**
 * 予定クラス
 * <p>
 */
public class AlarmbEditActivity extends Activity implements DialogCalcImple{

    public static final int NUM_TUKI = 1;

    /**
     * Request code for both the forward and the Back launches; onActivityResult acts only on this
     * code.
     */
    private static final int REQUEST_TEXT = 0;			// インテント

	private static final int EDIT_ID = 0;	// メニュー用定数

    private static final int INIVIBRATOR = 30;	// 振動時間

    private SharedPreferences sharedPreferences;

    private Long mrowid;							// 選択行ID

    /**
     * The record being edited; read by regist_onClick, replaced by onActivityResult and passed on
     * by both navigation paths.
     */
    private Osirase mOsirase;
    private OsiraseDao mOsiraseDao;
    /**
     * False while onCreate fills the views and true afterwards, so checkChangeedListener vibrates
     * only for changes made after setup.
     */
    private boolean mIsRadioUpdate = false;
    /**
     * Static, so it is shared by every instance and reset by each onCreate.
     */
    private static Display mDisplay;

    private Button btnRegist;						// 登録ボタン
    private TextView mTxtTitle;
    private TextView mTxtHiduke;
    private TextView mTxtJikan;
    private CheckBox mCheckBoxSun;
    private CheckBox mCheckBoxMon;
    private CheckBox mCheckBoxTue;
    private CheckBox mCheckBoxWed;
    private CheckBox mCheckBoxThu;
    private CheckBox mCheckBoxFri;
    private CheckBox mCheckBoxSat;

    private Vibrator vibrator;						// 振動用

    private BitmapFactory.Options mOpts = new BitmapFactory.Options();

    /**
     * Read from the "time24_key" preference, true when unset, and passed to UtilString.getHour12
     * when the time range is formatted.
     */
    private boolean mIs24Hours;
    private Button btnIcon;
	private Bitmap mBitmap;
    private ImageView imageviewIcon;
	private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ウィンドウの「タイトル」を削除
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the soft keyboard from opening when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.alarmb);

        // バイブレータのインスタンス生成
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        mDisplay  = getWindowManager().getDefaultDisplay();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        FuncApp.getSharedPreferences(sharedPreferences,this);

        // 画面の向き設定
        UtilEtc.setScreenOrientation(this);


        mIs24Hours = sharedPreferences.getBoolean("time24_key", true);

		mrowid = null;

        // DAOを生成
        mOsiraseDao = new OsiraseDao(this);

        // Cleared before the views are filled and set again at the end of onCreate.
        mIsRadioUpdate = false;

        // ボタンクリック
        btnRegist = (Button)findViewById(R.id.BtnRegist);
    	btnRegist.setOnClickListener(registClickListener);
    	mTxtTitle = (TextView)findViewById(R.id.lblTitle);
    	mTxtHiduke = (TextView)findViewById(R.id.lblHiduke);
    	mTxtJikan = (TextView)findViewById(R.id.lblJikan);
    	mCheckBoxSun = (CheckBox)findViewById(R.id.CheckBoxSun);
    	mCheckBoxSun.setOnClickListener(checkClickListener);
    	mCheckBoxMon = (CheckBox)findViewById(R.id.CheckBoxMon);
    	mCheckBoxMon.setOnClickListener(checkClickListener);
    	mCheckBoxTue = (CheckBox)findViewById(R.id.CheckBoxTue);
    	mCheckBoxTue.setOnClickListener(checkClickListener);
    	mCheckBoxWed = (CheckBox)findViewById(R.id.CheckBoxWed);
    	mCheckBoxWed.setOnClickListener(checkClickListener);
    	mCheckBoxThu = (CheckBox)findViewById(R.id.CheckBoxThu);
    	mCheckBoxThu.setOnClickListener(checkClickListener);
    	mCheckBoxFri = (CheckBox)findViewById(R.id.CheckBoxFri);
    	mCheckBoxFri.setOnClickListener(checkClickListener);
    	mCheckBoxSat = (CheckBox)findViewById(R.id.CheckBoxSat);
    	mCheckBoxSat.setOnClickListener(checkClickListener);

    	//カレンダーからの引数を取得
        Bundle extras = getIntent().getExtras();
        // A record in the extras means editing it; otherwise the else branch builds a new one.
        if (extras != null && extras.get("KEY_OSIRASE") != null) {
			mOsirase = (Osirase)extras.get("KEY_OSIRASE");
	        //対象に値を編集
	        mTxtTitle.setText(mOsirase.getTitle());
	        // Shown as "from - to", each side formatted in 12- or 24-hour style by mIs24Hours.
	        mTxtJikan.setText(UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours) + " - " +
	        		UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours));
	        try{
	        	Calendar cal = Calendar.getInstance();
	        	SimpleDateFormat yyyymmddFormat = new SimpleDateFormat("yyyy-MM-dd");
	        	DateFormat mDateFormat = android.text.format.DateFormat.getDateFormat(this);
	        	String sHidukeFrom = "";
	        	String sHidukeTo = "";
	        	// One Calendar is passed in and reassigned by both conversions, and each part is
	        	// shown only when its conversion gives non-null, so a record with only a start
	        	// date shows that date without " - ".
	        	cal = UtilString.toCalendar(mOsirase.getHidukeFrom(),cal);
	        	if(cal != null){
	        		sHidukeFrom = mDateFormat.format(cal.getTime());
	        	}
	        	cal = UtilString.toCalendar(mOsirase.getHidukeTo(),cal);
	        	if(cal != null){
	        		sHidukeTo = " - " + mDateFormat.format(cal.getTime());
	        	}
	        	mTxtHiduke.setText(sHidukeFrom + sHidukeTo);
	        }catch (Exception e) {
	        	// Any failure while converting or formatting leaves the date label blank instead
	        	// of half-filled.
	        	mTxtHiduke.setText("");
			}
	        // These three fields are cleared on the record before it is handed on.
	        mOsirase.setGetumatu("");
	        mOsirase.setDays("");
	        mOsirase.setTuki("");
	        // checkBox
	        if(mOsirase.getSun().equals("Y")){
	        	mCheckBoxSun.setChecked(true);
	        }else{
	        	mCheckBoxSun.setChecked(false);
	        }
	        if(mOsirase.getMon().equals("Y")){
	        	mCheckBoxMon.setChecked(true);
	        }else{
	        	mCheckBoxMon.setChecked(false);
	        }
	        if(mOsirase.getTue().equals("Y")){
	        	mCheckBoxTue.setChecked(true);
	        }else{
	        	mCheckBoxTue.setChecked(false);
	        }
	       	if(mOsirase.getWed().equals("Y")){
	       		mCheckBoxWed.setChecked(true);
	    	}else{
	    		mCheckBoxWed.setChecked(false);
	    	}
	        if(mOsirase.getThu().equals("Y")){
	        	mCheckBoxThu.setChecked(true);
	        }else{
	        	mCheckBoxThu.setChecked(false);
	        }
	    	if(mOsirase.getFri().equals("Y")){
	    		mCheckBoxFri.setChecked(true);
	    	}else{
	    		mCheckBoxFri.setChecked(false);
	    	}
	    	if(mOsirase.getSat().equals("Y")){
	    		mCheckBoxSat.setChecked(true);
	    	}else{
	    		mCheckBoxSat.setChecked(false);
	    	}
	    }else{
	    	//新規作成
	    	mOsirase = new Osirase();
	    	// 現在日付を取得
	    	Calendar calendar = Calendar.getInstance();
        	SimpleDateFormat yyyymmddFormat = new SimpleDateFormat("yyyy-MM-dd");
	    	// The start date comes from the caller when given, else from today in "yyyy-MM-dd"
	    	// form.
	    	if(extras != null && extras.get("KEY_HIDUKEFROM") != null){
	    		mOsirase.setHidukeFrom(extras.getString("KEY_HIDUKEFROM"));
	    	}else{
	    		mOsirase.setHidukeFrom(yyyymmddFormat.format(calendar.getTime()));
	    	}
	    	// A new record starts with all seven days selected.
	    	mCheckBoxSun.setChecked(true);
	    	mCheckBoxMon.setChecked(true);
	    	mCheckBoxTue.setChecked(true);
	    	mCheckBoxWed.setChecked(true);
	    	mCheckBoxThu.setChecked(true);
	    	mCheckBoxFri.setChecked(true);
	    	mCheckBoxSat.setChecked(true);
	    }
		// From here on, changes count as the user's and vibrate.
		mIsRadioUpdate = true;
    }
    /**
     * Required by DialogCalcImple; has no body here.
     */
    @Override
    public void backCalc(int flg) {
    }

	/**
	 * Required by DialogCalcImple; has no body here.
	 */
	@Override
	public void execCalc(String chkYoubi,String chkYotei,int mode) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		if (requestCode == REQUEST_TEXT) {
			if (resultCode == RESULT_OK) {
				final Bundle extras = intent.getExtras();
				if (extras != null) {
					try{
						// The chosen gallery position is kept as a string and parsed back to index
						// SelectGallaryAdapter.mThumbIds, so POSITION 3 stores "3" and shows
						// mThumbIds[3]. Any exception is logged and the icon stays as it was.
						mOsirase.setIcon(String.valueOf(extras.getInt("POSITION")));
						mBitmap = BitmapFactory.decodeResource(getResources(),SelectGallaryAdapter.mThumbIds[Integer.valueOf(mOsirase.getIcon())]);
						imageviewIcon.setImageBitmap(mBitmap);
					}catch (Exception e) {
						Log.e("error -- ", e.toString(), e);
					}
				}
			}
		}
		// For the same request code, a returned "KEY_OSIRASE" replaces mOsirase after the icon
		// handling above, whatever the result code; a result without data (back) changes nothing.
		if (requestCode == REQUEST_TEXT && intent != null) {
			final Bundle extras = intent.getExtras();
			if (extras != null) {
				mOsirase = (Osirase)extras.get("KEY_OSIRASE");
			}
		}
	}

	/**
	 * 実行OnClickListener
	 * 次の編集画面に遷移<br>
	 */
    private View.OnClickListener registClickListener = new View.OnClickListener() {
		// Vibrates when enabled, then saves the boxes into the record before it goes into the
		// intent.
		public void onClick(View v) {
			// バイブレーション実行
            UtilEtc.exeVibrator(AlarmbEditActivity.this,FuncApp.mIsVibrate);
	        regist_onClick(v);
	        Intent myIntent = new Intent(AlarmbEditActivity.this, AlarmcEditActivity.class);
	        myIntent.putExtra("KEY_OSIRASE", mOsirase);
			startActivityForResult(myIntent,REQUEST_TEXT);
			// This screen is finished right after the launch, so it does not stay on the back
			// stack.
			finish();
		}
	};

	/**
	 * チェックOnClickListener
	 * <br>
	 */
	private android.view.View.OnClickListener checkClickListener = new android.view.View.OnClickListener() {
		// The check boxes only give feedback here; their states are read when regist_onClick runs.
		public void onClick(View v) {
			// バイブレーション実行
            UtilEtc.exeVibrator(AlarmbEditActivity.this,FuncApp.mIsVibrate);
		}
	};
	/**
	 * 選択肢変更OnCheckedChangeListener
	 * <br>
	 */
	private android.widget.RadioGroup.OnCheckedChangeListener checkChangeedListener = new android.widget.RadioGroup.OnCheckedChangeListener() {
		// Vibrates only once mIsRadioUpdate is true, so changes during onCreate stay silent.
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// バイブレーション実行
			if(mIsRadioUpdate == true){
				UtilEtc.exeVibrator(AlarmbEditActivity.this,FuncApp.mIsVibrate);
			}					
		}
	};
	
	/**
	 * ナンバーOnClickListener
	 * <br>
	 */
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		// Gives vibration feedback only.
		public void onClick(View v) {
			// バイブレーション実行
            UtilEtc.exeVibrator(AlarmbEditActivity.this,FuncApp.mIsVibrate);
		}
	};

    /**
	 * 予定変更処理
	 * <p>
     * @param v
     */
    private void regist_onClick(View v) {
		// Each box maps to "Y" when checked and to "" when not, and the record's other fields are
		// left as they are.
		if(mCheckBoxSun.isChecked() == true){
			mOsirase.setSun("Y");
		}else{
			mOsirase.setSun("");
		}
		if(mCheckBoxMon.isChecked() == true){
			mOsirase.setMon("Y");
		}else{
			mOsirase.setMon("");
		}
		if(mCheckBoxTue.isChecked() == true){
			mOsirase.setTue("Y");
		}else{
			mOsirase.setTue("");
		}
		if(mCheckBoxWed.isChecked() == true){
			mOsirase.setWed("Y");
		}else{
			mOsirase.setWed("");
		}
		if(mCheckBoxThu.isChecked() == true){
			mOsirase.setThu("Y");
		}else{
			mOsirase.setThu("");
		}
		if(mCheckBoxFri.isChecked() == true){
			mOsirase.setFri("Y");
		}else{
			mOsirase.setFri("");
		}
		if(mCheckBoxSat.isChecked() == true){
			mOsirase.setSat("Y");
		}else{
			mOsirase.setSat("");
		}
		// Unchecked days are "", so the joined string is empty only when no box is checked; Monday
		// alone gives "Y".
		String sTmp = mOsirase.getSun() + mOsirase.getMon() + mOsirase.getTue() + mOsirase.getWed() +
			mOsirase.getThu() + mOsirase.getFri() + mOsirase.getSat();;
		// With nothing selected, every day is set to "Y", so the record never leaves this screen
		// with no weekday.
		if(sTmp.equals("")){
			//すべての曜日を選択状態にする
			mOsirase.setSun("Y");
			mOsirase.setMon("Y");
			mOsirase.setTue("Y");
			mOsirase.setWed("Y");
			mOsirase.setThu("Y");
			mOsirase.setFri("Y");
			mOsirase.setSat("Y");
		}
   }
    /**
     * 戻るキー押下時、選択内容を保存して前の編集画面に遷移する。
     *
     * @param event
     * @return
     */
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
    	// Only the first key-down of Back is handled, so one press saves once. It goes back to
    	// AlarmaEditActivity carrying the current selection and finishes this screen. The event is
    	// still passed to super.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	        // regist_onClick does not read its View, so null is passed here.
	        regist_onClick(null);
    		Intent myIntent = new Intent();
	        myIntent = new Intent(this, AlarmaEditActivity.class);
	        myIntent.putExtra("KEY_OSIRASE", mOsirase);
	        // Launched with the same request code as the forward path.
	        startActivityForResult(myIntent,REQUEST_TEXT);
	        finish();
		}
        return super.dispatchKeyEvent(event);
	}

	/**
	 * Public method with an empty body.
	 */
	public void selectPet() {
	}
}
