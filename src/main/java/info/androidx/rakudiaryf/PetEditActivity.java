/*
 * Edits one Code record, a pet or family member, along with a photo stored under
 * MainActivity.APPDIR as "C" + nocode + ".jpg". onCreate takes the record from the intent or
 * starts a new one with the next nocode, and outInfo copies it onto the views. The date pickers,
 * the clear buttons and the number dialog (through execCalc) write straight into mCode, while save
 * copies the name and radio choices, stores the record with CodeDao, then creates or updates its
 * birthday Osirase notice. Tapping the photo opens a dialog for gallery, camera, rotate, clip and
 * delete; onActivityResult dispatches on request codes 8, 9, 10 and 9998 and rewrites the photo
 * file. onSaveInstanceState and onRestoreInstanceState carry the record across recreation.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.AbstractBaseActivity;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilFile;
import info.androidx.rakudiaryf.util.UtilImage;
import info.androidx.rakudiaryf.util.UtilString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * ペット（身内なら誰でも）データマスタ編集画面
 */
public class PetEditActivity extends AbstractBaseActivity implements DialogCalcImple{
	
	/**
	 * Intent extra name under which the caller passes a whole serialized Code object, not a row
	 * id; onCreate casts the extra to Code.
	 */
	public static final String KEY_ROWID = "KEY_ROWID" ;
    public static final int ACTIVITY_EDIT = 0;
    public static final int REQUEST_EDIT = 0;
    public static final int REQUEST_PHOTO = 0;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_PHOTON = 3;
    /**
     * Tags passed as Func to DialogCalc; execCalc compares them to decide whether the entered
     * number goes to the weight or the height field.
     */
    public static final int NUM_WEIGHT = 1;
    public static final int NUM_HEIGHT = 2;
    /**
     * Base name of the temporary capture file APPDIR + "ini.jpg", written by either camera and
     * read back in onActivityResult.
     */
    public static final String INIFILE = "ini";        
    private Button btnAdd ;
    private Button btnCancel ;
    private Button btnDelete ;
    private EditText mEditName ; 
    private RadioGroup mRadioSex ; 
    private RadioGroup mRadioTanjyobia ; 
    
    private Button mBtnWeight ;
    private Button mBtnHeight ;
    
	private Button mBtnBirthday ;
	private Button mBtnBirthdayClear ;
	private TextView mTxtNenrei ;
	private Button mBtnTanjyobiitu ;
	private Button mBtnTanjyobiituClear ;
	private CodeDao mCodeDao ;
	private OsiraseDao mOsiraseDao ;
	private Code mCode ;
	private Long mCodeid ;
	private static Display mDisplay ;
	private ImageView mImagePhoto1 ;
	/**
	 * File URI of the temporary "ini.jpg", handed to the system camera as EXTRA_OUTPUT.
	 */
	private Uri mImageUri ;
	private boolean mBolPhoto = false ;
	/**
	 * Decode options shared by most image loads; settings written in one path (inSampleSize 2 in
	 * outInfo, RGB_565 in the camera and gallery paths) stay on this instance for later decodes
	 * until a handler replaces it with a new Options.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Bitmap mBitmap ;
	/**
	 * Photo path recorded when the image dialog opens; imgClearClickListener deletes this file,
	 * and it stays empty until the dialog has been opened once.
	 */
	private String mDetailfile = "" ;
	private ImageView mImageImage ;
	/**
	 * Image dialog, rebuilt on every tap of the photo so the button fields below point at the
	 * current dialog's views.
	 */
	private Dialog mDialog ;
	/**
	 * Set to "1" when the dialog opens and only passed on to createThumbnail.
	 */
	private String mImageType ;	
	/**
	 * False while onCreate fills the radio groups from the record, so checkChangedListener doesn't
	 * vibrate for those programmatic checks.
	 */
	private boolean mIsRadioUpdate ;
	private String mHibetu ;
	/**
	 * These dialog buttons stay null until the image dialog is first built; setVisibleEditBtn
	 * tests mBtnRotationL for null for that reason.
	 */
	private Button mBtnRotationL ;
	private Button mBtnRotationR ;
	private Button mBtnClip ;
	private Button mBtnImgClear ;
	private Button mBtnPicture ;
	private Button mBtnPhoto ;
	
	
	private SharedPreferences sharedPreferences ;	

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

  		// タイトルバーを表示しない。
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// layout の xml ファイルから画面を作成する。
		setContentView( R.layout.petedit);
    	setTitle( R.string.petsave );

    	// クラス初期化処理
    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);    	

		// Same temp file that the CameraActivity path writes and the request 8/10 branches read
		// back.
		mImageUri = Uri.fromFile( new File(MainActivity.APPDIR + INIFILE + ".jpg"));

  		// Blank record, replaced below when the intent carries a Code under KEY_ROWID.
  		mCode = new Code();  
    	mCodeDao = new CodeDao( this );
    	mOsiraseDao = new OsiraseDao(this);

		// 保存ボタンを設定
		btnAdd = (Button)findViewById(R.id.BtnAdd);
		btnAdd.setOnClickListener( addClickListener );		
		
		// キャンセルボタンを設定
		btnCancel = (Button)findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(cancelClickListener);

		// 削除ボタンを設定
		btnDelete = (Button)findViewById(R.id.BtnDelete);
		btnDelete.setOnClickListener(deleteClickListener);	
		// Delete stays off until the incoming record is known to be stored, that is, it has a row
		// id.
		btnDelete.setEnabled(false);	

		// 名前入力欄
		mEditName = (EditText)findViewById( R.id.EditName );			

		//性別入力欄
		mRadioSex = (RadioGroup)findViewById( R.id.RadioSex ) ;
		mRadioSex.setOnCheckedChangeListener(checkChangedListener);

		// 誕生日アラームのON/OFF
		mRadioTanjyobia = (RadioGroup)findViewById( R.id.RadioTanjyobia ) ;
		mRadioTanjyobia.setOnCheckedChangeListener(checkChangedListener);
	
		// 生年月日入力欄
		mBtnBirthday = (Button)findViewById( R.id.BtnBirthday ) ;			
		mBtnBirthday.setOnClickListener(hidukeClickListener);
		// 生年月日クリア入力欄
		mBtnBirthdayClear = (Button)findViewById( R.id.BtnBirthdayClear ) ;			
		mBtnBirthdayClear.setOnClickListener(hidukeClearClickListener);
		// 年齢入力欄			
		mTxtNenrei = (TextView)findViewById(R.id.TxtNenrei) ;
		
		// 日付入力欄（Tanjyobiitu）
		mBtnTanjyobiitu = (Button)findViewById( R.id.BtnTanjyobiitu ) ;			
		mBtnTanjyobiitu.setOnClickListener(hidukeClickListener);
		// 日付クリア（Tanjyobiitu）
		mBtnTanjyobiituClear = (Button)findViewById( R.id.BtnTanjyobiituClear ) ;			
		mBtnTanjyobiituClear.setOnClickListener(hidukeClearClickListener);
		
		// 体重
		mBtnWeight = (Button)findViewById( R.id.BtnWeight ) ;
		mBtnWeight.setOnClickListener( numberClickListener );

		// 身長
		mBtnHeight = (Button)findViewById( R.id.BtnHeight ) ;
		mBtnHeight.setOnClickListener( numberClickListener );

		// イメージ1の設定
		mImagePhoto1 =(ImageView)findViewById(R.id.imgPhoto1); 
		mImagePhoto1.setOnClickListener(imageClickListener); 
		mImagePhoto1.setOnLongClickListener(picLongClickListener);
    	mImagePhoto1.setImageResource( R.drawable.photo );

		// 編集対象のデータを受け取る
    	Bundle extras = getIntent().getExtras(); 
    	if(extras != null) {
    		if (extras.get(KEY_ROWID) != null) {
    			mCode = (Code)extras.get(KEY_ROWID) ;
    		}
    	}
    	// A null row id means a new record; it gets the next free nocode, which also names its
    	// photo file, e.g. a current maximum of 4 gives nocode 5 and photo "C5.jpg", so a photo
    	// can be written before the record is first saved.
    	if ( mCode.getRowid() != null ) {
    		// 既存データ編集時
    		btnDelete.setEnabled(true);
    	}
    	else {
    		// 新規登録時
    		mCode.setNocode( mCodeDao.getMaxNocode() + 1);
    	}
    	// Code's string getters must return non-null here, since equals is called on the result.
    	if (!mCode.getName().equals("")) {
    		mEditName.requestFocus();
    	}
    	// Radio checks made by outInfo fire checkChangedListener; keeping the flag false until
    	// after outInfo stops those from vibrating.
    	mIsRadioUpdate = false ;
    	outInfo();

    	mIsRadioUpdate = true ;
	}		

    /**
     * 編集画面にデータを表示する。
     */
    private void outInfo() {
		mEditName.setText( mCode.getName() );
		mBtnWeight.setText(mCode.getWeight());
		mBtnHeight.setText(mCode.getHeight());			
		// "Y" selects radioSex1, "N" radioSex2, and any other value clears the group with
		// check(-1); save maps the selection back the same way.
		if ( mCode.getSeibetu().equals("Y")) { mRadioSex.check(R.id.radioSex1); }
		else if ( mCode.getSeibetu().equals("N")) { mRadioSex.check(R.id.radioSex2); }
		else { mRadioSex.check(-1); }	
		// For the birthday button setHideuke also refreshes the age text through setBirthdaySub.
		setHideuke(mBtnBirthday, mCode.getTanjyobi());
		setHideuke(mBtnTanjyobiitu, mCode.getTanjyobiitu());			

		if ( mCode.getTanjyobia().equals("Y")) { mRadioTanjyobia.check(R.id.radioOn); }
		else if ( mCode.getTanjyobia().equals("N")) { mRadioTanjyobia.check(R.id.radioOff); }
		else { mRadioTanjyobia.check(-1); }			

		// Decodes the main-screen preview with inSampleSize 2, i.e. half the width and height of
		// the stored file.
		mOpts.inSampleSize = 2 ;
		// Photo path pattern used throughout: APPDIR + "C" + nocode + ".jpg", e.g. nocode 3 gives
		// "C3.jpg".
		String wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;
		if (new File(wDefFile).exists()) { 		
	        mBitmap = UtilImage.sampleSizeOpenBitmap(wDefFile, mOpts);
			mImagePhoto1.setImageBitmap(mBitmap) ;
			// Blue border only when a stored photo exists; otherwise the empty placeholder is
			// shown.
			mImagePhoto1.setBackgroundResource(R.xml.borderblue);
		}
		else {
			mImagePhoto1.setImageResource(R.drawable.pet_selection_empty);
		}
		

    }
	
    /**
     * 編集画面から保存を行う。
     */
    private void save() {
    	// Only the name and the two radio groups are read from the views here; dates, weight and
    	// height were already written into mCode by their dialogs.
    	mCode.setName(mEditName.getText().toString());
    	int wRbo = mRadioSex.getCheckedRadioButtonId() ;
    	if (wRbo == R.id.radioSex1) {
    		mCode.setSeibetu("Y");
    	}
    	else if (wRbo == R.id.radioSex2) {
    		mCode.setSeibetu("N");
    	}
    	else {
    		mCode.setSeibetu("");
    	}
		mBtnBirthday.setText(mCode.getTanjyobi());
		// Redisplays both dates in the device's date format and refreshes the age; mCode itself is
		// not changed by these calls.
		setHideuke(mBtnBirthday, mCode.getTanjyobi());
		setHideuke(mBtnTanjyobiitu, mCode.getTanjyobiitu());
    	wRbo = mRadioTanjyobia.getCheckedRadioButtonId() ;
    	if (wRbo == R.id.radioOn) {
    		mCode.setTanjyobia("Y");
    	}
    	else if (wRbo == R.id.radioOff) {
    		mCode.setTanjyobia("N");
    	}
    	else {
    		mCode.setTanjyobia("");
    	}
		
    	// idpetをキーにし、お知らせマスターを更新する。
    	mCode = mCodeDao.save(mCode);  
    	
    	// Finds this pet's birthday notice: idpet equals the nocode and birthdayk is "Y".
    	String wWhere = "" ;
		wWhere += "idpet = ?" ;
		wWhere += " and " + "birthdayk = ?" ;
		String[] wParams = { String.valueOf( mCode.getNocode()), "Y"};
		Osirase wOsi = mOsiraseDao.load(wWhere, wParams) ;
		Osirase wOsiRtn = null ;				
		// An existing notice with a row id is handed to FuncApp.getPetBirthday to be refreshed;
		// otherwise null is passed so a new one is built.
		if ( wOsi != null && wOsi.getRowid() != null ) {
			wOsiRtn = FuncApp.getPetBirthday( this, mCode.getNocode(), wOsi);
		}
		else {
			wOsiRtn = FuncApp.getPetBirthday( this, mCode.getNocode(), null);
		}
				
		// When getPetBirthday returns null, no notice is written.
		if ( wOsiRtn != null ) {		
			// Marked "Y" so the idpet/birthdayk lookup above finds this notice on the next save.
			wOsiRtn.setBirthdayk("Y");
	    	// 誕生日アラームありの場合は必ずアラームをセットする。
	    	if ( mCode.getTanjyobia().equals("Y") ) {
	    		wOsiRtn.setAlarma("Y");
	    	}
			// お知らせをUpadteする。
			mOsiraseDao.save(wOsiRtn);	
		}
    }
    
    private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
			
			Code wCode = new Code() ;
			// An empty name blocks saving; the screen stays open with nothing written.
			if (!mEditName.getText().toString().equals("")) {
				save();
				finish();
			}
		}
    };


	/**
	 * 編集画面からキャンセルする。
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
			// Leaves without saving the record, but photo changes were already written to disk by
			// the image handlers and stay.
			finish() ;
		}
    };
    
    /**
     * 編集画面で削除する。
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;

            AlertDialog.Builder dialog = new AlertDialog.Builder( PetEditActivity.this );
            dialog.setTitle(R.string.app_name);
            dialog.setMessage(R.string.deleteMsg) ;
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	// Removes the record and then its photo file, if one is present, before
                	// closing the screen.
                	mCodeDao.delete( mCode );
                	String wdFile = MainActivity.APPDIR +"C" +String.valueOf(mCode.getNocode()) + ".jpg" ;
                     // ファイルが存在すれば削除                   
                    File file = new File(wdFile);
                    if(file.exists()) {
                        file.delete();
                    }            		                    	
                	finish();
                };
            });
            // The No button only dismisses the confirmation.
            dialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                };
            });
            dialog.create().show(); 		            
        }
    };

	/**
	 * イメージをクリックする。
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
    		
    		// バイブ
    		UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
    		// mImageType is only passed on to createThumbnail, whose body is empty.
    		mImageType = "1" ;

    		mDialog = new Dialog(PetEditActivity.this);
    		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		mDialog.setContentView(R.layout.dialogimagesele);
    		// ダイアログのタイトルを設定
    		mDialog.setTitle(getText(R.string.imageupload));
    		       
    		// ライブラリアップロードボタンを設定
    		mBtnPicture = (Button)mDialog.findViewById(R.id.BtnPicture);
    		mBtnPicture.setOnClickListener(pictureClickListener);	
    		
    	
    		// 写真ボタンを設定
    		mBtnPhoto = (Button)mDialog.findViewById(R.id.BtnPhoto);
    		mBtnPhoto.setOnClickListener(photoClickListener);	

    		// クリアボタンを設定
    		mBtnImgClear = (Button)mDialog.findViewById(R.id.BtnClear);
    		mBtnImgClear.setOnClickListener(imgClearClickListener);	
    		
    		mImageImage = (ImageView)mDialog.findViewById(R.id.imageImage);  		
    		 		
    		mBtnRotationL = (Button)mDialog.findViewById(R.id.BtnRotationL);   
    		
    		mBtnRotationR = (Button)mDialog.findViewById(R.id.BtnRotationR);

    		mBtnClip = (Button)mDialog.findViewById(R.id.BtnClip);
    		
    		// Shows rotate and clip only when the photo file exists, hiding them with GONE
    		// otherwise.
    		setVisibleEditBtn();    		
    		
    		mBtnRotationL.setOnClickListener(
    				new View.OnClickListener() {
    					@Override
    					public void onClick( View view ) {
    						// バイブ
    						UtilEtc.exeVibrator( PetEditActivity.this, FuncApp.mIsVibrate );
    						
    						String wFile = MainActivity.APPDIR + "C"
									+ String.valueOf(mCode.getNocode()) + ".jpg";
    						
    						// Fresh options so the full decode below isn't affected by
    						// inSampleSize or config left from earlier loads, and so outWidth and
    						// outHeight describe this file.
    						mOpts = new BitmapFactory.Options();

    						// Decoded with sample size 1 so the rotation is applied to the
    						// full-size image, not a preview.
    						mBitmap = UtilImage.sampleSizeOpenBitmap( wFile, 1, mOpts );
    						Matrix wMatrix = new Matrix();
    						// -90 degrees turns the image counterclockwise; createBitmap uses the
    						// decoded outWidth and outHeight as the source rectangle, so width and
    						// height swap in the result.
    						wMatrix.setRotate(-90);	
    						
    						Bitmap wRetBmp = Bitmap.createBitmap( mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, wMatrix, false);

    						// Written back over the same path, so the rotation persists whether or
    						// not the record is later saved.
    						UtilImage.savePicturePng(wRetBmp, wFile, 100);
    						
    						if ( new File(wFile).exists() ) {
    							try {
    								// Updates both the dialog preview (scaled by
    								// setImageViewFromFile) and the thumbnail on the main screen.
    								setImageViewFromFile( mImageImage, wRetBmp );   
    								mImagePhoto1.setImageBitmap( wRetBmp  );
    								
    							} catch ( Exception e) {
    								Log.e("error -- ", e.toString(), e);
    							}									
    						}
    					}
    				});
    		
    		mBtnRotationR.setOnClickListener(
    				new View.OnClickListener() {
    					@Override
    					public void onClick( View view ) {
    						// バイブ
    						UtilEtc.exeVibrator( PetEditActivity.this, FuncApp.mIsVibrate );
    						
    						String wFile = MainActivity.APPDIR + "C"
									+ String.valueOf(mCode.getNocode()) + ".jpg";
    						
    						mOpts = new BitmapFactory.Options();

    						mBitmap = UtilImage.sampleSizeOpenBitmap( wFile, 1, mOpts );
    						Matrix wMatrix = new Matrix();
    						// Same steps as the left rotation, with +90 degrees, i.e. clockwise.
    						wMatrix.setRotate(90);	
    						
    						Bitmap wRetBmp = Bitmap.createBitmap( mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, wMatrix, false);

    						UtilImage.savePicturePng(wRetBmp, wFile, 100);
    						
    						if ( new File(wFile).exists() ) {
    							try {
    								setImageViewFromFile( mImageImage, wRetBmp );   
    								mImagePhoto1.setImageBitmap( wRetBmp  );
    								
    							} catch ( Exception e) {
    								Log.e("error -- ", e.toString(), e);
    							}									
    						}
    					}
    				});

    		
    		mBtnClip = (Button)mDialog.findViewById(R.id.BtnClip);
    		// Runs after setVisibleEditBtn, so a negative checkClip result hides clip even when a
    		// photo exists.
    		if ( UtilImage.checkClip(PetEditActivity.this) < 0 ) {
        		mBtnClip.setVisibility(View.INVISIBLE);    			
    		}
    		
    		mBtnClip.setOnClickListener(
    				new View.OnClickListener() {
    					@Override
    					public void onClick( View view ) {
    						// バイブ
    						UtilEtc.exeVibrator( PetEditActivity.this, FuncApp.mIsVibrate );
    						String wFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode()) + ".jpg";
    		        		
    						// Clipping is only started when there is a stored photo to clip.
    						if (new File(wFile).exists()) {  
		        				UtilImage.clipPicture(PetEditActivity.this, wFile);
		        			}    					
    					}
    				}
    			);    		
    		
    		// Recorded for imgClearClickListener, which deletes this path.
    		mDetailfile = MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode()) + ".jpg" ;
    		if ( new File(mDetailfile).exists()) {  
        		try {
    				// Uses mOpts as left by the last handler, e.g. inSampleSize 2 from outInfo.
    				mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile , mOpts);
    				setImageViewFromFile( mImageImage, mBitmap );   
    			} catch (Exception e) {
    				Log.e("error -- ", e.toString(), e);
    			}
    		}
    		else {
    			// Resource id 0 clears the preview when there is no photo.
    			mImageImage.setImageResource(0);			       				
    		}
    		mDialog.show();
        }
    };    

    /**
     * 詳細イメージを消す。
     */
    private View.OnClickListener imgClearClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View view ) {
    		// バイブ
    		UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;

            AlertDialog.Builder dialog = new AlertDialog.Builder( PetEditActivity.this );
            dialog.setTitle(getText(R.string.delete));
            dialog.setMessage(R.string.deleteMsg) ;
            dialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	// Deletes the photo file, clears the preview, shows the pet_selection image on
                	// the main screen and closes the image dialog; the record itself is untouched.
                	if ( !mDetailfile.equals("")  ) {
                		UtilFile.deleteFile(mDetailfile);
                		mImageImage.setImageResource(0);                		
                		mImagePhoto1.setImageResource(R.drawable.pet_selection);
                		mDialog.dismiss() ;
                	}            		                    	
                };
            });
            dialog.setNegativeButton("No",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                };
            });
            dialog.create().show(); 		            
        }
    };    

	/**
	 * ライブラリボタンをクリックする。
	 */
	private View.OnClickListener pictureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			
			// Request code 9 is handled by the gallery branch of onActivityResult.
			PetEditActivity.this.startActivityForResult(intent, 9);
		}
	};  

	/**
	 * 写真をクリックする。
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// バイブ
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
			mBolPhoto = true ;
			// The system camera writes to mImageUri (ini.jpg) and returns with request 10;
			// otherwise CameraActivity gets the directory and file name separately and returns
			// with request 8.
			if (FuncApp.mIsNomalcamera == true) {
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);		
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				PetEditActivity.this.startActivityForResult(
						intent, 10);				
			}
			else {
				Intent intentp = new Intent(PetEditActivity.this, CameraActivity.class);
				intentp.putExtra("KEY_DIR", MainActivity.APPDIR);
				intentp.putExtra("KEY_FILE", INIFILE + ".jpg");
				PetEditActivity.this.startActivityForResult(
						intentp, 8);								
			}
			
		}
	};    

    /**
     * 詳細イメージを起動する。
     */
	private View.OnLongClickListener picLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick( View view ) {

			// バイブ
			UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
	    	
	    	// Opens the stored photo in an external viewer through a chooser.
	    	Uri wUri = Uri.fromFile( new File(MainActivity.APPDIR + "C" + String.valueOf(mCode.getNocode())	+ ".jpg"));
	    	
	    	Intent intent = new Intent( Intent.ACTION_VIEW );
	    	intent.setDataAndType(wUri, "image/*");
	    	try {
	    		startActivity(Intent.createChooser(intent, null));
	    	} 
	    	catch (ActivityNotFoundException e){
	    		// Returning false leaves the long press unconsumed when no app can show the image.
	    		return false;
	    	}
	    	
	    	return true ;
		}
	};    

    /**
     * カレンダーダイアログ日付選択クリックイベントリスナ
     */
    private View.OnClickListener hidukeClickListener = new View.OnClickListener(){
        @Override
        public void onClick( final View seleView ) 
        {

    		// バイブ
    		UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
        
	        Calendar cal = Calendar.getInstance();      
	        try {
	        	// Starts the picker on the date already held by the field that belongs to the
	        	// tapped button; a parse exception or a null result falls back to today.
	        	if ( seleView == mBtnBirthday ) {
	        		cal = UtilString.toCalendar(mCode.getTanjyobi(),cal) ;
	        	}
	        	else if ( seleView == mBtnTanjyobiitu ) {
	        		cal = UtilString.toCalendar(mCode.getTanjyobiitu(),cal) ;
	        	}
	        	
	        } catch (Exception e) {
	            Log.e("error -- ", e.toString(), e);
	            cal = Calendar.getInstance() ;
	        }   
	        if ( cal == null ) {cal = Calendar.getInstance() ;} 

	        int mYear = cal.get(Calendar.YEAR) ;
	        // Calendar.MONTH is zero-based, the same as DatePickerDialog, so it is passed on
	        // unchanged.
	        int mMonth = cal.get(Calendar.MONTH);
	        int mDay = cal.get(Calendar.DATE) ;
	
	        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener(){
	        	//ダイアログが閉じられる前に呼ばれる
	            @Override
				public void onDateSet(   DatePicker seletedView,
	                                         int year, 
	                                         int month, 
	                                         int day )
	            {
	     
	                // 選択された日付を表記させる 
	                final int mYear = year;
	                final int mMonth = month ;
	                final int mDay = day;
	                
	                
	                // Builds a zero-padded yyyy-MM-dd string by prefixing zeros and keeping the
	                // last digits, e.g. year 7 gives "0007", month index 8 gives "09" (plus one),
	                // day 3 gives "03".
	                String wDate = "0000" + String.valueOf(mYear);
	                wDate = wDate.substring(wDate.length() - 4);
	                String wMonth = "00" + String.valueOf(mMonth + 1);
	                wDate += "-" + wMonth.substring(wMonth.length() - 2);
	                String wDay = "00" + String.valueOf(mDay) ;
	                wDate += "-" + wDay.substring(wDay.length() - 2);
	        	
	                // Stores the string in the field that matches the tapped button; setHideuke
	                // then shows it in the device format and, for the birthday, updates the age.
	                if ( seleView == mBtnBirthday ) {
	                	mCode.setTanjyobi(wDate);
	                }
	                else if ( seleView == mBtnTanjyobiitu ) {
	                	mCode.setTanjyobiitu(wDate);
	                }	                	
	                setHideuke(seleView, wDate);                   
	                seleView.requestFocus();
	                seleView.requestFocusFromTouch();	            	
	            }
	        };
	     
	        // カレンダークラス呼び出し
	        DatePickerDialog datePD = new DatePickerDialog(PetEditActivity.this, callBack , mYear, mMonth, mDay);
	        // カレンダーの表示
	        datePD.onCreatePanelView(mYear);
	        datePD.onCreatePanelView(mMonth);
	        datePD.onCreatePanelView(mDay);
	        datePD.show();
        }

   };


    
    /**
     * カレンダーダイアログ日付選択クリッククリアリスナ
     */	
    private View.OnClickListener hidukeClearClickListener = new View.OnClickListener(){
        @Override
        public void onClick( final View view ) 
        {
    		// バイブ
    		UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
    		// Clearing the birthday also blanks the age through setBirthdaySub; the other date has
    		// no derived display.
    		if ( view == mBtnBirthdayClear ) {    		    		
    			mBtnBirthday.setText("");
    			mCode.setTanjyobi("");
    			setBirthdaySub() ;
    		}
    		else if ( view == mBtnTanjyobiituClear ) {   			
    			mBtnTanjyobiitu.setText("");
    			mCode.setTanjyobiitu("");    			
    		}
			
        }

   };
    
    //選択時処理用リスナー
    private RadioGroup.OnCheckedChangeListener checkChangedListener
                            = new RadioGroup.OnCheckedChangeListener(){
        //ラジオボタンを選択/選択解除する時
        @Override
        public void onCheckedChanged(   RadioGroup group, 
                                        int checkedId )
        {        	
        	// Only gives feedback; the selected values are read from the groups in save.
        	if ( mIsRadioUpdate ) {
        		UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
        	}
        		
    		
        }
    };    
    
    
	/**
	 * 数字のテンキーを起動する。
	 */
	private View.OnClickListener numberClickListener = new View.OnClickListener(){
		@Override
		public void onClick( View view ) {

			if ( view == mBtnWeight ) {
	    		// バイブ
	    		UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
	    		String wTxt = mCode.getWeight() ;
	    		// A non-numeric stored value is replaced by an empty start so the calculator
	    		// doesn't open on text.
	    		if ( !UtilString.checkNum(wTxt) ) {wTxt = "" ;}
	        	// NUM_WEIGHT comes back as Func in execCalc to route the result to the weight
	        	// field.
	        	DialogCalc wCal = new DialogCalc(PetEditActivity.this,
	        			wTxt, NUM_WEIGHT, false, getText(R.string.weight).toString());
	        	wCal.show();					
			}
			if ( view == mBtnHeight ) {
	    		// バイブ
	    		UtilEtc.exeVibrator(PetEditActivity.this, FuncApp.mIsVibrate) ;
	    		String wTxt = mCode.getHeight() ;
	    		if ( !UtilString.checkNum(wTxt) ) {wTxt = "" ;}
	        	DialogCalc wCal = new DialogCalc(PetEditActivity.this, wTxt, NUM_HEIGHT ,false, getText(R.string.height).toString());
	        	wCal.show();					
			}
    	}
     }; 
    
    /**
     * 終了時の処理
     */
    @Override
    public void backCalc( int Func ) {
    	
    }    
     
    /**
     * テンキーの入力結果を反映する。
     */
    @Override
    public void execCalc( String Para, String Para2, int Func ) {
    	// An exact "0" is stored as empty so the field shows blank instead of zero; other strings
    	// such as "0.0" are kept, and Para2 is not used.
    	if (Para.equals("0")) {Para = "" ;}
    	// Updates both the button label and mCode; the database is only written later by save.
    	if ( NUM_WEIGHT == Func ) {
    		mBtnWeight.setText(Para);
    		mCode.setWeight(Para);
    	}
    	if ( NUM_HEIGHT == Func ) {
    		mBtnHeight.setText(Para);
    		mCode.setHeight(Para);
    	}
    }
    

    
    /**
     * サムネイル作成用（現在は何もしない）。
     */
    private void createThumbnail( String mImageType ) {
		
    }

    
	@Override
    protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       // The rowid is saved as -1 for an unsaved record. On restore, a negative value takes back the
       // unsaved Code, with its assigned nocode and entered values, instead of loading one from the
       // database.
       if ( mCode != null && mCode.getRowid() != null) {
    	   outState.putLong( "rowid", mCode.getRowid() );
       }
       else {
    	   outState.putLong( "rowid", -1 );
       }
       // onRestoreInstanceState reads rowidd: for a stored record it reloads by row id and puts
       // back nocode; the serialized Code is only written when there is no row id.
       if ( mCode != null && mCode.getRowid() != null){
    	   outState.putLong( "rowidd", mCode.getRowid() );
    	   outState.putInt( "nocode", mCode.getNocode() ) ;
       }
       else {
    	   outState.putLong( "rowidd", -1 );
    	   outState.putInt( "nocode", -1) ;
    	   outState.putSerializable( "code", mCode ) ;
       }
       
    }


    
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
       
	       // A non-negative rowidd means the record exists in the database, so it is reloaded
	       // instead of deserialized.
	       if (savedInstanceState.getLong("rowidd") >= 0 ) {
	    	   mCode = mCodeDao.load(savedInstanceState.getLong("rowidd")) ;  
	    	   mCode.setNocode(savedInstanceState.getInt("nocode")) ;
		   }
		   else {
			   mCode = (Code)savedInstanceState.getSerializable( "code" ) ;
			   // The name and radio buttons come back with the views; the other values are shown
			   // again from mCode.
			   mBtnWeight.setText(mCode.getWeight());
			   mBtnHeight.setText(mCode.getHeight());
			   setHideuke(mBtnBirthday, mCode.getTanjyobi());
			   setHideuke(mBtnTanjyobiitu, mCode.getTanjyobiitu());
		   }
    }	

    
    /**
     * 写真撮影・ライブラリ画像選択アクティビティの終了後に呼び出される。
     * @param	int requestCode
     * @param	int resultCode
     * @param	Intent data
     * @return 	void
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data ) ;
        
        // Request 9998 copies MainActivity.TRIMFILE into the photo file at quality 100; it returns
        // early if that file is absent.
        if ( resultCode == Activity.RESULT_OK && requestCode == 9998) {
        	String wORGFILE = MainActivity.APPDIR + MainActivity.TRIMFILE ;
        	if (new File(wORGFILE).exists() == false) {
        		return;
        	}
			String wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;    			
    		
			// Fresh options so the copy is decoded at full size without settings left from other
			// loads.
			mOpts = new BitmapFactory.Options(); 
			
	        Bitmap wBmp = UtilImage.sampleSizeOpenBitmap(wORGFILE, 1, mOpts);
	        
			UtilImage.savePicture(wBmp, wDefFile, 100);
			
			setImageViewFromFile( mImageImage, wBmp );                    	
            mImagePhoto1.setImageBitmap(wBmp) ;                	
        }
        		
    	// カメラの起動後に
    	if ( resultCode == Activity.RESULT_OK && (requestCode == 8 || requestCode == 10)) {        	
           try {
            	
            	if (requestCode == 10 ) {
	        		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap
	        		// memory.
	        		mOpts.inPreferredConfig = Bitmap.Config.RGB_565 ;			        		
	        		Bitmap wBmp ;
	        		// When the camera returns a content URI, its media path is decoded; if that
	        		// gives no bitmap, or there is no URI, the ini.jpg that EXTRA_OUTPUT pointed
	        		// at is used.
	        		if ( data != null && data.getData() != null ) {
	        			String wPath = UtilImage.getMediaPath(data.getData() ,this) ;
	        			wBmp = UtilImage.sampleSizeOpenBitmap( wPath, mOpts ) ;
		            	if (wBmp == null ) {
		            		wPath = MainActivity.APPDIR + INIFILE + ".jpg" ;
		                	wBmp = UtilImage.sampleSizeOpenBitmap( wPath, mOpts ) ;
		            	}	        			
	        		}
	        		else {
	        			String wPath = MainActivity.APPDIR + INIFILE + ".jpg" ;
	                	wBmp = UtilImage.sampleSizeOpenBitmap( wPath, mOpts ) ;
	        		}
	        		
		           	ImageView wImagePhoto = mImagePhoto1 ;
				
					String wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;
				
		        	// Saved at quality 80, then reread from disk so the thumbnail shows what was
		        	// actually stored; if the file is missing, the placeholders are restored.
		        	UtilImage.savePicture(wBmp, wDefFile, 80);
		        	createThumbnail(mImageType);
		            wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;	
		            if ( (new File(wDefFile)).exists() ) { 				        	
				        mBitmap = UtilImage.sampleSizeOpenBitmap( wDefFile, mOpts ) ;
			            wImagePhoto.setImageBitmap(mBitmap) ;		
				        setImageViewFromFile( mImageImage, wBmp );
		            }
		            else {
						wImagePhoto.setImageResource( R.drawable.photo );       
						mImageImage.setImageResource(0);
		            }
	        	}
	        	else {            	                		
	                String wINIFile =  MainActivity.APPDIR + INIFILE + ".jpg" ;
	            	String wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;	        	
	                // The CameraActivity path reads the whole temporary file without subsampling.
	                FileInputStream fileInputStream = new FileInputStream( wINIFile ) ;			                
	                mBitmap = BitmapFactory.decodeStream( fileInputStream, null, null );
	                fileInputStream.close();
	                
					// Rotates 90 degrees when the activity is in portrait at result time.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						Matrix m = new Matrix();					
						m.setRotate( 90 );		
						mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);
					}
	                // The temp file is removed once its pixels are in memory, before the photo
	                // file is written.
	                UtilEtc.deleteFile(wINIFile);                  				                				                
	                UtilImage.savePicture(mBitmap, wDefFile, 80);
	                // サムネイルの作成
		        	createThumbnail(mImageType);
	                ImageView wImagePhoto = mImagePhoto1 ;
					wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;	        	
		            if ( (new File(wDefFile)).exists() ) {
				        mBitmap = UtilImage.sampleSizeOpenBitmap( wDefFile, mOpts ) ;
			            wImagePhoto.setImageBitmap(mBitmap) ;
				        setImageViewFromFile( mImageImage, mBitmap );			            
		            }
		            else {
						wImagePhoto.setImageResource( R.drawable.photo );          
						mImageImage.setImageResource(0);
		            }
	        	}
	        } catch (Exception e) {
		        Log.e("error -- ", e.toString(), e);
	        }
           // Rotate and clip become visible now that a photo file may exist.
           setVisibleEditBtn();
        }
    	// Gallery result: the first decode passes 2; if that bitmap has fewer than 250000 pixels
    	// (e.g. 400×600 = 240000) the stream is reopened and decoded again with 1, since the first
    	// stream was consumed and closed.
    	if (resultCode == Activity.RESULT_OK && requestCode == 9) {
            try {
            	 InputStream is = getContentResolver().openInputStream( data.getData() );
                 mOpts.inPreferredConfig = Bitmap.Config.RGB_565 ;			        		
            	 mBitmap = UtilImage.sampleSizeOpenBitmap(is, 2, mOpts) ;
            	 is.close();                 
            	 if ((mBitmap.getWidth() * mBitmap.getHeight()) < 250000 ) {
	            	 is = getContentResolver().openInputStream( data.getData() );
	            	 mBitmap = UtilImage.sampleSizeOpenBitmap(is, 1, mOpts) ;
	            	 is.close();                 
                	             		 
            	 }
            	             	 
            	ImageView wImagePhoto = mImagePhoto1 ;
				
				String wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;

		        // Removed first because the stream below opens in append mode; otherwise the new
		        // JPEG bytes would follow the old file's contents.
		        UtilFile.deleteFile(wDefFile) ;
                FileOutputStream out = new FileOutputStream( wDefFile, true );
                // Gallery images are stored as JPEG at quality 70.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.close();		                
	        	createThumbnail(mImageType);

	            if ( (new File(wDefFile)).exists() ) {
			        mBitmap = UtilImage.sampleSizeOpenBitmap( wDefFile , mOpts ) ;
		            wImagePhoto.setImageBitmap(mBitmap) ;		
		            setImageViewFromFile( mImageImage, mBitmap );
	            }
	            else {
					wImagePhoto.setImageResource( R.drawable.photo );     
					mImageImage.setImageResource(0);
	            }
	        } catch (Exception e) {
		        Log.e("error -- ", e.toString(), e);
	        }
        	
            setVisibleEditBtn();
        }    	
        
    }

    /**
     * 日付ボタンに日付を表示する。
     */
    private void setHideuke( View view, String wDate ) {
    	// The birthday button also refreshes the age before the date is formatted.
    	if ( view == mBtnBirthday ) {
    		setBirthdaySub();
    	}
    	Button wBtn = (Button)view ;
    	try {
    		// The stored string is parsed by UtilString.toCalendar; any exception leaves the
    		// button blank.
    		Calendar cal = UtilString.toCalendar(wDate, Calendar.getInstance()) ;
    		new SimpleDateFormat("yyyy-MM-dd");
    		// Shown in the device's locale date format, not in the stored yyyy-MM-dd form.
    		wBtn.setText(DateFormat.getDateFormat(this).format(cal.getTime()));
    	} catch (Exception e) {
    		wBtn.setText("");
    		Log.e("error -- ", e.toString(), e);
    	}
    }

    /**
     * 生年月日から年齢を表示する。
     */
    private void setBirthdaySub() {
    	mTxtNenrei.setText("");
    	// Age text is only computed when a birthday is set, from the birthday and two label
    	// strings from resources.
    	if ( !mCode.getTanjyobi().equals("") ) {
    		mTxtNenrei.setText(UtilString.getKeikaNen(mCode.getTanjyobi(),
    				getText(R.string.umarey).toString(), getText(R.string.umared).toString()));
    	}
    }

	private void setVisibleEditBtn() {
	
		// Does nothing until the image dialog has been built; then the three buttons follow
		// whether the photo file exists.
		if ( mBtnRotationL != null ) {
			String wDefFile = MainActivity.APPDIR + "C" + String.valueOf( mCode.getNocode() ) + ".jpg" ;
			if ((new File(wDefFile)).exists()) {
				mBtnRotationL.setVisibility(View.VISIBLE);
				mBtnRotationR.setVisibility(View.VISIBLE);
				mBtnClip.setVisibility(View.VISIBLE);
			}			
			else {
				mBtnRotationL.setVisibility(View.GONE);
				mBtnRotationR.setVisibility(View.GONE);	
				mBtnClip.setVisibility(View.GONE);
			}
		}    	    	
		
	}
  	   
    /**
     * イメージデータをViewにセットする。
     * @param ImageView iView
     * @param Bitmap inBmp
     * @return Bitmap
     */
   public Bitmap setImageViewFromFile( ImageView iView, Bitmap inBmp ) {

	   // Target width is three quarters of mviewWidth with integer division, e.g. 800 gives 600
	   // and 801 gives 600.
	   int wViewWidth = mviewWidth * 3 / 4 ;
	   int wViewHeight = 0 ;

	   // Wider bitmaps are scaled down, keeping the aspect ratio: with a target of 600, a 1200×900
	   // bitmap gives ratio 0.5 and 600×450.
	   if ( wViewWidth < inBmp.getWidth() ) { 
		   // viewWIdthとbiwWidthの倍率
		   double wDouble = (double)(mviewWidth) * 3.0 / 4.0 / (double)(inBmp.getWidth()) ;
		   // 高さも倍率から計算・求める。
		   wViewHeight = (int)(wDouble * (double)inBmp.getHeight()) ;
	   }
	   else {
		   // A bitmap no wider than the target keeps its own size and is never enlarged, e.g.
		   // 400×300 stays 400×300.
		   wViewHeight = inBmp.getHeight() ;
		   wViewWidth = inBmp.getWidth();
	   }
 
	   // The scaled bitmap is shown in the view and also returned to the caller.
	   BitmapResizable mBitmapResizable = new BitmapResizable(inBmp) ;
	   mBitmapResizable.resize(wViewWidth, wViewHeight);
	   iView.setImageBitmap(mBitmapResizable.getBitmapResize());       
	   return mBitmapResizable.getBitmapResize() ;
	   
    }   	    
}
