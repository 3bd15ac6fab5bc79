/*
 * Shows a month calendar for a diary app and, for the selected day, its list of entries and a
 * strip of photos. It also reaches the app's other screens through buttons, dialogs and the
 * options menu. The year, month and day fields hold the navigation state: setData moves the month
 * or year, calcFields reloads the month's data and lays out the 6×7 grid, and selectedTask
 * rebuilds the day's entry list and gallery. Tapping a cell goes through onClickText, which
 * re-styles the old and new cells with setToday. Camera, picker and child-screen results return to
 * onActivityResult, which stores photos as numbered files under APPDIR and redraws.
 */
package info.androidx.rakudiaryf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import au.com.bytecode.opencsv.CSVReader;

import info.androidx.library.date.Syukujitu;
import info.androidx.library.util.ErrorReporter;
import info.androidx.library.util.FileSdFromOutTask;
import info.androidx.library.util.FileSdToOutTask;
import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;
import info.androidx.rakudiaryf.db.Bunrui;
import info.androidx.rakudiaryf.db.BunruiDao;
import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.DatabaseOpenHelper;
import info.androidx.rakudiaryf.db.DayMemo;
import info.androidx.rakudiaryf.db.DayMemoDao;
import info.androidx.rakudiaryf.db.Holiday;
import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.db.PhotoDao;
import info.androidx.rakudiaryf.db.Todo;
import info.androidx.rakudiaryf.db.TodoDao;
import info.androidx.rakudiaryf.util.Kubun;
import info.androidx.rakudiaryf.util.RecodeDateTime;
import info.androidx.rakudiaryf.util.UtilCipher;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilFile;
import info.androidx.rakudiaryf.util.UtilImage;
import info.androidx.rakudiaryf.util.UtilString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Main screen activity. It receives password entries through execCalc and backCalc, and mark picks
 * through execMark. It uses members that are not declared in this class, such as mCodeDao,
 * mImagePet, mviewWidth, mviewHeight and setTextSize; the view sizes drive every cell and image
 * size computed below.
 */
public class MainActivity extends AbstractPetSelectivity implements
		DialogCalcImple, DialogMarkImple {
	/**
	 * Built once from the external storage root when the class loads. Each path constant below is
	 * concatenated from it at that same moment, so reassigning APPDIR later would not change
	 * LOGTEXT, SCREENFILE or the other derived paths.
	 */
	public static String			APPDIR					= Environment
																	.getExternalStorageDirectory()
																	.getPath()
															+ "/rakudialy/";
	/**
	 * Holds the same folder as APPDIR; MAPFILE and PICFILE are derived from it instead of APPDIR.
	 */
	public static String			LOCALDIR				= Environment
																	.getExternalStorageDirectory()
																	.getPath()
															+ "/rakudialy/";
	/**
	 * Root of external storage with a trailing slash. onCreate copies an incoming content
	 * attachment here, and the net backup helpers receive it as their zip folder.
	 */
	public static String			ZIPDIR					= Environment
																	.getExternalStorageDirectory()
																	.getPath()
															+ "/";
	/**
	 * Text files used for import and export of each table, plus a backup copy of each, all under
	 * APPDIR.
	 */
	public static String			LOGTEXT					= APPDIR + "log.txt";
	public static final String		INIFILE					= "ini";
	public static final String		APPNAME					= "rakudialy";

	public static String			SCREENFILE				= APPDIR + "map.jpg";
	public static String			NEW1FILE				= APPDIR
																	+ "new1pic.jpg";
	public static String			NEW2FILE				= APPDIR
																	+ "new2pic.jpg";
	public static String			TRIMFILE				= "trim.jpg";
	public static String			LOADFILETODO			= APPDIR + "todo.txt";
	public static String			BACKFILETODO			= APPDIR
																	+ "toodback.txt";
	public static String			LOADFILEHOLIDAY			= APPDIR
																	+ "holiday.txt";
	public static String			BACKFILEHOLIDAY			= APPDIR
																	+ "holidayback.txt";
	public static String			LOADFILEOSIRASE			= APPDIR
																	+ "osirase.txt";
	public static String			BACKFILEOSIRASE			= APPDIR
																	+ "osiraseback.txt";
	public static String			LOADFILEDAYMEMO			= APPDIR
																	+ "daymemo.txt";
	public static String			BACKFILEDAYMEMO			= APPDIR
																	+ "daymemoback.txt";


	/**
	 * These are final, so each value is fixed at class load from whatever LOCALDIR and APPDIR held
	 * then.
	 */
	public static final String		MAPFILE					= LOCALDIR+ "map.png";
	public static final String		PICFILE					= LOCALDIR+ "pic.png";
	public static final String		MAPFILES				= APPDIR+ "maps.png";
	public static final String		PICFILES				= APPDIR+ "pics.png";

	/**
	 * Request codes for startActivityForResult that onActivityResult branches on. PHOTO_ID comes
	 * back from CameraActivity, PHOTON_ID from the system camera, GALLERY_ID from the image
	 * picker, and GALLERYN_ID and GALLERYS_ID from pickers that write the "a.jpg" image variants.
	 */
	public static final int			PHOTO_ID				= 8;
	public static final int			PHOTON_ID				= 10;
	public static final int			GALLERYN_ID				= 11;
	public static final int			GALLERY_ID				= 9;
	public static final int			PHOTOS_ID				= 12;
	public static final int			GALLERYS_ID				= 13;
	public static final int			PETEDIT_ID				= 14;
	public static final int			GRAPH_ID				= 15;

	/**
	 * Request codes for child screens. A result for LIST_ID makes onActivityResult redraw the
	 * month and refresh the gallery adapter, whatever result code came back.
	 */
	private static final int		LIST_ID					= 5;
	private static final int		CALENVIEW_ID			= 3;
	private static final int		TASKVIEW_ID				= 4;
	private static final int		BOOK_ID					= 5;
	private static final int		SELESOUND_ID			= 6;
	/**
	 * Positions in the impexp_entries choice list shown by menu item 9. LIST_CLOUD is both the
	 * preselected choice and the default held in selectitem.
	 */
	private static final int		LIST_IMPORT				= 0;
	private static final int		LIST_EXPORT				= 1;
	public static final int			LIST_CLOUD				= 2;
	private static final int		TODO_ID					= 1;
	private static final int		PREFERENCE_ID			= 2;
	/**
	 * Direction values for setData. Branches exist for 0 (next year), 1 (previous year), NEXTCAL
	 * and PREVCAL; INICAL matches none of them, so setData(INICAL) redraws the current month
	 * without moving. setDatad uses the same values to step between photos.
	 */
	public static final int			INICAL					= 9;
	private static final int		NEXTCAL					= 2;
	private static final int		PREVCAL					= 4;
	/**
	 * First index into calviews and cells. The shown code fills and reads only index NEXTCALNUM,
	 * which is 0.
	 */
	private static final int		NEXTCALNUM				= 0;
	private static final int		PREVCALNUM				= 1;
	public static final int			REQUEST_EDIT			= 0;
	/**
	 * Intent extra key that carries a Parcelable or Serializable row (Code, Photo) to child
	 * screens, and a row id string back from them.
	 */
	public static final String		KEY_ROWID				= "KEY_ROWID";
	/**
	 * Keys read from the launching intent's extras in init, when the activity is started from an
	 * alarm notification.
	 */
	public static final String		ALARM_KEY				= "0";
	public static final String		ALARM_DATE				= "1";
	public static final String		ALARM_ID				= "2";
	public static boolean			ISLOG					= false;
	public static final boolean		FREE					= false;
	/**
	 * Static, so it outlives a single activity instance inside the process. execCalc sets it after
	 * a correct password, and onBackPressed clears it, so the next launch asks again.
	 */
	private static boolean			bolLogin				= false;

	/**
	 * JPEG quality passed to UtilImage.savePicture for new photos. The GALLERYN/GALLERYS path
	 * compresses at this value minus 10, which is 70.
	 */
	public static final int			mCompresssize			= 80;

	/**
	 * Values for mStatePhoto. onActivityResult resets it to SELECT_NO_PHOTO on every result.
	 */
	private static final String		SELECT_NO_PHOTO			= "0";
	private static final String		SELECT_NEW_PHOTO		= "1";
	private static final String		SELECT_SELE_PHOTO		= "2";

	/**
	 * Codes passed into DialogCalc and DialogMark and handed back to execCalc, backCalc and
	 * execMark, so one callback can tell which field an entry is for.
	 */
	public static final int			NUM_MARK				= 0;
	public static final int			NUM_PASS				= 5;
	public static final int			NUM_REPASS				= 6;
	public static final int			NUM_PASSINPUT			= 7;

	/**
	 * Resource ids of the 42 day cells as 6 rows of 7 columns. calcFields maps row v and column h
	 * to grid position v*7+h, then subtracts startDay to get the day number.
	 */
	public static final Integer mCellsId[][] = { 
			{ R.id.cell01, R.id.cell02, R.id.cell03,
			R.id.cell04, R.id.cell05, R.id.cell06, R.id.cell07 },
			{ R.id.cell11, R.id.cell12, R.id.cell13,
			R.id.cell14, R.id.cell15, R.id.cell16, R.id.cell17 },
			{ R.id.cell21, R.id.cell22, R.id.cell23,
			R.id.cell24, R.id.cell25, R.id.cell26, R.id.cell27 },
			{ R.id.cell31, R.id.cell32, R.id.cell33,
			R.id.cell34, R.id.cell35, R.id.cell36, R.id.cell37 },
			{ R.id.cell41, R.id.cell42, R.id.cell43,
			R.id.cell44, R.id.cell45, R.id.cell46, R.id.cell47 },
			{ R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54, R.id.cell55,
			R.id.cell56, R.id.cell57 }, };

	public static final Integer[] mBackId = { 
		R.drawable.haikei1,
		R.drawable.haikei1,
		R.drawable.haikei1,
		R.drawable.haikei1, R.drawable.haikei1,
		R.drawable.haikei1, R.drawable.haikei1,R.drawable.haikei1,
		R.drawable.haikei1, R.drawable.haikei1,
		R.drawable.haikei1, R.drawable.haikei1, };

	/**
	 * Week-view and month-list buttons inside the calendar layout. calcFields sizes each one to
	 * one cell width and one row height.
	 */
	private ImageView				btnWeek1;
	private ImageView				btnMList1;
	private int						defimagewidth;

	private View					mViewcal1;
	private View					mViewNow;
	private View					mViewDNow;
	private View					mViewdialog1;
	private View					mViewdialog2;
	/**
	 * Gallery adapter for the selected day's photos. selectedTask, setGallery and setGalleryPos
	 * each replace it with a new instance, so a reference held elsewhere may point to a stale
	 * adapter.
	 */
	protected ImageAdapter			mAdapter;
	/**
	 * Photos of the selected day, loaded when a gallery item is tapped. mSelePicnum indexes this
	 * list and is moved with wrap-around by setDatad.
	 */
	private List<Photo>				mGalleryRows;
	private int						mSelePicnum;

	/**
	 * True while the calendar is collapsed and the footer list is expanded. It is toggled only by
	 * updownFoot, and onBackPressed collapses the view first when it is set.
	 */
	private boolean					mBolWide				= false;

	/**
	 * Colour choice "0" to "3". setColorImageSize shows the matching dot in bold, and
	 * okFirstDialogClickListener stores it under color_key.
	 */
	private String					mSeleColor				= "0";

	private FuncApp					mFuncApp				= new FuncApp();

	/**
	 * Set by onUserLeaveHint when the user leaves with the home button. onResume then asks for the
	 * password again and clears the flag; onActivityResult also clears it.
	 */
	private boolean					mIsHomeBtn				= false;
	private String					mStatePhoto				= SELECT_NO_PHOTO;
	/**
	 * Output target handed to the system camera. It is a FileProvider content URI on Android N and
	 * later, and a file URI under APPDIR before that.
	 */
	private Uri						mImageUri;

	private SharedPreferences		sharedPreferences;
	/**
	 * Month is 1-based (January is 1), so every Calendar.set or toCalendar call built from it
	 * subtracts 1 or relies on the helper to do so.
	 */
	private int						month;
	private int						year;
	private int						day;
	/**
	 * startDay is the number of blank cells before day 1, in the range 0 to 6. lastDate is the
	 * number of days in the shown month. Both are recomputed by calcFields.
	 */
	private int						startDay;
	private int						lastDate;
	/**
	 * Pointer position recorded on ACTION_DOWN. It is shared by the calendar and photo-dialog
	 * touch listeners, and both compare it with the ACTION_UP position to detect a flick.
	 */
	private float					lastTouchX;
	private float					lastTouchY;
	/**
	 * Today's date, captured once in onCreate. setToday and setMark compare cells against it to
	 * pick the today highlight and the mark2 drawable. It is not refreshed on later resumes.
	 */
	private int						mTodaYear;
	private int						mTodaMonth;
	private int						mTodaDay;
	private TextView				mTxttodotitle;
	private RelativeLayout			mLinearTodotitle;
	private TextView				mTxttodaysum;
	private Todo					mTodo;
	private TodoDao					mTodoDao;
	private PhotoDao				mPhotoDao;
	private DayMemo					mDayMemo;
	private DayMemoDao				mDayMemoDao;
	private List<DayMemo>			mDayMemolist;
	private List<Todo>				mTodoList;
	private List<Holiday>			mHolidayList;
	private List<Osirase>			mOsiraseList;
	private ArrayAdapter<Todo>		mTodoAdapter;
	private ArrayAdapter<Todo>		mAdapterTodo;
	private Photo					mPhoto;
	private ImageView				mImageviewPictured;
	private ImageView				mImageImage;
	private TextView				mTextviewMsg;
	private ImageView				mImageMenu;
	private ImageView				mMarkSample;
	private Dialog					mDialog;
	private Dialog					mDialogPetEdit;
	private Dialog					mDialogInput;
	private EditText				mEditTextTag;
	private ListView				mListDayeditView;
	private ImageView				mBtnSelePet;
	private RadioGroup				mRadioColor;
	private RadioGroup				mRadioRecover;
	private RadioGroup				mRadioTwitterComment;
	private ImageView				imagecolor_blue;
	private ImageView				imagecolor_pink;
	private ImageView				imagecolor_red;
	private ImageView				imagecolor_green;
	/**
	 * mBolTouch is set by a long press on the previous/next-day buttons. While it is set, each
	 * ACTION_MOVE on that button steps one more day, until ACTION_UP clears it. mBolcalenLong is
	 * set on those presses and cleared by onClickText.
	 */
	private boolean					mBolcalenLong;
	private boolean					mBolTouch;
	private Gallery					mGallery;
	private ImageView				mImageApp;
	private ImageView				mImageHelp;
	private ListView				mlistCodeView;
	private ListView				mListTaskView;
	private LinearLayout			mLayoutListView;
	private LinearLayout			mLayoutListFot;
	private Button					mBtnEdit;
	private Button					mBtnAdd;
	private Button					mBtnAddP;
	private Button					mBtnIcon;
	private Button					mBtnImgClear;
	private Button					mBtnPicture;
	private Button					mBtnPhoto;
	private ImageView				mBtnUpdown;
	private RelativeLayout			mMainldialog;
	private Button					mBtnRepeated;
	private Button					mBtnToday;
	private Button					mBtnMemo;
	private Button					mBtnNextDay;
	private Button					mBtnPrevDay;
	private Button					mBtnPass;
	private Button					mBtnRepass;
	private TextView				mTextviewEmpty;
	private TableRow				mTableLayoutTitle;
	private ArrayAdapter<Code>		mCodeAdapter;
	/**
	 * Day-number TextView of the currently selected cell. prevdayClick and nextdayClick locate the
	 * selection by matching its text against the grid, and onClickText restores its style before
	 * it selects another cell.
	 */
	private TextView				mSeleCalone;
	//マークリスト表示位置と、表示ＩＤ
	private String					mMarkId					= "";
	/**
	 * Grid position of the chosen mark picture. It stays -1 until a mark is picked or loaded from
	 * FuncApp.
	 */
	private int						mMarkPos				= -1;
	/**
	 * Which day-memo slot a mark edit writes: 1 for mark, 2 for mark2.
	 */
	private int						mMarkMode				= 1;
	/**
	 * Mark-setting mode. While it is true, selecting a day in setToday toggles the chosen mark on
	 * that day. setData parks the value in mModeTmp and clears it during a redraw, so drawing the
	 * selected day does not toggle a mark.
	 */
	private boolean					mMode;
	private boolean					mModeTmp;
	private boolean					mIsLeftImage;
	private boolean					mIsMainImage;
	private Button					mButtonMark;
	private Button					mButtonMark2;
	/**
	 * Decode options shared by several image loads. After a decode they hold the source size in
	 * outWidth/outHeight, which the rotation buttons rely on. Some paths replace the object and
	 * others change inSampleSize or inPreferredConfig on it, so those settings carry over to later
	 * decodes.
	 */
	private BitmapFactory.Options	mOpts					= new BitmapFactory.Options();
	private String					mSeekString				= "";
	private String					mScreen;
	/**
	 * Path of a photo just saved from the camera. onResume uses it to select that photo in the
	 * gallery and then clears it.
	 */
	private String					mPhotoPath				= "";
	/**
	 * Local file path of a backup file opened through ACTION_VIEW. When it is not empty, onCreate
	 * offers to restore from it with NetRecoverTask.
	 */
	private String					mNextfilename			= "";
	/**
	 * Scratch Calendar reused by many methods. Any call that passes it to UtilString.toCalendar or
	 * reassigns it changes it for every other user, so code must not keep a value in it across
	 * such calls.
	 */
	private Calendar				mTmpcal					= Calendar
																	.getInstance();
	private Bitmap					mBitmap;
	/**
	 * View caches sized [2][7][7]. Only the first 6 rows are reached, because mCellsId has 6 rows.
	 * calcFields fills an entry the first time it sees a cell and attaches the touch and
	 * long-click listeners once.
	 */
	private View[][][]				calviews				= new View[2][7][7];
	private TextView[][][]			cells					= new TextView[2][7][7];
	private ViewFlipperExt			mFlipper;
	private ViewFlipperExt			mFlipperd;
	private boolean					mBolOneDayDone;
	/**
	 * Choice made in the import/export list. It is reset to LIST_CLOUD each time that dialog
	 * opens.
	 */
	private int						selectitem				= 0;
	private OsiraseDao				mOsiraseDao;
	/**
	 * Set when the database could not be opened in onCreate. savebackup then skips copying the
	 * database.
	 */
	private boolean					mIsErr					= false;
	private NetRecoverTask			mTaskNetrecover;
	private BunruiDao				mBunruiDao;
	private GraphAdapter			mGraphAdapter;
	private GridView				mGridview;
	/**
	 * Background import and export tasks started from menu item 9. onPause cancels any that are
	 * still running.
	 */
	private FileReqTask				mTask;
	private FileWriteReqTask		mTaskw;

	/**
	 * Setup order: window flags and layout, permission and storage checks, the app folder,
	 * preferences and ads, then a trial database open. Next come the camera URI, DAOs and
	 * listeners, today's date, the alarm on a version change, sample rows, the first-run restore
	 * offer, import of a viewed file, and the password prompt.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the no-title feature has to happen before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//カレンダー表示
		setContentView(R.layout.main);

		UtilEtcCmn.checkPermission(this);
		
		UtilEtc.isWriteSD();

		// The app folder is created before any later step reads or writes files in it.
		File file = new File (APPDIR);
        if( !file.exists() ){
            file.mkdirs();
        }
		
		// Settings are loaded into FuncApp before the ads task and the rest of onCreate read
		// FuncApp values.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		new AdsStatusTask(this, this.getText(R.string.FREE).toString(), new FuncApp()).execute(new String[0]);

        //バックアップ
		UtilEtc.verupBackup(this);

		// Opening the writable database here surfaces a damaged file early. On any exception,
		// mIsErr stops later backups from copying the database, and the previously saved copy is
		// restored.
		try {
			DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
	        helper.getWritableDatabase().close();
	        helper.close();
		} catch (Exception e) {
			mIsErr = true;
			UtilCipher.recoverBeforFile(this);
		}
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
	        File directory = new File(this.getFilesDir()+"/work");
	        if (!directory.exists()) {
	        	directory.mkdirs();
	        }
			File imagePath = new File(this.getFilesDir()+"/work");
			mImageUri = FileProvider.getUriForFile(this , "info.androidx.rakudiaryf.fileprovider" , new File(imagePath+"/ini.jpg") );
       } else {
    	    mImageUri = Uri.fromFile(new File(APPDIR+"ini.jpg"));
		}

		// The first entry of the mark picture list is the default mark until FuncApp's saved mark
		// is loaded in mark mode.
		mMarkId = SelectMarkAdapter.mThumbIds[0];
		mTodoDao = new TodoDao(this);
		mPhotoDao = new PhotoDao(this);
		mDayMemoDao = new DayMemoDao(this);
		mHolidayList = new ArrayList<Holiday>(); 
		mBunruiDao = new BunruiDao(this);
		mOsiraseDao = new OsiraseDao(this);

		// mViewNow is the calendar view that calcFields searches for cells, title labels and week
		// buttons.
		mViewcal1 = findViewById(R.id.calender1);
		mViewNow = mViewcal1;

		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);

		btnWeek1 = (ImageView) mViewcal1.findViewById(R.id.BtnWeek);
		btnWeek1.setOnClickListener(weekClickListener);

		btnMList1 = (ImageView) mViewcal1.findViewById(R.id.BtnMList);
		btnMList1.setOnClickListener(mlistClickListener);

		mBtnToday = (Button) findViewById(R.id.BtnToday);
		//今日へ移動ボタン
		mBtnToday.setOnClickListener(moveClickListener);

		mBtnRepeated = (Button) findViewById(R.id.BtnRepeated);
		mBtnRepeated.setOnClickListener(repeatedClickListener);

		mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);

		mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);

		mBtnAdd = (Button) findViewById(R.id.BtnAdd);
		mBtnAdd.setOnClickListener(memoClickListener);
		
		mBtnAddP = (Button) findViewById(R.id.BtnAddP);
		mBtnAddP.setOnClickListener(listClickListener);

		mBtnUpdown = (ImageView) findViewById(R.id.BtnUpdown);
		mBtnUpdown.setOnClickListener(updownClickListener);

		mImagePet = (ImageView) findViewById(R.id.imagePet);
		mImagePet.setOnClickListener(petClickListener);
		
		mBtnEdit = (Button) findViewById(R.id.BtnEdit);
		mBtnEdit.setOnClickListener(listMClickListener);
		findViewById(R.id.BtnGraph).setOnClickListener(graphClickListener);
		findViewById(R.id.BtnPhotoList).setOnClickListener(newClickListener);

		mLayoutListFot = (LinearLayout) findViewById(R.id.LayoutListFot);

		mTxttodotitle = (TextView) findViewById(R.id.txttodotitle);
		mLinearTodotitle = (RelativeLayout) findViewById(R.id.linearTodotitle);
		mTxttodaysum = (TextView) findViewById(R.id.txttodaysum);

		mLayoutListView = (LinearLayout) findViewById(R.id.LayoutListView);

		mImageApp = (ImageView) findViewById(R.id.imageApp);
		mImageHelp = (ImageView) findViewById(R.id.imageHelp);

		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);

		mImageMenu = (ImageView) findViewById(R.id.imageMenu);
        mImageMenu.setOnClickListener(imageMenuClickListener);

		mGallery = (Gallery) findViewById(R.id.gallery1);
		mGallery.setSelection(0, true);
		mGallery.setAnimationDuration(1000);
		mGallery.setOnItemClickListener(galleryOnItemClickListener);
		mGallery.setOnItemSelectedListener(galleryOnSelectedClickListener);

		mListTaskView = (ListView) findViewById(R.id.ListView01);
		mListTaskView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mListTaskView.setOnItemClickListener(listOnItemClickListener);
		
		mTextviewEmpty = (TextView) findViewById(R.id.TextviewEmpty);
		mTextviewEmpty.setOnClickListener(listMClickListener);

		// Start on today. The three values are also copied into the mToda* fields, which stay
		// fixed while year, month and day move.
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

		mTodaYear = year;
		mTodaMonth = month;
		mTodaDay = day;

		editPreference();
		// The current version code is compared with the one stored last time. The stored default
		// is 0, so a fresh install or an upgrade differs, and setAlarm schedules the broadcast.
		// The new code is then saved so the next start skips it.
		try {
			String packageName = this.getPackageName();
			int versionCode = getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_META_DATA).versionCode; // バージョンコード取得
			
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			int oldversionCode = sharedPreferences.getInt("oldversioncode_key", 0);
			
			//バージョンが変わった場合はアラームを再設定する
			if (oldversionCode!=versionCode) {
				setAlarm();
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("oldversioncode_key", versionCode);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(this.getClass().getName(), "package can not be found");
		}

		UtilEtc.doStandby(this,FuncApp.mStandbyoff_key);
    	AdsViewCmn.setAds(this, this.getText(R.string.FREE).toString(), new FuncApp());
    	
		// Seeds the default pet and category rows before the first-run check, so the tables are
		// never empty when the screen draws.
		insertSample();
		//初回起動のみ
		if (FuncApp.mIsFirstTime) {
			FuncApp.mIsFirstTime = false;

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("firsttime_key", FuncApp.mIsFirstTime);
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences, this);

			if (UtilFile.existsFile(APPDIR+"RAKUDIARY.db-BEF")){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.recovery);
				builder.setMessage(R.string.recoveryreinstall);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								UtilCipher.recoverBeforFile(MainActivity.this);	
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				AlertDialog ad = builder.create();
				ad.show();
			}
		}
		//webアタッチファイルをインポート
		if (this.getIntent() != null && Intent.ACTION_VIEW.equals(this.getIntent().getAction())) {
			mNextfilename = "";
			if (this.getIntent().getData() != null && this.getIntent().getData().getPath() != null) {
				Log.v("aaa", this.getIntent().getData().getScheme());
				if (this.getIntent().getData().getScheme().equals("file")) {
					mNextfilename = this.getIntent().getData().getPath();
				} else if (this.getIntent().getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
					try {
						mNextfilename = ZIPDIR + "atache";
						UtilFile.deleteFile(mNextfilename);
						InputStream in = getContentResolver().openInputStream(this.getIntent().getData());
						File attachFile = new File(mNextfilename);
						byte[] buf = new byte[1024];
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(attachFile);
							int len;
							// read returns -1 only at end of stream, so the loop copies every
							// chunk, including a zero-length read.
							while ((len = in.read(buf)) >= 0) {
							    fos.write(buf, 0, len);
							}
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
								}
							}
							try {
								in.close();
							} catch (IOException e) {
							}
						}
					} catch (Exception e) {
						// Any failure while copying clears the path, so no restore dialog is shown
						// for a half-written file.
						mNextfilename = "";
						Log.e("DEBUGTAG", "Exception", e);
					}
				}
			}
			if (!mNextfilename.equals("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.netrecover);
				builder.setMessage(R.string.msgnetrecover);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mTaskNetrecover  = new NetRecoverTask(MainActivity.this, mNextfilename);
								mTaskNetrecover.execute(new String[0]);
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				AlertDialog ad = builder.create();
				ad.show();
			}
		}
		// Asks for the password when one is set and this process has not logged in yet.
		passwordInputClick();
		
		// Called last, after the screen and data are set up.
		ErrorReporter.bugreport(this);
	}
	

	/**
	 * Seeds tables that are empty. With no pet codes, one code numbered 1 is saved, named from the
	 * petdef string. With no categories, a CSV asset is picked by the device country, JPbunrui.txt
	 * for "JP" and USbunrui.txt otherwise. It is copied to the app data folder and parsed row by
	 * row. A failure is only logged, and rows saved before it stay in the table.
	 */
	private void insertSample() {
		List<Code> codelist = mCodeDao.list();
		if (codelist.size()==0){
			Code code = new Code();
			code.setNocode(1);
			code.setName(this.getText(R.string.petdef).toString());
			mCodeDao.save(code);
		}
		
		List<Bunrui> bunruilist = mBunruiDao.list();
		if (bunruilist.size()==0){
			try {
				String path = getApplicationInfo().dataDir + "/bunrui.txt";
				String country = getResources().getConfiguration().locale.getCountry();
				if (country.equals("JP")){
					copySample("JPbunrui.txt", path);
				} else {
					copySample("USbunrui.txt", path);
				}
				
				CSVReader reader = new CSVReader(new FileReader(path), ',');
				String[] nextLine;
				int checkLine = 0;
				while ((nextLine = reader.readNext()) != null) {
					// The counter starts at 0 and is incremented before the test, so the test
					// passes for every row, the first one included.
					if (++checkLine > 0) {
						Bunrui bunruiSample = new Bunrui();
						for (int i = 0; i < nextLine.length; i++) {
							String string = nextLine[i];
							// Column mapping: 0 is the name. Column 1 is a number used for nocode
							// and nosort, and with an "a" prefix as the icon name, so "3" gives
							// nocode 3, nosort 3 and icon "a3". Columns 2 to 6 are stored as text,
							// and any further columns are ignored. A non-numeric column 1 throws
							// and ends the import.
							switch (i) {
								case 0:
									bunruiSample.setName(string);
									break;
								case 1:
									bunruiSample.setNocode(Integer.valueOf(string));
									bunruiSample.setIcon("a"+string);
									bunruiSample.setNosort(Integer.valueOf(string));
									break;
								case 2:
									bunruiSample.setKnkosu(string);
									break;
								case 3:
									bunruiSample.setInival(string);
									break;
								case 4:
									bunruiSample.setZogen(string);
									break;
								case 5:
									bunruiSample.setTani(string);
									break;
								case 6:
									bunruiSample.setSelei(string);
									break;
								default:
									break;
							}
						}
						// Skips a row whose nocode already exists, so a repeated number in the
						// asset, or an earlier partial import, does not create duplicates.
						String selection = ""+"nocode = ?";
						String[] selectionArgs = {String.valueOf(bunruiSample.getNocode())};
						List<Bunrui> mbunruiList = mBunruiDao.list(selection, selectionArgs);
						if (mbunruiList.size()==0){
							mBunruiDao.save(bunruiSample);
						}
					}
				}
				reader.close();
			} catch (FileNotFoundException e) {
				Log.e("DEBUGTAG", "FileNotFoundException",  e);		
			}  catch (IOException ex) {
				Log.e("DEBUGTAG", "IOException",  ex);		
			}  catch (Exception e) {
				Log.e("DEBUGTAG", "Exception",  e);		
			} 
		}
	}
	
	/**
	 * Copies an asset file to a path, replacing any existing file because append is false. Errors
	 * are only printed. The CSV reader in insertSample then fails to open or read the file, and
	 * that failure is caught there.
	 */
	private void copySample(String fromfile, String tofile){
		try{
			InputStream in = this.getResources().getAssets().open(fromfile);
			FileOutputStream out = new FileOutputStream(tofile,false);
			byte[] buffer = new byte[1024];
			int len1 = 0;
			while(-1!=(len1=in.read(buffer))){
			out.write(buffer,0,len1);
			}
			
			out.close();
			in.close();
		} catch(Exception e){
		e.printStackTrace();
		}
		}
	
	/**
	 * Loads the Code row of the current pet by matching nocode to FuncApp.mPet, and opens the pet
	 * edit screen with it under KEY_ROWID.
	 */
	private void firstClick() {
		UtilEtc.exeVibrator(this, FuncApp.mIsVibrate);
		String selection = ""+"nocode = ?";
		String[] selectionArgs = {String.valueOf(FuncApp.mPet)};
		Code code = mCodeDao.load(selection,selectionArgs);
		Intent intent = new Intent(this, PetEditActivity.class);
		intent.putExtra(KEY_ROWID, code);
		startActivityForResult(intent, PETEDIT_ID);
	}
	
	/**
	 * Resets all four colour dots to their plain images, then swaps in the bold image for the one
	 * matching mSeleColor. A value outside "0" to "3" leaves all four plain.
	 */
	private void setColorImageSize() {
		imagecolor_blue.setImageResource(R.drawable.titledot_blue);
		imagecolor_pink.setImageResource(R.drawable.titledot_pink);
		imagecolor_red.setImageResource(R.drawable.titledot_red);
		imagecolor_green.setImageResource(R.drawable.titledot_green);

		if (mSeleColor.equals("0")) {
			imagecolor_blue.setImageResource(R.drawable.titledot_blueb);
		} else if (mSeleColor.equals("1")) {
			imagecolor_pink.setImageResource(R.drawable.titledot_pinkb);
		} else if (mSeleColor.equals("2")) {
			imagecolor_red.setImageResource(R.drawable.titledot_redb);
		} else if (mSeleColor.equals("3")) {
			imagecolor_green.setImageResource(R.drawable.titledot_greenb);
		}
	}
	
    /**
     * アラームをセットする。
     */
    public void setAlarm() {
    	//アラームとして、58秒後にTodoReceiverを呼び出す
    	Intent intent = new Intent(this, TodoReceiver.class);
    	// The type and request code 0 identify this PendingIntent. FLAG_CANCEL_CURRENT together
    	// with am.cancel removes any alarm set earlier with the same intent, so calling setAlarm
    	// again reschedules instead of adding a second alarm.
    	intent.setType("1");
    	PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
    			PendingIntent.FLAG_CANCEL_CURRENT);
    	SystemClock.elapsedRealtime();
    	AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    	// アラームを解除する
    	am.cancel(sender);
    	// アラームを設定する
    	Calendar cal = Calendar.getInstance();
    	// The trigger time is wall-clock time now plus 58 seconds. RTC_WAKEUP wakes the device
    	// when it fires.
    	cal.setTimeInMillis(System.currentTimeMillis());
    	cal.add(Calendar.SECOND, 58);
	    // From Android M on, setExactAndAllowWhileIdle lets the broadcast fire on time even in
	    // idle (Doze) mode. Older versions use set.
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
	        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	    } else  {
	        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
	    }
    }

	/**
	 * Background import and export tasks are cancelled before the activity goes to the background,
	 * so they do not keep working on a paused screen.
	 */
	@Override
	public void onPause() {
		if (mTask != null && !mTask.isCancelled()) {
			mTask.cancel(true); // 今動いている処理を停止
		}
		if (mTaskw != null && !mTaskw.isCancelled()) {
			mTaskw.cancel(true); // 今動いている処理を停止
		}
		super.onPause();
		editPreference();
	}

	/**
	 * The platform calls this when the user leaves by choice, for example with the home button.
	 * The flag makes the next onResume ask for the password.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		mIsHomeBtn = true;
	}

	/**
	 * Every resume redraws through init. A pending mPhotoPath from a camera save is selected in
	 * the freshly built gallery and then cleared, so it is used only once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		init();
		//ホームボタンから戻った場合はパスワードを確認する
		if (mIsHomeBtn){
			passwordInputClick(); 
		}
		mIsHomeBtn = false; 
		
		if (!mPhotoPath.equals("")) {
			setGalleryPos(mPhotoPath);
			mPhotoPath = "";
		}
	}

	/**
	 * Refreshes the screen for the current year, month and day. mTodo is created on first use.
	 * When the activity was started with extras, the notification with id ALARM_ID is cancelled;
	 * if the id extra is missing, getInt returns 0. If the launch came from an alarm and a sound
	 * is selected, the music volume goes back to FuncApp.mAlermOldVolume. getIntent stays the
	 * launch intent, so this runs again on every resume.
	 */
	public void init() {
		setTextSize(mTxttodotitle);
		if (mTodo == null) {
			mTodo = new Todo();
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			//アラーム通知から起動された場合は通知を消して音量を戻す
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(extras.getInt(ALARM_ID));
			if (extras.getBoolean(ALARM_KEY) && FuncApp.mSelectSound > 0) {
				((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, FuncApp.mAlermOldVolume, 0);
			}
		}
		// setData ends in selectedTask, which sets mAdapter, so notifyDataSetChanged has an
		// adapter to call here.
		setData(INICAL);
		mAdapter.notifyDataSetChanged();
	}

	private void execMail(String filename) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		Uri uri;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
	        File directory = new File(this.getFilesDir()+"/work");
	        if (!directory.exists()) {
	        	directory.mkdirs();
	        }
			File imagePath = new File(this.getFilesDir()+"/work");
			UtilFileCmn.copyFile(APPDIR + filename, imagePath + "/" + filename);
			uri = FileProvider.getUriForFile(this, "info.androidx.rakudiaryf.fileprovider", new File(imagePath + "/" + filename));
		} else {
			uri = Uri.parse("file://" + APPDIR + filename);
		}
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** カレンダーイベントリスナ **/
    private View.OnClickListener mlistClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
             Intent intent = new Intent(MainActivity.this, TodoMonthListActivity.class);
             intent.putExtra(TodoMonthListActivity.KEY_HIDUKE, UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
             MainActivity.this.startActivityForResult(intent, LIST_ID);
	    }
	};

    /**
     * Stores the chosen colour both in FuncApp.mColor_key and under color_key, reloads settings,
     * redraws with init, and closes the dialog.
     */
    private View.OnClickListener okFirstDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
    	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			FuncApp.mColor_key = mSeleColor;
			editor.putString("color_key", FuncApp.mColor_key);
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
	        init();
        	mDialog.dismiss();
        }
    };

    /**
     * Selecting a gallery item fetches it from the adapter, if there is any item, and does nothing
     * else with it.
     */
    private AdapterView.OnItemSelectedListener galleryOnSelectedClickListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (mAdapter.getCount() > 0) {
				mAdapter.getItem(position);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
    };

    /** ギャラリーの写真を選択した時のダイアログ */
    private AdapterView.OnItemClickListener galleryOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			String hiduke = UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day);
			mDialog = new Dialog(MainActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialogimage);
			mDialog.setTitle(hiduke);
			mGalleryRows = getListSelecedAllPhoto(MainActivity.this.day);
			mSelePicnum = position;
			mMainldialog = (RelativeLayout) mDialog.findViewById(R.id.mainldialog);
			mViewDNow = mMainldialog;
			mImageviewPictured = (ImageView) mViewDNow.findViewById(R.id.imageviewPictured);
			mImageviewPictured.setOnTouchListener(flipperdTouchListener);
			mTextviewMsg = (TextView) mDialog.findViewById(R.id.TextviewMsg);
			setDatad(INICAL);

			Button shareButton = (Button) mDialog.findViewById(R.id.BtnShare);
			shareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mPhoto = mGalleryRows.get(mSelePicnum);
					execMail(mPhoto.getBackid() + ".jpg");
				}
			});
			Button listButton = (Button) mDialog.findViewById(R.id.BtnList);
			listButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mDialog.dismiss();
		        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		        	Intent intent = new Intent(MainActivity.this, BookListActivity.class);
		        	intent.putExtra(BookListActivity.KEY_HIDUKE, UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
		        	MainActivity.this.startActivityForResult(intent, LIST_ID);
				}
			});
			Button editButton = (Button) mDialog.findViewById(R.id.BtnEdit);
			editButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mDialog.dismiss();
					mPhoto = mGalleryRows.get(mSelePicnum);
					Intent intent = new Intent(MainActivity.this, PhotoDetailActivity.class);
					intent.putExtra(KEY_ROWID, mPhoto);
					MainActivity.this.startActivityForResult(intent, -1);
				}
			});
			// Rotates the photo file 90 degrees counter-clockwise and writes it back to the same
			// .jpg path. With sample size 1, mOpts.outWidth and outHeight equal the decoded bitmap
			// size, so createBitmap covers the whole image. selectedTask then rebuilds the day's
			// gallery from the changed file.
			Button rotationLButton = (Button) mDialog.findViewById(R.id.BtnRotationL);
			rotationLButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mOpts = new BitmapFactory.Options();
					mPhoto = mGalleryRows.get(mSelePicnum);
					String fnImg = APPDIR + mPhoto.getBackid() + ".jpg";
					mBitmap = UtilImage.sampleSizeOpenBitmap(fnImg, 1, mOpts);
					Matrix matrix = new Matrix();
					matrix.setRotate(-90.0f);
					Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);
					UtilImage.savePicturePng(rotated, fnImg, 100);
					if (new File(fnImg).exists()) {
						try {
							setImageViewFromFile(mImageviewPictured, rotated);
						} catch (Exception e) {
							Log.e("error -- ", e.toString(), e);
						}
					}
					selectedTask();
				}
			});
			// Same as the left rotation but 90 degrees clockwise.
			Button rotationRButton = (Button) mDialog.findViewById(R.id.BtnRotationR);
			rotationRButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mOpts = new BitmapFactory.Options();
					mPhoto = mGalleryRows.get(mSelePicnum);
					String fnImg = APPDIR + mPhoto.getBackid() + ".jpg";
					mBitmap = UtilImage.sampleSizeOpenBitmap(fnImg, 1, mOpts);
					Matrix matrix = new Matrix();
					matrix.setRotate(90.0f);
					Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);
					UtilImage.savePicturePng(rotated, fnImg, 100);
					if (new File(fnImg).exists()) {
						try {
							setImageViewFromFile(mImageviewPictured, rotated);
						} catch (Exception e) {
							Log.e("error -- ", e.toString(), e);
						}
					}
					selectedTask();
				}
			});
			// The clip button is hidden when UtilImage.checkClip returns a negative value. A click
			// only acts when the photo file exists.
			Button clipButton = (Button) mDialog.findViewById(R.id.BtnClip);
			if (UtilImage.checkClip(MainActivity.this) < 0) {
				clipButton.setVisibility(View.INVISIBLE);
			}
			clipButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					mPhoto = mGalleryRows.get(mSelePicnum);
					String fnImg = APPDIR + mPhoto.getBackid() + ".jpg";
					if (new File(fnImg).exists()) {
						UtilImage.clipPicture(MainActivity.this, fnImg);
					}
				}
			});
			mDialog.show();
		}
    };

    /** AppList ボタンイベント */
    private View.OnClickListener imageAppClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        	Uri uri = Uri.parse(MainActivity.this.getText(R.string.appurl).toString());
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			MainActivity.this.startActivity(intent);
        }
    };

    /** Help イベント */
    private View.OnClickListener imageHelpClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        	Uri uri = Uri.parse(MainActivity.this.getText(R.string.helpurl).toString());
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
			MainActivity.this.startActivity(intent);
        }
    };

    private View.OnClickListener imageMenuClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        	openOptionsMenu();
        }
    };

    /** 写真ダイアログのフリック操作 */
    private View.OnTouchListener flipperdTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int sensitity;
			 switch(FuncApp.mTouchsensitivity){
			 case 1:
		 		sensitity = 10;
		 		break;
			 case 2:
			 	sensitity = 15;
			 	break;
			 case 3:
			 	sensitity = 25;
			 	break;
			 case 4:
			 	sensitity = 30;
			 	break;
			 case 5:
			 	sensitity = 40;
			 	break;
			default:
				sensitity = 25;
				break;
			 }
			
			Log.v("aaa", String.valueOf(event.getAction()));
			int motion = event.getAction();
			switch (motion) {
			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();
				int flick = 0;
				if (lastTouchY > currentY && lastTouchY - currentY > sensitity) {
					flick = 1; // U
				}
				if (lastTouchY < currentY && currentY - lastTouchY > sensitity) {
					flick = 2; // D
				}
				// A horizontal flick replaces a vertical one only when the horizontal distance is
				// larger. Example with threshold 25: down at (100,200) and up at (40,230) gives dy
				// 30 (down, flick 2) and dx 60, and 60 > 30, so the flick becomes 4 (left).
				if (lastTouchX < currentX && currentX - lastTouchX > sensitity
						&& (flick == 0 || Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))) {
					flick = 3; // R
				}
				if (lastTouchX > currentX && lastTouchX - currentX > sensitity
						&& (flick == 0 || Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))) {
					flick = 4; // L
				}

				// On an ImageView, a flick past the threshold is moved into the 11 to 14 range.
				// Only 13 (next to the right, showing the previous photo) and 14 (showing the next
				// photo) change the picture, with a slide animation; 1 to 4 are for other views.
				boolean isImage = v instanceof ImageView;
				if (isImage) {
					if ((flick == 1 || flick == 2) && Math.abs(lastTouchY - currentY) > sensitity) {
						flick += 10;
					}
					if ((flick == 3 || flick == 4) && Math.abs(lastTouchX - currentX) > sensitity) {
						flick += 10;
					}
				}

				switch (flick) {
				case 0:
					Log.v("aaa", "click");
					break;
				case 1:
					if (!isImage) {
						Log.v("aaa", "up");
					}
					break;
				case 2:
					if (!isImage) {
						Log.v("aaa", "down");
					}
					break;
				case 3:
					if (!isImage) {
						Log.v("aaa", "right");
						setDatad(PREVCAL);
					}
					break;
				case 4:
					if (!isImage) {
						Log.v("aaa", "left");
						setDatad(NEXTCAL);
					}
					break;
				case 11:
					if (isImage) {
						Log.v("aaa", "up");
					}
					break;
				case 12:
					if (isImage) {
						Log.v("aaa", "down");
					}
					break;
				case 13:
					if (isImage) {
						Log.v("aaa", "right");
						mImageviewPictured.startAnimation(Kubun.inFromLeft);
						setDatad(PREVCAL);
					}
					break;
				case 14:
					if (isImage) {
						Log.v("aaa", "left");
						mImageviewPictured.startAnimation(Kubun.inFromRight);
						setDatad(NEXTCAL);
					}
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			default:
				break;
			}
			return true;
		}
    };

	/**
	 * Takes a picture with either the system camera, writing to mImageUri and coming back as
	 * PHOTON_ID, or the app's CameraActivity, which gets APPDIR and "ini.jpg" and comes back as
	 * PHOTO_ID. FuncApp.mIsNomalcamera decides which.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
    	if (FuncApp.mIsNomalcamera) {
       	 	Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            MainActivity.this.startActivityForResult(intent, PHOTON_ID);
    	} else {
            	Intent intent = new Intent(MainActivity.this, CameraActivity.class);
    			intent.putExtra("KEY_DIR", MainActivity.APPDIR);
    			intent.putExtra("KEY_FILE", "ini.jpg");
    			startActivityForResult(intent, PHOTO_ID);
    	}
       }
	};

	/**
	 * Closes the upload dialog and opens the system picker for any image type. The result comes
	 * back as GALLERY_ID.
	 */
	private View.OnClickListener pictureClickListener = new View.OnClickListener() {
        public void onClick(View v) {
	    	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        	mDialog.dismiss();
        	Intent intent = new Intent ();
        	intent.setType("image/*");
        	intent.setAction(Intent.ACTION_GET_CONTENT);
        	startActivityForResult(intent,GALLERY_ID);
       }
	};

	/**
	 * After a confirmation, deletes the month image for the left or right side, chosen by
	 * mIsLeftImage. For month 3 on the left side that is APPDIR + "3l.jpg". The image view is
	 * emptied only when the file existed, and init then redraws.
	 */
	private View.OnClickListener imgClearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
          	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
    		builder.setTitle(MainActivity.this.getText(R.string.delete));
    		builder.setMessage(R.string.deleteMsg);
    		builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    						String filename;
    						if (mIsLeftImage) {	
    							filename = APPDIR+String.valueOf(month)+"l.jpg";
    						} else {
    							filename = APPDIR+String.valueOf(month)+"r.jpg";
    						}
    						File delfile = new File(filename);
    						if (delfile.exists()) {
    							try {
    								delfile.delete();
    							} catch (Exception e) {
    								Log.e("error -- ", e.toString(), e);
    							}
    							mImageImage.setImageResource(0);
    						}
    						MainActivity.this.init();
    						mDialog.dismiss();
    					}
    				});
    		builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    					}
    				});
    			builder.create().show();
       }
	};

	/**
	 * Closes the upload dialog, then starts the same camera choice as imageClickListener.
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
    		mDialog.dismiss();

    		if (FuncApp.mIsNomalcamera) {
	       	 	Intent intent = new Intent();
	            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
	            MainActivity.this.startActivityForResult(intent, PHOTON_ID);
    		} else {
            	Intent intent = new Intent(MainActivity.this, CameraActivity.class);
    			intent.putExtra("KEY_DIR", MainActivity.APPDIR);
    			intent.putExtra("KEY_FILE", "ini.jpg");
    			startActivityForResult(intent, PHOTO_ID);
    		}
       }
	};

    /**
     * Auto-repeat for the next-day button. After a long press sets mBolTouch, every ACTION_MOVE
     * steps one more day, so holding and moving the finger keeps advancing. ACTION_UP ends it.
     * Returning false leaves normal click and long-click handling to the button.
     */
    private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch){
				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					nextdayClickListener.onClick(v);
				} else if (event.getAction()==MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

    /**
     * Auto-repeat for the previous-day button, the mirror of nextdayTouchListener.
     */
    private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch){
				if (event.getAction()==MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
				prevdayClickListener.onClick(v);
				} else if (event.getAction()==MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

    /**
     * Starts auto-repeat for the previous-day button. Returning false lets the click run too.
     */
    private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

    private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};
    
    /**
     * A long press on a day cell vibrates and sets the long flag; returning false lets the touch
     * listener's tap handling run as well.
     */
    private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
         	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolcalenLong = true;
			return false;
		}
	};

    /** 戻るイベント */
    private View.OnClickListener prevdayClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	prevdayClick(v);
       }
    };
    
    /** 進むイベント */
    private View.OnClickListener nextdayClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	nextdayClick(v);
        }
    };

    /**
     * Opens the week view for the shown date. It passes the status bar height, which that screen
     * can use for its layout.
     */
    private View.OnClickListener weekClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            	Intent intent = new Intent(MainActivity.this, WeekActivity.class);
                intent.putExtra(WeekActivity.KEY_STATUS, UtilEtc.getStatusBarHeight(getWindow()));
                intent.putExtra(WeekActivity.KEY_HIDUKE, UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
                MainActivity.this.startActivity(intent);
           }
    };

    /**
     * Opens the photo list for the shown date with request code REQUEST_EDIT.
     */
    private View.OnClickListener newClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			String hiduke = UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day);

        	Intent intent = new Intent(MainActivity.this, PhotoListActivity.class);
    		intent.putExtra(PhotoListActivity.KEY_HIDUKE, hiduke);
    		MainActivity.this.startActivityForResult(intent, REQUEST_EDIT);
       }
	};

    /** アラーム一覧 */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
    		Intent intent = new Intent(MainActivity.this, AlarmViewActivity.class);
    		intent.putExtra("KEY_HIDUKE", UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
    		MainActivity.this.startActivityForResult(intent, LIST_ID);
       }
	};

    /** アラーム一覧 */
    private View.OnClickListener repeatedClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

        	Intent intent = new Intent(MainActivity.this, AlarmViewActivity.class);
    		intent.putExtra("KEY_HIDUKE", UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
    		MainActivity.this.startActivityForResult(intent, LIST_ID);
       }
	};

	/** 写真の取り込み方法を選ぶダイアログ */
    private View.OnClickListener memoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
 			mDialog = new Dialog(MainActivity.this);
 			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	mDialog.setContentView(R.layout.dialogimageseles);
			mDialog.setTitle(MainActivity.this.getText(R.string.imageupload));
			mBtnPicture = (Button) mDialog.findViewById(R.id.BtnPicture);
			mBtnPicture.setOnClickListener(pictureClickListener);
			mBtnPhoto = (Button) mDialog.findViewById(R.id.BtnPhoto);
			mBtnPhoto.setOnClickListener(photoClickListener);
        	mDialog.show();
       }
	};

	private View.OnClickListener memopClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

        	Intent intent = new Intent ();
        	intent.setType("image/*");
        	intent.setAction(Intent.ACTION_GET_CONTENT);
        	startActivityForResult(intent,GALLERY_ID);
       }
	};

	/** updown */
    private View.OnClickListener updownClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
    		updownFoot();
    	}
    };

    /**
     * Opens the book list for the shown date. onActivityResult also calls it with a null view
     * after it saves a photo; the view is not used, so null is accepted.
     */
    private View.OnClickListener listClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        	Intent intent = new Intent(MainActivity.this, BookListActivity.class);
        	intent.putExtra(BookListActivity.KEY_HIDUKE, UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
        	MainActivity.this.startActivityForResult(intent, LIST_ID);
       }
	};

	//グラフの種類を選ぶ
    private View.OnClickListener graphClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       	mDialog.setContentView(R.layout.dialoggraph);
		
			List<Bunrui> datalist = mBunruiDao.list(null, null, "nosort");
			
			Bunrui utemp = new Bunrui();
			utemp.setRowid(Long.valueOf(-1));
			utemp.setName(MainActivity.this.getText(R.string.ketuatu).toString());
			datalist.add(0, utemp);

			utemp = new Bunrui();
			utemp.setRowid(Long.valueOf(-2));
			utemp.setName(MainActivity.this.getText(R.string.taion).toString());
			datalist.add(1, utemp);

			utemp = new Bunrui();
			utemp.setRowid(Long.valueOf(-3));
			utemp.setName(MainActivity.this.getText(R.string.myaku).toString());
			datalist.add(2, utemp);

			mGraphAdapter = new GraphAdapter(MainActivity.this, datalist);
			mGridview = (GridView) mDialog.findViewById(R.id.gridview);
			mGridview.setAdapter(mGraphAdapter);

			mGridview.setOnItemClickListener(graphOnItemClickListener);
        	mDialog.show();
       }
	};

    /**
     * Opens the graph screen for the tapped choice. The fixed entries map to their GRAPH_
     * constants. A category passes its nocode negated, so nocode 7 is sent as -7, together with
     * its name. The status offset is four times the top of the visible frame.
     */
    private AdapterView.OnItemClickListener graphOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			Bunrui u = mGraphAdapter.getItem(position);

	        Rect r = new Rect();
    	   MainActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    	    	int of = r.top * 4 ;
		    	Intent intent = new Intent(MainActivity.this, GraphActivity.class);
        		intent.putExtra(GraphActivity.KEY_HIDUKE, UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
        		intent.putExtra(GraphActivity.KEY_STATUS, of);
		    	if (u.getRowid().longValue()==-1) {
		    		intent.putExtra(GraphActivity.KEY_SYUBETU, GraphActivity.GRAPH_KETUATU);
		    		intent.putExtra(GraphActivity.KEY_NAME, "");
		    	} else if (u.getRowid().longValue()==-2) {
		    		intent.putExtra(GraphActivity.KEY_SYUBETU, GraphActivity.GRAPH_TAION);
		    		intent.putExtra(GraphActivity.KEY_NAME, "");
		    	} else if (u.getRowid().longValue()==-3) {
		    		intent.putExtra(GraphActivity.KEY_SYUBETU, GraphActivity.GRAPH_MYAKU);
		    		intent.putExtra(GraphActivity.KEY_NAME, "");
		    	} else {
		    		intent.putExtra(GraphActivity.KEY_SYUBETU, u.getNocode() * -1);
		    		intent.putExtra(GraphActivity.KEY_NAME, u.getName());
		    	}
			startActivityForResult(intent, GRAPH_ID);
			mDialog.dismiss();
		}
	};

    /**
     * Switches between showing entries for every pet and only the current one, then refreshes the
     * day list.
     */
    private View.OnClickListener alloroneClickListener = new View.OnClickListener() {
        public void onClick(View v) {
	    	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
	    	FuncApp.mIsAllorOne = !FuncApp.mIsAllorOne;
	        selectedTask();
        }
    };

	/** 日の編集画面へ **/
    private View.OnClickListener listMClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
     		Intent intent = new Intent(MainActivity.this, DayEditActivity.class);
    		intent.putExtra(DayEditActivity.KEY_HIDUKE, UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
    		MainActivity.this.startActivityForResult(intent, LIST_ID);
	    }
	};

	/** 今日へ移動 */
    private View.OnClickListener moveClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        	MainActivity.this.year = Calendar.getInstance().get(Calendar.YEAR);
        	MainActivity.this.month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        	MainActivity.this.day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        	ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
        			mFlipper.getWidth() / 2, mFlipper.getHeight() / 2);
        	animation.setDuration(1000);
        	animation.setInterpolator(new CycleInterpolator(1.0f));
        	mFlipper.setAnimation(animation);
        	setData(INICAL);
        }
    };

    /** カレンダーのフリック操作 */
    private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int sensitity;
			 switch(FuncApp.mTouchsensitivity){
			 case 1:
		 		sensitity = 10;
		 		break;
			 case 2:
			 	sensitity = 15;
			 	break;
			 case 3:
			 	sensitity = 25;
			 	break;
			 case 4:
			 	sensitity = 30;
			 	break;
			 case 5:
			 	sensitity = 40;
			 	break;
			default:
				sensitity = 25;
				break;
			 }
			
			int motion = event.getAction();
			switch (motion) {
			case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();
				int flick = 0;
				if (lastTouchY > currentY && lastTouchY - currentY > sensitity) {
					flick = 1; // U
				}
				if (lastTouchY < currentY && currentY - lastTouchY > sensitity) {
					flick = 2; // D
				}
				if (lastTouchX < currentX && currentX - lastTouchX > sensitity
						&& (flick == 0 || Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))) {
					flick = 3; // R
				}
				if (lastTouchX > currentX && lastTouchX - currentX > sensitity
						&& (flick == 0 || Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))) {
					flick = 4; // L
				}

				switch (flick) {
				case 1:// 上に移動しました
					mFlipper.setInAnimation(Kubun.inFromBottom);
					mFlipper.setOutAnimation(Kubun.outToUp);
					setData(0);
					mFlipper.showNext();
					break;
				case 2:// 下に移動しました
					mFlipper.setInAnimation(Kubun.inFromUp);
					mFlipper.setOutAnimation(Kubun.outToBottom);
					setData(1);
					mFlipper.showNext();
					break;
				case 3:// 右に移動しました
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);
					setData(PREVCAL);
					mFlipper.showPrevious();
					break;
				case 4:// 左に移動しました
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					setData(NEXTCAL);
					mFlipper.showNext();
					break;
				case 0:
					if (v instanceof TextView) {
						onClickText(v, true);
					}
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			default:
				break;
			}
			return false;
		}
    };

    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mTodo = mAdapterTodo.getItem(position);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			intent.putExtra(TodoEditActivity.KEY_TODO, mTodo);
			MainActivity.this.startActivityForResult(intent, LIST_ID);
		}
    };

    /**
     * Same as listOnItemClickListener, but first closes the dialog held in mDialog.
     */
    private AdapterView.OnItemClickListener listDayeditOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog.dismiss();
			mTodo = mAdapterTodo.getItem(position);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			intent.putExtra(TodoEditActivity.KEY_TODO, mTodo);
			MainActivity.this.startActivityForResult(intent, LIST_ID);
		}
    };

    private View.OnLongClickListener textviewEmptyLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
        	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			intent.putExtra("KEY_HIDUKEFROM", UtilString.dateformat(MainActivity.this.year, MainActivity.this.month, MainActivity.this.day));
			MainActivity.this.startActivityForResult(intent, REQUEST_EDIT);
			return false;
		}
    };

    /** 復元ダイアログのOKボタン */
    private View.OnClickListener okRecoverDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
          	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.recovery);
			builder.setMessage(R.string.execMsg);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
				            DatabaseOpenHelper helper = new DatabaseOpenHelper(MainActivity.this);
				         	try{helper.close();} catch (Exception e) {}
							UtilCipher.prebackupFile(MainActivity.this);
				            int checkedRadioButtonId = mRadioRecover.getCheckedRadioButtonId();
				        	if (checkedRadioButtonId == R.id.radioRecover1) {
					        	UtilCipher.recoverBeforFile(MainActivity.this);	
				        	} else if (checkedRadioButtonId == R.id.radioRecover2) {
				            	try{
				        			String packageName = MainActivity.this.getPackageName();
				        			int versionCode = MainActivity.this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode; // バージョンコード取得
				        			UtilCipher.versionRecoverFile(MainActivity.this, versionCode);
				        		} catch (Exception e) {
				        			Log.e("err", e.toString(), e);
				        		}						
				        	} else if (checkedRadioButtonId == R.id.radioRecover3) {
				            	try{
				        			String packageName = MainActivity.this.getPackageName();
				        			int versionCode = MainActivity.this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode; // バージョンコード取得
				        			UtilCipher.versionRecoverFile(MainActivity.this, versionCode-1);
				        		} catch (Exception e) {
				        			Log.e("err", e.toString(), e);
				        		}						
				        	}
				        	init();				          		
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			AlertDialog ad = builder.create();
			ad.show();
        	mDialog.dismiss();
        }
    };

	/**
	 * Takes the search text. An empty string turns searching off, because every filter checks
	 * mSeekString.equals(""). The redraw comes before the dialog closes.
	 */
	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
    	mSeekString = mEditTextTag.getText().toString();
		init();
    	mDialog.dismiss();
    }
	};

	/**
	 * Picks which slot the next mark edit writes, 1 for the first button and 2 for the other. It
	 * updates the button labels and opens the mark picker at the current mark's position; the pick
	 * comes back through execMark.
	 */
	private View.OnClickListener markClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
		   	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		   	if (v==mButtonMark) {
		   		mMarkMode = 1;
		   	} else {
		   		mMarkMode = 2;
		   	}
		   	setMarkButtonText(); 
		   	DialogMark dialog = new DialogMark(MainActivity.this , FuncApp.getImagePos(mMarkId) , NUM_MARK);
		   	dialog.show();
	    }
	};

	/**
	 * Saves the last chosen mark and its position to preferences for the next session. It then
	 * leaves mark mode and removes the mark panel from the screen.
	 */
	private View.OnClickListener removeMarkClickListener = new View.OnClickListener() {
	    public void onClick(View v) {
		   	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("mMarkPos", mMarkPos);
			editor.putString("mMarkId", mMarkId);
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
	    	mMode=false;

	    	LinearLayout markl = (LinearLayout) findViewById(R.id.marklayout);
		   	markl.removeAllViews();
	    }
	};

    /**
     * The password is saved only when both buttons' tags hold the same text; otherwise an alert
     * asks the user to check it. Saving two empty values stores an empty password, and
     * passwordInputClick then skips the prompt.
     */
    private View.OnClickListener okPassSettingDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mBtnPass.getTag().toString().equals(mBtnRepass.getTag().toString())) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
        		editor.putString("password_key", mBtnPass.getTag().toString());
          		editor.commit();
        		FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);

				mDialog.dismiss();
			} else {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			    builder.setTitle(MainActivity.this.getText(R.string.passwordsettingtitle));
			    builder.setMessage(R.string.passwordconfirm);
			    AlertDialog ad = builder.create();
			    ad.show();
			}
		}
    };

    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	mDialog.dismiss();
        }
    };
    
    private View.OnClickListener cancelDialogInputClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	mDialogInput.dismiss();
        }
    };

    /**
     * Opens a number-entry dialog for the password or for its repeat. The entry returns in
     * execCalc with NUM_PASS or NUM_REPASS.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v==mBtnPass) {
		        DialogCalc dialog = new DialogCalc(MainActivity.this , "" , NUM_PASS , false , MainActivity.this.getText(R.string.password).toString());
		        dialog.setEmpty(true);
			    dialog.show();
			}
			if (v==mBtnRepass) {
		        DialogCalc dialog = new DialogCalc(MainActivity.this , "" , NUM_REPASS , false , MainActivity.this.getText(R.string.password).toString());
		        dialog.setEmpty(true);
			    dialog.show();
			}
		}
    };

    /**
     * Steps through mGalleryRows with wrap-around and shows the picture. With 3 photos, NEXTCAL
     * from index 2 goes to 0, and PREVCAL from index 0 goes to 2; INICAL does not move. The dialog
     * is sized to 90% of the view in both directions. The caption has its line breaks replaced by
     * spaces, and the image is loaded only when its .jpg file exists.
     */
    public void setDatad(int calnum) {
		if (calnum == NEXTCAL) {
			if (this.mSelePicnum >= mGalleryRows.size() - 1) {
				this.mSelePicnum = 0;
			} else {
				this.mSelePicnum++;
			}
		}
		if (calnum == PREVCAL) {
			if (this.mSelePicnum <= 0) {
				this.mSelePicnum = mGalleryRows.size() - 1;
			} else {
				this.mSelePicnum--;
			}
		}
		ViewGroup.LayoutParams layoutParams = mViewDNow.getLayoutParams();
		layoutParams.width = (int)(mviewWidth*0.9);
		layoutParams = mViewDNow.getLayoutParams();
		layoutParams.height = (int)(mviewHeight*0.9);
		LinearLayout layout1d = (LinearLayout) mViewDNow.findViewById(R.id.linearImageview);
		mTextviewMsg.setText(mGalleryRows.get(mSelePicnum).getContent().replace(System.getProperty("line.separator"), " "));

		String fnImg = APPDIR + mGalleryRows.get(mSelePicnum).getBackid() + ".jpg";
        
        if ((new File(fnImg)).exists()) {
 	    try{
 	    	setImageViewFromFile(mImageviewPictured, UtilImage.sampleSizeOpenBitmap(fnImg, 1, mOpts));
		} catch (Exception e) {
		    Log.e("error -- ",e.toString(),e);
		}
        }
	}
	
    /**
     * Scales a bitmap to at most three quarters of the view width, keeping its aspect ratio, and
     * never enlarges it. With mviewWidth 800 the limit is 600, so 1200×900 becomes 600×450 and
     * 400×300 stays the same. It shows the result in the ImageView and returns it.
     */
    public Bitmap setImageViewFromFile(ImageView refImage, Bitmap refBitmap) {
    	int mWidth = (int) (mviewWidth*3.0/4.0);
    	int mHeight = refBitmap.getHeight();
    	if (mWidth < refBitmap.getWidth()) {
    		mHeight = (int) (mviewWidth*3.0/4.0/((double)refBitmap.getWidth())*refBitmap.getHeight());
    	} else {
    		mWidth = refBitmap.getWidth();
    	}
    	BitmapResizable bmp = new BitmapResizable(refBitmap);
    	bmp.resize(mWidth, mHeight);
		refImage.setImageBitmap(
      		bmp.getBitmapResize()
      );
		
		return bmp.getBitmapResize();
    }
	
    /**
     * Scales like setImageViewFromFile, but to 19/20 of the view width. It also picks the scale
     * type: FIT_CENTER for a taller-than-wide result, and CENTER_CROP otherwise.
     */
    private  Bitmap setImageViewFromFile1(ImageView refImage, Bitmap refBitmap) {
    	int mWidth = (int) (mviewWidth*19.0/20.0);
    	int mHeight = refBitmap.getHeight();
    	if (mWidth < refBitmap.getWidth()) {
    		mHeight = (int) (mviewWidth*19.0/20.0/((double)refBitmap.getWidth())*refBitmap.getHeight());
    	} else {
    		mWidth = refBitmap.getWidth();
    	}

    	BitmapResizable bmp = new BitmapResizable(refBitmap);
    	bmp.resize(mWidth, mHeight);
    	if (mHeight > mWidth) {
        	refImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	} else {
        	refImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	}
		refImage.setImageBitmap(
      		bmp.getBitmapResize()
      );

		return bmp.getBitmapResize();
    }

    /**
     * Moves the selection one day back by finding the cell whose text matches the selected cell,
     * then taking the cell before it. It wraps from column 0 to the previous row's last column and
     * from the top row to the bottom row. When that cell is blank, the selection was on day 1, so
     * the previous month is shown and the last cell with text (its last day) is selected. The new
     * cell is then selected through onClickText.
     */
    private void prevdayClick(View v) {
     	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		boolean next = false;
		int i = 0;
		TextView txtViewTouched = null; 
		for ( i =0 ; i < mCellsId.length; i ++ ) {
			for (int j = 0 ; j< mCellsId[i].length; j++ ) {

				TextView view = cells[NEXTCALNUM][i][j];
				if (mSeleCalone.getText().toString().equals(view.getText().toString())){
					if (--j < 0) {
						if (--i < 0) {
							i = mCellsId.length-1;
						} 
						j = mCellsId[i].length-1;
					} 
					txtViewTouched = cells[NEXTCALNUM][i][j];
					next = true;
					break ;
				}
			}
			if (next) {
				break;
			}
		}
		if (next) {
			//前月へ移動して最終日を選択する
			if (txtViewTouched.getText().equals("")) {
				// day is set to 1 first, so the date kept while the month changes exists in the
				// new month. The loop below then replaces it with the last day.
				MainActivity.this.day =1;
				mFlipper.setInAnimation(Kubun.inFromLeft);
				mFlipper.setOutAnimation(Kubun.outToRight);
				setData(PREVCAL);
				mFlipper.showPrevious();
				boolean nok = false;
				for ( i = mCellsId.length-1 ; i >= 0; i-- ) {
					for (int j = mCellsId[i].length-1; j >= 0; j--) {
						TextView view = cells[NEXTCALNUM][i][j];
						if (!view.getText().toString().equals("")){
							MainActivity.this.day = Integer.valueOf(view.getText().toString());
							txtViewTouched = view;
							nok = true;
							break ;
						}
					}
					if (nok) {
						break;
					}
				}
			}
		}
		if (txtViewTouched!=null) {
		onClickText(txtViewTouched,false);
		}
    }

    /**
     * Moves the selection one day forward in the same way, wrapping from the last column to the
     * next row and from the bottom row to the top. A blank cell means the month has ended, so the
     * next month is shown and its first cell with text, day 1, is selected.
     */
    private void nextdayClick(View v) {
     	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
      		boolean next = false;
    		int i = 0;
    		TextView txtViewTouched = null; 
			for ( i =0 ; i < mCellsId.length; i ++ ) {
				for (int j = 0 ; j< mCellsId[i].length; j++ ) {

					TextView view = cells[NEXTCALNUM][i][j];
					if (mSeleCalone.getText().toString().equals(view.getText().toString())){
						if (++j >= mCellsId[i].length) {
							if (++i >= mCellsId.length) {
								i = 0;
							} 
							j = 0;
						} 
						txtViewTouched = cells[NEXTCALNUM][i][j];
						next = true;
						break ;
					}
				}
				if (next) {
					break;
				}
			}
			if (next) {
				//翌月へ移動して初日を選択する
				if (txtViewTouched.getText().equals("")) {
					MainActivity.this.day =1;
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					setData(NEXTCAL);
					mFlipper.showNext();
					boolean nok = false;
					for ( i = 0 ; i < mCellsId.length; i++ ) {
						for (int j = 0; j < mCellsId[i].length; j++) {
							TextView view = cells[NEXTCALNUM][i][j];
							if (!view.getText().toString().equals("")){
								txtViewTouched = view;
								nok = true;
								break ;
							}
						}
						if (nok) {
							break;
						}
					}
				}
			}
			if (txtViewTouched!=null) {
			onClickText(txtViewTouched,false);
			}
        }
    
    /**
     * Switches between the normal layout and the expanded footer list. Expanding shows the gallery
     * if its adapter has items, slides the footer out, shrinks the calendar and sets it to GONE at
     * the end of the animation, and rotates the arrow. Collapsing makes the calendar visible
     * before its scale-up animation, so the animation can be seen.
     */
    private void updownFoot() {
    	if (mBolWide){
    		mBolWide=false;
    		
    		Animation animation =AnimationUtils.loadAnimation(MainActivity.this,R.anim.move_in_top);
    		mLayoutListFot.startAnimation(animation);
			mFlipper.setVisibility(View.VISIBLE);
			
    		animation =AnimationUtils.loadAnimation(MainActivity.this,R.anim.move_scale_max);
    		animation.setAnimationListener(new Animation.AnimationListener(){
    			public void onAnimationEnd(Animation animation){
    			}
    			
    			public void onAnimationRepeat(Animation animation){
    			}
    			
    			public void onAnimationStart(Animation animation){
    			}
    		});
    		mFlipper.startAnimation(animation);

    		animation =AnimationUtils.loadAnimation(MainActivity.this, R.anim.move_rotate_left);
    		animation.setAnimationListener(new Animation.AnimationListener() {
	    			public void onAnimationEnd(Animation animation){
	    				mBtnUpdown.setImageResource(R.drawable.arrow1);
	    			}
	    			
	    			public void onAnimationRepeat(Animation animation){
	    			}
	    			
	    			public void onAnimationStart(Animation animation){
	    			}
	    		});
    		mBtnUpdown.startAnimation(animation);
    	} else {
    		mBolWide=true;
    		if (mGallery.getAdapter()!=null)
    			 if (mGallery.getAdapter().getCount()>0) {
    				 mGallery.setVisibility(View.VISIBLE);
    			 }

    		Animation animation =AnimationUtils.loadAnimation(MainActivity.this,R.anim.move_out_btm);
    		mLayoutListFot.startAnimation(animation);

    		mFlipper.setVisibility(View.VISIBLE);
			animation =AnimationUtils.loadAnimation(MainActivity.this,R.anim.move_scale_min);
			animation.setAnimationListener(new Animation.AnimationListener() {
	    			public void onAnimationEnd(Animation animation){
	    				mFlipper.setVisibility(View.GONE);
	    			}
	    			
	    			public void onAnimationRepeat(Animation animation){
	    			}
	    			
	    			public void onAnimationStart(Animation animation){
	    			}
	    		});
    		mFlipper.startAnimation(animation);

    		animation =AnimationUtils.loadAnimation(MainActivity.this, R.anim.move_rotate_right);
    		animation.setAnimationListener(new Animation.AnimationListener() {
    			public void onAnimationEnd(Animation animation){
    				mBtnUpdown.setImageResource(R.drawable.arrow2);
    			}
    			
    			public void onAnimationRepeat(Animation animation){
    			}
    			
    			public void onAnimationStart(Animation animation){
    			}
    		});
    		mBtnUpdown.startAnimation(animation);
    	}
    }
    
	/**
	 * Styles the day-number view that shares a parent with the given cell and returns true when
	 * this cell became the selection. Text colour comes from the weekday (0 is the Sunday colour,
	 * 6 the Saturday colour), and holidays use the Sunday colour. Months 8, 10, 11 and 12 use the
	 * second colour set. Today gets a tinted background. With sele true and a day equal to
	 * this.day, the title shows the full date plus any holiday name, the text turns bold, and
	 * mSeleCalone points at this cell. Exceptions are only logged.
	 */
	public boolean setToday(TextView view, String hiduke, int year, int month,
			int day, int dayOfWeek, boolean sele,List<Todo> todolist) {

		RelativeLayout linear = (RelativeLayout) view.getParent();
		TextView textviewday = (TextView) linear.findViewById(R.id.calday);
		boolean selected = false;

		textviewday.setBackgroundResource(0);
		textviewday.setTypeface(Typeface.DEFAULT);

		// A null or empty date means a blank cell, which only gets the normal colour.
		if (!(hiduke == null || hiduke.equals(""))) {
			try {
				 int fontSun = FuncApp.mFontSunColor;
				 int fontSat = FuncApp.mFontSatColor;
				 int fontNo = FuncApp.mFontNoColor;
	 
				 if (month==8 || month==10 || month==11  ||month==12 ) {
				 fontSun = FuncApp.mFontSunColor2;
				 fontSat = FuncApp.mFontSatColor2;
				 fontNo = FuncApp.mFontNoColor2;
				 }
					 
				if (dayOfWeek == 0) {
					textviewday.setTextColor(fontSun);
				} else if (dayOfWeek == 6) {
					textviewday.setTextColor(fontSat);
				} else {
					textviewday.setTextColor(fontNo);
				}
				if (mHolidayList != null) {
					for (Holiday holiday : mHolidayList) {
						if (holiday.getHiduke().equals(hiduke)) {
							textviewday.setTextColor(fontSun);
						}
					}
				}
				boolean today = false;
				if (mTodaYear==year && mTodaMonth==month && mTodaDay==day) {
					textviewday.setBackgroundColor(Color.parseColor("#40E60012"));
					textviewday.setTextColor(FuncApp.mFontTodayNowSeleColor);
					today = true;
				} 
				if (sele && day == this.day) {
					RecodeDateTime.setFormat(this);
					Calendar cal = UtilString.toCalendar(year, month, day, mTmpcal);
					mTxttodotitle.setText(RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis()));
					
					String syukuName = Syukujitu.getSyukuName(this, hiduke);
					if (!syukuName.equals("")) {
						mTxttodotitle.setText(mTxttodotitle.getText().toString() + " " + syukuName);
					}

					textviewday.setTypeface(Typeface.DEFAULT_BOLD);
					if (today) {
						textviewday.setTextColor(FuncApp.mFontTodayNowSeleColor);
					} else {
						textviewday.setTextColor(FuncApp.mFontTodayNowColor);
					}
					mSeleCalone = view;
					selected = true;
					//マーク設定モードの場合はマークを付け外しする
					if (mMode) {
						DayMemo newmemo = new DayMemo();
						newmemo.setIdpet(FuncApp.mPet);
						String selection = ""
								+ "hiduke = ? and idpet = " + FuncApp.mPet;
						String[] selectionArgs = { hiduke };
						String orderBy = "hiduke";
						List<DayMemo> daymemolist = mDayMemoDao.list(selection, selectionArgs, orderBy);
						DayMemo daymemo = null;
						if (daymemolist.size()>0) {
							daymemo = daymemolist.get(0);
							if (mMarkMode==1) {
								if (daymemo.getMark().equals("")) {
									daymemo.setMark(mMarkId);		
								} else if (daymemo.getMark().equals(mMarkId)) {
									daymemo.setMark("");	
								} else {
									daymemo.setMark(mMarkId);									
								}
							} else {
								if (daymemo.getMark2().equals("")) {
									daymemo.setMark2(mMarkId);		
								} else if (daymemo.getMark2().equals(mMarkId)){
									daymemo.setMark2("");	
								} else {
									daymemo.setMark2(mMarkId);									
								}								
							}
							if (daymemo.getMark().equals("")&&daymemo.getMark2().equals("")) {
								mDayMemoDao.delete(daymemo);
								daymemo = null;
							} else {
								daymemo = mDayMemoDao.save(daymemo);
							}
						} else {
							newmemo.setHiduke(hiduke);
							if (mMarkMode==1) {
								newmemo.setMark(mMarkId);
							} else {
								newmemo.setMark2(mMarkId);
							}
							daymemo = mDayMemoDao.save(newmemo);
						}

						String dfrom = UtilString.dateformat(this.year, this.month, 1);
						mTmpcal.set(this.year, this.month-1, 1);
						int max = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
						String dto = UtilString.dateformat(this.year, this.month, max);
						selection = "" + "(hiduke >= ?" + " and hiduke <= ?)" ;
						selection += " and idpet = " + FuncApp.mPet;
						String[] selectionArgsm = { dfrom, dto };
						orderBy = "hiduke";
						mDayMemolist = mDayMemoDao.list(selection, selectionArgsm, orderBy);
						setMark(view, daymemo,todolist,year,month,day);
					}
				} 
			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}

		} else {
				textviewday.setTextColor(FuncApp.mFontNoColor);
		}
		return selected;
	}

	/**
	 * Redraws the icons in a cell's four image slots, filled in the order calcellimgt, calcellimg,
	 * calcellimgrt, calcellimgrt3. Entries with a positive idosirase place each distinct non-empty
	 * icon, up to four. If they only had empty icons, a generic mark is placed, mark2 for today.
	 * The distinct icons of entries with a negative idosirase follow, then a generic mark if one
	 * of those had an empty icon. Last, the memo's mark overrides the fourth slot and mark2 the
	 * third.
	 */
	private void setMark(TextView view, DayMemo daymemo,List<Todo> todolist,int year,int month,int day) {
		RelativeLayout linear = (RelativeLayout) view.getParent();
		ImageView img0 = (ImageView) linear.findViewById(R.id.calcellimgt);
		ImageView img = (ImageView) linear.findViewById(R.id.calcellimg);
		ImageView img3 = (ImageView) linear.findViewById(R.id.calcellimgrt3);
		ImageView img2 = (ImageView) linear.findViewById(R.id.calcellimgrt);

		img0.setBackgroundResource(0);
		img.setBackgroundResource(0);
		img3.setBackgroundResource(0);
		img2.setBackgroundResource(0);
		
		if (todolist!=null) {

		List<String> list1 = new ArrayList<String>();
		int count2 = 0;
		boolean isBoolTitle = false;
		//予定（お知らせ以外）のアイコン
		for ( Todo todo: todolist) {
			if (todo.getIdosirase()>0){
				
				if (todo.getIcon().equals("")) {
					isBoolTitle = true;
				} else if (list1.size()>0) {
					boolean bol = false;
					
					for (String str : list1) {
						if (str.equals(todo.getIcon())) {
							bol = true;
						}
					}

					if (!bol) {
						if (count2 == 0) {
							img0.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
							list1.add(todo.getIcon());
							count2++;
						} else if (count2 == 1) {
							img.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
							list1.add(todo.getIcon());
							count2++;
						} else if (count2 == 2) {
							img2.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
							list1.add(todo.getIcon());
							count2++;
						} else if (count2 == 3) {
							img3.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
							break;
						} else {
							list1.add(todo.getIcon());
							count2++;
						}
					}
		
				} else {
					if (count2 == 0) {
						img0.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						list1.add(todo.getIcon());
						count2++;
					} else if (count2 == 1) {
						img.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						list1.add(todo.getIcon());
						count2++;
					} else if (count2 == 2) {
						img2.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						list1.add(todo.getIcon());
						count2++;
					} else if (count2 == 3) {
						img3.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						break;
					} else {
						list1.add(todo.getIcon());
						count2++;
					}
				}
			}
		}
		// Shows a generic mark when every entry counted above had an empty icon, so the day still
		// shows that it has entries.
		if (isBoolTitle && count2 == 0) {
			if (mTodaYear==year && mTodaMonth==month && mTodaDay==day) {
				img0.setBackgroundResource(R.drawable.mark2);
			} else {
				img0.setBackgroundResource(R.drawable.mark);
			}
			count2 = 1;
		}
		
		List<String> list2 = new ArrayList<String>();
		int count = 0;
		for (Todo todo: todolist) {
			if (todo.getIdosirase()<0){
				boolean bol = false;
				for (String str : list2) {
					if (str.equals(todo.getIcon())) {
						bol = true;
					}
				}

				if (!bol&&!todo.getIcon().equals("")) {
					count++;
					list2.add(todo.getIcon());
				}
			}
		}
		//お知らせのアイコンが表示できるように枠を空ける
		if (count2+count>4) {
			count2 = count2-count;
			count2 = (count2>0)?count2:1;
		}

		boolean iceBol = false;
		//お知らせのアイコン
		for ( Todo todo: todolist) {
			if (todo.getIdosirase()<0){
				
				if (!todo.getIcon().equals("")) {
					boolean bol = false;
					
					for (String str : list1) {
						if (str.equals(todo.getIcon())) {
							bol = true;
						}	
					}

					if (!bol) {
						if (count2 == 0) {
							img0.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						} else if (count2 == 1) {
							img.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						} else if (count2 == 2) {
							img2.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
						} else if (count2 == 3) {
							img3.setBackgroundResource(this
								.getResources()
								.getIdentifier(todo.getIcon(), "drawable",
										this.getPackageName()));
							break;
						} 
						list1.add(todo.getIcon());
						count2++;
					}
				} else {
					iceBol = true;
				}
			}
		}
		if (iceBol) {
			int markid;
			if (mTodaYear==year && mTodaMonth==month && mTodaDay==day) {
				markid=R.drawable.mark2;
			} else {
				markid=R.drawable.mark;
			}
			if (count2 == 0) {
				img0.setBackgroundResource(markid);
			} else if (count2 == 1) {
				img.setBackgroundResource(markid);
			} else if (count2 == 2) {
				img2.setBackgroundResource(markid);
			} else if (count2 == 3) {
				img3.setBackgroundResource(markid);
			} 
		}

		}
		
		// Memo marks are drawn last, so they always replace whatever the entries put in those two
		// slots.
		if (daymemo!=null) {
			if (!daymemo.getContent().equals("")) {
			} 
			if (!daymemo.getMark().equals("")) {
				img3.setBackgroundResource(this
						.getResources()
						.getIdentifier(daymemo.getMark(), "drawable",
								this.getPackageName()));
			}
			if (!daymemo.getMark2().equals("")) {
				img2.setBackgroundResource(this
						.getResources()
						.getIdentifier(daymemo.getMark2(), "drawable",
								this.getPackageName()));
			}
		}
	}

	public void setCalenColor(TextView view, String hiduke, Todo todo,
			int year, int month, int day, int count1, int count2, int count,
			int dayOfWeek, List<Todo> todolist) {
		TagBean tag = new TagBean();
		RelativeLayout linear = (RelativeLayout) view.getParent();
		ImageView img0 = (ImageView) linear.findViewById(R.id.calcellimg);
		ImageView img = (ImageView) linear.findViewById(R.id.calcellimgt);
		ImageView img2 = (ImageView) linear.findViewById(R.id.calcellimgrt);
		ImageView img4 = (ImageView) linear.findViewById(R.id.calcellimgrt2);
		ImageView img3 = (ImageView) linear.findViewById(R.id.calcellimgrt3);

		if (view != null) {
			view.setTag(tag);
		}

		if (hiduke != null) {

			boolean isBoolTitle = false;
			if (todo != null && todo.getRowid() == null) {
				List<String> list1 = new ArrayList<String>();
				int iconCount = 0;
				//予定（お知らせ以外）のアイコン
				for ( Todo todo2: todolist) {
					if (todo2.getIdosirase()>0){
						
						if (todo2.getIcon().equals("")) {
							isBoolTitle = true;
						} else if (list1.size()>0) {
							boolean bol = false;
							
							for (String str : list1) {
								if (str.equals(todo2.getIcon())) {
									bol = true;
								}
							}

							if (!bol) {
								if (iconCount == 0) {
									img.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
									list1.add(todo2.getIcon());
									iconCount++;
								} else if (iconCount == 1) {
									img0.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
									list1.add(todo2.getIcon());
									iconCount++;
								} else if (iconCount == 2) {
									img2.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
									list1.add(todo2.getIcon());
									iconCount++;
								} else if (iconCount == 3) {
									img3.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
									break;
								} else {
									list1.add(todo2.getIcon());
									iconCount++;
								}
							}
				
						} else {
							if (iconCount == 0) {
								img.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
								list1.add(todo2.getIcon());
								iconCount++;
							} else if (iconCount == 1) {
								img0.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
								list1.add(todo2.getIcon());
								iconCount++;
							} else if (iconCount == 2) {
								img2.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
								list1.add(todo2.getIcon());
								iconCount++;
							} else if (iconCount == 3) {
								img3.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
								break;
							} else {
								list1.add(todo2.getIcon());
								iconCount++;
							}
						}
					}
				}
				if (isBoolTitle && iconCount == 0) {
					if (mTodaYear==year && mTodaMonth==month && mTodaDay==day) {
						img.setBackgroundResource(R.drawable.mark2);
					} else {
						img.setBackgroundResource(R.drawable.mark);
					}
					iconCount = 1;
				}
				
				List<String> list2 = new ArrayList<String>();
				int osiraseIconCount = 0;
				for (Todo todo2: todolist) {
					if (todo2.getIdosirase()<0){
						boolean bol = false;
						for (String str : list2) {
							if (str.equals(todo2.getIcon())) {
								bol = true;
							}
						}

						if (!bol&&!todo2.getIcon().equals("")) {
							osiraseIconCount++;
							list2.add(todo2.getIcon());
						}
					}
				}
				//お知らせのアイコンが表示できるように枠を空ける
				if (iconCount+osiraseIconCount>4) {
					iconCount = iconCount-osiraseIconCount;
					iconCount = (iconCount>0)?iconCount:1;
				}

				boolean iceBol = false;
				//お知らせのアイコン
				for ( Todo todo2: todolist) {
					if (todo2.getIdosirase()<0){
						
						if (!todo2.getIcon().equals("")) {
							boolean bol = false;
							
							for (String str : list1) {
								if (str.equals(todo2.getIcon())) {
									bol = true;
								}	
							}

							if (!bol) {
								if (iconCount == 0) {
									img.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
								} else if (iconCount == 1) {
									img0.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
								} else if (iconCount == 2) {
									img2.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
								} else if (iconCount == 3) {
									img3.setBackgroundResource(this
										.getResources()
										.getIdentifier(todo2.getIcon(), "drawable",
												this.getPackageName()));
									break;
								} 
								list1.add(todo2.getIcon());
								iconCount++;
							}
						} else {
							iceBol = true;
						}
					}
				}
				if (iceBol) {
					int markid;
					if (mTodaYear==year && mTodaMonth==month && mTodaDay==day) {
						markid=R.drawable.mark2;
					} else {
						markid=R.drawable.mark;
					}
					if (iconCount == 0) {
						img.setBackgroundResource(markid);
					} else if (iconCount == 1) {
						img0.setBackgroundResource(markid);
					} else if (iconCount == 2) {
						img2.setBackgroundResource(markid);
					} else if (iconCount == 3) {
						img3.setBackgroundResource(markid);
					} 
				}
			}
			
			if (mDayMemolist!=null) {
			    for (DayMemo daymemo : mDayMemolist){
					if (daymemo.getHiduke().equals(hiduke)) {
						setMark(view, daymemo,todolist, year,month,day);
					break;
					}
			    }
			}
	
			tag.setCalen(false);
			view.setTag(tag);
			setToday(view, hiduke, year, month, day, dayOfWeek, true,todolist);
		}
	}

	/**
	 * Selects a tapped day cell; blank cells are ignored. The previous selection is restyled first
	 * with sele false, which drops its bold and title styling. The new cell then becomes
	 * mSeleCalone and sets this.day. selectedTask refreshes the list and gallery, and setToday
	 * with sele true updates the title, and in mark mode also toggles the day's mark.
	 */
	public void onClickText(View view, boolean touch) {
		TextView textviewday = (TextView) view;
		String day = textviewday.getText().toString();
		if (day.equals("")) {
			return;
		}

		//前に選択していた日の表示を戻す
		if (mSeleCalone != null) {
			try {
				this.day = Integer.parseInt(mSeleCalone.getText().toString());

				String hiduke = UtilString.dateformat(
						MainActivity.this.year, MainActivity.this.month, MainActivity.this.day);
				
				mTmpcal = UtilString.toCalendar(year, month, this.day, mTmpcal);
				int dayOfWeek = 0;
				dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK)-1;
				setToday(mSeleCalone, hiduke, MainActivity.this.year,
						MainActivity.this.month, MainActivity.this.day, dayOfWeek,
						false,null);

			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}
		}

		mSeleCalone = textviewday;
		this.day = Integer.parseInt(mSeleCalone.getText().toString());

		String hiduke = UtilString.dateformat(MainActivity.this.year, MainActivity.this.month,
				MainActivity.this.day);
		mTmpcal = UtilString.toCalendar(year, month, this.day, mTmpcal);
		int dayOfWeek = 0;
		try {
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			Log.v("aaa", e.toString());
		}

		List<Todo> todolist = selectedTask();

		setToday(mSeleCalone, hiduke, MainActivity.this.year,
				MainActivity.this.month, MainActivity.this.day, dayOfWeek, true,todolist);

		mBolcalenLong = false;
	}

	private void calcFields() {
		Calendar calendar2 = Calendar.getInstance();
		calendar2.clear();

		calendar2.set(year, month - 1, 1);
		startDay = calendar2.get(Calendar.DAY_OF_WEEK);

		calendar2.add(Calendar.MONTH, 1);
		calendar2.add(Calendar.DATE, -1);

		lastDate = calendar2.get(Calendar.DATE);
		// Turns the weekday of the 1st into the number of blank leading cells, given the first
		// column's weekday. If the 1st has DAY_OF_WEEK 4 and mStartweek_key is 1, then (4-1)+(7-1)
		// = 9 and 9 % 7 = 2 blank cells.
		startDay = (startDay -1) + (7 - FuncApp.mStartweek_key);
		startDay = startDay % 7;

		//存在しない日付の場合は月末にする
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		// If reading the calendar built from year, month and day throws, the day is moved to the
		// last day of the month, for example when day 31 is kept after moving to a 30-day month.
		try{
			mTmpcal.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			day = lastDate;
		}

		String dfrom = UtilString.dateformat(year, month, 1);
		calendar2.set(year, month - 1, 1);
		int max = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
		String dto = UtilString.dateformat(year, month, max);
		mHolidayList=mFuncApp.getHoliday(this,dfrom, dto);

		String selection = "" + "(hiduke >= ?" + " and hiduke <= ?)" ;
		selection += " and idpet = " + FuncApp.mPet;
		String[] selectionArgs = { dfrom, dto };
		String orderBy = "idpet,hiduke";
		mDayMemolist = mDayMemoDao.list(selection, selectionArgs, orderBy);

		selection = "" + "(hiduke >= ?" + " and hiduke <= ?)" ;
		selection += " and idpet = " + FuncApp.mPet;
		String[] selectionArgs2 = { dfrom, dto };
		if (!mSeekString.equals("")) {
			selection += " and (title like ? or content like ?)";
			selectionArgs2 = new String[] { dfrom, dto, "%" + mSeekString + "%", "%" + mSeekString + "%" };
		}
		orderBy = "idpet,hiduke,jikanfrom,_id";
		mTodoList = mTodoDao.list(selection, selectionArgs2, orderBy);

		selection ="";
		String[] seekArgs = null;
		if (!mSeekString.equals("")) {
			String pattern = "%" + mSeekString + "%";
			selection = " (title like ? OR content like ?)";
			seekArgs = new String[] { pattern, pattern };
		}
		orderBy = "idpet,priority,jikanfrom,title,_id";
		mOsiraseList = mOsiraseDao.list(selection, seekArgs, orderBy);

		int nWidth = mviewWidth;
		int mblock[] = new int[7];
		mblock[0] = 0;
		mblock[1] = 0;
		mblock[2] = 0;
		mblock[3] = 0;
		mblock[4] = 0;
		mblock[5] = 0;
		mblock[6] = 0;

		// In landscape the grid gets half the view width.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			nWidth = nWidth*1/2;
		}
		int nWidthCell = nWidth/7;
		//割り切れない幅を左のセルから1ずつ配分する
		for (int o = nWidth - (nWidthCell*7) - 1; o >= 0; o--) {
			mblock[o] = 1;
		}

	    LinearLayout ads = (LinearLayout) findViewById(R.id.ads);
	    double rate;
	    if (this.getText(R.string.FREE).equals("Y")) {
	    	rate = 0.45;
	    } else {
	    	rate = 0.5;
	    }
	    // Row height is the view height minus the ad strip, times 0.45 when the FREE string is "Y"
	    // and 0.5 otherwise, divided over 6 rows. With a height of 1600, ads of 100 and rate 0.5,
	    // that is 1500 × 0.5 / 6 = 125.
	    int linewidth = (int) ((double) (mviewHeight - ads.getLayoutParams().height) * rate / 6.0);

		LinearLayout weekButtonLayout = (LinearLayout) mViewNow.findViewById(R.id.linearlayoutweekbutton);  
		weekButtonLayout.setOnClickListener(weekClickListener);
		weekButtonLayout.getLayoutParams().width = nWidthCell * 2;
		weekButtonLayout.getLayoutParams().height = linewidth;
		
		btnWeek1.getLayoutParams().width = nWidthCell;
		btnWeek1.getLayoutParams().height = linewidth;
		
		btnMList1.getLayoutParams().width = nWidthCell;
		btnMList1.getLayoutParams().height = linewidth;

		UtilString.toCalendar(mTodo.getHiduke(), mTmpcal);

		int hCount = 0;
		int wCount = 0;
	    for (int v = 0; v < mCellsId.length; v++) {
	        for (int h = 0; h < mCellsId[v].length; h++) {
	        	// Cell views are looked up and given their listeners only the first time, then
	        	// reused from the cache on every redraw.
	        	if (calviews[NEXTCALNUM][v][h]==null) {
	        		View linearview = mViewNow.findViewById(mCellsId[v][h]);
					TextView textview = (TextView) linearview.findViewById(R.id.calcell);
					calviews[NEXTCALNUM][v][h] = linearview;
					cells[NEXTCALNUM][v][h] = textview;
					cells[NEXTCALNUM][v][h].setOnTouchListener(flipperTouchListener);
					cells[NEXTCALNUM][v][h].setOnLongClickListener(calenLongClickListener);
	        	}
				
				mBolOneDayDone=false;
				// Weekday shown in column h; for example mStartweek_key 1 and column 6 give (1+6)
				// % 7 = 0.
				int dayOfWeek = (FuncApp.mStartweek_key+h)%7;
				
				TextView textviewtmp = cells[NEXTCALNUM][v][h];
				
				//曜日タイトル
				if (v==0) {
					TextView textviewa = new TextView(this);
					switch (h) {
					case 0:
						textviewa = (TextView) mViewNow.findViewById(R.id.caltitle01);
						break;
					case 1:
						textviewa = (TextView) mViewNow.findViewById(R.id.caltitle02);
						break;
					case 2:
						textviewa = (TextView) mViewNow.findViewById(R.id.caltitle03);
						break;
					case 3:
						textviewa = (TextView) mViewNow.findViewById(R.id.caltitle04);
						break;
					case 4:
						textviewa = (TextView) mViewNow.findViewById(R.id.caltitle05);
						break;
					case 5:
						textviewa = (TextView) mViewNow.findViewById(R.id.caltitle06);
						break;
					case 6:
						textviewa = (TextView) mViewNow.findViewById(R.id.caltitle07);
						break;
					default:
						break;
					}

					textviewa.setText(this.getText(ConstApp.WEEKNAME[dayOfWeek]));
					
					if (dayOfWeek == 0) {
						textviewa.setTextColor(FuncApp.mFont_WeekTitleSunColor);
					} else if (dayOfWeek == 6) {
						textviewa.setTextColor(FuncApp.mFont_WeekTitleSatColor);
					} else {
						textviewa.setTextColor(FuncApp.mFont_WeekTitleColor);
					}
					
					textviewa.setWidth(nWidthCell+mblock[h]);
					setTextSize(textviewa);
				}
				
				RelativeLayout linearr = (RelativeLayout) textviewtmp.getParent();
				linearr.getLayoutParams().width = nWidthCell+mblock[h];				
				linearr.getLayoutParams().height = linewidth; 
				if (FuncApp.mDayback.equals("1")) {
					linearr.setBackgroundResource(0);
				} else {
					linearr.setBackgroundResource(R.drawable.oneback);
				}
				
				TextView textview = (TextView) ((View)textviewtmp.getParent()).findViewById(R.id.calday);
				TextView textview0 = (TextView) ((View)textviewtmp.getParent()).findViewById(R.id.calcell);
				
        		setTextSize(textview);
				textview0.setTextColor(Color.TRANSPARENT);
				textview0.getLayoutParams().height = linewidth;
				textview0.getLayoutParams().width = nWidthCell+mblock[h];

				textview.getLayoutParams().height = linewidth;
				textview.getLayoutParams().width = nWidthCell+mblock[h];
				textview.setBackgroundResource(0);			

				ImageView imgview1 = (ImageView) ((View)textviewtmp.getParent()).findViewById(R.id.calcellimgrt);
				ImageView imgview2 = (ImageView) ((View)textviewtmp.getParent()).findViewById(R.id.calcellimgrt2);
				ImageView imgview3 = (ImageView) ((View)textviewtmp.getParent()).findViewById(R.id.calcellimgrt3);
				ImageView imgview4 = (ImageView) ((View)textviewtmp.getParent()).findViewById(R.id.calcellimg);
				ImageView imgview5 = (ImageView) ((View)textviewtmp.getParent()).findViewById(R.id.calcellimgt);
				ImageView imgview6 = (ImageView) ((View)textviewtmp.getParent()).findViewById(R.id.calcellimg3);
		
				// All six icon slots are cleared before this month's data is drawn, so icons from
				// the previous month do not remain.
				imgview6.setBackgroundResource(0);			
				imgview5.setBackgroundResource(0);			
				imgview4.setBackgroundResource(0);			
				imgview1.setBackgroundResource(0);			
				imgview2.setBackgroundResource(0);			
				imgview3.setBackgroundResource(0);			

				imgview1.getLayoutParams().height = linewidth*2/5;
				imgview2.getLayoutParams().height = linewidth*1/5;
				imgview3.getLayoutParams().height = linewidth*2/5;
				imgview1.getLayoutParams().width = ((nWidthCell+mblock[h])*2/5);
				imgview2.getLayoutParams().width = ((nWidthCell+mblock[h])*1/5);
				imgview3.getLayoutParams().width = ((nWidthCell+mblock[h])*2/5);

				imgview4.getLayoutParams().height = linewidth*2/5; 
				imgview5.getLayoutParams().height = linewidth*2/5; 
				imgview6.getLayoutParams().height = linewidth*1/5; 
				
				imgview4.getLayoutParams().width = ((nWidthCell+mblock[h])*2/5);
				imgview5.getLayoutParams().width = ((nWidthCell+mblock[h])*2/5);
				imgview6.getLayoutParams().width = ((nWidthCell+mblock[h])*1/5);

				// Maps the grid position to a day. With startDay 2, row 0 column 2 is position 2
				// and day 1. A cell shows a day when its position is at least startDay and less
				// than startDay + lastDate.
				int cellpos = v*mCellsId[v].length+h;
				int daytmp = cellpos-startDay+1;

				if (cellpos-startDay >= 0 && lastDate+startDay-cellpos > 0) {
					String daynamaetmp = UtilString.dateformat(year,month,daytmp);
					if (hCount==0) {
						hCount = calendar2.get(Calendar.DAY_OF_WEEK);
					} else {
						hCount++;
						if (hCount > 7){
							wCount++;
							hCount = 1;
						}
					}
					if (wCount==0) {
						wCount = calendar2.get(Calendar.WEEK_OF_MONTH);
					}
					
					textviewtmp.setText(String.valueOf(daytmp));
					textview.setText(String.valueOf(daytmp));
					textview.setTag(R.string.keyday, String.valueOf(daytmp));
					setCalenColor(textviewtmp, daynamaetmp, null, year, month, daytmp, 0, 0, 0, dayOfWeek, null);
					List<Todo> todolist = getListSelecedAllTask(daytmp,false,mTodoList,max);						
					if (todolist.size()>0) {
						setCalenColor(textviewtmp, daynamaetmp, new Todo(), year, month, daytmp, hCount,wCount,max, dayOfWeek,todolist);
					} 
				} else {
					setCalenColor(textviewtmp, null, null, 0, 0, 0, 0, 0, 0, 0, null);
					textviewtmp.setText("");
					textview.setText("");
					textview.setTag(R.string.keyday, "");
				}
			}
		}
	}

    /**
     * Moves the shown month or year by Direction and redraws. For example, NEXTCAL from month 12
     * goes to month 1 of the next year, and PREVCAL from month 1 goes to month 12 of the previous
     * year. Mark mode is off during the redraw and is restored afterwards.
     */
    public void setData(int Direction) {
    	mModeTmp = mMode;
    	mMode=false;
    	//0:翌年 1:前年 2:翌月 4:前月
    	if (Direction == 0) {
 			year = year + 1;
		}

    	if (Direction == 1) {
             	year = year - 1;
		}
    	
		if (Direction == NEXTCAL) {
			month++;
			if (month >= 13) {
				year = year + 1;
				month = 1;
			}
		}

		if (Direction == PREVCAL) {
			month--;
			if (month <= 0) {
				year = year - 1;
				month = 12;
			}
		}

		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
		
		String country  = getResources().getConfiguration().locale.getCountry();
		TextView txtYear = (TextView)findViewById(R.id.txtyear);
		TextView txtMonth = (TextView)findViewById(R.id.txtmonth);
		// Outside "JP" the header uses the four-digit year and the full month name. For "JP" it
		// uses the numbers followed by the year and month characters.
		if (!country.equals("JP")){
			txtYear.setText(new SimpleDateFormat("yyyy").format(mTmpcal.getTime()));
			txtMonth.setText(new SimpleDateFormat("MMMM").format(mTmpcal.getTime()));
		} else {
			txtYear.setText(new SimpleDateFormat("yyyy").format(mTmpcal.getTime())+"年");
			txtMonth.setText(new SimpleDateFormat("M").format(mTmpcal.getTime())+"月");
		}
		setTextSize(txtMonth);
		setTextSize(txtYear);
		LinearLayout linear = (LinearLayout) findViewById(R.id.rootview);

		calcFields();
		selectedTask();

		mMode=mModeTmp;
  	}
    
	private List<Todo> getListSelecedAllTask(int activeday, boolean ita, List<Todo>mTodoList,int lastdate) {
		
		List<Todo> todolist = new ArrayList<Todo>();
		String ymd = UtilString.dateformat(year, month, activeday);

		int dayOfWeek = 0;
		int weekOfMonth = 0;
		int wcount = 0;

		mTmpcal = UtilString.toCalendar(year, month, activeday, mTmpcal);
		try {
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			wcount = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		} catch (Exception e) {
			//存在しない日付の場合は月末にする
			mTmpcal = Calendar.getInstance();
			mTmpcal.set(year, month - 1, 1);
			day = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
			activeday = day;
			ymd = UtilString.dateformat(year, month, activeday);
			mTmpcal.set(year, month-1, day);
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			wcount = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		}

		mTmpcal = UtilString.toCalendar(year, month, activeday, mTmpcal);	

		int yearnow = this.year;
		int monthnow = this.month;
		int daynow = activeday;
		
		//タスク呼び出し
		List<Todo> sourcelist;
		// Without a preloaded month list, the day is queried directly, for one pet or all pets,
		// with the search filter.
		if (mTodoList==null) {
			String selection = "hiduke = ?";
			if (!FuncApp.mIsAllorOne) {
				selection += " AND idpet = " + FuncApp.mPet;
 			}
			String[] selectionArgs;
			if (!mSeekString.equals("")) {
				String pattern = "%" + mSeekString + "%";
				selection += " AND (title like ?";
				selection += " OR content like ?)";
				selectionArgs = new String[] { ymd, pattern, pattern };
			} else {
				selectionArgs = new String[] { ymd };
			}
			String orderBy = "idpet,hiduke,priority,jikanfrom,_id";
			sourcelist = mTodoDao.list(selection, selectionArgs, orderBy);
		} else {
			sourcelist = mTodoList;
		}
			
		//お知らせ（繰り返し予定）を展開する
		if (mOsiraseList!=null) {
			for ( Osirase osirase: mOsiraseList) {
				boolean bolPet = (FuncApp.mIsAllorOne) ? true : false;
				if (!bolPet) {
					if (osirase.getIdpet()==FuncApp.mPet) {
						bolPet = true;
					}
				}
				if (bolPet) {
					boolean nok = CalenUtil.chkCalen(osirase, yearnow, monthnow, daynow, dayOfWeek, weekOfMonth, wcount, lastdate);
					if (nok){
						Todo todoosi = new Todo();
						todoosi.setRowid(osirase.getRowid()*-1);
						todoosi.setTitle(osirase.getTitle());
						todoosi.setIdpet(osirase.getIdpet());
						todoosi.setIdosirase(osirase.getRowid());
						todoosi.setHiduke(ymd);
						todoosi.setJikanFrom(osirase.getJikanFrom());
						todoosi.setJikanTo(osirase.getJikanTo());
						todoosi.setIcon(osirase.getIcon());
	
						for (Todo todo : sourcelist) {
							if (todo.getHiduke().equals(ymd)) {
								if (todo.getIdosirase().equals(osirase.getRowid())){
									todoosi = todo;
									break;
								}
							}
						}
						
						todolist.add(todoosi);
					}
				}
			}
		} 
		if (sourcelist!=null) {
		for (Todo todo: sourcelist) {
			if (todo.getHiduke().equals(ymd)) {
				boolean boltmp = false;
				if (this.mOsiraseList!=null) {
					for (Osirase osirase: this.mOsiraseList) {
						if (todo.getIdosirase().equals(osirase.getRowid())) {
							boltmp=true;
							break;
						}
					}
				}
				if (!boltmp) {
					todolist.add(todo);
				}
			}
		}}

		return MainActivity.sortTodo(todolist);
	}
	
	/**
	 * Regroups entries by priority "1", then "2", then "3", keeping each group in its input order.
	 * An entry whose priority is none of these strings is not in the result. A null list returns
	 * null.
	 */
	public static List<Todo> sortTodo(List<Todo>todolist) {
		List<Todo> todolistNew = new ArrayList<Todo>();
		if (todolist!=null) {
			//優先度1～3の順に並べる
			for (int i = 1; i <=3; i++) {
				for (Todo todo: todolist) {
					if (String.valueOf(i).equals(todo.getPriority())) {
						todolistNew.add(todo);
					}
				}
			}
			return todolistNew;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the photos of a day in date, time and id order, filtered by the search text on
	 * content and by pet unless all pets are shown. A photo is included only when its
	 * APPDIR/<backid>.jpg file exists.
	 */
	private List<Photo> getListSelecedAllPhoto(int activeday) {
		List<Photo> photolist = new ArrayList<Photo>();
		String ymd = UtilString.dateformat(year, month, activeday);

		String selection = "hiduke = ?";
		String[] selectionArgs;
		if (!mSeekString.equals("")) {
			selection = "hiduke = ? AND content like ?";
			selectionArgs = new String[] { ymd, "%" + mSeekString + "%" };
		} else {
			selectionArgs = new String[] { ymd };
		}
		if (!FuncApp.mIsAllorOne) {
			selection +=  " and idpet = " + FuncApp.mPet;
		}
		String orderBy = "hiduke,jikana,_id";
		List<Photo> photolist1 = mPhotoDao.list(selection, selectionArgs, orderBy);
		if (photolist1.size()>0) {
			for (int i = 0; i < photolist1.size(); i++) {
				//画像ファイルがあるものだけ
				String fnImg = MainActivity.APPDIR + photolist1.get(i).getBackid() + ".jpg";
				 if ((new File(fnImg)).exists()) {
					 photolist.add(photolist1.get(i));
				 }
			}
		}

		return photolist;
	}
    
    /**
     * Refreshes the selected day's entry list and gallery. Entries are sorted by pet id;
     * Collections.sort is stable, so each pet keeps the priority order. The gallery is visible
     * only when there are photos, and the count label shows the number of entries. mPhoto is then
     * set to the item with the same row id in the new adapter, or to the first photo or an empty
     * Photo when it had no row id.
     */
    public List<Todo> selectedTask() {
		String ymd = UtilString.dateformat(year, month, day);

		Calendar tmpcal = Calendar.getInstance();
		tmpcal.clear();
		tmpcal.set(year, month - 1, 1);
		int max = tmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<Todo> todolist = getListSelecedAllTask(this.day,true,mTodoList,max);

		Collections.sort(todolist, new Comparator<Todo>() {
	        public int compare(Todo o1, Todo o2) {
	            return o1.getIdpet().intValue() - o2.getIdpet().intValue();
	        }
	    });
		
		List<Photo> photolist = getListSelecedAllPhoto(this.day);
		mAdapter = new ImageAdapter(this, photolist, ymd);
		mGallery.setAdapter(mAdapter);
		mGallery.setVisibility(View.GONE);

		if (photolist.size()>0) {
			mGallery.setVisibility(View.VISIBLE);
		} else {
			mGallery.setVisibility(View.GONE);
		}
		
		mAdapterTodo = new TodoListAdapter(this, R.layout.mainlist_row, todolist, FuncApp.mIsAllorOne);
		mListTaskView.setAdapter(mAdapterTodo);
		if (mAdapterTodo!=null) {
			mTxttodaysum.setText(String.valueOf(mAdapterTodo.getCount())+" "+this.getText(R.string.note));
		}

		if (mPhoto!=null) {
			if (mPhoto!=null&&mPhoto.getRowid()!=null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {	
					if (mPhoto.getRowid().equals(mAdapter.getItem(i).getRowid())) {
						mPhoto = mAdapter.getItem(i);
						break;
					}
				}
			} else {
				if (mAdapter.getCount()>0) {
					mPhoto = mAdapter.getItem(0);
				} else {
					mPhoto = new Photo();
				}
			}
		} else {
			if (mAdapter.getCount()>0) {
				mPhoto = mAdapter.getItem(0);
			} else {
				mPhoto = new Photo();
			}
		}
		return todolist;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mIsLeftImage", mIsLeftImage);

        if (mTodo != null && mTodo.getRowid() != null ) {
            outState.putLong("rowid", mTodo.getRowid());
        } else {
            outState.putLong("rowid", -1);
        }

        outState.putInt("year", this.year);
        outState.putInt("month", this.month);
        outState.putInt("day", this.day);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mIsLeftImage = savedInstanceState.getBoolean("mIsLeftImage");
        
        long idTodo  = savedInstanceState.getLong("rowid");
        if (idTodo  >= 0) {
            mTodo = mTodoDao.load(idTodo);
        } else {
            mTodo = new Todo();
        }

        this.year = savedInstanceState.getInt("year");
        this.month = savedInstanceState.getInt("month");
        this.day = savedInstanceState.getInt("day");
    }

    /**
     * Rebuilds the gallery adapter for the current day without changing the list or visibility.
     */
    private void setGallery() {
		String ymd = UtilString.dateformat(year, month, day);
		List<Photo> photolist = getListSelecedAllPhoto(day);
		mAdapter = new ImageAdapter(this, photolist, ymd);
		mGallery.setAdapter(mAdapter);
    }

    /**
     * Rebuilds the gallery and selects the photo whose file path equals path. If none matches, the
     * first item is selected.
     */
    private void setGalleryPos(String path) {
		String ymd = UtilString.dateformat(year, month, day);
		List<Photo> photolist = getListSelecedAllPhoto(day);
		mAdapter = new ImageAdapter(this, photolist, ymd);
		mGallery.setAdapter(mAdapter);
		int pos = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (path.equals(APPDIR + mAdapter.getItem(i).getBackid() + ".jpg")) {
				pos = i;
				break;
			}
		}
		mGallery.setSelection(pos);
    }

    /**
     * Each block checks its own request code and result. The photo state and home-button flag are
     * reset first, so returning from a child screen does not count as leaving through the home
     * button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

 	   mStatePhoto = SELECT_NO_PHOTO;
    	mIsHomeBtn = false;

    	//トリミング結果
    	if (resultCode == RESULT_OK && requestCode == 9998 && (new File(APPDIR+TRIMFILE)).exists()) {
 	    	String fnImg = APPDIR+mPhoto.getBackid()+".jpg";
			mOpts = new BitmapFactory.Options();
	    	Bitmap bitmap = UtilImage.sampleSizeOpenBitmap(APPDIR+TRIMFILE, 1, mOpts);
	    	UtilImage.savePicture(bitmap, fnImg, 100); //保存する
	    	createThumbnail(mPhoto);
 	    	setImageViewFromFile(mImageviewPictured, bitmap);
    	}
    	if (resultCode == RESULT_OK && requestCode == PHOTOS_ID){
    		try{
    			if ((data != null) && (data.getData() != null)) {
    				if (UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(data.getData(), MainActivity.this), 1, mOpts) == null) {
    					UtilImage.sampleSizeOpenBitmap(APPDIR+"ini.jpg", 1, mOpts); 
    				}
    			} else {
    				UtilImage.sampleSizeOpenBitmap(APPDIR+"ini.jpg", 1, mOpts); 
    			}
    		}catch(Exception e){
	    		   Log.e("error -- ",e.toString(),e);
    		}
    	}
    	//カメラ撮影
    	if (resultCode == RESULT_OK && (requestCode==PHOTON_ID || requestCode==PHOTO_ID)){
    		try{
    			String hiduke = UtilString.dateformat(year, month, day);
	        	mPhoto = new Photo();
	        	mPhoto.setHiduke(hiduke);
	        	mPhoto.setBackid(mPhotoDao.getMaxId()+1L);
	    		Calendar calender = Calendar.getInstance();
	    		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    		mPhoto.setJikana(sdf.format(calender.getTime()));
	        	mPhoto.setIdpet(FuncApp.mPet);
	        	mPhoto = mPhotoDao.save(mPhoto);
    			mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	    		if (requestCode==PHOTON_ID){
	    			String capturedPath;
	    			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			            capturedPath = this.getFilesDir()+"/work/"+"ini.jpg";
		            } else {
		            	capturedPath = APPDIR+"ini.jpg";
		            }
	    			Bitmap src;
	    			if ((data != null) && (data.getData() != null)) {
	    				if (UtilImage.getMediaPath(data.getData(), MainActivity.this)!=null) {
		    				src = UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(data.getData(), MainActivity.this), mOpts);
	    				} else {
	    					src = UtilImage.sampleSizeOpenBitmap(capturedPath, mOpts); 
	    				}
	    			} else {
	    				src = UtilImage.sampleSizeOpenBitmap(capturedPath, mOpts); 
	    			}
		    		UtilImage.savePicture(src, APPDIR+mPhoto.getBackid()+".jpg", mCompresssize);
		    		createThumbnail(mPhoto);
	    		} else {
		    		String scrc=APPDIR+"ini.jpg";
			    	String dstc=APPDIR+mPhoto.getBackid()+".jpg";
			    	FileInputStream in = new FileInputStream(scrc);
			    	mBitmap = BitmapFactory.decodeStream(in, null, null);
			    	in.close();
			    	if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			    		Matrix matrix = new Matrix();
			    		matrix.setRotate(90);
			    		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
			    	}
			    	UtilEtc.deleteFile(scrc);

			    	UtilImage.savePicture(mBitmap, dstc, mCompresssize); //保存する
			    	createThumbnail(mPhoto);
	    		}
				mPhotoPath = APPDIR + mPhoto.getBackid() + ".jpg";
			setGallery();
			listClickListener.onClick(null);
    		}catch(Exception e){
	    		   Log.e("error -- ",e.toString(),e);
    		}
    	}
    	//ギャラリーから選択
    	if (resultCode == RESULT_OK && requestCode==GALLERY_ID){
    		try{
    			String hiduke = UtilString.dateformat(year, month, day);
	        	mPhoto = new Photo();
	        	mPhoto.setHiduke(hiduke);
	        	mPhoto.setBackid(mPhotoDao.getMaxId()+1L);
	    		Calendar calender = Calendar.getInstance();
	    		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    		mPhoto.setJikana(sdf.format(calender.getTime()));
	        	mPhoto.setIdpet(FuncApp.mPet);
	        	mPhoto = mPhotoDao.save(mPhoto);

                InputStream in = getContentResolver().openInputStream( data.getData() );
    			mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
    			mBitmap = UtilImage.sampleSizeOpenBitmap(in, 2, mOpts);  //1/2縮小する
    			in.close();
    			//小さい画像は縮小せずに読み直す
    			if (mBitmap.getWidth()*mBitmap.getHeight()<250000) {
    				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
    				mOpts.inSampleSize = 1; 
                    InputStream in2 = getContentResolver().openInputStream( data.getData() );
    				mBitmap = UtilImage.sampleSizeOpenBitmap(in2, 1, mOpts);
    				in2.close();
    			}

	    		String dstc= APPDIR + mPhoto.getBackid()+".jpg";
	    		UtilFile.deleteFile(dstc);
	    		UtilImage.savePicture(mBitmap, dstc, mCompresssize);
	    		createThumbnail(mPhoto);
			setGallery();
			listClickListener.onClick(null);
    		}catch(Exception e){
	    		   Log.e("error -- ",e.toString(),e);
    		}
    	}

    	// GALLERYN_ID creates a new Photo row, while GALLERYS_ID reuses mPhoto. The image is
    	// written as <backid>a.jpg at quality 70. A thumbnail at one third of the width and height
    	// is written as <backid>as.jpg at quality 30. The old files are deleted first, because the
    	// streams open in append mode.
    	if (resultCode == RESULT_OK && (requestCode==GALLERYN_ID||requestCode==GALLERYS_ID)){
    		try{
                InputStream in = getContentResolver().openInputStream( data.getData() );
    			mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
    			mBitmap = UtilImage.sampleSizeOpenBitmap(in, 2, mOpts);  //1/2縮小する
    			in.close();
    			if (mBitmap.getWidth()*mBitmap.getHeight()<250000) {
    				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
    				mOpts.inSampleSize = 1; 
                    InputStream in2 = getContentResolver().openInputStream( data.getData() );
    				mBitmap = UtilImage.sampleSizeOpenBitmap(in2, 1, mOpts);
    				in2.close();
    			}
            	
            	String hiduke = UtilString.dateformat(year, month, day);
            	if (requestCode==GALLERYN_ID) {
	            	mPhoto = new Photo();
	            	mPhoto.setHiduke(hiduke);
	            	mPhoto.setBackid(mPhotoDao.getMaxId()+1L);
            	}
            	mPhoto.setIdpet(FuncApp.mPet);
            	mPhoto = mPhotoDao.save(mPhoto);

	    		String dstc= APPDIR + mPhoto.getBackid()+"a.jpg";
	    		UtilFile.deleteFile(dstc);
				FileOutputStream fos = new FileOutputStream(dstc,true);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, mCompresssize-10, fos);
				fos.close();
				//サムネイル
			    String dstcs = APPDIR + mPhoto.getBackid()+"as.jpg";
	    		UtilFile.deleteFile(dstcs);
	    		mBitmap = UtilImage.sampleSizeOpenBitmap(dstc, mOpts);
				mBitmap = UtilImage.fitImage(mBitmap, mBitmap.getWidth()/3, mBitmap.getHeight()/3, null, false);
				FileOutputStream fos2 = new FileOutputStream(dstcs,true);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos2);
				fos2.close();
			setGallery();
			mDialog.dismiss();
    		}catch(Exception e){
	    		   Log.e("error -- ",e.toString(),e);
    		}
    	}

      	if (requestCode==LIST_ID){
      		setData(INICAL);
      		mAdapter.notifyDataSetChanged();
    	}
      	if (requestCode==CALENVIEW_ID){
      		setData(INICAL);
    	}
	    if (requestCode == TASKVIEW_ID){
	      	setData(INICAL);
	    }
	   	if ((requestCode == 1 && resultCode == RESULT_OK)||(requestCode == REQUEST_EDIT && resultCode == RESULT_OK)) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				long id = Long.valueOf(extras.getString(KEY_ROWID));
				mTodo = mTodoDao.load(id);
	    		if (mTodo!=null) {
	    			SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putLong("calenid_key", mTodo.getRowid());
					editor.commit();
	    		}
	      		setData(INICAL);
			}
	   	}

    	// Reloads settings after the preference screen, and also after UseMarkActivity, which is
    	// started with the same request code. The app folder is renamed to a name with a leading
    	// dot when the gallery display setting is off, and back when it is on. Only an existing
    	// folder is renamed.
    	if (requestCode == PREFERENCE_ID){
  		  SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		  mScreen = defaultSharedPreferences.getString("screen_key", "2");
		  FuncApp.getSharedPreferences(defaultSharedPreferences, this);
		  
		  try {
			  	//ギャラリーに表示しない場合はフォルダ名を隠しフォルダにする
				if (FuncApp.mIsGallerydisp) {
					File file = new File(Environment.getExternalStorageDirectory()
							.getPath() + "/.rakudialy/");
					if (file.exists()) {
						file.renameTo(new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/rakudialy/"));
					}
				} else {
					File file = new File(Environment.getExternalStorageDirectory()
							.getPath() + "/rakudialy/");
					if (file.exists()) {
						file.renameTo(new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/.rakudialy/"));
					}
				}
			} catch (Exception e) {
				Log.e("DEBUGTAG", "createFile Exception", e);
			}
		UtilEtc.doStandby(this,FuncApp.mStandbyoff_key);
		calcFields();
	}
    	
    	// Result codes 98 and 97 reload settings; 97 also shows the approval message.
    	if (resultCode == 98){
    		FuncApp.getSharedPreferences(sharedPreferences, this);
      	}

    	if (resultCode == 97){
    		FuncApp.getSharedPreferences(sharedPreferences, this);
    		Toast.makeText(this, this.getText(R.string.successapprove), Toast.LENGTH_LONG).show();
      	}
  	}

	/**
	 * Puts a bullet before the label of the active mark slot, so the user sees which slot the next
	 * tap edits.
	 */
	private void setMarkButtonText() {
	   	if (mMarkMode == 1) {
	   		mButtonMark.setText("●"+this.getText(R.string.mark));
	   		mButtonMark2.setText(""+this.getText(R.string.mark2));
	   	} else {
	   		mButtonMark.setText(""+this.getText(R.string.mark));
	   		mButtonMark2.setText("●"+this.getText(R.string.mark2));
	   	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 0, 0, R.string.todosearch).setIcon(
				android.R.drawable.ic_menu_search);
		menu.add(0, TODO_ID, 0, R.string.petsave).setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, PREFERENCE_ID, 0, R.string.setting).setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(0, 3, 0, R.string.mark).setIcon(
				android.R.drawable.ic_menu_today);
		menu.add(0, 4, 0, R.string.password).setIcon(
				R.drawable.password);
		menu.add(0, 5, 0, R.string.alarm).setIcon(
				android.R.drawable.ic_lock_silent_mode_off);
		menu.add(0, 7, 0, R.string.settingmark).setIcon(
				android.R.drawable.ic_menu_view);
		menu.add(0, 9, 0, R.string.cmnimpexp).setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, 10, 0, R.string.sdcopy).setIcon(android.R.drawable.ic_menu_save);
		menu.add(0, 11, 0, R.string.recovery).setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, 12, 0, R.string.netbackup).setIcon(android.R.drawable.ic_menu_upload);
		menu.add(0, 15, 0, R.string.battery).setIcon(android.R.drawable.ic_dialog_info);
		return true;
	}

	/**
	 * Handles the options menu: search, pet edit, settings, mark mode, password, alarm sound, mark
	 * settings, import/export/cloud, SD copy, recovery, net backup and the battery setting. Every
	 * path returns true.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {
			case 0:
			{
				//検索
				mDialog = new Dialog(this);
				mDialog.setContentView(R.layout.dialogtag);
				mDialog.setTitle(R.string.tagtitle);

				mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
				mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);
				mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
				mEditTextTag.setText(mSeekString);

				Button okButton = (Button) mDialog.findViewById(R.id.BtnRegist);
				Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);

				okButton.setOnClickListener(seekDialogClickListener);
				cancelButton.setOnClickListener(cancelDialogClickListener);
				mDialog.show();
				break;
			}
			case TODO_ID:
				firstClick();
				break;
			case PREFERENCE_ID:
				startActivityForResult(new Intent(this, PreferenceAppActivity.class), PREFERENCE_ID);
				return true;
			case 3:
			{
				//マーク設定モード
				mMode = true; 
				mMarkMode = 1;
				mMarkId = FuncApp.mMarkId;
				mMarkPos = FuncApp.mMarkPos;

				LinearLayout markl = (LinearLayout) findViewById(R.id.marklayout);
				
				LinearLayout layout1 = (LinearLayout) LayoutInflater.from(this).inflate(
						R.layout.daymark, null);
				mMarkSample = (ImageView) layout1.findViewById(R.id.marksample);
				mMarkSample.setImageResource(this.getResources()
						.getIdentifier(mMarkId, "drawable", getPackageName()));

				mButtonMark = (Button) layout1.findViewById(R.id.BtnMark);
				mButtonMark.setOnClickListener(markClickListener);

				mButtonMark2 = (Button) layout1.findViewById(R.id.BtnMark2);
				mButtonMark2.setOnClickListener(markClickListener);
				
				setMarkButtonText(); 
				
				Button cancelmark = (Button) layout1.findViewById(R.id.BtnMarkClose);
				cancelmark.setOnClickListener(removeMarkClickListener);
				
				markl.addView(layout1);
				break;
			}
			case 4:
				passwordSettingClick(); 
				break;
			case 5:
				startActivityForResult(new Intent(this, SelectSoundActivity.class), SELESOUND_ID);
				return true;
			case 6:
				FuncApp.getSharedPreferences(sharedPreferences, this);
				break;
			case 7:
				startActivityForResult(new Intent(this, UseMarkActivity.class), PREFERENCE_ID);
				return true;
			case 9:
			{
				//インポート・エクスポート・ネットバックアップ
	    		selectitem = LIST_CLOUD;
				AlertDialog.Builder builder9 = new AlertDialog.Builder(this);
				builder9.setTitle(R.string.cmnimpexp);
				builder9.setSingleChoiceItems(R.array.impexp_entries, LIST_CLOUD, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectitem = which;
						}
					});
				builder9.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							switch (selectitem) {
							case LIST_IMPORT:
	    						AlertDialog.Builder builder5 = new AlertDialog.Builder(MainActivity.this);
	    						builder5.setTitle(R.string.imp);
	    						builder5.setMessage(MainActivity.APPDIR + MainActivity.this.getText(R.string.importmsg) + "RAKUDIARY.db");
	    						builder5.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog, int whichButton) {
	    										mTask  = new FileReqTask(MainActivity.this);
	    										mTask.execute(new String[0]);
	    									}
	    								});
	    						builder5.create().show();
								break;
							case LIST_EXPORT:
	    						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	    						builder.setTitle(R.string.exp);
	    						builder.setMessage(MainActivity.APPDIR + MainActivity.this.getText(R.string.exportmsg) + "RAKUDIARY.db");
	    						builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
	    								public void onClick(DialogInterface dialog, int whichButton) {
	    									mTaskw  = new FileWriteReqTask(MainActivity.this);
	    									mTaskw.execute(new String[0]);
	    								}
	    							});
	    						builder.create().show();
								break;
							case LIST_CLOUD:
			    				UtilNetCmn.netbackupCmn(MainActivity.this, "RAKUDIARY.db", MainActivity.ZIPDIR, MainActivity.APPDIR, MainActivity.APPNAME, "info.androidx.rakudiaryf");
								break;
							default:
								break;
							}
      		}
		});
		        builder9.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
          		}
		        });
        		AlertDialog ad9 = builder9.create();
        		ad9.show();
				break;
			}
			case 10:
				copytoSdcard();
				return true;
			case 11:
				recoverSdcard();
				return true;
			case 12:
	    		UtilNetCmn.netbackupCmn(this, "RAKUDIARY.db", MainActivity.ZIPDIR, MainActivity.APPDIR, MainActivity.APPNAME, "info.androidx.rakudiaryf");
				return true;
			case 15:
				UtilEtcCmn.checkPowerPermission(this);
				return true;
			default:
				break;
			}
			return true;
    }
    
	/**
	 * Redraws through init after the superclass changes the selected pet.
	 */
	@Override
	public void selectPet() {
		init();
	}
	
    /**
     * Shows the recovery choices with the first option preselected. okRecoverDialogClickListener
     * reads the choice.
     */
    private void recoverSdcard()
    {
		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.dialogrecover);
		mDialog.setTitle(this.getText(R.string.recovery));

		mRadioRecover = (RadioGroup) mDialog.findViewById(R.id.radioRecover);
		mRadioRecover.check(R.id.radioRecover1);
		Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
		Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);

		okButton.setOnClickListener(okRecoverDialogClickListener);
		cancelButton.setOnClickListener(cancelDialogClickListener);
    	mDialog.show();
    }

	/**
	 * The positive button copies data out to external storage and the negative button copies it
	 * back in. Each asks again before its task starts.
	 */
	private void copytoSdcard() {
			AlertDialog.Builder builder9 = new AlertDialog.Builder(this);
			builder9.setTitle(R.string.sdcopy);
			builder9.setMessage(R.string.sdcopysummary);
			builder9.setPositiveButton(R.string.sdcopytoout, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
						AlertDialog.Builder builder6 = new AlertDialog.Builder(MainActivity.this);
						builder6.setTitle(R.string.sdcopy);
						builder6.setMessage(R.string.sdcopytoout);
						builder6.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										FileSdToOutTask t = new FileSdToOutTask(MainActivity.this , MainActivity.APPNAME);
										t.execute(new String[0]);
										}
									});
						builder6.create().show();
				}
			});
			builder9.setNegativeButton(R.string.sdcopyfromout, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
						AlertDialog.Builder builder6 = new AlertDialog.Builder(MainActivity.this);
						builder6.setTitle(R.string.sdcopy);
						builder6.setMessage(R.string.sdcopyfromout);
						builder6.setPositiveButton("OK",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										FileSdFromOutTask t = new FileSdFromOutTask(MainActivity.this , MainActivity.APPNAME);
										t.execute(new String[0]);
										}
									});
						builder6.create().show();
				}
			});
			builder9.setCancelable(true);
			builder9.create().show();
	}
	
    /**
     * Only NUM_MARK picks are handled: the sample image, mMarkId and mMarkPos take the chosen
     * mark, which setToday uses on the next toggle.
     */
    @Override
    public void execMark(String markId,int num) {
    	if (num==NUM_MARK) {
    		mMarkSample.setImageResource(this.getResources().getIdentifier(markId, "drawable", this.getPackageName()));
    		this.mMarkId = markId;
    		mMarkPos = FuncApp.getImagePos(markId);
    	}
    }

	/**
	 * Prompts only when a password is set and the process is not logged in yet, or the user came
	 * back through the home button. execCalc checks the entry, and backing out of the dialog
	 * finishes the activity through backCalc.
	 */
	private void passwordInputClick() {
		if ((!bolLogin)||(mIsHomeBtn)) {
			if (!FuncApp.mPassword.equals("")){
		    	UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				FuncApp.getSharedPreferences(sharedPreferences, this);
		        DialogCalc dialog = new DialogCalc(MainActivity.this , "" , NUM_PASSINPUT , false , MainActivity.this.getText(R.string.password).toString());
		        dialog.setEmpty(true);
			    dialog.show();
			}
		}
    }

	/**
	 * Opens the password setting dialog. Each button's tag holds the real value and its text shows
	 * "***" when a password exists, and okPassSettingDialogClickListener compares the two tags.
	 */
	private void passwordSettingClick() {
	    UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.passset);
		mDialog.setTitle(this.getText(R.string.passwordsettingtitle));
		TableRow tableRowTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
		tableRowTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);

		mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
		mBtnPass.setOnClickListener(numberClickListener);

		mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
		mBtnRepass.setOnClickListener(numberClickListener);

		if (FuncApp.mPassword.equals("")) {
			mBtnPass.setTag("");
			mBtnRepass.setTag("");
			mBtnPass.setText("");
			mBtnRepass.setText("");
		} else {
			mBtnPass.setTag(FuncApp.mPassword);
			mBtnRepass.setTag(FuncApp.mPassword);
			mBtnPass.setText("***");
			mBtnRepass.setText("***");
		}
		
		Button okButton = (Button) mDialog.findViewById(R.id.BtnOk);
		Button cancelButton = (Button) mDialog.findViewById(R.id.BtnCancel);

		okButton.setOnClickListener(okPassSettingDialogClickListener);
		cancelButton.setOnClickListener(cancelDialogClickListener);
    	mDialog.show();
    }

    /**
     * 数値入力の確定
     */
    @Override
    public void execCalc(String password, String repass , int num) {
    	// NUM_PASS and NUM_REPASS put the entered value in the button tag and show it as the
    	// button text. NUM_PASSINPUT logs in when either returned value equals the stored
    	// password. Otherwise, or on any exception, it finishes the activity.
    	if (num == NUM_PASS) {
			if (repass.equals("")) {
				repass = "";
			}
			mBtnPass.setTag(repass);
			if (repass.equals("")) {
				mBtnPass.setText("");
			} else {
				mBtnPass.setText(repass);
			}
    	}
    	if (num == NUM_REPASS) {
			if (repass.equals("")) {
				repass = "";
			}
			mBtnRepass.setTag(repass);
			if (repass.equals("")) {
				mBtnRepass.setText("");
			} else {
				mBtnRepass.setText(repass);
			}
    	}
    	
    	if (num == NUM_PASSINPUT) {
    		try {
    			if ((FuncApp.mPassword.equals(password))||(FuncApp.mPassword.equals(repass))) {
    				bolLogin = true;
    			} else {
    				MainActivity.this.finish();
    			}
    		} catch (Exception e) {
				MainActivity.this.finish();
			}
    	}
    }

    /**
     * パスワード入力画面で戻る
     */
    @Override
    public void backCalc(int num) {
    	// Backing out of the login prompt closes the screen; backing out of the other number
    	// entries does nothing.
    	if (num == NUM_PASSINPUT) {
			MainActivity.this.finish();
    	}
    }

    /**
     * When the list is expanded, back only collapses it. Otherwise the login is cleared and the
     * exit is handed to AdsViewCmn. super.onBackPressed is not called here.
     */
    @Override
    public void onBackPressed() {
    	if (mBolWide) {
        	updownFoot();
    	} else {
    		bolLogin = false;
    		AdsViewCmn.getEndViewsetAdsStatus(this, this.getText(R.string.FREE).toString(), new FuncApp(), FuncApp.mIsOpenEnd);
    	}
    }

    /**
     * A backup copy is written each time the screen stops, before the superclass handles the stop.
     */
    @Override
    public void onStop() {
    	savebackup();
    	super.onStop();
    }

    /**
     * Opens the database read-only and closes it to check it can be opened, then copies it as the
     * backup. It is skipped when onCreate already failed to open the database. Any error shows a
     * message pointing to the recover menu.
     */
    private void savebackup() {
    	if (!mIsErr) {
    		try {
    			DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
    			helper.getReadableDatabase().close();
    			helper.close();
    			UtilCipher.backupBeforFile(this);
    		} catch (Exception e) {
    			Toast.makeText(getApplicationContext(), "DATABASE Problem... Menu > recover ", Toast.LENGTH_LONG).show();
    		}
    	}
    }

    /**
     * Reschedules the alarm and writes a backup before teardown. Failures while finishing ads and
     * cleaning up views are ignored, so super.onDestroy still runs. The standby setting is
     * switched off afterwards.
     */
    @Override
    public void onDestroy() {
    	setAlarm();
    	savebackup();
    	try {
    		AdsViewCmn.execFinish(this);
    		UtilEtc.cleanupView(findViewById(R.id.rootview));
    	} catch (Exception e) {
    	}
    	super.onDestroy();
    	UtilEtc.doStandby(this, false);
    }

    private void createThumbnail(Photo photo) {
    }

    public void editPreference() {
    }
}
