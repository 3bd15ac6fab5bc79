/*
 * Shows the currently selected pet (FuncApp.mPet) as an app-title suffix and an image, and lets
 * subclasses offer a dialog for picking another pet or opening PetEditActivity. A subclass must
 * set mImagePet in its onCreate, after setContentView, because onResume calls setImagePet, which
 * writes to mImagePet and looks up R.id.apptext in the activity layout. Picking a row stores its
 * nocode under "pet_key" and redraws the pet image. It then calls the subclass's selectPet. A
 * PETEDIT_ID result rebuilds the pet list so edits appear in an open dialog.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.rakudiaryf.db.Code;
import info.androidx.rakudiaryf.db.CodeDao;
import info.androidx.rakudiaryf.util.AbstractBaseActivity;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilImage;

import java.io.File;
import java.util.List;

/**
 * ペット選択機能
 * ペット画像タッチし、編集、選択する。
 */
abstract public class AbstractPetSelectivity extends AbstractBaseActivity {
    private Context mContext;
    /**
     * Starts as an empty Code; setImagePet replaces it with the row whose nocode equals
     * FuncApp.mPet.
     */
    public Code mSeleCode;
    
    public CodeDao mCodeDao;
    
	private ImageView mBtnSelePet;
	private ListView mlistCodeView;
	private ArrayAdapter<Code> mCodeAdapter;
    private Dialog mDialog;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Bitmap mBitmap;
	private TextView mApptext;
	public ImageView mImagePet;
	/**
	 * Request code that onActivityResult uses to recognise a return from PetEditActivity;
	 * subclasses that override onActivityResult check it too.
	 */
	public static final int PETEDIT_ID = 14;
    private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
        // DB
        mCodeDao = new CodeDao(mContext);
        mSeleCode = new Code();

        // 設定値読込
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setImagePet();
	}
	
	public void setCodeList() {
		// Loads every Code row ordered by _id; the list view exists only after the pet dialog has
		// been opened once, so before that the adapter is built but not attached.
		List<Code> codeList = mCodeDao.list(null, null, "_id");
		mCodeAdapter = new DialogPetListAdapter(mContext, R.layout.dialogpet_row, codeList);
		if(mlistCodeView != null) mlistCodeView.setAdapter(mCodeAdapter);
	}
	

    /**
     * ペット表示クリックリスナー
     */
    public View.OnClickListener petClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		mDialog.setContentView(R.layout.dialogpet);
    		mDialog.setTitle(getText(R.string.petsave));

			mBtnSelePet = (ImageView) mDialog.findViewById(R.id.BtnSelePet);
			mBtnSelePet.setOnClickListener(editPetClickListener);
			
    		mlistCodeView = (ListView) mDialog.findViewById(R.id.ListView01);
    		mlistCodeView.setOnItemClickListener(petDialogClickListener);
    		setCodeList();
    		mDialog.show();
        }
    };
    
    /**
     *  dialog 編集ボタンクリックリスナー
     *
     */
    public View.OnClickListener editPetClickListener = new View.OnClickListener()
    {


        public void onClick(View v) {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);
            // getSelectedItem reflects keyboard/focus selection, not a tap; when nothing is
            // selected an empty Code is sent, so the editor gets a blank record.
            Code selectCode = (Code) mlistCodeView.getSelectedItem();
            Intent intent = new Intent(mContext,PetEditActivity.class);
            intent.putExtra(PetEditActivity.KEY_ROWID,selectCode == null ? new Code() : selectCode);
            ((Activity) mContext).startActivityForResult(intent,PETEDIT_ID);
        }
        
    }; 
    
    /**
     * ペット選択クリックリスナー
     */
    public AdapterView.OnItemClickListener petDialogClickListener  = new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);
            Code code = mCodeAdapter.getItem(position);
            
            SharedPreferences.Editor editer = sharedPreferences.edit();
            // The pet choice is persisted as the code's nocode, the same value setImagePet matches
            // against the nocode column.
            editer.putInt("pet_key",code.getNocode());
            editer.commit();
            
            // Runs before setImagePet and selectPet, which both build their queries from
            // FuncApp.mPet.
            FuncApp.getSharedPreferences(sharedPreferences,mContext);
            setImagePet();
            selectPet();
            
            // The dialog closes only after the subclass has refreshed its own data in selectPet.
            mDialog.dismiss();
        }
     };
     
     /**
      * リストから選択したときのメソッド
      * 各Activityによって異なるため
      * 必ず実装すること。
      */
     abstract public void selectPet();
     
    /**
     * 画像ペットセットメソッド
     */
    public void setImagePet() {
    	String selection = "";
    	selection = selection + "nocode = ?";
        String []selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(FuncApp.mPet);
    	
        mSeleCode = mCodeDao.load(selection, selectionArgs);
    	mApptext = (TextView)findViewById(R.id.apptext);
    	mApptext.setText(getText(R.string.app_name).toString() + " " +mSeleCode.getName());
    	
    	// 画像表示用
	    mOpts.inSampleSize = 2;
	    mOpts.inPreferredConfig = Bitmap.Config.RGB_565;

    	// The image path is APPDIR + "C" + pet number + ".jpg", e.g. pet 3 gives APPDIR +
    	// "C3.jpg".
    	String fileName = MainActivity.APPDIR + "C" + FuncApp.mPet + ".jpg";
    	File file = new File(fileName);
        if(file.exists()) {
    	    mBitmap = UtilImage.sampleSizeOpenBitmap(fileName, mOpts);
    	    mImagePet.setImageBitmap(mBitmap);
    	    mImagePet.setBackgroundResource(R.xml.borderblue);
    	} else {
    		// Without a saved photo, the image is cleared and the pet_selection drawable is shown
    		// as a prompt to choose a pet.
    		mImagePet.setImageResource(0);
    		mImagePet.setBackgroundResource(R.drawable.pet_selection);
    	}
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case PETEDIT_ID:
        	setCodeList();
            break;
        }
    }

}
