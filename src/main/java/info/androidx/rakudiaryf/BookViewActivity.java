/*
 * Shows one month of a pet's photos as a page-curl album. The date passed under KEY_HIDUKE selects
 * the month. getList asks PhotoDao for that month's photos of the current pet and keeps those
 * whose JPEG exists. The inner BitmapProvider then draws each entry into a page bitmap whenever
 * CurlView asks for one. Entry 0 is always a cover, so photo pages start at index 1. The month
 * buttons and selectPet change mHiduke or the pet and rebuild everything through setList, and
 * these paths share mHiduke, mNengetu, year, month, day and mTmpcal.
 */
package info.androidx.rakudiaryf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.rakudiaryf.db.Photo;
import info.androidx.rakudiaryf.db.PhotoDao;
import info.androidx.rakudiaryf.util.CurlView;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilImage;
import info.androidx.rakudiaryf.util.UtilString;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BookViewActivity extends AbstractPetSelectivity {

	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	
	private CurlView mCurlView;
	private static Display mDisplay;
	/**
	 * Date string that drives the screen; parsing reads the year from characters 0-4, the month
	 * from 5-7 and the day from 8-10, so it must be at least ten characters long before setList
	 * runs.
	 */
	private String mHiduke;

	private Photo mPhoto;
	private PhotoDao mPhotoDao;
	private int mListNum = 0;
    private SharedPreferences sharedPreferences;

    private static final int LIST_ID = 1;

	/**
	 * First seven characters of mHiduke (year, separator, month), used as the LIKE prefix that
	 * selects one month's photos.
	 */
	private String mNengetu;
	private Dialog mDialog;
	private BitmapProvider mBitmapProvider;
	
	private int year;
	private int month;
	private int day;
	/**
	 * Scratch calendar reused by getList, the month buttons and cover rendering; each of them
	 * overwrites it before reading, so no value carries over between calls.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	/**
	 * Decode options for photo pages: inSampleSize 2 halves each dimension (a 4000x3000 image
	 * decodes at 2000x1500) and RGB_565 uses two bytes per pixel, so memory drops to an eighth of
	 * a full ARGB_8888 decode.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	
	private ImageView mBtnList;

	private ImageView mBtnPrevDay;
	private ImageView mBtnNextDay;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book);
        mDisplay = getWindowManager().getDefaultDisplay();
        
        /*SharedPreferences登録*/
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences,  this );
        /* SharedPreferences登録*/

        mOpts.inSampleSize = 2;
		mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        
		mListNum = 0;
        
        mPhotoDao = new PhotoDao(this);

        mHiduke = "";
        
        // Without the KEY_HIDUKE extra, mHiduke stays empty and the substring call in setList
        // throws StringIndexOutOfBoundsException, so callers must supply it.
        Bundle extras = getIntent().getExtras();
		if (extras != null){
			if (extras.get(KEY_HIDUKE)!= null){
				mHiduke = extras.getString(KEY_HIDUKE); 
				mNengetu = mHiduke.substring(0, 7);
				
				year = Integer.parseInt(mHiduke.substring(0,4));
				month = Integer.parseInt(mHiduke.substring(5,7));
		        day = Integer.parseInt(mHiduke.substring(8,10));

		        
			}
		} 
    
		LinearLayout layout = (LinearLayout) findViewById(R.id.main);

		mBtnPrevDay = (ImageView) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevClickListener);
		mBtnNextDay = (ImageView) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextClickListener);

		mImagePet = (ImageView) findViewById(R.id.imagePet);
		mImagePet.setOnClickListener(petClickListener);

		// Runs after mHiduke has been parsed, because setList and getList read it.
		setList();
		
		mBtnList =(ImageView) findViewById(R.id.BtnList);  
		mBtnList.setOnClickListener(bookClickListener);
		
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
	
	/**
	 * Picks the page layout from the view's aspect ratio: wider than tall shows two facing pages
	 * with 5% top and bottom margins, otherwise one page with 10% margins on every side.
	 */
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
		public void onSizeChanged(int w, int h) {
			// ここではviewModeを変更している
			if (w > h) {
				mCurlView.setViewMode(CurlView.SHOW_TWO_PAGES);
				mCurlView.setMargins(0.1f, 0.05f, 0.1f, 0.05f);
			} else {
				mCurlView.setViewMode(CurlView.SHOW_ONE_PAGE);
				mCurlView.setMargins(0.1f, 0.1f, 0.1f, 0.1f);
			}
		}
	}
	
	/**
	 * Rebuilds the album for the current mHiduke. It shows the month prefix as a toast, loads a
	 * fresh entry list into a new provider and resets CurlView to the cover, so the page position
	 * is lost on every month or pet change.
	 */
	private void setList() {

		mCurlView = (CurlView) findViewById(R.id.curl);
		DateFormat fmt = new SimpleDateFormat("MMMMM yyyy");
		
		mNengetu = mHiduke.substring(0, 7);
		
        Toast.makeText(this, mNengetu, Toast.LENGTH_SHORT).show();

		mBitmapProvider = new BitmapProvider();

		mBitmapProvider.setBitmap( getList());
		mCurlView.setBitmapProvider(mBitmapProvider);
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		mCurlView.setCurrentIndex(0);
		mCurlView.setBackgroundColor(0xFFFFFFFF);

	}
	
	/**
	 * Returns entries of {image path, date}. The first entry is always the cover {"", mHiduke},
	 * followed by one entry per photo row of the month in hiduke, jikana, _id order. With no
	 * photos the list has size 1 and the album shows only the cover.
	 */
	public List<String[]> getList(){
		String[] str;
		String paramwhere ;
    	List<String[]> fillMaps ;

		mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
		
		DateFormat fmt = new SimpleDateFormat("MMMMM yyyy");
		
		mNengetu = mHiduke.substring(0, 7);

		fillMaps = new ArrayList<String[]>();
		
		str = new String[]{"", mHiduke};
		fillMaps.add(str);
        
		// Matches every hiduke that starts with the year-month prefix, limited to the pet id held
		// in FuncApp.mPet.
		paramwhere = "hiduke like ? and idpet = " + FuncApp.mPet;
        String[] paramwhere_arg = {mNengetu + "%"};
        List<Photo> countList = mPhotoDao.list(paramwhere, paramwhere_arg, "hiduke,jikana,_id");
        if (countList.size() > 0) {

        	for(int i=0 ;i < countList.size() ;i++){
            	String path = MainActivity.APPDIR + countList.get(i).getBackid() + ".jpg";
        		File file = new File(path);
        		// Rows whose JPEG under APPDIR is missing are skipped, so page numbers count only
        		// photos that can be opened from disk.
        		if (file.exists()) {
        			str = new String[]{path, countList.get(i).getHiduke() };
        			fillMaps.add(str);
        		}
        	
        	}
        }
        
    	return fillMaps;

	}

	/**
	 * Supplies CurlView with page bitmaps built from the entry list; getBitmapCount is the list
	 * size, so the cover counts as a page.
	 */
	private class BitmapProvider implements CurlView.BitmapProvider {

		private List<String[]> bitmaplist =  new ArrayList<String[]>();

		//-----------------------------------------
		public void setBitmap(List<String[]> b){
			bitmaplist = b;

		}
		//-----------------------------------------
		public List<String[]> getBitmap(){
			return bitmaplist;
		}
		
		
		@Override
		public Bitmap getBitmap(int width, int height, int index) {
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(0xffffffff);
			Canvas canvas = new Canvas(bitmap);
			
			// Inner area inset 7 px from each edge; the frame is fitted inside it.
			Rect mRect = new Rect(7, 7, width-7, height-7);
			
			Bitmap bitmapPhoto ;
			if (index == 0) {
				bitmapPhoto = BitmapFactory.decodeResource(getResources(), R.drawable.albumcover); 
			} else {
				bitmapPhoto = UtilImage.sampleSizeOpenBitmap( getBitmap().get(index)[0] , mOpts);

			}
			Drawable mFront = new BitmapDrawable(bitmapPhoto);
			
			int x1;
			int y1;
			
			// Fits the image inside the inner area, leaving 3 px of frame on each side: first at
			// full width, then at full height if it comes out too tall. On a 400x600 page the area
			// is 386x586, so x1 = 380, and an 800x600 image gives y1 = 285, which fits. The frame
			// then spans left 7, right 393, top 154, bottom 445, and the photo is drawn at (10,
			// 157).
			x1 = mRect.width()-6;

			y1 = mFront.getIntrinsicHeight()*x1 / mFront.getIntrinsicWidth();
			if (y1 > mRect.height() - 6) {
				y1 = mRect.height() - 6;
				x1 = mFront.getIntrinsicWidth()*y1 / mFront.getIntrinsicHeight();
			}
			// Left and top are moved first, and right and bottom are computed from the new values,
			// so these four assignments must stay in this order.
			mRect.left = mRect.left + (mRect.width() - x1)/2  - 3;
			mRect.right = mRect.left + x1  + 3 + 3;
			mRect.top = mRect.top + (mRect.height() - y1)/2  - 3;
			mRect.bottom = mRect.top + y1  + 3 + 3;
			
			
			Paint paint = new Paint();
			
			paint.setColor(0xFFC0C0C0);
			canvas.drawRect(mRect, paint);
			
			// 表紙のページ
			if (index == 0) {

				Bitmap bitmapCover = BitmapFactory.decodeResource(getResources(), R.drawable.ladys_bookcover1a);
				// Scales the overlay to the page height while keeping its aspect ratio; it is
				// drawn from the left edge whatever its resulting width.
				int ww = bitmapCover.getWidth() * height / bitmapCover.getHeight();

				Bitmap bitmap1 = UtilImage.fitImageNoMargin(bitmapCover, ww, height);
				
				// On the cover the album image fills the whole page and the overlay is drawn over
				// it.
				Bitmap bitmap2 = UtilImage.fitImage(bitmapPhoto, width, height, null, true);
				canvas.drawBitmap(bitmap2, 0, 0, null);
				canvas.drawBitmap(bitmap1, 0, 0, null);
				
				// Re-parses mHiduke here because the month buttons may have changed it since
				// onCreate; the calendar is set to day 1 only so the month name can be formatted.
				year = Integer.parseInt(mHiduke.substring(0,4));
				month = Integer.parseInt(mHiduke.substring(5,7));
		        day = Integer.parseInt(mHiduke.substring(8,10));
						 
		        mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
				
		        Locale loc =  getResources().getConfiguration().locale;
		        String country = loc.getCountry();
				
				TextView textviewyear = (TextView) findViewById(R.id.txtyear);  
				TextView textviewmonth = (TextView) findViewById(R.id.txtmonth);  

				// The month name is always in English, whatever the device locale.
				SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.US);
				String monthName = sdf.format(mTmpcal.getTime());
				
				float strWidth;
				float strAscent;
		        float strDescent;
		        float originX;
		        float originY;
				Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint1.setTextSize(50);
				strWidth = paint1.measureText(monthName);
				Paint.FontMetrics ff = paint1.getFontMetrics();
				strDescent = ff.descent;
				strAscent = ff.ascent;

				// The baseline sits one text height above four fifths of the page height; drawing
				// first in white, offset by 2 px, gives the colored text a drop shadow.
				originY = height*4/5 - (strDescent-strAscent);
				originX = width/2 - strWidth/2;
				paint1.setColor(Color.WHITE);  //白
				canvas.drawText(monthName, originX+2, originY+2, paint1);
	            paint1.setColor(FuncApp.mFont_WeekTitleSunColor);  //図形　表示色 
				canvas.drawText(monthName, originX, originY, paint1);
				
			} else {
				// 写真のページ
				Bitmap bitmapCover = BitmapFactory.decodeResource(getResources(), R.drawable.ladys_bookcover1);
				int ww = bitmapCover.getWidth() * height / bitmapCover.getHeight();

				Bitmap bitmap1 = UtilImage.fitImageNoMargin(bitmapCover, ww, height);
				
				Bitmap bitmap2 = UtilImage.fitImageNoMargin(bitmapPhoto, x1, y1);
				canvas.drawBitmap(bitmap2, mRect.left + 3, mRect.top + 3, null);
				canvas.drawBitmap(bitmap1, 0, 0, null);

	    		float strWidth;
	    		float strAscent;
		        float strDescent;
		        float originX;
		        float originY;
				Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint1.setTextSize(30);
				// Entry [1] is the photo's hiduke, drawn at the top right with a 10 px right
				// margin; using the full text height as the baseline keeps the ascent inside the
				// page.
				String strtmp = getBitmap().get(index)[1];
				strWidth = paint1.measureText(strtmp);
				Paint.FontMetrics ff = paint1.getFontMetrics();
				strDescent = ff.descent;
				strAscent = ff.ascent;

				originY = (strDescent-strAscent);
				originX = width-strWidth-10;
				paint1.setColor(Color.WHITE);  //白
				canvas.drawText(strtmp, originX+2, originY+2, paint1);
	            paint1.setColor(Color.BLACK);  //黒 
				canvas.drawText(strtmp, originX, originY, paint1);

				// ページ番号
				strtmp = String.valueOf(index) + "/" + String.valueOf(getBitmapCount()-1);
				paint1.setTextSize(15);
				strWidth = paint1.measureText(strtmp);
				ff = paint1.getFontMetrics();
				strDescent = ff.descent;
				strAscent = ff.ascent;

				// Baseline one text height above the bottom edge, centered horizontally.
				originY = height - (strDescent-strAscent);
				originX = width/2 - strWidth/2;
				paint1.setColor(Color.WHITE);  //白
				canvas.drawText(strtmp, originX+2, originY+2, paint1);
	            paint1.setColor(Color.BLACK);  //黒 
				canvas.drawText(strtmp, originX, originY, paint1);

			}
			
			return bitmap;
		}

		@Override
		public int getBitmapCount() {

			return bitmaplist.size();
			
		}



	}
	
	
    @Override
    public Object onRetainNonConfigurationInstance() {
       // Hands the current page index to the instance that is recreated after a configuration
       // change.
       return mCurlView.getCurrentIndex();
    }
    
    @Override
	public void onDestroy() {
		
    	// Detaches the provider before the activity is torn down, so CurlView no longer holds a
    	// provider that belongs to this activity.
    	mCurlView.setBitmapProvider(null);

    	super.onDestroy();
	}
    
    
    /**
     * 次月を表示します。
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener()
    {
        // Moves mHiduke one month forward through Calendar, which rolls over the year and clamps
        // the day when the next month is shorter (the 31st becomes the 30th), then rebuilds the
        // album.
        public void onClick(final View view)
        {
			// メニュー選択のバイブレーション処理
			UtilEtc.exeVibrator(BookViewActivity.this, FuncApp.mIsVibrate);
			  
			mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
				
			mTmpcal.add(Calendar.MONTH, +1);
				
			int ye = mTmpcal.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1 before formatting.
			int mo = mTmpcal.get(Calendar.MONTH)+1;
			int da = mTmpcal.get(Calendar.DATE);

			mHiduke = UtilString.dateformat(ye, mo, da);

			setList();
			
        }
    };

    
    /**
     * 前月を表示します。
     */
    private View.OnClickListener prevClickListener = new View.OnClickListener()
    {
        // Same steps as the next-month listener with -1; January steps back to December of the
        // previous year.
        public void onClick(final View view)
        {
			// メニュー選択のバイブレーション処理
			UtilEtc.exeVibrator(BookViewActivity.this, FuncApp.mIsVibrate);
			  
			mTmpcal = UtilString.toCalendar(mHiduke, mTmpcal);
				
			mTmpcal.add(Calendar.MONTH, -1);
				
			int ye = mTmpcal.get(Calendar.YEAR);
			int mo = mTmpcal.get(Calendar.MONTH)+1;
			int da = mTmpcal.get(Calendar.DATE);

			mHiduke = UtilString.dateformat(ye, mo, da);

			setList();
        
        }
    };
    

    private View.OnClickListener bookClickListener = new View.OnClickListener() {
	public void onClick(View v) {
		// カレンダー選択のバイブレーション処理
		UtilEtc.exeVibrator(BookViewActivity.this, FuncApp.mIsVibrate);
	    // The list button only closes this screen and returns to the activity that started it.
	    finish();
	}
 
    };
    

	/**
	 * When another pet is chosen, the album is rebuilt for the same month.
	 */
	@Override
	public void selectPet() {
		setList();
	}


    
}
