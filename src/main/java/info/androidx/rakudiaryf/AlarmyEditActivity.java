/*
 * Shows a read-only summary of an Osirase passed as "KEY_OSIRASE": title, time range, date range,
 * weekdays and listed days, with the last two rows hidden unless they have text. The user can edit
 * the record's memo text and icon. An icon comes from DialogMark through execMark, or is removed
 * by the clear button; both update the record's icon name. regist_onClick copies the memo into the
 * record. The register button then forwards the record to AlarmzEditActivity, and the back key
 * forwards it to the editor chosen by getExtetion; each finishes this screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * タイマメモ画面
 * 
 */
public class AlarmyEditActivity extends Activity implements DialogCalcImple, DialogMarkImple{

	private static final int REQUEST_TEXT = 0;
	private static final int             INIVIBRATOR = 30;
	/**
	 * Mode code passed to DialogMark and checked in execMark.
	 */
	public static final int NUM_MARK = 0;
	public static final int NUM_TUKI = 1;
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

	private Osirase mOsirase;
	private OsiraseDao mOsiraseDao;
	private boolean mIsRadioUpdate = false;

	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	
	/**
	 * These rows start hidden and are made visible in onCreate only when their text is non-empty.
	 */
	private TableRow mRowWeek;
	private TableRow mRowSiteibi;
	private TextView mTxtSiteibi;
	
	//アイコン用
	private EditText edittextContent;
    private ImageView mImgIcon;
    private Button mBtnIconClear;
    

	@Override    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトルを消す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//ソフトキーボードを非表示
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
		setContentView(R.layout.alarmy);
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		mDisplay = getWindowManager().getDefaultDisplay();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		//SharedPreferencesを保持するFuncApp staticクラスに読み込んだSharedPreferences保持
		FuncApp.getSharedPreferences(sharedPreferences,this);
		//画面　方向設定
        UtilEtc.setScreenOrientation(this);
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
		mTxtSiteibi = (TextView)this.findViewById(R.id.lblSiteibi);
		mRowWeek = (TableRow)this.findViewById(R.id.rowWeek);
		mRowSiteibi = (TableRow)this.findViewById(R.id.rowSiteibi);
		// Both rows are hidden first, so a record with no weekdays or listed days shows neither
		// row.
		mRowWeek.setVisibility(View.GONE);
		mRowSiteibi.setVisibility(View.GONE);
		

		//登録ボタン
		btnRegist = (Button)this.findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);

		
		//アイコン用
		mImgIcon = (ImageView)this.findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);
		//クリアボタン
		mBtnIconClear = (Button)this.findViewById(R.id.BtnIconClear);
		mBtnIconClear.setOnClickListener(iconClearClickListener);
		edittextContent = (EditText)this.findViewById(R.id.EditTextContent);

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
				// it.
				hidukeToCalendar = UtilString.toCalendar(mOsirase.getHidukeTo(), hidukeFromCalendar);
				if (null != hidukeToCalendar) {
					txtHiduke += " - " + lformat.format(hidukeToCalendar.getTime());
				}
				mTxtHiduke.setText(txtHiduke);
			}catch(Exception e){
				txtHiduke = "";
				mTxtHiduke.setText(txtHiduke);
			}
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
			// Weekday labels are joined with no separator, e.g. Monday and Friday flagged give the
			// mon label followed by the fri label.
			if(!week.equals("")){
				mRowWeek.setVisibility(View.VISIBLE);
				mTxtWeek.setText(week);
			}

	    	//特別指定
	    	String days="";
	    	// The "@" list becomes a comma list, e.g. "1@15@31" shows as "1,15,31"; entries
	    	// UtilString.checkNum rejects are dropped.
	    	String[] daysArray = mOsirase.getDays().split("@");
	    	for(int iDay = 0; iDay < daysArray.length;iDay++){
	    		if(UtilString.checkNum(daysArray[iDay])){
	    			if(!days.equals("")){
	    				days += ",";
	    			}
	    			days += daysArray[iDay];
	    		}
	    	}
			if(!days.equals("")){
				mRowSiteibi.setVisibility(View.VISIBLE);
				mTxtSiteibi.setText(days);
			}

		    
		    //メモ表示
		    edittextContent.setText(mOsirase.getContent());
		    
		    //アイコンセット
            if(mOsirase.getIcon().equals("")){
            	mImgIcon.setImageResource(0);
            }else{
            	mImgIcon.setImageResource(getResources().getIdentifier(mOsirase.getIcon(), "drawable", this.getPackageName()));
            }

		}else{
			//Bundleがない場合(マニュアル実行など)
		    mOsirase = new Osirase();
		    Calendar calendar = Calendar.getInstance();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    if(bundle != null && bundle.get("KEY_HIDUKEFROM") != null){
		    	mOsirase.setHidukeFrom(bundle.getString("KEY_HIDUKEFROM"));
		    }else{
		    	mOsirase.setHidukeFrom(sdf.format(calendar.getTime()));
		    }
		    // New records start with no icon, using the same empty-name form the clear button
		    // writes.
		    mOsirase.setIcon("");
		}
		mIsRadioUpdate = true;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, 
            final Intent data) {            
		// POSITION is stored as a numeric string and used as an index into
		// SelectGallaryAdapter.mThumbIds to decode a bitmap; errors are only logged.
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


	    //----------------------------------------------------------
	    //アイコン用
	    //----------------------------------------------------------
	    private View.OnClickListener iconClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	    		UtilEtc.exeVibrator(AlarmyEditActivity.this,FuncApp.mIsVibrate);

	    		// The chosen mark comes back through execMark with the same NUM_MARK mode.
	    		DialogMark dialog = new DialogMark(AlarmyEditActivity.this, -1, NUM_MARK);
	    		dialog.show();

	        }
	    };
	    //消去
	    private View.OnClickListener iconClearClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	    		UtilEtc.exeVibrator(AlarmyEditActivity.this,FuncApp.mIsVibrate);

	    		// Resource 0 empties the image view, and the empty icon name keeps onCreate from
	    		// resolving a drawable next time.
	    		mImgIcon.setImageResource(0);
	    		mOsirase.setIcon("");
	    		return;
	    		
	        }
	    };
	    //-----------------アイコン用ここまで-----------------------


	    //マークダイアログ後処理
	    public void execMark(String aResourceId, int mode){
	    	// aResourceId is a drawable name; it is stored as given so onCreate can resolve it by
	    	// name again.
	    	if(mode == NUM_MARK){
	    		mImgIcon.setImageResource(getResources().getIdentifier(aResourceId, "drawable", this.getPackageName()));
	    		mOsirase.setIcon(aResourceId);
	    	}
	    	return;
	    }
	    
	    //何もしない メソッド
	    public void backCalc(int mode){
	    	return;
	    }
	    public void execCalc(String aInt, String aDouble, int mode){
	    	return;
	    }



	    private View.OnClickListener registClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	    		UtilEtc.exeVibrator(AlarmyEditActivity.this,FuncApp.mIsVibrate);
	        	// The memo is copied into the record before putExtra, so the next screen receives
	        	// the edited text.
	        	regist_onClick(v);

	    		Intent i = new Intent(AlarmyEditActivity.this, AlarmzEditActivity.class);
	    		i.putExtra("KEY_OSIRASE", mOsirase);
	    		startActivityForResult(i,REQUEST_TEXT);

	    		finish();
	        }
	    };



	    /**
	     * This listener only vibrates.
	     */
	    private View.OnClickListener numberClickListener = new View.OnClickListener() {
	        public void onClick(View v) {
	    		UtilEtc.exeVibrator(AlarmyEditActivity.this,FuncApp.mIsVibrate);
	        }
	    };






	/**
	 * Only the memo is read back from the screen; the other fields were already set by earlier
	 * editors.
	 */
	private void regist_onClick(View v) {
		mOsirase.setContent(edittextContent.getText().toString());
		return;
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

    public void selectPet(){//何もしない

    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK ){
			// Only the first key-down of a back press is handled; key-up and auto-repeat events
			// pass straight to super.
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				//データを更新
				regist_onClick(null);

				Intent intent = new Intent();
				Intent i = null;
				//種別に応じた前画面へ戻る
			if(mOsirase.getExtetion().equals("1")){
				i = new Intent(this, AlarmaEditActivity.class);
			}else if(mOsirase.getExtetion().equals("2")){
				i = new Intent(this, AlarmdEditActivity.class);
			}else if(mOsirase.getExtetion().equals("3")){
				i = new Intent(this, AlarmcEditActivity.class);
			}else{
				i = new Intent(this, AlarmaEditActivity.class);
			}
	    		i.putExtra("KEY_OSIRASE", mOsirase);
	    		startActivityForResult(i,REQUEST_TEXT);
	    		finish();

			}
		}
		return super.dispatchKeyEvent(event);  
		
	}

}
