/*
 * A dialog that creates or edits one Bunrui record. onCreate loads the record when a row id was
 * given, which shows Modify and Delete and hides Add; otherwise it starts from a new Bunrui and
 * hides Modify. Choosing an icon opens DialogMark, which answers through execMark. The two number
 * buttons open DialogCalc, which answers through execCalc. Saving copies the screen values into
 * the record with setBunrui, stores it through BunruiDao and passes the row id to the hosting
 * DayEditActivity; deleting passes 0L instead. The Context must therefore be a DayEditActivity.
 */
package info.androidx.rakudiaryf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import info.androidx.rakudiaryf.db.Bunrui;
import info.androidx.rakudiaryf.db.BunruiDao;
import info.androidx.rakudiaryf.db.DayeventDao;
import info.androidx.rakudiaryf.util.ColorPickerDialog;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

public class DialogBunruiEdit extends Dialog implements DialogCalcImple,DialogMarkImple {

	//アイコン編集用
	private ColorPickerDialog mColorPickerDialog;
	
	private ImageView mImgIcon;
	private EditText mEditTextSort;
	private EditText edittextItem;
	private Bitmap mBitmap;
	
	private boolean mIsNew = false;

	private static Display mDisplay;

	private ImageView btnAdd;
	private ImageView btnModify;
	private ImageView btnCancel;
	private ImageView btnDelete;
	
	private String mItemname;
	/**
	 * A null value means a new record. Only the two-argument constructor sets it.
	 */
	private Long mItemid;
	
	

	private Context mContext;
	
    private Dialog mDialog;
    
    //外部参照用
    public final static int REQUEST_EDIT=0;
    public static final String KEY_SHOPNAME = "KEY_SHOPNAME";
    
	//数値入力用
    private Button mBtnInival;
    private Button mBtnZogen;
    private EditText mEditTani;
    private EditText mEditSelei;
    // 単位用
    public final static int NUM_MARK = 0;
    /**
     * These codes are passed to DialogMark and DialogCalc and come back in execMark and execCalc.
     * They tell the callback which field the returned value belongs to.
     */
    public final static int NUM_INIVAL = 1;
    public final static int NUM_ZOGEN = 2;
    
	//分類の変数
	private Bunrui mBunrui;

    private SharedPreferences sharedPreferences;
    
    //分類管理用
	private BunruiDao mBunruiDao;
	private DayeventDao mDaypetDao;


	
	public DialogBunruiEdit(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * A non-null rowid switches onCreate into edit mode for the stored record.
	 */
	public DialogBunruiEdit(Context context, Long rowid) {
		super(context);
		mContext = context;
		mItemid = rowid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView, so this call
		// must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialogbunrui);

	    // SharedPreferenceインスタンス作成
	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
	    FuncApp.getSharedPreferences(sharedPreferences, mContext);

		// データアダプタの初期化。
		mBunruiDao = new BunruiDao(mContext);

		btnAdd = (ImageView) findViewById(R.id.BtnAdd);
		btnAdd.setOnClickListener(addClickListener);

		btnModify = (ImageView) findViewById(R.id.BtnModify);
		btnModify.setOnClickListener(modifyClickListener);

		btnCancel = (ImageView) findViewById(R.id.BtnCancel);
		btnCancel.setOnClickListener(cancelClickListener);
		
		btnDelete = (ImageView) findViewById(R.id.BtnDelete);
		btnDelete.setOnClickListener(deleteClickListener);
		// Delete starts disabled and is enabled only when an existing row id is being edited.
		btnDelete.setEnabled(false);
		
		mEditTextSort = (EditText) findViewById(R.id.EditTextSort);
		
		edittextItem = (EditText) findViewById(R.id.EditTextItem);
		
		mImgIcon = (ImageView) findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);
		
	    //数値
	    mBtnInival = (Button) findViewById(R.id.BtnInival);
	    mBtnInival.setOnClickListener(numberClickListener);
	    
	    //数値
	    mBtnZogen = (Button) findViewById(R.id.BtnZogen);
	    mBtnZogen.setOnClickListener(numberClickListener);

	    mEditTani = (EditText) findViewById(R.id.EditTani);
	    mEditSelei = (EditText) findViewById(R.id.EditSelei);
		
		//モードの判定
		mBunrui  = new Bunrui();

		if (mItemid != null) {
			btnDelete.setEnabled(true);
			// The stored record replaces the blank Bunrui created just above.
			mBunrui = mBunruiDao.load(mItemid);
			btnAdd.setVisibility(View.GONE);
		} else {
			btnModify.setVisibility(View.GONE);
		}
		
		// getName() must not return null here, or this throws NullPointerException.
		if (!mBunrui.getName().equals("")) {
			edittextItem.requestFocus();
		}	

		//情報の表示
		outInfo();
	}
	
	//-------------------------------------
	//    各部の値を画面へ表示する
	//-------------------------------------
	private void outInfo() {
		edittextItem.setText(mBunrui.getName());
		mEditTextSort.setText(String.valueOf(mBunrui.getNosort()));
		// An empty icon is replaced by the "komoku_toroku" default and written into mBunrui. That
		// default is what gets saved if the user never picks another icon.
		if (mBunrui.getIcon().equals("")) {
			mBunrui.setIcon("komoku_toroku");
		}       
		//アイコンのセット
		mImgIcon.setImageResource(mContext.getResources().getIdentifier(mBunrui.getIcon(), "drawable",mContext.getPackageName()));

		//数値
        //initial value
		mBtnInival.setText(mBunrui.getInival());
		//Zogen value
		mBtnZogen.setText(mBunrui.getZogen());
		//--単位
		mEditTani.setText(mBunrui.getTani());
		//--説明
		mEditSelei.setText(mBunrui.getSelei());
	}

	@Override
	public void execMark(String strDrawable, int num) {
		// Only NUM_MARK is handled, which is the code the icon listener passes to DialogMark.
		if(num == NUM_MARK) {
			//アイコンのセット
			mImgIcon.setImageResource(mContext.getResources().getIdentifier(strDrawable, "drawable", mContext.getPackageName()));
			
			//アイコンの退避
			mBunrui.setIcon(strDrawable);
		}
	}

	private View.OnClickListener iconClickListener = new View.OnClickListener() {
	
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			
			new DialogMark(mContext,DialogBunruiEdit.this,-1,DialogBunruiEdit.NUM_MARK).show();
	
		}
	};
	//-------------------------------------
	//    追加ボタンのリスナー
	//-------------------------------------
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		
		// Checks run in a fixed order: a sort text of exactly "0" is rejected first, then an empty
		// name. A sort text that fails checkNum, such as "abc", is stored as 999.
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			//入力チェック
			//　順序が０の場合
			if (mEditTextSort.getText().toString().equals("0")) {
				// Toast
				Toast.makeText(mContext, R.string.notzerosort, 
						 Toast.LENGTH_SHORT).show();
			} else {
				//　名前未入力の場合
				if (edittextItem.getText().toString().equals("")) {
					// Toast
					Toast.makeText(mContext, R.string.nomeisyo, 
							 Toast.LENGTH_SHORT).show();
				} else {
					if (!edittextItem.getText().equals("")){
						mBunrui.setName(edittextItem.getText().toString());
						
						// 順序
						if (UtilString.checkNum(mEditTextSort.getText().toString())) {
							mBunrui.setNosort(Integer.valueOf(mEditTextSort.getText().toString()));
						} else {
							//数値に変換を試み、エラーの場合は最後尾へ
							mBunrui.setNosort(999);
						}
						
						// setBunrui must run before save so that the button and text values reach
						// the record being written.
						setBunrui(mBunrui);
						// The saved record replaces mBunrui so that its row id can be handed back
						// to the activity.
						mBunrui = mBunruiDao.save(mBunrui);
						
						//戻り先をセット
						((DayEditActivity)mContext).setListBunrui(mBunrui.getRowid());
						dismiss();
					}
				}
			}
		}
	};

	//-------------------------------------
	//    修正ボタンのリスナー
	//-------------------------------------
	private View.OnClickListener modifyClickListener = new View.OnClickListener() {
		
		// Works like Add except that an empty name is ignored with no message, so the dialog
		// simply stays open.
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			//入力チェック
			//　順序が０の場合
			if (mEditTextSort.getText().toString().equals("0")) {
				// Toast
				Toast.makeText(mContext, R.string.notzerosort, 
						 Toast.LENGTH_SHORT).show();
			} else {
				//　名前未入力の場合は何もしない
				if (!edittextItem.getText().toString().equals("")){
					mBunrui.setName(edittextItem.getText().toString());
					
					// 順序
					if (UtilString.checkNum(mEditTextSort.getText().toString())) {
						mBunrui.setNosort(Integer.valueOf(mEditTextSort.getText().toString()));
					} else {
						//数値に変換を試み、エラーの場合は最後尾へ
						mBunrui.setNosort(999);
					}
					
					setBunrui(mBunrui);
					mBunrui = mBunruiDao.save(mBunrui);
					//戻り先をセット
					((DayEditActivity)mContext).setListBunrui(mBunrui.getRowid());
					dismiss();
				}
			}
		}
	};

	//-------------------------------------
	//    キャンセルボタンのリスナー
	//-------------------------------------
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			dismiss();
		}
	}; 
	
	//-------------------------------------
	//    削除ボタンのリスナー
	//-------------------------------------
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		// Asks for confirmation first. OK deletes by row id and tells the activity 0L, while No
		// leaves this dialog open.
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			//問い合わせ
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setTitle(R.string.app_name);
			ad.setMessage(R.string.deleteMsg);
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// The record passed to delete carries only the row id, taken from mItemid.
					Bunrui bunrui = new Bunrui();
					bunrui.setRowid(mItemid);
					mBunruiDao.delete(bunrui);

					//戻り先をセット
					((DayEditActivity)mContext).setListBunrui(0L);
					dismiss();
				}
			});
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
				}
			});
			//AlertDialog を表示
			ad.create().show();


		}
	};
	
	//数値ボタンのリスナー
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		
		// One listener serves both number buttons, and it tells them apart by reference. Button
		// text that fails checkNum is passed as "", so the calculator starts empty instead of with
		// a non-number.
		public void onClick(View v) {
			String strTemp;
			if (v == mBtnInival) {
				UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
				//数値のチェック
				strTemp = mBtnInival.getText().toString();
				if (!UtilString.checkNum(strTemp)){
					strTemp = "";
				} 
				new DialogCalc(mContext,DialogBunruiEdit.this,strTemp,NUM_INIVAL,false,mContext.getText(R.string.inival).toString()).show();
			}
			
			if (v == mBtnZogen) {
				UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
				//数値のチェック
				strTemp = mBtnZogen.getText().toString();
				if (!UtilString.checkNum(strTemp)){
					strTemp = "";
				}
				new DialogCalc(mContext,DialogBunruiEdit.this,strTemp,NUM_ZOGEN,false,mContext.getText(R.string.zogen).toString()).show();
			}
		}
	};

	//-------------------------------------
	//    Bunruiにデータセット
	//-------------------------------------
	private void setBunrui(Bunrui inBunrui) {
		// Noコードがセットされていない場合は新規とあつかう
		if (inBunrui.getNocode() <= 0) {
			// A nocode of zero or less marks a new record, which gets one more than the highest
			// stored nocode. For example, a maximum of 7 gives 8.
			inBunrui.setNocode(mBunruiDao.getMaxNocode() + 1);
		}
		//分類
		inBunrui.setInival(mBtnInival.getText().toString());
		inBunrui.setZogen(mBtnZogen.getText().toString());
		inBunrui.setTani(mEditTani.getText().toString());
		//ToDoフラグ
		if ((inBunrui.getInival()
		   + inBunrui.getZogen()
		   + inBunrui.getTani()).equals("")) {
			// The joined text is empty only when all three fields are empty; in that case the "Y"
			// flag is cleared.
			inBunrui.setKnkosu("");
		} else {
			// When any of the three fields is filled, empty values get defaults. For example, a
			// tani of "kg" with the other two empty saves an inival of "0", a zogen of "1" and the
			// flag "Y".
			if (inBunrui.getInival().equals("")) {
				inBunrui.setInival("0");
			}
			if (inBunrui.getZogen().equals("")) {
				inBunrui.setZogen("1");
			}
			inBunrui.setKnkosu("Y");
		}
		//選択明細
		inBunrui.setSelei(mEditSelei.getText().toString());
	}

	//-------------------------------------
	//    割り込みから戻ったとき点滅解除
	//-------------------------------------
	@Override
	public void backCalc(int num) {
	}

	//-------------------------------------
	//    電卓呼出し発行時実行
	//-------------------------------------
	@Override
	public void execCalc(String strInival, String strZogen, int bnum) {
		// 初値
		if(NUM_INIVAL == bnum) {
			// The calculator's first argument is the value in both branches; bnum alone decides
			// which button receives it.
			mBtnInival.setText(strInival);
		}

		// 増減
		if(NUM_ZOGEN == bnum) {
			mBtnZogen.setText(strInival);
		}
    }

}
