/*
 * Lets the user choose which marks are hidden. A grid shows every mark in
 * SelectMarkAdapter.mThumbIds, and a tap toggles that mark's name in the adapter's mHideImageList.
 * The select buttons hide none or all of them, and Register saves the hidden names and closes the
 * screen. The adapter's list is the one shared state: this activity edits it and recolors cells,
 * and only Register writes it out, so leaving any other way keeps the stored choice unchanged.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import info.androidx.rakudiaryf.util.UtilEtc;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用マーク選択画面
 */
public class UseMarkActivity extends Activity implements AdapterView.OnItemClickListener {

	static final int REQUEST_OK = 1;
	/**
	 * Application context, set in onCreate and cleared in onDestroy.
	 */
	private static Context mContext;
    private Button mBtnRegist;
    private Button mBtnSelectAll;
    private Button mBtnSelectNoAll;
    private UseMarkAdapter mUseMarkAdapter;
	/** アプリ共通設定 */
	private SharedPreferences sharedPreferences;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usegallary);
        mContext = this.getApplicationContext();
        
        // 全選択・全解除ボタン
        mBtnSelectAll = (Button) findViewById(R.id.BtnSelectAll);
        mBtnSelectAll.setOnClickListener(selectClickListener);

        mBtnSelectNoAll = (Button) findViewById(R.id.BtnSelectNoAll);
        mBtnSelectNoAll.setOnClickListener(selectClickListener);

        mBtnRegist = (Button) findViewById(R.id.BtnRegist);
        mBtnRegist.setOnClickListener(registClickListener);

        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setOnItemClickListener(this);

        mUseMarkAdapter = new UseMarkAdapter(this);
        gridview.setAdapter(mUseMarkAdapter);   
    }  
    
	/**
	 * 登録ボタン
	 */
    private View.OnClickListener registClickListener = new View.OnClickListener() {  
        @Override  
        public void onClick(View v) {

        	UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);

        	// 非表示マークを保存
        	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UseMarkActivity.this);
    		SharedPreferences.Editor editor = sharedPreferences.edit();
        	
    		// Joins the hidden names with commas: [a, b] becomes "a,b" and an empty list becomes
    		// "", which the adapter splits back into names when it is next built.
    		String nousemark = "";
    		for (String markName : mUseMarkAdapter.mHideImageList) {
        		if (!nousemark.equals("")) {
        			nousemark += ",";
        		}
        		nousemark += markName;
    		}

    		// The new value is set in FuncApp as well as in preferences.
    		FuncApp.mNouseMark = nousemark;
    		editor.putString("nousemark", FuncApp.mNouseMark);
    		editor.commit();

        	finish();
        }  
    };  
    
	/**
	 * リスナー(全選択・全解除）
	 */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {  
        @Override  
        public void onClick(View v) {

        	UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);

        	// Select none hides every mark by listing all names; Select all empties the list. A
        	// fresh list is made each time instead of clearing the old one.
        	if (v == mBtnSelectNoAll) {
        		mUseMarkAdapter.mHideImageList = new ArrayList<String>();
        		for (int indexj = 0; indexj < SelectMarkAdapter.mThumbIds.length; indexj++)
                    mUseMarkAdapter.mHideImageList.add(SelectMarkAdapter.mThumbIds[indexj]);
            }
        	if (v == mBtnSelectAll) {
        		mUseMarkAdapter.mHideImageList = new ArrayList<String>();
        	}
            // Redraws the grid so every cell takes its new color.
            mUseMarkAdapter.notifyDataSetChanged();
        }
    };
    
	/**
	 * Toggles the tapped mark: a hidden name is removed and the cell turns USE_COLOR; otherwise
	 * the name is added and the cell turns NOUSE_COLOR. Only the tapped cell is recolored, without
	 * notifying the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		boolean isFind = false;
		List<String> temp = new ArrayList<String>();
		
		for (String markName : mUseMarkAdapter.mHideImageList) {
			if (markName.equals( SelectMarkAdapter.mThumbIds[position])) {
				mUseMarkAdapter.mHideImageList.remove(markName);
				v.setBackgroundColor(Color.parseColor(UseMarkAdapter.USE_COLOR));
				isFind = true;
				// The break ends the loop right after the remove, so the iteration does not
				// continue over the changed list, which would throw
				// ConcurrentModificationException.
				break;
			}
		}

		if (isFind == false) {
			v.setBackgroundColor(Color.parseColor(UseMarkAdapter.NOUSE_COLOR));
			mUseMarkAdapter.mHideImageList.add(SelectMarkAdapter.mThumbIds[position]);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows the "TEXT" extra as a toast when a request made with REQUEST_OK returns RESULT_OK.
        if (requestCode == REQUEST_OK) {
            if (resultCode == RESULT_OK) {
                Toast toast = Toast.makeText(this, data.getStringExtra("TEXT"), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
	
	public void onDestroy() {
		super.onDestroy();
		mContext = null;
	}
}
