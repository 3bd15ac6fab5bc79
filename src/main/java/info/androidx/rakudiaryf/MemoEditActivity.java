/*
 * Edits the free-text memo of one Dayevent in a lined text field and writes it back through
 * DayeventDao. onCreate picks the record by row id or by date, makes an unsaved one for a date
 * that has none, and titles the screen with that date. The memo is saved whenever the user leaves:
 * on the back key, on a user leave hint and in onDestroy. The new button and the tag dialog also
 * save it, and saveMemo skips empty text. The options menu can open a dialog showing the content,
 * or hand the content to an ACTION_SEND intent.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import info.androidx.rakudiaryf.db.Dayevent;
import info.androidx.rakudiaryf.db.DayeventDao;
import info.androidx.rakudiaryf.util.LinedEditText;
import info.androidx.rakudiaryf.util.RecodeDateTime;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.util.Calendar;
import java.util.List;

public class MemoEditActivity  extends Activity {

    
    /**
     * Directory on external storage; SCREENFILE below is a png path inside it.
     */
    private static final String APPDIR = Environment.getExternalStorageDirectory().getPath()+"/lovelycalen/";
    
    public static final String SCREENFILE = APPDIR + "pic.png";
    
    private LinedEditText mEditTextMemo;
    private Long mrowid;
    private Dayevent mTodo;
    private DayeventDao mTodoDao;
    
    private Calendar                mTmpcal = Calendar.getInstance();

    /**
     * Static, so every instance of this activity shares the display handle.
     */
    private static Display mDisplay;
    
    public static final String KEY_ROWID = "KEY_ROWID";
    public static final String KEY_HIDUKE = "KEY_HIDUKE";

    private Button mBtnOk;
    private Button mBtnDelete;
    private int mPosition = -1;
    private int mviewWidth  = 0;
    private int mviewHeight = 0;
    private boolean mIs24Hours = true;
    
    private SharedPreferences sharedPreferences;
    
    
    private Dialog mDialog;
    
    private TableRow mTableLayoutTitle;
    
    private  EditText mEditTextTag;
    
    
    public static final int REQUEST_EDIT = 0;     

    public static final int NUM_SUMPRICE = 0;     
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.memoedit);
        
        mDisplay = getWindowManager().getDefaultDisplay();
        mviewWidth = mDisplay.getWidth();
        mviewHeight = mDisplay.getHeight();
        
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences,this);
        
        mrowid = null;
        
        mTodoDao = new DayeventDao(this);
        mEditTextMemo     =  (LinedEditText)findViewById(R.id.EditTextContent);
        mTodo =new Dayevent();
        
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // With a row id, the record is loaded and its content shown in the editor.
            if(extras.get(KEY_ROWID) != null) {
                // 変更、コピー対応
                mrowid = extras.getLong(KEY_ROWID);
                mTodo = mTodoDao.load(mrowid);
                mEditTextMemo.setText(mTodo.getContent());
            }  
            // The date key is checked after the row id, so when both are passed the first record
            // for that date replaces the one loaded by id.
            if(extras.get(KEY_HIDUKE) != null) {
                // 変更、コピー対応
                String hiduke = extras.getString(KEY_HIDUKE);
                String[] params = {hiduke};
                // Takes the first match ordered by date; with no match, the new Dayevent only
                // receives the date and is stored by saveMemo later.
                List<Dayevent> todoLists = mTodoDao.list("hiduke = ?",params, "hiduke");
                if (todoLists.size() > 0) {
                    mTodo = todoLists.get(0);
                    mEditTextMemo.setText(mTodo.getContent());
                } else {
                    mTodo.setHiduke(hiduke);
                }
            }        

        
        }
        
        setTitleEx();
    }
    
    /** 
     * 画面上部タイトル設定
     */
    private void setTitleEx() {
        // The title is left unchanged when the record has no date; otherwise the date string is
        // parsed into mTmpcal and formatted without a time.
        if (!mTodo.getHiduke().equals("")){
            setTitle(getString(R.string.app_name) + " " + RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mTodo.getHiduke(), mTmpcal).getTimeInMillis()));
        }
    }

    private void saveMemo() {
        // Empty text is never written, so clearing the editor leaves the stored content as it was.
        if (!mEditTextMemo.getText().toString().equals("") ) {
            mTodo.setContent(mEditTextMemo.getText().toString());
            // The returned object replaces mTodo, so later saves and deletes work on what the DAO
            // handed back.
            mTodo = mTodoDao.save(mTodo);
        }
    }
    
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down half saves, so one press of back saves once before super does the
        // normal back handling.
        if    (event.getKeyCode() == KeyEvent.KEYCODE_BACK && 
               event.getAction() == KeyEvent.ACTION_DOWN){
            //戻るキー押下時に保存
            saveMemo();
        }
        return super.dispatchKeyEvent(event);
    }
        
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs when the user leaves by the home key or a similar action, so the memo is stored
        // before the activity may be killed.
        saveMemo();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Last point at which the memo is saved, however the activity ends.
        saveMemo();
    }
    
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Asks for confirmation under the memo's title; OK deletes the record and closes the
            // screen, while No changes nothing.
            AlertDialog.Builder alertDlg = new AlertDialog.Builder(MemoEditActivity.this);
            alertDlg.setTitle(mTodo.getTitle());
            alertDlg.setMessage(R.string.deleteMsg);
            alertDlg.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mTodoDao.delete(mTodo);
                        finish();
                    }
                });
            alertDlg.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ボタンクリック処理
                    }
                });
            alertDlg.create().show();

        }

        };
        
        private View.OnClickListener newClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the app-wide vibrate setting to UtilEtc.exeVibrator, then saves and
                // closes.
                UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
            
                saveMemo();
                finish();
            }
        };
    
        /** 
         * ダイアログ用に定義
         */
        private View.OnClickListener registDialogClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                saveMemo();
                mDialog.dismiss();
            }
        
        }; 
    
        private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss(); //キャンセルなのでなにもせずダイアログを閉じます。
            }
        
        }; 
    
    
    /** 
     * メニュー作成
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own and returns true so that the menu is shown.
        super.onCreateOptionsMenu(menu);
        
        return true;
        
    }
    
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        // Id 0 opens the tag dialog, id 1 does nothing and id 2 shares the content; every branch
        // returns true.
        switch (item.getItemId()) {
            case 0:
                
                mDialog = new Dialog(this );
                mDialog.setContentView(R.layout.dialogtag);
                mDialog.setTitle(R.string.tagtitle);
                mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
                // The title row takes the app-wide main background colour from FuncApp.
                mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);/** 背景色 */

                mEditTextTag =(EditText) mDialog.findViewById(R.id.EditTextTag);

                // The dialog field starts out with the memo content.
                mEditTextTag.setText(mTodo.getContent());
                
                //Ok-Cancel ボタンの設定
                Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
                Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
                //ボタンのクリックリスナーを登録します。
                btnRegist.setOnClickListener(registDialogClickListener);
                btnCancel.setOnClickListener(cancelDialogClickListener);
                
                mDialog.show();
                
                break;
            case 1:
                
                break;
            case 2:
                execMail();
                break;
                
        }

        return true;
    }
    
    
    private void execMail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,mTodo.getContent());
        // A text-only ACTION_SEND carries the memo content, and NEW_TASK starts the receiving app
        // in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
