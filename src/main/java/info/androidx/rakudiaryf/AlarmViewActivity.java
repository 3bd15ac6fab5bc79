/*
 * Lists the notice (Osirase) records of the selected pet and opens the editor to add or change
 * them. Options item 0 asks for a search word and item 1 opens a sort dialog. setList rebuilds the
 * query, adapter and click listener each time it runs. That happens on resume and on a pet change.
 * It also runs after an editor result of RESULT_OK, after confirming a search and after the sort
 * dialog's OK. Sort field and direction are kept in the "sort" and "ascdesc" preferences, loaded
 * by setPreferences on create and on cancel. The pet image and pet-choice dialog come from
 * AbstractPetSelectivity.
 */
package info.androidx.rakudiaryf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilEtc;

import java.util.List;

public class AlarmViewActivity extends AbstractPetSelectivity {
	public static final String KEY_OSIRASE = "KEY_OSIRASE";

	/**
	 * Result code set to the platform's first user-defined value.
	 */
	public static final int RESULT_OSIRASE = RESULT_FIRST_USER;

	public static final boolean FREE = false;
	private static final int REQUEST_ID = 0;
	private static final int EDIT_ID = 0;
	private static final int REQUEST_TEXT = 0;

	
	private Osirase mOsirase;
	private ArrayAdapter<Osirase> adapter;
	private OsiraseDao osiraseDao;
	private ListView listView;

	private Button mBtnAdd;
    private Vibrator vibrator;
	private Display mDisplay;

	private String mSearchWord;

	private RadioGroup mRadioGroupSort;
	private RadioGroup mRadioGroupAscdesc;

	private Dialog mDialogsort;
	private Button mBtnCancel;
	private Button mBtnOk;
	private int mSort;
	private int mAscdesc;
    private SharedPreferences sharedPreferences;

	
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate creates the code DAO and preferences before this layout exists;
		// requestWindowFeature has to precede setContentView or the platform throws.
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarmview);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		mDisplay = getWindowManager().getDefaultDisplay();
		
		setPreferences();
		
		//-------------
		// initialize
		//-------------
		mSearchWord = "";
	   
	    // Assigned here because the base class's onResume calls setImagePet, which draws into this
	    // view.
	    mImagePet = (ImageView)findViewById(R.id.imagePet);
	    mImagePet.setOnClickListener(petClickListener);
	    
		mBtnAdd = (Button)findViewById(R.id.BtnAdd);
    	mBtnAdd.setOnClickListener(addClickListener);
	}

	private void setPreferences() {
	    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	    //ソート種別
	    mSort = sharedPreferences.getInt("sort", 0);
	    //(0:昇順 1:降順)
	    mAscdesc = sharedPreferences.getInt("ascdesc", 0);
	}

	@Override
	public void selectPet() {
		setList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setList();
	}

	private void setList() {
		osiraseDao = new OsiraseDao(this);
		String selection = "";
		// The pet number is concatenated into the clause, e.g. pet 2 gives "idpet = 2"; only the
		// search text goes through placeholders.
		selection = selection + "idpet" + " = " + FuncApp.mPet;
		String selectionArgs[] = null;
		// An empty search word leaves selectionArgs null and shows all notices of the pet;
		// otherwise both title and content are matched with "%word%", so "walk" finds either
		// column containing it.
		if(!mSearchWord.equals("")) {
			selection = selection + " AND (";
			selection = selection + "title" + " like ?";
			selection = selection + " or ";
			selection = selection + "content" + " like ?)";
			selectionArgs =  new String[2];
			selectionArgs[0] = "%" +mSearchWord+ "%";
			selectionArgs[1] = "%" +mSearchWord+ "%";
		}
		
		// Ordered as the sort dialog chose: sort 0 title, 1 start date, 2 start time; ascdesc 1
		// descending.
		List<Osirase> calenList = osiraseDao.list(selection, selectionArgs,
				new String[] {"title", "hidukefrom", "jikanfrom"}[mSort] + (mAscdesc == 1 ? " desc" : ""));
		adapter = new AlarmViewAdapter(this, R.layout.alarmview_row, calenList);
		listView = (ListView) this.findViewById(R.id.ListView01);
		// The empty-text view replaces the list whenever the query returns no rows.
		listView.setEmptyView(findViewById(R.id.TextviewEmpty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listOnItemClickListener);

	}

	/**
	 * 追加ボタンクリックリスナー
	 */
	private View.OnClickListener addClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			UtilEtc.exeVibrator(AlarmViewActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(AlarmViewActivity.this,AlarmaEditActivity.class);
			startActivityForResult(intent,EDIT_ID);
		}

	};
	/**
	 * リストクリックリスナー
	 */
    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener()
    {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            ListView listView = (ListView)parent;
            mOsirase = (Osirase) listView.getAdapter().getItem(position);
			UtilEtc.exeVibrator(AlarmViewActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(AlarmViewActivity.this,AlarmEditActivity.class);
			intent.putExtra("KEY_ROWID",mOsirase.getRowid());
			startActivityForResult(intent,EDIT_ID);
        }

    };
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		// The list is reloaded only when the editor finished with RESULT_OK, so a cancelled edit
		// keeps the current rows.
		if (requestCode == EDIT_ID  && resultCode == RESULT_OK) {
			setList();
		}
		switch (requestCode) {
		// Pet edits started from the base dialog also come back here, and their result is handled
		// without calling the base method.
		case PETEDIT_ID:
			setCodeList();
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		// Item id 0 opens the search prompt and id 1 the sort dialog; every other id does nothing
		// here, and true is returned in all cases.
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 0:
            final AlertDialog.Builder ad = new AlertDialog.Builder(AlarmViewActivity.this);
            // LinearLayout生成
            final LinearLayout linearLayout = new LinearLayout(AlarmViewActivity.this);
            // EditTextを作成
            final EditText editTextMap = new EditText(AlarmViewActivity.this);
            editTextMap.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Viewの追加
            linearLayout.addView(editTextMap);
            ad.setTitle(R.string.todosearch);
            ad.setView(linearLayout);
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                	// Confirming replaces the previous word; an empty entry removes the filter on
                	// the next setList.
                	mSearchWord = editTextMap.getText().toString();
                    setList();
                }
            });
            ad.show();
			break;
		case 1:
			mDialogsort = new Dialog(AlarmViewActivity.this);
			mDialogsort.setContentView(R.layout.dialogsort);
			mDialogsort.setTitle(R.string.sort);
    		mBtnOk = (Button) mDialogsort.findViewById(R.id.BtnOk);
    		mBtnCancel = (Button) mDialogsort.findViewById(R.id.BtnCancel);
    		mBtnOk.setOnClickListener(okClickListener);
    		mBtnCancel.setOnClickListener(cancelClickListener);


    		mRadioGroupSort = (RadioGroup) mDialogsort.findViewById(R.id.radiogroupSort);
    		mRadioGroupSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Radio buttons map to sort keys in order: Sort1 is 0 (title), Sort2 is 1
					// (start date), anything else is 2 (start time).
					if(checkedId == R.id.radiobuttonSort1) {
						mSort = 0;
					} else if(checkedId == R.id.radiobuttonSort2) {
						mSort = 1;
					} else {
						mSort = 2;
					}
				}
			});
    		// Preselects the button for the current key; a stored value outside 0 and 1 falls
    		// through to the third button, matching the listener's mapping.
    		if(mSort == 0) {
    			mRadioGroupSort.check(R.id.radiobuttonSort1);
    		} else if(mSort == 1) {
    			mRadioGroupSort.check(R.id.radiobuttonSort2);
    		} else {
    			mRadioGroupSort.check(R.id.radiobuttonSort3);
    		}
    		
    		mRadioGroupAscdesc = (RadioGroup) mDialogsort.findViewById(R.id.radiogroupAscDesc);
    		mRadioGroupAscdesc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if(checkedId == R.id.radiobuttonAsc) {
						// Only the ascending button maps to 0; any other checked id means
						// descending (1).
						mAscdesc = 0;
					} else {
						mAscdesc = 1;
					}
				}
			});     		
    		if(mAscdesc == 0) {
    			mRadioGroupAscdesc.check(R.id.radiobuttonAsc);
    		} else {
    			mRadioGroupAscdesc.check(R.id.radiobuttonDesc);
    		}
    		mDialogsort.show();
			break;
		}
		return true;
	}
	
	/**
	 *  okボタンクリックリスナー
	 */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        public void onClick(View v) {
    		// The sort choices are saved and applied only on OK; Cancel reads the saved ones back.
    		SharedPreferences.Editor editor = sharedPreferences.edit();
			//ソート順
			editor.putInt("sort",mSort);
			// commit writes synchronously, so setList and a later setPreferences see the stored
			// values.
			editor.putInt("ascdesc",mAscdesc);
			editor.commit();
    		setList();
			mDialogsort.dismiss();
        }
    };

	/**
	 *  cancelボタンクリックリスナー
	 */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        public void onClick(View v) {
			// The radio listeners have already changed mSort and mAscdesc, so rereading
			// preferences undoes an unconfirmed choice.
			setPreferences();
			mDialogsort.dismiss();
        }
    };

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
