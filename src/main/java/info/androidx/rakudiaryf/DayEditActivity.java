package info.androidx.rakudiaryf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import info.androidx.rakudiaryf.db.Bunrui;
import info.androidx.rakudiaryf.db.BunruiDao;
import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.db.DayeventDao;
import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.RecodeDateTime;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilImage;
import info.androidx.rakudiaryf.util.UtilString;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日付編集画面。
 *
 */
public class DayEditActivity extends
        AbstractPetSelectivity implements
        DialogCalcImple,
        DialogMarkImple
{

    /**
     * リクエストコード。
     */
    public static final int REQUEST_EDIT = 0;
    
    /**
     * Id codes passed to DialogMark and DialogCalc and read back in execMark and execCalc. Only
     * NUM_MARK and NUM_KAZU are tested in this class, and NUM_MARK and NUM_SUMPRICE share the
     * value 0.
     */
    public static final int NUM_MARK = 0; 
    public static final int NUM_HEIGHT = 2; 
    public static final int NUM_WEIGHT = 1; 
    public static final int NUM_KAZU = 3; 
    public static final int NUM_KETUATU11 = 4; 
    public static final int NUM_KETUATU12 = 5; 
    public static final int NUM_KETUATU21 = 6; 
    public static final int NUM_KETUATU22 = 7; 
    public static final int NUM_TAION1 = 8; 
    public static final int NUM_TAION2 = 9; 
    public static final int NUM_MYAKU1 = 10; 
    public static final int NUM_MYAKU2 = 11; 
    public static final int NUM_SUMPRICE = 0; 

    /**
     * 日付KEY。
     */
    public static final String KEY_HIDUKE = "KEY_HIDUKE";

    /**
     * キーROWID。
     */
    public static final String KEY_ROWID = "KEY_ROWID";
	
	/**
	 * DBアクセスSample。
	 */
	private DayeventDao mDayeventDao;
	/**
	 * All four DAOs are created in onCreate before any query runs.
	 */
	private TodoDao mTodoDao;
	private BunruiDao mBunruiDao;
	private OsiraseDao mOsiraseDao;
	/**
	 * Filled by getListSelecedAllTask with every Osirase row of the current pet, in priority,
	 * start-time, title and id order.
	 */
	private List<Osirase>  mOsiraseList;

	/**
	 * ROWID。
	 */
    private Long mrowid;

    /**
     * 日付。
     */
    private String mHiduke;

	/**
	 * 設定オブジェクト。
	 */
	private Dayevent mDayevent;
	private Todo mTodo;
	/**
	 * The category last tapped or long-pressed in the grid. The value, step and calculator
	 * listeners read its unit (tani) and step (zogen) from here, and execMark writes a new icon
	 * into it.
	 */
	private Bunrui mBunrui;

	/**
	 * The entry dialog currently shown. Each category tap replaces it, and the Add and Cancel
	 * handlers dismiss this field.
	 */
	private Dialog mDialog;
	
	private LinearLayout mLinearLine;

	/**
	 * 汎用Adapter。
	 */
	private ArrayAdapter<Todo> mAdapter;
	/**
	 * Adapter for the category grid. The click listeners fetch the tapped Bunrui from it by
	 * position.
	 */
	private BunruiAdapter mBunruiAdapter;
	/**
	 * Adapter for the choice list inside the entry dialog. It is rebuilt from mBunrui.getSelei()
	 * by setListBunruiSele.
	 */
	private BunruiSeleAdapter mBunruiSeleAdapter;
	private DialogBunruiEdit mDialogBunruiEdit;
	
    private DatePicker mDatePicker;

	/**
	 * テキスト入力コントロール。
	 */
	private TableLayout mTabilecontents;
	private EditText mEditContent;
	private EditText mEditTitle;
	private Button mBtnAddTodo;
	/**
	 * Start-time button of the open entry dialog. jikanClickListener tells it apart from
	 * mBtnRjikan by reference.
	 */
	private Button mBtnJikanfrom;
	/**
	 * Shows the quantity with the category unit appended, for example "3kg". Every reader strips
	 * the unit before parsing the number.
	 */
	private Button mBtnValue;
	/**
	 * Button in the entry dialog that opens the reminder dialog. Registering a reminder writes the
	 * chosen date and time onto it.
	 */
	private Button mBtnAlarm;

	/**
	 * Minus step button. zogenClickListener compares the clicked view against this field to decide
	 * whether to subtract.
	 */
	private Button mBtnZogenm;

	private Button mBtnZogenp;

	private GridView mGridview;

	/**
	 * Start time as "HH:mm", or "" after the clear button. The two Add handlers treat ""
	 * differently.
	 */
	private String mJikanFrom;
	
	private int mPosition = -1;
    private ImageView mImgPhoto1;
    /**
     * Shared scratch calendar reused by setTitleEx and getListSelecedAllTask. Listeners declare a
     * local of the same name, so they never touch this one.
     */
    private Calendar mTmpcal = Calendar.getInstance();

    private Dialog mDialogIcon;

    private int mLine = 0;

    /**
     * 設定ファイル。
     */
    private SharedPreferences sharedPreferences;
    
    /**
     * Holds the decoded pet photo that outInfo loads.
     */
    private Bitmap mBitmap;

    public static final int mCompresssize = 80;

    /**
     * Decode options reused on every outInfo call. The values are set again there each time before
     * decoding.
     */
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();

    /**
     * Reminder dialog. alarmClickListener creates it, and the register and cancel listeners
     * dismiss it.
     */
    private Dialog mDialogHiduke;

    private TableRow mTableLayoutTitle;

    /**
     * Reminder date button. hidukeClickListener and setHideuke compare views against this field by
     * reference.
     */
    private Button mBtnRhiduke;

    private Button mBtnRhidukeClear;

    /**
     * Reminder time button. jikanClickListener compares the view against it to decide that the
     * picked time goes to mTodo.setRjikan.
     */
    private Button mBtnRjikan;

    private Uri mImageUri;

    private ImageView mBtnGroup;

    private ImageView mBtnGroupEdit;

    /**
     * Choice list in the entry dialog. Add reads its selected item even when its row is hidden.
     */
    private GalleryBunrui mBunruiSele;

    /**
     * True while a long press on a step button is repeating. The long-click listener sets it and
     * ACTION_UP clears it.
     */
    private boolean mBolTouch;

    /**
     * The step button that was long-pressed. continueHandler passes it to zogenClickListener on
     * every repeat so the same direction keeps applying.
     */
    private View  mNowView;

    /**
     * Delay in milliseconds between repeated steps. At 20 ms that is at most 1000 / 20 = 50 steps
     * a second, before handling time.
     */
    private final int REPEAT_INTERVAL = 20 ;

    /**
     * "what" code of the first repeat message, and the code that removeMessages clears. Later
     * repeats are posted with obtainMessage() and stop only because mBolTouch turns false.
     */
    private final int MESSAGE_WHAT = 100 ;

    /**
     * Makes sure only one repeat chain starts per press. Further long clicks while it is true only
     * update mNowView.
     */
    private boolean mIsFirstContinue = false;

	private static final int LIST_ID = 5;
    

    /**
     * Passed to every TimePickerDialog and getHour12 call. It is never reassigned here, so times
     * are always handled in 24-hour form.
     */
    private boolean mIs24Hours = true;

    /**
     * 編集処理。
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs the superclass setup first. It then configures the window, loads preferences, opens
        // the DAOs, resolves mDayevent and wires the grid and text sizes; the data is displayed
        // later in onResume.
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //キーボードが自動起動しないようにする
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.dayedit);
        
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
        		this);
        // The preferences are handed to FuncApp before any of the queries below read FuncApp.mPet.
        FuncApp.getSharedPreferences(sharedPreferences,  this);

        // Stays null unless a KEY_ROWID extra arrives.
        mrowid = null;

        mTodoDao = new TodoDao(this);
        mDayeventDao = new DayeventDao(this);
        mBunruiDao = new BunruiDao(this);
        mOsiraseDao = new OsiraseDao(this);

        //データ未設定の場合は本日を設定
        Bundle extras = getIntent().getExtras();
        // There are three ways in: a row id loads that Dayevent, a date finds or builds the pet's
        // Dayevent for that date, and no extras at all uses today.
        if (extras != null) {
            // extras.get checks that the key is present, because getLong would return 0 for a
            // missing key rather than signal its absence.
            Object o = extras.get(KEY_ROWID);
            if (o != null) {
                mrowid = extras.getLong(KEY_ROWID);
                mDayevent = mDayeventDao.load(mrowid);
                if (mDayevent ==null) {
                    // finish() does not return from onCreate, so the view wiring below still runs.
                    finish();
                }
            }
            else {
                // If the extras carry neither KEY_ROWID nor KEY_HIDUKE, mDayevent stays null after
                // this block.
                o = extras.get(KEY_HIDUKE);
                if (o != null) {
                    mHiduke = extras.getString(KEY_HIDUKE);

                    // The date is bound through sqlarg while the pet id is appended as text. The
                    // same query shape appears in selectPet and save.
                    String sqlwhe = "hiduke = ?" + " AND idpet = " + FuncApp.mPet;
                    String sqlarg[] = new String[] {mHiduke};
    
                    List<Dayevent>list = mDayeventDao.list(
                            sqlwhe, sqlarg,  "hiduke");

                    // An existing row for this date and pet is reused. Otherwise a new in-memory
                    // Dayevent is built, and it is stored only when save() runs on the back key.
                    if (list.size() > 0) {
                        mDayevent = list.get(0);
                    }
                    else {
                        mDayevent = new Dayevent();
                        mDayevent.setIdpet(FuncApp.mPet);
                        mDayevent.setHiduke(mHiduke);
    	            }
                }
            }
        } else {
            // Calendar.MONTH is zero-based, so March reads as 2 and is passed as 3.
            mHiduke = UtilString.dateformat(Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    Calendar.getInstance().get(Calendar.DATE));
            mDayevent = new Dayevent();
            mDayevent.setIdpet(FuncApp.mPet);
            mDayevent.setHiduke(mHiduke);
            // Unlike the date-extra path, the no-extras path stores the new Dayevent at once and
            // keeps the object that save returns.
            mDayevent = mDayeventDao.save(mDayevent);

        }

        mImagePet = (ImageView) findViewById(R.id.imagePet);
        // The pet image opens pet selection through petClickListener. selectPet(), overridden
        // below, then reloads the day for the new FuncApp.mPet.
        mImagePet.setOnClickListener(petClickListener);


	    mGridview = (GridView) findViewById(R.id.gridview);
		// A short tap opens an entry dialog, or a category dialog for the pseudo entries. A long
		// press edits a real category.
		mGridview.setOnItemClickListener(galleryOnItemClickListener);

        mGridview.setOnItemLongClickListener(galleryOnItemLongClickListener);
        
 
        mTabilecontents = (TableLayout) findViewById(R.id.tabilecontents);

        /////////////////////////////////////////////////////////////////////////////
        //テーブルレイアウトの文字サイズ変更
        /////////////////////////////////////////////////////////////////////////////
        for (int ii=0; ii <mTabilecontents.getChildCount(); ii++) {
            if (mTabilecontents.getChildAt(ii) instanceof TableRow) {
                TableRow mTableRow = (TableRow) mTabilecontents.getChildAt(ii);
                for (int jj=0; jj < mTableRow.getChildCount(); jj++) {
                    if (mTableRow.getChildAt(jj) instanceof LinearLayout) {
                        LinearLayout mLinearLayout = 
                            (LinearLayout) mTableRow.getChildAt(jj);
                        for (int kk=0; kk <mLinearLayout.getChildCount(); kk++) {
                            View mView = mLinearLayout.getChildAt(kk);
                            setTextSize(mView);
                        }
                    }
                    else {
                        View mView1 = mTableRow.getChildAt(jj);
                        setTextSize(mView1);
                    }
                }
            }
        }
	}
	
    /**
     * 画面再表示。
     */
    public void onResume() {
        // Runs on every resume, not only after onCreate, so the title, grid and photo are rebuilt
        // each time the screen comes back.
        super.onResume();
        
        //タイトル設定
        setTitleEx();

        //画面表示
        outInfo();
    }

    /**
     * 画面表示
     */
    private void outInfo() {

        // setListBunrui rebuilds the grid from every category plus two pseudo entries, and it does
        // not read the group argument.
        setListBunrui(mDayevent.getGroup());
        // The photo name is APPDIR + "C" + pet id + ".jpg"; for pet 3 that is APPDIR + "C3.jpg".
        String photoPath = MainActivity.APPDIR + "C" + FuncApp.mPet + ".jpg";
         // A sample size of 2 decodes at half width and half height, which is a quarter of the
         // pixels. RGB_565 then uses 2 bytes per pixel instead of 4.
         mOpts.inSampleSize = 2;

         mOpts.inPreferredConfig = Config.RGB_565;//２バイトの通常メモリ使用量
         File file = new File(photoPath);
         if (file.exists()) {
             mBitmap = UtilImage.sampleSizeOpenBitmap(photoPath, mOpts);
             mImagePet.setImageBitmap(mBitmap);
             mImagePet.setBackgroundResource(R.drawable.pet_selection_empty);
         } else {
             // Without a photo file the image is cleared and the placeholder background is shown
             // instead of the empty one.
             mImagePet.setImageResource(0);
             mImagePet.setBackgroundResource(R.drawable.pet_selection);
         }


    }

    /**
     * ペット選択後処理
     */
    @Override
    public void selectPet() {
        // Repeats onCreate's date lookup for the newly chosen pet using mHiduke. A day with no row
        // gets an unsaved Dayevent.
        String sqlwhe = "hiduke = ?" + " AND idpet = " + FuncApp.mPet;
        String sqlarg[] = new String[] {mHiduke};

        List<Dayevent>list = mDayeventDao.list(
                sqlwhe, sqlarg,  "hiduke");

        if (list.size() > 0) {
            mDayevent = list.get(0);
        }
        else {
            mDayevent = new Dayevent();
            mDayevent.setHiduke(mHiduke);
            mDayevent.setIdpet(FuncApp.mPet);
        }
        
        //画面表示
        outInfo();
    }

    
    /**
     * 日付設定処理。
     * @param view
     */
    private void setHideuke(View view) {

        // Only mBtnRhiduke takes its date from mTodo. Any other view passes "" to toCalendar.
        String hiduke = "";
        if (view == mBtnRhiduke) {
            hiduke = mTodo.getRhiduke();
        }
        Button btn = (Button) view;

        try {
            Calendar calsys = Calendar.getInstance();
            // If toCalendar or formatting throws, the catch blanks the button text.
            calsys = UtilString.toCalendar(hiduke, calsys);
            SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd");
            // The button shows the date in the device locale's date format, not as the stored
            // yyyy-MM-dd string.
            btn.setText(android.text.format.DateFormat.getDateFormat(
                    this).format(calsys.getTime()));

            if (view == mBtnRhiduke) {
                // When the reminder has a date but no time yet, the current hour and minute are
                // filled in, so setAlarm has a time to combine with the date.
                if (mTodo.getRjikan().equals("")) {
                   ////////////////////////////////////////////////////////////////////////////////
                    //期限時間をシステム日時を設定
                    ////////////////////////////////////////////////////////////////////////////////
                    Calendar calsy = Calendar.getInstance();
                    int hour = calsy.get(Calendar.HOUR_OF_DAY);
                    int minute = calsy.get(Calendar.MINUTE);
                    mTodo.setRjikan(UtilString.pad(hour) + ":" + UtilString.pad(minute));
                    mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
                }
            }
            
        } catch (Exception e) {
            btn.setText("");
            Log.e("error -- ", e.toString(), e);
        }

    }
    
    /*
     * マーク選択
     */
    public void execMark(String png, int kubun) {
        if (kubun == NUM_MARK) {
            mImgPhoto1.setImageResource(
                    getResources().getIdentifier(png, "drawable", getPackageName()));
            mBunrui.setIcon(png);
        }
    }


    /**
     * 画面見出し表示
     */
    private void setTitleEx() {
        // The title is skipped when the day has no date. When the selected pet has a birthday,
        // getKeikaNen builds the elapsed-age text from it and the day, using the umarey and umared
        // strings.
        if (!mDayevent.getHiduke().equals("")) {
            TextView titlehiduke = (TextView) findViewById(R.id.txtyear);
            String kiumabi = "";
            if (!mSeleCode.getTanjyobi().equals("")) {
                kiumabi = UtilString.getKeikaNen(
                        mSeleCode.getTanjyobi(),mDayevent.getHiduke(),  
                        getText(R.string.umarey).toString(),
                        getText(R.string.umared).toString());
            }
            
            // toCalendar reuses the shared mTmpcal field to turn the day into milliseconds for the
            // date text.
            titlehiduke.setText(RecodeDateTime.toStaticStringNotime(
                    UtilString.toCalendar(mDayevent.getHiduke(), mTmpcal).getTimeInMillis()) + " " + kiumabi);
        }
    }

    /**
     * リスト設定。
     */
    public void setListBunruiSele() {
        // Choices are stored colon-separated, so "A:B:C" becomes three items. An empty string
        // never reaches here because the caller hides the row instead.
        String seleItems[] = mBunrui.getSelei().split(":");

        List<String> list = Arrays.asList(seleItems);
        mBunruiSeleAdapter = new BunruiSeleAdapter(this, list);
        mBunruiSele.setAdapter(mBunruiSeleAdapter);
    }

    /**
     * リスト設定。
     */
    public void setListBunrui(Long group) {
        // Loads every category sorted by nosort and then name. Two pseudo entries follow: rowid -2
        // with icon "addevent" and rowid -1 with icon "add". galleryOnItemClickListener branches
        // on exactly these ids.
        List<Bunrui> list = mBunruiDao.list(
                null, null, "nosort,name");
        
        Bunrui bunrui = new Bunrui();
        bunrui.setRowid(-2L);
        bunrui.setIcon("addevent");
        list.add(bunrui);
        
        bunrui = new Bunrui();
        bunrui.setRowid(-1L);
        bunrui.setIcon("add");
        list.add(bunrui);

        mBunruiAdapter = new BunruiAdapter(this, list);
        mGridview.setAdapter(mBunruiAdapter);

    }

    /**
     * 通知設定
     */
    private void setAlarm() {
        // Without a reminder date nothing is scheduled or cancelled.
        Calendar calsys = Calendar.getInstance();

        if (!mTodo.getRhiduke().equals("")) {
           ////////////////////////////////////////////////////////////////////////////////
            //現在日時
            ////////////////////////////////////////////////////////////////////////////////
            int nen = calsys.get(Calendar.YEAR);
            int tsuki = calsys.get(Calendar.MONTH) + 1;
            int hi = calsys.get(Calendar.DATE);
            int hour = calsys.get(Calendar.HOUR_OF_DAY);
            int minute = calsys.get(Calendar.MINUTE);

            String nowhi = UtilString.dateformat(nen, tsuki, hi);
            String nowji = UtilString.timeFormat(hour, minute);

            AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(this.getApplicationContext(), TodoReceiver.class);

            intent.setType(mTodo.getRowid() + "@");

            intent.putExtra("KEY", mTodo.getRowid());
            intent.putExtra("TODO", "Y");

            PendingIntent pIntent = PendingIntent.getBroadcast(getApplicationContext(),
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT );

            //指定した通知時刻を設定する。
            Calendar calendar = Calendar.getInstance();

            // Builds "yyyy-MM-dd HH:mm:00" from the reminder date and time and parses it into the
            // alarm time.
            calendar = UtilString.toCalendar(mTodo.getRhiduke() + " "
                    + mTodo.getRjikan() + ":00", calendar);

            //登録しようとする日時が、本日日時から未来である。
            if (mTodo.getRhiduke().compareTo(nowhi) < 0) {
                am.cancel(pIntent);
            }
            //同日の場合、現在時刻より未来のみアラームを登録する。
            else if (!(mTodo.getRhiduke().equals(nowhi) && mTodo.getRjikan().compareTo(nowji) < 0)) {
    
                am.set( AlarmManager.RTC_WAKEUP,  calendar.getTimeInMillis(),  pIntent );
            }
        }
        
    }

    /**
     * 指定日のTodoリストを作成する。
     */
   private List<Todo> getListSelecedAllTask(int skhiduke, boolean refresh,
           List<Todo> listtodo) {
        //日付

        int nen = mDayevent.getHidukey();
        int tsuki = mDayevent.getHidukem();
        int hi = skhiduke;

        String hiduke = UtilString.dateformat(nen, tsuki, hi);

        List<Todo> list = new ArrayList<Todo>();

        String sqlwhe = "";
        sqlwhe += "idpet = ?";

        String sqlarg[] = new String[] {
                            String.valueOf(FuncApp.mPet),
                        };

        // All Osirase rows of the pet are loaded. Each one is later tested against the day by
        // CalenUtil.chkCalen.
        mOsiraseList = mOsiraseDao.list(
                sqlwhe, sqlarg, "priority,jikanfrom,title,_id");
        
        ////////////////////////////////////////////////////////////////////////////////
        //Osirase未設定のケアーラベルリスト作成
        ////////////////////////////////////////////////////////////////////////////////

        mTmpcal = UtilString.toCalendar(nen, tsuki, hi, mTmpcal);
        int week = 0;
        int maxweek = 0;
        int yobi = 0;
        // If reading the week fields throws, the fallback moves to the last day of the month. hi
        // becomes its actual maximum, for example 30 for a 30-day month, and hiduke is rebuilt to
        // match.
        try {
            //週と曜日を取得
            yobi = mTmpcal.get(Calendar.DAY_OF_WEEK);
            // WEEK_OF_MONTH is the calendar row of the day, while DAY_OF_WEEK_IN_MONTH counts
            // occurrences of its weekday. The 15th is always the third of its weekday, so the
            // count is 3. Both values go to chkCalen.
            week = mTmpcal.get(Calendar.WEEK_OF_MONTH);
            maxweek = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            
        } catch (Exception e) {
            mTmpcal = Calendar.getInstance();
            mTmpcal.set(nen, tsuki - 1, 1);
            hi = mTmpcal.getActualMaximum(Calendar.DATE);

            hiduke = UtilString.dateformat(nen, tsuki, hi);
            mTmpcal.set(nen, tsuki - 1, hi);
            //月末日の週と曜日を取得
            yobi = mTmpcal.get(Calendar.DAY_OF_WEEK);
            week = mTmpcal.get(Calendar.WEEK_OF_MONTH);
            maxweek = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
        }

        //その月の最大日を取得すること
        mTmpcal = UtilString.toCalendar(nen, tsuki, hi, mTmpcal);
        int maxdate = mTmpcal.getActualMaximum(Calendar.DATE);

        List<Todo> listCare = new ArrayList<Todo>();
        List<Todo> listtodo2 = null;
        if (listtodo == null) {
            sqlwhe = "";
            sqlwhe += "hiduke = ?";
            sqlwhe += " AND idpet = " + FuncApp.mPet;

            String[] sqlarg2 = new String[] {hiduke};
            listtodo2 = mTodoDao.list(
                    sqlwhe, sqlarg2, "hiduke,priority,jikanfrom,_id");
            
        }
        else {
            listtodo2 = listtodo;
        }

        if (mOsiraseList != null) {
            for (Osirase osirase : mOsiraseList) {
                //カレンダー判定を行い、対象日分ケアーを自動登録する。
                if (CalenUtil.chkCalen(osirase, 
                        nen, tsuki, hi, yobi, week, maxweek, maxdate)) {
                    
                    Todo todo = new Todo();
                    
                    todo.setRowid(osirase.getRowid()  * -1);
                    todo.setIdpet(osirase.getIdpet());
                    todo.setTitle(osirase.getTitle());
                    todo.setIdosirase(osirase.getRowid());
                    todo.setHiduke(hiduke);
                    todo.setJikanFrom(osirase.getJikanFrom());
                    todo.setJikanTo(osirase.getJikanTo());
                    todo.setIcon(osirase.getIcon());

                    for (Todo todo3 : listtodo2) {
                        if (todo3.getHiduke().equals(hiduke)
                                && (todo3.getIdosirase().equals(osirase.getRowid()))) {
                            todo = todo3;
                            break;
                        }
                    }

                    listCare.add(todo);
                }
            }
        }

        
        if (listtodo2 != null) {
            for (Todo todo : listtodo2) {
                //過去ケアー対応（ケアーと登録ケアーが同一か判定
                if (todo.getHiduke().equals(hiduke)) {
                    boolean ok = false;
                    if (mOsiraseList != null) {
                        for (Osirase osirase : mOsiraseList) {
                            if (todo.getIdosirase().equals(osirase.getRowid())) {
                                ok = true;
                                break;
                            }
                        }
                    }
                    if (!ok) {
                        listCare.add(todo);
                    }
                }
            }
        }

        list = sortTodo(listCare);

        
        return list;

    }

    /**
     * Groups by priority string in the order "1", "2", "3", keeping the input order within each
     * group. Items with any other priority are dropped. Input [p2 A, p1 B, p2 C] returns [B, A,
     * C], and a null list returns null.
     */
    public static List<Todo> sortTodo(List<Todo> list) {
        List<Todo> listR = new ArrayList<Todo>();
        if (list != null) {
            for (int ii = 1; ii <= 3; ii++) {
            for (Todo todo : list) {
                    if (String.valueOf(ii).equals(todo.getPriority())) {
                        listR.add(todo);
                    }
                }
            }
            return listR;
        }
        else {
            return null;
        }
    }

    /**
     * キー事象設定
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The Dayevent is saved on the key-down of back, before super handles the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                save();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * データをストアにセーブ。
     */
    private void save() {
        //ボタンバイブレータ
    	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);
        
        //タイトルと内容を取得して保存と画面終了
        if (mDayevent == null) {
            // A missing Dayevent is rebuilt with only the date; no pet id is set on this path.
            mDayevent = new Dayevent();

            //日付
            mDayevent.setHiduke(mHiduke);
        }
        
        String sqlwhe = "hiduke = ?" + " AND idpet = " + FuncApp.mPet;
        String sqlarg[] = new String[] {mHiduke};

        List<Dayevent>list = mDayeventDao.list(
                sqlwhe, sqlarg, 
                "hiduke,_id");

        
        // Copies the id of an existing row for this date and pet onto mDayevent before save(), so
        // the save goes to that row's id rather than leaving the id unset.
        if (list.size() > 0) {
            mDayevent.setRowid(list.get(0).getRowid());
        }
        mDayevent = mDayeventDao.save(mDayevent);
    }


    /**
     * 画面結果受信
     */
    protected void onActivityResult(
    		        int requestCode, int resultCode, Intent data) {
    	
        super.onActivityResult(requestCode, resultCode, data);
    }


    /*
     * 電卓計算
     */
    public void execCalc(String ret, String kubun, int id) {
    	
       // A result of "0" becomes "", so the button then shows only the unit, for example "kg". On
       // Add, stripping "kg" leaves an empty quantity.
       if (ret.equals("0")) {
            ret = "";
        }
        // Only NUM_KAZU results are shown, with the unit appended, so "2.5" with unit "kg" becomes
        // "2.5kg".
        if (NUM_KAZU == id) {
           mBtnValue.setText(ret + mBunrui.getTani());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void backCalc(int id) {
        
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * メニュー選択
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);
        
        switch (item.getItemId()) {
        default:
            break;
        }
        return true;
    }
    
    /**
     * ギャラリー選択イベント
     */
    public class bunruiSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent,
                View view, int position, long id) {
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    /**
     * 分類長押しリスナー。
     */
    private OnItemLongClickListener galleryOnItemLongClickListener = new OnItemLongClickListener() {
        
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v,
                int index, long id) {
            // Only real categories (rowid >= 0) open the edit dialog and consume the press. The
            // pseudo entries return false and leave it unhandled.
            mBunrui =(Bunrui)mBunruiAdapter.getItem(index);

            if (mBunrui.getRowid() >= 0) {
            	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);
            	mDialogBunruiEdit = new DialogBunruiEdit(
            	        DayEditActivity.this, mBunrui.getRowid());
                mDialogBunruiEdit.show();
                
                return true;
            }
            else {
                return false;
            }
        }
    };


    /**
     * 分類クリックリスナー。
     */
    private OnItemClickListener galleryOnItemClickListener = new OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
        	 
       	    //ボタンバイブレータ
        	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);
            
            // Three branches follow: rowid >= 0 opens the entry dialog for that category, -2 opens
            // the free-entry dialog, and anything else, which here means -1, opens
            // DialogBunruiEdit with no id to create a category.
            mBunrui =(Bunrui)mBunruiAdapter.getItem(index);

            if (mBunrui.getRowid() >= 0) {
                mTodo = new Todo();

                //カスタムダイアログ表示
                mDialog=new Dialog(DayEditActivity.this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                
                //レイアウトxmlをビューオブジェクトに変換
                mDialog.setContentView(R.layout.dialogtodo);
                
                TextView txt = (TextView) mDialog.findViewById(R.id.appsubtext);
                txt.setText(mBunrui.getName());

                LinearLayout mLayoutKazu = (LinearLayout) mDialog.findViewById(R.id.layoutKazu);
                // The quantity row is shown only when the category's knkosu is "Y".
                if (!mBunrui.getKnkosu().equals("Y")) {
                    mLayoutKazu.setVisibility(View.GONE);
                }

                LinearLayout layoutSele = (LinearLayout) mDialog.findViewById(R.id.layoutSele);

                mBunruiSele = (GalleryBunrui) mDialog.findViewById(R.id.Group);

                // Even when the choice row is hidden, mBunruiSele is still assigned above, so Add
                // can read its selected item safely.
                if (mBunrui.getSelei().equals("")) {
                    layoutSele.setVisibility(View.GONE);
                }
                else {
                    setListBunruiSele();
                }


                mJikanFrom = "";

                // This local hides the mTmpcal field, so taking the current time here leaves the
                // field's calendar untouched.
                Calendar mTmpcal = Calendar.getInstance();

                ////////////////////////////////////////////////////////////////////////////////
                //システムの時分を設定
                ////////////////////////////////////////////////////////////////////////////////
                int hour = mTmpcal.get(Calendar.HOUR_OF_DAY);
                int minute = mTmpcal.get(Calendar.MINUTE);

                mJikanFrom = UtilString.pad(hour) + ":"
                            + UtilString.pad(minute);

                mBtnJikanfrom= (Button)mDialog.findViewById(R.id.BtnJikanfrom);
                mBtnJikanfrom.setOnClickListener(jikanClickListener);
                // The default start time is shown as the raw "HH:mm" text. After a pick, the time
                // listener shows it through getHour12 instead.
                mBtnJikanfrom.setText(mJikanFrom);
                
                Button btnJikanfr = (Button)mDialog.findViewById(R.id.BtnDelete);
                btnJikanfr.setOnClickListener(jikanClearClickListener);

                ImageView img = (ImageView) mDialog.findViewById(R.id.imgPhoto1);
                // The icon is looked up by name among drawable resources. getIdentifier returns 0
                // when no such drawable exists, and the placeholder is shown in that case.
                int imgid = getResources().getIdentifier(
                        mBunrui.getIcon(), "drawable", getPackageName());
                if (imgid <=0) {
                    img.setImageResource(R.drawable.pet_selection_empty);
                }
                else {
                    img.setImageResource(imgid);
                }

                mEditContent = (EditText)mDialog.findViewById(R.id.EditTextContent);

                mBtnValue= (Button)mDialog.findViewById(R.id.BtnValue);
                // The starting value is the category's initial value followed by its unit, for
                // example "1" + "kg" = "1kg".
                mBtnValue.setText(mBunrui.getInival() + mBunrui.getTani());
                mBtnValue.setOnClickListener(numberClickListener);
                
                // Each step button gets three listeners: a click applies one step, a long click
                // starts repeating, and the touch listener stops the repeat on release.
                mBtnZogenm= (Button)mDialog.findViewById(R.id.BtnZogenm);
                mBtnZogenm.setOnClickListener(zogenClickListener);
                mBtnZogenm.setOnTouchListener(zogenTouchListener);
                mBtnZogenm.setOnLongClickListener(zogenLongClickListener);
                
                mBtnZogenp= (Button)mDialog.findViewById(R.id.BtnZogenp);
                mBtnZogenp.setOnClickListener(zogenClickListener);
                mBtnZogenp.setOnTouchListener(zogenTouchListener);
                mBtnZogenp.setOnLongClickListener(zogenLongClickListener);

                mBtnAlarm = (Button) mDialog.findViewById(R.id.ImgAlarm);
                mBtnAlarm.setOnClickListener(alarmClickListener);

                //ダイアログの表示
                mDialog.show();
                
                //追加ボタンのクリックイベントを登録し、
                Button button = (Button)mDialog.findViewById(R.id.BtnAdd);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                	    //ボタンバイブレータ
                    	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

                        mTodo.setTitle(mBunrui.getName());

                        mTodo.setIdbunrui(mBunrui.getNocode());

                        // The unit is removed from the text to get the stored quantity, so "3kg"
                        // becomes "3". replace removes every occurrence of the unit, not just the
                        // suffix.
                        if (mBtnValue.getText().toString().equals(""))  {
                            mTodo.setKazu("");
                        }
                        else {
                            if (mBunrui.getTani().equals("")) {
                                mTodo.setKazu(mBtnValue.getText().toString());
                            }
                            else {
                                mTodo.setKazu(mBtnValue.getText().toString().replace(mBunrui.getTani(), ""));
                            }
                        }
                        mTodo.setContent(mEditContent.getText().toString());

                        mTodo.setValue("");

                        // The chosen item is appended to the content, with a space only when the
                        // content is not empty. Content "walk" with choice "short" gives "walk
                        // short".
                        if (mBunruiSele.getSelectedItem() != null) {
                            String separator = "";
                            if (!mTodo.getContent().equals("")) {
                                separator = " ";
                            }
                            mTodo.setContent(mTodo.getContent() + 
                                    separator + (String)mBunruiSele.getSelectedItem());
                        }
            
                        mTodo.setHiduke(mDayevent.getHiduke());
                        // backid is one more than the current maximum id.
                        mTodo.setBackid(mTodoDao.getMaxId()+ 1);
                        mTodo.setJikanFrom(mJikanFrom);
 
                        Calendar mTmpcal = Calendar.getInstance();

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                        mTodo.getJikanFrom().equals("");

                        mTodo.setIcon(mBunrui.getIcon());

                        mTodo.setIdpet(FuncApp.mPet);
                        // The saved object is kept so that setAlarm builds its intent type and
                        // extra from the stored row id.
                        mTodo = mTodoDao.save(mTodo);
                        // The reminder date and time on mTodo come only from the reminder dialog.
                        // Without them setAlarm does nothing.
                        setAlarm();

                        mDialog.dismiss();
                        // finish() closes the screen directly, so the back-key save() of mDayevent
                        // does not run on this path.
                        finish();
                    }
                });
                
                //キャンセルボタンの
                Button btn1 = (Button)mDialog.findViewById(R.id.BtnCancel);
                btn1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                	    //ボタンバイブレータ
                    	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);
                        
                        mDialog.dismiss();
                    }
                });
            }
            else if (mBunrui.getRowid() == -2) {
                // Free-entry dialog for the "addevent" pseudo category, with its own title field
                // and an icon the user can change.
                mDialog=new Dialog(DayEditActivity.this);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                
                //レイアウトxmlをビューオブジェクトに変換
                mDialog.setContentView(R.layout.dialogtodo2);
                
                mJikanFrom = "";

                Calendar mTmpcal = Calendar.getInstance();

                ////////////////////////////////////////////////////////////////////////////////
                //システムの時分を設定
                ////////////////////////////////////////////////////////////////////////////////
                int hour = mTmpcal.get(Calendar.HOUR_OF_DAY);
                int minute = mTmpcal.get(Calendar.MINUTE);

                mJikanFrom = UtilString.pad(hour) + ":"
                            + UtilString.pad(minute);

                mBtnJikanfrom= (Button)mDialog.findViewById(R.id.BtnJikanfrom);
                mBtnJikanfrom.setOnClickListener(jikanClickListener);
                
                mBtnJikanfrom.setText(mJikanFrom);

                int imgid;
                // This assignment is the image that execMark updates when a mark is chosen.
                mImgPhoto1= (ImageView)mDialog.findViewById(R.id.imgPhoto1);
                imgid = getResources().getIdentifier(
                        mBunrui.getIcon(), "drawable", getPackageName());
                if (imgid <=0) {
                    mImgPhoto1.setImageResource(R.drawable.pet_selection_empty);
                }
                else {
                    mImgPhoto1.setImageResource(imgid);
                }
                
                mImgPhoto1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //ボタンバイブレータ
                    	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

                        // Opens the mark picker with NUM_MARK, the kubun value that execMark acts
                        // on.
                        DialogMark dialog = new DialogMark(DayEditActivity.this, -1, NUM_MARK);
                        dialog.show(); 
                    }
                });

                mEditContent = (EditText)mDialog.findViewById(R.id.EditTextContent);
                mEditTitle = (EditText)mDialog.findViewById(R.id.EditTitle);

                //ダイアログの表示
                mDialog.show();
                
                //追加ボタンのクリックイベントを登録し、
                Button button = (Button)mDialog.findViewById(R.id.BtnAdd);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                	    //ボタンバイブレータ
                    	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

                        Todo todo = new Todo();
                        todo.setTitle(mEditTitle.getText().toString());
                        todo.setContent(mEditContent.getText().toString());
                        todo.setHiduke(mDayevent.getHiduke());
                        todo.setBackid(mTodoDao.getMaxId()+ 1);
                        todo.setJikanFrom(mJikanFrom);

                        Calendar mTmpcal = Calendar.getInstance();

                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                        // A cleared start time is replaced by the current time here. The category
                        // branch has no such fallback and saves the empty string.
                        if (todo.getJikanFrom().equals("")) {
                           ////////////////////////////////////////////////////////////////////////////////
                            //現在日時
                            ////////////////////////////////////////////////////////////////////////////////
                            todo.setJikanFrom(sdf.format(mTmpcal.getTime()));
                        }

                        todo.setIcon(mBunrui.getIcon());
                        todo.setIdpet(FuncApp.mPet);
                        mTodoDao.save(todo);

                        mDialog.dismiss();
                        finish();
                    }
                });
                
                //キャンセルボタンの
                Button btn1 = (Button)mDialog.findViewById(R.id.BtnCancel);
                btn1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                	    //ボタンバイブレータ
                    	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);
                        
                        mDialog.dismiss();
                    }
                });
            }
            else {
            	// The "add" pseudo entry opens the category dialog with a null id.
            	mDialogBunruiEdit = new DialogBunruiEdit(
            	        DayEditActivity.this, null);
                mDialogBunruiEdit.show();
            }
        }
    };

    /**
     * 通知ボタンクリックリスナー。
     */
	private View.OnClickListener alarmClickListener =  new View.OnClickListener() {

         @Override public void onClick(View v) {
         	    //ボタンバイブレータ
             	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

                 // The buttons are kept in fields because the date, time and clear listeners
                 // identify their caller by reference.
                 mDialogHiduke = new Dialog(DayEditActivity.this);
                 mDialogHiduke.setContentView(R.layout.dialogreminder);
                 //タイトル
                 mDialogHiduke.setTitle(R.string.reminder);

                 mTableLayoutTitle = (TableRow) mDialogHiduke.findViewById(R.id.TableRowTitle);

                 Button btnRegist = (Button) mDialogHiduke.findViewById(R.id.BtnRegist);
                 Button btnCan = (Button) mDialogHiduke.findViewById(R.id.BtnCancel);
                 btnRegist.setOnClickListener(registRemainderDialogClickListener);
                 btnCan.setOnClickListener(cancelDialogClickListener);

                 mBtnRhiduke = (Button) mDialogHiduke.findViewById(R.id.BtnHiduke);
                mBtnRhiduke.setOnClickListener(hidukeClickListener);

                 mBtnRhidukeClear = (Button) mDialogHiduke.findViewById(R.id.BtnHidukeClear);
                 mBtnRhidukeClear.setOnClickListener(clearClickListener);
                 
                 mBtnRjikan = (Button) mDialogHiduke.findViewById(R.id.BtnJikan);
                 mBtnRjikan.setOnClickListener(jikanClickListener);
                 mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));
                    //表示日
                 setHideuke(mBtnRhiduke);

                 mDialogHiduke.show();
 	            }
         };

    /**
     * 日付クリックリスナー。
     */
    private OnClickListener hidukeClickListener = new OnClickListener() {

        @Override
        public void onClick(final View seleView) {
            Calendar calsys = Calendar.getInstance();
            try {
                // The picker starts at the reminder date, or at now when the date is empty or
                // fails to parse, through the catch or the null check.
                if (seleView == mBtnRhiduke) {
                    calsys = UtilString.toCalendar(mTodo.getRhiduke(), calsys);
                }
            } catch (Exception e) {
                Log.e("error -- ", e.toString(), e);
            }
            if (calsys == null) {
                calsys = Calendar.getInstance();
            }
            int nen = calsys.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
            // passed on unchanged.
            int tsuki = calsys.get(Calendar.MONTH);
            int hi = calsys.get(Calendar.DATE);

            DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view,
                        int year, int monthOfYear, int dayOfMonth) {
                    //yyyy-MM-dd形式に編集
                    String strNen = "0000" + String.valueOf(year);
                    String strTsuki = "00" + String.valueOf(monthOfYear + 1);
                    String strHi = "00" + String.valueOf(dayOfMonth);
                    String hiduke = strNen.substring(strNen.length() - 4)
                            + "-" + strTsuki.substring(strTsuki.length() - 2)
                            + "-" + strHi.substring(strHi.length() - 2);

                    if (seleView == mBtnRhiduke) {
                        mTodo.setRhiduke(hiduke);
                    }
                    setHideuke(seleView);
                }
            };

            DatePickerDialog dialog = new DatePickerDialog(
                    DayEditActivity.this, callBack, nen, tsuki, hi);
            dialog.onCreatePanelView(nen);
            dialog.onCreatePanelView(tsuki);
            dialog.onCreatePanelView(hi);
            dialog.show();
        }
    };

	/**
	 * While mBolTouch holds, each message applies one step to mNowView and posts the next message
	 * REPEAT_INTERVAL ms later. The chain ends at the first message handled after release.
	 */
	private  Handler continueHandler = new Handler() {

	     @Override
	     public void handleMessage(Message msg) {
	          if(mBolTouch == true) {

                  zogenClickListener.onClick(mNowView);
                  //繰り返し実行
                  continueHandler.sendMessageDelayed(obtainMessage(), REPEAT_INTERVAL);
	            }
	        }
	    };
	    
	    private  View.OnTouchListener zogenTouchListener = new View.OnTouchListener()
	    {
	        @Override
	        public boolean onTouch(View view, MotionEvent event) {
	            
	        	// Releasing the finger stops the repeat that the long press started.
	        	if (mBolTouch == true  && event.getAction() == MotionEvent.ACTION_UP) {
	            	// Both flags are reset so that the next long press starts a new repeat chain.
	            	mBolTouch = false;
	            	mIsFirstContinue = false;
	            	
	                //繰り返し処理メッセージをクリア
	            	continueHandler.removeMessages(MESSAGE_WHAT);
	            }
	        
	            // Returning false lets the button's own click and long-click handling continue.
	            return false;
	        }
	    };

	    /** 増減ボタンの長押し処理 */
	    private  View.OnLongClickListener zogenLongClickListener = new View.OnLongClickListener()
	    {
	        @Override
	        public boolean onLongClick(View view) {

                // Every long press records the button. Only the first one, while mIsFirstContinue
                // is false, posts the message that starts the repeat.
                mBolTouch = true;
                mNowView = view;
	            
	            if (mIsFirstContinue == false) {
	                mIsFirstContinue = true;
	                
	                Message msg = new Message();
	                msg.what = MESSAGE_WHAT;
	                continueHandler.sendMessageDelayed(msg, REPEAT_INTERVAL);
	            }
	 
	            // Returning false leaves the long press unconsumed.
	            return false;
	        }
	    };

	private View.OnClickListener zogenClickListener =  new View.OnClickListener() {

        @Override public void onClick(View view) {
     	    //ボタンバイブレータ
         	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

             // The unit is stripped and the value checked with checkNum. A non-numeric value, such
             // as blank text, leaves the button unchanged.
             String num = mBtnValue.getText().toString();
             if (!mBunrui.getTani().equals("")) {
                 num = num.replace(mBunrui.getTani(), "");
             }

             if (UtilString.checkNum(num)) {
                Double dnum = Double.valueOf(num);

                Double dzogen;
                 if (view == mBtnZogenm) {
                     // The minus step clamps at zero, so 0.5 minus a step of 1 gives 0. The plus
                     // step has no upper limit.
                     dzogen = dnum - Double.valueOf(mBunrui.getZogen());
                     if (dzogen < 0) {
                         dzogen = 0.0;
                     }
                 }
                 else  {
                     dzogen = dnum + Double.valueOf(mBunrui.getZogen());
                 }
                 // Adding 5e-12 and flooring at nine decimals removes binary noise. 0.1 + 0.2 =
                 // 0.30000000000000004 becomes 0.3. The format also adds thousands separators, so
                 // 1234.5 shows as "1,234.5".
                 DecimalFormat df = new DecimalFormat("#,###.####################");
                 mBtnValue.setText(df.format(
                         Math.floor((dzogen + 0.000000000005) * 1000000000) / 1000000000)
                         + mBunrui.getTani());
             }
         }
     };

    /**
     * Todo追加クリックリスナー。
     */
    private OnClickListener addTodoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            //ボタンバイブレータ
            UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

            Todo todo = new Todo();
            todo.setContent(mEditContent.getText().toString());
            todo.setHiduke(mDayevent.getHiduke());
            todo.setBackid(mTodoDao.getMaxId()+ 1);

            Calendar calsys = Calendar.getInstance();
            todo.setJikanFrom(new SimpleDateFormat("HH:mm").format(calsys.getTime()));
            todo.setIdpet(FuncApp.mPet);
            mTodoDao.save(todo);

            setAlarm();
        }
    };

    /**
     * メモクリックリスナー。
     */
    private OnClickListener memoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            //ボタンバイブレータ
            UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

            Intent intent = new Intent(DayEditActivity.this, TodoEditActivity.class);
            intent.putExtra(KEY_HIDUKE, UtilString.dateformat(
                    mDayevent.getHidukey(), mDayevent.getHidukem(), mDayevent.getHiduked()));
            startActivityForResult(intent, LIST_ID);
        }
    };

    
    /**
     * 通知クリックリスナー。
     */
    private OnClickListener registRemainderDialogClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Registering only shows the choice on the alarm button. The pickers have already
            // written the values into mTodo, and the alarm is scheduled only when Add saves the
            // entry.
            mBtnAlarm.setText(mTodo.getRhiduke()
                    + " " + UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));

            mDialogHiduke.dismiss();
        }
    };

    private OnClickListener clearClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            //ボタンバイブレータ
        	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);
            
            Button button = (Button) v;
            
            // Clearing both the reminder date and time makes setAlarm skip this entry, since it
            // returns early on an empty date.
            if (v == mBtnRhidukeClear) {
                mBtnRhiduke.setText("");
                mTodo.setRhiduke("");
                mTodo.setRjikan("");
                mBtnRjikan.setText("");
            }
        }
    };

    /**
     * キャンセルクリックリスナー。
     */
    private OnClickListener cancelDialogClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialogHiduke.dismiss();
        }
    };

    /**
     * NO.クリックリスナー。
     */
    private OnClickListener numberClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v == mBtnValue) {
                //ボタンバイブレータ
            	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

                // The calculator opens with the current number without its unit, or "" when it is
                // not numeric. Its result comes back through execCalc with NUM_KAZU.
                String num = mBtnValue.getText().toString();
                if (!mBunrui.getTani().equals("")) {
                    num = num.replace(mBunrui.getTani(), "");
                }
                if (!UtilString.checkNum(num)) {
                    num = "";
                }

                DialogCalc dialog = new DialogCalc(
                        DayEditActivity.this, num, NUM_KAZU, false, mBunrui.getTani());
                dialog.show(); 
            }
        }
    };

    private OnClickListener jikanClearClickListener =  new OnClickListener() {

        @Override
        public void onClick(View v) {
       	    //ボタンバイブレータ
        	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

        	// After clearing, the category Add saves an empty start time, while the free-entry Add
        	// substitutes the current time.
        	mBtnJikanfrom.setText("");
        	mJikanFrom = "";
        }
    };

    /**
     * 時刻クリックリスナー。
     */
	private OnClickListener jikanClickListener= new OnClickListener() {

    @Override
        public void onClick(final View seleView) {
       	    //ボタンバイブレータ
        	UtilEtc.exeVibrator(DayEditActivity.this, FuncApp.mIsVibrate);

           Calendar mTmpcal = Calendar.getInstance();

           ////////////////////////////////////////////////////////////////////////////////
           //システムの時分を設定
           ////////////////////////////////////////////////////////////////////////////////
           int hour = mTmpcal.get(Calendar.HOUR_OF_DAY);
           int minute = mTmpcal.get(Calendar.MINUTE);
           String jikan = "";

           // The picker starts from the stored "HH:mm" for the clicked button, so "08:45" gives 8
           // and 45. An empty value or one without exactly one colon falls back to the current
           // time.
           if (seleView == mBtnJikanfrom) {
               jikan = mJikanFrom;
           }
           if (seleView == mBtnRjikan) {
               jikan = mTodo.getRjikan();
           }
           if (!jikan.equals("")) {
               String [] jikanx = jikan.split(":");
               if (jikanx.length == 2) {
                   hour = Integer.valueOf(jikanx[0]);
                   minute = Integer.valueOf(jikanx[1]);
               }
           }
           
           TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {

               @Override
               public void onTimeSet(TimePicker view, 
                       int hourOfDay, int minuteOfHour) {
                   
                   if (seleView == mBtnJikanfrom) {
                       
                       // The start time is stored as padded 24-hour text and shown through
                       // getHour12.
                       mJikanFrom = UtilString.pad(hourOfDay)
                       + ":" + UtilString.pad(minuteOfHour);

                       mBtnJikanfrom.setText(UtilString.getHour12
                               (mJikanFrom, mIs24Hours));
                   }
                   
                   if (seleView == mBtnRjikan) {
                       
                       mTodo.setRjikan(UtilString.pad(hourOfDay)
                               + ":" + UtilString.pad(minuteOfHour));
                       
                       mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), mIs24Hours));

                       /////////////////////////////////////////////////////////
                       //通知日時が設定されていない場合設定
                       /////////////////////////////////////////////////////////
                       if (mTodo.getRhiduke().equals("")) {
                           //本日日付を設定
                           Calendar mCalendar = Calendar.getInstance();

                           int opnen = mCalendar.get(Calendar.YEAR);
                           int opntsuki = mCalendar.get(Calendar.MONTH) + 1;
                           int opnhi = mCalendar.get(Calendar.DATE);

                           String today = UtilString.dateformat(opnen, opntsuki, opnhi);
                           mTodo.setRhiduke(today);
                           mBtnRhiduke.setText(mTodo.getRhiduke());
                       }

                   }

               }
           };
           
            final TimePickerDialog dialog = new TimePickerDialog(
                    DayEditActivity.this, callBack, hour, minute, mIs24Hours);
            dialog.show();
        }
	    };

}
