/*
 * Edits one Osirase record, either the one passed in the KEY_OSIRASE extra or a new one whose
 * start date comes from KEY_HIDUKEFROM or from today. Date and time buttons open pickers whose
 * callbacks write "yyyy-MM-dd" and hour:minute strings into the record and refresh the button
 * labels. Clear buttons blank a field, and a voice button fills the title from speech recognition.
 * The register button checks the title, stores the chosen repeat kind as the record's extension
 * code, hands the record to one of several follow-up edit activities and finishes. Every listener
 * reads and writes mOsirase, so onCreate must assign it before any click can arrive.
 */
package info.androidx.rakudiaryf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import info.androidx.rakudiaryf.db.Osirase;
import info.androidx.rakudiaryf.db.OsiraseDao;
import info.androidx.rakudiaryf.util.UtilEtc;
import info.androidx.rakudiaryf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also receives numeric-entry callbacks through DialogCalcImple; execCalc and backCalc act only on
 * the NUM_TUKI id.
 */
public class AlarmaEditActivity extends Activity implements DialogCalcImple {

    private Vibrator vibrator;
    private static final int INIVIBRATOR = 30;
    private static Display mDisplay;

    private Long mrowid; // 行ID
    private SharedPreferences sharedPreferences;
    /**
     * Read from the "time24_key" preference, default true; it sets both the picker's 24-hour mode
     * and how getHour12 renders the stored times on the buttons.
     */
    private boolean mIs24Hours;
    private Button btnRegist;
    private Button btnHidukeFrom;
    private Button btnHidukeTo;
    private Button btnHidukeToClear;
    private Button btnIcon;
    private Bitmap mBitmap;
    private EditText edittextTitle;
    private EditText edittextContent;
    /**
     * The record under edit, shared by all listeners and by onActivityResult; it is null until
     * onCreate assigns it, so no handler may run before then.
     */
    private Osirase mOsirase;
    private Button mBtnJikanfrom;
    private Button mBtnJikanfromClear;
    private Button mBtnJikanto;
    private Button mBtnJikantoClear;
    private Button mBtnSound;
    /**
     * Request code for the speech recognizer; onActivityResult tells it apart from REQUEST_TEXT
     * (0), the code used for icon results. The register button also starts its activities with
     * code 0.
     */
    public static final int REQUEST_SOUND = 1;
    private static final int REQUEST_TEXT = 0;
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();
    private Dialog mDialog;
    private RadioGroup mRadioRepsyurui;
    /**
     * Kept false while onCreate checks radio buttons in code, so those programmatic changes give
     * no vibration; onCreate sets it true once setup is done.
     */
    private boolean mIsRadioUpdate = false;
    /**
     * Id passed with execCalc and backCalc to say the entered number is the month value (setTuki).
     */
    public static final int NUM_TUKI = 1;
    private static final int EDIT_ID = 0;
    private ImageView imageviewIcon;

    private View.OnClickListener checkClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);
                }
            };
    private RadioGroup.OnCheckedChangeListener checkChangeedListener =
            new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup mRadioGroup, int mCheckId) {
                    // Only user changes vibrate; the check() calls in onCreate run while this flag
                    // is still false.
                    if (mIsRadioUpdate) {
                        UtilEtc.exeVibrator(
                                AlarmaEditActivity.this, FuncApp.mIsVibrate);
                    }
                }
            };
    private View.OnClickListener soundClickListener =
            new Button.OnClickListener() {
                public void onClick(View v) {
                    UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);
                    try {
                        // Asks for free-form recognition with R.string.item as the prompt; the
                        // recognized text returns to onActivityResult under REQUEST_SOUND.
                        Intent mIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        mIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        mIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getText(R.string.item));
                        startActivityForResult(mIntent, REQUEST_SOUND);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AlarmaEditActivity.this, "ActivityNotFoundException",
                                Toast.LENGTH_LONG).show();
                    }
                }
            };
    private View.OnClickListener clearClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View seleView) {
                    UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);
                    Button seleButton = (Button)seleView;
                    // Each clear button blanks both the label and the matching record field, so
                    // the next time picker for that field finds "" and opens at the current time.
                    if (seleView == mBtnJikanfromClear) {
                        mBtnJikanfrom.setText("");
                        mOsirase.setJikanFrom("");
                    }
                    if (seleView == mBtnJikantoClear) {
                        mBtnJikanto.setText("");
                        mOsirase.setJikanTo("");
                    }
                    // Only the end date can be cleared; the start date has no clear button here.
                    if (seleView == btnHidukeToClear) {
                        btnHidukeTo.setText("");
                        mOsirase.setHidukeTo("");
                    }
                }
            };
    private View.OnClickListener jikanClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View seleView) {
                    UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);

                    // Current hour and minute are the fallback when the chosen field has no stored
                    // time.
                    Calendar cal = Calendar.getInstance();

                    // 未設定なら現在時刻で開く
                    int theHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                    int theMinute = cal.get(Calendar.MINUTE);

                    // Stays "" for any other view; equals() is called on the getter results
                    // directly, so they must not be null.
                    String time = "";

                    if (seleView == mBtnJikanfrom) {
                        time = mOsirase.getJikanFrom();
                    }

                    if (seleView == mBtnJikanto) {
                        time = mOsirase.getJikanTo();
                    }

                    if (! time.equals("")) {
                        // A value like "07:45" splits into two tokens and opens the picker at 7
                        // and 45; text without exactly one colon keeps the current time.
                        String mTokens[] = time.split(":");
                        if (mTokens.length == 2) {
                            theHourOfDay = Integer.valueOf(mTokens[0]);
                            theMinute = Integer.valueOf(mTokens[1]);
                        }
                    }

                    TimePickerDialog.OnTimeSetListener od =
                            new TimePickerDialog.OnTimeSetListener() {
                                public void onTimeSet(
                                        TimePicker mTimePicker, int mHourOfDay,
                                        int mMinute) {
                                    if (seleView == mBtnJikanfrom) {
                                        // Stored in 24-hour form as UtilString.pad(hour) + ":" +
                                        // UtilString.pad(minute), while the label shows getHour12
                                        // of that stored value.
                                        mOsirase.setJikanFrom(UtilString.pad(mHourOfDay)+":"+UtilString.pad(mMinute));
                                        mBtnJikanfrom.setText(
                                                UtilString.getHour12(mOsirase.getJikanFrom(), mIs24Hours));
                                    }
                                    if (seleView == mBtnJikanto) {
                                        mOsirase.setJikanTo(UtilString.pad(mHourOfDay) + ":"+UtilString.pad(mMinute));
                                        mBtnJikanto.setText(
                                                UtilString.getHour12(mOsirase.getJikanTo(), mIs24Hours));
                                    }
                                }
                            };
                    (new TimePickerDialog(AlarmaEditActivity.this, od, theHourOfDay,
                            theMinute, mIs24Hours)).show();
                }
            };
    private View.OnClickListener hidukeClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View seleView) {
                    UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);
                    Calendar cal = Calendar.getInstance();
                    // toCalendar gets the stored date and the current calendar; if it throws, the
                    // error is logged and cal keeps the current calendar, since the assignment
                    // never happened.
                    try {
                        if (seleView == btnHidukeFrom) {
                            cal = UtilString.toCalendar(mOsirase.getHidukeFrom(), cal);
                        } else {
                            cal = UtilString.toCalendar(mOsirase.getHidukeTo(), cal);
                        }

                    } catch (Exception e) {
                        Log.e("error -- ", e.toString(),e);
                    }

                    // A null result means the stored date gave no calendar; for the end date the
                    // start date is tried next and today is the last fallback.
                    if (cal == null) {
                        cal = Calendar.getInstance();
                        // 終了日が未設定なら開始日を初期値にする
                        if (seleView != btnHidukeFrom) {
                            try {
                                cal = UtilString.toCalendar(mOsirase.getHidukeFrom(), cal);
                            } catch (Exception e) {
                                Log.e("error -- ", e.toString(),e);
                            }
                            if (cal == null) {
                                cal = Calendar.getInstance();
                            }
                        }
                    }

                    int mYear = cal.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, the same base DatePickerDialog expects, so it
                    // is passed unchanged.
                    int mMonth = cal.get(Calendar.MONTH);
                    int mDay = cal.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog.OnDateSetListener od =
                            new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker mDatePicker, int mYear,
                                                      int mMonthOfYear, int mDayOfMonth) {
                                    // Builds a zero-padded "yyyy-MM-dd" string by prefixing zeros
                                    // and keeping the last digits: year 987 gives "0000987" then
                                    // "0987", month index 2 becomes 3 and "003" gives "03", day 5
                                    // gives "05", so the result is "0987-03-05".
                                    String strHiduke = "0000" + String.valueOf(mYear);
                                    strHiduke = strHiduke.substring(strHiduke.length() - 4);
                                    String mMM = "00" + String.valueOf(mMonthOfYear + 1);
                                    strHiduke = strHiduke + "-" + mMM.substring(mMM.length() - 2);
                                    String mDD = "00" + String.valueOf(mDayOfMonth);
                                    strHiduke = strHiduke + "-" + mDD.substring(mDD.length() - 2);

                                    // The record is updated first because setHideuke reads the
                                    // date back from mOsirase to redraw the label.
                                    if (seleView == btnHidukeFrom) {
                                        mOsirase.setHidukeFrom(strHiduke);
                                        setHideuke("From");
                                    } else {
                                        mOsirase.setHidukeTo(strHiduke);
                                        setHideuke("To");
                                    }
                                }
                            };

                    DatePickerDialog dateDlg = new DatePickerDialog(AlarmaEditActivity.this,
                            od, mYear, mMonth, mDay);
                    dateDlg.onCreatePanelView(mYear);
                    dateDlg.onCreatePanelView(mMonth);
                    dateDlg.onCreatePanelView(mDay);

                    dateDlg.show();
                }
            };

    private View.OnClickListener registClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);
            // The checked radio button picks the follow-up screen and the extension code.
            int seleId = mRadioRepsyurui.getCheckedRadioButtonId();
            // The fourth kind skips the title check and starts AlarmEditActivity with no record
            // attached; finish() removes this screen from the back stack.
            if (seleId == R.id.radioRepsyurui4) {
                UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);
                Intent mIntent = new Intent(AlarmaEditActivity.this,
                        AlarmEditActivity.class);
                startActivityForResult(mIntent, 0);
                finish();
            } else {
                // An empty title blocks registration: a toast is shown, focus returns to the title
                // and the screen stays open.
                if (edittextTitle.getText().toString()
                        .equals("")) {
                    Toast.makeText(AlarmaEditActivity.this,
                            getText(R.string.emptitle),
                            Toast.LENGTH_SHORT).show();
                    edittextTitle.requestFocus();
                } else {
                    mOsirase.setTitle(edittextTitle.getText().toString());
                    Intent mIntent = new Intent();
                    // "1" is the default, so when no known radio id matches, the record still goes
                    // to AlarmyEditActivity with code "1".
                    mOsirase.setExtetion("1");
                    if (seleId == R.id.radioRepsyurui1) {
                        mOsirase.setExtetion("1");
                        mIntent = new Intent(AlarmaEditActivity.this,
                                AlarmyEditActivity.class);
                    } else if (seleId == R.id.radioRepsyurui2) {
                        mOsirase.setExtetion("2");
                        mIntent = new Intent(AlarmaEditActivity.this,
                                AlarmdEditActivity.class);
                    } else if (seleId == R.id.radioRepsyurui3) {
                        mOsirase.setExtetion("3");
                        mIntent = new Intent(AlarmaEditActivity.this,
                                AlarmbEditActivity.class);
                    } else {
                        mIntent = new Intent(AlarmaEditActivity.this,
                                AlarmyEditActivity.class);
                    }
                    // The follow-up activity receives the whole record under KEY_OSIRASE, the same
                    // key this screen reads in onCreate.
                    mIntent.putExtra("KEY_OSIRASE", mOsirase);
                    startActivityForResult(mIntent, 0);
                    finish();
                }
            }
        }
    };

    private View.OnClickListener numberClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    UtilEtc.exeVibrator(AlarmaEditActivity.this, FuncApp.mIsVibrate);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.alarma);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mDisplay = getWindowManager().getDefaultDisplay();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);

        UtilEtc.setScreenOrientation(this);

        // Read once here; later toggling of the preference affects this screen only after it is
        // recreated.
        mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
        mrowid = null;
        new OsiraseDao(this);
        mIsRadioUpdate = false;

        btnRegist = (Button) findViewById(R.id.BtnRegist);
        btnRegist.setOnClickListener(registClickListener);
        btnHidukeFrom = (Button) findViewById(R.id.BtnHidukeFrom);
        btnHidukeFrom.setOnClickListener(hidukeClickListener);
        btnHidukeTo = (Button) findViewById(R.id.BtnHidukeTo);
        btnHidukeTo.setOnClickListener(hidukeClickListener);

        btnHidukeToClear = (Button) findViewById(R.id.BtnHidukeToClear);
        btnHidukeToClear.setOnClickListener(clearClickListener);

        mBtnJikanfrom = (Button) findViewById(R.id.BtnJikanfrom);
        mBtnJikanfrom.setOnClickListener(jikanClickListener);
        mBtnJikanfromClear = (Button) findViewById(R.id.BtnJikanfromClear);
        mBtnJikanfromClear.setOnClickListener(clearClickListener);

        mBtnJikanto = (Button) findViewById(R.id.BtnJikanto);
        mBtnJikanto.setOnClickListener(jikanClickListener);
        mBtnJikantoClear = (Button) findViewById(R.id.BtnJikantoClear);
        mBtnJikantoClear.setOnClickListener(clearClickListener);

        mBtnSound = (Button) findViewById(R.id.BtnSound);
        mBtnSound.setOnClickListener(soundClickListener);

        edittextTitle = (EditText) findViewById(R.id.EditTextTitle);
        edittextContent = (EditText) findViewById(R.id.EditTextContent);

        mRadioRepsyurui = (RadioGroup) findViewById(R.id.radioRepsyurui);
        mRadioRepsyurui.setOnCheckedChangeListener(checkChangeedListener);
        // Sets the default kind while mIsRadioUpdate is false, so no vibration fires; an edited
        // record may override it below.
        mRadioRepsyurui.check(R.id.radioRepsyurui1);

        Bundle extras = getIntent().getExtras();
        // A KEY_OSIRASE extra means edit mode; without one, a new record is built.
        if (extras != null && extras.get("KEY_OSIRASE") != null) {
            // 渡されたお知らせを編集
            mOsirase = (Osirase) extras.get("KEY_OSIRASE");
            // In edit mode the title and both times are copied into the widgets; the date labels
            // are drawn by setHideuke at the end of onCreate.
            edittextTitle.setText(mOsirase.getTitle());
            mBtnJikanfrom.setText(UtilString.getHour12(mOsirase
                    .getJikanFrom(), mIs24Hours));
            mBtnJikanto.setText(UtilString.getHour12(mOsirase
                    .getJikanTo(), mIs24Hours));
            // Extension codes "1" to "4" check their own radio button; any other code keeps the
            // default first button checked earlier.
            if (mOsirase.getExtetion().equals("1")) {
                mRadioRepsyurui.check(R.id.radioRepsyurui1);
            } else if (mOsirase.getExtetion().equals("2")) {
                mRadioRepsyurui.check(R.id.radioRepsyurui2);
            } else if (mOsirase.getExtetion().equals("3")) {
                mRadioRepsyurui.check(R.id.radioRepsyurui3);
            } else if (mOsirase.getExtetion().equals("4")) {
                mRadioRepsyurui.check(R.id.radioRepsyurui4);
            }

        } else {
            // 新規登録
            mOsirase = new Osirase();
            // A new record starts on the date from KEY_HIDUKEFROM when given, otherwise today
            // formatted as "yyyy-MM-dd"; the end date is left as Osirase sets it.
            Calendar date = Calendar.getInstance();
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

            if (extras != null && extras.get("KEY_HIDUKEFROM") != null) {
                mOsirase.setHidukeFrom(extras.getString("KEY_HIDUKEFROM"));
            } else {
                mOsirase.setHidukeFrom(mFormat.format(date.getTime()));
            }
        }

        // From here on, radio changes come from the user and trigger vibration.
        mIsRadioUpdate = true;
        // Draws both date labels from the record; setHideuke also writes today into an empty start
        // date.
        setHideuke("From");
        setHideuke("To");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent mData) {
        // An icon choice returns its index as the "POSITION" int; it is stored in the record as a
        // string and then used as an index into SelectGallaryAdapter.mThumbIds. Any failure, such
        // as an index outside the array, is only logged.
        if (requestCode == REQUEST_TEXT && resultCode == RESULT_OK) {
            Bundle bundl = mData.getExtras();
            if (bundl != null) {
                try {
                    mOsirase.setIcon(String.valueOf(bundl
                            .getInt("POSITION")));
                    mBitmap = BitmapFactory.decodeResource(getResources(),
                            SelectGallaryAdapter.mThumbIds[Integer
                                    .valueOf(mOsirase.getIcon())]);
                    imageviewIcon.setImageBitmap(mBitmap);
                } catch (Exception e) {
                    Log.e("error -- ", e.toString(),e);
                }
            }
        }
        // This runs for any result code that carries data. When extras exist the record is
        // replaced by the KEY_OSIRASE extra, which may be null if the returned bundle lacks it.
        if (requestCode == REQUEST_TEXT && mData != null) {
            Bundle bundl = mData.getExtras();
            if (bundl != null) {
                mOsirase = (Osirase) bundl.get("KEY_OSIRASE");
            }
        }
        // The first recognition result replaces the title, and the cursor is moved to the end of
        // the new text.
        if (requestCode == REQUEST_SOUND && resultCode == RESULT_OK) {
            // 認識結果の先頭をタイトルに設定
            ArrayList<String> mResults = mData
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String mStr = "";
            // 結果を文字列に連結する
            if (mResults.size() > 0) mStr = mStr + mResults.get(0);
            edittextTitle.setText(mStr);
            edittextTitle.setSelection((edittextTitle.getText().toString()).length());
        }
    }

    /**
     * Redraws one date button from the record: a mode of "From" selects the start date, and any
     * other string selects the end date.
     */
    private void setHideuke(String mMode) {
        String mKuriageBi = "";
        // Set before the branch so mButton is never null when the catch block clears it.
        Button mButton = this.btnHidukeFrom;
        if (mMode.equals("From")) {
            mKuriageBi = mOsirase.getHidukeFrom();
            mButton = this.btnHidukeFrom;
        } else {
            mKuriageBi = mOsirase.getHidukeTo();
            mButton = this.btnHidukeTo;
        }
        try {
            // An empty start date is written back as today and the label shows that date. An
            // empty end date stays empty.
            if (mKuriageBi.equals("")) {
                Calendar date = Calendar.getInstance();
                SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (mMode.equals("From")) {
                    mOsirase.setHidukeFrom(mFormat.format(date.getTime()));
                    mKuriageBi = mOsirase.getHidukeFrom();
                }
            }
            // The label text is only changed when toCalendar returns a calendar; on a null result
            // the button keeps what it showed before.
            Calendar cal = UtilString.toCalendar(mKuriageBi, Calendar.getInstance());
            new SimpleDateFormat("yyyy-MM-dd");
            // The label uses the device's locale date format, while the record keeps the fixed
            // "yyyy-MM-dd" form.
            DateFormat mDateFormat = android.text.format.DateFormat.getDateFormat(this);
            if (cal != null) mButton.setText(mDateFormat.format(cal.getTime()));
        } catch (Exception e) {
            mButton.setText("");
            Log.e("error -- ", e.toString(),e);
        }
    }

    @Override
    public void execCalc(String numValue, String rawValue, int num) {
        switch (num) {
            case NUM_TUKI:
                String strTuki = "00" + numValue;
                strTuki = strTuki.substring(strTuki.length() - 2);
                if (strTuki.equals("00")) strTuki = "";
                mOsirase.setTuki(strTuki);
                break;
        }
    }

    @Override
    public void backCalc(int key) {
        switch (key) {
            case NUM_TUKI:
                break;
        }
    }

    public void selectPet() {
    }
}
