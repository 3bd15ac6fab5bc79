/*
 * Edits the day-of-month repeat settings of an Osirase record passed in the intent under
 * "KEY_OSIRASE". It shows the record's title, time range and date range, and fills a month-end
 * check box, 31 day check boxes taken from the "@"-separated days string, and a button holding the
 * tuki value. The tuki button opens a DialogCalc whose result comes back through execCalc.
 * regist_onClick writes the check boxes back into the record. The register button then hands the
 * record to AlarmyEditActivity and the back key hands it to AlarmaEditActivity; both finish this
 * screen. Without that extra, a new Osirase gets its start date from "KEY_HIDUKEFROM" or from
 * today.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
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
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmdEditActivity extends Activity implements DialogCalcImple{

	private static final int REQUEST_TEXT = 0;
	private static final int             INIVIBRATOR = 30;
	private static Display mDisplay;
	private SharedPreferences sharedPreferences;
	private Vibrator vibrator;
	private Dialog           mDialog;

	private Button btnIcon;
	private Button btnRegist;

	private Bitmap mBitmap;
	private Long                mrowid;
	private ImageView imageviewIcon;

	//表示項目
	private TextView mTxtTitle;
	private TextView mTxtHiduke;
	private TextView mTxtJikan;
	private TextView mTxtWeek;
	private boolean mIs24Hours;
	private static final int EDIT_ID = Menu.NONE + 0;

	private CheckBox mCheckBoxGetumatu;
	/**
	 * Slot i holds the check box for day i+1; its length 31 matches mdayIds, so the loops bounded
	 * by mdayIds.length fill and read every slot.
	 */
	private CheckBox[] mCheckBoxDays = new CheckBox[31];
	/**
	 * Order matters: position i is the view id for day i+1, and both onCreate and regist_onClick
	 * rely on that mapping.
	 */
	public static final Integer[] mdayIds = { R.id.CheckBox1,R.id.CheckBox2,R.id.CheckBox3,R.id.CheckBox4,R.id.CheckBox5,
		R.id.CheckBox6,R.id.CheckBox7,R.id.CheckBox8,R.id.CheckBox9,R.id.CheckBox10,
		R.id.CheckBox11,R.id.CheckBox12,R.id.CheckBox13,R.id.CheckBox14,R.id.CheckBox15,
		R.id.CheckBox16,R.id.CheckBox17,R.id.CheckBox18,R.id.CheckBox19,R.id.CheckBox20,
		R.id.CheckBox21,R.id.CheckBox22,R.id.CheckBox23,R.id.CheckBox24,R.id.CheckBox25,
		R.id.CheckBox26,R.id.CheckBox27,R.id.CheckBox28,R.id.CheckBox29,R.id.CheckBox30,
		R.id.CheckBox31};

	/**
	 * The record being edited; it is built in onCreate, changed by execCalc and regist_onClick,
	 * and replaced in onActivityResult.
	 */
	private Osirase mOsirase;
	private OsiraseDao mOsiraseDao;
	private boolean mIsRadioUpdate = false;

	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

	@Override    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトルを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//ソフトキーボードを非表示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		setContentView(R.layout.alarmd);
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		mDisplay = getWindowManager().getDefaultDisplay();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		//SharedPreferencesを保持するFuncApp staticクラスに読み込んだSharedPreferences保持
		FuncApp.getSharedPreferences(sharedPreferences,this);
		//画面　方向設定
        UtilEtc.setScreenOrientation(this);
		// Read from "time24_key" with default true; it is passed to UtilString.getHour12 when the
		// time range is formatted.
		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
		
	    mrowid = null;
	    
		//データベースオープン
		mOsiraseDao = new OsiraseDao(this);
		
		mIsRadioUpdate = false;

		//基本部分
		mTxtTitle = (TextView)this.findViewById(R.id.lblTitle);
		mTxtHiduke = (TextView)this.findViewById(R.id.lblHiduke);
		mTxtJikan = (TextView)this.findViewById(R.id.lblJikan);
		mTxtWeek = (TextView)this.findViewById(R.id.lblWeek);

		//登録ボタン
		btnRegist = (Button)this.findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);


		//特別指定
		mCheckBoxGetumatu = (CheckBox)findViewById(R.id.CheckBoxGetumatu);
		mCheckBoxGetumatu.setOnClickListener(checkClickListener);
		// Each box is bound and cleared before the record's days are applied, so only the days
		// listed in the record end up checked.
		for(int iDay = 0; iDay < mdayIds.length;iDay++){
			mCheckBoxDays[iDay] = (CheckBox)findViewById(mdayIds[iDay]);
			mCheckBoxDays[iDay].setOnClickListener(checkClickListener);
			mCheckBoxDays[iDay].setChecked(false);
		}

		//さらに日付ボタン
		mBtnTuki = (Button)findViewById(R.id.BtnTuki);
		mBtnTuki.setOnClickListener(numberClickListener);

        //前画面からのパラメータセット
        Bundle bundle    = this.getIntent().getExtras();
		if (bundle != null && bundle.get("KEY_OSIRASE") != null) {
	    	mOsirase = (Osirase)bundle.get("KEY_OSIRASE");
	    	// データをセット

	    	mTxtTitle.setText(mOsirase.getTitle());


			// Shown as "from - to", each side formatted in 12- or 24-hour style according to
			// mIs24Hours.
			mTxtJikan.setText(UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours) + " - " + UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours));
			String txtHiduke = "";
			try{
				//終了日情報がある場合、その日付をセット
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				java.text.DateFormat lformat = android.text.format.DateFormat.getDateFormat(this);
				Calendar hidukeFromCalendar = null;
				hidukeFromCalendar = UtilString.toCalendar(mOsirase.getHidukeFrom(), calendar);
				if (null != hidukeFromCalendar) {
					txtHiduke = lformat.format(hidukeFromCalendar.getTime());
				}
				Calendar hidukeToCalendar = null;
				// The end date is appended after " - " only when toCalendar returns non-null for
				// it; the start calendar is passed as the second argument here.
				hidukeToCalendar = UtilString.toCalendar(mOsirase.getHidukeTo(), hidukeFromCalendar);
				if (null != hidukeToCalendar) {
					txtHiduke += " - " + lformat.format(hidukeToCalendar.getTime());
				}
				mTxtHiduke.setText(txtHiduke);
			}catch(Exception e){
				txtHiduke = "";
				mTxtHiduke.setText(txtHiduke);
			}
			// This step repeats on days of the month: weekdays chosen for another kind are cleared,
			// since CalenUtil.chkCalen would otherwise also require them.
			mOsirase.setSun("");
			mOsirase.setMon("");
			mOsirase.setTue("");
			mOsirase.setWed("");
			mOsirase.setThu("");
			mOsirase.setFri("");
			mOsirase.setSat("");
			String week = "";
			if(mOsirase.getSun().equals("Y")){
				week += getText(R.string.sun);
			}
			if(mOsirase.getMon().equals("Y")){
				week += getText(R.string.mon);
			}
			if(mOsirase.getTue().equals("Y")){
				week += getText(R.string.tue);
			}
			if(mOsirase.getWed().equals("Y")){
				week += getText(R.string.wed);
			}
			if(mOsirase.getThu().equals("Y")){
				week += getText(R.string.thu);
			}
			if(mOsirase.getFri().equals("Y")){
				week += getText(R.string.fri);
			}
			if(mOsirase.getSat().equals("Y")){
				week += getText(R.string.sat);
			}
			mTxtWeek.setText(week);

	    	//特別指定
			if(mOsirase.getGetumatu().equals("Y")){
				mCheckBoxGetumatu.setChecked(true);
			}else{
				mCheckBoxGetumatu.setChecked(false);
			}
	    	// The days field is a list of 1-based day numbers, e.g. "1@15@31" checks the boxes at
	    	// index 0, 14 and 30; entries that UtilString.checkNum rejects are skipped, and
	    	// accepted values must lie in 1..31 to index the array.
	    	String[] days = mOsirase.getDays().split("@");
	    	for(int iDay = 0; iDay < days.length;iDay++){
	    		if(UtilString.checkNum(days[iDay])){
	    			mCheckBoxDays[Integer.valueOf(days[iDay]).intValue() - 1].setChecked(true);
	    		}
	    	}
	    	//特別指定の日付セット
	    	if(mOsirase.getTuki().equals("")){
	    		mBtnTuki.setText("");
	    	}else{
	    		mBtnTuki.setText(mOsirase.getTuki());
	    	}

		}else{
			//Bundleがない場合(マニュアル実行など)
		    mOsirase = new Osirase();
		    Calendar calendar = Calendar.getInstance();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    // The start date comes from "KEY_HIDUKEFROM" when given, otherwise today in yyyy-MM-dd
		    // form.
		    if(bundle != null && bundle.get("KEY_HIDUKEFROM") != null){
		    	mOsirase.setHidukeFrom(bundle.getString("KEY_HIDUKEFROM"));
		    }else{
		    	mOsirase.setHidukeFrom(sdf.format(calendar.getTime()));
		    }
		}
		// The flag stays false for the whole of setup and becomes true only once every view has
		// been filled.
		mIsRadioUpdate = true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, 
            final Intent data) {            
		// POSITION is stored as a numeric string and used as an index into
		// SelectGallaryAdapter.mThumbIds to decode the icon bitmap; errors are only logged.
		if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK) {
			final Bundle extras = data.getExtras();
			if (extras != null) {
				try {
					//Gallary選択画面より、アイコンIDを取得しセット
					mOsirase.setIcon(String.valueOf(extras.getInt("POSITION")));
				
		    		//アイコンのBitmap作成
	    			mBitmap = BitmapFactory.decodeResource(getResources(), SelectGallaryAdapter.mThumbIds[Integer.valueOf(mOsirase.getIcon()).intValue()].intValue());

		    		imageviewIcon.setImageBitmap(mBitmap);


				} catch (Exception e) {
					Log.e("error -- ", e.toString(), e);
				}
            }
        }
		//他画面から戻った場合のキャリー回収
        if (requestCode == REQUEST_TEXT && data != null) {
            final Bundle extras = data.getExtras();
            if (extras != null) {
            	mOsirase = (Osirase) extras.get("KEY_OSIRASE");
            }
        }
	}

	    /**
	     * Check boxes only vibrate; their state is read later, in regist_onClick.
	     */
	    private View.OnClickListener checkClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	    		UtilEtc.exeVibrator(AlarmdEditActivity.this,FuncApp.mIsVibrate);
	        }
        };
	    
	    //登録ボタン押下時
	    private View.OnClickListener registClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	    		UtilEtc.exeVibrator(AlarmdEditActivity.this,FuncApp.mIsVibrate);
	        	// regist_onClick must run before putExtra so the record sent on holds the current
	        	// check box state.
	        	regist_onClick(v);

	    		Intent i = new Intent(AlarmdEditActivity.this, AlarmyEditActivity.class);
	    		i.putExtra("KEY_OSIRASE", mOsirase);
	    		startActivityForResult(i,REQUEST_TEXT);

	    		// This screen closes right after the next one is launched.
	    		finish();
	        }
	    };

	    //特別指定の日付ボタン
	    private Button mBtnTuki;
	    /**
	     * Mode code passed to DialogCalc and checked in execCalc to tell which value the dialog
	     * returned.
	     */
	    public static final int NUM_TUKI=1;
	    private View.OnClickListener numberClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	    		UtilEtc.exeVibrator(AlarmdEditActivity.this,FuncApp.mIsVibrate);

	    		String nowNum = "";
	    		int mode = 0;
	    		//数値入力ダイアログの表示
	    		if(v == mBtnTuki){
	    			// The button's current text is the dialog's starting value.
	    			nowNum = ((Button) v).getText().toString();
	    			mode = NUM_TUKI;

	    				DialogCalc dialog = new DialogCalc(AlarmdEditActivity.this, nowNum,mode);
	    				dialog.setEmpty(true);
	    		        dialog.show();

	    		}
	        }
	    };

	    /**
	     * DialogCalcImple callback; no action is needed when the dialog is backed out of.
	     */
	    public void backCalc(int mode){
	    	//何もしない
	    }

	    //計算結果を取得しセット
	    public void execCalc(String aInt, String aDouble, int mode){
	    	if(mode == NUM_TUKI){
    			// Pads to two digits and keeps the last two: "5" becomes "005" then "05", "12"
    			// becomes "0012" then "12", and "123" becomes "00123" then "23".
    			String aIntForce = "00" + aInt;
	    		aInt = aIntForce.substring(aIntForce.length() -2);

	    		// Zero means no specific day, so it is stored and shown as an empty string.
	    		if(aInt.equals("00")) aInt = "";
	    		mOsirase.setTuki(aInt);
	    		mBtnTuki.setText(mOsirase.getTuki());	
	    	}
	    	return;
	    }
	    
	    //登録ボタン押下時処理
	    private void regist_onClick(View v) {
	    	//特別指定日付
	    	mOsirase.setTuki(mOsirase.getTuki());
	    	//まず月末チェック
	    	if(mCheckBoxGetumatu.isChecked()){
	    		mOsirase.setGetumatu("Y");
	    	}else{
	    		mOsirase.setGetumatu("");
	    	}
	    	// Days are rebuilt in ascending order with "@" only between entries, e.g. boxes 1 and
	    	// 15 checked give "1@15", the format onCreate parses.
	    	mOsirase.setDays("");
	    	for(int iDay = 0; iDay < mdayIds.length;iDay++){
	    		if(mCheckBoxDays[iDay].isChecked()){
	    			if(!mOsirase.getDays().equals("")){
	    				mOsirase.setDays(mOsirase.getDays() + "@");
	    			}
	    			mOsirase.setDays(mOsirase.getDays() + String.valueOf(iDay + 1));
	    		}
	    	}

	    }

	    public void selectPet(){
	    }

	public void setAlarm() {
		Intent i = new Intent(this, info.androidx.rakudiaryf.TodoReceiver.class);
		i.setType("1");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		long firstTime = System.currentTimeMillis();
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
				60 * 60 * 1000, pendingIntent);
	}
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Only the first key-down of a back press saves and moves to AlarmaEditActivity. The event
		// is still passed to super afterwards.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK ){
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				//データを更新
				regist_onClick(null);

				Intent intent = new Intent();
				// On back, the updated record goes to AlarmaEditActivity instead of the next
				// screen in the chain.
				Intent i = new Intent(AlarmdEditActivity.this, AlarmaEditActivity.class);
	    		i.putExtra("KEY_OSIRASE", mOsirase);
	    		startActivityForResult(i,REQUEST_TEXT);
	    		finish();

			}
		}
		return super.dispatchKeyEvent(event);  
		
	}

}
